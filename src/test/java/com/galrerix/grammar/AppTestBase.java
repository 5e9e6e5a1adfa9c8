/*
 * Before every test, reflection clears each listed class's static field of its own type, zeroes
 * the diagnostic and proficiency score counters, and puts both slide counters back at their start.
 * This keeps state from one test out of the next inside the same JVM. The helpers then chain
 * screens: startApp touches the splash and waits for the Home it starts. started takes the intent
 * a screen just started, and open builds the activity it names. next does both.
 */
package com.galrerix.grammar;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import com.galrerix.grammar.db.DBBasicGrammar;
import com.galrerix.grammar.db.DBDiagnosticTest;
import com.galrerix.grammar.db.DBGrammarIntro;
import com.galrerix.grammar.db.DBProficiencyTest;
import com.galrerix.grammar.db.DBQuestionType;
import com.galrerix.grammar.db.DBQuizChooseAnswer;
import com.galrerix.grammar.db.DBQuizChooseCorrectSentence4;
import com.galrerix.grammar.db.DBQuizChooseTheWord5;
import com.galrerix.grammar.db.DBQuizFillInTheBlanks9;
import com.galrerix.grammar.db.DBQuizIdentifyPartOfSpeech;
import com.galrerix.grammar.db.DBQuizMultipleChoice;
import com.galrerix.grammar.db.DBQuizNoneOnlySlides;
import com.galrerix.grammar.db.DBQuizSelectPartOfSpeech;
import com.galrerix.grammar.db.DBTopicWiseTest;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.StateControl;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.ProficiencyTest;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;

/**
 * Runs the app as its host does: each test starts a new process (the app's static state starts
 * over) and follows the intents that the screens start.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    /**
     * Only these classes are cleared. In each one, every static field whose declared type is
     * exactly that class is set to null.
     */
    private static final Class<?>[] SINGLETONS = {StateControl.class, DBGrammarIntro.class, DBBasicGrammar.class,
            DBQuizSelectPartOfSpeech.class, DBQuizMultipleChoice.class, DBQuizChooseAnswer.class,
            DBQuizNoneOnlySlides.class, DBQuizIdentifyPartOfSpeech.class, DBQuizChooseCorrectSentence4.class,
            DBQuizChooseTheWord5.class, DBQuizFillInTheBlanks9.class, DBQuestionType.class, DBDiagnosticTest.class,
            DBTopicWiseTest.class, DBProficiencyTest.class};

    @Before
    public void newProcess() throws Exception {
        for (Class<?> type : SINGLETONS) {
            for (Field field : type.getDeclaredFields()) {
                // The type must match exactly, so a static field declared as a supertype or
                // interface is left as it is.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == type) {
                    setStatic(type, field.getName(), null);
                }
            }
        }
        // Fields are looked up by these exact names; if either class lacks one, getDeclaredField
        // throws and every test fails in setup.
        for (Class<?> test : new Class<?>[] {DiagnosticTest.class, ProficiencyTest.class}) {
            setStatic(test, "correctAnswers", 0);
            setStatic(test, "wrongAnswers", 0);
        }
        // Slide 1 is what the introduction test expects as its first status ("1 of 108").
        setStatic(GrammarIntroduction.class, "currentSlide", 1);
        Globals.learnTutorialsCurrentSlide = 1;
        Globals.totalVisitedPages = 0;
    }

    /**
     * setAccessible allows private fields to be written, and the null target is valid because only
     * static fields are set.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Starts the launcher screen, touches it so it moves on, and opens the Home that it starts.
     */
    protected Home startApp() throws InterruptedException {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        splash.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        Intent home = null;
        // Polls in 20 ms steps for up to 5000 ms, without running the main looper. If nothing
        // starts, open receives null and throws a NullPointerException.
        for (int waited = 0; home == null && waited < 5000; waited += 20) {
            Thread.sleep(20);
            home = shadowOf(splash).getNextStartedActivity();
        }
        return open(home);
    }

    /**
     * Opens the activity that the given one started last.
     */
    protected static <T extends Activity> T next(Activity from) {
        // T is inferred from the caller's assignment; if the started screen is of another class,
        // the cast fails with a ClassCastException at the caller.
        return open(started(from));
    }

    protected static Intent started(Activity from) {
        // getNextStartedActivity removes the intent it returns, so two calls after a single start
        // see that start and then the next one, or null.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(from.getLocalClassName() + " started nothing", intent);
        return intent;
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T open(Intent intent) {
        try {
            // Works only for intents that name a component; an intent built from an action and
            // package alone has no class to build.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            // Rethrown as an AssertionError so that a missing class shows as a test failure.
            throw new AssertionError(e);
        }
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Word view n (1 to 25) of the select-the-word quiz. */
    protected static TextView word(Activity quiz, int n) {
        // The view id is looked up by the name "word" + n at run time, so n must match a word id
        // in the layout.
        return quiz.findViewById(quiz.getResources().getIdentifier("word" + n, "id", quiz.getPackageName()));
    }

    /**
     * Lets the delays that the quizzes post run out.
     */
    protected static void idle() {
        // Moves the main looper's clock 4 seconds ahead and runs everything that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
    }
}
