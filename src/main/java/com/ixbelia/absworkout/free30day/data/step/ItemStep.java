/*
 * Serializable Gson-mapped day holding a name and its list of exercise entries.
 */
package com.ixbelia.absworkout.free30day.data.step;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemStep implements Serializable {
    @SerializedName("name")
    public String name;
    @SerializedName("exercise")
    public ArrayList<ItemExe> arr;
    /**
     * Not annotated; the fragments read it as the current position in arr, and it can equal
     * arr.size().
     */
    public int per;
}
