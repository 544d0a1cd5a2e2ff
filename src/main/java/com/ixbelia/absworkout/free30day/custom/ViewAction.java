/*
 * Plays a list of image frames as a looping animation in an ImageView. setData copies the frames,
 * cancels any pending frame and starts the loop on a Handler. The runnable loads the current
 * frame's bitmap from the data folder in assets, advances the index with wraparound, and
 * reschedules itself after the next frame's speed delay. destroy cancels the pending frame.
 */
package com.ixbelia.absworkout.free30day.custom;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.ixbelia.absworkout.free30day.data.all.ItemImage;
import com.ixbelia.absworkout.free30day.until.OtherUntil;

import java.util.ArrayList;

public class ViewAction extends ImageView {
    private ArrayList<ItemImage> arrAction;
    private int pos;
    /**
     * Created with the looper of the thread that builds the view, and every frame step runs on
     * that thread.
     */
    private Handler handler;

    public ViewAction(Context context) {
        super(context);
        init();
    }

    public ViewAction(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewAction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        setScaleType(ImageView.ScaleType.FIT_CENTER);
        handler = new Handler();
    }

    // Shows the current frame, then schedules the next one in a loop
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (arrAction!=null&&arrAction.size()>0) {
                setImageBitmap(OtherUntil.getBitmapFromAssets(getContext(), "data/"+arrAction.get(pos).link));
                pos++;
                if (pos>=arrAction.size()) {
                    pos = 0;
                }
                // The delay is the speed of the frame shown next, not of the one just shown, since
                // pos was already advanced.
                handler.postDelayed(this, arrAction.get(pos).speed);
            }
        }
    };

    public void setData(ArrayList<ItemImage> arrAction){
        // Cancelling first keeps a single loop running when a recycled row is bound again.
        handler.removeCallbacks(runnable);
        if (this.arrAction ==null){
            // The frames are copied, so later changes to the caller's list do not alter playback.
            this.arrAction = new ArrayList<>(arrAction);
        }else {
            this.arrAction.clear();
            this.arrAction.addAll(arrAction);
        }
        pos = 0;
        handler.post(runnable);
    }

    public void destroy(){
        handler.removeCallbacks(runnable);
    }
}
