/*
 * Stores and restores three lists of ItemStep in the app's private "preferences"
 * SharedPreferences, each under its own key, as Gson JSON strings. Each public put and get pair
 * passes its fixed key to one shared writer or reader.
 */
package com.ixbelia.absworkout.free30day.until;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixbelia.absworkout.free30day.data.step.ItemStep;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class MyShare {
    private SharedPreferences sp;

    public MyShare(Context context) {
        sp = context.getSharedPreferences("preferences", Context.MODE_PRIVATE);
    }

    public void putArr1(ArrayList<ItemStep> arr) {
        this.putArrAbs(arr, "arr_1");
    }

    public ArrayList<ItemStep> getArr1() {
        return this.arrAbs("arr_1");
    }

    public void putArr2(ArrayList<ItemStep> arr) {
        this.putArrAbs(arr, "arr_2");
    }

    public ArrayList<ItemStep> getArr2() {
        return this.arrAbs("arr_2");
    }

    public void putArr3(ArrayList<ItemStep> arr) {
        this.putArrAbs(arr, "arr_3");
    }

    public ArrayList<ItemStep> getArr3() {
        return this.arrAbs("arr_3");
    }

    private void putArrAbs(ArrayList<ItemStep> arr, String name) {
        Gson gson = new Gson();
        String json = gson.toJson(arr);
        // apply() writes to disk in the background, so a later read sees the new value at once,
        // but the disk write itself is not awaited.
        this.sp.edit().putString(name, json).apply();
    }

    private ArrayList<ItemStep> arrAbs(String name) {
        ArrayList<ItemStep>arr = null;
        String json = sp.getString(name, "");
        // A key never written yields the "" default, so the getter returns null rather than an
        // empty list, and callers must handle null.
        if (!json.isEmpty()) {
            Gson gson = new Gson();
            // The anonymous TypeToken keeps the generic element type, so Gson builds ItemStep
            // objects rather than plain maps.
            Type listType = new TypeToken<ArrayList<ItemStep>>() {}.getType();
            arr = gson.fromJson(json, listType);
        }

        return arr;
    }
}
