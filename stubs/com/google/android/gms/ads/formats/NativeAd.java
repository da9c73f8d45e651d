/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

/** Holds the native ad's image type. */
public class NativeAd
{
    /** An image of a native ad. */
    public abstract static class Image
    {
        public abstract Drawable getDrawable();
    }
}
