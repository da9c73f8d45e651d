/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

/** The native ad options. */
public class d
{
    /** Builds the options. */
    public static class a_2
    {
        public d a()
        {
            return new d();
        }
    }
}
