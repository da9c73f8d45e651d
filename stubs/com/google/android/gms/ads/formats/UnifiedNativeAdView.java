/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds a native ad's views; the ad service would track them, the stand-in only shows them. */
public class UnifiedNativeAdView extends FrameLayout
{
    public UnifiedNativeAdView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setIconView(View view)
    {
    }

    public void setHeadlineView(View view)
    {
    }

    public void setBodyView(View view)
    {
    }

    public void setMediaView(MediaView view)
    {
    }

    public void setCallToActionView(View view)
    {
    }

    public void setNativeAd(UnifiedNativeAd nativeAd)
    {
    }
}
