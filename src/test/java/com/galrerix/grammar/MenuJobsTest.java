/*
 * Each test starts the app through the splash screen and checks one path from Home. These cover
 * the sound manager and quiz-type setup, the database being readable, and the sound toggle shared
 * by Home and Settings. They also cover the reset confirmation dialog, Info's title, the targets
 * of the Learn and Test menus, and the video search intent.
 */
package com.galrerix.grammar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ImageView;

import com.galrerix.grammar.quiz.QuizMultipleChoice1;
import com.galrerix.grammar.quiz.QuizNoneOnlySlides8;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.ProficiencyTest;
import com.galrerix.grammar.test.TopicWiseTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The start, Home and the menus that lead from it.
 */
public class MenuJobsTest extends AppTestBase {

    /**
     * The resource id that the ImageView's drawable was loaded from, compared below against the
     * sound images.
     */
    private static int imageOf(Home home, int id) {
        return shadowOf(((ImageView) home.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void splashScreenSetsUpSoundAndOpensHome() throws Exception {
        Home home = startApp();
        assertNotNull(Globals.mSoundManager);
        assertNotNull(home.findViewById(R.id.learn));
    }

    @Test
    public void homeOpensTheDatabaseAndRegistersTheQuizTypes() throws Exception {
        startApp();
        assertEquals(QuizMultipleChoice1.class, Globals.quizTypes.get(1));
        assertEquals(QuizNoneOnlySlides8.class, Globals.quizTypes.get(8));
        // Exactly eight quiz types are registered; the checks above confirm that keys 1 and 8 map
        // to their activities.
        assertEquals(8, Globals.quizTypes.size());
        Globals.grammarIntro.open();
        // Intro slide 1 can be read after startup, so the database has been built by then.
        assertEquals(1, Globals.grammarIntro.getGrammarForId(1).slideId);
        Globals.grammarIntro.close();
    }

    @Test
    public void soundIconAndSettingsMenuFlipTheSameSetting() throws Exception {
        Home home = startApp();
        // On a fresh start sound is on. The icon click turns it off and swaps the image, and the
        // Settings item turns it back on, so both change the same flag in Globals.stateMachine.
        assertTrue(Globals.stateMachine.isGameSoundsOn());
        assertEquals(R.drawable.soundon, imageOf(home, R.id.sound));

        click(home, R.id.sound);
        assertFalse(Globals.stateMachine.isGameSoundsOn());
        assertEquals(R.drawable.soundoff, imageOf(home, R.id.sound));

        // Settings is built on its own with no intent, and its menu item is clicked through the
        // shadow.
        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.soundSetting);
        assertTrue(Globals.stateMachine.isGameSoundsOn());
    }

    @Test
    public void resetAllClearsScoresOnlyOnYes() throws Exception {
        Home home = startApp();
        // Seeds a diagnostic score and a nouns score, so the effect of the reset can be seen.
        Globals.stateMachine.incrementDiagnosticCorrect();
        Globals.stateMachine.incrementCorrect(Globals.NOUNS);

        click(home, R.id.resetall);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Are you sure you want to reset all scores?", shadowOf(dialog).getMessage().toString());
        // No keeps the score. idle() lets any posted work run before the check.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(1, Globals.stateMachine.getDiagnosticTestCorrect());

        Settings settings = Robolectric.buildActivity(Settings.class).setup().get();
        shadowOf(settings).clickMenuItem(R.id.resetAll);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(0, Globals.stateMachine.getDiagnosticTestCorrect());
        assertEquals(0, Globals.stateMachine.getCorrectForCategory(Globals.NOUNS));
        assertEquals(0, Globals.stateMachine.getTotalTopics());
    }

    @Test
    public void infoShowsNameAndVersionAndReturnsHome() throws Exception {
        Home home = startApp();
        click(home, R.id.info);
        Info info = next(home);
        // The title is the app name, a space, and the version name reported for the test build.
        assertEquals("Grammar 1.0", text(info, R.id.title));
        click(info, R.id.back);
        assertEquals(Home.class.getName(), started(info).getComponent().getClassName());
    }

    @Test
    public void learnMenuOpensEachSection() throws Exception {
        Home home = startApp();
        click(home, R.id.learn);
        Learn learn = next(home);
        // Parallel arrays: button b must start screens[b]; back leads Home.
        int[] buttons = {R.id.introduction, R.id.basicgrammar, R.id.punctuation, R.id.writingrules, R.id.back};
        Class<?>[] screens = {GrammarIntroduction.class, BasicGrammar.class, Punctuation.class, WritingRules.class, Home.class};
        for (int b = 0; b < buttons.length; b++) {
            click(learn, buttons[b]);
            assertEquals(screens[b].getName(), started(learn).getComponent().getClassName());
        }
    }

    @Test
    public void videosSendsASearchToTheVideoApp() throws Exception {
        Home home = startApp();
        click(home, R.id.learn);
        Learn learn = next(home);
        click(learn, R.id.videos);
        Intent search = started(learn);
        assertEquals(Intent.ACTION_SEARCH, search.getAction());
        // The search names its target package and action and is only checked, never opened.
        assertEquals("com.google.android.youtube", search.getPackage());
        assertEquals("School House Rock Grammar", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void testMenuStartsEachTest() throws Exception {
        Home home = startApp();
        click(home, R.id.test);
        // Written in full because the Test menu's simple name clashes with org.junit.Test.
        com.galrerix.grammar.Test menu = next(home);
        int[] buttons = {R.id.diagnosticTest, R.id.topicWiseTest, R.id.proficiencyTest, R.id.back};
        Class<?>[] screens = {DiagnosticTest.class, TopicWiseTest.class, ProficiencyTest.class, Home.class};
        for (int b = 0; b < buttons.length; b++) {
            click(menu, buttons[b]);
            // started removes each intent as it reads it, so each pass of the loop sees only the
            // screen its own click started.
            Intent intent = started(menu);
            assertEquals(screens[b].getName(), intent.getComponent().getClassName());
        }
    }
}
