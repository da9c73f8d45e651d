/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

import android.content.Context;

/** The interstitial ad. */
public class InterstitialAd
{
    private boolean loaded;

    public InterstitialAd(Context context)
    {
    }

    public void setAdUnitId(String adUnitId)
    {
    }

    public void loadAd(AdRequest request)
    {
        this.loaded = true;
    }

    public boolean isLoaded()
    {
        return this.loaded;
    }

    public void show()
    {
        this.loaded = false;
    }
}
