/*
 * Robolectric tests that open each quiz screen with the extras a diagnostic test or a Course slide
 * passes, tap answers, and check the marks, the stored scores in Globals.stateMachine and the
 * screen started afterwards. quiz() and lesson() build those intents. The assert helpers chain:
 * assertExplained calls handOff, which first proves nothing has started, then lets the delay run
 * with idle() and returns the started intent. quiz() reuses one app start for every quiz in a test
 * method, so the scores of earlier quizzes in the same method carry into later checks.
 */
package com.galrerix.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.TextView;

import com.galrerix.grammar.quiz.QuizChooseAnswer3;
import com.galrerix.grammar.quiz.QuizChooseCorrectSentence4;
import com.galrerix.grammar.quiz.QuizChooseTheWord5;
import com.galrerix.grammar.quiz.QuizFillInTheBlanks9;
import com.galrerix.grammar.quiz.QuizIdentifyPartOfSpeech6;
import com.galrerix.grammar.quiz.QuizMultipleChoice1;
import com.galrerix.grammar.quiz.QuizSelectPartOfSpeech2;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.Explanation;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

/**
 * Each quiz type grades a right and a wrong tap in a diagnostic test: it marks the choices, counts
 * the answer and hands on to the next screen. The questions are the tMaster rows of assets/grammar.sql.
 */
public class QuizGradingTest extends AppTestBase {

    /**
     * The app start that quiz() opens its quizzes from; it is created on the first quiz() call and
     * kept for the rest of the test method, while lesson() and some tests replace it.
     */
    private Home home;

    /** Opens a quiz as DiagnosticTest does, for tMaster row ref (question id, category, type). */
    private Activity quiz(Class<?> type, int ref, int questionId, int category, String partOfSpeech, int quizType)
            throws InterruptedException {
        // Only the first quiz of a test method starts the app. Later ones reuse it, so a second
        // quiz in the same method sees the first one's score, which is why the wrong half of each
        // test expects totals of 1 right and 1 wrong.
        if (home == null) {
            home = startApp();
        }
        Intent i = new Intent(home, type);
        i.putExtra("questionID", questionId);
        i.putExtra("categoryType", category);
        i.putExtra("partOfSpeech", partOfSpeech);
        i.putExtra("TestLaunched", true);
        // TestType 0 is the diagnostic test, the same value TestJobsTest reads from the first quiz
        // that DiagnosticTest starts.
        i.putExtra("TestType", 0);
        // Both counts start at zero, so after one answer the intent handed on carries exactly 1
        // and 0, or 0 and 1, as assertExplained expects.
        i.putExtra("CorrectAnswers", 0);
        i.putExtra("WrongAnswers", 0);
        i.putExtra("TotalQuesitons", 25);
        // ref is the tMaster row id; the quiz hands it back as CurrentTestQuesitonId so the
        // dispatcher can mark that row played, as multipleChoiceGradesATapAndGoesOnOrExplains
        // checks.
        i.putExtra("CurrentTestQuesitonId", ref);
        i.putExtra("CurrentTestQuesitonType", quizType);
        return open(i);
    }

    /** Opens a quiz as a Course slide does, in lesson mode. */
    private Activity lesson(Class<?> type, int questionId, int category, int course, int totalSlides)
            throws InterruptedException {
        // Unlike quiz(), every lesson() call starts the app anew and makes that Home the current
        // one.
        home = startApp();
        Intent i = new Intent(home, type);
        i.putExtra("questionID", questionId);
        i.putExtra("categoryType", category);
        i.putExtra("currentCourse", course);
        i.putExtra("totalSlides", totalSlides);
        // The lesson starts at its first sub-question.
        i.putExtra("subQuestion", 0);
        // TestLaunched false puts the quiz in lesson mode, so it hands back to Course rather than
        // to a test dispatcher.
        i.putExtra("TestLaunched", false);
        return open(i);
    }

