/*
 * Shows a rating prompt only while a stored "rate" flag is false, and always hands control back
 * through the caller's callback. If the flag is already set, the callback runs at once and the
 * dialog never appears; otherwise the callback runs after either button is tapped. Tapping the
 * confirm button sets the flag and opens the store page for this app's package.
 */
package com.ixbelia.absworkout.free30day.dialog;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

import com.ixbelia.absworkout.free30day.R;

public class DialogRate extends Dialog implements View.OnClickListener {

    private DialogCallBack dialogCallBack;
    private SharedPreferences preferences;

    public DialogRate(Context context, DialogCallBack dialogCallBack) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.dialogCallBack = dialogCallBack;
        preferences = getContext().getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
        // The decision is made in the constructor, so creating the dialog is enough to either show
        // it or continue.
        if (checkRated())
            dialogCallBack.callBack();
        else
            show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_rate);
        findViewById(R.id.tv_sure).setOnClickListener(this);
        findViewById(R.id.tv_later).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_sure) {
            rateMyApplication(getContext());
        }
        // Runs for both buttons, so the caller continues whether the user rates now or later.
        dialogCallBack.callBack();
        cancel();
    }

    private void rateMyApplication(Context mContext) {
        // The flag is saved before the store launch, so it stays set even when no app can handle
        // the market intent.
        preferences.edit().putBoolean("rate", true).apply();
        Uri uri = Uri.parse("market://details?id=" + mContext.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NEW_TASK lets startActivity work when the context is not an Activity.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            mContext.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public boolean checkRated() {
        return preferences.getBoolean("rate", false);
    }

    public interface DialogCallBack {
        void callBack();
    }
}
