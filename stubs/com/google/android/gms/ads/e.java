/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

/** The ad request. */
public class e
{
    /** Builds the request. */
    public static class a_2
    {
        public e d()
        {
            return new e();
        }
    }
}
