/*
 * Robolectric tests of the Launcher screen, started from the package's launch intent as Android
 * starts it. Each test clicks or long-clicks the launcher's icons, level options, config page,
 * help dialog or report icon, and checks the outcome in Preferences, toasts, icon drawables,
 * dialog texts and the intents the app started. start first resets the static state shared with
 * other tests, then builds the activity; the view and icon helpers read views by id and which
 * drawable resource an ImageView shows.
 */
package com.raltalor.quickmaths;

import static com.raltalor.quickmaths.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.raltalor.quickmaths.controller.Launcher;
import com.raltalor.quickmaths.controller.Quiz;
import com.raltalor.quickmaths.controller.Report;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.Preferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest
{
    private ActivityController<Launcher> controller;
    private Launcher launcher;

    @Before
    public void start() throws Exception
    {
        reset();
        // Verifies that the manifest's launch intent resolves to Launcher before building the
        // activity with it.
        Intent intent = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(Launcher.class.getName(), intent.getComponent().getClassName());
        controller = Robolectric.buildActivity(Launcher.class, intent).setup();
        launcher = controller.get();
    }

    private View view(int id)
    {
        return launcher.findViewById(id);
    }

    private int icon(int id)
    {
        // Resource id the drawable was created from, which tells which icon variant is shown.
        return shadowOf(((ImageView)view(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void startOpensLauncherOnTheLevelPage()
    {
        // The app class is the custom application and AppUtils holds it as its static context.
        assertTrue(app() instanceof QMApplication);
        assertSame(app(), AppUtils.appContext);
        String screen = texts(launcher.getWindow().getDecorView());
        assertTrue(screen, screen.contains("© " + Calendar.getInstance().get(Calendar.YEAR) + " Brightleaf Labs\n"));
        assertTrue(screen, screen.contains("V 2.21.01.28\n"));
        // Page 0 of the pager is the level page, with the easy level marked by default.
        assertEquals(0, launcher.pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(R.id.level_easy_on).getVisibility());
        assertEquals(R.drawable.ic_vibrate_on, icon(R.id.main_vibrate));
        assertEquals(R.drawable.ic_pad_calculator, icon(R.id.main_pad));
    }

    @Test
    public void vibrationToggles()
    {
        // Vibration starts on, so the first click turns it off and the second turns it back on.
        view(R.id.main_vibrate).performClick();
        assertFalse(Preferences.isVibrationOn());
        assertEquals("Vibration OFF", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_vibrate_off, icon(R.id.main_vibrate));

        view(R.id.main_vibrate).performClick();
        assertTrue(Preferences.isVibrationOn());
        assertEquals("Vibration ON", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_vibrate_on, icon(R.id.main_vibrate));
        // Turning vibration back on vibrates for 150 ms.
        assertEquals(150, shadowOf((Vibrator)app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // A long click returns true and shows the icon's help dialog without changing the setting.
        assertTrue(view(R.id.main_vibrate).performLongClick());
        assertTrue(dialogTexts(), dialogTexts().startsWith("Vibrator\nToggle device vibration."));
        assertTrue(Preferences.isVibrationOn());
    }

    @Test
    public void numberPadTypeSwitchesAndTheQuizFollows()
    {
        // Value 5 stands for the phone pad and 4 for the calculator pad, as the toasts below
        // state.
        view(R.id.main_pad).performClick();
        assertEquals(5, Preferences.getNumberPad());
        assertEquals("Number pad is set to phone mode.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pad_phone, icon(R.id.main_pad));

        // A Quiz built now reads the setting: the calculator row is hidden and the phone row
        // shown.
        Quiz quiz = Robolectric.buildActivity(Quiz.class).setup().get();
        assertEquals(View.GONE, quiz.findViewById(R.id.np_line_1_cal).getVisibility());
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.np_line_1_pho).getVisibility());

        view(R.id.main_pad).performClick();
        assertEquals(4, Preferences.getNumberPad());
        assertEquals("Number pad is set to calculator mode.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_pad_calculator, icon(R.id.main_pad));

        view(R.id.main_pad).performLongClick();
        assertTrue(dialogTexts(), dialogTexts().startsWith("NumberPad Type\n"));
    }

    private AlertDialog help()
    {
        // A long click on the help icon opens the dialog, returned as the latest one still
        // showing.
        view(R.id.main_help).performLongClick();
        return (AlertDialog)dialog();
    }

    @Test
    public void helpOffersContactRateAndPro()
    {
        // A short click on help gives only a hint toast.
        view(R.id.main_help).performClick();
        assertEquals("Long tap on icons for the help message to appear.", ShadowToast.getTextOfLatestToast());

        // The positive button starts a chooser wrapping a send intent with the inquiry subject and
        // a system info section in the text.
        help().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("Quick Maths - Inquiry", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("--- System Info ---"));

        // The negative button opens the store page of this app.
        help().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Uri.parse("market://details?id=com.raltalor.quickmaths"), nextStarted().getData());

        // No store app: Buy Pro falls back to the web page.
        shadowOf(app()).checkActivities(true);
        // With checkActivities on, an intent that no activity resolves cannot be started, so only
        // the web page registered here for the browser can open.
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=com.raltalor.quickmaths.pro");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        help().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals(web, nextStarted().getData());
    }

    @Test
    public void privacyPolicyOpensInAViewer()
    {
        // Taps the link by its shown text.
        tap(launcher, "Privacy Policy");
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.brightleaf.example/projects/quick-maths/android/privacy-policy/", intent.getDataString());
    }

    @Test
    public void levelIsSavedMarkedAndMovesToConfig()
    {
        // Choosing the unselected medium level saves level 2, moves to page 1 and swaps the on and
        // off views of both levels.
        view(R.id.level_medium_off).performClick();
        assertEquals(2, Preferences.getLevel());
        assertEquals(1, launcher.pager.getCurrentItem());
        assertEquals(View.VISIBLE, view(R.id.level_medium_on).getVisibility());
        assertEquals(View.GONE, view(R.id.level_medium_off).getVisibility());
        assertEquals(View.GONE, view(R.id.level_easy_on).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.level_easy_off).getVisibility());

        // Tapping the already marked level, or the next button, also moves to page 1 and keeps
        // level 2.
        launcher.pager.setCurrentItem(0, false);
        view(R.id.level_medium_on).performClick();
        assertEquals(1, launcher.pager.getCurrentItem());
        launcher.pager.setCurrentItem(0, false);
        view(R.id.level_next).performClick();
        assertEquals(1, launcher.pager.getCurrentItem());
        assertEquals(2, Preferences.getLevel());
    }

    @Test
    public void configSavesAndStartsTheQuiz()
    {
        // idle runs the work posted by the page change before the click.
        launcher.pager.setCurrentItem(1, false);
        idle();
        view(R.id.config_back).performClick();
        assertEquals(0, launcher.pager.getCurrentItem());

        launcher.pager.setCurrentItem(1, false);
        idle();
        // This click turns addition off, leaving no operation; Start is then refused with a toast,
        // nothing starts, and the saved settings still have addition, so nothing is saved on a
        // refused Start.
        view(R.id.config_op_ad_container).performClick();
        tap(launcher, "Start");
        assertEquals("Please select at least one operation.", ShadowToast.getTextOfLatestToast());
        assertNull(nextStarted());
        assertTrue(Preferences.getOperatorsEnabled()[0]);

        // With division chosen, a time of 99999999999 is capped to 9999 when saved and the quiz
        // starts.
        view(R.id.config_op_div_container).performClick();
        ((android.widget.EditText)view(R.id.config_time)).setText("99999999999");
        tap(launcher, "Start");
        assertEquals(9999, Preferences.getTime());
        assertEquals(Quiz.class.getName(), nextStarted().getComponent().getClassName());
        ((android.widget.EditText)view(R.id.config_count)).setText("12");
        ((android.widget.EditText)view(R.id.config_time)).setText("5");
        tap(launcher, "Negative numbers");
        tap(launcher, "Start");
        assertArrayEquals(new boolean[] {false, false, false, true}, Preferences.getOperatorsEnabled());
        assertEquals(12, Preferences.getCount());
        assertEquals(5, Preferences.getTime());
        assertTrue(Preferences.isNegative());
        assertEquals(Quiz.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void reportIconShowsWithASessionAndOpensSheetOrReport() throws Exception
    {
        // Without a session the report icon is hidden.
        assertEquals(View.GONE, view(R.id.main_report).getVisibility());

        // After a finished round, the next resume shows the icon.
        round(3, 3);
        controller.pause().resume();
        assertEquals(View.VISIBLE, view(R.id.main_report).getVisibility());
        // Without a reward the click opens the sheet tagged "rewardSheet" and starts no activity.
        view(R.id.main_report).performClick();
        idle();
        assertNotNull(launcher.getSupportFragmentManager().findFragmentByTag("rewardSheet"));
        assertNull(nextStarted());

        view(R.id.main_report).performLongClick();
        assertTrue(dialogTexts(), dialogTexts().startsWith("Last Report\n"));

        // With a reward active the same click opens Report.
        grantReward();
        view(R.id.main_report).performClick();
        assertEquals(Report.class.getName(), nextStarted().getComponent().getClassName());
    }
}
