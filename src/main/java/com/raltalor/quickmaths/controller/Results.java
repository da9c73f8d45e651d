/*
 * Shows the summary of the finished round held in the shared GameSession: percentage correct, the
 * answered, correct and wrong counts, and the round duration in words. Leaving the screen normally
 * goes through finish(), which may show an interstitial ad before closing. The advanced report
 * button opens Report only while a reward is active, and otherwise offers the reward sheet.
 */
package com.raltalor.quickmaths.controller;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.fragments.RewardSheet;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.GameSession;

import java.text.DecimalFormat;

public class Results extends AppCompatActivity {
    /**
     * Singleton captured when the activity is constructed; onCreate checks it for null before any
     * count is read.
     */
    private final GameSession session = GameSession.getInstance();
    /**
     * At most one decimal digit: 77.777... formats as 77.8 and 50.0 as 50.
     */
    private final DecimalFormat percentFormat = new DecimalFormat("0.#");

    /**
     * Calls super.finish() directly, so it skips the overridden finish() below and its
     * interstitial.
     */
    public void closeActivity() {
        super.finish();
    }

    /**
     * With an active reward, Report is opened and this screen closes through closeActivity(), so
     * no interstitial appears; otherwise only the reward sheet is shown and the screen stays open.
     */
    public void advancedRep(View view) {
        if (AdManager.isRewardActive()) {
            startActivity(new Intent(this, Report.class));
            closeActivity();
        } else {
            new RewardSheet().show(getSupportFragmentManager(), "rewardSheet");
        }
    }

    @Override
    public void finish() {
        // The interstitial is shown only when no reward is active and more than two questions
        // were answered.
        if (!AdManager.isRewardActive() && session.answeredCount > 2) {
            // Show the Interstitial ad.
            AdManager.InterstitialAdManager.getInstance()
                    .showInterstitial();
        }
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_results);

        TextView scoreText, correctText, wrongText, totalQuestionsText, totalTimeText;

        // Leaves through super.finish() when nothing was answered. This skips the interstitial and
        // never reaches the percentage divisions below.
        if (session == null || session.answeredCount <= 0) {
            super.finish();
        } else {
            scoreText = findViewById(R.id.res_score);
            // The double cast keeps the fraction: 7 correct of 9 answered gives 77.777..., shown
            // as 77.8%.
            scoreText.setText(percentFormat
                    .format(session.correctCount / (double) session.answeredCount * 100.0)
                    + "%");

            totalQuestionsText = findViewById(R.id.res_totalQuestions);
            totalQuestionsText.setText(session.answeredCount + "");

            correctText = findViewById(R.id.res_correct);
            correctText.setText(session.correctCount + "");

            wrongText = findViewById(R.id.res_incorrect);
            // Shown as count and share, so 2 wrong of 9 reads "2 (22.2%)".
            wrongText.setText(session.wrongCount
                    + " (" + percentFormat.format(session.wrongCount
                    / (double) session.answeredCount * 100.0) + "%)");

            totalTimeText = findViewById(R.id.res_totalTime);
            // Parts are read as hours, minutes, seconds and fraction, and a null part is left out:
            // null, "2", "5" gives "2 minutes 5 seconds".
            String[] timeFormat = new AppUtils().formatTimeParts(session.duration, false);
            StringBuilder timeStr = new StringBuilder();

            if (timeFormat[0] != null) {
                timeStr.append(timeFormat[0]).append(timeFormat[0].equals("1") ? " hour " : " hours ");
            }

            if (timeFormat[1] != null) {
                timeStr.append(timeFormat[1]).append(timeFormat[1].equals("1") ? " minute " : " minutes ");
            }

            // Seconds are dropped once hours are present, so 1 h 2 min 3 s shows as "1 hour 2
            // minutes ".
            if (timeFormat[0] == null && timeFormat[2] != null) {
                timeStr.append(timeFormat[2]);
                String secondsLabel = " seconds";
                // Fractional seconds are only shown when there are no hours or minutes.
                if (timeFormat[0] == null && timeFormat[1] == null && !timeFormat[3].equals("0")) {
                    timeStr.append(".").append(timeFormat[3]);
                } else if (timeFormat[2].equals("1")) {
                    // Reached only when no fraction was appended, so "1.5 seconds" keeps the
                    // plural while a whole "1" becomes "1 second".
                    secondsLabel = " second";
                }
                timeStr.append(secondsLabel);
            }

            totalTimeText.setText(timeStr.toString());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdManager.RewardedAdManager.showRewardedAd(true);
    }
}
