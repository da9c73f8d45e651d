/*
 * Robolectric tests of AdManager as the screens use it: the rewarded video ad and its week-long
 * reward kept in Preferences, the blinking ad icon on the launcher, the interstitial dropped when
 * Results or Report is left, and the native ad pool of the breakdown list. AdManager keeps its
 * singletons and reward state in statics that outlive each test's application, so every test
 * starts from AppDriver.reset, which marks the device offline and clears that state. Tests then
 * switch connectivity with online, step activities through ActivityController lifecycles and read
 * private ad fields by reflection.
 */
package com.raltalor.quickmaths;

import static com.raltalor.quickmaths.AppDriver.*;
import static org.junit.Assert.*;

import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.raltalor.quickmaths.controller.Launcher;
import com.raltalor.quickmaths.controller.Quiz;
import com.raltalor.quickmaths.controller.Report;
import com.raltalor.quickmaths.controller.Results;
import com.raltalor.quickmaths.controller.fragments.BreakdownFragment.BreakdownHolder;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class AdsTest
{
    /**
     * Toast the launcher is expected to show on the first resume after a reward is granted.
     */
    private static final String THANKS = "Thank you for helping us by watching a video ad.";

    @Before
    public void clean() throws Exception
    {
        // Runs before each test because the ad state is static and would otherwise carry over from
        // the previous test.
        reset();
    }

    @Test
    public void rewardedAdLoadsShowsAndOnlyTheServiceRewards() throws Exception
    {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        View adBox = controller.get().findViewById(R.id.main_ad_container);
        // Offline, the first tap only reports the missing connection but leaves a reward request
        // pending; the second tap clears it again, so the test expects each offline tap to toggle
        // the request.
        adBox.performClick();
        assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
        assertTrue(AdManager.RewardedAdManager.isRewardReady());
        adBox.performClick();
        assertFalse(AdManager.RewardedAdManager.isRewardReady());

        online(true);
        // Online, a tap announces the ad and uses up the pending request, yet the reward itself
        // stays inactive until the ad service grants it.
        adBox.performClick();
        assertEquals("Ad is starting soon", ShadowToast.getTextOfLatestToast());
        assertFalse(AdManager.RewardedAdManager.isRewardReady());
        assertFalse(AdManager.isRewardActive());

        // The expiry must then lie a week ahead; the 5000 ms tolerance covers the time spent
        // between the grant and computing `week`.
        grantReward();
        assertTrue(AdManager.isRewardActive());
        long week = System.currentTimeMillis() + DateUtils.DAY_IN_MILLIS * 7;
        assertTrue(Math.abs(week - Preferences.getRewardExpiry()) < 5000);

        // The thanks toast appears on the next resume only: a second pause and resume adds no
        // toast, so it is shown once per reward.
        controller.pause().resume();
        assertEquals(THANKS, ShadowToast.getTextOfLatestToast());
        int toasts = ShadowToast.shownToastCount();
        controller.pause().resume();
        assertEquals(toasts, ShadowToast.shownToastCount());
        // While a reward is active, no interstitial is held and even a 15-question round gets no
        // native ad pool.
        assertNull(interstitial());
        assertNull(round(15, 15).getAdPool());
    }

    @Test
    public void adIconBlinksOnlyWhileAnAdCanBeHad() throws Exception
    {
        ActivityController<Launcher> controller = Robolectric.buildActivity(Launcher.class).setup();
        View icon = controller.get().findViewById(R.id.main_ad);
        // Offline the icon stays visible after a full second, so it does not blink.
        advance(1000);
        assertEquals(View.VISIBLE, icon.getVisibility());

        online(true);
        // Once online and resumed, the icon alternates every 1000 ms: invisible after one second,
        // visible after the next.
        controller.pause().resume();
        advance(1000);
        assertEquals(View.INVISIBLE, icon.getVisibility());
        advance(1000);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // After pause the blinking stops; 2000 ms later the icon is still visible.
        controller.pause();
        advance(2000);
        assertEquals(View.VISIBLE, icon.getVisibility());
    }

    @Test
    public void interstitialPreloadsAndShowsWhenResultsOrReportIsLeft() throws Exception
    {
        ActivityController<Launcher> launcher = Robolectric.buildActivity(Launcher.class).setup();
        // Setting up the launcher is enough to have an interstitial loaded.
        assertTrue(interstitial().isLoaded());

        // Back as Android runs it past the activity's own handlers (Robolectric's onBackPressed skips
        // an overridden finish).
        round(2, 2);
        // Leaving Results after a two-question round keeps the loaded interstitial, while after a
        // three-question round the reference is released.
        Robolectric.buildActivity(Results.class).setup().get().finishAfterTransition();
        assertTrue(interstitial().isLoaded());

        round(3, 3);
        Results results = Robolectric.buildActivity(Results.class).setup().get();
        results.finishAfterTransition();
        assertTrue(results.isFinishing());
        assertNull(interstitial());

        // Resuming the launcher loads a new one, and leaving Report with back releases it again.
        launcher.pause().resume();
        assertTrue(interstitial().isLoaded());
        Robolectric.buildActivity(Report.class).setup().get().onBackPressed();
        assertNull(interstitial());
    }

    /**
     * Simulates a fresh launch with a stored expiry: the value is written both to Preferences and
     * to AdManager's private static copy, and the private adsInitialized flag is cleared before
     * init is called again.
     */
    private static void start(long rewardExpiry) throws Exception
    {
        Preferences.setRewardExpiry(rewardExpiry);
        setStatic("rewardExpiry", rewardExpiry);
        setStatic("adsInitialized", false);
        AdManager.init(app());
    }

    /**
     * Writes a private static of AdManager; the owner passed to set is null because the field is
     * static, and a renamed field makes getDeclaredField throw NoSuchFieldException.
     */
    private static void setStatic(String name, Object value) throws Exception
    {
        Field field = AdManager.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void startClearsAnExpiryPastOrBeyondAWeek() throws Exception
    {
        long now = System.currentTimeMillis();
        // Expected results: zero means no reward; an expiry already past and one nine days ahead
        // (more than a week) both end inactive and are reset to 0; three days ahead is kept
        // unchanged and active.
        start(0);
        assertFalse(AdManager.isRewardActive());
        start(now - 1000);
        assertFalse(AdManager.isRewardActive());
        assertEquals(0, Preferences.getRewardExpiry());
        start(now + DateUtils.DAY_IN_MILLIS * 9);
        assertFalse(AdManager.isRewardActive());
        assertEquals(0, Preferences.getRewardExpiry());
        start(now + DateUtils.DAY_IN_MILLIS * 3);
        assertTrue(AdManager.isRewardActive());
        assertEquals(now + DateUtils.DAY_IN_MILLIS * 3, Preferences.getRewardExpiry());

        // An expiry that passes while the app runs ends the reward at once.
        setStatic("rewardExpiry", now - 1);
        // The test expects isRewardActive to compare against the clock on each call, not only at
        // init.
        assertFalse(AdManager.isRewardActive());
    }

    @Test
    public void rewardedAdShowsOnlyWhenAskedAndNotDuringTheQuiz() throws Exception
    {
        online(true);
        AdManager.RewardedAdManager manager = AdManager.RewardedAdManager.getInstance();
        // The test expects a load with false to leave the request set by showRewardedAd(true)
        // still pending.
        manager.loadRewardedAd(false);
        AdManager.RewardedAdManager.showRewardedAd(true);
        assertTrue(AdManager.RewardedAdManager.isRewardReady());

        ActivityController<Quiz> quiz = Robolectric.buildActivity(Quiz.class).setup();
        // Even a load with true keeps the request pending while Quiz is running, so no ad is shown
        // during the quiz.
        manager.loadRewardedAd(true);
        assertTrue(AdManager.RewardedAdManager.isRewardReady());
        quiz.pause().stop().destroy();

        // Opening Results after a finished round uses up the pending request.
        round(3, 3);
        Robolectric.buildActivity(Results.class).setup();
        assertFalse(AdManager.RewardedAdManager.isRewardReady());
    }

    @Test
    public void nativeAdPoolHandsOutFilledSlotsInTurn()
    {
        // A pool of 4 filled in turn over five rows: rows 0, 1, 2 and 4 show an ad while row 3
        // stays hidden, as the assertion below states.
        AdManager.NativeAdPool pool = new AdManager.NativeAdPool(4);
        BreakdownHolder holder = new BreakdownHolder(LayoutInflater.from(app()).inflate(R.layout.bd_item, null));
        for(int row = 0; row < 5; row++)
        {
            // Hidden again before each call so the checked visibility comes only from this
            // populateView.
            holder.adView.setVisibility(View.GONE);
            pool.populateView(holder);
            assertEquals("row " + row, row == 3 ? View.GONE : View.VISIBLE, holder.adView.getVisibility());
        }
        // The ad icon of the holder stays hidden through all five rows.
        assertEquals(View.GONE, holder.adIcon.getVisibility());
    }
}
