/*
 * Drives whole tests through the Test menu, the dispatchers DiagnosticTest, ProficiencyTest and
 * CourseTest, the quizzes, Explanation, ResumeOrNewTest, EndOfTestStatus and OverallProgress,
 * following each started intent. A dispatcher is opened with the id of the question just asked. It
 * then starts the next quiz, or the end screen once the stored count reaches the total. Several
 * tests set scores directly through Globals.stateMachine to reach a state without answering every
 * question.
 */
package com.galrerix.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrerix.grammar.quiz.QuizChooseAnswer3;
import com.galrerix.grammar.quiz.QuizChooseCorrectSentence4;
import com.galrerix.grammar.quiz.QuizFillInTheBlanks9;
import com.galrerix.grammar.quiz.QuizIdentifyPartOfSpeech6;
import com.galrerix.grammar.quiz.QuizMultipleChoice1;
import com.galrerix.grammar.quiz.QuizSelectPartOfSpeech2;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.QuestionPojo;
import com.galrerix.grammar.test.CourseTest;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.Explanation;
import com.galrerix.grammar.test.ProficiencyTest;
import com.galrerix.grammar.test.TopicWiseTest;

import org.junit.Test;

/**
 * The tests: whole tests, the resume prompt, topic-wise tests, explanations, results and progress.
 */
public class TestJobsTest extends AppTestBase {

    /**
     * The menu class is written out in full because Test here means the JUnit annotation that is
     * imported.
     */
    private com.galrerix.grammar.Test testMenu() throws Exception {
        Home home = startApp();
        click(home, R.id.test);
        return next(home);
    }

    private static String startedClass(Activity from) {
        return started(from).getComponent().getClassName();
    }

    @Test
    public void diagnosticTestAsksUnplayedQuestionsAndEndsAt25() throws Exception {
        com.galrerix.grammar.Test menu = testMenu();
        click(menu, R.id.diagnosticTest);
        DiagnosticTest dispatcher = next(menu);
        // A fresh diagnostic test starts with the identify quiz, with a total of 25 and TestType
        // 0.
        QuizIdentifyPartOfSpeech6 first = next(dispatcher);
        assertEquals(25, first.getIntent().getIntExtra("TotalQuesitons", -1));
        assertEquals(0, first.getIntent().getIntExtra("TestType", -1));

        // The quiz hands back the question it asked: it is marked played and the next one comes.
        dispatcher = open(new Intent(first, DiagnosticTest.class).putExtra("CurrentTestQuesitonId", 1));
        assertEquals(QuizSelectPartOfSpeech2.class.getName(), startedClass(dispatcher));

        // Twenty-five stored answers reach the total, so handing back row 4 ends the test instead
        // of asking more.
        for (int answered = 0; answered < 25; answered++) {
            Globals.stateMachine.incrementDiagnosticWrong();
        }
        dispatcher = open(new Intent(first, DiagnosticTest.class).putExtra("CurrentTestQuesitonId", 4));
        Intent end = started(dispatcher);
        assertEquals(EndOfTestStatus.class.getName(), end.getComponent().getClassName());
        assertEquals(0, end.getIntExtra("TestType", -1));
    }

    /** Taps the first answer of the quiz on screen; an identify quiz gets one for each sub-question. */
    private static void answer(Activity quiz) {
        if (quiz instanceof QuizIdentifyPartOfSpeech6) {
            // Taps noun and then nextSlide for every sub-question, so the last nextSlide leaves
            // the question.
            for (int sub = 0; sub <= Globals.IDENTIFY_TABLE_TOTAL_SUBQUESTIONS[3]; sub++) {
                click(quiz, R.id.noun);
                click(quiz, R.id.nextSlide);
            }
        } else if (quiz instanceof QuizSelectPartOfSpeech2) {
            // Finds the first word slot with a click listener, since only those slots take an
            // answer.
            int n = 1;
            while (!word(quiz, n).hasOnClickListeners()) {
                n++;
            }
            word(quiz, n).performClick();
        } else if (quiz instanceof QuizChooseAnswer3 || quiz instanceof QuizFillInTheBlanks9) {
            click(quiz, R.id.choiceA);
        } else {
            click(quiz, R.id.choice1);
        }
        // Lets the delay run so the quiz starts its next screen before next() follows it.
        idle();
    }

