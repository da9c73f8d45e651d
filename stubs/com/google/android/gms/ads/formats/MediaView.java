/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

/** Shows a native ad's media; the stand-in's ads have none. */
public class MediaView extends FrameLayout
{
    public MediaView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setMediaContent(Object mediaContent)
    {
    }

    public void setImageScaleType(ImageView.ScaleType scaleType)
    {
    }
}
