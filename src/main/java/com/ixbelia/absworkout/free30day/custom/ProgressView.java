/*
 * Draws a circular progress ring with a centered label, where pre is the progress value and max
 * its full scale. Paints and the square bounding rectangle are sized from the view on the first
 * onLayout, and onDraw does nothing until then. Each draw splits the circle into a gradient arc
 * for the done part, starting at the top and running clockwise, and a thin grey arc for the rest.
 * A full value draws a whole circle. The label is pre as a percentage of max or, after
 * setIsPer(false), the raw value.
 */
package com.ixbelia.absworkout.free30day.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.ixbelia.absworkout.free30day.until.OtherUntil;

public class ProgressView extends View {
    private Paint paintArt, paintArtNot, textPaint;
    private Path pathArt, pathArtNot;
    private RectF rectF;
    private int pre, max, colorText=Color.parseColor("#000000");
    /**
     * Reused by drawCenter so onDraw allocates no Rect; it first holds the clip bounds and is then
     * overwritten with the text bounds.
     */
    private Rect rText = new Rect();
    private boolean isPer;

    public ProgressView(Context context) {
        super(context);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        pathArt = new Path();
        pathArtNot = new Path();
        max = 100;
        isPer = true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Paints depend on the view size, so they are created on first layout
        if (paintArt==null){
            paintArt = initPaint();
            paintArt.setShader(new LinearGradient(0, 0, 0, getHeight(), Color.parseColor("#0086ff"), Color.parseColor("#57adfb"), Shader.TileMode.MIRROR));
            paintArt.setStrokeWidth(OtherUntil.dpToPixel(getContext(), 3));

            paintArtNot = initPaint();
            paintArtNot.setColor(Color.parseColor("#EDEDED"));
            paintArtNot.setStrokeWidth(OtherUntil.dpToPixel(getContext(), 1));

            textPaint = initPaint();
            textPaint.setTypeface(Typeface.createFromAsset(getContext().getAssets(),"fonts/SF-UI-Text-Regular.otf"));
            textPaint.setColor(colorText);
            // Text size is a fifth of the width, so a 200px wide view draws 40px text.
            textPaint.setTextSize(getWidth()/5);

            int pa = OtherUntil.dpToPixel(getContext(), 5);
            // The square takes the width for both sides and is inset 5dp on each edge, leaving
            // room for the 3dp stroke inside the view.
            rectF = new RectF(pa, pa, getWidth()-pa, getWidth()-pa);
        }
    }
    // Draws the text centered within the canvas clip bounds
    private void drawCenter(Canvas canvas, Paint paint, String text) {
        canvas.getClipBounds(rText);
        int cHeight = rText.height();
        int cWidth = rText.width();
        paint.setTextAlign(Paint.Align.LEFT);
        paint.getTextBounds(text, 0, text.length(), rText);
        // Subtracting rText.left and rText.bottom converts glyph bounds to the baseline origin
        // drawText expects, so the drawn ink rather than the text box is centered.
        float x = cWidth / 2f - rText.width() / 2f - rText.left;
        float y = cHeight / 2f + rText.height() / 2f - rText.bottom;
        canvas.drawText(text, x, y, paint);
    }
    private Paint initPaint(){
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        return paint;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is drawn before the first layout creates the paints, or when pre is above max.
        if (paintArt==null||pre>max){
            super.onDraw(canvas);
        }else {
            pathArt.reset();
            pathArtNot.reset();
            if (pre!=max) {
                // Sweep angles are whole degrees: pre 3 of max 7 gives 3*360/7 = 154, so the grey
                // arc starts at 154-90 = 64 and sweeps the remaining 206.
                pathArt.arcTo(rectF, -90, pre * 360 / max, true);
                pathArtNot.arcTo(rectF, pre * 360 / max - 90, 360 - (pre * 360 / max), true);
                canvas.drawPath(pathArtNot, paintArtNot);
                canvas.drawPath(pathArt, paintArt);
            }else{
                // When pre equals max the grey arc is skipped and a full gradient circle is drawn
                // with the same 5dp inset as rectF.
                canvas.drawCircle(getWidth()/2, getHeight()/2, getWidth()/2-OtherUntil.dpToPixel(getContext(), 5), paintArt);
            }
            if (isPer){
                // Integer division truncates, so 3 of 7 shows 42%.
                drawCenter(canvas, textPaint, pre*100/max+"%");
            }else{
                drawCenter(canvas, textPaint, ""+pre);
            }
        }
    }

    /**
     * Expected to be positive, since onDraw divides by max whenever pre does not exceed it.
     */
    public void setMax(int max){
        this.max = max;
        invalidate();
    }

    public void setPre(int pre){
        this.pre = pre;
        invalidate();
    }

    /**
     * The color is copied into the text paint only when onLayout first creates it, so it applies
     * only when set before the first layout.
     */
    public void setTextColor(int color){
        colorText = color;
    }

    /**
     * Must be called after the first layout, because paintArt is created in onLayout.
     */
    public void setColorProgress(int color1, int color2){
        paintArt.setShader(new LinearGradient(0, 0, 0, getHeight(), color1, color2, Shader.TileMode.MIRROR));
        invalidate();
    }

    /**
     * Does not invalidate, so the new label form appears on the next redraw, such as one triggered
     * by setPre.
     */
    public void setIsPer(boolean per){
        isPer = per;
    }
}
