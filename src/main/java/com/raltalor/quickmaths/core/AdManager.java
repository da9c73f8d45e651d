/*
 * Wraps the Google Mobile Ads SDK for three kinds of ad and tracks a seven-day reward during which
 * GameSession builds no native ads. The reward's end time is kept twice: in a static field read
 * from Preferences when the class first loads, and in stored preferences. A value of 0 means there
 * is no reward. RewardedAdManager and InterstitialAdManager are lazily created singletons built on
 * AppUtils.appContext, so AppUtils.init must already have run; it calls Preferences.init before
 * init here. Granting a reward drops both singletons, so the next getInstance calls build fresh
 * managers. NativeAdPool loads a small batch of native ads and hands them out in turn to
 * BreakdownHolder views.
 */
package com.raltalor.quickmaths.core;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.raltalor.quickmaths.controller.fragments.BreakdownFragment.BreakdownHolder;

/**
 * Wrapper to easily load and manage AdMob ads.
 */

public class AdManager
{
    /**
     * End of the reward in epoch milliseconds, or 0 for none. It is read during class loading, so
     * Preferences.prefs must be set before AdManager is first touched.
     */
    private static long rewardExpiry = Preferences.getRewardExpiry();

    private static boolean adsInitialized = false;

    private static final String REWARDED_AD_UNIT = "YOUR_REWARDED_AD_UNIT_ID";

    private static final String INTERSTITIAL_AD_UNIT = "YOUR_INTERSTITIAL_AD_UNIT_ID";

    private static final String NATIVE_AD_UNIT = "YOUR_NATIVE_AD_UNIT_ID";

