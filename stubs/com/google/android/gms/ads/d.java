/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.k;

/** The native ad loader. */
public class d
{
    private final k.a_2 listener;

    private boolean loading = true;

    private d(k.a_2 listener)
    {
        this.listener = listener;
    }

    public void c(e request, int count)
    {
        for(int n = 0; n < count; n++)
        {
            this.listener.a(new k());
        }

        this.loading = false;
    }

    public boolean a()
    {
        return this.loading;
    }

    /** Builds the loader. */
    public static class a_2
    {
        private k.a_2 listener;

        public a_2(Context context, String adUnitId)
        {
        }

        public void e(k.a_2 listener)
        {
            this.listener = listener;
        }

        public void g(com.google.android.gms.ads.formats.d options)
        {
        }

        public d a()
        {
            return new d(this.listener);
        }
    }
}
