/* Stand-in for the Google Mobile Ads SDK (not served here; the ad service cannot be reached). */
package com.google.android.gms.ads.reward;

/** The reward item. */
public class RewardItem
{
}
