/*
 * Helpers imported statically by every test class. reset returns the statics to a known start;
 * online writes the hosts file that decides connectivity; field, interstitial and grantReward
 * reach private state by reflection; round plays a whole session through GameSession without any
 * screen; idle and advance run the main looper's posted work; open, find, tap, text, texts and
 * dialogTexts drive and read the shown views and dialogs.
 */
package com.raltalor.quickmaths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Preferences;
import com.raltalor.quickmaths.core.Question;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;

/**
 * Drives the app as its user does (taps, screens, dialogs) and clears the app's static state,
 * which outlives each test's application.
 */
public class AppDriver
{
    public static Application app()
    {
        // The application Robolectric built for the running test, which is a new one per test.
        return RuntimeEnvironment.getApplication();
    }

    public static void reset() throws Exception
    {
        // Offline first, then the reward expiry, pending reward request, ad singletons and game
        // session are cleared.
        online(false);
        AdManager.RewardedAdManager.resetRewardExpiry();
        AdManager.RewardedAdManager.showRewardedAd(false);
        AdManager.RewardedAdManager.clearInstance();
        AdManager.InterstitialAdManager.clearInstance();
        // Finishing a fresh session with no answered questions discards it, as GameSessionTest
        // shows with hasInstance turning false, so no session carries into the next test.
        new GameSession().finish(false);
    }

    /** Points the host that ConnectivityChecker looks up at this machine, or leaves it unknown. */
    public static void online(boolean on) throws Exception
    {
        // Relative path, resolved against the working directory of the test run; writeString
        // replaces any earlier contents, so each call fully sets the state.
        File hosts = new File("target/hosts");
        Files.writeString(hosts.toPath(), on ? "127.0.0.1 www.google.com\n" : "");
    }

    /** What only the ad service does: grants the reward through the rewarded ad's listener. */
    public static void grantReward() throws Exception
    {
        ((RewardedVideoAdListener)field(AdManager.RewardedAdManager.getInstance(), "listener"))
                .onRewarded(new RewardItem());
    }

    public static InterstitialAd interstitial() throws Exception
    {
        // Null once the manager has released its interstitial, which AdsTest checks for.
        return (InterstitialAd)field(AdManager.InterstitialAdManager.getInstance(), "interstitialAd");
    }

    public static Object field(Object owner, String name) throws Exception
    {
        // getDeclaredField sees only fields declared on the owner's exact runtime class, not
        // inherited ones; setAccessible lifts the private access check.
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /** A finished round as Quiz plays it: the first `right` answers right, the rest wrong. */
    public static GameSession round(int answered, int right)
    {
        // Only the first operation (addition, as QuizTest's "+" shows) is enabled, with `answered`
        // questions, no time limit and no negatives.
        Preferences.saveSettings(true, false, false, false, answered, 0, false);
        GameSession session = new GameSession();
        // nextQuestion returns null once the set count is reached, which ends the loop.
        for(Question q; (q = session.nextQuestion()) != null; )
        {
            // Question numbers start at 1, so numbers up to `right` get the correct answer and
            // later ones answer+1; for round(3, 1), question 1 is right and questions 2 and 3 are
            // wrong.
            q.checkAnswer((q.answer + (q.number > right ? 1 : 0)) + "", false);
        }
        session.finish(false);
        return session;
    }

    public static void idle()
    {
        // idle runs only tasks due now, while advance moves the paused clock forward and runs each
        // task that falls due within that span.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void advance(int millis)
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The activity that the app asked to start, opened as Android would. */
    public static <T extends Activity> T open(Class<T> type)
    {
        // getNextStartedActivity removes the intent it returns, so each started activity can be
        // taken only once.
        Intent intent = nextStarted();
        assertNotNull("nothing started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Intent nextStarted()
    {
        return shadowOf(app()).getNextStartedActivity();
    }

    /** The shown control whose text is exactly `text`. */
    public static View find(View root, String text)
    {
        // Only shown, clickable TextViews count, which covers buttons and pad keys, and an
        // EditText holding the same text is skipped; the search is depth-first and returns the
        // first match in child order.
        if(root instanceof TextView && root.isShown() && root.isClickable() && !(root instanceof EditText) && text.equals(((TextView)root).getText().toString()))
        {
            return root;
        }
        // The loop condition tests for ViewGroup on each pass, so a leaf view just ends the search
        // with null.
        for(int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++)
        {
            View found = find(((ViewGroup)root).getChildAt(i), text);
            if(found != null)
            {
                return found;
            }
        }
        return null;
    }

    public static void tap(Activity activity, String text)
    {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("no " + text + " on the screen", view);
        view.performClick();
        // Runs the work the click posted before the caller checks the result.
        idle();
    }

    public static String text(Activity activity, int id)
    {
        return ((TextView)activity.findViewById(id)).getText().toString();
    }

    /** All the texts a view shows, one line each. */
    public static String texts(View root)
    {
        StringBuilder out = new StringBuilder();
        // isShown is true only when the view and all its ancestors are visible, so hidden branches
        // add no lines; order is parent before children.
        if(root instanceof TextView && root.isShown())
        {
            out.append(((TextView)root).getText()).append('\n');
        }
        for(int i = 0; root instanceof ViewGroup && i < ((ViewGroup)root).getChildCount(); i++)
        {
            out.append(texts(((ViewGroup)root).getChildAt(i)));
        }
        return out.toString();
    }

    public static Dialog dialog()
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed latest dialog counts as none.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    public static String dialogTexts()
    {
        // Empty string, not null, when no dialog is showing.
        return dialog() == null ? "" : texts(dialog().getWindow().getDecorView());
    }
}
