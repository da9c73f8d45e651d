/*
 * Robolectric tests of Quiz played through its on-screen number pad. play saves the settings
 * before the activity is built, so Quiz reads them at setup; tap finds each key by its label, the
 * main looper is advanced to run the app's delayed steps such as the 350 ms move to the next
 * question and the time bar ticks, and the current question is read from GameSession's static
 * instance to know its answer. Results follow from the dialog, the result icon, the vibrator and
 * the session totals.
 */
package com.raltalor.quickmaths;

import static com.raltalor.quickmaths.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;
import android.widget.ImageView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.raltalor.quickmaths.controller.Quiz;
import com.raltalor.quickmaths.controller.Results;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Preferences;
import com.raltalor.quickmaths.core.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class QuizTest
{
    private ActivityController<Quiz> controller;
    private Quiz quiz;

    @Before
    public void clean() throws Exception
    {
        reset();
    }

    private void play(int count, int time, boolean negative)
    {
        // Addition only; count, time limit and negatives come from the arguments.
        Preferences.saveSettings(true, false, false, false, count, time, negative);
        controller = Robolectric.buildActivity(Quiz.class).setup();
        quiz = controller.get();
    }

    private Question current()
    {
        // The question on screen is the last one the session generated.
        java.util.List<Question> questions = GameSession.getInstance().questions;
        return questions.get(questions.size() - 1);
    }

    private int resultIcon()
    {
        ImageView result = quiz.findViewById(R.id.result);
        // 0 when the result icon is not shown.
        return result.getVisibility() == View.VISIBLE ? shadowOf(result.getDrawable()).getCreatedFromResId() : 0;
    }

    /** Types a number on the pad, one key at a time. */
    private void type(String digits)
    {
        for(char digit : digits.toCharArray())
        {
            // Each character is tapped by its label, so the pad must show a key with that text.
            tap(quiz, digit + "");
        }
    }

    private String wrong(Question q)
    {
        String right = Math.abs(q.answer) + "";
        // Same digit count as the right answer but every digit 9, or 8 when it starts with 9, so
        // it always differs: 93 gives 88 and 12 gives 99.
        return right.replaceAll(".", right.startsWith("9") ? "8" : "9");
    }

    @Test
    public void roundOfTwoOneRightOneWrongEndsInResults()
    {
        play(2, 0, false);
        Question q = current();
        assertEquals(q.operand1 + "", text(quiz, R.id.txt_num1));
        assertEquals("+", text(quiz, R.id.txt_op));
        assertEquals(q.operand2 + "", text(quiz, R.id.txt_num2));
        // With a count set, the counter shows the number out of the count.
        assertEquals("1 / 2", text(quiz, R.id.cQ));

        type(q.answer + "");
        assertEquals(R.drawable.ic_right, resultIcon());
        // The next question appears after 350 ms.
        advance(350);
        assertEquals("2 / 2", text(quiz, R.id.cQ));

        q = current();
        type(wrong(q));
        assertEquals(R.drawable.ic_wrong, resultIcon());
        assertEquals("Incorrect!\nThe correct answer is " + q.answer + ".\nOKAY\n", dialogTexts());
        // A wrong answer vibrates for 250 ms.
        assertEquals(250, shadowOf((Vibrator)app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        dialog().dismiss();
        idle();

        // Dismissing the last question's dialog starts Results.
        Results results = open(Results.class);
        assertEquals("2", text(results, R.id.res_totalQuestions));
        assertEquals("1", text(results, R.id.res_correct));
        // One wrong of two is shown as 50%.
        assertEquals("1 (50%)", text(results, R.id.res_incorrect));
    }

    @Test
    public void padEditsCapsAndIgnoresKeysBetweenQuestions()
    {
        play(0, 0, false);
        // With count 0 the counter shows only the question number.
        assertEquals("1", text(quiz, R.id.cQ));
        // Negatives are off, so the negative key is hidden; Del on an empty entry leaves it empty.
        assertEquals(View.INVISIBLE, quiz.findViewById(R.id.npnp).getVisibility());
        tap(quiz, "Del");
        assertEquals("", text(quiz, R.id.txt_answer));

        // A large digit count makes room, yet the entry still stops at six digits: the seventh key
        // is ignored.
        current().digitCount = 9;
        type("1234567");
        assertEquals("123456", text(quiz, R.id.txt_answer));
        tap(quiz, "Del");
        assertEquals("12345", text(quiz, R.id.txt_answer));
        // A long press on backspace clears the whole entry and records no answer.
        quiz.findViewById(R.id.npbs).performLongClick();
        assertEquals("", text(quiz, R.id.txt_answer));
        assertNull(current().userAnswer);

        // Restores the real digit count so typing the answer completes it and it is judged.
        current().digitCount = (current().answer + "").length();
        type(current().answer + "");
        assertTrue(current().correct);
        String answered = text(quiz, R.id.txt_answer);
        // A key pressed after the answer, before the next question, leaves the entry unchanged.
        tap(quiz, "1");
        assertEquals(answered, text(quiz, R.id.txt_answer));
        advance(350);
        assertEquals("2", text(quiz, R.id.cQ));
        assertEquals("", text(quiz, R.id.txt_answer));

        // Back ends the round early, without its unanswered question.
        quiz.onBackPressed();
        assertEquals(1, GameSession.getInstance().answeredCount);
        assertEquals(1, GameSession.getInstance().questions.size());
        open(Results.class);
    }

    @Test
    public void negativeKeyMarksTheAnswerNegative()
    {
        play(0, 0, true);
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.npnp).getVisibility());
        // Answers each non-negative question correctly until one with a negative answer comes up.
        while(current().answer >= 0)
        {
            type(Math.abs(current().answer) + "");
            if(dialog() != null)
            {
                dialog().dismiss();
            }
            advance(350);
        }
        // The minus key, before the digits, shows the negative marker and makes the typed digits a
        // negative answer.
        tap(quiz, "-");
        assertEquals(View.VISIBLE, quiz.findViewById(R.id.negative).getVisibility());
        type(-current().answer + "");
        assertTrue(current().correct);
        assertEquals(R.drawable.ic_right, resultIcon());
    }

    @Test
    public void timeBarRunsDownToTimesUp()
    {
        // One-second limit: the bar loses 50 in 500 ms and reaches 0 by 1500 ms, when the time's
        // up dialog shows.
        play(0, 1, false);
        NumberProgressBar bar = quiz.findViewById(R.id.time);
        int start = bar.getProgress();
        advance(500);
        assertEquals(start - 50, bar.getProgress());
        assertNull(dialog());
        advance(1000);
        assertEquals(0, bar.getProgress());
        assertTrue(dialogTexts(), dialogTexts().startsWith("Time's up!\nThe correct answer is "));
        // The timed-out question records 10 as its time taken.
        assertEquals(10, current().timeTaken);
        assertEquals(R.drawable.ic_wrong, resultIcon());
        dialog().dismiss();
        idle();
        assertEquals("2", text(quiz, R.id.cQ));
        // The next question starts the bar near full again.
        assertTrue(bar.getProgress() > 90);
    }

    @Test
    public void pendingTasksEndWithTheirQuestionOrScreen()
    {
        // 600 ms ticks: the first question's tick must not run on into the second.
        play(0, 60, false);
        NumberProgressBar bar = quiz.findViewById(R.id.time);
        type(current().answer + "");
        advance(350);
        advance(650);
        // After 1000 ms in all, the bar shows 98 on the second question.
        assertEquals(98, bar.getProgress());

        // Leaving right after an answer asks for no next question.
        type(current().answer + "");
        controller.pause();
        advance(350);
        // The counter stays at 2 and the session holds two answers, as no third question was
        // asked.
        assertEquals("2", text(quiz, R.id.cQ));
        assertEquals(2, GameSession.getInstance().answeredCount);
    }
}
