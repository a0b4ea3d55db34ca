/*
 * Shows a main screen with six entries. Each entry has an image button and a text button, and both
 * buttons of an entry send the user to SplashActivity2 with the same numbered choice, "1" to "6".
 * A click first stores the target in nextIntent and then calls showInterstitial. That method
 * either opens the target at once, or shows a loaded interstitial and opens the target when the ad
 * is dismissed or fails to show. onResume loads a new interstitial whenever none is held, and each
 * load outcome reveals the ad layout and then loads the banner. The consent form from the options
 * menu stores the ad choice in shared preferences and in personalizedAds, and the requests made
 * after that follow the new choice.
 */
package com.evvito.real_train_mod;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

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

import java.net.MalformedURLException;
import java.net.URL;

public class MainActivity extends AppCompatActivity {

    /**
     * Public, so other classes can open the same preferences file by this name.
     */
    public static final String prefsName = "qftelwt47rpc8ijqy";
    /**
     * Key of the stored consent boolean, where true means personalized ads.
     */
    private static final String consentPrefKey = "R6qohi2s9uo4";

    /**
     * Hidden by showInterstitial and shown again only when a later banner load succeeds.
     */
    private AdView bannerAd;
    /**
     * A loaded interstitial that has not been shown yet. Null means none is ready, so onResume
     * starts a load and showInterstitial goes straight to the next screen.
     */
    private InterstitialAd interstitialAd;
    private boolean personalizedAds;
    /**
     * fallbackLayout is visible while an interstitial load is pending. adLayout replaces it once
     * the load succeeds or fails.
     */
    private LinearLayout adLayout, fallbackLayout;

    /**
     * Set by the most recent click and started by launchNextActivity. It stays null until the
     * first click.
     */
    private Intent nextIntent;
    /**
     * Held in a field because onConsentFormLoaded must call show on this same instance.
     */
    private ConsentForm consentForm;

    /**
     * Runs after onCreate on first start and again on every return to this screen. A shown ad
     * clears interstitialAd, so coming back after an ad starts a fresh load. A loaded but unshown
     * ad is kept and not reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (this.interstitialAd == null) {
            this.fallbackLayout.setVisibility(View.VISIBLE);
            this.adLayout.setVisibility(View.GONE);

            loadInterstitialAd();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.bnyo1da68f, menu);
        return true;
    }

    /**
     * Two menu items open a link from string resources, and the third opens the consent form. Any
     * exception is ignored, so a failure leaves the user on this screen. The method returns true
     * for every item, including ids it does not match.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.M3dq89tej) {
            Uri uri = Uri.parse(getString(R.string.E60oenisqt));
            // If no installed app can handle ACTION_VIEW for this URI, startActivity throws and
            // the catch below ignores the error.
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception exception) {
            }
        } else if (id == R.id.fs1olz9kj) {
            Uri uri = Uri.parse(getString(R.string.Pwr4ryln5dynik));
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
            } catch (Exception exception) {
            }
        } else if (id == R.id.htfdrhkbyucm) {
            try {
                showConsentForm();
            } catch (Exception exception) {
            }
        }
        return true;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before setContentView so that the layout is inflated with this theme.
        setTheme(R.style.sk9bw23qt);

        setContentView(R.layout.activity_main);

        this.bannerAd = this.findViewById(R.id.bannerAdView);

        SharedPreferences sharedPref = this.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // The default is true, so personalized requests are made until the consent form stores a
        // choice. The form also updates this field, so the ads loaded next follow a new choice.
        this.personalizedAds = sharedPref.getBoolean(consentPrefKey, true);

        // These views must be found here because onResume runs right after onCreate and changes
        // their visibility.
        this.adLayout = findViewById(R.id.Kk3tkegzepfavopjd);
        this.fallbackLayout = findViewById(R.id.lty1rgzsxtpfyaqf);

        // Every entry follows the same pattern: an image button, a label and a text button, with
        // both buttons carrying the same extra value.
        ImageButton imageButton1 = findViewById(R.id.nfzj5bx);

        TextView labelText1 = findViewById(R.id.fxyiql1);
        // The label is a string resource followed by the entry number. For example, if the
        // resource is "Mod", the label reads "Mod # 1".
        labelText1.setText(getString(R.string.co8ns3770upizbcdp) + " # 1");
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new Intent is built on each click, so no extra from an earlier click carries
                // over. The entry number is passed as a String, not as an int.
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "1");
                // showInterstitial opens whatever nextIntent holds, so nextIntent must be assigned
                // first.
                showInterstitial();
            }
        });
        Button button1 = findViewById(R.id.shihn0tso75wb);
        button1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "1");
                showInterstitial();
            }
        });

        ImageButton imageButton2 = findViewById(R.id.maxkgpwx);

        TextView labelText2 = findViewById(R.id.ouxckere2h);
        // Same label scheme as the first entry, with " # 2" appended.
        labelText2.setText(getString(R.string.co8ns3770upizbcdp) + " # 2");
        imageButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "2");
                showInterstitial();
            }
        });
        Button button2 = findViewById(R.id.uxk3ong5);
        button2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "2");
                showInterstitial();
            }
        });

        ImageButton imageButton3 = findViewById(R.id.x76ij2u);

        TextView labelText3 = findViewById(R.id.rctcc8cnvoj);
        labelText3.setText(getString(R.string.co8ns3770upizbcdp) + " # 3");
        imageButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "3");
                showInterstitial();
            }
        });
        Button button3 = findViewById(R.id.ivec3enydry);
        button3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "3");
                showInterstitial();
            }
        });

        ImageButton imageButton4 = findViewById(R.id.E493hcwke);

        TextView labelText4 = findViewById(R.id.Fyclq2uncjqdfph);
        labelText4.setText(getString(R.string.co8ns3770upizbcdp) + " # 4");
        imageButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "4");
                showInterstitial();
            }
        });
        Button button4 = findViewById(R.id.zplay7dog4);
        button4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "4");
                showInterstitial();
            }
        });

        ImageButton imageButton5 = findViewById(R.id.Fmksbaj);

        TextView labelText5 = findViewById(R.id.Dewfi7gru);
        labelText5.setText(getString(R.string.co8ns3770upizbcdp) + " # 5");
        imageButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "5");
                showInterstitial();
            }
        });
        Button button5 = findViewById(R.id.Jswul2qkerwxrn1s);
        button5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "5");
                showInterstitial();
            }
        });

        ImageButton imageButton6 = findViewById(R.id.Mtok25cr);

        TextView labelText6 = findViewById(R.id.lujcqnzquxs);
        // This sixth entry is the last one.
        labelText6.setText(getString(R.string.co8ns3770upizbcdp) + " # 6");
        imageButton6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "6");
                showInterstitial();
            }
        });
        Button button6 = findViewById(R.id.diqx7aq2rmaa);
        button6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextIntent = new Intent(MainActivity.this, SplashActivity2.class);
                nextIntent.putExtra("d5wnr0q0t", "6");
                showInterstitial();
            }
        });

    }

    /**
     * Builds a request that matches personalizedAds and loads an interstitial asynchronously,
     * using the ad unit id from resources. Both callbacks reveal adLayout and only then load the
     * banner, so the banner waits until the interstitial has either loaded or failed.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest;
        if (!this.personalizedAds) {
            // Ask AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder()
                    .addNetworkExtrasBundle(AdMobAdapter.class, extras)
                    .build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        // The callbacks arrive later. A click before then finds interstitialAd null and navigates
        // without an ad.
        InterstitialAd.load(this,
                getString(R.string.Gsg7ao3xj2q),
                adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        adLayout.setVisibility(View.VISIBLE);
                        fallbackLayout.setVisibility(View.GONE);

                        // Stored so that the next click shows this ad.
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // onAdShowedFullScreenContent has already cleared the field, so
                                // leaving here does not keep a used ad.
                                launchNextActivity();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Cleared as soon as the ad shows so that it is never shown twice.
                                // The next onResume then loads a replacement.
                                interstitialAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Clearing the field and then navigating makes the click still
                                // lead to the next screen.
                                interstitialAd = null;
                                launchNextActivity();
                            }
                        });

                        loadBannerAd();
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Uses the same layout swap as a successful load. Because the field is
                        // null, clicks navigate directly.
                        adLayout.setVisibility(View.VISIBLE);
                        fallbackLayout.setVisibility(View.GONE);
                        interstitialAd = null;
                        loadBannerAd();
                    }
                });
    }

    /**
     * Builds its request with the same non-personalized rule as loadInterstitialAd, then loads the
     * banner.
     */
    private void loadBannerAd() {
        AdRequest adRequest;
        if (!this.personalizedAds) {
            // Ask AdMob for non-personalized ads
            Bundle extras = new Bundle();
            extras.putString("npa", "1");
            adRequest = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras).build();
        } else {
            adRequest = new AdRequest.Builder().build();
        }

