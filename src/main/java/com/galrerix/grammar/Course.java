/*
 * The course number comes from the "currentCourse" extra and selects the slide total and the
 * slides to read. Each slide read opens and closes Globals.basicGrammar. Next either moves the
 * shared slide counter on, or looks up the named quiz through Globals.questionType and
 * Globals.quizTypes, starts that quiz and finishes this screen. Back chooses the learn list by the
 * range the course number falls in.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.BasicGrammarPojo;
import com.galrerix.grammar.support.pojo.QuestionTypePojo;

/**
 * One lesson: shows slide Globals.learnTutorialsCurrentSlide of the course and starts the quiz that
 * a slide names. The quizzes move the slide and the visited pages on when they finish.
 */
public class Course extends Activity implements View.OnClickListener {

    private int currentCourse;
    private int totalSlides;
    private BasicGrammarPojo currentSlide;

    private TextView title;
    private TextView tutorialText;
    private TextView status;
    private Button back;
    private Button prevSlide;
    private Button nextSlide;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course);

        // Defaults to course 1. Course n reads entry n - 1 of TOTAL_BASIC_GRAMMAR_SLIDES, so
        // course 2 reads entry 1.
        currentCourse = getIntent().getIntExtra("currentCourse", 1);
        totalSlides = Globals.TOTAL_BASIC_GRAMMAR_SLIDES[currentCourse - 1];

        title = (TextView)findViewById(R.id.title);
        tutorialText = (TextView)findViewById(R.id.tutorialText);
        status = (TextView)findViewById(R.id.status);

        back = (Button)findViewById(R.id.back);
        back.setOnClickListener(this);
        prevSlide = (Button)findViewById(R.id.prevSlide);
        prevSlide.setOnClickListener(this);
        nextSlide = (Button)findViewById(R.id.nextSlide);
        nextSlide.setOnClickListener(this);

        // The shared counter is 1 when BasicGrammar opens the course. When a quiz hands back, it
        // is wherever that quiz left it.
        showSlide(readSlide(Globals.learnTutorialsCurrentSlide));
    }

    @Override
    public void onClick(View v) {
        if (v == back) {
            onBackPressed();
        } else if (v == nextSlide) {
            // A slide that names a quiz (a tMaster ixRefID) hands on to it; "0" names none.
            String quizId = currentSlide.quizId.get(0).trim();
            if (!quizId.equals("0")) {
                startQuiz(Integer.parseInt(quizId));
            } else {
                // The following slide is read before the counter moves, so a null result (no such
                // slide) leaves the counter and the screen unchanged and only shows the toast.
                BasicGrammarPojo following = readSlide(Globals.learnTutorialsCurrentSlide + 1);
                if (following == null) {
                    Toast.makeText(Course.this, "End of this lesson", Toast.LENGTH_SHORT).show();
                } else {
                    Globals.learnTutorialsCurrentSlide ++;
                    showSlide(following);
                }
            }
        } else if (v == prevSlide) {
            // Slide 1 is the lower bound; pressing prev there does nothing and shows no message.
            if (Globals.learnTutorialsCurrentSlide > 1) {
                Globals.learnTutorialsCurrentSlide --;
                showSlide(readSlide(Globals.learnTutorialsCurrentSlide));
            }
        }
    }

    @Override
    public void onBackPressed() {
        Intent i;
        // Courses up to LAST_PART_OF_SPEECH return to BasicGrammar, courses up to LAST_PUNCTUATION
        // return to Punctuation, and any higher course returns to WritingRules.
        if (currentCourse <= Globals.LAST_PART_OF_SPEECH) {
            i = new Intent(Course.this, BasicGrammar.class);
        } else if (currentCourse <= Globals.LAST_PUNCTUATION) {
            i = new Intent(Course.this, Punctuation.class);
        } else {
            i = new Intent(Course.this, WritingRules.class);
        }
        // The list opens in learn mode, so it shows the learn bookmark and starts Course again.
        i.putExtra("TestLaunched", false);
        startActivity(i);
        finish();
        Globals.backward(Course.this);
    }

    private BasicGrammarPojo readSlide(int slide) {
        // The handle is opened and closed around every single read.
        Globals.basicGrammar.open();
        BasicGrammarPojo pojo = Globals.basicGrammar.getGrammarForId(slide, currentCourse);
        Globals.basicGrammar.close();
        return pojo;
    }

    /**
     * Keeps the slide so that next can check its quiz id. Non-blank markup is preferred over plain
     * text. The status adds the pages already visited, so slide 2 after an eight-page quiz shows
     * "10 of 11".
     */
    private void showSlide(BasicGrammarPojo slide) {
        currentSlide = slide;

        title.setText(currentSlide.title);
        if (currentSlide.tutorialMarkupText != null && currentSlide.tutorialMarkupText.trim().length() > 0) {
            tutorialText.setText(Html.fromHtml(currentSlide.tutorialMarkupText));
        } else {
            tutorialText.setText(currentSlide.tutorialText);
        }
        // The quizzes number their own pages from here on, e.g. "3 of 34".
        status.setText((Globals.learnTutorialsCurrentSlide + Globals.totalVisitedPages) + " of " + totalSlides);
    }

    private void startQuiz(int refId) {
        Globals.questionType.open();
        QuestionTypePojo quiz = Globals.questionType.getGrammarForId(refId);
        Globals.questionType.close();

        // The quiz's questionType is the key into Globals.quizTypes, which holds the activity
        // class for each quiz kind.
        Intent i = new Intent(Course.this, Globals.quizTypes.get(quiz.questionType));
        i.putExtra("questionID", quiz.questionId);
        i.putExtra("categoryType", quiz.categoryId);
        i.putExtra("partOfSpeech", quiz.partOfSpeech);
        i.putExtra("currentCourse", currentCourse);
        // The quiz gets the course and its slide total so it can count its own pages against the
        // same total and return to this course.
        i.putExtra("totalSlides", totalSlides);
        i.putExtra("subQuestion", 0);
        i.putExtra("TestLaunched", false);
        startActivity(i);
        Globals.forward(Course.this);
        finish();
    }
}
