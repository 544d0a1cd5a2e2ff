/*
 * Runs a 30-second rest countdown before the next exercise, then asks the host ActivityAction to
 * move on. onCreate finds the upcoming exercise's images by id, as FragmentAction does, and
 * onViewCreated shows its name and animation plus a banner ad when an ad config is stored. A
 * Handler runnable ticks once per second, updating the progress view, speaking "Next" with the
 * name near the start and "3", "2", "1", "Start" at the end. The skip button and the end of the
 * countdown both call skipClick.
 */
package com.ixbelia.absworkout.free30day.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;
import com.ixbelia.absworkout.free30day.ActivityAction;
import com.ixbelia.absworkout.free30day.R;
import com.ixbelia.absworkout.free30day.custom.ProgressView;
import com.ixbelia.absworkout.free30day.custom.ViewAction;
import com.ixbelia.absworkout.free30day.data.all.ItemAll;
import com.ixbelia.absworkout.free30day.until.OtherUntil;

public class FragmentCount extends Fragment implements View.OnClickListener {
    private ActivityAction activityAction;
    private ViewAction viewAction;
    private ProgressView progressView;
    private ItemAll itemAll;
    private Handler handler;
    private int count;

    private String name;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAction = (ActivityAction) getActivity();
        // The last matching id wins; itemAll stays null when nothing matches.
        for (ItemAll item : activityAction.arrAll) {
            int per = activityAction.itemStep.per;
            if (per == activityAction.itemStep.arr.size())
                --per;
            if (activityAction.itemStep.arr.get(per).id == item.id)
                itemAll = item;
        }
        handler = new Handler();
        // Set only here, so the countdown is not restarted when the fragment stops and starts
        // again.
        count = 30;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_count, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvName = view.findViewById(R.id.tv_name);
        name = itemAll.arr.get(0).link.substring(itemAll.arr.get(0).link.indexOf("/") + 1, itemAll.arr.get(0).link.lastIndexOf("/")).replaceAll("_", " ");
        tvName.setText(name.toUpperCase());
        viewAction = view.findViewById(R.id.view_action);
        viewAction.setData(itemAll.arr);
        progressView = view.findViewById(R.id.view_count);
        progressView.setTextColor(Color.parseColor("#0281e9"));
        progressView.setIsPer(false);
        // Matches the starting count of 30, so the first tick shows a full progress view.
        progressView.setMax(30);
        view.findViewById(R.id.tv_skip).setOnClickListener(this);
        ShareUntil shareUntil = new ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        // The banner is built only when a stored ad config exists, and it is centered horizontally
        // inside rl.
        if (itemAdm != null) {
            AdView mAdView = new AdView(getContext());
            mAdView.setAdSize(AdSize.BANNER);
            // the stored ad unit id uses "hu" in place of "/"
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            RelativeLayout ll = view.findViewById(R.id.rl);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
            ll.addView(mAdView, params);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The first tick runs immediately, then once per 1000 ms. It is posted on every start, as
        // onStop removes it.
        handler.post(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewAction.destroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View v) {
        // tv_skip is the only view wired to this listener, so any click means skip.
        activityAction.skipClick();
    }

    /**
     * Trace: the first tick shows 30 and leaves 29; the second shows 29 and leaves 28, which
     * speaks the next exercise; the tick that shows 0 says "Start", leaves -1 and calls skipClick.
     * That is 31 ticks, about 30 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressView.setPre(count);
            switch (count) {
                case 0:
                    OtherUntil.speech(activityAction.textToSpeech, "Start");
                    break;
                case 1:
                    OtherUntil.speech(activityAction.textToSpeech, "1");
                    break;
                case 2:
                    OtherUntil.speech(activityAction.textToSpeech, "2");
                    break;
                case 3:
                    OtherUntil.speech(activityAction.textToSpeech, "3");
                    break;
            }
            // The decrement comes after the display and the speech, so each value from 30 down to
            // 0 is shown once.
            count--;
            if (count < 0) {
                // No new post is made here, so the runnable stops after handing control to the
                // activity.
                activityAction.skipClick();
            } else {
                // Checked after the decrement, so the announcement fires on the second tick, about
                // one second after the start.
                if (count == 28) {
                    OtherUntil.speech(activityAction.textToSpeech, "Next. " + name);
                }
                handler.postDelayed(this, 1000);
            }

        }
    };
}
