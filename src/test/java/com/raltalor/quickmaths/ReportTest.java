/*
 * Robolectric tests that play a finished round through the results screen, the reward sheet and
 * the report. Each test first builds a round with round(questions, correct) from AppDriver and
 * only then builds the activity, so the activity sees that round when it is set up. nextStarted()
 * gives the activity that a tap launched, or null when none was.
 */
package com.raltalor.quickmaths;

import static com.raltalor.quickmaths.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltalor.quickmaths.controller.Report;
import com.raltalor.quickmaths.controller.Results;
import com.raltalor.quickmaths.controller.fragments.RewardSheet;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReportTest
{
    @Before
    public void clean() throws Exception
    {
        reset();
    }

    @Test
    public void resultsShowTheRoundAndOfferTheSheetOrReport() throws Exception
    {
        // Two right answers out of three give a 66.7% score and one wrong answer at 33.3%.
        round(3, 2).duration = 615;
        Results results = Robolectric.buildActivity(Results.class).setup().get();
        assertEquals("66.7%", text(results, R.id.res_score));
        assertEquals("3", text(results, R.id.res_totalQuestions));
        assertEquals("2", text(results, R.id.res_correct));
        assertEquals("1 (33.3%)", text(results, R.id.res_incorrect));
        assertEquals("1 minute 1 second", text(results, R.id.res_totalTime));

        // Without a reward, the button only shows the reward sheet, tagged rewardSheet, and starts
        // nothing.
        tap(results, "Advanced report");
        assertNotNull(results.getSupportFragmentManager().findFragmentByTag("rewardSheet"));
        assertNull(nextStarted());

        // Once the reward is granted, the same button skips the sheet, opens the report and
        // finishes the results screen.
        grantReward();
        tap(results, "Advanced report");
        assertEquals(Report.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }

    @Test
    public void resultsTimeInWords()
    {
        // The pairs fit a duration counted in tenths of a second: 15 is 1.5 s and 615 is 61.5 s,
        // shown as 1 minute 1 second; 36615 drops its seconds once hours show, which leaves a
        // trailing space; 5, half a second, gives an empty text.
        String[][] cases = {{"15", "1.5 seconds"}, {"10", "1 second"}, {"1230", "2 minutes 3 seconds"},
                {"36615", "1 hour 1 minute "}, {"72000", "2 hours "}, {"5", ""}};
        for(String[] c : cases)
        {
            round(1, 1).duration = Long.parseLong(c[0]);
            Results results = Robolectric.buildActivity(Results.class).setup().get();
            assertEquals(c[0], c[1], text(results, R.id.res_totalTime));
        }
    }

    @Test
    @Config(qualifiers = "h1200dp")
    public void reportShowsOverviewAndBreakdownWithAnAdRow()
    {
        GameSession session = round(6, 4);
        Report report = Robolectric.buildActivity(Report.class).setup().get();
        TabLayout tabs = report.findViewById(R.id.rep_tabLayout);
        assertEquals("Overview", tabs.getTabAt(0).getText().toString());
        assertEquals("Breakdown", tabs.getTabAt(1).getText().toString());

        assertEquals("Easy", text(report, R.id.rep_config_level));
        assertEquals("6", text(report, R.id.rep_config_count));
        assertEquals("Unlimited", text(report, R.id.rep_config_time));
        assertEquals(View.VISIBLE, report.findViewById(R.id.rep_config_op_add).getVisibility());
        assertEquals(View.GONE, report.findViewById(R.id.rep_config_op_div).getVisibility());
        assertEquals("6", text(report, R.id.rep_sum_q_count));
        assertEquals("4 (66.7%)", text(report, R.id.rep_sum_cans));
        assertEquals("2 (33.3%)", text(report, R.id.rep_sum_wans));
        assertEquals(session.startTimeText, text(report, R.id.rep_sum_start));

        // Selecting the second tab must move the pager to page 1, which holds the breakdown list.
        tabs.getTabAt(1).select();
        idle();
        assertEquals(1, ((ViewPager)report.findViewById(R.id.rep_pager)).getCurrentItem());
        RecyclerView list = report.findViewById(R.id.bd_rview);
        assertEquals(6, list.getChildCount());
        for(int row = 0; row < 6; row++)
        {
            View item = list.getChildAt(row);
            Question q = session.questions.get(row);
            // Each row reads number, sum, right answer, the user's answer and a zero time; only a
            // plus is expected because the round has addition alone.
            assertEquals((row + 1) + "\n" + q.operand1 + "\n+\n" + q.operand2 + "\n=\n" + q.answer + "\nYou:\n"
                    + q.userAnswer + "\n00:00:00.0\n", texts((View)item.findViewById(R.id.bd_no).getParent()));
            // The first four rows are the right answers and the last two are the wrong ones, in
            // the order that round(6, 4) gives them.
            assertEquals(row < 4 ? View.VISIBLE : View.GONE, item.findViewById(R.id.bd_cimg).getVisibility());
            assertEquals(row < 4 ? View.GONE : View.VISIBLE, item.findViewById(R.id.bd_wimg).getVisibility());
            // An ad shows on every fifth row counting from the first, so here on rows 0 and 5.
            assertEquals(row % 5 == 0 ? View.VISIBLE : View.GONE, item.findViewById(R.id.bd_ad).getVisibility());
        }

        shadowOf(report).clickMenuItem(android.R.id.home);
        assertTrue(report.isFinishing());
    }

    /**
     * show() only commits a fragment transaction, so idle() is called for it to run before the
     * caller reads getView().
     */
    private RewardSheet sheet(FragmentActivity host)
    {
        RewardSheet sheet = new RewardSheet();
        sheet.show(host.getSupportFragmentManager(), "rewardSheet");
        idle();
        return sheet;
    }

    @Test
    public void rewardSheetAlternatesProAndRewardAndOpensTheReport()
    {
        round(3, 3);
        Results results = Robolectric.buildActivity(Results.class).setup().get();
        String previous = "";
        // Two showings in a row must differ, so the sheet alternates between the pro offer and the
        // reward offer; the empty start lets the first showing pass.
        for(int showing = 0; showing < 2; showing++)
        {
            View view = sheet(results).getView();
            String shown = texts(view);
            assertNotEquals(previous, shown);
            previous = shown;
            if(shown.startsWith("Quick Maths Pro\n"))
            {
                assertEquals("Quick Maths Pro\nThe pro version has no ads.\nGET PRO VERSION\nView report\n", shown);
                view.findViewById(R.id.bs_rew_load).performClick();
                // The pro button opens the store page of the pro package.
                assertEquals(Uri.parse("market://details?id=com.raltalor.quickmaths.pro"), nextStarted().getData());
            }
            else
            {
                assertEquals("Ad-Free Reward\nWatch a reward video and the ads are gone for a week.\nWATCH REWARD VIDEO\nView report\n", shown);
                view.findViewById(R.id.bs_rew_load).performClick();
                // The reward button answers with a no-internet toast here, and the reward ad stays
                // loaded.
                assertEquals("No internet connection.", ShadowToast.getTextOfLatestToast());
                assertTrue(AdManager.RewardedAdManager.isRewardReady());
            }
            idle();
            // Either button dismisses the sheet.
            assertNull(results.getSupportFragmentManager().findFragmentByTag("rewardSheet"));
        }

        // A third sheet is shown just to press View report, which opens the report and finishes
        // the results screen.
        sheet(results).getView().findViewById(R.id.bs_rew_viewrep).performClick();
        assertEquals(Report.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(results.isFinishing());
    }
}
