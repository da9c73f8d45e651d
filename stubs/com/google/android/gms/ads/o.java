/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

import android.content.Context;

/** The ads entry point: set-up and the rewarded video ad. */
public class o
{
    public static void b(Context context, com.google.android.gms.ads.w.c listener)
    {
        listener.a(new com.google.android.gms.ads.w.b_2());
    }

    public static com.google.android.gms.ads.y.c a(Context context)
    {
        return new com.google.android.gms.ads.y.c();
    }
}
