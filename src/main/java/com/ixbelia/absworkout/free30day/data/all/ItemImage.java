/*
 * Gson-mapped image entry holding a speed value and a uri string.
 */
package com.ixbelia.absworkout.free30day.data.all;

import com.google.gson.annotations.SerializedName;

public class ItemImage {
    @SerializedName("speed")
    public int speed;
    @SerializedName("uri")
    public String link;
}
