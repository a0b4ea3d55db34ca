// Stand-in for the Mobile Ads SDK's AdListener: a banner's load result.
package com.google.android.gms.ads;

/**
 * Both methods are abstract here, so every listener must override both; the SDK's AdListener gives
 * empty defaults.
 */
public abstract class AdListener {
    public abstract void onAdLoaded();

    public abstract void onAdFailedToLoad(LoadAdError loadAdError);
}
