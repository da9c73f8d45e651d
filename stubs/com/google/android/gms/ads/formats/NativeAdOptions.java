/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

/** The native ad options. */
public class NativeAdOptions
{
    /** Builds the options. */
    public static class Builder
    {
        public NativeAdOptions build()
        {
            return new NativeAdOptions();
        }
    }
}
