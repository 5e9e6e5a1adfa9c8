/*
 * Shows one two-choice grammar question and scores the tap. onCreate reads the question and test
 * state from the launching Intent, calls updateSlide to load the row through
 * Globals.quizChooseAnswer, and then binds the correct choice's text, tick and cross views. A tap
 * on either choice disables both, marks the result and calls finishThisQuiz. Outside a test this
 * schedules a move to Course. In a test it records the result in Globals.stateMachine, refreshes
 * the score bar and after 2000 ms opens Explanation. onBackPressed cancels both pending runnables
 * before routing back.
 */
package com.galrerix.grammar.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerix.grammar.BasicGrammar;
import com.galrerix.grammar.Course;
import com.galrerix.grammar.Learn;
import com.galrerix.grammar.Punctuation;
import com.galrerix.grammar.R;
import com.galrerix.grammar.Test;
import com.galrerix.grammar.WritingRules;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.QuizChooseAnswerPojo;
import com.galrerix.grammar.test.Explanation;

public class QuizFillInTheBlanks9 extends Activity implements View.OnClickListener {

	private static final String TAG = QuizFillInTheBlanks9.class.toString();

	private int currentCourse;
	private int currentQuestion = -1;
	private Button back;
	private TextView title;
	private TextView sentence;
	private TextView choiceA;
	private TextView choiceB;
	private ImageView choiceAtick;
	private ImageView choiceAwrong;
	private ImageView choiceBtick;
	private ImageView choiceBwrong;
	/**
	 * A value of -2 makes updateSlide put the question text in the title instead of the
	 * parts-of-speech heading and sentence.
	 */
	private int totalSlides = -1;

	private TextView exerciseStatic;

	private int category;

	private ImageView correctTick;
	private ImageView correctCross;
	private TextView correctAnswer;
	/**
	 * Taken from the loaded row: 1 marks choice A as correct, 2 marks choice B.
	 */
	private int answerChoice;
	private String answer;
	private String explaination;
	private boolean isInTestMode = false;

	private RelativeLayout toast;
	private TextView correct;
	private TextView wrong;
	private TextView remaining;

	/**
	 * Running test totals carried in from the previous question and sent on to Explanation after
	 * this answer is counted.
	 */
	private int correctAnswers = 0;
	private int wrongAnswers = 0;
	private int totalQuestions = 0;

	/**
	 * Runs the Explanation hand-off in test mode, while nextCourse runs the Course hand-off
	 * outside tests, so each can be cancelled on its own.
	 */
	private Handler mHandler;
	private Handler nextCourse;

	private Animation statusIn;
	private Animation statusOut;

	/**
	 * Stays false unless the tapped view is the bound correctAnswer view.
	 */
	private boolean isAnswerCorrect = false;

	private int testType;

