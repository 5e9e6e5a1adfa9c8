/*
 * Shows one two-choice "pick the correct sentence" question, marks the player's pick, then moves
 * to the next screen after a delay. onCreate reads the launch extras and binds views, calls
 * updateSlide to load the question and its answer, then points the correct* fields at the row that
 * answer names. onClick locks the choices, decides correctness and calls finishThisQuiz. Outside
 * test mode that posts nextCourseRunnable to open Course; in test mode it updates
 * Globals.stateMachine and the on-screen tallies, then posts mUpdateTimeTask to open Explanation.
 * onBackPressed cancels both pending runnables before routing back.
 */
package com.galrerix.grammar.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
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
import com.galrerix.grammar.support.pojo.QuizChooseCorrectSentence4Pojo;
import com.galrerix.grammar.test.Explanation;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class QuizChooseCorrectSentence4 extends Activity implements
		View.OnClickListener {

	/** Initialize nextSlideAuto with ScheduledExecutorService. */
	private final static ScheduledExecutorService nextSlideAuto = Executors
			.newSingleThreadScheduledExecutor();

	/**
	 * Course index from the "currentCourse" extra; it is passed on to the next screens, and
	 * onBackPressed compares it against the Globals.LAST_* bounds to pick the section screen.
	 */
	private int currentCourse;

	private Button back;
	private TextView choice1, choice2, title;
	private Handler nextCourse;
	private int currentQuestion = -1;
	private int totalSlides = -1;
	/**
	 * Starts as the "categoryType" extra but is replaced by the loaded question's categoryId, so
	 * scoring and later intents use the question's own category.
	 */
	private int category;
	private RelativeLayout choice1Layout, choice2Layout;

	/**
	 * correctTick, correctCross, correctAnswer and correctLayout are aliases for the views of
	 * whichever row holds the right answer, set once in onCreate.
	 */
	private ImageView choice1tick, choice2tick, choice1wrong, choice2wrong,
			correctTick, correctCross;
	private TextView correctAnswer;
	private boolean isInTestMode;
	/**
	 * The tallies are carried from screen to screen through intent extras; remaining is
	 * totalQuestions minus both, e.g. 10 total, 3 correct and 2 wrong shows 5.
	 */
	private int correctAnswers=0;
	private int wrongAnswers=0;
	
	private int totalQuestions=0;
	private int testType;

	private RelativeLayout toast;
	
	/**
	 * 1 or 2 from the database, naming the correct row; any other value leaves the correct*
	 * aliases null.
	 */
	private int answer;
	private Handler mHandler;

	private TextView remaining;

	private TextView correct;

	private TextView wrong;
	
	
	private String explaination	;

	private Animation statusIn;
	private Animation statusOut;

	private RelativeLayout correctLayout;
	
	private boolean isAnswerCorrect;

	/**
	 * Lets the anonymous runnables refer to this activity as the Intent context and finish it.
	 */
	private final Activity myActivity = this;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_choose_correct_sentence4);

		mHandler = new Handler();
		nextCourse = new Handler();

		// Missing extras fall back to -1 for ids, 0 for counters and false for test mode.
		currentCourse = getIntent().getIntExtra("currentCourse", -1);
		currentQuestion = getIntent().getIntExtra("questionID", -1);
		category = getIntent().getIntExtra("categoryType", -1);
		totalSlides = getIntent().getIntExtra("totalSlides", -1);
		isInTestMode = getIntent().getBooleanExtra("TestLaunched", false);
		correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
		wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
		// These key strings must match, character for character, the ones the launching screen
		// writes and the ones mUpdateTimeTask sends on.
		totalQuestions = getIntent().getIntExtra("TotalQuesitons", 0);
		testType = getIntent().getIntExtra("TestType", -1);
		

		// Each row listens through its text, both marker icons and its layout, so a tap anywhere
		// on a row counts as choosing it.
		title = (TextView) findViewById(R.id.title);
		choice1Layout = (RelativeLayout) findViewById(R.id.choice1Layout);
		choice1Layout.setOnClickListener(this);
		choice2Layout = (RelativeLayout) findViewById(R.id.choice2Layout);
		choice2Layout.setOnClickListener(this);
		choice1 = (TextView) findViewById(R.id.choice1);
		choice1.setOnClickListener(this);
		choice2 = (TextView) findViewById(R.id.choice2);
		choice2.setOnClickListener(this);
		choice1tick = (ImageView) findViewById(R.id.choice1tick);
		choice1tick.setOnClickListener(this);
		choice1wrong = (ImageView) findViewById(R.id.choice1wrong);
		choice1wrong.setOnClickListener(this);
		choice2tick = (ImageView) findViewById(R.id.choice2tick);
		choice2tick.setOnClickListener(this);
		choice2wrong = (ImageView) findViewById(R.id.choice2wrong);
		choice2wrong.setOnClickListener(this);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		resetAllChoice();

		// Must run before the mapping below, because it is what sets answer.
		updateSlide();

		if (answer == 1) {
			correctTick = choice1tick;
			correctAnswer = choice1;
			correctCross = choice1wrong;
			correctLayout = choice1Layout;
		} else if (answer == 2) {
			correctTick = choice2tick;
			correctAnswer = choice2;
			correctCross = choice2wrong;
			correctLayout = choice2Layout;
		}

		// The status panel views are bound only here, and the test branch of finishThisQuiz writes
		// to them, so they are valid only when isInTestMode is true.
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
			remaining.setText(String.valueOf(totalQuestions-correctAnswers-wrongAnswers));

			toast.setVisibility(View.VISIBLE);
			toast.setAnimation(statusIn);

			statusIn.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back)
			onBackPressed();
		else if (v == choice1 || v == choice2 || v == choice1tick
				|| v == choice1wrong || v == choice2tick || v == choice2wrong
				|| v == choice1Layout || v == choice2Layout) {

			// All eight choice views are disabled so that a second tap cannot score again or post
			// a second hand-off.
			resetAllChoice();
			choice1.setEnabled(false);
			choice2.setEnabled(false);
			choice1tick.setEnabled(false);
			choice2tick.setEnabled(false);
			choice1wrong.setEnabled(false);
			choice2wrong.setEnabled(false);
			choice1Layout.setEnabled(false);
			choice2Layout.setEnabled(false);
			
			isAnswerCorrect = true;
			
			// A tap on any part of the correct row counts as right, including its cross icon.
			if (v == correctAnswer || v == correctTick || v == correctCross
					|| v == correctLayout)
				isAnswerCorrect = true;
			else {
				// Both crosses are shown here, and the correct row's cross is hidden again just
				// below. Example: answer 1 and choice2 tapped leaves choice2wrong visible,
				// choice1wrong hidden, and choice1tick shown beside the recoloured choice1.
				isAnswerCorrect = false;
				choice1wrong.setVisibility(View.VISIBLE);
				choice2wrong.setVisibility(View.VISIBLE);
			}

			correctAnswer
					.setTextColor(getResources().getColor(R.color.correctColor));
			correctTick.setVisibility(View.VISIBLE);
			correctCross.setVisibility(View.INVISIBLE);

			finishThisQuiz();
		}
	}

	/**
	 * Hides every tick and cross; it does not re-enable the choices.
	 */
	void resetAllChoice() {
		choice1tick.setVisibility(View.INVISIBLE);
		choice1wrong.setVisibility(View.INVISIBLE);
		choice2tick.setVisibility(View.INVISIBLE);
		choice2wrong.setVisibility(View.INVISIBLE);
	}

	private void updateSlide() {
		
		// The helper is opened only around the read, and the needed values are copied into fields
		// before it is closed.
		Globals.quizChooseCorrectSentence.open();
		QuizChooseCorrectSentence4Pojo dbQuiz ;

		// Topic-wise tests look the question up by id within its category; every other case looks
		// it up by id alone.
		if (isInTestMode && testType==Globals.TOPIC_WISE_TEST)
			dbQuiz = Globals.quizChooseCorrectSentence
				.getGrammarForId(currentQuestion, category);
		else
			dbQuiz = Globals.quizChooseCorrectSentence
				.getGrammarForId(currentQuestion);
		
		Globals.quizChooseCorrectSentence.close();
		
		choice1.setText(Html.fromHtml("<b>"+dbQuiz.choice1+"<//b>"));
		choice2.setText(Html.fromHtml("<b>"+dbQuiz.choice2+"<//b>"));
		title.setText(dbQuiz.title);

		answer = dbQuiz.answer;
		explaination = dbQuiz.explaination;
		// Replacing category here means the practice hand-off and the stateMachine counters follow
		// the question's stored category.
		category = dbQuiz.categoryId;

	}

	/**
	 * Opens Course with the same course index and the question's category, with test mode off,
	 * then finishes this screen.
	 */
	private Runnable nextCourseRunnable = new Runnable() {
		@Override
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

	/**
	 * In practice mode it only schedules the move to Course, with a delay chosen by correctness.
	 * In test mode it plays a sound, updates the per-category counter and, for proficiency or
	 * diagnostic tests, that test's counter and date, then refreshes the tallies and schedules the
	 * explanation screen.
	 */
	public void finishThisQuiz() {
		if (!isInTestMode) {
			if(isAnswerCorrect)
			nextCourse.postDelayed(nextCourseRunnable, Globals.CORRECT_ANSWER_DELAY);
			else
				nextCourse.postDelayed(nextCourseRunnable, Globals.WRONG_ANSWER_DELAY);
		}
		else {
			if(isAnswerCorrect)
			{
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				// Topic-wise tests reach only this per-category counter, since neither test-type
				// branch below matches them.
				Globals.stateMachine.incrementCorrect(category);	
				correctAnswers++;
				
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				}	
				else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}	
				
			}
			else {
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				Globals.stateMachine.incrementWrong(category);
				wrongAnswers++;
				

				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyWrong();
					Globals.stateMachine.updateProficiencyTestDate();
				}	
				else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticWrong();
					Globals.stateMachine.updateDiagnosticTestDate();
				}	
				
			}
			
			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining.setText(String.valueOf(totalQuestions-correctAnswers-wrongAnswers));
			
			// Gives the player 2000 ms to see the marked answer before the explanation opens.
			mHandler.postDelayed(mUpdateTimeTask, 2000);
		}
	}

	/**
	 * Builds the Explanation intent from the updated tallies, the correct row's displayed text and
	 * the stored explanation. It passes through the launching intent's test identifiers with their
	 * defaults, then finishes this screen.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			Intent i = new Intent(myActivity,
					Explanation.class);
			i.putExtra("CorrectAnswers", correctAnswers);
			i.putExtra("WrongAnswers", wrongAnswers);
			i.putExtra("Title", "Correct Answer is");
			// The sentence is read back from the correct row's TextView, so it carries the text
			// updateSlide displayed.
			i.putExtra("Answer", "'"+correctAnswer.getText().toString()+"' is the correct sentence.");
			i.putExtra("Explaination", explaination);
			i.putExtra("IsAnswerCorrect", isAnswerCorrect);
			i.putExtra("categoryType", category);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("CurrentTestQuesitonId", getIntent().getIntExtra("CurrentTestQuesitonId", -1));
			i.putExtra("CurrentTestQuesitonType", getIntent().getIntExtra("CurrentTestQuesitonType", -1));
			i.putExtra("TestType", getIntent().getIntExtra("TestType", -1));
			i.putExtra("TestTopic", getIntent().getIntExtra("TestTopic", 0));
			i.putExtra("TotalQuesitons", totalQuestions);
			
			
			
			startActivity(i);
			Globals.forward(myActivity);
			myActivity.finish();
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	};

	@Override
	public void onBackPressed() {
		// An answer's pending hand-off must not open another screen once the quiz is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		nextCourse.removeCallbacks(nextCourseRunnable);

		// Diagnostic and proficiency tests return to Test with their type, while topic-wise tests
		// return to the screen for the "TestTopic" extra; each case re-sends TestLaunched true.
		if (isInTestMode) {
			Intent i = null;

			int testType = getIntent().getIntExtra("TestType", 0);

			if (testType == Globals.DIAGNOSTIC_TEST) {
				i = new Intent(this, Test.class);
				i.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			} else if (testType == Globals.PROFICIENCY_TEST) {
				i = new Intent(this, Test.class);
				i.putExtra("TestType", Globals.PROFICIENCY_TEST);
			} else if (testType == Globals.TOPIC_WISE_TEST) {

				int testTopic = getIntent().getIntExtra("TestTopic", 0);

				if (testTopic == Globals.BASIC_GRAMMAR_TEST) {
					i = new Intent(this, BasicGrammar.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
				} else if (testTopic == Globals.PUNCTUATION_TEST) {
					i = new Intent(this, Punctuation.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
				} else if (testTopic == Globals.WRITING_RULES_TEST) {
					i = new Intent(this, WritingRules.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
				}
			}

			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.backward(this);
			super.finish();

		} else {
			// Practice mode picks the section from the ranges below. Example: a currentCourse at
			// or below LAST_PART_OF_SPEECH returns to BasicGrammar, and one above
			// LAST_WRITING_RULES falls through to Learn.
			Intent i = null;
			if (currentCourse <= Globals.LAST_PART_OF_SPEECH)
				i = new Intent(this, BasicGrammar.class);
			else if (currentCourse <= Globals.LAST_PUNCTUATION)
				i = new Intent(this, Punctuation.class);
			else if (currentCourse <= Globals.LAST_WRITING_RULES)
				i = new Intent(this, WritingRules.class);

			if (i == null)
				i = new Intent(this, Learn.class);

			i.putExtra("TestLaunched", false);
			startActivity(i);
			Globals.backward(this);
			super.finish();
		}

	}
}
