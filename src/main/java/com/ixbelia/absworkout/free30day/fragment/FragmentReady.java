/*
 * Runs a 10-second "get ready" countdown before an exercise, then asks the host ActivityAction to
 * move on. onCreate finds the current exercise's images by id, as the other fragments do, and
 * speaks "Ready to go". onViewCreated shows the step indicator, the animation and the name taken
 * from the first image uri. A Handler runnable ticks once per second, speaking the name near the
 * start and "3", "2", "1", "Start" at the end, then calls skipClick; back and skip taps go to the
 * activity.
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
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.absworkout.free30day.ActivityAction;
import com.ixbelia.absworkout.free30day.R;
import com.ixbelia.absworkout.free30day.custom.ProgressView;
import com.ixbelia.absworkout.free30day.custom.ViewAction;
import com.ixbelia.absworkout.free30day.custom.ViewStep;
import com.ixbelia.absworkout.free30day.data.all.ItemAll;
import com.ixbelia.absworkout.free30day.until.OtherUntil;

public class FragmentReady extends Fragment implements View.OnClickListener {
    private ActivityAction activityAction;
    private ViewAction viewAction;
    private ProgressView progressView;
    private ItemAll itemAll;
    private Handler handler;
    /**
     * Starts at 10 to match setMax(10) and counts down to -1; it is never reset.
     */
    private int step = 10;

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
        OtherUntil.speech(activityAction.textToSpeech, "Ready to go");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ready, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView im = view.findViewById(R.id.im_back);
        im.setColorFilter(Color.parseColor("#a6a6a6"));
        im.setOnClickListener(this);
        view.findViewById(R.id.tv_skip).setOnClickListener(this);
        progressView = view.findViewById(R.id.view_sec);
        progressView.setIsPer(false);
        progressView.setMax(10);
        ViewStep viewStep = view.findViewById(R.id.sb_steep);
        viewStep.setMax(activityAction.itemStep.arr.size());
        // The indicator is 1-based, so per 0 shows step 1.
        viewStep.setSteep(activityAction.itemStep.per + 1);
        viewAction = view.findViewById(R.id.view_action);
        viewAction.setData(itemAll.arr);
        TextView tvName = view.findViewById(R.id.tv_name);
        // Same name rule as in FragmentAction: the text between the first and last '/' of the
        // first uri, with spaces for underscores, upper-cased.
        tvName.setText(itemAll.arr.get(0).link.substring(itemAll.arr.get(0).link.indexOf("/") + 1, itemAll.arr.get(0).link.lastIndexOf("/")).replaceAll("_", " ").toUpperCase());
    }

    @Override
    public void onStart() {
        super.onStart();
        // Posted on every start, as onStop removes it. step is not reset, so after a stop the
        // countdown continues from where it left off.
        handler.post(runnable);
    }

    @Override
    public void onStop() {
        super.onStop();
        viewAction.destroy();
        handler.removeCallbacks(runnable);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.im_back:
                activityAction.onBackPressed();
                break;
            case R.id.tv_skip:
                activityAction.skipClick();
                break;
        }
    }

    /**
     * Trace: ticks show 10, 9 and 8, and the tick showing 8 speaks the exercise name about two
     * seconds in; the tick showing 0 says "Start", leaves -1 and calls skipClick. That is 11
     * ticks, about 10 seconds.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            progressView.setPre(step);
            switch (step) {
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
            // Checked before the decrement, so it fires on the tick that shows 8; the name is
            // spoken in lower case here.
            if (step == 8) {
                OtherUntil.speech(activityAction.textToSpeech, itemAll.arr.get(0).link.substring(itemAll.arr.get(0).link.indexOf("/") + 1, itemAll.arr.get(0).link.lastIndexOf("/")).replaceAll("_", " "));
            }
            --step;
            // Once step passes 0 nothing is reposted, so the runnable stops after handing control
            // to the activity.
            if (step < 0)
                activityAction.skipClick();
            else
                handler.postDelayed(this, 1000);
        }
    };
}
