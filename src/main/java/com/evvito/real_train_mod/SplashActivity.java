/*
 * Shows a preview image for an item and runs a simulated two-stage progress count before letting
 * the user continue to DetailActivity, with interstitial and banner ads around it. onCreate reads
 * the saved personalization flag, loads the preview from assets using the item ID from the
 * launching intent, and wires the buttons. onResume loads an interstitial, and each load attempt,
 * successful or not, is followed by a banner load. The Continue button and the overridden finish
 * both go through a loaded interstitial, and proceedAfterAd then decides whether to open
 * DetailActivity or close. The options menu reopens the consent form and opens two links.
 */
package com.evvito.real_train_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

public class SplashActivity extends AppCompatActivity {
    private ProgressBar progressBar;
    /**
     * imageId comes from the launching intent; imageIndex is a fixed part of the asset file name
     * placed before it.
     */
    String imageId,imageIndex="3";
    /**
     * Read once in onCreate and changed by the consent form; decides whether ad requests carry the
     * non-personalized extra.
     */
    private boolean personalizedAds;
    private static final String PERSONALIZED_ADS_KEY = "R6qohi2s9uo4";
    private TextView progressText;
    public static final String PREFS_NAME = "qftelwt47rpc8ijqy";
    private ConsentForm consentForm;
    private InterstitialAd interstitialAd;
    private AdView bannerAdView;
    /**
     * Set by the Continue button together with openNextOnFinish. proceedAfterAd starts nextIntent
     * only while that flag is true, and finish clears it.
     */
    private Intent nextIntent;
    private boolean openNextOnFinish;
    /**
     * Shared between the counting thread and the UI runnables. It runs from 0 to 100 in each stage
     * and is reset to 0 between stages and on Continue.
     */
    private int progress=0;
    private Button startButton,continueButton;
    /**
     * Created with the activity on the main thread, so runnables posted from the counting thread
     * run on the UI thread, where views may be changed.
     */
    private Handler uiHandler = new Handler();

