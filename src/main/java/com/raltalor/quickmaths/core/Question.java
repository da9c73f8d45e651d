package com.raltalor.quickmaths.core;

/**
 * This object holds the information for a single question.
 */

public class Question
{
    public int operand1;

    public String operator;

    public int operand2;

    public int answer;

    public Integer userAnswer;

    public boolean correct;

    public long timeTaken;

    // the number of the question on the current session
    public int number;

    // number of digits in the answer, without the sign
    public int digitCount;

    // max number of questions to be answered in this session
    public int maxQuestions;

    public String timeTakenText;

    /**
     * Validates answer for this question.
     */
    public boolean checkAnswer(String answer, boolean shouldBeNegative)
    {
        boolean valid = false;

        // Null or empty input counts as 0, and the sign comes from the flag: "12" with
        // shouldBeNegative gives -12. Non-numeric text throws NumberFormatException.
        this.userAnswer = Integer.valueOf((answer != null && answer.length() > 0
                ? Integer.parseInt(answer) : 0 ) * (shouldBeNegative ? -1 : 1 ));

        if(userAnswer.intValue() == this.answer)
        {
            valid = true;
        }

        this.correct = valid;

        return valid;
    }
}
