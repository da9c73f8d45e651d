/*
 * Plays one round of arithmetic questions from a GameSession. nextQuestion loads a question and
 * starts two clocks: a Timer counting timeTaken in tenths of a second and, when the session has a
 * time limit, a handler chain draining the progress bar. Pad digits go through pressDigit, which
 * submits once enough are typed. A right answer schedules the next question after a short pause,
 * while a wrong one or a timeout opens a dialog whose dismissal moves on. roundActive gates input
 * between questions, and the round ends when the session has no question left, on back, or on
 * pause.
 */
package com.raltalor.quickmaths.controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.raltalor.quickmaths.R;
import com.raltalor.quickmaths.core.AdManager;
import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Preferences;
import com.raltalor.quickmaths.core.Question;

import java.util.Timer;
import java.util.TimerTask;

public class Quiz extends AppCompatActivity {

    /**
     * Created with the activity, so each quiz screen has a session of its own.
     */
    private final GameSession session = new GameSession();
    private final AppUtils feedback = new AppUtils();
    /**
     * Milliseconds between time-bar ticks: timeLimit * 10, so the 99 ticks of a full bar take
     * about timeLimit seconds. For example, a limit of 30 gives 300 ms ticks, ending after 29.7 s;
     * with no limit it is 0.
     */
    private final int tickInterval;

    private Handler uiHandler;
    private boolean vibrateOn;
    private Question currentQuestion;
    /**
     * False between an answer and the next question and after pause; pressDigit and the timeout
     * tick do nothing while it is false.
     */
    private volatile boolean roundActive;
    /**
     * Number of open answer dialogs. nextQuestion waits while it is above zero, and
     * showAnswerDialog opens at most one.
     */
    private volatile int pendingDialogs;
    /**
     * Sign chosen with the negative key. It is kept apart from the typed digits and passed to
     * checkAnswer separately.
     */
    private boolean negative;
    /**
     * Index of the last filled slot in typedDigits, from -1 to 5.
     */
    private byte lastDigitIndex;
    private String[] typedDigits;
    private Timer timer;

    private TextView num1View, num2View, questionView, opView;
    private EditText answerInput;
    private NumberProgressBar timeBar;
    private View negativeView;
    private ImageView resultIcon;
    private Drawable rightDrawable, wrongDrawable;
    private final Runnable nextQuestionTask;
    private final Runnable timeoutTick;
    private AlertDialog.Builder answerDialog;

    public Quiz() {
        tickInterval = session.timeLimit > 0 ? (session.timeLimit * 10) : 0;
        // Read only once, so a change made in the launcher applies from the next quiz on.
        vibrateOn = Preferences.isVibrationOn();
        nextQuestionTask = new Runnable() {
            @Override
            public void run() {
                nextQuestion();
            }
        };

        // With no time limit there is no runnable, and startTimer never posts one.
        timeoutTick = (session.timeLimit <= 0) ? null : new Runnable() {
            @Override
            public void run() {

                if (!roundActive) return;

                // Each tick removes one point from the bar, which starts at 99 for every question.
                timeBar.setProgress(timeBar.getProgress() - 1);

                // At zero the question times out. Otherwise the tick reposts itself only while no
                // answer has been recorded.
                if (timeBar.getProgress() == 0) {
                    onTimeUp();
                } else if (currentQuestion.userAnswer == null) {
                    uiHandler.postDelayed(timeoutTick, tickInterval);
                }
            }
        };
    }

    public void np0(View v) {
        pressDigit(0);
    }

    public void np1(View v) {
        pressDigit(1);
    }

    public void np2(View v) {
        pressDigit(2);
    }

    public void np3(View v) {
        pressDigit(3);
    }

    public void np4(View v) {
        pressDigit(4);
    }

    public void np5(View v) {
        pressDigit(5);
    }

    public void np6(View v) {
        pressDigit(6);
    }

    public void np7(View v) {
        pressDigit(7);
    }

    public void np8(View v) {
        pressDigit(8);
    }

