/*
 * Starts MainActivity with its AsyncTasks on real threads, waits for the splash to go, then steps
 * the card pager from the third level back to the first, printing each card's title and percent.
 * It then prints every day of the first level with its ring progress, and last draws the window
 * into a bitmap written out as a PNG.
 */
package com.ixbelia.absworkout.free30day;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixbelia.absworkout.free30day.data.step.ItemStep;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The app's start here: launches MainActivity under Robolectric, lets the plan load, prints what
 * the main screen shows and saves a picture of it as target/main-screen.png. Run it with
 * `mvn -q test -Dtest=StartApp`; the test command leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = activity.findViewById(R.id.rl_splash);
        // Up to 500 turns of 10 ms, about 5 s: sleeping gives the load thread time, and idling
        // runs its onPostExecute, which hides the splash.
        for (int i = 0; i < 500 && splash.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewPager pager = activity.findViewById(R.id.vp);
        // Ending on page 0 leaves the list showing the first level's days for the listing below.
        for (int page = 2; page >= 0; page--) {
            pager.setCurrentItem(page, false);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                View card = pager.getChildAt(c);
                // Neighbouring cards are children too; only the one whose left edge matches the
                // scroll is on screen.
                if (card.getLeft() != pager.getScrollX()) continue;
                System.out.println("Level card " + (page + 1) + ": " + ((TextView) card.findViewById(R.id.tv_title)).getText()
                        + "  " + ((TextView) card.findViewById(R.id.tv_per)).getText());
            }
        }
        ListAdapter days = ((ListView) activity.findViewById(R.id.lv)).getAdapter();
        for (int i = 0; i < days.getCount(); i++) {
            ItemStep day = (ItemStep) days.getItem(i);
            // A rest day has no exercises, and its ring max is 1.
            boolean rest = day.arr == null || day.arr.isEmpty();
            System.out.println("  Day " + day.name + "  ring " + day.per + "/" + (rest ? "1 (rest)" : day.arr.size()));
        }
        View root = activity.getWindow().getDecorView();
        // NATIVE graphics mode gives real pixels here; the target directory must exist, or opening
        // the stream throws.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved target/main-screen.png");
    }
}
