package com.evvito.real_train_mod;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** The detail screen of entry 4, as SplashActivity2's continue opens it, then its button. */
    private static SplashActivity openSecondProgressScreen() throws Exception {
        DetailActivity detail = Screens.open(DetailActivity.class,
                new Intent().putExtra("d5wnr0q0t", "4"));
        Screens.assertShows(detail, R.id.detailImageView, "xz53gusvk/lrbb51mg5ei24.jpg");
        detail.findViewById(R.id.detailButton).performClick();
        return (SplashActivity) Screens.follow(detail);
    }

    @Test
    @Config(shadows = Screens.PacedSleep.class)
    public void detailOpensTheSecondProgressScreenWhichLeadsBack() throws Exception {
        SplashActivity splash = openSecondProgressScreen();
        // The same entry "4" shows "xz53gusvk/lrbb51mg5ei34.jpg" here, not the detail image.
        Screens.assertShows(splash, R.id.previewImageView, "xz53gusvk/lrbb51mg5ei34.jpg");

        Screens.assertStages(Screens.play(splash, R.id.startButton, R.id.progressText, R.id.continueButton),
                splash.getString(R.string.progress_suffix_first), splash.getString(R.string.first_stage_done),
                splash.getString(R.string.progress_suffix_second), splash.getString(R.string.second_stage_done));

        // Continue leads back to the detail screen of entry "4", and only after the ad closes.
        Screens.assertOpensAfterAd(splash, R.id.continueButton, DetailActivity.class, "4");
    }

    @Test
    public void secondProgressScreenOptionsMenu() throws Exception {
        MainActivityTest.assertMenu(openSecondProgressScreen(), R.id.menuPrivacyPolicy, R.id.menuOpenLink, R.id.menuConsent);
    }
}
