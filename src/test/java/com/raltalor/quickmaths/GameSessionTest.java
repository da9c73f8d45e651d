/*
 * Tests of GameSession, Question and AppUtils without any screen: how questions follow the level,
 * enabled operations and the negative setting, how the count ends a round, what finish keeps and
 * totals, how the native ad pool grows with the round, how checkAnswer reads an entry and its
 * sign, and how times are split for display. Settings go through Preferences before each new
 * GameSession is built, and reset clears the static session first.
 */
package com.raltalor.quickmaths;

import static com.raltalor.quickmaths.AppDriver.*;
import static org.junit.Assert.*;

import com.raltalor.quickmaths.core.AppUtils;
import com.raltalor.quickmaths.core.GameSession;
import com.raltalor.quickmaths.core.Preferences;
import com.raltalor.quickmaths.core.Question;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameSessionTest
{
    @Before
    public void clean() throws Exception
    {
        reset();
    }

    @Test
    public void questionsFollowLevelOperationsAndSigns()
    {
        // Exclusive operand limits for levels 1, 2 and 3.
        int[] limits = {10, 100, 1000};
        for(int level = 1; level <= 3; level++)
        {
            Preferences.setLevel(level);
            Preferences.saveSettings(true, true, true, true, 0, 0, false);
            GameSession session = new GameSession();
            int highest = 0;
            for(int n = 0; n < 120; n++)
            {
                Question q = session.nextQuestion();
                assertTrue(q.operand1 >= 0 && q.operand1 < limits[level - 1]);
                assertTrue(q.operand2 >= 0 && q.operand2 < limits[level - 1]);
                // With negatives off no answer may be below zero; the message shows the operator
                // and answer.
                assertTrue(q.operator + q.answer, q.answer >= 0);
                highest = Math.max(highest, q.operand1);
            }
            // Over 120 questions the largest first operand must reach half the limit, so the
            // level's whole range is used.
            assertTrue(highest >= limits[level - 1] / 2);
        }

        // Division only, with negatives on.
        Preferences.saveSettings(false, false, false, true, 0, 0, true);
        GameSession session = new GameSession();
        boolean negative = false;
        for(int n = 0; n < 80; n++)
        {
            Question q = session.nextQuestion();
            assertEquals("/", q.operator);
            // Division is always exact: operand1 equals answer times operand2.
            assertEquals(q.operand1, q.answer * q.operand2);
            // digitCount ignores the sign, so an answer of -12 has 2 digits.
            assertEquals((Math.abs(q.answer) + "").length(), q.digitCount);
            negative |= q.answer < 0;
        }
        assertTrue(negative);
    }

    @Test
    public void countEndsTheRoundUnlessZero()
    {
        Preferences.saveSettings(true, false, false, false, 3, 0, false);
        GameSession session = new GameSession();
        for(int n = 1; n <= 3; n++)
        {
            // Question numbers run from 1 up to the count, and the next call gives null.
            assertEquals(n, session.nextQuestion().number);
        }
        assertNull(session.nextQuestion());

        // A count of 0 means no limit: 100 questions are all non-null.
        Preferences.saveSettings(true, false, false, false, 0, 0, false);
        session = new GameSession();
        for(int n = 0; n < 100; n++)
        {
            assertNotNull(session.nextQuestion());
        }
    }

    @Test
    public void finishDiscardsEmptyRoundsAndTotalsTheRest()
    {
        Preferences.saveSettings(true, false, false, false, 0, 0, false);
        // A round with no questions asked leaves no session.
        new GameSession().finish(false);
        assertFalse(GameSession.hasInstance());

        GameSession session = new GameSession();
        session.nextQuestion();
        // A round with one question asked but not answered is discarded too.
        session.finish(true);
        assertFalse(GameSession.hasInstance());

        // Three asked, two answered: the unanswered third is dropped from questions, times add to
        // 10 + 21 = 31, and the average is 31 / 2 = 15 by integer division.
        session = new GameSession();
        Question right = session.nextQuestion(), wrong = session.nextQuestion();
        session.nextQuestion();
        right.checkAnswer(right.answer + "", false);
        right.timeTaken = 10;
        wrong.checkAnswer(wrong.answer + 1 + "", false);
        wrong.timeTaken = 21;
        session.finish(true);
        assertTrue(GameSession.hasInstance());
        assertEquals(2, session.answeredCount);
        assertEquals(2, session.questions.size());
        assertEquals(1, session.correctCount);
        assertEquals(1, session.wrongCount);
        assertEquals(31, session.totalTime);
        assertEquals(15, session.averageTime);
    }

    @Test
    public void adPoolGrowsWithTheRoundAndIsNoneWithAReward() throws Exception
    {
        // Pairs of round length and expected ad count: 9 gives 1, 10 gives 2, 15 gives 3.
        int[][] sizes = {{9, 1}, {10, 2}, {15, 3}};
        for(int[] size : sizes)
        {
            assertEquals(size[1], ((Object[])field(round(size[0], 0).getAdPool(), "ads")).length);
        }
        grantReward();
        assertNull(round(15, 0).getAdPool());
    }

    @Test
    public void checkAnswerReadsEntryAndSign()
    {
        Question q = new Question();
        q.answer = -12;
        // The second argument applies the sign: "12" with true is read as -12, which matches; with
        // false it is 12 and marks the question wrong.
        assertTrue(q.checkAnswer("12", true));
        assertEquals(-12, q.userAnswer.intValue());
        assertFalse(q.checkAnswer("12", false));
        assertFalse(q.correct);
        q.answer = 0;
        // Both an empty entry and null are read as 0.
        assertTrue(q.checkAnswer("", false));
        assertTrue(q.checkAnswer(null, true));
    }

    @Test
    public void formatTimePartsSplitsTenths()
    {
        AppUtils utils = new AppUtils();
        // The value is in tenths of a second: 37234 is 1 h 2 min 3.4 s; true pads the first three
        // parts to two digits, and zero parts become null except the tenths, so 45 gives null,
        // null, "04", "5" and 36000 gives "01", null, null, "0".
        assertArrayEquals(new String[] {"01", "02", "03", "4"}, utils.formatTimeParts(37234, true));
        assertArrayEquals(new String[] {"1", "2", "3", "4"}, utils.formatTimeParts(37234, false));
        assertArrayEquals(new String[] {null, null, "04", "5"}, utils.formatTimeParts(45, true));
        assertArrayEquals(new String[] {"01", null, null, "0"}, utils.formatTimeParts(36000, true));
        assertArrayEquals(new String[] {null, null, null, "0"}, utils.formatTimeParts(0, false));
    }
}
