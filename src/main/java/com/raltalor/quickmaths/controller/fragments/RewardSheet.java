/*
 * Shows a bottom sheet that offers either the pro version in the Play Store or a rewarded video
 * ad, choosing between them from a static flag flipped on each view creation. The chosen branch
 * sets the title and button text, hides the other branch's description and attaches the matching
 * click handler. A second button opens the report screen and closes the host activity unless it is
 * the launcher.
 */
package com.raltalor.quickmaths.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.Launcher;
import com.raltalor.quickmaths.controller.Report;
import com.raltalor.quickmaths.controller.Results;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.AppUtils;

import java.util.Random;

public class RewardSheet extends BottomSheetDialogFragment{
    // Toggled on every showing so the sheet alternates between the pro offer and the reward video
    private static boolean proVariant = new Random().nextBoolean();
    private View rootView;
    /**
     * Captured when the view is created, so the click handlers can still use the activity after
     * dismiss() removes the fragment.
     */
    private FragmentActivity hostActivity;
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        hostActivity =getActivity();
        rootView = inflater.inflate(R.layout.bottomsheet_rewardsheet, container, false);
        // The flip comes before the branch, so the first sheet shows the opposite of the random
        // start value; a recreated view also flips it again.
        proVariant = !proVariant;
        Button loadbtn = rootView.findViewById(R.id.bs_rew_load);
        TextView title = rootView.findViewById(R.id.bs_rew_title);
        View.OnClickListener onClickListener;
        if(proVariant) {
            title.setText("Quick Maths Pro");
            rootView.findViewById(R.id.bs_rew_desc).setVisibility(View.GONE);
            loadbtn.setText("GET PRO VERSION");
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new AppUtils().openPlayStore(hostActivity, true);
                    dismiss();
                }
            };
        }else{
            title.setText("Ad-Free Reward");
            rootView.findViewById(R.id.bs_pro_desc).setVisibility(View.GONE);
            loadbtn.setText("WATCH REWARD VIDEO");
            onClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AdManager.RewardedAdManager manager = AdManager.RewardedAdManager.getInstance();
                    // A ready ad is shown straight away, and otherwise a load is started; the
                    // sheet is dismissed in both cases.
                    if(AdManager.RewardedAdManager.isRewardReady()){
                        manager.showOrLoad();
                    }else {
                        manager.loadRewardedAd(true);
                    }

                    dismiss();
                }
            };
        }
        loadbtn.setOnClickListener(onClickListener);
        rootView.findViewById(R.id.bs_rew_viewrep).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Report is started before the host closes. Results closes through its own
                // closeActivity(), the launcher stays open, and any other host is finished.
                hostActivity.startActivity(new Intent(hostActivity, Report.class));
                dismiss();
                if(hostActivity instanceof Results)
                    ((Results) hostActivity).closeActivity();
                else if(!(hostActivity instanceof Launcher))
                    hostActivity.finish();
            }
        });
        return rootView;
    }
}