    /**
     * Initializes the ads service.
     */
    public static void init(Context context)
    {
        if(AdManager.adsInitialized)
        {
            return;
        }

        // The flag is set in the completion callback, not here, so it only stops calls made after
        // the SDK has reported that initialization is complete.
        MobileAds.initialize(context, new OnInitializationCompleteListener()
        {
            @Override
            public void onInitializationComplete(InitializationStatus status)
            {
                AdManager.adsInitialized = true;
            }
        });

        /**
         * Reset reward expiry time if user's time isn't correct.
         * It will be reset to 0 always if the user's time is corrected at any point after granting the reward.
         * Allows 1 week's confidence for accurate dates.
         */
        if((AdManager.rewardExpiry > (System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 7)))
                || (AdManager.rewardExpiry < System.currentTimeMillis()))
        {
            // Example: with an expiry of 0 the second test holds, so a user without a reward has 0
            // written again on each call. An expiry eight days ahead of the device clock fails the
            // first test and is also cleared.
            RewardedAdManager.resetRewardExpiry();
        }
    }

    /**
     * Returns whether the reward is still active.
     */
    public static boolean isRewardActive()
    {
        // An expiry of 0 is the no-reward marker written by resetRewardExpiry.
        if(AdManager.rewardExpiry == 0)
        {
            return  false;
        }
        else if(AdManager.rewardExpiry < System.currentTimeMillis())
        {
            // Only the in-memory copy is zeroed. The stored value stays in the past until init
            // clears it on a later run.
            AdManager.rewardExpiry = 0;
            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Manages rewarded video ads.
     */
    public static class RewardedAdManager
    {
        /**
         * Singleton slot, filled by getInstance and emptied by clearInstance, including from
         * onRewarded.
         */
        private static RewardedAdManager instance;

        /**
         * Static, so it survives the clearInstance call in onRewarded. The next showRewardedAd
         * call consumes it and shows a thank-you toast instead of an ad.
         */
        private static boolean rewardPending = false;

        private RewardedVideoAd rewardedAd;

        /**
         * Set by loadRewardedAd only when a connectivity check passes, and cleared when the ad
         * closes, so only an explicit request makes a later load show the ad on its own.
         */
        private boolean showWhenLoaded;
        /**
         * Set through setSuppressed. While true, a finished load is not shown automatically, but
         * direct show calls ignore it.
         */
        private boolean suppressed;

        /**
         * SDK callbacks for this manager's video ad. Only close, load and reward have bodies; the
         * rest are empty.
         */
        private RewardedVideoAdListener listener = new RewardedVideoAdListener()
        {
            @Override
            public void onRewardedVideoAdLeftApplication() {}

            @Override
            public void onRewardedVideoAdClosed()
            {
                // Reset so that a later load started for preloading does not pop up the ad.
                showWhenLoaded = false;
            }

            @Override
            public void onRewardedVideoAdLoaded()
            {
                // An ad loads with a pending show request: it is shown now unless the screen has
                // suppressed it.
                if(showWhenLoaded && !suppressed)
                {
                    rewardedAd.show();
                }
            }

            @Override
            public void onRewardedVideoAdOpened() {}

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {}

            @Override
            public void onRewardedVideoStarted() {}

            @Override
            public void onRewardedVideoCompleted() {}

            @Override
            public void onRewarded(RewardItem reward)
            {
                // Example: a reward at time T sets expiry to T plus 604,800,000 ms. init treats
                // anything further ahead than now plus seven days as a bad clock.
                long expiry = System.currentTimeMillis() + (DateUtils.DAY_IN_MILLIS * 7);

                // Written to preferences and to the static field together, so isRewardActive sees
                // the reward at once and after a restart.
                Preferences.setRewardExpiry(expiry);
                AdManager.rewardExpiry = expiry;

                rewardPending = true;

                // Drops both singletons. getInstance then creates a new RewardedAdManager with
                // default flags, and any suppressed value set earlier is lost.
                InterstitialAdManager.clearInstance();
                RewardedAdManager.clearInstance();

                System.gc();
            }
        };

        /**
         * Private: instances come only from getInstance. The video ad comes from MobileAds on the
         * given context, and this manager's listener is attached to it.
         */
        private RewardedAdManager(Context context)
        {
            this.rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
            this.rewardedAd.setRewardedVideoAdListener(this.listener);
        }

        /**
         * Resets the ad reward's expiry time.
         */
        public static void resetRewardExpiry()
        {
            AdManager.rewardExpiry = 0;

            Preferences.setRewardExpiry(0);
        }

        /**
         * Clears instance of the ad manager.
         */
        public static void clearInstance()
        {
            instance = null;
        }

        /**
         * Returns instance of the ad manager.
         */
        public static RewardedAdManager getInstance()
        {
            if(instance == null)
            {
                // Uses AppUtils.appContext, which AppUtils.init sets. Calling this earlier passes
                // a null context.
                instance = new RewardedAdManager(AppUtils.appContext);
            }

            return instance;
        }

        /**
         * Update the ad's visibility at run time.
         */
        public static synchronized void setSuppressed(boolean suppressed)
        {
            // A no-op when no instance exists, and the flag belongs to the instance, so it must be
            // set again after each recreation.
            if(instance != null)
            {
                instance.suppressed = suppressed;
            }
        }

        /**
         * Returns whether the ad is loaded and ready to be shown.
         */
        public static boolean isRewardReady()
        {
            // False when there is no manager, no ad object or no finished load. This check never
            // creates an instance.
            if(    (instance == null)
                || (instance.rewardedAd == null)
                || (instance.rewardedAd.isLoaded() == false) )
            {
                return false;
            }
            else
            {
                return true;
            }
        }

        /**
         * Shows the ad, if loaded and available.
         */
        public static synchronized void showRewardedAd(boolean onlyIfReady)
        {
            // A pending reward takes priority: the flag is consumed and a toast is shown, and no
            // ad is shown on this call.
            if(rewardPending)
            {
                rewardPending = false;

                (new AppUtils()).showToast("Thank you for helping us by watching a video ad.");
            }
            else
            {
                // Shows only an ad that was explicitly requested and has finished loading. With
                // onlyIfReady false, this method only handles the pending-reward toast.
                if(onlyIfReady && instance != null && (instance.showWhenLoaded))
                {
                    if(instance.rewardedAd != null &&
                            instance.rewardedAd.isLoaded())
                    {
                        instance.rewardedAd.show();
                    }
                }
            }
        }

        /**
         * Tries to load the ad.
         */
        public void loadRewardedAd(boolean showWhenLoaded)
        {
            if(showWhenLoaded)
            {
                // checkConnectivity runs ConnectivityChecker and waits on get(), so this call
                // blocks the calling thread until the host lookup ends. Any exception counts as
                // offline.
                if((new ConnectivityChecker()).checkConnectivity())
                {
                    (new AppUtils()).showToast("Ad is starting soon");
                    this.showWhenLoaded = true;
                }
                else
                {
                    (new AppUtils()).showToast("No internet connection.");
                }
            }

            // The load is issued in every case, even when offline or when the argument is false. A
            // false argument does not clear an earlier show request.
            this.rewardedAd.loadAd(AdManager.REWARDED_AD_UNIT, (new AdRequest.Builder()).build());
        }

        /**
         * Shows ad if available, otherwise call load.
         */
        public void showOrLoad()
        {
            // Not loaded: start a load that shows itself when ready. Loaded: show straight away.
            if(this.rewardedAd.isLoaded() == false)
            {
                this.loadRewardedAd(true);
            }
            else
            {
                this.rewardedAd.show();
            }
        }
    }

    /**
     * Manages showing and loading interstitial ads.
     */
    public static class InterstitialAdManager
    {
        /**
         * Singleton slot, cleared by RewardedAdManager.onRewarded.
         */
        private static InterstitialAdManager instance;

        private InterstitialAd interstitialAd = null;

        /**
         * Clears instance of the interstitial ad manager.
         */
        public static void clearInstance()
        {
            instance = null;
        }

        /**
         * Returns instance of the interstitial ad manager.
         */
        public static InterstitialAdManager getInstance()
        {
            if(instance == null)
            {
                instance = new InterstitialAdManager();
            }

            return instance;
        }

        /**
         * Preloads the ad once.
         */
        public void loadInterstitial()
        {
            // A loaded ad is kept for showInterstitial. In any other case, including a load still
            // in progress, a new InterstitialAd replaces the old reference and starts its own
            // load.
            if(interstitialAd != null && interstitialAd.isLoaded())
            {
                // Ad already loaded; no need to load again
                return;
            }

            // Load ad for interstitial
            this.interstitialAd = new InterstitialAd(AppUtils.appContext);
            this.interstitialAd.setAdUnitId(AdManager.INTERSTITIAL_AD_UNIT);
            this.interstitialAd.loadAd((new AdRequest.Builder()).build());
        }

        /**
         * Each loaded ad is shown at most once. Dropping the reference makes the next
         * loadInterstitial build a new ad object.
         */
        public void showInterstitial()
        {
            // Shown and cleared only when loaded; in any other state the reference is kept.
            if(interstitialAd != null && interstitialAd.isLoaded())
            {
                interstitialAd.show();
                interstitialAd = null;
            }
        }
    }

    /**
     * Manager's the loader for native ads.
     */
    public static class NativeAdPool
    {
        // amount of ads available
        private final Drawable[] icons;
        /**
         * Up to three loaded ads. Slot i of icons holds the icon drawable of slot i here, or null
         * when that ad had no icon.
         */
        private final UnifiedNativeAd[] ads;

        // holds the loader
        private AdLoader loader;

        /**
         * Starts at -1 so the first nextAd call returns slot 0.
         */
        int currentIndex = -1;

        public NativeAdPool(int amount)
        {
            // Both arrays share this length, and GameSession passes 1, 2 or 3.
            this.ads = new UnifiedNativeAd[amount];
            this.icons = new Drawable[amount];
            AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(AppUtils.appContext, AdManager.NATIVE_AD_UNIT);

            adLoaderBuilder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener()
            {
                @Override
                public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd)
                {
                    // Each arriving ad fills the first empty slot of indexes 0 to 2, so ads are
                    // stored in arrival order.
                    if(NativeAdPool.this.ads[0] == null)
                    {
                        NativeAdPool.this.ads[0] = nativeAd;

                        if(nativeAd != null)
                        {
                            NativeAd.Image icon = nativeAd.getIcon();
                            if(icon != null)
                            {
                                NativeAdPool.this.icons[0] = icon.getDrawable();
                            }
                        }
                    }
                    else if(NativeAdPool.this.ads[1] == null)
                    {
                        NativeAdPool.this.ads[1] = nativeAd;

                        if(nativeAd != null)
                        {
                            NativeAd.Image icon = nativeAd.getIcon();
                            if(icon != null)
                            {
                                NativeAdPool.this.icons[1] = icon.getDrawable();
                            }
                        }
                    }
                    else if(NativeAdPool.this.ads[2] == null)
                    {
                        NativeAdPool.this.ads[2] = nativeAd;

                        if(nativeAd != null)
                        {
                            NativeAd.Image icon = nativeAd.getIcon();
                            if(icon != null)
                            {
                                NativeAdPool.this.icons[2] = icon.getDrawable();
                            }
                        }
                    }
                }
            });

            NativeAdOptions options = new NativeAdOptions.Builder().build();
            adLoaderBuilder.withNativeAdOptions(options);

            loader = adLoaderBuilder.build();
            // Asks the loader for as many ads as the pool has slots, so the slots fill in over
            // time through the callback above.
            loader.loadAds(new AdRequest.Builder().build(), amount);
        }

        /**
         * Advances to the next ad in the pool and returns it.
         */
        private UnifiedNativeAd nextAd()
        {
            // Cycles through the slots. Example with length 2: -1 becomes 0, 0 becomes 1, and 1
            // becomes 2, which wraps to 0.
            currentIndex += 1;
            if(currentIndex >= ads.length)
            {
                currentIndex = 0;
            }

            // May be null when fewer ads loaded than the pool has slots.
            return ads[currentIndex];
        }

        /**
         * Destroys all ads in the pool.
         */
        public void destroy()
        {
            // Empty slots are skipped. The array is not cleared, so the destroyed ads stay
            // referenced.
            for(UnifiedNativeAd ad : ads)
            {
                if(ad != null)
                {
                    ad.destroy();
                }
            }
        }

        /**
         * Populates the view with the next ad from the pool.
         */
        public void populateView(BreakdownHolder holder)
        {
            // populate the view only if ad is loaded
            if(loader.isLoading() == false)
            {
                // The index advances even when the slot is empty, so the holder is then left
                // untouched and the next call moves on to the following slot.
                UnifiedNativeAd nativeAd = this.nextAd();

                if(nativeAd != null)
                {
                    // populate the ad view
                    holder.adView.setVisibility(View.VISIBLE);

                    // The icon view is hidden when the ad supplied no icon, and is registered with
                    // the ad view only when it is shown.
                    if(icons[currentIndex] == null)
                    {
                        holder.adIcon.setVisibility(View.GONE);
                    }
                    else
                    {
                        holder.adIcon.setVisibility(View.VISIBLE);
                        holder.adIcon.setImageDrawable(icons[currentIndex]);
                        holder.adView.setIconView(holder.adIcon);
                    }

                    holder.adHeadlineText.setText(nativeAd.getHeadline());
                    holder.adDescriptionText.setText(nativeAd.getBody());
                    holder.adActionButton.setText(nativeAd.getCallToAction());
                    // The underline flag is ORed into the existing flags, so repeated binding of
                    // the same holder keeps the other paint flags.
                    holder.adActionButton.setPaintFlags(holder.adActionButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

                    holder.adMediaView.setMediaContent(nativeAd.getMediaContent());
                    holder.adMediaView.setImageScaleType(ImageView.ScaleType.CENTER_CROP);

                    /**
                     * Set views 'const' views to this object.
                     */
                    holder.adView.setHeadlineView(holder.adHeadlineText);
                    holder.adView.setBodyView(holder.adDescriptionText);
                    holder.adView.setMediaView(holder.adMediaView);
                    holder.adView.setCallToActionView(holder.adActionButton);
                    // setNativeAd comes last, after every asset view is registered, so the SDK
                    // links the ad to the complete set of views.
                    holder.adView.setNativeAd(nativeAd);
                }
            }
        }
    }
}
