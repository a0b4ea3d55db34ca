package com.evvito.real_train_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedSystemClock;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** Test helper: opens screens as the app's own intents do, and runs their progress worker. */
final class Screens {

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** Opens the screen that the intent names, with the intent. */
    static Activity open(Intent intent) throws ClassNotFoundException {
        // The intent must name its component; an implicit intent has none.
        return open(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
    }

    /** Opens the screen that the activity started last, with its intent. */
    static Activity follow(Activity from) throws ClassNotFoundException {
        // getNextStartedActivity takes the intent off the queue, so a second follow gets the next
        // start, or null.
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The activity started the next screen last, on the entry. */
    static void assertOpened(Activity activity, Class<?> next, String entry) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        assertEquals(entry, intent.getStringExtra("d5wnr0q0t"));
    }

    /** The tap shows the loaded interstitial; closing it opens the next screen on the entry. */
    static void assertOpensAfterAd(Activity activity, int control, Class<?> next, String entry) {
        activity.findViewById(control).performClick();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // Nothing starts while the ad shows.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ad.dismiss();
        idle();
        assertOpened(activity, next, entry);
    }

    static void assertShows(Activity activity, int imageView, String asset) throws Exception {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) activity.findViewById(imageView)).getDrawable();
        // Compares pixels with the asset decoded afresh, not drawable identity.
        assertTrue(shown.getBitmap().sameAs(BitmapFactory.decodeStream(activity.getAssets().open(asset))));
    }

    /** The activity's options menu, inflated as the action bar does. */
    static Menu optionsMenu(Activity activity) {
        // The PopupMenu only supplies an empty Menu to inflate into; the decor view is its anchor.
        Menu menu = new PopupMenu(activity, activity.getWindow().getDecorView()).getMenu();
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    /** Presses play and runs the main thread until continue shows; returns each progress text set. */
    static List<String> play(Activity activity, int playButton, int progressText, int continueButton) {
        final List<String> texts = new ArrayList<>();
        ((TextView) activity.findViewById(progressText)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                texts.add(s.toString());
            }
        });
        activity.findViewById(playButton).performClick();
        // A 60-second wall-clock cap ends the loop if continue never shows; assertStages then
        // fails on the texts gathered.
        long deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(60);
        while (activity.findViewById(continueButton).getVisibility() != View.VISIBLE && System.nanoTime() < deadline) {
            idle();
            // Lets the worker thread run between passes over the main looper.
            Thread.yield();
        }
        return texts;
    }

    /** Both progress stages ran in order, each to 100 with its text, then the end text showed. */
    static void assertStages(List<String> texts, String firstSuffix, String firstDone, String secondSuffix,
                             String secondDone) {
        int first = texts.indexOf("100" + firstSuffix);
        int done = texts.indexOf(firstDone);
        int second = texts.indexOf("100" + secondSuffix);
        // The first stage reaches "100" plus its suffix before its done text, and the second stage
        // reaches 100 after it; the whole list is the failure message.
        assertTrue(texts.toString(), 0 <= first && first < done && done < second);
        assertEquals(secondDone, texts.get(texts.size() - 1));
    }

    /**
     * Robolectric's SystemClock.sleep returns at once. Off the main thread this one returns once the
     * main thread has run what was posted before, as a real pause lets it.
     */
    @Implements(value = SystemClock.class, isInAndroidSdk = false)
    public static class PacedSleep extends ShadowPausedSystemClock {
        @Implementation
        protected static void sleep(long millis) {
            CountDownLatch ran = new CountDownLatch(1);
            // The main looper runs messages in order, so the countdown runs only after all that
            // was posted before it. Called on the main thread, sleep waits out the whole 10
            // seconds.
            new Handler(Looper.getMainLooper()).post(ran::countDown);
            try {
                // The timeout lets a worker go on if the test stops idling the main looper.
                ran.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag so the worker can still see it.
                Thread.currentThread().interrupt();
            }
        }
    }
}
