// Stand-in for the Mobile Ads SDK's InitializationStatus: handed to the completion listener.
package com.google.android.gms.ads.initialization;

/**
 * Has no getAdapterStatusMap, unlike the SDK's interface.
 */
public interface InitializationStatus {
}
