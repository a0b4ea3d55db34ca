/*
 * Decides whether ads should be personalized before the app's main screen opens. onCreate asks the
 * consent SDK for the user's status under the publisher ID resource. The stored answer, the user's
 * choice in a consent form, or a failure all lead to initializeAds. That method starts the Mobile
 * Ads SDK, saves the personalization flag to shared preferences and replaces this screen with
 * MainActivity. Errors fall back to non-personalized ads.
 */
package com.evvito.real_train_mod;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.net.MalformedURLException;
import java.net.URL;

public class ConsentActivity extends AppCompatActivity {
    /**
     * Held in a field so the load callback can call show on this same form once loading finishes.
     */
    private ConsentForm consentForm;
    /**
     * The key and file name match the constants in SplashActivity, which reads this flag back with
     * a default of true.
     */
    private static final String PERSONALIZED_ADS_KEY = "R6qohi2s9uo4";
    public static final String PREFS_NAME = "qftelwt47rpc8ijqy";

    /**
     * The answer arrives asynchronously on the listener, and each handled outcome leads either to
     * initializeAds or to the consent form.
     */
    private void requestConsentInfo() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        String[] publisherIds = {getString(R.string.publisher_id)};
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {
            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                // User's consent status successfully updated.
                // Outside the EEA, or where location is known to be non-EEA, ads are treated as
                // personalized with no prompt.
                if (consentInformation.isRequestLocationInEeaOrUnknown()) {
                    // Inside the EEA or with an unknown location, a stored choice is applied
                    // directly, and only UNKNOWN prompts the user.
                    switch (consentStatus) {
                        case PERSONALIZED:
                            initializeAds(true);
                            break;
                        case NON_PERSONALIZED:
                            initializeAds(false);
                            break;
                        case UNKNOWN:
                            showConsentForm();
                            break;
                        default:
                            break;
                    }
                }
                else {
                    initializeAds(true);
                }
            }

            @Override
            public void onFailedToUpdateConsentInfo(String errorDescription) {
                // A failed update is treated as no consent, so ads start non-personalized instead
                // of holding the app on this screen.
                initializeAds(false);
            }
        });
    }

    /**
     * The flag is written only after SDK initialization completes, and commit writes
     * synchronously, so the value is stored before MainActivity starts. finish removes this screen
     * from the back stack.
     */
    private void initializeAds(final boolean personalized) {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
                prefs.edit().putBoolean(PERSONALIZED_ADS_KEY, personalized).commit();

                // Start the MainActivity
                Intent intent = new Intent(ConsentActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_consent);
        requestConsentInfo();
    }

    /**
     * The SDK must finish loading the form before it can be shown, so load is called last and show
     * waits for onConsentFormLoaded.
     */
    private void showConsentForm() {
        URL privacyUrl = null;
        try {
            // If the resource is not a valid URL, the exception is swallowed and the builder
            // receives null.
            privacyUrl = new URL(getString(R.string.privacy_policy_url));
        }
        catch (MalformedURLException e) {}
        consentForm = new ConsentForm.Builder(this, privacyUrl)
                .withPersonalizedAdsOption()
                .withListener(new ConsentFormListener() {
                    @Override
                    public void onConsentFormLoaded() {
                        consentForm.show();
                    }

                    @Override
                    public void onConsentFormOpened() {}

                    @Override
                    public void onConsentFormClosed(ConsentStatus consentStatus,
                                                    Boolean userPrefersAdFree) {
                        if (consentStatus.equals(ConsentStatus.NON_PERSONALIZED)) {
                            initializeAds(false);
                        }
                        if (consentStatus.equals(ConsentStatus.PERSONALIZED)) {
                            initializeAds(true);
                        }
                    }

                    @Override
                    public void onConsentFormError(String errorDescription) {
                        // A form error falls back to non-personalized ads, the same as a failed
                        // status update.
                        initializeAds(false);
                    }
                })
                .withNonPersonalizedAdsOption()
                .build();

        consentForm.load();
    }
}
