/*
 * Models one quiz run and keeps the latest run in a static slot that screens reach through
 * getInstance. The constructor copies the settings from Preferences, releases the previous run's
 * native ads and registers itself. nextQuestion then generates questions one at a time and counts
 * each one generated in answeredCount. Callers mark each Question's correctness and time before
 * calling finish. finish either discards the run or totals its results, then starts a native ad
 * pool unless a reward is active. After finish, random is null, so nextQuestion can no longer be
 * called.
 */
package com.raltalor.quickmaths.core;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * Represents the current game session.
 */

public class GameSession
{
    /**
     * The session most recently constructed. finish sets it to null when a run is discarded.
     */
    private static GameSession current;

    private AdManager.NativeAdPool nativeAdPool;

    public final int difficulty;

    public final int maxQuestions;
    
    public final byte[] operators;

    public final int timeLimit;

    public final boolean negativeNumbers;

    /**
     * Counts questions generated by nextQuestion, not answers checked. finish may lower it by one.
     */
    public int answeredCount;

    public int correctCount;

    public int wrongCount;

    public long averageTime;

    public long totalTime;

    public long duration;

    public String startTimeText, endTimeText;

    public final ArrayList<Question> questions = new ArrayList<Question>();

    private Random random = new Random();

    private Date startDate;

    public GameSession()
    {
        /**
         * Make sure the current session is completely finished before starting a new one.
         */
        if(current != null && current.nativeAdPool != null)
        {
            // The old session's ads are destroyed before this one replaces it in the static slot.
            current.nativeAdPool.destroy();
        }

        // Registered before the fields are filled, so getInstance returns this object from here
        // on.
        current = this;

        this.difficulty = Preferences.getLevel();

        this.negativeNumbers = Preferences.isNegative();

        this.maxQuestions = Preferences.getCount();

        this.timeLimit = Preferences.getTime();

        // Operator codes are indexes into Preferences.getOperatorsEnabled: 0 add, 1 subtract, 2
        // multiply, 3 divide.
        byte operatorCount = 0;
        boolean[] enabledOperators = Preferences.getOperatorsEnabled();

        for(boolean on : enabledOperators)
        {
            if(on == true)
            {
                operatorCount += 1;
            }
        }

        this.operators = new byte[operatorCount];

        // Filled from the end. Example: enabled {true, false, true, false} gives a count of 2, and
        // writing starts at slot 1, so operators becomes {2, 0}. nextQuestion needs at least one
        // entry here.
        operatorCount -= 1;

        for(byte b = 0; b < enabledOperators.length; b++)
        {
            if(enabledOperators[b] == true)
            {
                this.operators[operatorCount] = b;

                operatorCount -= 1;
            }
        }

        this.startDate = new Date();

        this.startTimeText = (new SimpleDateFormat("dd MMM, HH:mm:ss", Locale.ENGLISH)).format(startDate);
    }

    /**
     * Returns the current running instance of this game session;
     */
    public static GameSession getInstance()
    {
        return current;
    }

    /**
     * Returns whether a game session currently exists.
     */
    public static boolean hasInstance()
    {
        return current != null;
    }

    /**
     * Finishes up the current session. Session is considered ended when there are no more questions to go through.
     */
    public void finish(boolean timeOver)
    {
        // A run with no questions is dropped. So is a timed-out run with only one, because that
        // last question is removed below as late.
        if(this.answeredCount <= 0 || (timeOver == true && this.answeredCount <= 1) )
        {
            // discard the session
            this.answeredCount = 0;
            current = null;
        }
        else
        {
            // Duration is kept in tenths of a second: for example, 83,450 ms divided by 100 gives
            // 834.
            Date endDate = new Date();

            // (value / 1000) * 10
            this.duration = (endDate.getTime() - startDate.getTime()) / 100;

            this.endTimeText = (new SimpleDateFormat("dd MMM, HH:mm:ss", Locale.ENGLISH)).format(endDate);

            // On timeout, the last generated question and its count are removed before the totals,
            // so late answers do not count.
            if(timeOver == true && questions.size() > 0)
            {
                // remove last question as it was answered after the time was over
                this.questions.remove(--answeredCount);
            }

            // Every remaining question counts as either correct or wrong, so correctCount plus
            // wrongCount equals the list size.
            for(Question q : this.questions)
            {
                if(q.correct == true)
                {
                    this.correctCount += 1;
                }
                else
                {
                    this.wrongCount += 1;
                }

                this.totalTime += q.timeTaken;
            }

            if(answeredCount > 0)
            {
                // Integer division. The guard covers the case where removing the late question
                // left zero.
                this.averageTime = totalTime / answeredCount;
            }

            // no subsequent call is allowed
            startDate = null;
            random = null;

            if(AdManager.isRewardActive())
            {
                // no ads for rewarded users until their subscription expires for now
                return;
            }

            // The pool size grows with the run length: 15 or more questions give 3 ads, 10 to 14
            // give 2, and fewer give 1.
            int poolSize = 1;
            // get a pool of native ads to load for the user
            if(GameSession.getInstance().questions.size() >= 15)
            {
                poolSize = 3;
            }
            else if(GameSession.getInstance().questions.size() >= 10)
            {
                poolSize = 2;
            }

            this.nativeAdPool = new AdManager.NativeAdPool(poolSize);
        }
    }