    /** Runs the test that the button starts, answering every question, and returns its end screen. */
    private static EndOfTestStatus runTest(Activity list, int button) {
        click(list, button);
        Activity screen = next(list);
        int asked = 0;
        // Follows screens until the end screen: Explanation is tapped to go on, dispatchers pass
        // straight through, and every other screen is a quiz that gets answered and counted.
        while (!(screen instanceof EndOfTestStatus)) {
            if (screen instanceof Explanation) {
                click(screen, R.id.parent);
            } else if (!(screen instanceof DiagnosticTest || screen instanceof ProficiencyTest || screen instanceof CourseTest)) {
                answer(screen);
                asked++;
            }
            screen = next(screen);
        }
        // The end screen's total must match the number of quizzes actually answered.
        assertEquals("Total:" + asked, text(screen, R.id.total));
        return (EndOfTestStatus) screen;
    }

    @Test
    public void twoWholeTestsOfEachKindThenATopicTestRunToTheirEnds() throws Exception {
        com.galrerix.grammar.Test menu = testMenu();
        // Two diagnostic tests, then two proficiency tests, each running to 25, then a third of
        // each kind.
        int[] tests = {R.id.diagnosticTest, R.id.diagnosticTest, R.id.proficiencyTest, R.id.proficiencyTest,
                R.id.diagnosticTest, R.id.proficiencyTest};
        for (int t = 0; t < tests.length; t++) {
            EndOfTestStatus end = runTest(menu, tests[t]);
            // A third test of a kind runs out of questions and ends early.
            if (t < 4) {
                assertEquals("Total:25", text(end, R.id.total));
            }
            click(end, R.id.newTest);
            menu = next(end);
        }
        click(menu, R.id.topicWiseTest);
        TopicWiseTest topics = next(menu);
        click(topics, R.id.basicgrammar);
        // Runs the nouns topic test from the basic grammar list.
        runTest(next(topics), R.id.nouns);
    }

    @Test
    public void proficiencyTestRunsOverItsOwnQuestionsAndEndsAt25() throws Exception {
        com.galrerix.grammar.Test menu = testMenu();
        click(menu, R.id.proficiencyTest);
        ProficiencyTest dispatcher = next(menu);
        Activity first = next(dispatcher);
        // The proficiency test starts with a choose-answer quiz and TestType 1.
        assertEquals(QuizChooseAnswer3.class, first.getClass());
        assertEquals(1, first.getIntent().getIntExtra("TestType", -1));

        for (int answered = 0; answered < 25; answered++) {
            Globals.stateMachine.incrementProficiencyCorrect();
        }
        // With 25 stored right answers, handing back row 50 ends the test, showing 25 right out of
        // 25.
        dispatcher = open(new Intent(first, ProficiencyTest.class).putExtra("CurrentTestQuesitonId", 50));
        EndOfTestStatus end = next(dispatcher);
        assertEquals("Correct:25", text(end, R.id.correct));
        assertEquals("Total:25", text(end, R.id.total));
    }

    @Test
    public void partDoneTestAsksToResumeOrStartNew() throws Exception {
        com.galrerix.grammar.Test menu = testMenu();
        Globals.stateMachine.incrementDiagnosticCorrect();
        Globals.stateMachine.incrementDiagnosticWrong();
        click(menu, R.id.diagnosticTest);
        DiagnosticTest dispatcher = next(menu);
        ResumeOrNewTest prompt = next(dispatcher);
        // One right and one wrong answer leave 25 − 2 = 23 questions.
        assertEquals("Remaining:23", text(prompt, R.id.remaining));

        click(prompt, R.id.resumeTest);
        dispatcher = next(prompt);
        // Resuming keeps the stored scores: 1 right is still counted when the identify quiz
        // starts.
        assertTrue(dispatcher.getIntent().getBooleanExtra("ResumeDiagnosticTest", false));
        assertEquals(QuizIdentifyPartOfSpeech6.class.getName(), startedClass(dispatcher));
        assertEquals(1, Globals.stateMachine.getDiagnosticTestCorrect());

        click(prompt, R.id.newTest);
        assertTrue(started(prompt).getBooleanExtra("NewDiagnosticTest", false));
        // A new test clears both diagnostic counts, so their sum is 0.
        assertEquals(0, Globals.stateMachine.getDiagnosticTestCorrect() + Globals.stateMachine.getDiagnosticTestWrong());
        click(prompt, R.id.back);
        assertEquals(com.galrerix.grammar.Test.class.getName(), startedClass(prompt));
    }