	private final Activity myActivity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_quiz_choose_answer);

		mHandler = new Handler();
		nextCourse = new Handler();

		// These keys, including the spelling "TotalQuesitons", must match exactly what the
		// launching screen put into the Intent, or the defaults apply.
		currentCourse = getIntent().getIntExtra("currentCourse", -1);
		currentQuestion = getIntent().getIntExtra("questionID", -1);
		category = getIntent().getIntExtra("categoryType", -1);
		totalSlides = getIntent().getIntExtra("totalSlides", -1);
		isInTestMode = getIntent().getBooleanExtra("TestLaunched", false);
		correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
		wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
		totalQuestions = getIntent().getIntExtra("TotalQuesitons", 0);

		testType = getIntent().getIntExtra("TestType", -1);

		title = (TextView) findViewById(R.id.title);
		sentence = (TextView) findViewById(R.id.sentence);

		choiceA = (TextView) findViewById(R.id.choiceA);
		choiceA.setOnClickListener(this);
		choiceB = (TextView) findViewById(R.id.choiceB);
		choiceB.setOnClickListener(this);

		choiceAtick = (ImageView) findViewById(R.id.choiceAtick);
		choiceAwrong = (ImageView) findViewById(R.id.choiceAwrong);
		choiceBtick = (ImageView) findViewById(R.id.choiceBtick);
		choiceBwrong = (ImageView) findViewById(R.id.choiceBwrong);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		// Hides every tick and cross before the question is shown.
		resetAllChoice();

		// Must run before the binding below, because it sets answerChoice from the loaded row.
		updateSlide();

		// onClick relies on these three fields to know which choice to mark as correct.
		if (answerChoice == 1) {
			correctTick = choiceAtick;
			correctAnswer = choiceA;
			correctCross = choiceAwrong;
		} else if (answerChoice == 2) {
			correctTick = choiceBtick;
			correctAnswer = choiceB;
			correctCross = choiceBwrong;
		}

		// The score bar views are looked up only in test mode, and only the test branch of
		// finishThisQuiz writes to them.
		if (isInTestMode) {
			statusIn = AnimationUtils.loadAnimation(this,
					R.anim.test_status_appear);
			statusOut = AnimationUtils.loadAnimation(this,
					R.anim.test_status_disappear);

			toast = (RelativeLayout) findViewById(R.id.quizStatus);
			correct = (TextView) findViewById(R.id.correct);
			wrong = (TextView) findViewById(R.id.wrong);
			remaining = (TextView) findViewById(R.id.remaining);

			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			// Remaining is total minus answered: with 10 questions, 3 correct and 2 wrong it shows
			// 5.
			remaining
					.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));

			toast.setVisibility(View.VISIBLE);
			toast.setAnimation(statusIn);

			statusIn.start();
		}

	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			onBackPressed();
		} else if (v == choiceA || v == choiceB) {
			// Shows a cross on both choices, then swaps the correct choice's cross for a tick, so
			// only a wrong choice keeps its cross.
			resetAllChoice();
			// A question takes one answer.
			choiceA.setEnabled(false);
			choiceB.setEnabled(false);

			choiceAwrong.setVisibility(View.VISIBLE);
			choiceBwrong.setVisibility(View.VISIBLE);

			correctAnswer.setTextColor(getResources().getColor(
					R.color.correctColor));

			correctTick.setVisibility(View.VISIBLE);
			correctCross.setVisibility(View.INVISIBLE);

			// A reference comparison: the tapped view must be the same object as the bound correct
			// view.
			if (v == correctAnswer) {
				isAnswerCorrect = true;
			}

			// Disabling both choices earlier means this runs once per question.
			finishThisQuiz();
		}
	}

	/**
	 * Hides all four result marks; both choices stay enabled.
	 */
	void resetAllChoice() {

		choiceAtick.setVisibility(View.INVISIBLE);
		choiceAwrong.setVisibility(View.INVISIBLE);
		choiceBtick.setVisibility(View.INVISIBLE);
		choiceBwrong.setVisibility(View.INVISIBLE);
	}

	/**
	 * Opens the quiz store and reads one row. For topic-wise tests it looks the row up by id and
	 * category, otherwise by id alone. It closes the store before copying fields into the views
	 * and into answer, explaination and category.
	 */
	private void updateSlide() {
		Log.d(TAG, "LearnTutorials " + Globals.learnTutorialsCurrentSlide
				+ " TotalVisitedPages " + Globals.totalVisitedPages);

		Globals.quizChooseAnswer.open();

		QuizChooseAnswerPojo dbQuiz;

		if (isInTestMode && testType == Globals.TOPIC_WISE_TEST) {
			dbQuiz = Globals.quizChooseAnswer
					.getGrammarForId(currentQuestion, category);
		} else {
			dbQuiz = Globals.quizChooseAnswer
					.getGrammarForId(currentQuestion);

		}
		Globals.quizChooseAnswer.close();

		answerChoice = dbQuiz.answerChoice;

		// Each choice is wrapped in bold markup and shown as styled HTML text.
		choiceA.setText(Html.fromHtml("<b>" + dbQuiz.choiceA + "<//b>"));
		choiceB.setText(Html.fromHtml("<b>" + dbQuiz.choiceB + "<//b>"));

		if (totalSlides == -2) {
			title.setText(dbQuiz.question);
		} else {
			title.setText("Parts of Speech - " + dbQuiz.titlePartOfSpeech);
			sentence.setText(Html.fromHtml("<b>" + dbQuiz.question + "<//b>"));
		}

		// answer keeps the correct choice's text for Explanation's "Correct Answer is" screen.
		if (dbQuiz.answerChoice == 1) {
			answer = dbQuiz.choiceA;
		} else if (dbQuiz.answerChoice == 2) {
			answer = dbQuiz.choiceB;
		}
		explaination = dbQuiz.explaination;
		// Replaces the category from the Intent with the row's own category, so the stat counts
		// and the extras sent onward use the question's category.
		category = dbQuiz.categoryId;

	}

	/**
	 * Used outside test mode: returns to Course with the same course and category, with the test
	 * flag off, and finishes this screen.
	 */
	private Runnable nextCourseRunnable = new Runnable() {
		public void run() {
			Intent i = new Intent(myActivity, Course.class);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("categoryType", category);
			i.putExtra("TestLaunched", false);
			startActivity(i);
			Globals.forward(myActivity);
			myActivity.finish();

		}
	};

	public void finishThisQuiz() {
		if (!isInTestMode) {
			if (isAnswerCorrect) {
				// The delay differs by result, using the shared correct and wrong delay values.
				nextCourse.postDelayed(nextCourseRunnable, Globals.CORRECT_ANSWER_DELAY);
			} else {
				nextCourse.postDelayed(nextCourseRunnable, Globals.WRONG_ANSWER_DELAY);
			}
		} else {
			if (isAnswerCorrect) {
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				Globals.stateMachine.incrementCorrect(category);

				correctAnswers++;

				// The test type is read again from the Intent. The proficiency and diagnostic
				// tallies and dates are updated in addition to the per-category count; other test
				// types update only the category count.
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				} else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			} else {
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				Globals.stateMachine.incrementWrong(category);

				wrongAnswers++;

				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyWrong();
					Globals.stateMachine.updateProficiencyTestDate();
				} else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticWrong();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}

			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining
					.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));
			// The 2000 ms pause keeps the updated score bar in view before Explanation opens.
			mHandler.postDelayed(mUpdateTimeTask, 2000);
		}

	}

	/**
	 * Passes the updated counts, the answer, the explanation and the test position extras from the
	 * Intent on to Explanation.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			Intent i = new Intent(myActivity, Explanation.class);
			i.putExtra("CorrectAnswers", correctAnswers);
			i.putExtra("WrongAnswers", wrongAnswers);

			i.putExtra("Title", "Correct Answer is");

			i.putExtra("Answer", answer);
			i.putExtra("Explaination", explaination);
			i.putExtra("IsAnswerCorrect", isAnswerCorrect);
			i.putExtra("categoryType", category);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("CurrentTestQuesitonId",
					getIntent().getIntExtra("CurrentTestQuesitonId", -1));
			i.putExtra("CurrentTestQuesitonType",
					getIntent().getIntExtra("CurrentTestQuesitonType", -1));
			i.putExtra("TestType", getIntent().getIntExtra("TestType", -1));
			i.putExtra("TestTopic", getIntent().getIntExtra("TestTopic", 0));
			i.putExtra("TotalQuesitons", totalQuestions);
			startActivity(i);
			Globals.forward(myActivity);
			myActivity.finish();

			// Clears any further copy of this task still queued on mHandler.
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	};

	@Override
	public void onBackPressed() {
		// An answer's pending hand-off must not open another screen once the quiz is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		nextCourse.removeCallbacks(nextCourseRunnable);

		if (isInTestMode) {
			Intent i = null;

			// This local shadows the testType field and defaults to 0 instead of -1.
			int testType = getIntent().getIntExtra("TestType", 0);

			if (testType == Globals.DIAGNOSTIC_TEST) {
				// diagnostic test
				i = new Intent(this, Test.class);
				i.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			} else if (testType == Globals.PROFICIENCY_TEST) {
				// proficiency test
				i = new Intent(this, Test.class);
				i.putExtra("TestType", Globals.PROFICIENCY_TEST);
			} else if (testType == Globals.TOPIC_WISE_TEST) {
				int testTopic = getIntent().getIntExtra("TestTopic", 0);
				if (testTopic == Globals.BASIC_GRAMMAR_TEST) {
					// basic grammar test
					i = new Intent(this, BasicGrammar.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
				} else if (testTopic == Globals.PUNCTUATION_TEST) {
					// punctuation test
					i = new Intent(this, Punctuation.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
				} else if (testTopic == Globals.WRITING_RULES_TEST) {
					// writing rules test
					i = new Intent(this, WritingRules.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
				}
			}

			// Whichever test screen is chosen is reopened with the test flag on.
			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.backward(this);
			super.finish();
		} else {
			Intent i = null;
			// The course number is checked against the upper bounds in order. A course at or below
			// LAST_PART_OF_SPEECH goes to BasicGrammar, the next range to Punctuation, and the
			// next to WritingRules.
			if (currentCourse <= Globals.LAST_PART_OF_SPEECH) {
				i = new Intent(this, BasicGrammar.class);
			} else if (currentCourse <= Globals.LAST_PUNCTUATION) {
				i = new Intent(this, Punctuation.class);
			} else if (currentCourse <= Globals.LAST_WRITING_RULES) {
				i = new Intent(this, WritingRules.class);
			}

			// A course number past LAST_WRITING_RULES falls back to the Learn screen.
			if (i == null) {
				i = new Intent(this, Learn.class);
			}

			i.putExtra("TestLaunched", false);
			startActivity(i);
			Globals.backward(this);
			super.finish();
		}
	}
}