    public AdManager.NativeAdPool getAdPool()
    {
        // Checked on each call, so ads disappear as soon as a reward becomes active.
        return AdManager.isRewardActive() ? null : this.nativeAdPool;
    }

    /**
     * Generate a random problem and returns the generated question.
     */
    public Question nextQuestion()
    {
        // all questions of this session were already generated
        if( (this.maxQuestions > 0) && (this.answeredCount >= this.maxQuestions) )
        {
            // A maxQuestions of 0, the stored default, skips this check and so gives no question
            // limit.
            return null;
        }

        Question question = new Question();

        // Question numbers start at 1, because the count is raised before it is used.
        question.number = ++this.answeredCount;

        question.maxQuestions = this.maxQuestions;

        // Operands are drawn from 0 to limit minus 1. Difficulty 3 gives 0 to 999, 2 gives 0 to
        // 99, and any other level gives 0 to 9.
        int limit = this.difficulty == 3 ? 1000
                : (this.difficulty == 2 ? 100 : 10);

        // Each enabled operator has an equal chance.
        byte generatedOperator = this.operators[this.random.nextInt(this.operators.length)];

        switch(generatedOperator)
        {
            case 0: {
                // addition
                question.operator = "+";

                question.operand1 = this.random.nextInt(limit) * (this.negativeNumbers
                        && this.random.nextBoolean() ? -1 : 1);
                question.operand2 = this.random.nextInt(limit) * (this.negativeNumbers == true
                        && this.random.nextBoolean() ? -1 : 1);
                question.answer = question.operand1 + question.operand2;
                break;
            }
            case 1: {
                // subtraction
                question.operator = "-";

                // Without negatives, operand2 is drawn from 0 to operand1, so the answer is never
                // below 0. For example, operand1 7 allows operand2 from 0 to 7.
                question.operand1 = this.random.nextInt(limit);
                question.operand2 = this.random.nextInt(!this.negativeNumbers ? question.operand1 + 1
                        : limit) * (this.negativeNumbers && this.random.
                        nextBoolean() ? -1 : 1);
                question.operand1 *= this.negativeNumbers && this.random.nextBoolean() ? -1 : 1;
                question.answer = question.operand1 - question.operand2;
                break;
            }
            case 2: {
                // multiplication
                question.operator = "x";

                question.operand1 = this.random.nextInt(limit) * (this.negativeNumbers
                        && this.random.nextBoolean() ? -1 : 1);
                question.operand2 = this.random.nextInt(limit) * (this.negativeNumbers
                        && this.random.nextBoolean() ? -1 : 1);
                question.answer = question.operand1 * question.operand2;
                break;
            }
            case 3: {
                // division
                question.operator = "/";

                // operand2 = divisor
                do
                {
                    // Operand1 is redrawn until it is positive, giving 1 to limit minus 1. This
                    // keeps it usable as a bound below.
                    question.operand1 = this.random.nextInt(limit);
                    System.out.println("n1: " + question.operand1);
                }
                while(question.operand1 <= 0);
                // The divisor starts between 1 and operand1.
                while((question.operand2 = this.random.nextInt(question.operand1 + 1)) <= 0)
                {}

                // reduce the divisor until it divides operand1 evenly
                while(question.operand1 % question.operand2 != 0)
                {
                    // Both values are positive here, so the divisor drops by one each step and
                    // stops at 1 at the latest. Example: 12 and 5 gives 5, then 4, which divides
                    // 12, so the answer is 3.
                    question.operand2 -= Integer.signum(question.operand2);
                }

                // apply the negative number option
                question.operand1 *= this.negativeNumbers && this.random.nextBoolean() ? -1 : 1;
                question.operand2 *= this.negativeNumbers && this.random.nextBoolean() ? -1 : 1;

                // Signs are applied only after the exact divisor is found, so this division always
                // has no remainder.
                question.answer = question.operand1 / question.operand2;
            }
        }

        // no need of sign
        question.digitCount = question.answer < 0 ? (question.answer + "").length() - 1
                : (question.answer + "").length();

        // Kept for the totals in finish. The digit count above ignores a minus sign, so -42 counts
        // 2 digits.
        this.questions.add(question);

        // Every eighth generated question requests a garbage collection.
        if((this.answeredCount % 8) == 0)
        {
            System.gc();
        }

        return question;
    }
}