    /**
     * True only for VISIBLE; both INVISIBLE and GONE count as hidden. The id must be on the quiz's
     * layout, since a missing view makes the call throw.
     */
    private static boolean shown(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Compares the colour resource with the view's current text colour; the id must name a
     * TextView or the cast fails.
     */
    private static void assertColour(int colour, Activity a, int id) {
        assertEquals(a.getResources().getColor(colour), ((TextView) a.findViewById(id)).getCurrentTextColor());
    }

    /** The stored totals after the answers so far, all in the quiz's category. */
    private static void assertScores(int category, int right, int wrong) {
        // One answer must raise both the diagnostic total and the category total. Every quiz
        // within a test method uses the same category, so the two pairs stay equal.
        assertEquals(right, Globals.stateMachine.getDiagnosticTestCorrect());
        assertEquals(wrong, Globals.stateMachine.getDiagnosticTestWrong());
        assertEquals(right, Globals.stateMachine.getCorrectForCategory(category));
        assertEquals(wrong, Globals.stateMachine.getWrongForCategory(category));
    }

    /** The screen the quiz starts once its delay has run out; it starts nothing before. */
    private static Intent handOff(Activity quiz) {
        // Checking before idle() proves the hand-off waits for the delay rather than starting at
        // the tap.
        assertNull(shadowOf(quiz).peekNextStartedActivity());
        idle();
        return started(quiz);
    }

    private static void assertOpens(Class<?> screen, Intent intent) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
    }

    /** The quiz opened Explanation for its one answer, with the right answer and explanation. */
    private static void assertExplained(Activity quiz, boolean right, String answer, String explanation) {
        Intent i = handOff(quiz);
        assertOpens(Explanation.class, i);
        // The default is the opposite of the expected value, so a missing extra fails the check
        // instead of passing by default.
        assertEquals(right, i.getBooleanExtra("IsAnswerCorrect", !right));
        // The -1 defaults make a missing count fail. Exactly one of the two counts is 1, because
        // the quiz was opened with both counts at zero.
        assertEquals(right ? 1 : 0, i.getIntExtra("CorrectAnswers", -1));
        assertEquals(right ? 0 : 1, i.getIntExtra("WrongAnswers", -1));
        assertEquals(answer, i.getStringExtra("Answer"));
        assertEquals(explanation, i.getStringExtra("Explaination"));
    }

    /**
     * A right tap goes straight on to DiagnosticTest, while a wrong one goes to Explanation. The
     * wrong tap also shows the tick on the right choice and keeps that choice's correct colour.
     */
    @Test
    public void multipleChoiceGradesATapAndGoesOnOrExplains() throws Exception {
        // Question 4 (Prepositions, 8): cat / hid / under, the third is right.
        Activity right = quiz(QuizMultipleChoice1.class, 16, 4, 8, "Prepositions", 1);
        click(right, R.id.choice3);
        assertColour(R.color.correctColor, right, R.id.choice3);
        assertTrue(shown(right, R.id.choice3tick) && !shown(right, R.id.choice1wrong));
        assertScores(8, 1, 0);
        Intent next = handOff(right);
        assertOpens(DiagnosticTest.class, next);
        assertEquals(1, next.getIntExtra("CorrectAnswers", -1));
        // The row id comes back unchanged, so DiagnosticTest can mark row 16 played.
        assertEquals(16, next.getIntExtra("CurrentTestQuesitonId", -1));

        Activity wrong = quiz(QuizMultipleChoice1.class, 16, 4, 8, "Prepositions", 1);
        click(wrong, R.id.choice1);
        assertTrue(shown(wrong, R.id.choice1wrong) && shown(wrong, R.id.choice3tick) && !shown(wrong, R.id.choice3wrong));
        assertColour(R.color.correctColor, wrong, R.id.choice3);
        assertScores(8, 1, 1);
        assertExplained(wrong, false, "The word <b>under<//b> is a preposition: it shows where the cat hid.",
                "You selected 'cat'");
    }

