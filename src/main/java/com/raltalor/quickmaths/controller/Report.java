/*
 * Shows the advanced report of the last round as two tabbed pages, Overview and Breakdown. It
 * closes at once unless a GameSession exists with at least one answer. Every exit, whether by the
 * up arrow or back, goes through finish, which first shows a rewarded ad if one is ready, or else
 * an interstitial when no reward is active.
 */
package com.raltalor.quickmaths.controller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.fragments.BreakdownFragment;
import com.raltalor.quickmaths.controller.fragments.OverviewFragment;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.GameSession;

public class Report extends AppCompatActivity {
    private ViewPager pager;
    private TabLayout tabLayout;
    private BreakdownFragment breakdownFragment;
    private OverviewFragment overviewFragment = new OverviewFragment();

    @Override
    public boolean onSupportNavigateUp() {
        finish();

        return true;
    }


    @Override
    public void finish() {
        if (AdManager.RewardedAdManager.isRewardReady())
            AdManager.RewardedAdManager.showRewardedAd(true);
        else if (!AdManager.isRewardActive())
            AdManager.InterstitialAdManager.getInstance().showInterstitial();

        super.finish();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Checked before setContentView, so without an answered session no views are built; this
        // finish still runs the ad step.
        if (!(GameSession.hasInstance() && GameSession.getInstance().answeredCount > 0)) {
            finish();
            return;
        }

        setContentView(R.layout.activity_report);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        breakdownFragment = new BreakdownFragment();

        pager = findViewById(R.id.rep_pager);
        tabLayout = findViewById(R.id.rep_tabLayout);

        // The tabs take their labels from getPageTitle once the adapter is set.
        tabLayout.setupWithViewPager(pager);

        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Overview" : "Breakdown";
            }

            @Override
            public Fragment getItem(final int position) {
                // The same two fragment instances serve their pages for the activity's whole life.
                return position == 0 ? overviewFragment : breakdownFragment;
            }
        });
    }
}
