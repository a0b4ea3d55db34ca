/*
 * Shows an image from the app's assets with a two-stage simulated progress bar, then opens
 * DetailActivity for the same image, routing both that hand-off and leaving the screen through an
 * interstitial ad. Ad requests follow a personalized-ads flag read from shared preferences and
 * updated by the consent form reached from the options menu. An interstitial is loaded on resume
 * whenever none is held, and the banner is requested only after that load succeeds or fails. The
 * continue button stores the next intent and sets openNextScreen before calling showInterstitial,
 * and proceedAfterAd later reads that flag to either start the intent or finish. A one-time rating
 * dialog appears once the current time passes a threshold read from a string resource.
 */
package com.evvito.real_train_mod;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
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

public class SplashActivity2 extends AppCompatActivity {
    private static final String CONSENT_PREF_KEY = "R6qohi2s9uo4";
    private static final String RATING_SHOWN_KEY = "Io2cnrcimuvs";
    public static final String PREFS_NAME = "o2fnkvm2mj";
    public static final String CONSENT_PREFS_NAME = "qftelwt47rpc8ijqy";

    /**
     * True requests personalized ads; false adds the npa extra to the ad requests built by
     * loadInterstitialAd and loadBannerAd.
     */
    private boolean personalizedAds;
    /**
     * Chooses what proceedAfterAd does: true starts nextIntent, false finishes the activity. The
     * continue button sets it and finish clears it.
     */
    private boolean openNextScreen;
    private Intent nextIntent;
    /**
     * Held only from a successful load until the ad is shown, fails to show or fails to load; null
     * makes finish and showInterstitial skip the ad.
     */
    private InterstitialAd interstitialAd;
    private AdView bannerAd;
    private ConsentForm consentForm;

    private ProgressBar progressBar;
    private TextView progressText;
    private Button playButton, continueButton;

    private Handler uiHandler = new Handler();
    /**
     * The worker thread increments this and UI-thread runnables display and reset it, so each
     * posted runnable shows the value current when it runs, not when it was posted.
     */
    private int progress = 0;
    /**
     * Seconds since the epoch at creation, compared with a threshold string resource to decide on
     * the rating dialog.
     */
    long startTime;

    /**
     * Inserted into the asset path between the folder prefix and the image name.
     */
    String imageVariant = "1";
    String imageName;

    @Override
    public void onResume() {
        super.onResume();
        // After an ad is shown, onAdShowedFullScreenContent clears the field, so returning to this
        // screen loads a fresh interstitial.
        if (interstitialAd == null) {
            loadInterstitialAd();
        }
    }

