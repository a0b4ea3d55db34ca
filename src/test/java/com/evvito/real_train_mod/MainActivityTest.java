package com.evvito.real_train_mod;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.interstitial.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Each row holds its label, then two controls that open the same entry; row index r opens
     * entry r + 1.
     */
    private static final int[][] ROWS = {
            {R.id.fxyiql1, R.id.nfzj5bx, R.id.shihn0tso75wb},
            {R.id.ouxckere2h, R.id.maxkgpwx, R.id.uxk3ong5},
            {R.id.rctcc8cnvoj, R.id.x76ij2u, R.id.ivec3enydry},
            {R.id.Fyclq2uncjqdfph, R.id.E493hcwke, R.id.zplay7dog4},
            {R.id.Dewfi7gru, R.id.Fmksbaj, R.id.Jswul2qkerwxrn1s},
            {R.id.lujcqnzquxs, R.id.Mtok25cr, R.id.diqx7aq2rmaa}};

    @Test
    public void rowsOpenTheirEntryAfterTheInterstitial() {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        String label = main.getString(R.string.co8ns3770upizbcdp);

        // The first tap shows the loaded interstitial; its entry opens once the ad is closed.
        Screens.assertOpensAfterAd(main, ROWS[2][1], SplashActivity2.class, "3");
        Dialog ad = ShadowDialog.getLatestDialog();

        // With the ad shown, every control opens its row's entry at once.
        for (int row = 0; row < 6; row++) {
            String n = String.valueOf(row + 1);
            // A label reads the string, then " # " and the entry, e.g. "<label> # 1".
            assertEquals(label + " # " + n, ((TextView) main.findViewById(ROWS[row][0])).getText().toString());
            main.findViewById(ROWS[row][1]).performClick();
            Screens.assertOpened(main, SplashActivity2.class, n);
            main.findViewById(ROWS[row][2]).performClick();
            Screens.assertOpened(main, SplashActivity2.class, n);
        }
        // The same dialog as before the loop means no control showed a second ad.
        assertEquals(ad, ShadowDialog.getLatestDialog());
    }

    @Test
    public void fallbackShowsUntilTheInterstitialSettles() {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        main.findViewById(R.id.shihn0tso75wb).performClick();
        ShadowDialog.getLatestDialog().dismiss();
        Screens.idle();
        // Takes the entry's intent off the queue so it can't be mistaken for a later start.
        shadowOf(main).getNextStartedActivity();

        // Coming back after the ad was shown loads another; the fallback shows meanwhile.
        main.onResume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.lty1rgzsxtpfyaqf).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.Kk3tkegzepfavopjd).getVisibility());
        // Idling lets the new load answer, which swaps the two views back.
        Screens.idle();
        assertEquals(View.GONE, main.findViewById(R.id.lty1rgzsxtpfyaqf).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.Kk3tkegzepfavopjd).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.bannerAdView).getVisibility());
    }

    /** A tap whose ad fails to show still opens the entry, and coming back loads a fresh ad. */
    @Test
    public void adThatFailsToShowIsReplaced() {
        MainActivity main = Screens.open(MainActivity.class, new Intent());
        // showFailure is static, so it is reset in finally even if the click throws.
        InterstitialAd.showFailure = true;
        try {
            main.findViewById(R.id.uxk3ong5).performClick();
        } finally {
            InterstitialAd.showFailure = false;
        }
        Screens.assertOpened(main, SplashActivity2.class, "2");
        // Cleared so that the check below proves onResume made a new request.
        InterstitialAd.lastRequest = null;
        main.onResume();
        assertNotNull(InterstitialAd.lastRequest);
    }

    /** Opens the consent form from the menu item and presses the button of one option. */
    private static void pickConsent(Activity activity, int consentItem, int button) {
        activity.onOptionsItemSelected(Screens.optionsMenu(activity).findItem(consentItem));
        // The form loads through a posted callback, so the looper must run before the dialog
        // exists.
        Screens.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Screens.idle();
    }

    /** Each link item opens its URL; the consent item shows the form and stores the pick. */
    static void assertMenu(Activity activity, int privacyItem, int linkItem, int consentItem) {
        Menu menu = Screens.optionsMenu(activity);
        activity.onOptionsItemSelected(menu.findItem(privacyItem));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(activity.getString(R.string.privacy_policy_url), view.getDataString());
        activity.onOptionsItemSelected(menu.findItem(linkItem));
        assertEquals(activity.getString(R.string.link_url), shadowOf(activity).getNextStartedActivity().getDataString());

        pickConsent(activity, consentItem, AlertDialog.BUTTON_NEGATIVE);
        // Each default is the opposite of the expected value, so the check proves the pick was
        // written; the second pick overwrites the first.
        assertFalse(activity.getSharedPreferences(ConsentActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("R6qohi2s9uo4", true));
        pickConsent(activity, consentItem, AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.getSharedPreferences(ConsentActivity.PREFS_NAME, Context.MODE_PRIVATE).getBoolean("R6qohi2s9uo4", false));
    }

    @Test
    public void optionsMenu() {
        assertMenu(Screens.open(MainActivity.class, new Intent()), R.id.M3dq89tej, R.id.fs1olz9kj, R.id.htfdrhkbyucm);
    }

    private static String npa(AdRequest request) {
        Bundle extras = request.getNetworkExtrasBundle(AdMobAdapter.class);
        // A request with no AdMob extras counts the same as one with no "npa" key.
        return extras == null ? null : extras.getString("npa");
    }

    /** Stores the personalization flag as the consent screens do. */
    private static void storePersonalized(boolean personalized) {
        RuntimeEnvironment.getApplication().getSharedPreferences(ConsentActivity.PREFS_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean("R6qohi2s9uo4", personalized).commit();
    }

    /** The screen's last interstitial and banner requests both carry the expected "npa" extra. */
    private static void assertAdsNpa(Activity activity, String expected) {
        String screen = activity.getClass().getName();
        // The screen's class name is the failure message, so it tells which screen broke.
        assertEquals(screen, expected, npa(InterstitialAd.lastRequest));
        assertEquals(screen, expected, npa(((AdView) activity.findViewById(R.id.bannerAdView)).getAdRequest()));
    }

    /** Every screen's banner and interstitial requests follow the stored personalization flag. */
    @Test
    public void adRequestsFollowTheStoredFlag() {
        Class<?>[] screens = {MainActivity.class, SplashActivity2.class, SplashActivity.class};
        // AdMob reads "npa" = "1" as a request for non-personalized ads; a personalized request
        // carries no "npa".
        for (boolean personalized : new boolean[] {false, true}) {
            for (Class<?> screen : screens) {
                // Cleared so the check reads this screen's own request, not the one before.
                InterstitialAd.lastRequest = null;
                storePersonalized(personalized);
                Activity activity = Screens.open(screen.asSubclass(Activity.class), new Intent().putExtra("d5wnr0q0t", "1"));
                assertAdsNpa(activity, personalized ? null : "1");
            }
        }
    }

    /** Picks non-personalized ads in the screen's menu, then shows its loaded ad and comes back. */
    private static void assertPickAppliesToNextAds(Class<? extends Activity> screen, int consentItem, int adControl) {
        // Starting personalized makes the non-personalized pick a change.
        storePersonalized(true);
        // The controller is kept so the screen can be paused and resumed later; Screens.open drops
        // it.
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity(screen, new Intent().putExtra("d5wnr0q0t", "1")).setup();
        Screens.idle();
        Activity activity = controller.get();
        pickConsent(activity, consentItem, AlertDialog.BUTTON_NEGATIVE);
        activity.findViewById(adControl).performClick();
        // Closing the shown ad uses up the loaded one, so the resume below must load another.
        ShadowDialog.getLatestDialog().dismiss();
        Screens.idle();
        // Resuming makes the next loads, which must already carry the new pick.
        controller.pause().resume();
        Screens.idle();
        assertAdsNpa(activity, "1");
    }

    /** A pick in the consent form applies to the ads that the screen loads next. */
    @Test
    public void consentPickAppliesToTheNextAdLoads() {
        assertPickAppliesToNextAds(MainActivity.class, R.id.htfdrhkbyucm, R.id.shihn0tso75wb);
        assertPickAppliesToNextAds(SplashActivity2.class, R.id.htfdrhkbyucm, R.id.rtcrjkb4xbwlc);
        // SplashActivity uses its own ids for the consent item and the control that shows the ad.
        assertPickAppliesToNextAds(SplashActivity.class, R.id.menuConsent, R.id.continueButton);
    }
}
