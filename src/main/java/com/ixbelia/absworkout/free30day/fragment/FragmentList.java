/*
 * Lists the exercises of the current day for the host ActivityAction before the workout begins.
 * onViewCreated sets the "Day" title, shows the im_rest image when the day has no exercises, and
 * adds a banner ad only after it loads. The list adapter is created only when setLisView is called
 * from outside, and onResume and onPause pass start and pause to it once it exists. The start
 * button calls startClick and back calls onBackPressed.
 */
package com.ixbelia.absworkout.free30day.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.home.lib.item.ItemAdm;
import com.home.lib.until.ShareUntil;
import com.ixbelia.absworkout.free30day.ActivityAction;
import com.ixbelia.absworkout.free30day.R;
import com.ixbelia.absworkout.free30day.adapter.AdapterListAction;

public class FragmentList extends Fragment implements View.OnClickListener {
    private ActivityAction activityAction;
    private ListView lv;
    private AdapterListAction adapterListAction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityAction = (ActivityAction) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_abs, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView textView = view.findViewById(R.id.tv_start);
        textView.setOnClickListener(this);
        view.findViewById(R.id.im_back).setOnClickListener(this);

        lv = view.findViewById(R.id.lv_abs);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The title is "Day " followed by the step's name, e.g. name "3" gives "Day 3".
        tvTitle.setText("Day " + activityAction.itemStep.name);
        ImageView imRest = view.findViewById(R.id.im_rest);
        // im_rest becomes visible only when arr is null or empty; otherwise it keeps its layout
        // visibility.
        if (activityAction.itemStep.arr == null || activityAction.itemStep.arr.size() == 0) {
            imRest.setVisibility(View.VISIBLE);
        }
        ShareUntil shareUntil = new ShareUntil(getContext());
        ItemAdm itemAdm = shareUntil.getItem();
        if (itemAdm != null) {
            AdView mAdView = new AdView(getContext());
            mAdView.setAdSize(AdSize.BANNER);
            // the stored ad unit id uses "hu" in place of "/"
            mAdView.setAdUnitId(itemAdm.bn.replace("hu", "/"));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            // The ad view joins ll_admob only in onAdLoaded, so a failed load leaves the layout
            // unchanged.
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    LinearLayout ll = view.findViewById(R.id.ll_admob);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    ll.addView(mAdView, params);
                }
            });
        }
    }

    public void setLisView() {
        // Uses lv, so it must be called after onViewCreated has run.
        adapterListAction = new AdapterListAction(getContext(), R.layout.item_action, activityAction.itemStep.arr, activityAction.arrAll);
        lv.setAdapter(adapterListAction);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter is null until setLisView runs, so these calls are skipped before then.
        if (adapterListAction != null)
            adapterListAction.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adapterListAction != null)
            adapterListAction.pause();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_back:
                activityAction.onBackPressed();
                break;
            // Every other view wired here is tv_start, so any non-back click starts the workout.
            default:
                activityAction.startClick();
                break;
        }
    }
}