    @Override
    public void onResume(){
        super.onResume();
        // Showing an interstitial clears this field, so returning to this screen, for example back
        // from DetailActivity, loads a fresh one. An ad that is already loaded is kept.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    /**
     * Banner loading is chained from both load callbacks, so a banner request follows each
     * interstitial attempt whatever its result.
     */
    private void loadInterstitialAd(){
        AdRequest adRequest;
        // A stored true sends a plain request, and only a stored false adds "npa"="1". A missing
        // key defaults to true in onCreate.
        if(!personalizedAds){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        }
        else {
            adRequest = new AdRequest.Builder().build();
        }

        InterstitialAd.load(this, getString(R.string.interstitial_ad_unit_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }

                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // The callback is attached before any show, so both dismissal and a failed
                        // show route to proceedAfterAd.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Clearing the field on show means each interstitial is shown at
                                // most once. finish and onResume rely on this null to stop a
                                // repeat show and to load a new ad.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedAfterAd();
                            }
                        });
                        loadBannerAd();
                    }
                });
    }

    /**
     * Builds the same kind of request as the interstitial. Banner visibility then follows the load
     * result, so the banner stays hidden after a failure.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if(!personalizedAds){
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class,extras).build();
        }
        else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAdView.loadAd(adRequest);
        bannerAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                bannerAdView.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerAdView.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Every branch swallows exceptions, so a failing form or a device with no app for the link
     * leaves the user on this screen. The item is always reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menuConsent) {
            try {
                showConsentForm();
            } catch (Exception e) {
                // ignored
            }
        }
        else if(id == R.id.menuOpenLink){
            Uri uri = Uri.parse(getString(R.string.link_url));
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                // ignored
            }
        }
        else if(id == R.id.menuPrivacyPolicy){
            Uri uri = Uri.parse(getString(R.string.privacy_policy_url));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception e) {
                // ignored
            }
        }
        return true;
    }

    /**
     * Hides the banner before a full-screen ad; with no loaded interstitial the flow moves on at
     * once.
     */
    private void showInterstitialAd() {
        bannerAdView.setVisibility(View.GONE);
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        bannerAdView = findViewById(R.id.bannerAdView);
        SharedPreferences settings = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // A missing key counts as consent to personalized ads.
        personalizedAds = settings.getBoolean(PERSONALIZED_ADS_KEY, true);

        ImageView imageView = findViewById(R.id.previewImageView);
        imageId = getIntent().getStringExtra("d5wnr0q0t");
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // With imageIndex "3" and an extra of "7", this opens xz53gusvk/lrbb51mg5ei37.jpg. If the
        // extra is absent, the text null is appended instead.
        imageView.setImageBitmap(loadAssetBitmap(this, "xz53gusvk/lrbb51mg5ei"+imageIndex+imageId+".jpg"));
        progressBar = findViewById(R.id.progressBar);
        progressText = findViewById(R.id.progressText);
        startButton = findViewById(R.id.startButton);
        continueButton = findViewById(R.id.continueButton);
        // Continue stays hidden until both progress stages have finished.
        continueButton.setVisibility(View.INVISIBLE);

        // Run on a separate thread started by the Start button; its sleeps block that thread, not
        // the UI thread.
        final Runnable progressRunnable = new Runnable() {
            public void run() {
                // First stage: a 971 ms pause, then 100 steps of 8 to 363 ms each (nextInt(356)
                // yields 0 to 355), so roughly 0.8 to 36 seconds in total.
                SystemClock.sleep(971);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(356)+8);
                    // The posted runnable reads progress when it runs, not when it is posted, so
                    // the number shown can be ahead of the step that posted it.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + getString(R.string.progress_suffix_first));
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.first_stage_done));
                    }
                });

                // Second stage: a 1233 ms pause, then 100 steps of 5 to 232 ms each, about 0.5 to
                // 23 seconds in total.
                SystemClock.sleep(1233);
                while (progress < 100) {
                    Random rand = new Random();
                    progress++;
                    SystemClock.sleep(rand.nextInt(228)+5);
                    uiHandler.post(new Runnable() {
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + getString(R.string.progress_suffix_second));
                        }
                    });
                }

                // Posted after the last update of the second stage, so Continue appears only once
                // the counting has ended.
                uiHandler.post(new Runnable() {
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.second_stage_done));
                    }
                });
            }
        };

        startButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabled so a second counting thread cannot start until Continue enables the
                // button again.
                startButton.setEnabled(false);
                new Thread(progressRunnable).start();
            }
        });

        // Continue resets the screen for another run, then passes the same item ID under the same
        // extra key to DetailActivity through the interstitial path. This activity stays open
        // beneath DetailActivity.
        continueButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                startButton.setEnabled(true);
                progress=0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");
                nextIntent = new Intent(SplashActivity.this, DetailActivity.class);
                openNextOnFinish = true;
                nextIntent.putExtra("d5wnr0q0t", imageId);
                showInterstitialAd();
            }
        });
    }

    /**
     * Returns null, after printing the stack trace, when the asset cannot be opened. Otherwise it
     * returns whatever decodeStream gives, which is also null for data it cannot decode.
     */
    public static Bitmap loadAssetBitmap(Context context, String fileName) {
        AssetManager am = context.getResources().getAssets(); InputStream is;
        Bitmap bitmap = null;
        try {
            is = am.open(fileName); bitmap = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e){e.printStackTrace();
    }
        return bitmap;
    }

    /**
     * After a Continue click this opens DetailActivity and keeps this screen. Otherwise it calls
     * the overridden finish, which by then finds the shown ad cleared and closes.
     */
    private void proceedAfterAd(){
        if(openNextOnFinish){
            startActivity(nextIntent);
        }
        else{
            finish();
        }
    }

    @Override
    public void finish(){
        bannerAdView.setVisibility(View.GONE);
        openNextOnFinish = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        }
        else {
            super.finish();
        }
    }

    /**
     * Opened from the options menu. Unlike the first-run form, this one changes no screen, and a
     * form error leaves the current setting as it is.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // A malformed URL leaves privacyUrl null.
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        }
        catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}//called when the consent form is opened

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        // Stores the choice and applies it to the ads this activity loads next;
                        // ads already loaded are not reloaded.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            personalizedAds = false;
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(PERSONALIZED_ADS_KEY, false).commit();
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            personalizedAds = true;
                            SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(PERSONALIZED_ADS_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }
}
