/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.initialization;

/** The set-up status. */
public class InitializationStatus
{
}
