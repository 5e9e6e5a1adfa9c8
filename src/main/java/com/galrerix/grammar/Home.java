/*
 * Starting screen that sets up the app's shared state and routes to its main sections. onCreate
 * stores database instances in Globals, maps quiz-type ids to the activity classes that run them,
 * and creates the StateControl instance, so screens that read Globals depend on this having run.
 * The sound button flips a setting in the state machine and swaps its icon. Reset-all clears every
 * score after a confirmation dialog, and each other button starts its screen and finishes this
 * one. Back ends the whole process.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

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
import com.galrerix.grammar.quiz.QuizChooseAnswer3;
import com.galrerix.grammar.quiz.QuizChooseCorrectSentence4;
import com.galrerix.grammar.quiz.QuizChooseTheWord5;
import com.galrerix.grammar.quiz.QuizFillInTheBlanks9;
import com.galrerix.grammar.quiz.QuizIdentifyPartOfSpeech6;
import com.galrerix.grammar.quiz.QuizMultipleChoice1;
import com.galrerix.grammar.quiz.QuizNoneOnlySlides8;
import com.galrerix.grammar.quiz.QuizSelectPartOfSpeech2;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.StateControl;

/**
 * Listens for clicks on its own image buttons; onClick tells them apart by comparing the clicked
 * view with the stored fields.
 */
public class Home extends Activity implements View.OnClickListener {

    private ImageView welcome;
    private ImageView learn;
    private ImageView test;
    private ImageView progress;
    private ImageView games;
    private ImageView highScores;
    private ImageView sound;
    private ImageView changeUser;
    private ImageView resetall;
    private ImageView info;

    private String packageName;
    private Resources resources;
    private static final String PRESS_XMLS_LOCATION = "drawable";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // Open / Create databases
        Globals.grammarIntro = DBGrammarIntro.getInstance(Home.this, false);
        Globals.basicGrammar = DBBasicGrammar.getInstance(Home.this, false);
        Globals.quizSelectPartOfSpeech = DBQuizSelectPartOfSpeech.getInstance(Home.this, false);
        Globals.quizMultipleChoice = DBQuizMultipleChoice.getInstance(Home.this, false);
        Globals.quizChooseAnswer = DBQuizChooseAnswer.getInstance(Home.this, false);
        Globals.quizNoneOnlySlides = DBQuizNoneOnlySlides.getInstance(Home.this, false);
        Globals.quizIdentifyPartOfSpeech = DBQuizIdentifyPartOfSpeech.getInstance(Home.this, false);
        Globals.quizChooseCorrectSentence = DBQuizChooseCorrectSentence4.getInstance(Home.this, false);
        Globals.quizChooseTheWord = DBQuizChooseTheWord5.getInstance(Home.this, false);
        Globals.quizFillInTheBlanks = DBQuizFillInTheBlanks9.getInstance(Home.this, false);
        Globals.questionType = DBQuestionType.getInstance(Home.this, false);
        Globals.diagnosticTest = DBDiagnosticTest.getInstance(Home.this, false);
        Globals.topicWiseTest = DBTopicWiseTest.getInstance(Home.this, false);
        // These assignments run on every creation of Home, which happens again whenever Learn or
        // OverallProgress returns here.
        Globals.proficiencyTest = DBProficiencyTest.getInstance(Home.this, false);

        // Keep references of quiz-ids and corresponding quiz-classes
        Globals.quizTypes.put(Globals.QuizTypeMultipleChoice, QuizMultipleChoice1.class);
        Globals.quizTypes.put(Globals.QuizTypeSelectPartOfSpeech, QuizSelectPartOfSpeech2.class);
        Globals.quizTypes.put(Globals.QuizTypeChooseAnswer, QuizChooseAnswer3.class);
        Globals.quizTypes.put(Globals.QuizTypeChooseCorrectSentence, QuizChooseCorrectSentence4.class);
        // Ids 5 and 9 are given as literals, while the other entries use the named Globals
        // constants.
        Globals.quizTypes.put(5, QuizChooseTheWord5.class);
        Globals.quizTypes.put(Globals.QuizTypeIdentifyPartOfSpeech, QuizIdentifyPartOfSpeech6.class);
        Globals.quizTypes.put(Globals.QuizTypeNoneOnlySlides, QuizNoneOnlySlides8.class);
        Globals.quizTypes.put(9, QuizFillInTheBlanks9.class);

        // Initialize the state machine
        Globals.stateMachine = StateControl.getInstance(Home.this);
        Globals.stateMachine.defaultGameSounds();

        welcome = (ImageView)findViewById(R.id.welcome);

        learn = (ImageView)findViewById(R.id.learn);
        learn.setOnClickListener(this);

        test = (ImageView)findViewById(R.id.test);
        test.setOnClickListener(this);

        progress = (ImageView)findViewById(R.id.progress);
        progress.setOnClickListener(this);

        sound = (ImageView)findViewById(R.id.sound);
        sound.setOnClickListener(this);
        // The icon shown on start follows the stored setting rather than a fixed default.
        if(Globals.stateMachine.isGameSoundsOn()) {
            sound.setImageDrawable(getResources().getDrawable(R.drawable.soundon));
        } else {
            sound.setImageDrawable(getResources().getDrawable(R.drawable.soundoff));
        }

        resetall = (ImageView)findViewById(R.id.resetall);
        resetall.setOnClickListener(this);

        info = (ImageView)findViewById(R.id.info);
        info.setOnClickListener(this);
    }

    @Override
    public void onClick(View button) {
        // Each navigation starts the target, calls Globals.forward, then finishes Home, so Home is
        // not left on the back stack; Learn and OverallProgress start a new Home when going back.
        if (button == learn) {
            Intent i = new Intent(Home.this, Learn.class);
            startActivity(i);
            Globals.forward(Home.this);
            finish();
        } else if (button == test) {
            Intent i = new Intent(Home.this, Test.class);
            startActivity(i);
            Globals.forward(Home.this);
            finish();
        } else if (button == progress) {
            Intent i = new Intent(Home.this, OverallProgress.class);
            startActivity(i);
            Globals.forward(Home.this);
            finish();
        } else if (button == sound) {
            // Setting and icon change together in each branch, so the icon shows the state just
            // set.
            if (Globals.stateMachine.isGameSoundsOn()) {
                Globals.stateMachine.setGameSoundsOff();
                sound.setImageDrawable(getResources().getDrawable(R.drawable.soundoff));
            } else {
                Globals.stateMachine.setGameSoundsOn();
                sound.setImageDrawable(getResources().getDrawable(R.drawable.soundon));
            }
        } else if (button == info) {
            Intent i = new Intent(Home.this, Info.class);
            startActivity(i);
            Globals.forward(Home.this);
            finish();
        } else if (button == resetall) {
            // Scores are cleared only on Yes; No, or cancelling the dialog since it is cancelable,
            // leaves them unchanged.
            new AlertDialog.Builder(this)
            .setMessage("Are you sure you want to reset all scores?")
            .setCancelable(true)
            .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialog, final int id) {
                    // Runs on the main thread when Yes is tapped; the dialog dismisses itself
                    // after the button handler.
                    Globals.stateMachine.resetAllScores();
                }
            })
            .setNegativeButton("No", null)
            .show();
        }
    }

    @Override
    public void onBackPressed() {
        // System.exit(0) ends the process, so all static state such as Globals and
        // GrammarIntroduction's slide number is lost and the next launch starts fresh.
        System.exit(0);
        finish();
    }
}
