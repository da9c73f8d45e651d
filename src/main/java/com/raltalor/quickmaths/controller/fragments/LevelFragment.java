/*
 * Lets the user pick the difficulty. Each level has an on and an off button, and exactly one level
 * shows its on button while the other two show off. The stored level sets the first state; tapping
 * an off button stores 1 for easy, 2 for medium or 3 for hard, swaps the visibility and moves the
 * Launcher pager to page 1. Views are looked up in onActivityCreated, which needs rootView already
 * set by onCreateView.
 */
package com.raltalor.quickmaths.controller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.Launcher;
import com.raltalor.quickmaths.core.Preferences;

public class LevelFragment extends Fragment {
    private View rootView;
    /**
     * Paired views per level; which of each pair is visible marks the chosen level.
     */
    private Button easyOnButton, easyOffButton, mediumOnButton, mediumOffButton, hardOnButton, hardOffButton;
    private LinearLayout nextContainer;
    private Launcher launcher;

    /**
     * Each select method shows one on button and two off buttons and hides the other half of each
     * pair; all six must be updated together or two levels could look chosen.
     */
    private void selectEasy() {
        easyOnButton.setVisibility(View.VISIBLE);
        mediumOffButton.setVisibility(View.VISIBLE);
        hardOffButton.setVisibility(View.VISIBLE);

        easyOffButton.setVisibility(View.GONE);
        mediumOnButton.setVisibility(View.GONE);
        hardOnButton.setVisibility(View.GONE);
    }
    private void selectHard() {
        hardOnButton.setVisibility(View.VISIBLE);
        easyOffButton.setVisibility(View.VISIBLE);
        mediumOffButton.setVisibility(View.VISIBLE);

        hardOffButton.setVisibility(View.GONE);
        mediumOnButton.setVisibility(View.GONE);
        easyOnButton.setVisibility(View.GONE);
    }
    private void selectMedium() {
        mediumOnButton.setVisibility(View.VISIBLE);
        easyOffButton.setVisibility(View.VISIBLE);
        hardOffButton.setVisibility(View.VISIBLE);

        mediumOffButton.setVisibility(View.GONE);
        easyOnButton.setVisibility(View.GONE);
        hardOnButton.setVisibility(View.GONE);
    }
    private void goToNextPage() {
        launcher.pager.setCurrentItem(1, true);
    }
    /**
     * Only 2 and 3 are checked, so 1, 0 or any other stored value shows easy.
     */
    private void updateLevelButtons() {
        int level = Preferences.getLevel();

        if (level == 3) {
            selectHard();
        } else if (level == 2) {
            selectMedium();
        } else {
            selectEasy();
        }
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        launcher = (Launcher) getActivity();
        easyOnButton = rootView.findViewById(R.id.level_easy_on);
        easyOffButton = rootView.findViewById(R.id.level_easy_off);
        mediumOnButton = rootView.findViewById(R.id.level_medium_on);
        mediumOffButton = rootView.findViewById(R.id.level_medium_off);
        hardOnButton = rootView.findViewById(R.id.level_hard_on);
        hardOffButton = rootView.findViewById(R.id.level_hard_off);
        nextContainer = rootView.findViewById(R.id.level_next);

        updateLevelButtons();

        easyOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level is stored before the page changes, so it is already saved when the
                // next page appears.
                Preferences.setLevel(1);
                selectEasy();
                goToNextPage();
            }
        });
        mediumOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setLevel(2);
                selectMedium();
                goToNextPage();
            }
        });
        hardOffButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Preferences.setLevel(3);
                selectHard();
                goToNextPage();
            }
        });

        // Shared by the on buttons and the next row: tapping the chosen level or the row stores
        // nothing and only advances.
        View.OnClickListener goToNext = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToNextPage();
            }
        };

        nextContainer.setOnClickListener(goToNext);
        easyOnButton.setOnClickListener(goToNext);
        mediumOnButton.setOnClickListener(goToNext);
        hardOnButton.setOnClickListener(goToNext);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_level, container, false);
        return rootView;
    }
}
