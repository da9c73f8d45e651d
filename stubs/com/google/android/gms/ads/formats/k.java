/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.formats;

/** A native ad: the stand-in's has no icon, empty texts and no media. */
public class k
{
    public c.b_2 f()
    {
        return null;
    }

    public String e()
    {
        return "";
    }

    public String c()
    {
        return "";
    }

    public String d()
    {
        return "";
    }

    public Object h()
    {
        return null;
    }

    public void a()
    {
    }

    /** Handed each loaded native ad. */
    public interface a_2
    {
        void a(k nativeAd);
    }
}
