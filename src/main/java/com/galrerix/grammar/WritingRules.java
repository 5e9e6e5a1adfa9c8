/*
 * WritingRules lists three writing topics, each with a bookmark image, and runs in test or learn
 * mode depending on the launching intent's "TestLaunched" extra. A topic click stores that topic
 * as the slot-2 bookmark in Globals.stateMachine. It then opens CourseTest or Course with the
 * topic in "currentCourse" and finishes this screen. updateBookMark reads the same slot-2 bookmark
 * back and shows the matching image. Back leads to TopicWiseTest or Learn, again by mode.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.test.CourseTest;
import com.galrerix.grammar.test.TopicWiseTest;

public class WritingRules extends Activity implements View.OnClickListener {

    /**
     * Read from the launching intent in both onCreate and onResume; it picks the bookmark store
     * (test or learn) and the screen each button opens.
     */
    private boolean inTestMode;

    /**
     * Stays null until a topic button is clicked, so onResume refreshes the markers only after a
     * click in this instance.
     */
    private ImageView currentViewing = null;
    private Button capitalization;
    private ImageView capitalizationBookMark;
    private Button writingNumbers;
    private ImageView writingNumbersBookMark;
    private Button italics;
    private ImageView italicsBookMark;
    private Button back;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_writing_rules);

        inTestMode = getIntent().getBooleanExtra("TestLaunched", false);

        capitalization = (Button) findViewById(R.id.capitalization);
        capitalization.setOnClickListener(this);
        capitalizationBookMark = (ImageView) findViewById(R.id.capitalizationCurrentViewing);

        writingNumbers = (Button) findViewById(R.id.writingNumbers);
        writingNumbers.setOnClickListener(this);
        writingNumbersBookMark = (ImageView) findViewById(R.id.writingNumbersCurrentViewing);

        italics = (Button) findViewById(R.id.italics);
        italics.setOnClickListener(this);
        italicsBookMark = (ImageView) findViewById(R.id.italicsCurrentViewing);


        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);

        // Slot 2 here is the same slot that updateBookMark reads, so the markers are drawn from
        // state set up just before.
        if (inTestMode) {
            Globals.stateMachine.initTestBookmark(11, 2);
        } else {
            Globals.stateMachine.initLearnBookmark(11, 2);
        }
        // Must follow the findViewById calls, because updateBookMark touches all three bookmark
        // views.
        updateBookMark();
    }

    @Override
    public void onResume() {
        super.onResume();
        inTestMode = getIntent().getBooleanExtra("TestLaunched", false);
        if (currentViewing != null) {
            updateBookMark();
        }
    }

    @Override
    public void onClick(View view) {
        // The intent is built before the clicked view is known; the back branch never uses it.
        Intent i;
        if (inTestMode) {
            i = new Intent(this, CourseTest.class);
            i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
            i.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
            // A topic test starts with both answer counts at zero.
            i.putExtra("CorrectAnswers", 0);
            i.putExtra("WrongAnswers", 0);
            i.putExtra("TotalQuesitons", -1);
            i.putExtra("TestLaunched", true);
        } else {
            i = new Intent(this, Course.class);
            // Learn mode resets the shared slide, quiz-page and visited-page positions, so the
            // course opens at its first page.
            Globals.learnTutorialsCurrentSlide = 1;
            Globals.currentQuizPage = 1;
            Globals.totalVisitedPages = 0;
        }

        // Each topic branch saves the bookmark before startActivity, sends the topic id, plays the
        // forward transition and finishes this activity.
        if (view == capitalization) {
            currentViewing = capitalizationBookMark;
            if (inTestMode) {
                Globals.stateMachine.putTestBookmark(Globals.CAPITALIZATION, 2);
            } else {
                Globals.stateMachine.putLearnBookmark(Globals.CAPITALIZATION, 2);
            }
            i.putExtra("currentCourse", Globals.CAPITALIZATION);
            startActivity(i);
            Globals.forward(this);
            finish();
        } else if (view == writingNumbers) {
            currentViewing = writingNumbersBookMark;
            if (inTestMode) {
                Globals.stateMachine.putTestBookmark(Globals.WRITING_NUMBERS, 2);
            } else {
                Globals.stateMachine.putLearnBookmark(Globals.WRITING_NUMBERS, 2);
            }
            i.putExtra("currentCourse", Globals.WRITING_NUMBERS);
            startActivity(i);
            Globals.forward(this);
            finish();
        } else if (view == italics) {
            currentViewing = italicsBookMark;
            if (inTestMode) {
                Globals.stateMachine.putTestBookmark(Globals.ITALICS, 2);
            } else {
                Globals.stateMachine.putLearnBookmark(Globals.ITALICS, 2);
            }
            i.putExtra("currentCourse", Globals.ITALICS);
            startActivity(i);
            Globals.forward(this);
            finish();
        } else if (view == back) {
            // Back shares the mode-based navigation in onBackPressed.
            onBackPressed();
        }


        // After every click, back included, the slot-2 bookmark is initialised with CAPITALIZATION
        // and the markers are redrawn, even when finish() has already been called.
        if (inTestMode) {
            Globals.stateMachine.initTestBookmark(Globals.CAPITALIZATION, 2);
        } else {
            Globals.stateMachine.initLearnBookmark(Globals.CAPITALIZATION, 2);
        }
        updateBookMark();
    }

    /**
     * Returns to the topic list of the current mode (test or learn).
     */
    @Override
    public void onBackPressed() {
        Intent j;
        if (inTestMode) {
            j = new Intent(this, TopicWiseTest.class);
        } else {
            j = new Intent(this, Learn.class);
        }
        startActivity(j);
        finish();
        Globals.backward(this);
    }

    /**
     * All three markers are hidden first, so at most one is visible; a stored value matching none
     * of the three cases leaves all hidden. For example, a stored Globals.ITALICS shows only
     * italicsBookMark.
     */
    private void updateBookMark() {
        capitalizationBookMark.setVisibility(ImageView.INVISIBLE);
        writingNumbersBookMark.setVisibility(ImageView.INVISIBLE);
        italicsBookMark.setVisibility(ImageView.INVISIBLE);

        int currentBookmark;
        if (inTestMode) {
            currentBookmark = Globals.stateMachine.getTestBookmark(2);
        } else {
            currentBookmark = Globals.stateMachine.getLearnBookmark(2);
        }

        switch (currentBookmark) {
            case Globals.CAPITALIZATION:
                capitalizationBookMark.setVisibility(ImageView.VISIBLE);
                break;
            case Globals.WRITING_NUMBERS:
                writingNumbersBookMark.setVisibility(ImageView.VISIBLE);
                break;
            case Globals.ITALICS:
                italicsBookMark.setVisibility(ImageView.VISIBLE);
                break;
            default:
                break;
        }
    }
}
