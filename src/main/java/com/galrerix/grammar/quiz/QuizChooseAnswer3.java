/*
 * Shows one two-choice question, loaded by id through Globals.quizChooseAnswer, and handles both
 * the learning flow and the test flow. onCreate reads the intent extras, then updateSlide fills
 * the choices and sets answerChoice, which decides which tick, cross, text and layout count as
 * correct. A tap on any choice view reveals the marks and calls finishThisQuiz. In learn mode that
 * advances the Globals slide counters and posts a delayed return to Course; in test mode it
 * updates the scores and Globals.stateMachine, then posts a hand-off to Explanation after 2000 ms.
 * onBackPressed cancels both pending runnables before routing back.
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

/**
 * This page shows two choices with corresponding tick and cross marks. User
 * has to select the correct answer; the correct choice is then highlighted.
 * There are next and previous slide buttons. Also user will be able to go
 * back to topic page
 */
public class QuizChooseAnswer3 extends Activity implements View.OnClickListener {

	private static final String TAG = QuizChooseAnswer3.class.toString();

	private RelativeLayout toast, choiceALayout, choiceBLayout,
			correctLayout;
	private TextView choiceA, choiceB, correct, wrong,
			remaining, correctAnswer, status;
	private ImageView choiceAtick, choiceAwrong, choiceBtick, choiceBwrong;
	private Button back, prevSlide;
	private Button nextSlide;
	private Animation statusIn, statusOut;
	/**
	 * Defaults of -1 mark an absent extra; totalSlides of -2 suppresses the "n of m" status text
	 * in updateSlide.
	 */
	private int grammarCategory, totalQuestions = 0;
	/**
	 * correctAnswers and wrongAnswers arrive as extras and are passed on to Explanation, so the
	 * running test score survives from screen to screen.
	 */
	private int currentQuestion = -1, currentCourse = -1, totalSlides = -1,
			correctAnswers = 0, wrongAnswers = 0,
			testType;
	/**
	 * isAnswerCorrect starts false and is set only in onClick; finishThisQuiz and mUpdateTimeTask
	 * both read it.
	 */
	private boolean isinTestMode = false, isAnswerCorrect = false;
	/**
	 * answer holds the text of the correct choice and explaination the pojo's explanation; both
	 * are passed only to Explanation.
	 */
	private String answer, explaination;

	/**
	 * 1 means choice A is correct and 2 means choice B, as read from QuizChooseAnswerPojo.
	 */
	private int answerChoice;

