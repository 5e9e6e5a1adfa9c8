/*
 * Tests on the stored state in Globals.stateMachine and on the content readers in Globals, each
 * run after startApp(). Each reader is opened before it is queried and closed afterwards.
 * newProcess() followed by startApp() acts as a new start of the app. The tests use it to show
 * which stored settings and database contents survive a restart and which a rebuild clears.
 */
package com.galrerix.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.galrerix.grammar.db.DBHelper;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.StateControl;
import com.galrerix.grammar.support.pojo.QuestionPojo;

import org.junit.Test;

/**
 * The rules that the jobs rest on: the stored scores, bookmarks and settings, and the content
 * database's readers, rebuilds and played flags.
 */
public class RulesTest extends AppTestBase {

    @Test
    public void scoresCountEachCategoryOnceAndResetsClearOnlyTheirOwn() throws Exception {
        startApp();
        StateControl state = Globals.stateMachine;
        // NOUNS gets 1 right and 2 wrong, and DASHES gets 1 wrong. That gives 2 topics with any
        // answer, 1 right overall and 3 wrong overall.
        state.incrementCorrect(Globals.NOUNS);
        state.incrementWrong(Globals.NOUNS);
        state.incrementWrong(Globals.NOUNS);
        state.incrementWrong(Globals.DASHES);
        assertEquals(1, state.getCorrectForCategory(Globals.NOUNS));
        assertEquals(2, state.getWrongForCategory(Globals.NOUNS));
        assertEquals(2, state.getTotalTopics());
        assertEquals(1, state.getOverallCorrect());
        assertEquals(3, state.getOverallWrong());

        state.incrementDiagnosticCorrect();
        state.incrementProficiencyWrong();
        state.incrementProficiencyWrong();
        // This reset clears only the diagnostic scores, so the 2 proficiency wrongs remain.
        state.resetDiagnosticScores();
        assertEquals(0, state.getDiagnosticTestCorrect());
        assertEquals(2, state.getProficiencyTestWrong());
        // Clearing proficiency leaves the category scores alone, so NOUNS still has 1 right.
        state.resetProficiencyScores();
        assertEquals(0, state.getProficiencyTestWrong());
        assertEquals(1, state.getCorrectForCategory(Globals.NOUNS));

        state.putLearnBookmark(14, 1);
        state.setGameSoundsOff();
        // Clears every category and the topic count, but keeps bookmarks and the sound setting.
        state.resetAllScores();
        assertEquals(0, state.getWrongForCategory(Globals.NOUNS));
        assertEquals(0, state.getTotalTopics());
        assertEquals(14, state.getLearnBookmark(1));
        assertFalse(state.isGameSoundsOn());
    }

    @Test
    public void bookmarksDefaultToTheFirstCourseAndKeepEachModeApart() throws Exception {
        startApp();
        StateControl state = Globals.stateMachine;
        // With nothing stored, the bookmark for mode 0 is course 1.
        assertEquals(1, state.getLearnBookmark(0));
        // init only writes when nothing is stored, so the second call with 12 leaves 11.
        state.initLearnBookmark(11, 1);
        state.initLearnBookmark(12, 1);
        assertEquals(11, state.getLearnBookmark(1));
        // put always overwrites, so 13 replaces 11; the later initTestBookmark leaves the put test
        // bookmark of 20. Learn and test bookmarks are kept apart.
        state.putLearnBookmark(13, 1);
        state.putTestBookmark(20, 1);
        state.initTestBookmark(11, 1);
        assertEquals(13, state.getLearnBookmark(1));
        assertEquals(20, state.getTestBookmark(1));
    }

    @Test
    public void soundsDefaultOnOnlyUntilTheUserChooses() throws Exception {
        startApp();
        // Sounds are on by default; once switched off, the choice survives a new process.
        assertTrue(Globals.stateMachine.isGameSoundsOn());
        Globals.stateMachine.setGameSoundsOff();
        newProcess();
        startApp();
        assertFalse(Globals.stateMachine.isGameSoundsOn());
    }

