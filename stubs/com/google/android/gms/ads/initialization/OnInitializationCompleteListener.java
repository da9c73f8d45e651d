/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.initialization;

/** Told when the ads are set up. */
public interface OnInitializationCompleteListener
{
    void onInitializationComplete(InitializationStatus status);
}
