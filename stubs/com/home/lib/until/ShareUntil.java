// Stand-in for the maker's ad library, which is not to be fetched: reads the stored ad ids, kept
// as ItemAdm JSON under "item" in the "share_until" preferences; a new install has none.
package com.home.lib.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.home.lib.item.ItemAdm;

public class ShareUntil {
    private final SharedPreferences sp;

    public ShareUntil(Context context) {
        sp = context.getSharedPreferences("share_until", Context.MODE_PRIVATE);
    }

    /** The stored ad ids, or null while none are stored. */
    public ItemAdm getItem() {
        return new Gson().fromJson(sp.getString("item", null), ItemAdm.class);
    }
}