    public void np9(View v) {
        pressDigit(9);
    }

    public void npbs(View v) {
        pressDigit(-1);
    }

    public void toggleNegative(View v) {
        // Only the sign and its marker change; the digits stay, and nextQuestion clears the sign.
        negative = !negative;
        negativeView.setVisibility(negative ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Marks the session finished with true, where the normal end passes false, then opens
        // results if anything was answered.
        session.finish(true);
        finishRound();
    }

    private void submitAnswer(final String answer) {
        roundActive = false; // block input until the next question
        stopTimer();

        // A right answer shows the tick and moves on after 350 ms with no dialog. A wrong one
        // waits until the dialog is dismissed.
        if (currentQuestion.checkAnswer(answer, negative)) {
            resultIcon.setImageDrawable(rightDrawable);
            resultIcon.setVisibility(View.VISIBLE);
            uiHandler.postDelayed(nextQuestionTask, 350);
        } else {
            resultIcon.setImageDrawable(wrongDrawable);
            resultIcon.setVisibility(View.VISIBLE);
            showAnswerDialog("Incorrect!");
        }
    }

    private void finishRound() {
        // Results open only when at least one question was answered. The pause that follows
        // startActivity finishes this activity in either case.
        if (session.answeredCount > 0) {
            startActivity(new Intent(this, Results.class));
        } else {
            finish();
        }
    }

    /**
     * Synchronized and guarded by pendingDialogs, so it does nothing while an answer dialog is
     * open; the dismiss handler calls it again.
     */
    private synchronized void nextQuestion() {
        if (pendingDialogs > 0) return;

        currentQuestion = session.nextQuestion();

        // A null question means the session has none left.
        if (currentQuestion == null) {
            session.finish(false);
            finishRound();
            return;
        }

        // Up to 6 digits; a lastDigitIndex of -1 means empty.
        typedDigits = new String[6];
        lastDigitIndex = -1;

        // The answer field, sign marker and result icon are reset, so nothing from the last
        // question remains on screen.
        answerInput.setText(null);

        negativeView.setVisibility(View.INVISIBLE);
        resultIcon.setVisibility(View.INVISIBLE);
        negative = false;

        // Negative operands are shown in brackets, for example -3 as (-3), so the sign reads apart
        // from the operator.
        num1View.setText(currentQuestion.operand1 < 0 ? ("(" + currentQuestion.operand1 + ")") : currentQuestion.operand1 + "");
        num2View.setText(currentQuestion.operand2 < 0 ? ("(" + currentQuestion.operand2 + ")") : currentQuestion.operand2 + "");
        opView.setText(currentQuestion.operator);

        // Shows 4 / 10 when the session has a question cap, and just 4 when maxQuestions is zero
        // or less.
        questionView.setText(currentQuestion.number + (currentQuestion.maxQuestions > 0 ? " / " + currentQuestion.maxQuestions : ""));

        // Input is enabled only after the screen is filled in, and then the clocks start.
        roundActive = true;
        startTimer();
    }

    private void pressDigit(final int digit) {

        if (!roundActive) return;

        // Ignores a digit when all six slots are full, and a backspace when none are.
        if ((lastDigitIndex >= 5 && digit >= 0) || (lastDigitIndex < 0 && digit < 0))
            return;

        if (digit < 0) {
            typedDigits[lastDigitIndex] = null;
            lastDigitIndex--;
        } else {
            lastDigitIndex++;
            typedDigits[lastDigitIndex] = digit + "";
        }

        // The field is rebuilt from the slots up to the first empty one, rather than edited in
        // place.
        answerInput.setText(null);
        for (String typedDigit : typedDigits) {
            if (typedDigit == null) break;
            answerInput.append(typedDigit);
        }

        // Auto-submit: with digitCount 2, typing 4 and then 2 leaves lastDigitIndex at 1, and 1 +
        // 1 >= 2 submits "42".
        if ((lastDigitIndex + 1) >= currentQuestion.digitCount)
            submitAnswer(answerInput.getText().toString());
    }

    private void showAnswerDialog(final String title) {
        // Vibrates even when a dialog is already open; in that case no second dialog appears.
        if (vibrateOn) feedback.vibrate(250);

        if (pendingDialogs < 1) {
            pendingDialogs++;
            answerDialog.setTitle(title);
            answerDialog.setMessage("The correct answer is " + currentQuestion.answer + ".");
            answerDialog.create().show();
        }
    }

    private void startTimer() {
        timer = new Timer();
        // Counts timeTaken in tenths of a second on the Timer's own thread, starting at once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                if (currentQuestion != null)
                    currentQuestion.timeTaken++;
            }
        }, 0, 100);

        if (session.timeLimit > 0) {
            // The bar is refilled for each question, and the first tick comes one interval later.
            timeBar.setProgress(99);
            uiHandler.postDelayed(timeoutTick, tickInterval);
        }
    }

    private void stopTimer() {
        // Cancelling the counter freezes timeTaken at the answer or the timeout.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        // A tick still waiting would run on into the next question as a second chain.
        uiHandler.removeCallbacks(timeoutTick);
    }

    private void onTimeUp() {
        roundActive = false;
        stopTimer();

        // A timed-out question records exactly the limit, for example 300 tenths for a 30-second
        // limit, rather than the counted value.
        if (currentQuestion != null)
            currentQuestion.timeTaken = session.timeLimit * 10;

        resultIcon.setImageDrawable(wrongDrawable);
        resultIcon.setVisibility(View.VISIBLE);
        showAnswerDialog("Time's up!");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz);

        // Rewarded ads are held back while the quiz runs, and onDestroy lifts this.
        AdManager.RewardedAdManager.setSuppressed(true);

        uiHandler = new Handler();

        num1View = findViewById(R.id.txt_num1);
        num2View = findViewById(R.id.txt_num2);
        questionView = findViewById(R.id.cQ);
        opView = findViewById(R.id.txt_op);
        answerInput = findViewById(R.id.txt_answer);
        timeBar = findViewById(R.id.time);
        negativeView = findViewById(R.id.negative);
        resultIcon = findViewById(R.id.result);

        rightDrawable = getResources().getDrawable(R.drawable.ic_right);
        wrongDrawable = getResources().getDrawable(R.drawable.ic_wrong);

        // number pad type 4 is the calculator layout
        if (Preferences.getNumberPad() == 4) {
            // The layout holds both row sets, and the pair for the other pad type is hidden.
            findViewById(R.id.np_line_1_pho).setVisibility(View.GONE);
            findViewById(R.id.np_line_3_pho).setVisibility(View.GONE);
        } else {
            findViewById(R.id.np_line_1_cal).setVisibility(View.GONE);
            findViewById(R.id.np_line_3_cal).setVisibility(View.GONE);
        }

        // The sign key is shown only when Preferences.isNegative() is true.
        findViewById(R.id.npnp).setVisibility(Preferences.isNegative() ? View.VISIBLE : View.INVISIBLE);

        // A long press on backspace clears all digits at once but keeps the sign.
        findViewById(R.id.npbs).setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                answerInput.setText(null);
                typedDigits = new String[6];
                lastDigitIndex = -1;
                return true;
            }
        });

        // One builder is reused for every answer dialog; only the title and message change.
        answerDialog = new AlertDialog.Builder(this);

        answerDialog.setPositiveButton("OKAY", null);
        // Any dismissal, through OKAY or otherwise, frees the dialog slot and loads the next
        // question.
        answerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                pendingDialogs--;
                nextQuestion();
            }
        });

        nextQuestion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        AdManager.RewardedAdManager.setSuppressed(false);
    }

    @Override
    protected void onPause() {
        // Input is blocked before teardown, so no key press acts while the activity closes.
        roundActive = false;

        super.onPause();
        stopTimer();
        // The round ends here, so a next question still waiting after a right answer is dropped.
        uiHandler.removeCallbacks(nextQuestionTask);
        // Leaving the screen ends the round, and the activity is not kept to resume.
        finish();
    }
}