    @Test
    public void multipleChoiceInALessonReturnsToCourseAndMovesTheSlideOn() throws Exception {
        // Course 3, category 3, 17 slides, question 2.
        Activity lesson = lesson(QuizMultipleChoice1.class, 2, 3, 3, 17); // Pronouns (3): I / me, the first is right
        click(lesson, R.id.choice1);
        assertColour(R.color.correctColor, lesson, R.id.choice1);
        // The tap moves the lesson to slide 2 and counts one visited page, while the test scores
        // stay at zero, so lesson answers are not scored.
        assertEquals(2, Globals.learnTutorialsCurrentSlide);
        assertEquals(1, Globals.totalVisitedPages);
        assertScores(3, 0, 0);
        Intent course = handOff(lesson);
        // The intent back to Course carries the course and category, so the lesson reopens where
        // it was.
        assertOpens(Course.class, course);
        assertEquals(3, course.getIntExtra("currentCourse", -1));
        assertEquals(3, course.getIntExtra("categoryType", -1));
    }

    @Test
    public void selectPartOfSpeechColoursTheTappedWordAndExplains() throws Exception {
        // Question 5 (Adverbs, 7): "The baby slept peacefully in her crib.", the adverb is word 4.
        String explanation = "<i>Peacefully</i> is an adverb: it tells how the baby slept. "
                + "<i>Baby</i> is a noun and <i>slept</i> is a verb.";
        // Unlike multiple choice, this quiz opens Explanation after a right answer too, with
        // IsAnswerCorrect true.
        Activity right = quiz(QuizSelectPartOfSpeech2.class, 14, 5, 7, "Adverbs", 2);
        click(right, R.id.word4);
        assertColour(R.color.correctColor, right, R.id.word4);
        assertScores(7, 1, 0);
        assertExplained(right, true, "peacefully", explanation);

        Activity wrong = quiz(QuizSelectPartOfSpeech2.class, 14, 5, 7, "Adverbs", 2);
        click(wrong, R.id.word2);
        // A wrong tap colours the tapped word wrong and also colours the right word, so the user
        // sees both.
        assertColour(R.color.wrongColor, wrong, R.id.word2);
        assertColour(R.color.correctColor, wrong, R.id.word4);
        assertScores(7, 1, 1);
        assertExplained(wrong, false, "peacefully", explanation);
    }

    /**
     * Native graphics make TextView lay out text with real glyph widths, so getLineCount reflects
     * how the words would wrap on a device.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void selectPartOfSpeechShowsEveryShippedWordWholeOnANarrowScreen() throws Exception {
        home = startApp();
        // Walks question ids from 1 up to the first id for which the reader finds no row, so a gap
        // in the ids ends the walk there.
        for (int question = 1; isShipped(question); question++) {
            // Only the words of the question matter here, so the ref, category and part of speech
            // are left empty.
            Activity quiz = quiz(QuizSelectPartOfSpeech2.class, 0, question, 0, "", 2);
            // Robolectric's screen is 320 dp wide, as narrow as phones come.
            DisplayMetrics screen = quiz.getResources().getDisplayMetrics();
            View root = quiz.getWindow().getDecorView();
            // The window is measured and laid out at the screen size by hand, so each word's line
            // count reflects that width before any check.
            root.measure(MeasureSpec.makeMeasureSpec(screen.widthPixels, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(screen.heightPixels, MeasureSpec.EXACTLY));
            root.layout(0, 0, screen.widthPixels, screen.heightPixels);
            // Checks word slots 1 to 25 and skips hidden ones. A visible word that wraps onto a
            // second line fails, and the message names the question and the word.
            for (int n = 1; n <= 25; n++) {
                TextView shown = word(quiz, n);
                if (shown.getVisibility() == View.VISIBLE) {
                    assertEquals("question " + question + ": " + shown.getText(), 1, shown.getLineCount());
                }
            }
        }
    }

    /**
     * Opens the reader, looks up the question, and closes the reader again on each call, so the
     * walk leaves no reader open.
     */
    private static boolean isShipped(int selectPartOfSpeechQuestion) {
        Globals.quizSelectPartOfSpeech.open();
        boolean shipped = Globals.quizSelectPartOfSpeech.getGrammarForId(selectPartOfSpeechQuestion) != null;
        Globals.quizSelectPartOfSpeech.close();
        return shipped;
    }

