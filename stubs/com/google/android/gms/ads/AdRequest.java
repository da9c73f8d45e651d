/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

/** The ad request. */
public class AdRequest
{
    /** Builds the request. */
    public static class Builder
    {
        public AdRequest build()
        {
            return new AdRequest();
        }
    }
}
