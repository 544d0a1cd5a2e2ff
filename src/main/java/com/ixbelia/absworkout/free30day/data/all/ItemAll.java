/*
 * Gson-mapped record pairing an exercise id with its list of image entries.
 */
package com.ixbelia.absworkout.free30day.data.all;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ItemAll {
    @SerializedName("id")
    public int id;
    @SerializedName("uris")
    public ArrayList<ItemImage> arr;
}