    @Test
    public void chooseAnswerMarksTheChoicesAndExplains() throws Exception {
        // Question 4 (Conjunctions, 9): the first sentence is right.
        String answer = "She was tired, so she went to bed early.";
        String explanation = "<i>So</i> shows a result: she went to bed early because she was tired. "
                + "<i>Or</i> offers a choice, which makes no sense here.";
        // Row 18 of tMaster, question type 3. Like select part of speech, both answers end in
        // Explanation.
        Activity right = quiz(QuizChooseAnswer3.class, 18, 4, 9, "Conjunctions", 3);
        click(right, R.id.choiceA);
        assertColour(R.color.correctColor, right, R.id.choiceA);
        assertTrue(shown(right, R.id.choiceAtick) && !shown(right, R.id.choiceAwrong));
        assertScores(9, 1, 0);
        assertExplained(right, true, answer, explanation);

        Activity wrong = quiz(QuizChooseAnswer3.class, 18, 4, 9, "Conjunctions", 3);
        click(wrong, R.id.choiceB);
        assertTrue(shown(wrong, R.id.choiceBwrong) && shown(wrong, R.id.choiceAtick));
        assertScores(9, 1, 1);
        assertExplained(wrong, false, answer, explanation);
    }

    @Test
    public void chooseCorrectSentenceMarksTheChoicesAndExplains() throws Exception {
        // Question 1 (Determiners, 6): the first sentence is right.
        String answer = "'I bought an umbrella yesterday.' is the correct sentence.";
        String explanation = "<i>Umbrella</i> begins with a vowel sound, so it takes the determiner <i>an</i>.";
        // Row 12, type 4. A wrong tap marks choice 2 wrong and ticks choice 1 without marking it
        // wrong.
        Activity right = quiz(QuizChooseCorrectSentence4.class, 12, 1, 6, "Determiners", 4);
        click(right, R.id.choice1);
        assertColour(R.color.correctColor, right, R.id.choice1);
        assertTrue(shown(right, R.id.choice1tick) && !shown(right, R.id.choice2wrong));
        assertScores(6, 1, 0);
        assertExplained(right, true, answer, explanation);

        Activity wrong = quiz(QuizChooseCorrectSentence4.class, 12, 1, 6, "Determiners", 4);
        click(wrong, R.id.choice2);
        assertTrue(shown(wrong, R.id.choice2wrong) && shown(wrong, R.id.choice1tick) && !shown(wrong, R.id.choice1wrong));
        assertScores(6, 1, 1);
        assertExplained(wrong, false, answer, explanation);
    }

    @Test
    public void chooseTheWordMarksTheChoicesAndExplains() throws Exception {
        // Question 1 (Verbs, 4): go / went / gone, the second is right.
        String answer = "'went' is the correct word.";
        String explanation = "<i>Yesterday</i> shows past time, so the sentence needs the past tense <i>went</i>.";
        // Row 8, type 5, with the same marking pattern: the tapped wrong choice is crossed and the
        // right one is ticked.
        Activity right = quiz(QuizChooseTheWord5.class, 8, 1, 4, "Verbs", 5);
        click(right, R.id.choice2);
        assertColour(R.color.correctColor, right, R.id.choice2);
        assertTrue(shown(right, R.id.choice2tick) && !shown(right, R.id.choice1wrong));
        assertScores(4, 1, 0);
        assertExplained(right, true, answer, explanation);

        Activity wrong = quiz(QuizChooseTheWord5.class, 8, 1, 4, "Verbs", 5);
        click(wrong, R.id.choice1);
        assertTrue(shown(wrong, R.id.choice1wrong) && shown(wrong, R.id.choice2tick) && !shown(wrong, R.id.choice2wrong));
        assertScores(4, 1, 1);
        assertExplained(wrong, false, answer, explanation);
    }

