/*
 * Fills the report's overview page from the shared GameSession: the round's level, operators,
 * question and time limits and negative-number setting, its start and end times and duration, the
 * answered count, total and average time per question, and correct and wrong counts with their
 * percentages. Every value is read once in onCreateView, so the page shows the session as it was
 * when the view was built. Each duration goes through formatSeconds and is joined as
 * hours:minutes:seconds.fraction.
 */
package com.raltalor.quickmaths.controller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.GameSession;

import java.text.DecimalFormat;

public class OverviewFragment extends Fragment {
    private View rootView;
    private AppUtils uiHelper = new AppUtils();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView =  inflater.inflate(R.layout.fragment_rep_overview, container, false);
        GameSession session = GameSession.getInstance();
        TextView configLevel = rootView.findViewById(R.id.rep_config_level);
        // Difficulty 3 shows Hard, 2 Medium and any other value Easy, matching the values
        // LevelFragment stores.
        configLevel.setText((session.difficulty == 3) ? "Hard" : (session.difficulty == 2 ? "Medium" : "Easy"));

        // Each stored operator code makes its icon visible: 0 add, 1 subtract, 2 multiply and any
        // other code divide. Icons for absent codes are left as the layout has them.
        for (byte op : session.operators) {
            if (op == 0) {
                rootView.findViewById(R.id.rep_config_op_add).setVisibility(View.VISIBLE);
            } else if (op == 1) {
                rootView.findViewById(R.id.rep_config_op_sub).setVisibility(View.VISIBLE);
            } else if (op == 2) {
                rootView.findViewById(R.id.rep_config_op_multi).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.rep_config_op_div).setVisibility(View.VISIBLE);
            }
        }

        ((TextView) rootView.findViewById(R.id.rep_config_count))
                .setText(session.maxQuestions > 0 ? (session.maxQuestions + "") : "Unlimited");
        ((TextView) rootView.findViewById(R.id.rep_config_time))
                .setText(session.timeLimit > 0 ? (session.timeLimit + " second(s)") : "Unlimited");
        ((CheckBox) rootView.findViewById(R.id.rep_config_negative))
                .setChecked(session.negativeNumbers);
        ((TextView) rootView.findViewById(R.id.rep_sum_start)).setText(session.startTimeText);
        ((TextView) rootView.findViewById(R.id.rep_sum_end)).setText(session.endTimeText);
        // A null part shows as "00", or "0" for the fraction, so parts null, "1", "5", "2" give
        // "00:1:5.2".
        String[] timeParts = uiHelper.formatSeconds(session.duration);
        ((TextView) rootView.findViewById(R.id.rep_round_duration))
                .setText((timeParts[0] != null ? timeParts[0] : "00") + ":"
                        + (timeParts[1] != null ? timeParts[1] : "00") + ":"
                        + (timeParts[2] != null ? timeParts[2] : "00")
                        + "." + (timeParts[3] != null ? timeParts[3] : "0"));

        ((TextView) rootView.findViewById(R.id.rep_sum_q_count)).setText(session.answeredCount + "");

        // Total question time, and the average below, use the same join as the round duration.
        timeParts = uiHelper.formatSeconds(session.totalTime);
        ((TextView) rootView.findViewById(R.id.rep_sum_q_time))
                .setText((timeParts[0] != null ? timeParts[0] : "00") + ":"
                        + (timeParts[1] != null ? timeParts[1] : "00") + ":"
                        + (timeParts[2] != null ? timeParts[2] : "00") + "."
                        + (timeParts[3] != null ? timeParts[3] : "0"));

        timeParts = uiHelper.formatSeconds(session.averageTime);
        ((TextView) rootView.findViewById(R.id.rep_avg_q_time))
                .setText((timeParts[0] != null ? timeParts[0] : "00") + ":"
                        + (timeParts[1] != null ? timeParts[1] : "00") + ":"
                        + (timeParts[2] != null ? timeParts[2] : "00") + "."
                        + (timeParts[3] != null ? timeParts[3] : "0"));

        // One optional decimal: 3 correct of 8 gives "3 (37.5%)". With 0 answered the double
        // division yields NaN rather than throwing.
        DecimalFormat decFormat = new DecimalFormat("0.#");
        ((TextView) rootView.findViewById(R.id.rep_sum_cans))
                .setText(session.correctCount + " (" + decFormat
                        .format(session.correctCount / (double) session.answeredCount * 100.0) + "%)");
        ((TextView) rootView.findViewById(R.id.rep_sum_wans))
                .setText(session.wrongCount + " (" + decFormat
                        .format(session.wrongCount / (double) session.answeredCount * 100.0) + "%)");

        return rootView;
    }
}