    @Test
    public void topicTestAsksEveryQuestionOfTheCourseAndEndsOnItsOwnScores() throws Exception {
        com.galrerix.grammar.Test menu = testMenu();
        // This diagnostic score must not appear on the topic test's end screen, which shows only
        // the topic test's own counts.
        Globals.stateMachine.incrementDiagnosticCorrect();
        click(menu, R.id.topicWiseTest);
        TopicWiseTest topics = next(menu);
        click(topics, R.id.punctuation);
        Punctuation list = next(topics);
        click(list, R.id.commas);
        CourseTest dispatcher = next(list);

        QuizChooseAnswer3 first = next(dispatcher);
        // The commas course has 3 questions.
        assertEquals(3, first.getIntent().getIntExtra("TotalQuesitons", -1));
        click(first, R.id.choiceB);
        idle();
        Explanation explanation = next(first);
        assertTrue(explanation.getIntent().getBooleanExtra("IsAnswerCorrect", false));
        click(explanation, R.id.parent);
        dispatcher = next(explanation);
        QuizChooseCorrectSentence4 second = next(dispatcher);
        click(second, R.id.choice1);
        idle();
        explanation = next(second);
        click(explanation, R.id.parent);
        dispatcher = next(explanation);
        // A right multiple-choice answer goes straight on to the dispatcher without Explanation.
        QuizMultipleChoice1 third = next(dispatcher);
        click(third, R.id.choice1);
        idle();
        dispatcher = next(third);

        EndOfTestStatus end = next(dispatcher);
        // The first and third answers were right and the second was wrong: 2 + 1 = 3.
        assertEquals("Correct:2", text(end, R.id.correct));
        assertEquals("Wrong:1", text(end, R.id.wrong));
        assertEquals("Total:3", text(end, R.id.total));

        // With every question of the course played, the next topic test ends at once.
        Globals.topicWiseTest.open();
        // Marks every remaining commas question played, so the next topic test finds none to ask.
        for (QuestionPojo q; (q = Globals.topicWiseTest.getNextTest(Globals.COMMAS)) != null; ) {
            Globals.topicWiseTest.setTestAsPlayed(q.refId, q.questionType);
        }
        Globals.topicWiseTest.close();
        click(list, R.id.commas);
        dispatcher = next(list);
        // With no question left, the dispatcher goes straight to an end screen showing a total of
        // 0.
        assertEquals("Total:0", text(next(dispatcher), R.id.total));
    }

    @Test
    public void explanationShowsTheAnswerAndGoesOnWithTheTest() throws Exception {
        Activity menu = testMenu();
        Intent wrong = new Intent(menu, Explanation.class).putExtra("IsAnswerCorrect", false)
                .putExtra("Title", "Correct Answer is").putExtra("Answer", "The <b>dog<//b> barked")
                .putExtra("Explaination", "You selected 'barked'").putExtra("TestType", 2).putExtra("TestTopic", 1)
                .putExtra("CurrentTestQuesitonId", 26).putExtra("currentCourse", 13).putExtra("TotalQuesitons", 2)
                .putExtra("WrongAnswers", 1);
        Explanation explanation = open(wrong);
        TextView title = explanation.findViewById(R.id.title);
        assertEquals("Correct Answer is", title.getText().toString());
        // A wrong answer colours the title with wrongTitleColor; the markup in the answer is not
        // shown as text.
        assertEquals(explanation.getColor(R.color.wrongTitleColor), title.getCurrentTextColor());
        assertEquals("The dog barked", text(explanation, R.id.answer));

        click(explanation, R.id.parent);
        Intent goOn = started(explanation);
        // TestType 2 goes on to CourseTest, carrying the question id, the course and the wrong
        // count.
        assertEquals(CourseTest.class.getName(), goOn.getComponent().getClassName());
        assertEquals(26, goOn.getIntExtra("CurrentTestQuesitonId", -1));
        assertEquals(13, goOn.getIntExtra("currentCourse", -1));
        assertEquals(1, goOn.getIntExtra("WrongAnswers", -1));

        click(explanation, R.id.back);
        Intent back = started(explanation);
        // Back returns to the Punctuation list in test mode.
        assertEquals(Punctuation.class.getName(), back.getComponent().getClassName());
        assertTrue(back.getBooleanExtra("TestLaunched", false));

        explanation = open(wrong.putExtra("IsAnswerCorrect", true));
        // A right answer colours the title with correctColor instead.
        assertEquals(explanation.getColor(R.color.correctColor), ((TextView) explanation.findViewById(R.id.title)).getCurrentTextColor());
    }

