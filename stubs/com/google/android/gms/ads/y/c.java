/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.y;

import com.google.android.gms.ads.e;

/** The rewarded video ad. It never grants the reward itself. */
public class c
{
    private d listener;

    private boolean loaded;

    public void I(d listener)
    {
        this.listener = listener;
    }

    public void H(String adUnitId, e request)
    {
        this.loaded = true;
        this.listener.W();
    }

    public boolean G()
    {
        return this.loaded;
    }

    public void s()
    {
        this.loaded = false;
        this.listener.K();
    }
}
