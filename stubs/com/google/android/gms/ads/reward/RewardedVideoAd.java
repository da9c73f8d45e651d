/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.reward;

import com.google.android.gms.ads.AdRequest;

/** The rewarded video ad. It never grants the reward itself. */
public class RewardedVideoAd
{
    private RewardedVideoAdListener listener;

    private boolean loaded;

    public void setRewardedVideoAdListener(RewardedVideoAdListener listener)
    {
        this.listener = listener;
    }

    public void loadAd(String adUnitId, AdRequest request)
    {
        this.loaded = true;
        this.listener.onRewardedVideoAdLoaded();
    }

    public boolean isLoaded()
    {
        return this.loaded;
    }

    public void show()
    {
        this.loaded = false;
        this.listener.onRewardedVideoAdClosed();
    }
}
