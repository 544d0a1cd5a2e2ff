/*
 * Draws a horizontal bar split into max equal segments, filling the first steep of them in blue
 * and the rest in grey. setMax and setSteep redraw immediately.
 */
package com.ixbelia.absworkout.free30day.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ViewStep extends View {
    private Paint pSteep, p;
    private int max, steep;

    public ViewStep(Context context) {
        super(context);
        init();
    }

    public ViewStep(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ViewStep(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        pSteep = new Paint(Paint.ANTI_ALIAS_FLAG);
        pSteep.setColor(Color.parseColor("#0086ff"));
        p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(Color.parseColor("#dcdddd"));
        max = 10;
        steep = 1;
    }

    public void setMax(int max){
        this.max = max;
        invalidate();
    }

    public void setSteep(int steep){
        this.steep = steep;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Segments are separated by 2px gaps; completed ones use the highlight paint
        int height = (getWidth()-((max-1)*2))/max;
        for (int i=0;i<max;i++){
            Paint paint;
            // A steep of 0 fills nothing, and any steep of max or more fills every segment.
            if (i<=steep-1){
                paint = pSteep;
            }else{
                paint = p;
            }
            // Each segment starts one segment width plus a 2px gap after the previous one.
            int l = i*(height+2);
            canvas.drawRect(l, 0, l+height, getHeight(), paint);
        }
    }
}