    /**
     * Returns the next unplayed diagnostic question, opening and closing the reader around the
     * call.
     */
    private static QuestionPojo nextDiagnostic() {
        Globals.diagnosticTest.open();
        QuestionPojo question = Globals.diagnosticTest.getNextTest();
        Globals.diagnosticTest.close();
        return question;
    }

    @Test
    public void databaseIsBuiltOncePerVersionAndARebuildResetsPlayedFlags() throws Exception {
        Home home = startApp();
        // The first question is row 1. Once row 1 is marked played, the next unplayed one is row
        // 4.
        assertEquals(1, nextDiagnostic().refId);
        Globals.diagnosticTest.open();
        Globals.diagnosticTest.setTestAsPlayed(1);
        Globals.diagnosticTest.close();
        assertEquals(4, nextDiagnostic().refId);

        // The next start of the same version keeps the database.
        newProcess();
        home = startApp();
        assertEquals(4, nextDiagnostic().refId);

        // Passing true forces a rebuild, which clears the played flags, so row 1 comes first
        // again.
        DBHelper.createDatabaseIfNotExists(home, true);
        assertEquals(1, nextDiagnostic().refId);

        // An update (another stored version) builds it anew on the next start.
        Globals.diagnosticTest.open();
        Globals.diagnosticTest.setTestAsPlayed(1);
        Globals.diagnosticTest.close();
        // commit() writes at once, so the other version is stored before the new process reads it
        // and rebuilds the database.
        home.getSharedPreferences("config.xml", Context.MODE_PRIVATE).edit().putString("appVersion", "0.9").commit();
        newProcess();
        startApp();
        assertEquals(1, nextDiagnostic().refId);
    }

    @Test
    public void readersFindTheShippedContent() throws Exception {
        startApp();
        Globals.questionType.open();
        // Row 1 of the question-type table is type 6, question 4: the identify quiz that
        // QuizGradingTest walks.
        assertEquals(6, Globals.questionType.getGrammarForId(1).questionType);
        assertEquals(4, Globals.questionType.getGrammarForId(1).questionId);
        Globals.questionType.close();

        Globals.basicGrammar.open();
        // Category 1, item 2 lists quiz 3 first; category 4, item 2 has no row.
        assertEquals("3", Globals.basicGrammar.getGrammarForId(1, 2).quizId.get(0));
        assertEquals(null, Globals.basicGrammar.getGrammarForId(4, 2));
        Globals.basicGrammar.close();

        Globals.quizIdentifyPartOfSpeech.open();
        // The bound is inclusive: sub-questions 0 up to the stored total for question 4 all belong
        // to that question.
        for (int sub = 0; sub <= Globals.IDENTIFY_TABLE_TOTAL_SUBQUESTIONS[3]; sub++) {
            assertEquals(4, Globals.quizIdentifyPartOfSpeech.getGrammarForId(4, sub).questionId);
        }
        Globals.quizIdentifyPartOfSpeech.close();

        // A topic test counts the course's unplayed questions but for slides (type 8).
        Globals.topicWiseTest.open();
        QuestionPojo first = Globals.topicWiseTest.getNextTest(Globals.NOUNS);
        // count includes the question returned, so it drops from 3 to 2 once the first question is
        // played.
        assertEquals(3, first.count);
        Globals.topicWiseTest.setTestAsPlayed(first.refId, first.questionType);
        QuestionPojo second = Globals.topicWiseTest.getNextTest(Globals.NOUNS);
        assertEquals(2, second.count);
        Globals.topicWiseTest.setTestAsPlayed(second.refId, second.questionType);
        // The last is a fill-in-the-blanks question (type 9); once played, none is left.
        QuestionPojo last = Globals.topicWiseTest.getNextTest(Globals.NOUNS);
        assertEquals(9, last.questionType);
        Globals.topicWiseTest.setTestAsPlayed(last.refId, last.questionType);
        assertNull(Globals.topicWiseTest.getNextTest(Globals.NOUNS));
        Globals.topicWiseTest.close();

        Globals.proficiencyTest.open();
        // The first proficiency question is row 50, the id TestJobsTest hands back to end that
        // test.
        assertEquals(50, Globals.proficiencyTest.getNextTest().refId);
        Globals.proficiencyTest.close();
    }
}