    /**
     * Answers sub-questions 0..5 of question 4, the last with lastTaps, and moves past the end. Only
     * leaving the question counts it, so the scores stay as they were (right, wrong) until then.
     */
    private Activity walkIdentify(int right, int wrong, int... lastTaps) throws InterruptedException {
        // Row 1, question 4, category 1, type 6: the same row that RulesTest reads from the
        // question-type table.
        Activity quiz = quiz(QuizIdentifyPartOfSpeech6.class, 1, 4, 1, "Parts of Speech", 6);
        // The right part of speech for each of sub-questions 0 to 5, in order.
        int[] answers = {R.id.verb, R.id.adjective, R.id.adverb, R.id.preposition, R.id.conjunction, R.id.pronoun};
        for (int sub = 0; sub < answers.length; sub++) {
            // Every sub-question but the last gets one right tap; the last gets the caller's taps.
            int[] taps = sub < answers.length - 1 ? new int[] {answers[sub]} : lastTaps;
            for (int tap : taps) {
                click(quiz, tap);
            }
            assertColour(R.color.correctColor, quiz, answers[sub]);
            // Only the first tap is checked for the wrong colour; a second tap leaves that mark as
            // it is.
            if (taps[0] != answers[sub]) {
                assertColour(R.color.wrongColor, quiz, taps[0]);
            }
            // Scores are unchanged while the question is still being answered; only the nextSlide
            // tap after the last sub-question counts it.
            assertScores(1, right, wrong);
            // After sub-question 5 this tap leaves the question, which grades it and starts the
            // hand-off.
            click(quiz, R.id.nextSlide);
        }
        return quiz;
    }

    @Test
    public void identifyPartOfSpeechGradesTheQuestionWhenItsSubQuestionsEnd() throws Exception {
        String answer = "'pronoun' is the correct part of speech.";
        String explanation = "They is a pronoun: it stands in place of the names of the people who visited.";
        // The three walks share one app start, so each begins from the previous totals. Right ends
        // at 1 and 0, wrong then ends at 1 and 1, and changed ends at 1 and 2.
        Activity right = walkIdentify(0, 0, R.id.pronoun);
        assertScores(1, 1, 0);
        assertExplained(right, true, answer, explanation);

        Activity wrong = walkIdentify(1, 0, R.id.noun);
        assertScores(1, 1, 1);
        assertExplained(wrong, false, answer, explanation);

        // In a test the first pick stands: the right one, tapped after it was shown, counts nothing.
        Activity changed = walkIdentify(1, 1, R.id.noun, R.id.pronoun);
        assertScores(1, 1, 2);
        assertExplained(changed, false, answer, explanation);
    }

    @Test
    public void fillInTheBlanksMarksTheChoicesAndExplains() throws Exception {
        // Question 2 of tQuestionsType3 (Adjectives, 5): beautiful / beautifully, the first is right.
        String explanation = "<i>Beautiful</i> is an adjective, so it can describe the noun <i>dress</i>. "
                + "<i>Beautifully</i> is an adverb.";
        // Row 56, question 2 of tQuestionsType3, type 9. Even a right tap marks the other choice
        // wrong, which the choiceBwrong check expects.
        Activity right = quiz(QuizFillInTheBlanks9.class, 56, 2, 5, "Adjectives", 9);
        click(right, R.id.choiceA);
        assertColour(R.color.correctColor, right, R.id.choiceA);
        assertTrue(shown(right, R.id.choiceAtick) && shown(right, R.id.choiceBwrong));
        assertScores(5, 1, 0);
        assertExplained(right, true, "beautiful", explanation);

        Activity wrong = quiz(QuizFillInTheBlanks9.class, 56, 2, 5, "Adjectives", 9);
        click(wrong, R.id.choiceB);
        assertTrue(shown(wrong, R.id.choiceBwrong) && shown(wrong, R.id.choiceAtick));
        assertScores(5, 1, 1);
        assertExplained(wrong, false, "beautiful", explanation);
    }

