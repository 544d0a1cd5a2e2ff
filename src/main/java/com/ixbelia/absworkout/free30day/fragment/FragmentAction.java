/*
 * Shows the exercise the user is doing now, for the step held by the host ActivityAction. onCreate
 * matches the current exercise's id against the activity's arrAll to find its images.
 * onViewCreated plays those images, shows the name taken from the first image uri and the time or
 * count, speaks an instruction, and sets the 1-based step indicator. Back, previous, next and done
 * taps are all passed to the activity, and the animation is destroyed in onStop.
 */
package com.ixbelia.absworkout.free30day.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixbelia.absworkout.free30day.ActivityAction;
import com.ixbelia.absworkout.free30day.R;
import com.ixbelia.absworkout.free30day.custom.ViewAction;
import com.ixbelia.absworkout.free30day.custom.ViewStep;
import com.ixbelia.absworkout.free30day.data.all.ItemAll;
import com.ixbelia.absworkout.free30day.until.OtherUntil;

public class FragmentAction extends Fragment implements View.OnClickListener {
    private ActivityAction activityAction;
    private ViewAction viewAction;
    private ItemAll itemAll;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAction = (ActivityAction) getActivity();
        // The last ItemAll whose id matches wins; when none matches, itemAll stays null.
        for (ItemAll item : activityAction.arrAll) {
            int per = activityAction.itemStep.per;
            // per equals arr.size() once past the last exercise; clamping then picks the last one,
            // e.g. size 5 and per 5 give index 4.
            if (per == activityAction.itemStep.arr.size())
                --per;
            if (activityAction.itemStep.arr.get(per).id == item.id)
                itemAll = item;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_action, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imageView = view.findViewById(R.id.im_back);
        imageView.setColorFilter(Color.parseColor("#a6a6a6"));
        imageView.setOnClickListener(this);
        viewAction = view.findViewById(R.id.view_action);
        viewAction.setData(itemAll.arr);
        TextView tvName = view.findViewById(R.id.tv_name);
        // Takes the text between the first and last '/' of the first uri, turns underscores into
        // spaces and upper-cases it; for example "a/side_plank/1.png" gives "SIDE PLANK".
        final String name = itemAll.arr.get(0).link.substring(itemAll.arr.get(0).link.indexOf("/") + 1, itemAll.arr.get(0).link.lastIndexOf("/")).replaceAll("_", " ").toUpperCase();
        tvName.setText(name);
        TextView tvTime = view.findViewById(R.id.tv_time);
        final int time = activityAction.itemStep.arr.get(getIndex()).time;
        // With a single image the time is shown and spoken as seconds; with more images it is
        // shown as a count such as "x12".
        if (itemAll.arr.size() == 1) {
            tvTime.setText(time + "s");
            OtherUntil.speech(activityAction.textToSpeech, "Complete " + name + " exercises in " + time + "seconds");
        } else {
            tvTime.setText("x" + time);
            OtherUntil.speech(activityAction.textToSpeech, "Complete the " + name + " exercises " + time + "times");
        }
        view.findViewById(R.id.im_pre).setOnClickListener(this);
        view.findViewById(R.id.im_nex).setOnClickListener(this);
        view.findViewById(R.id.im_done).setOnClickListener(this);
        ViewStep viewStep = view.findViewById(R.id.sb_steep);
        viewStep.setMax(activityAction.itemStep.arr.size());
        // The indicator is 1-based, so the clamped index 4 shows step 5 of 5.
        viewStep.setSteep(getIndex() + 1);
    }

    /**
     * Same clamping as in onCreate, so the time read here belongs to the same exercise as itemAll.
     */
    private int getIndex() {
        int per = activityAction.itemStep.per;
        if (per == activityAction.itemStep.arr.size())
            --per;
        return per;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                activityAction.onBackPressed();
                break;
            case R.id.im_pre:
                activityAction.preClick();
                break;
            case R.id.im_nex:
            case R.id.im_done:
                activityAction.nexClick();
                break;
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops the animation whenever the screen leaves view; it is set up again only by a new
        // onViewCreated.
        viewAction.destroy();
    }
}
