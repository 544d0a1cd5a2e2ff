package com.ixbelia.absworkout.free30day.until;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.ixbelia.absworkout.free30day.data.step.ItemStep;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Small helpers shared by the screens: assets, the plan's sums, sizes and speech.
 */
public class OtherUntil {

    /**
     * A turn about the view's centre every duration ms, repeated until the animation is cleared.
     */
    public static Animation anim(int duration) {
        RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(duration);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        return rotate;
    }

    /**
     * The whole asset as UTF-8 text, or null when it can't be read.
     */
    public static String loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = is.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            is.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * {total, done} of a level: total sums each day's ring max as AdapterDay sets it (the exercise
     * count, or 1 for a rest day), done sums the days' per.
     */
    public static int[] getSumPer(ArrayList<ItemStep> arr) {
        int[] sum = {0, 0};
        for (ItemStep itemStep : arr) {
            sum[0] += itemStep.arr == null || itemStep.arr.size() == 0 ? 1 : itemStep.arr.size();
            sum[1] += itemStep.per;
        }
        return sum;
    }

    public static int dpToPixel(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * The decoded image at path in the assets, or null when it can't be read.
     */
    public static Bitmap getBitmapFromAssets(Context context, String path) {
        try {
            InputStream is = context.getAssets().open(path);
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            return bitmap;
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Speaks text at once, dropping whatever was still queued.
     */
    public static void speech(TextToSpeech textToSpeech, String text) {
        textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
    }
}
