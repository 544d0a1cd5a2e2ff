/*
 * Serializable Gson-mapped exercise entry holding an action id and its time value.
 */
package com.ixbelia.absworkout.free30day.data.step;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemExe implements Serializable {
    @SerializedName("actionId")
    public int id;
    @SerializedName("time")
    public int time;
}