	/**
	 * These alias either the A views or the B views, chosen in onCreate.
	 */
	private ImageView correctTick, correctCross;
	/**
	 * Two handlers are used, so onBackPressed can cancel the test hand-off and the learn-mode
	 * return separately.
	 */
	private Handler mHandler, nextCourse;
	private final Activity myActivity = this;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_choose_answer);

		mHandler = new Handler();
		nextCourse = new Handler();

		// Get the Extras from intent
		currentCourse = getIntent().getIntExtra("currentCourse", -1);
		currentQuestion = getIntent().getIntExtra("questionID", -1);
		grammarCategory = getIntent().getIntExtra("categoryType", -1);
		totalSlides = getIntent().getIntExtra("totalSlides", -1);
		isinTestMode = getIntent().getBooleanExtra("TestLaunched", false);
		correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
		wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
		// The key spelling "TotalQuesitons" must match the sender's, and mUpdateTimeTask sends it
		// on under the same key.
		totalQuestions = getIntent().getIntExtra("TotalQuesitons", 0);
		testType = getIntent().getIntExtra("TestType", -1);

		choiceALayout = (RelativeLayout) findViewById(R.id.choiceALayout);
		choiceALayout.setOnClickListener(this);

		choiceBLayout = (RelativeLayout) findViewById(R.id.choiceBLayout);
		choiceBLayout.setOnClickListener(this);

		choiceA = (TextView) findViewById(R.id.choiceA);
		choiceA.setOnClickListener(this);

		choiceB = (TextView) findViewById(R.id.choiceB);
		choiceB.setOnClickListener(this);

		choiceAtick = (ImageView) findViewById(R.id.choiceAtick);
		choiceAtick.setOnClickListener(this);

		choiceAwrong = (ImageView) findViewById(R.id.choiceAwrong);
		choiceAwrong.setOnClickListener(this);

		choiceBtick = (ImageView) findViewById(R.id.choiceBtick);
		choiceAtick.setOnClickListener(this);

		choiceBwrong = (ImageView) findViewById(R.id.choiceBwrong);
		choiceBwrong.setOnClickListener(this);

		status = (TextView) findViewById(R.id.status);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		nextSlide = (Button) findViewById(R.id.nextSlide);
		nextSlide.setOnClickListener(this);

		prevSlide = (Button) findViewById(R.id.prevSlide);
		prevSlide.setOnClickListener(this);

		// updateSlide must run before the block below because it sets answerChoice.
		// Any value other than 1 or 2 leaves the correct* fields null, and onClick then
		// dereferences them.
		resetAllChoice();
		updateSlide();

		if (answerChoice == 1) {
			correctTick = choiceAtick;
			correctAnswer = choiceA;
			correctCross = choiceAwrong;
			correctLayout = choiceALayout;

		} else if (answerChoice == 2) {
			correctTick = choiceBtick;
			correctAnswer = choiceB;
			correctCross = choiceBwrong;
			correctLayout = choiceBLayout;

		}

		/*
		 * If isInTestMode is true, which means this page is being called from a
		 * Test. Get the status that is correctAnswers, wrongAnswers and total
		 * questions. Set their corresponding views.
		 */
		if (isinTestMode) {

			// The status views are looked up only in test mode, so correct, wrong and remaining
			// stay null otherwise; finishThisQuiz uses them only in its test branch.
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
			// The remaining count is derived, not passed in: for example 10 questions with 3
			// correct and 2 wrong shows 5.
			remaining.setText(String.valueOf(totalQuestions - correctAnswers
					- wrongAnswers));
			toast.setVisibility(View.VISIBLE);
			toast.setAnimation(statusIn);
			statusIn.start();

			// hide the slide buttons
			nextSlide.setVisibility(View.INVISIBLE);
			prevSlide.setVisibility(View.INVISIBLE);
			status.setVisibility(View.INVISIBLE);

		}

	}

	@Override
	/**
	 * Click on choices. Display right and wrong answers.
	 * check if the page is called from Test take action accordingly.
	 */
	public void onClick(View viewClicked) {
		// Back reuses onBackPressed, so cancelling pending runnables and choosing a destination
		// happen in one place.
		if (viewClicked == back) {
			onBackPressed();
		} else if ((viewClicked == nextSlide)) {
			// Both buttons are disabled first, so a second tap cannot start another activity.
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);

			// finishThisQuiz then runs with isAnswerCorrect still false. In learn mode it adds one
			// more to both Globals counters and posts nextCourseRunnable with WRONG_ANSWER_DELAY.
			Globals.learnTutorialsCurrentSlide++;
			Globals.totalVisitedPages++;
			finishThisQuiz();
			Globals.forward(myActivity);
			myActivity.finish();
		} else if ((viewClicked == prevSlide)) {
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			// Previous returns to the Course page for the same course and category, outside test
			// mode.
			Intent intent = new Intent(myActivity, Course.class);
			intent.putExtra("currentCourse", currentCourse);
			intent.putExtra("categoryType", grammarCategory);
			intent.putExtra("TestLaunched", false);
			startActivity(intent);
			Globals.backward(myActivity);
			myActivity.finish();
		} else if ((viewClicked == choiceA) || (viewClicked == choiceB)
				|| (viewClicked == choiceAtick) || (viewClicked == choiceAwrong)
				|| (viewClicked == choiceBtick) || (viewClicked == choiceBwrong)
				|| (viewClicked == choiceALayout)
				|| (viewClicked == choiceBLayout)) {

			// First reset everything
			resetAllChoice();

			// Disable all choices
			choiceA.setEnabled(false);
			choiceB.setEnabled(false);

			choiceAwrong.setEnabled(false);
			choiceBwrong.setEnabled(false);

			choiceAtick.setEnabled(false);
			choiceBtick.setEnabled(false);

			choiceALayout.setEnabled(false);
			choiceBLayout.setEnabled(false);

			// The slide buttons are also disabled while a delayed runnable is pending, so nothing
			// else can leave the screen in the meantime.
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);

			// Both crosses are shown, then the correct choice's cross is swapped for its tick.
			// Whatever was tapped, the wrong choice ends with a cross and the correct one with a
			// tick and the correct colour.
			choiceAwrong.setVisibility(View.VISIBLE);
			choiceBwrong.setVisibility(View.VISIBLE);
			correctAnswer.setTextColor((getResources()
					.getColor(R.color.correctColor)));
			correctTick.setVisibility(View.VISIBLE);
			correctCross.setVisibility(View.INVISIBLE);

			// Check if user's current choice is correct
			if ((viewClicked == correctAnswer) ||
			 (viewClicked == correctTick)
					|| (viewClicked == correctCross) ||
					(viewClicked == correctLayout)
					) {
				// Any of the four views of the correct choice counts as correct. With answerChoice
				// 2, tapping choiceBLayout sets true, while tapping choiceA leaves it false.
				isAnswerCorrect = true;
			}

			// All choice views were disabled above, so this runs at most once per answer.
			finishThisQuiz();

		}

	}

	/**
	 * Reset all choices to main state
	 */
	void resetAllChoice() {

		// Hides every tick and cross, so each reveal starts from a blank state.
		choiceAtick.setVisibility(View.INVISIBLE);
		choiceAwrong.setVisibility(View.INVISIBLE);
		choiceBtick.setVisibility(View.INVISIBLE);
		choiceBwrong.setVisibility(View.INVISIBLE);
		nextSlide.setEnabled(false);
	}


	/**
	 * get the quiz based on the "Id" and populate the choices, answer and
	 * explanation
	 */
	private void updateSlide() {
		Log.d(TAG, "LearnTutorials " + Globals.learnTutorialsCurrentSlide
				+ " TotalVisitedPages " + Globals.totalVisitedPages);

		// The data source is opened only around the single read; the pojo's fields are copied out
		// after close.
		Globals.quizChooseAnswer.open();
		QuizChooseAnswerPojo quizChooseAnswerPojo;
		// Topic-wise tests look the question up by id and category; every other case looks it up
		// by id only.
		if (isinTestMode && testType == Globals.TOPIC_WISE_TEST) {
			// pass the category type too
			quizChooseAnswerPojo = Globals.quizChooseAnswer
					.getGrammarForId(currentQuestion, grammarCategory);
		} else {
			quizChooseAnswerPojo = Globals.quizChooseAnswer
					.getGrammarForId(currentQuestion);
		}

		Globals.quizChooseAnswer.close();

		answerChoice = quizChooseAnswerPojo.answerChoice;
		choiceA.setText(Html.fromHtml("<b>" + quizChooseAnswerPojo.choiceA
				+ "<//b>"));
		choiceB.setText(Html.fromHtml(("<b>" + quizChooseAnswerPojo.choiceB
				+ "<//b>")));

		// Example: learnTutorialsCurrentSlide 3 and totalVisitedPages 1 with totalSlides 12 shows
		// "5 of 12".
		if (totalSlides != -2) {
			status.setText((Globals.learnTutorialsCurrentSlide
					+ Globals.totalVisitedPages + 1)
					+ " of " + totalSlides);
		}
		// Only answerChoice 1 or 2 sets answer; any other value leaves it unset.
		if (quizChooseAnswerPojo.answerChoice == 1) {
			answer = quizChooseAnswerPojo.choiceA;
		} else if (quizChooseAnswerPojo.answerChoice == 2) {
			answer = quizChooseAnswerPojo.choiceB;
		}
		explaination = quizChooseAnswerPojo.explaination;
		// grammarCategory is replaced by the question's own categoryId, so the state-machine
		// counts and later intents use that value rather than the extra.
		grammarCategory = quizChooseAnswerPojo.categoryId;

	}

	/**
	 * Record the answer and, after a delay, move on to the course page or, in
	 * test mode, to the Explanation page.
	 */
	public void finishThisQuiz() {

		// In learn mode only the delay depends on correctness; both paths end in
		// nextCourseRunnable.
		if (!isinTestMode) {

			Globals.learnTutorialsCurrentSlide++;
			Globals.totalVisitedPages++;
			if (isAnswerCorrect) {
				nextCourse.postDelayed(nextCourseRunnable, Globals.CORRECT_ANSWER_DELAY);
			} else {
				nextCourse.postDelayed(nextCourseRunnable, Globals.WRONG_ANSWER_DELAY);
			}
		} else {
			if (isAnswerCorrect) {
				// Play the sound
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				// Per-category counts always change. Proficiency and diagnostic tests also update
				// their own counters and dates, while topic-wise tests update the category counts
				// only.
				correctAnswers++;
				Globals.stateMachine.incrementCorrect(grammarCategory);
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				} else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			} else {
				// Play the sound
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				wrongAnswers++;
				Globals.stateMachine.incrementWrong(grammarCategory);
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyWrong();
					Globals.stateMachine.updateProficiencyTestDate();
				} else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticWrong();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}
			// Update the status
			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining.setText(String.valueOf(totalQuestions - correctAnswers
					- wrongAnswers));
			// The 2000 ms delay leaves the sound and the marks visible before Explanation opens.
			mHandler.postDelayed(mUpdateTimeTask, 2000);
		}

	}

	/**
	 * Returns to the Course page for currentCourse, using the category taken from the loaded
	 * question.
	 */
	private Runnable nextCourseRunnable = new Runnable() {
		public void run() {
			Intent intent = new Intent(myActivity, Course.class);
			intent.putExtra("currentCourse", currentCourse);
			intent.putExtra("categoryType", grammarCategory);
			intent.putExtra("TestLaunched", false);
			startActivity(intent);
			Globals.forward(myActivity);
			myActivity.finish();
		}
	};

	/**
	 * Get to the Explanation page after 2 sec
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			// Scores, the correct answer and the test identifiers are forwarded so Explanation can
			// continue the test from where this question left off.
			Intent intent = new Intent(myActivity, Explanation.class);
			intent.putExtra("CorrectAnswers", correctAnswers);
			intent.putExtra("WrongAnswers", wrongAnswers);
			intent.putExtra("Title", "Correct Answer is");
			intent.putExtra("Answer", answer);
			intent.putExtra("Explaination", explaination);
			intent.putExtra("currentCourse", currentCourse);
			intent.putExtra("categoryType", grammarCategory);
			intent.putExtra("IsAnswerCorrect", isAnswerCorrect);
			intent.putExtra("CurrentTestQuesitonId",
					getIntent().getIntExtra("CurrentTestQuesitonId", -1));
			intent.putExtra("CurrentTestQuesitonType",
					getIntent().getIntExtra("CurrentTestQuesitonType", -1));
			intent.putExtra("TestType",
					getIntent().getIntExtra("TestType", -1));
			intent.putExtra("TestTopic", getIntent()
					.getIntExtra("TestTopic", 0));
			intent.putExtra("TotalQuesitons", totalQuestions);
			startActivity(intent);
			Globals.forward(myActivity);
			// Removes any other queued copy of this task before the activity finishes.
			mHandler.removeCallbacks(mUpdateTimeTask);
			myActivity.finish();
		}
	};

	@Override
	public void onBackPressed() {
		// An answer's pending hand-off must not open another screen once the quiz is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		nextCourse.removeCallbacks(nextCourseRunnable);
		Intent intent = null;
		if (isinTestMode) {
			// This local reads "TestType" with a default of 0 and shadows the field of the same
			// name.
			int testType = getIntent().getIntExtra("TestType", 0);
			if (testType == Globals.DIAGNOSTIC_TEST) {
				intent = new Intent(this, Test.class);
				/* Setting the testType */
				intent.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			} else if (testType == Globals.PROFICIENCY_TEST) {
				intent = new Intent(this, Test.class);
				/* Setting the testType */
				intent.putExtra("TestType", Globals.PROFICIENCY_TEST);
			} else if (testType == Globals.TOPIC_WISE_TEST) {
				/*
				 * Navigate back to the topic page the test was started from.
				 */
				int testTopic = getIntent().getIntExtra("TestTopic", 0);
				if (testTopic == Globals.BASIC_GRAMMAR_TEST) {
					intent = new Intent(this, BasicGrammar.class);
					intent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					intent.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
				} else if (testTopic == Globals.PUNCTUATION_TEST) {
					intent = new Intent(this, Punctuation.class);
					intent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					intent.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
					intent.putExtra("TestLaunched", true);
				} else if (testTopic == Globals.WRITING_RULES_TEST) {
					intent = new Intent(this, WritingRules.class);
					intent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					intent.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
				}
			}

			// Every test destination receives TestLaunched true, so the topic page knows a test
			// was in progress.
			intent.putExtra("TestLaunched", true);
			startActivity(intent);
			Globals.backward(this);
			super.finish();
		} else {
			// Ranges are checked in order, so each branch covers the values above the previous
			// limit; a currentCourse above LAST_WRITING_RULES falls back to Learn.
			if (currentCourse <= Globals.LAST_PART_OF_SPEECH) {
				intent = new Intent(this, BasicGrammar.class);
			} else if (currentCourse <= Globals.LAST_PUNCTUATION) {
				intent = new Intent(this, Punctuation.class);
			} else if (currentCourse <= Globals.LAST_WRITING_RULES) {
				intent = new Intent(this, WritingRules.class);
			}
			if (intent == null) {
				intent = new Intent(this, Learn.class);
			}
			intent.putExtra("TestLaunched", false);
			startActivity(intent);
			Globals.backward(this);
			super.finish();
		}

	}

}
