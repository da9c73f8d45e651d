/*
 * Lists every question of the shared GameSession in a RecyclerView, one row per question with its
 * number, operands, operator, correct answer, the user's answer, time taken and a right or wrong
 * icon. The adapter reads the session's question list directly, so its size and order decide the
 * rows. Every fifth row is also handed to the session's native ad pool, which receives the whole
 * holder to fill its ad views. Time strings are built on first bind and cached on each Question,
 * so later binds reuse them.
 */
package com.raltalor.quickmaths.controller.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.Report;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Question;

import java.util.ArrayList;

public class BreakdownFragment extends Fragment {
    /**
     * Host activity cast in onCreateView and used as the Context for the layout manager and row
     * inflation, so this fragment must sit in a Report.
     */
    private Report report;
    private View rootView;
    /**
     * Same list object the session holds, taken when the fragment is constructed; getItemCount and
     * onBindViewHolder index it directly.
     */
    private final ArrayList<Question> questions = GameSession.getInstance().questions;
    private AppUtils uiHelper = new AppUtils();
    private RecyclerView breakdownList;
    /**
     * Checked for null before each use; a null pool leaves every ad area hidden.
     */
    private AdManager.NativeAdPool adPool = GameSession.getInstance().getAdPool();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        report = (Report) getActivity();

        rootView = inflater.inflate(R.layout.fragment_rep_breakdown, container, false);
        breakdownList = rootView.findViewById(R.id.bd_rview);
        breakdownList.setLayoutManager(new LinearLayoutManager(report));
        breakdownList.setAdapter(new RecyclerView.Adapter<BreakdownHolder>() {
            @Override
            public int getItemCount() {
                return questions.size();
            }

            @Override
            public void onBindViewHolder(BreakdownHolder holder, int position) {
                // Rows are recycled, so the ad area is hidden on every bind before the pool gets
                // its chance to fill it for this position.
                holder.adView.setVisibility(View.GONE);

                Question r = questions.get(position);

                // Every fifth row is offered to the native ad pool.
                if (position % 5 == 0 && adPool != null) {
                    // Reached for positions 0, 5, 10 and so on; position 3 keeps its ad area
                    // hidden.
                    adPool.populateView(holder);
                }

                holder.numberText.setText(r.number + "");
                // Negative operands are wrapped in parentheses, so -4 shows as (-4) next to the
                // operator.
                holder.firstOperandText.setText((r.operand1 < 0) ? ("(" + r.operand1 + ")") : r.operand1 + "");
                holder.operatorText.setText(r.operator);
                holder.secondOperandText.setText((r.operand2 < 0) ? ("(" + r.operand2 + ")") : r.operand2 + "");
                holder.correctAnswerText.setText(r.answer + "");
                holder.answerText.setText((r.userAnswer == null) ? "--" : r.userAnswer.toString());

                if (r.timeTakenText == null) {
                    // Format the time taken once and cache it on the question.
                    String[] timeParts = uiHelper.formatSeconds(r.timeTaken);
                    // Each null part is replaced with "00", or "0" for the fraction, so parts
                    // null, null, "5", "3" give "00:00:5.3".
                    r.timeTakenText = (timeParts[0] != null ? timeParts[0] : "00") + ":"
                            + (timeParts[1] != null ? timeParts[1] : "00") + ":"
                            + (timeParts[2] != null ? timeParts[2] : "00") + "." + (timeParts[3] != null ? timeParts[3] : "0");
                }
                holder.timeText.setText(r.timeTakenText);

                if (r.correct) {
                    // Correctly answered
                    holder.correctIcon.setVisibility(View.VISIBLE);
                    holder.wrongIcon.setVisibility(View.GONE);
                } else {
                    // Incorrectly answered
                    holder.correctIcon.setVisibility(View.GONE);
                    holder.wrongIcon.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public BreakdownHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row to its parent itself.
                return new BreakdownHolder(LayoutInflater.from(report).inflate(R.layout.bd_item, parent, false));
            }
        });

        return rootView;
    }

    /**
     * Caches one row's view lookups so binding does no findViewById; the ad fields are public
     * because the whole holder is passed to the ad pool.
     */
    public static class BreakdownHolder extends RecyclerView.ViewHolder {
        public TextView numberText, firstOperandText, secondOperandText, operatorText,
                correctAnswerText, answerText, timeText, adHeadlineText, adDescriptionText;
        public ImageView correctIcon, wrongIcon, adIcon;
        public UnifiedNativeAdView adView;
        public Button adActionButton;
        public MediaView adMediaView;

        public BreakdownHolder(View bitem) {
            super(bitem);
            numberText = bitem.findViewById(R.id.bd_no);
            firstOperandText = bitem.findViewById(R.id.bd_n1);
            secondOperandText = bitem.findViewById(R.id.bd_n2);
            operatorText = bitem.findViewById(R.id.bd_op);
            correctAnswerText = bitem.findViewById(R.id.bd_cans);
            answerText = bitem.findViewById(R.id.bd_ans);
            timeText = bitem.findViewById(R.id.bd_time);
            correctIcon = bitem.findViewById(R.id.bd_cimg);
            wrongIcon = bitem.findViewById(R.id.bd_wimg);

            adView = bitem.findViewById(R.id.bd_ad);
            adActionButton = bitem.findViewById(R.id.bd_ad_action);
            adDescriptionText = bitem.findViewById(R.id.bd_ad_description);
            adHeadlineText = bitem.findViewById(R.id.bd_ad_headline);
            adIcon = bitem.findViewById(R.id.bd_ad_icon);
            adMediaView = bitem.findViewById(R.id.bd_ad_img);
        }
    }
}