    /**
     * Taps each view in turn that a finger still can (a disabled view takes no tap), the first a
     * wrong answer, and checks that the quiz hands that one answer on.
     */
    private static void tapInTurn(Activity quiz, int... ids) {
        for (int id : ids) {
            // Calls performClick on the view directly, so the enabled check decides whether the
            // tap happens at all.
            View view = quiz.findViewById(id);
            if (view.isEnabled()) {
                view.performClick();
            }
        }
        idle();
        // The intent taken here is the first answer's; the default of true makes a missing extra
        // fail.
        assertTrue(!started(quiz).getBooleanExtra("IsAnswerCorrect", true));
        // Nothing further was queued, so none of the later taps started a second screen.
        assertNull(shadowOf(quiz).peekNextStartedActivity());
    }

    @Test
    public void aTestQuestionCountsOnlyItsFirstAnswer() throws Exception {
        // Each quiz is answered wrong first and then tapped on the right choice, its layout, its
        // tick and its marks. The fill-in quiz also repeats the wrong tap.
        tapInTurn(quiz(QuizChooseAnswer3.class, 18, 4, 9, "Conjunctions", 3), R.id.choiceB,
                R.id.choiceALayout, R.id.choiceBLayout, R.id.choiceA, R.id.choiceAtick);
        tapInTurn(quiz(QuizChooseCorrectSentence4.class, 12, 1, 6, "Determiners", 4), R.id.choice2,
                R.id.choice1Layout, R.id.choice2Layout, R.id.choice1tick, R.id.choice1wrong, R.id.choice1);
        tapInTurn(quiz(QuizFillInTheBlanks9.class, 56, 2, 5, "Adjectives", 9), R.id.choiceB, R.id.choiceB, R.id.choiceA);
        // The three first answers were all wrong and the later right taps counted nothing, giving
        // 0 right and 3 wrong.
        assertEquals(0, Globals.stateMachine.getDiagnosticTestCorrect());
        assertEquals(3, Globals.stateMachine.getDiagnosticTestWrong());
    }

    @Test
    public void backAfterAnAnswerLeavesTheQuizForGood() throws Exception {
        // Each quiz type, in a test and in a lesson, is answered and left before its delay runs out.
        Object[][] quizzes = {{QuizMultipleChoice1.class, 4, 8, R.id.choice3},
                {QuizSelectPartOfSpeech2.class, 5, 7, R.id.word4}, {QuizChooseAnswer3.class, 4, 9, R.id.choiceA},
                {QuizChooseCorrectSentence4.class, 1, 6, R.id.choice1}, {QuizChooseTheWord5.class, 1, 4, R.id.choice2},
                {QuizFillInTheBlanks9.class, 2, 5, R.id.choiceA}};
        for (Object[] q : quizzes) {
            Class<?> type = (Class<?>) q[0];
            int question = (Integer) q[1], category = (Integer) q[2];
            // The test-mode quiz is opened with ref 0 and quiz type 0; the lesson with course 1
            // and 10 slides.
            for (Activity quiz : new Activity[] {quiz(type, 0, question, category, "", 0),
                    lesson(type, question, category, 1, 10)}) {
                click(quiz, (Integer) q[3]);
                click(quiz, R.id.back);
                // Takes off the queue the screen that back opened, so the check after idle() sees
                // only what the answer's delay would start.
                started(quiz);
                idle();
                // Nothing started after the delay ran, so leaving the quiz stopped its pending
                // hand-off.
                assertNull(type.getSimpleName(), shadowOf(quiz).peekNextStartedActivity());
            }
        }
    }
}
