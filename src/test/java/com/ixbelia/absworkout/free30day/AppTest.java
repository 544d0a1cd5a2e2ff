/*
 * Drives MainActivity and ActivityAction under Robolectric, holding AsyncTask work in a queue so
 * each test decides when the plan loads. Helpers start the main screen, open a day by clicking its
 * row, work the day screen's current fragment by clicking its views, and hand the day's result
 * back to the main screen. Tests then read the list adapter, the pager's cards, the speech shadow
 * and the plan saved through MyShare. The main looper is paused, so timers and posted work move
 * only when a test calls wait with a span of time.
 */
package com.ixbelia.absworkout.free30day;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.ixbelia.absworkout.free30day.data.step.ItemStep;
import com.ixbelia.absworkout.free30day.until.MyShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The app's jobs, each run from MainActivity as a person would: level 1 day 1 is plank 26s,
 * mountain climber x15, heel touch x15, crunches x15; day 4 is a rest day.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * Background halves of AsyncTasks, kept in the order they were started and run only by
     * loadData.
     */
    private final List<Runnable> background = new ArrayList<>();
    /**
     * The intent the last openDay started; returnResult hands it back so the shadow can pair the
     * result with the request that started it.
     */
    private Intent dayIntent;
    /**
     * Kept so a test can later recreate the main screen, or pause, stop and recreate the day
     * screen.
     */
    private ActivityController<MainActivity> mainController;
    private ActivityController<ActivityAction> dayController;

    /**
     * Runs before each test, so no AsyncTask the app starts does its work on another thread.
     */
    @Before
    public void holdBackgroundWork() {
        // With the executor replaced, doInBackground runs only when loadData takes the task from
        // the list.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** Lets the AsyncTasks' background work run, then their onPostExecute on the main thread. */
    private void loadData() {
        while (!background.isEmpty()) background.remove(0).run();
        // The drain loop rechecks the list on each turn, so a task queued by a running one also
        // runs; a zero wait then runs only main-thread work already due, such as onPostExecute,
        // and tasks those posts start stay queued until the next loadData.
        wait(0);
    }

    /**
     * Moves the paused main looper's clock ahead by ms and runs the messages due by then; 0 runs
     * only what is due now.
     */
    private static void wait(int ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private MainActivity startMain() {
        // setup takes the activity through create, start and resume before the queued plan load is
        // run.
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        loadData();
        return mainController.get();
    }

    /**
     * position is the row index in the day list, 0 for Day 1 and 3 for the Day 4 rest day.
     */
    private ActivityAction openDay(MainActivity main, int position) {
        ListView lv = main.findViewById(R.id.lv);
        // A null view with id equal to position is enough for the list's item click listener; the
        // screen it starts is recorded by the shadow, not launched.
        lv.performItemClick(null, position, position);
        // Taking the recorded intent off the shadow's queue means a later read sees only newer
        // starts.
        dayIntent = shadowOf(main).getNextStartedActivity();
        // Building the day screen from that intent gives it the same extras the main screen put
        // in.
        dayController = Robolectric.buildActivity(ActivityAction.class, dayIntent).setup();
        loadData();
        return dayController.get();
    }

    private void returnResult(MainActivity main, ActivityAction action) {
        // Delivers the day screen's current result code and intent to the main screen's
        // onActivityResult, as if the day screen had closed.
        shadowOf(main).receiveResult(dayIntent, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        wait(0);
    }

    /** The view of the fragment that the workout screen shows now. */
    private static View screen(ActivityAction action) {
        // The fragment in R.id.frame changes as the workout moves on, so it is looked up anew on
        // each call.
        return action.getSupportFragmentManager().findFragmentById(R.id.frame).getView();
    }

    private static void click(ActivityAction action, int id) {
        // performClick runs the listener at once; the wait afterwards lets the work the click
        // posted run.
        screen(action).findViewById(id).performClick();
        wait(0);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * The adapter item is the day object itself, so its per is exactly what the row shows.
     */
    private static ItemStep row(Activity main, int position) {
        return (ItemStep) ((ListView) main.findViewById(R.id.lv)).getAdapter().getItem(position);
    }

    /** The percent on the level card with this title, among the cards the pager holds. */
    private static String card(Activity main, String title) {
        // Only the cards the pager currently holds as children are searched; a title not among
        // them gives null.
        ViewGroup vp = main.findViewById(R.id.vp);
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (title.equals(text(vp.getChildAt(i), R.id.tv_title))) return text(vp.getChildAt(i), R.id.tv_per);
        }
        return null;
    }

    private static List<String> spoken(ActivityAction action) {
        // Every text the day screen passed to its TextToSpeech, oldest first.
        return shadowOf(action.textToSpeech).getSpokenTextList();
    }

    @Test
    public void firstStartShowsSplashThenPlanAndSecondStartReadsSavedPlan() {
        // Built without startMain so the splash can be checked before the queued load runs.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View splash = main.findViewById(R.id.rl_splash);
        assertEquals(View.VISIBLE, splash.getVisibility());
        assertNotNull(main.findViewById(R.id.im_loading).getAnimation());
        loadData();
        assertEquals(View.GONE, splash.getVisibility());
        assertNull(main.findViewById(R.id.im_loading).getAnimation());
        assertEquals("0%", card(main, "LOSE BELLY FAT"));
        assertEquals("0%", card(main, "ROCK HARD ABS"));
        ListView lv = main.findViewById(R.id.lv);
        assertEquals(30, lv.getAdapter().getCount());
        assertEquals("Day 1", text(lv.getAdapter().getView(0, null, lv), R.id.tv_item_day));
        assertEquals("Day 30", text(lv.getAdapter().getView(29, null, lv), R.id.tv_item_day));

        // getArr1 is the first level's saved plan, one item per day.
        ArrayList<ItemStep> saved = new MyShare(main).getArr1();
        assertEquals(30, saved.size());
        // Sets each day to its ring max, 4 for a four-exercise day and 1 for a rest day, so done
        // equals total in getSumPer and the card reads 100%.
        for (ItemStep day : saved) day.per = day.arr.isEmpty() ? 1 : day.arr.size();
        new MyShare(main).putArr1(saved);
        // A new MainActivity reads the edited plan instead of the defaults.
        MainActivity again = startMain();
        assertEquals(4, row(again, 0).per);
        assertEquals(1, row(again, 3).per);
        assertEquals("100%", card(again, "LOSE BELLY FAT"));
    }

    @Test
    public void choosingAnotherLevelCardFillsTheListWithItsDays() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(2, false);
        // The zero wait runs what the page change posted before the list is read.
        wait(0);
        assertEquals(30, ((ListView) main.findViewById(R.id.lv)).getAdapter().getCount());
        // Day 1 of the third level has 6 exercises, against 4 at the first level.
        assertEquals(6, row(main, 0).arr.size());
        assertEquals("0%", card(main, "SIX PACK ABS"));
    }

    @Test
    public void backShowsRateDialogLaterClosesRateRecordsAndOpensStore() {
        Context app = RuntimeEnvironment.getApplication();
        MainActivity main = startMain();
        main.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Later closes the dialog and finishes the screen without starting any other activity.
        dialog.findViewById(R.id.tv_later).performClick();
        assertTrue(main.isFinishing());
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // After Later, the next back press offers a new rate dialog.
        MainActivity second = startMain();
        second.onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(dialog, rate);
        // Sure finishes the screen too and starts a view of the store page for this app's package.
        rate.findViewById(R.id.tv_sure).performClick();
        assertTrue(second.isFinishing());
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=" + app.getPackageName(), market.getDataString());

        // Once Sure was chosen, back finishes at once and no newer dialog appears.
        MainActivity third = startMain();
        third.onBackPressed();
        assertTrue(third.isFinishing());
        assertSame(rate, ShadowDialog.getLatestDialog());
    }

    @Test
    public void dayScreenListsExercisesWithLoopingFramesAndRestDayShowsRestImage() throws Exception {
        MainActivity main = startMain();
        ActivityAction action = openDay(main, 0);
        // The title comes from the day clicked, position 0 being Day 1.
        assertEquals("Day 1", text(screen(action), R.id.tv_title));
        ListView list = screen(action).findViewById(R.id.lv_abs);
        assertEquals(4, list.getAdapter().getCount());
        View plank = list.getAdapter().getView(0, null, list);
        assertEquals("PLANK", text(plank, R.id.tv_name));
        // A timed exercise shows its seconds with "s"; a counted one shows "x" and the count.
        assertEquals("26s", text(plank, R.id.tv_steep));
        View climber = list.getAdapter().getView(1, null, list);
        assertEquals("MOUNTAIN CLIMBER", text(climber, R.id.tv_name));
        assertEquals("x15", text(climber, R.id.tv_steep));
        // The zero wait lets the frame animation start before its first picture is taken.
        wait(0);
        ImageView frames = climber.findViewById(R.id.view_action);
        Object first = ((BitmapDrawable) frames.getDrawable()).getBitmap();
        // Within 600 ms the image view has moved on to another frame bitmap.
        wait(600);
        assertNotSame(first, ((BitmapDrawable) frames.getDrawable()).getBitmap());
        click(action, R.id.im_back);
        assertTrue(action.isFinishing());

        ActivityAction rest = openDay(main, 3);
        assertEquals("Day 4", text(screen(rest), R.id.tv_title));
        assertEquals(View.VISIBLE, screen(rest).findViewById(R.id.im_rest).getVisibility());
        // A rest day's list is empty, and the rest image is shown instead.
        assertEquals(0, ((ListView) screen(rest).findViewById(R.id.lv_abs)).getAdapter().getCount());
    }

    @Test
    public void workoutCountsDownSpeaksAndStepsThroughTheDay() {
        ActivityAction action = openDay(startMain(), 0);
        // Start begins the spoken countdown before the first exercise.
        click(action, R.id.tv_start);
        // A pause and resume mid-countdown must not stop it: 9 s later the count has reached "1".
        dayController.pause().resume();
        wait(9000);
        assertEquals("1", shadowOf(action.textToSpeech).getLastSpokenText());
        wait(1000);
        // Ten seconds in, the whole lead-in has been spoken: the greeting, the exercise name, a
        // three-count, "Start", then the instruction with its seconds.
        assertEquals(Arrays.asList("Ready to go", "plank", "3", "2", "1", "Start", "Complete PLANK exercises in 26seconds"),
                spoken(action));
        assertEquals("PLANK", text(screen(action), R.id.tv_name));
        assertEquals("26s", text(screen(action), R.id.tv_time));
        // Going back from the first exercise sets no result.
        click(action, R.id.im_pre);
        assertNull(shadowOf(action).getResultIntent());

        // Done moves on at once: the screen names the next exercise, and a second later it is
        // announced.
        click(action, R.id.im_done);
        assertEquals("MOUNTAIN CLIMBER", text(screen(action), R.id.tv_name));
        wait(1000);
        assertEquals("Next. mountain climber", shadowOf(action.textToSpeech).getLastSpokenText());
        // After 30 s more, the next exercise shows its count and its instruction is spoken.
        wait(30000);
        assertEquals("x15", text(screen(action), R.id.tv_time));
        assertEquals("Complete the MOUNTAIN CLIMBER exercises 15times", shadowOf(action.textToSpeech).getLastSpokenText());

        // Recreating the day screen keeps what was done: its result holds per 1 for the finished
        // plank.
        dayController.recreate();
        action = dayController.get();
        loadData();
        assertEquals("Day 1", text(screen(action), R.id.tv_title));
        assertEquals(1, ((ItemStep) shadowOf(action).getResultIntent().getSerializableExtra("data")).per);
        click(action, R.id.tv_start);
        // Skip passes over the countdown, and with one exercise done the workout resumes at the
        // second.
        click(action, R.id.tv_skip);
        assertEquals("MOUNTAIN CLIMBER", text(screen(action), R.id.tv_name));

        click(action, R.id.im_pre);
        assertEquals("PLANK", text(screen(action), R.id.tv_name));
        wait(1000);
        // Stopping for 5 s and starting again must not break the timing: 30 s after resuming, the
        // plank screen shows 26s.
        dayController.pause().stop();
        wait(5000);
        dayController.start().resume();
        wait(30000);
        assertEquals("26s", text(screen(action), R.id.tv_time));
        // Each next-then-skip lands on the following exercise, in the plan's order.
        for (String next : new String[]{"MOUNTAIN CLIMBER", "HEEL TOUCH", "CRUNCHES"}) {
            click(action, R.id.im_nex);
            click(action, R.id.tv_skip);
            assertEquals(next, text(screen(action), R.id.tv_name));
        }
        // Done on the last exercise ends the day and closes the screen.
        click(action, R.id.im_done);
        assertTrue(action.isFinishing());
    }

    @Test
    public void everyMoveReturnsTheDayToItsRowLevelAndSavedPlan() {
        MainActivity main = startMain();
        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1, false);
        // Page 1 is the second level, whose plan is saved apart from the first level's.
        wait(0);
        ActivityAction action = openDay(main, 1);
        click(action, R.id.tv_start);
        // Skip then done, twice over, finishes two exercises of day 2.
        click(action, R.id.tv_skip);
        click(action, R.id.im_done);
        click(action, R.id.tv_skip);
        click(action, R.id.im_done);
        // Backing out still sets a result, carrying the two done exercises.
        action.onBackPressed();
        returnResult(main, action);
        assertEquals(2, row(main, 1).per);
        assertEquals(2, new MyShare(main).getArr2().get(1).per);
        // The first level's day 2 is untouched; on the card, 2 done of 122 is 1.6%, shown as 1%,
        // so the percent drops its fraction.
        assertEquals(0, new MyShare(main).getArr1().get(1).per);
        // 2 of 23 days x 5 exercises + 7 rest days
        assertEquals("1%", card(main, "ROCK HARD ABS"));

        // A fresh start reads the same progress back from the saved plan.
        MainActivity again = startMain();
        ((ViewPager) again.findViewById(R.id.vp)).setCurrentItem(1, false);
        wait(0);
        assertEquals(2, row(again, 1).per);
        assertEquals("1%", card(again, "ROCK HARD ABS"));
    }

    @Test
    public void restDayStartMarksItDoneAtOnce() {
        MainActivity main = startMain();
        ActivityAction rest = openDay(main, 3);
        // On a rest day Start finishes the screen at once with the day marked done.
        click(rest, R.id.tv_start);
        assertTrue(rest.isFinishing());
        returnResult(main, rest);
        assertEquals(1, row(main, 3).per);
        assertEquals(1, new MyShare(main).getArr1().get(3).per);

        ((ViewPager) main.findViewById(R.id.vp)).setCurrentItem(1, false);
        wait(0);
        ActivityAction level2Rest = openDay(main, 3);
        // Recreating the main screen while the day screen is open means the result reaches a new
        // instance.
        mainController.recreate();
        MainActivity recreated = mainController.get();
        click(level2Rest, R.id.tv_start);
        // Request code 1 is passed directly because the recreated instance never started the day
        // screen itself.
        shadowOf(recreated).callOnActivityResult(1, shadowOf(level2Rest).getResultCode(), shadowOf(level2Rest).getResultIntent());
        // The recreated screen reloads its plan through a queued task.
        loadData();
        // It comes back on the second card, so the result lands on level 2's day 4 and its saved
        // plan.
        assertEquals(1, ((ViewPager) recreated.findViewById(R.id.vp)).getCurrentItem());
        assertEquals(1, row(recreated, 3).per);
        assertEquals(1, new MyShare(recreated).getArr2().get(3).per);
    }

    private static InterstitialAd interstitial(MainActivity main) throws Exception {
        // mAd is private; reflection reads the interstitial MainActivity created, or null when it
        // made none.
        Field field = MainActivity.class.getDeclaredField("mAd");
        field.setAccessible(true);
        return (InterstitialAd) field.get(main);
    }

    @Test
    public void storedAdIdsShowBannersAndTheInterstitialAfterAResult() throws Exception {
        // Stores ad ids the way ShareUntil reads them, as JSON under "item" in the "share_until"
        // preferences, before the app starts.
        RuntimeEnvironment.getApplication().getSharedPreferences("share_until", Context.MODE_PRIVATE).edit()
                .putString("item", "{\"fu\":\"ca-app-pub-1hu2\",\"bn\":\"ca-app-pub-1hu3\"}").commit();
        MainActivity main = startMain();
        // The interstitial's load finished during startMain's zero wait.
        assertTrue(interstitial(main).isLoaded());
        ActivityAction action = openDay(main, 0);
        ViewGroup banner = screen(action).findViewById(R.id.ll_admob);
        assertTrue(banner.getChildAt(0) instanceof AdView);
        click(action, R.id.tv_start);
        click(action, R.id.tv_skip);
        click(action, R.id.im_done);
        // After an exercise is done, the next screen carries its own banner.
        assertTrue(((ViewGroup) screen(action).findViewById(R.id.rl)).getChildAt(0) instanceof AdView);

        // Without a wait, the interstitial shown for the result is used up but not yet reloaded.
        shadowOf(main).receiveResult(dayIntent, shadowOf(action).getResultCode(), shadowOf(action).getResultIntent());
        assertFalse(interstitial(main).isLoaded());
        // The close callback runs now, and the app loads a fresh interstitial.
        wait(0);
        assertTrue(interstitial(main).isLoaded());
    }

    @Test
    public void noStoredAdIdsShowNoAds() throws Exception {
        MainActivity main = startMain();
        // With no stored ids MainActivity creates no interstitial, and no banner is added
        // anywhere.
        assertNull(interstitial(main));
        ActivityAction action = openDay(main, 0);
        assertEquals(0, ((ViewGroup) screen(action).findViewById(R.id.ll_admob)).getChildCount());
        click(action, R.id.tv_start);
        click(action, R.id.tv_skip);
        click(action, R.id.im_done);
        assertEquals(0, ((ViewGroup) screen(action).findViewById(R.id.rl)).getChildCount());
        returnResult(main, action);
        // Progress is still recorded when no ads are shown.
        assertEquals(1, row(main, 0).per);
    }
}
