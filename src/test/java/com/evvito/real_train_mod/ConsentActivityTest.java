package com.evvito.real_train_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import com.google.ads.consent.ConsentInformation;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentActivityTest {

    /**
     * updateFailure is static and outlives a test, so it is cleared after each one; if left set,
     * every later launch would take the failed-update path.
     */
    @After
    public void tearDown() {
        ConsentInformation.updateFailure = null;
    }

    /** Starts the app as the launcher does. */
    private static ConsentActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Launching by the launcher intent also checks that the manifest makes ConsentActivity the
        // launch screen, since the cast fails otherwise.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        return (ConsentActivity) Screens.open(launcher);
    }

    private static SharedPreferences consentPrefs(ConsentActivity activity) {
        return activity.getSharedPreferences(ConsentActivity.PREFS_NAME, Context.MODE_PRIVATE);
    }

    @Test
    public void firstLaunchAsksThenOpensMainList() throws Exception {
        ConsentActivity first = launch();
        AlertDialog form = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(form.isShowing());
        // Nothing starts until a pick is made.
        assertNull(shadowOf(first).getNextStartedActivity());

        form.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Screens.idle();

        // The default is the opposite of the expected value, so the check passes only if false was
        // stored.
        assertFalse(consentPrefs(first).getBoolean("R6qohi2s9uo4", true));
        assertTrue(first.isFinishing());
        MainActivity main = (MainActivity) Screens.follow(first);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Kk3tkegzepfavopjd).getVisibility());

        // The stored pick lets a later launch go straight on, with no second form.
        ConsentActivity later = launch();
        // The latest dialog is still the first form, so no second one showed.
        assertEquals(form, ShadowDialog.getLatestDialog());
        Screens.assertOpened(later, MainActivity.class, null);
        assertFalse(consentPrefs(later).getBoolean("R6qohi2s9uo4", true));
    }

    @Test
    public void personalizedPickStoresTrue() throws Exception {
        ConsentActivity activity = launch();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();

        assertTrue(consentPrefs(activity).getBoolean("R6qohi2s9uo4", false));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void failedUpdateGoesOnWithNonPersonalizedAds() throws Exception {
        ConsentInformation.updateFailure = "offline";
        ConsentActivity activity = launch();

        // A failed update shows no form, yet still stores false.
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(consentPrefs(activity).getBoolean("R6qohi2s9uo4", true));
        Screens.assertOpened(activity, MainActivity.class, null);
        assertTrue(activity.isFinishing());
    }
}