    @Test
    public void endOfTestShowsTheScoresAndStartsANewTest() throws Exception {
        Activity menu = testMenu();
        Globals.stateMachine.incrementDiagnosticCorrect();
        Globals.stateMachine.incrementDiagnosticWrong();
        Globals.stateMachine.incrementDiagnosticWrong();
        // 1 right and 2 wrong give a total of 3, and the date played is filled in.
        EndOfTestStatus end = open(new Intent(menu, EndOfTestStatus.class).putExtra("TestType", 0));
        assertEquals("Correct:1", text(end, R.id.correct));
        assertEquals("Wrong:2", text(end, R.id.wrong));
        assertEquals("Total:3", text(end, R.id.total));
        assertFalse(text(end, R.id.playedOn).isEmpty());

        click(end, R.id.back);
        assertEquals(com.galrerix.grammar.Test.class.getName(), startedClass(end));
        click(end, R.id.newTest);
        // A new test from the end screen sets NewDiagnosticTest and clears the stored diagnostic
        // wrongs.
        assertTrue(started(end).getBooleanExtra("NewDiagnosticTest", false));
        assertEquals(0, Globals.stateMachine.getDiagnosticTestWrong());
    }

    @Test
    public void overallProgressLabelsEachBarWithItsOwnCategory() throws Exception {
        Home home = startApp();
        Globals.stateMachine.incrementCorrect(Globals.NOUNS);
        Globals.stateMachine.incrementWrong(Globals.COMMAS);
        Globals.stateMachine.incrementCorrect(Globals.ITALICS);
        Globals.stateMachine.incrementWrong(Globals.ITALICS);
        click(home, R.id.progress);
        OverallProgress progress = next(home);

        LinearLayout bars = progress.findViewById(R.id.graphRoot);
        // One bar for each of the three categories with answers, in the order Commas, Italics,
        // Nouns.
        assertEquals(3, bars.getChildCount());
        String[] topics = {"Commas", "Italics", "Nouns"};
        // Commas is 0 of 1, Italics 1 of 2 and Nouns 1 of 1, which pick the red cut, orange cut
        // and full green bar images.
        String[] shares = {"0 % Correct", "50 % Correct", "100 % Correct"};
        int[] images = {R.drawable.red_horizontal_bar_block_cut_ipad_hd, R.drawable.orange_horizontal_bar_block_cut_ipad_hd,
                R.drawable.green_horizontal_bar_block_ipad_hd};
        for (int bar = 0; bar < 3; bar++) {
            assertEquals(topics[bar], ((TextView) bars.getChildAt(bar).findViewById(R.id.topic)).getText().toString());
            assertEquals(shares[bar], ((TextView) bars.getChildAt(bar).findViewById(R.id.percentage)).getText().toString());
            ImageView correctBar = bars.getChildAt(bar).findViewById(R.id.correctBar);
            assertEquals(images[bar], shadowOf(correctBar.getDrawable()).getCreatedFromResId());
        }
        // The Italics bar also shows its right count out of its total answers.
        assertEquals("(1 out of 2)", ((TextView) bars.getChildAt(1).findViewById(R.id.xOfY)).getText().toString());
    }
}
