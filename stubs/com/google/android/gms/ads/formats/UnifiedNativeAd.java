/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

/** A native ad: the stand-in's has no icon, empty texts and no media. */
public class UnifiedNativeAd
{
    public NativeAd.Image getIcon()
    {
        return null;
    }

    public String getHeadline()
    {
        return "";
    }

    public String getBody()
    {
        return "";
    }

    public String getCallToAction()
    {
        return "";
    }

    public Object getMediaContent()
    {
        return null;
    }

    public void destroy()
    {
    }

    /** Handed each loaded native ad. */
    public interface OnUnifiedNativeAdLoadedListener
    {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd);
    }
}
