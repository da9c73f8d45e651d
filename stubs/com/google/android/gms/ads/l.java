/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

import android.content.Context;

/** The interstitial ad. */
public class l
{
    private boolean loaded;

    public l(Context context)
    {
    }

    public void f(String adUnitId)
    {
    }

    public void c(e request)
    {
        this.loaded = true;
    }

    public boolean b()
    {
        return this.loaded;
    }

    public void i()
    {
        this.loaded = false;
    }
}
