package com.evvito.real_train_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.RatingBar;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SplashActivity2Test {

    /** Opens entry n from the main list, as a tap on its button does. */
    private static SplashActivity2 openEntry(int button) throws Exception {
        // The tap shows an interstitial; the entry opens only once it is closed and the looper
        // runs.
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        main.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.idle();
        return (SplashActivity2) Screens.follow(main);
    }

    @Test
    @Config(shadows = Screens.PacedSleep.class)
    public void playRunsBothStagesThenContinueOpensDetail() throws Exception {
        SplashActivity2 entry = openEntry(R.id.uxk3ong5);
        // uxk3ong5 is a control of row index 1, so entry "2" shows "xz53gusvk/lrbb51mg5ei12.jpg".
        Screens.assertShows(entry, R.id.J7rbg7ysrlqhbq, "xz53gusvk/lrbb51mg5ei12.jpg");
        // The entry first asks for a rating (see rate); closing that dialog leaves the screen to
        // play.
        ShadowDialog.getLatestDialog().dismiss();

        Screens.assertStages(Screens.play(entry, R.id.Nehz2aai, R.id.pum5nrpxzpjnv, R.id.rtcrjkb4xbwlc),
                entry.getString(R.string.fwtt2vtmg4n8c), entry.getString(R.string.h4aqjoawaobi3euaj),
                entry.getString(R.string.Cbsjrbon2), entry.getString(R.string.Fcpqgsruhyizluo));
        // Play stays disabled after both stages have run.
        assertFalse(entry.findViewById(R.id.Nehz2aai).isEnabled());

        Screens.assertOpensAfterAd(entry, R.id.rtcrjkb4xbwlc, DetailActivity.class, "2");
        // Opening the detail screen leaves this entry open.
        assertFalse(entry.isFinishing());
    }

    @Test
    public void leavingShowsTheLoadedInterstitialFirst() throws Exception {
        SplashActivity2 entry = openEntry(R.id.ivec3enydry);
        // Closes the rating dialog, so the latest dialog after finish() is the ad.
        ShadowDialog.getLatestDialog().dismiss();
        entry.finish();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // finish() shows the loaded ad instead of finishing at once.
        assertFalse(entry.isFinishing());
        ad.dismiss();
        Screens.idle();
        // The screen finishes only once the ad closes, and it opens nothing.
        assertTrue(entry.isFinishing());
        assertNull(shadowOf(entry).getNextStartedActivity());
    }

    /** When the loaded ad fails to show, leaving either progress screen still closes it. */
    @Test
    public void leavingClosesWhenTheAdFailsToShow() {
        // showFailure is static, so it is reset in finally even if an assertion fails.
        InterstitialAd.showFailure = true;
        try {
            for (Class<?> screen : new Class<?>[] {SplashActivity2.class, SplashActivity.class}) {
                Activity activity = Screens.open(screen.asSubclass(Activity.class), new Intent().putExtra("d5wnr0q0t", "1"));
                activity.finish();
                assertTrue(screen.getName(), activity.isFinishing());
            }
        } finally {
            InterstitialAd.showFailure = false;
        }
    }

    /** Opens an entry, which asks for a rating, and rates it. */
    private static SplashActivity2 rate(float stars) throws Exception {
        SplashActivity2 entry = openEntry(R.id.shihn0tso75wb);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The title shows that the latest dialog is the rating dialog and not an ad.
        assertEquals(entry.getString(R.string.d57rnsviuvxi), shadowOf(dialog).getTitle());
        ((RatingBar) dialog.findViewById(R.id.R3ouepk4akud6z25)).setRating(stars);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Screens.idle();
        return entry;
    }

    @Test
    public void lowRatingThanksAndIsAskedOnce() throws Exception {
        // 3 stars counts as low: a thanks toast and nothing opens, while 4 opens the store.
        SplashActivity2 entry = rate(3);
        assertEquals(entry.getString(R.string.r7guxrydqf06t4f), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(entry).getNextStartedActivity());

        Dialog rating = ShadowDialog.getLatestDialog();
        Screens.open(SplashActivity2.class, new Intent().putExtra("d5wnr0q0t", "1"));
        // Reopening shows no new dialog, so the rating is asked once.
        assertEquals(rating, ShadowDialog.getLatestDialog());
    }

    @Test
    public void highRatingOpensTheStoreElseTheWebListing() throws Exception {
        String market = "market://details?id=com.evvito.real_train_mod";
        String web = "http://play.google.com/store/apps/details?id=com.evvito.real_train_mod";
        SplashActivity2 entry = rate(4);
        assertEquals(market, shadowOf(entry).getNextStartedActivity().getDataString());

        // A fresh install on a device where no app takes market links, but a browser takes the web.
        entry.getSharedPreferences(SplashActivity2.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
        // With this on, Robolectric's startActivity throws when nothing resolves the intent, so
        // the market link fails and the web listing must be tried.
        shadowOf(entry.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // The browser resolves only the web listing URL.
        shadowOf(entry.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(web)), browser);
        entry = rate(5);
        assertEquals(web, shadowOf(entry).getNextStartedActivity().getDataString());
    }

    @Test
    public void optionsMenu() throws Exception {
        MainActivityTest.assertMenu(openEntry(R.id.zplay7dog4), R.id.M3dq89tej, R.id.fs1olz9kj, R.id.htfdrhkbyucm);
    }
}
