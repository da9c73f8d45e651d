/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.y;

/** Listens to a rewarded video ad; n0 is the reward, which only the ad service grants. */
public interface d
{
    void J();

    void K();

    void W();

    void a0();

    void c0(int errorCode);

    void e0();

    void m0();

    void n0(b_2 reward);
}
