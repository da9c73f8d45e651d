/*
 * Shows the round settings form: it loads the saved operators, negative-number choice, question
 * count and time limit, lets each operator row toggle its checkbox, and on start saves the form
 * and launches Quiz. Starting needs at least one operator checked; otherwise a toast is shown and
 * nothing is saved. The back row moves the Launcher pager to page 0.
 */
package com.raltalor.quickmaths.controller.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.controller.Launcher;
import com.raltalor.quickmaths.controller.Quiz;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.Preferences;

public class ConfigFragment extends Fragment {
    private View rootView;
    private CheckBox addCheck, subCheck, multiCheck, divCheck, negativeCheck;
    private LinearLayout addContainer, subContainer, multiContainer, divContainer, backButton;
    private TextView timeInput, countInput;
    private Button startButton;
    private Launcher launcher;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host must be a Launcher: its public pager serves the back row and it starts Quiz.
        launcher = (Launcher) getActivity();
        rootView = inflater.inflate(R.layout.fragment_config, container, false);
        addCheck = rootView.findViewById(R.id.config_op_ad);
        subCheck = rootView.findViewById(R.id.config_op_sub);
        multiCheck = rootView.findViewById(R.id.config_op_multi);
        divCheck = rootView.findViewById(R.id.config_op_div);
        addContainer = rootView.findViewById(R.id.config_op_ad_container);
        subContainer = rootView.findViewById(R.id.config_op_sub_container);
        multiContainer = rootView.findViewById(R.id.config_op_multi_container);
        divContainer = rootView.findViewById(R.id.config_op_div_container);
        backButton = rootView.findViewById(R.id.config_back);
        timeInput = rootView.findViewById(R.id.config_time);
        countInput = rootView.findViewById(R.id.config_count);
        startButton = rootView.findViewById(R.id.config_start);
        negativeCheck = rootView.findViewById(R.id.config_negative);

        // Index order is add, subtract, multiply, divide, the same order in which saveSettings
        // takes its first four arguments.
        boolean[] ops = Preferences.getOperatorsEnabled();
        addCheck.setChecked(ops[0]);
        subCheck.setChecked(ops[1]);
        multiCheck.setChecked(ops[2]);
        divCheck.setChecked(ops[3]);
        negativeCheck.setChecked(Preferences.isNegative());

        int count = Preferences.getCount();
        // A stored value of 0 or less leaves the field empty, which the start button saves back as
        // 0; 20 shows as "20".
        countInput.setText(count > 0 ? count + "" : null);

        int time = Preferences.getTime();
        // Same rule as the count: a positive stored time shows as digits, anything else as an
        // empty field.
        timeInput.setText(time > 0 ? time + "" : null);

        // Tapping anywhere on an operator row flips its checkbox, so the row and the box itself
        // both toggle it.
        addContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("FUUUUUUUUCKKK");
                addCheck.setChecked(!addCheck.isChecked());
            }
        });
        subContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                subCheck.setChecked(!subCheck.isChecked());
            }
        });
        multiContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                multiCheck.setChecked(!multiCheck.isChecked());
            }
        });
        divContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                divCheck.setChecked(!divCheck.isChecked());
            }
        });
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Animates back to page 0 of the host's pager; nothing in the form is saved.
                launcher.pager.setCurrentItem(0,  true);
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Settings are saved only on this branch, so a rejected start leaves the stored
                // values as they were.
                if (addCheck.isChecked() || subCheck.isChecked() || multiCheck.isChecked() || divCheck.isChecked()) {
                    String countStr = countInput.getText().toString();
                    String timeStr = timeInput.getText().toString();

                    // Empty fields save as 0, which the report shows as "Unlimited". The fields
                    // take at most four digits, so any other text parses as an int.
                    Preferences.saveSettings(addCheck.isChecked(), subCheck.isChecked(), multiCheck.isChecked(), divCheck.isChecked(),
                            countStr.length() > 0 ? Integer.parseInt(countStr) : 0,
                            timeStr.length() > 0 ? Integer.parseInt(timeStr) : 0,
                            negativeCheck.isChecked());

                    // The launcher is not finished here, so it remains under Quiz in the back
                    // stack.
                    launcher.startActivity(new Intent(launcher, Quiz.class));
                } else {
                    // The checked boxes and typed fields stay as they are, so the selection can be
                    // fixed and start tapped again.
                    new AppUtils().makeToast("Please select at least one operation.", false);
                }
            }
        });

        return rootView;
    }
}
