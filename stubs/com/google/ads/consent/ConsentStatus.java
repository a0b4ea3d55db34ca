// Stand-in for the consent SDK's ConsentStatus: the three statuses the app tests.
package com.google.ads.consent;

public enum ConsentStatus {
    UNKNOWN,
    NON_PERSONALIZED,
    PERSONALIZED
}
