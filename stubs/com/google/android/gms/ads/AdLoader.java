/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

/** The native ad loader. */
public class AdLoader
{
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    private boolean loading = true;

    private AdLoader(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener)
    {
        this.listener = listener;
    }

    /**
     * Ignores the request and hands out count empty ads at once on the caller's thread; the real
     * SDK loads them from the network asynchronously.
     */
    public void loadAds(AdRequest request, int count)
    {
        for(int n = 0; n < count; n++)
        {
            this.listener.onUnifiedNativeAdLoaded(new UnifiedNativeAd());
        }

        this.loading = false;
    }

    public boolean isLoading()
    {
        return this.loading;
    }

    /** Builds the loader. */
    public static class Builder
    {
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId)
        {
        }

        public void forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener)
        {
            this.listener = listener;
        }

        public void withNativeAdOptions(NativeAdOptions options)
        {
        }

        public AdLoader build()
        {
            return new AdLoader(this.listener);
        }
    }
}