    private void loadInterstitialAd() {
        AdRequest adRequest;
        // Non-personalized requests pass npa=1 to the AdMob adapter as network extras; the banner
        // builds its request the same way.
        if (!personalizedAds) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        InterstitialAd.load(this,
                getString(R.string.Gsg7ao3xj2q),
                adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        // These callbacks drive navigation: dismissing the ad, or failing to show
                        // it, both continue through proceedAfterAd.
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                interstitialAd = null;
                                proceedAfterAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad appears, so it is not shown twice and
                                // so finish, called again through proceedAfterAd after dismissal,
                                // falls through to super.finish.
                                interstitialAd = null;
                            }
                        });
                        // The banner request waits for the interstitial load to end, whether it
                        // loaded or failed.
                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    private void loadBannerAd() {
        AdRequest adRequest;
        if (!personalizedAds) {
            Bundle bundle = new Bundle();
            bundle.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, bundle)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }
        bannerAd.loadAd(adRequest);
        // The banner's visibility follows its own load result; showInterstitial and finish hide it
        // before leaving.
        bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                bannerAd.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded() {
                bannerAd.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bnyo1da68f, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Uri uri;
        // Failures in each item are swallowed, and true is returned for every item, including
        // unlisted ones.
        switch (item.getItemId()) {
            case R.id.M3dq89tej:
                uri = Uri.parse(getString(R.string.E60oenisqt));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;
            case R.id.fs1olz9kj:
                uri = Uri.parse(getString(R.string.Pwr4ryln5dynik));
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e) {
                }
                break;
            case R.id.htfdrhkbyucm:
                try {
                    showConsentForm();
                } catch (Exception e) {
                }
                break;
        }
        return true;
    }

    private void showInterstitial() {
        bannerAd.setVisibility(View.GONE);
        // Without a loaded ad, control goes straight to proceedAfterAd so navigation does not wait
        // for an ad.
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            proceedAfterAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gvoqirt9sb2dwnaqr);
        bannerAd = findViewById(R.id.bannerAdView);

        SharedPreferences consentPrefs = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
        // Defaults to personalized ads when no choice is stored. A choice made in the consent form
        // also updates the field, so the ads loaded next follow it.
        personalizedAds = consentPrefs.getBoolean(CONSENT_PREF_KEY, true);

        ImageView imageView = findViewById(R.id.J7rbg7ysrlqhbq);
        imageName = getIntent().getStringExtra("d5wnr0q0t");
        imageView.setAdjustViewBounds(true);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The path joins the folder prefix, imageVariant and the intent extra, so variant 1 and
        // name 7 give a file ending in 17.jpg; a missing extra puts the text null into the path,
        // the asset open fails and the view gets a null bitmap.
        imageView.setImageBitmap(loadAssetBitmap(this, "xz53gusvk/lrbb51mg5ei" + imageVariant + imageName + ".jpg"));

        startTime = System.currentTimeMillis() / 1000;
        progressBar = findViewById(R.id.Mthmkklhh);
        progressText = findViewById(R.id.pum5nrpxzpjnv);

        playButton = findViewById(R.id.Nehz2aai);
        continueButton = findViewById(R.id.rtcrjkb4xbwlc);
        // Hidden until the second progress stage completes.
        continueButton.setVisibility(View.INVISIBLE);

        // Once the clock passes the number held in this resource, showRatingDialog runs, and it
        // shows the dialog only until its shown flag has been stored.
        if (startTime > Long.parseLong(getString(R.string.xdnnaexgqc9saa))) {
            showRatingDialog();
        }

        // Fills the progress bar twice with random delays, then reveals the continue button.
        Runnable progressSimulator = new Runnable() {
            @Override
            public void run() {
                // Runs on a worker thread, so these sleeps block only that thread; every UI change
                // goes through uiHandler.
                SystemClock.sleep(971);
                while (progress < 100) {

                    Random random = new Random();
                    progress++;
                    // Each step waits 8 to 352 ms, about 180 ms on average, so this stage takes
                    // roughly 18 seconds for its 100 steps.
                    SystemClock.sleep(8 + random.nextInt(345));
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + getString(R.string.fwtt2vtmg4n8c));
                        }
                    });
                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        progress = 0;
                        progressText.setText(getString(R.string.h4aqjoawaobi3euaj));
                    }
                });

                // This pause lets the posted reset of progress to 0 run on the UI thread before
                // the second loop starts counting from it.
                SystemClock.sleep(1233);

                while (progress < 100) {

                    Random random = new Random();
                    progress++;
                    // Steps here wait 5 to 202 ms, about 103 ms on average, so the second stage
                    // takes roughly 10 seconds.
                    SystemClock.sleep(5 + random.nextInt(198));
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            progressBar.setProgress(progress);
                            progressText.setText(progress + getString(R.string.Cbsjrbon2));
                        }
                    });

                }

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        continueButton.setVisibility(View.VISIBLE);
                        progress = 0;
                        progressText.setText(getString(R.string.Fcpqgsruhyizluo));
                    }
                });

            }
        };

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                continueButton.setVisibility(View.INVISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                // Disabling play stops a second worker thread from starting while one is still
                // counting; the continue button re-enables it.
                playButton.setEnabled(false);
                new Thread(progressSimulator).start();
            }
        });

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                playButton.setEnabled(true);
                progress = 0;
                progressBar.setVisibility(View.INVISIBLE);
                continueButton.setVisibility(View.INVISIBLE);
                progressText.setText("");
                // The image name is forwarded so the detail screen receives the same extra this
                // screen got.
                nextIntent = new Intent(SplashActivity2.this, DetailActivity.class);
                openNextScreen = true;
                nextIntent.putExtra("d5wnr0q0t", imageName);
                // Because openNextScreen is already true, proceedAfterAd opens DetailActivity
                // after the ad closes, or at once when no ad is loaded.
                showInterstitial();
            }
        });
    }

    private void showRatingDialog() {
        SharedPreferences sharedPreferences = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        // Defaults to false, so the dialog is offered until the flag is written below.
        boolean ratingShown = sharedPreferences.getBoolean(RATING_SHOWN_KEY, false);

        if (!ratingShown) {
            try {
                LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(SplashActivity2.this);
                View feedbackView = inflater.inflate(R.layout.a36doxsrlxws, null);
                final RatingBar ratingBar = feedbackView.findViewById(R.id.R3ouepk4akud6z25);

                // Not cancelable, so the dialog closes only through its positive button.
                alertDialog.setCancelable(false);
                alertDialog.setPositiveButton(getString(R.string.jvzslader), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // Ratings of 3 stars or fewer only show a message; a rating of 3.5 opens
                        // the store page, trying the market scheme first and the web store link if
                        // no app handles it.
                        if (ratingBar.getRating() <= 3.0) {
                            Toast.makeText(SplashActivity2.this, getString(R.string.r7guxrydqf06t4f), Toast.LENGTH_LONG).show();
                        } else {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName())));
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName())));
                            }
                        }
                    }
                });

                alertDialog.setView(feedbackView);
                alertDialog.setTitle(getString(R.string.d57rnsviuvxi));
                alertDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The flag is stored even when building or showing the dialog threw, so later starts
            // skip it; commit writes synchronously.
            sharedPreferences.edit().putBoolean(RATING_SHOWN_KEY, true).commit();
        }
    }

    /**
     * Returns null when the asset cannot be opened, and decodeStream also returns null for data it
     * cannot decode; onCreate passes the result straight to the ImageView.
     */
    public static Bitmap loadAssetBitmap(Context context, String assetPath) {
        AssetManager assetManager = context.getResources().getAssets();
        Bitmap bitmap = null;
        try {
            InputStream istr = assetManager.open(assetPath);
            bitmap = BitmapFactory.decodeStream(istr);
            istr.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Reached after the interstitial closes or fails to show, or directly when no ad is loaded;
     * starting DetailActivity leaves this activity in the back stack.
     */
    private void proceedAfterAd() {
        if (openNextScreen) {
            startActivity(nextIntent);
        } else {
            finish();
        }
    }

    @Override
    public void finish() {
        // Overridden so leaving the screen also passes through a loaded interstitial: the ad is
        // shown first, and its dismissal calls proceedAfterAd, which with openNextScreen now false
        // calls finish again, this time reaching super.finish because the shown ad cleared the
        // field.
        bannerAd.setVisibility(View.GONE);
        openNextScreen = false;
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            super.finish();
        }
    }

    private void showConsentForm() {
        // Stays null if the resource does not parse as a URL.
        URL privacyUrl = null;
        try {
            privacyUrl = new URL(getString(R.string.E60oenisqt));
        } catch (MalformedURLException e) {
        }
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        // The form is shown only after it finishes loading, which happens
                        // asynchronously after load is called below.
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only the two explicit choices are saved; any other status leaves both
                        // the field and the stored preference unchanged, and the new value affects
                        // only ads requested afterwards.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            personalizedAds = false;
                            SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(CONSENT_PREF_KEY, false).commit();
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            personalizedAds = true;
                            SharedPreferences prefs = getSharedPreferences(CONSENT_PREFS_NAME, MODE_PRIVATE);
                            prefs.edit().putBoolean(CONSENT_PREF_KEY, true).commit();
                        }
                    }

                    @Override
                    public void onConsentFormError(String error) {
                    }
                }).build();
        consentForm.load();
    }
}