        this.bannerAd.loadAd(adRequest);
        this.bannerAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // This is the only place that makes the banner visible again after
                // showInterstitial hid it.
                bannerAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                bannerAd.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Uses the same string resource as the first menu item as the form's URL. If that string is
     * malformed, url stays null and is still passed to the builder. The form is shown only after
     * it finishes loading.
     */
    private void showConsentForm() {
        URL url = null;
        try {
            url = new URL(getString(R.string.E60oenisqt));
        } catch (MalformedURLException malformedURLException) {
        }
        this.consentForm = new ConsentForm.Builder(this, url)
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {
                    }

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                        // Only these two statuses are stored. Any other status leaves both the
                        // field and the stored value unchanged. commit writes synchronously.
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            // Changes only the requests made after this point, and an ad that is
                            // already loaded keeps its earlier setting.
                            personalizedAds = false;
                            MainActivity.this.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                                            .edit()
                                            .putBoolean(consentPrefKey, false)
                                            .commit();
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            personalizedAds = true;
                            MainActivity.this.getSharedPreferences(prefsName, Context.MODE_PRIVATE)
                                    .edit()
                                    .putBoolean(consentPrefKey, true)
                                    .commit();
                        }

                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                    }
                })
                .withPersonalizedAdsOption()
                .withNonPersonalizedAdsOption()
                .build();
        // Starts fetching the form. onConsentFormLoaded then shows it.
        this.consentForm.load();
    }

    /**
     * Reached from showInterstitial when no ad is held, after an ad is dismissed, or when an ad
     * fails to show.
     */
    private void launchNextActivity() {
        startActivity(this.nextIntent);
    }

    private void showInterstitial() {
        // Hidden before navigating, and it stays hidden until a later loadBannerAd succeeds.
        this.bannerAd.setVisibility(View.GONE);

        // When an ad is held, navigation is left to the full-screen callbacks.
        if (this.interstitialAd != null) {
            this.interstitialAd.show(MainActivity.this);
        } else {
            launchNextActivity();
        }
    }

}
