/*
 * Shows one multiple-choice grammar question with two or three options loaded from the quiz
 * database, marks the chosen option, and then passes control to the next screen. onCreate reads
 * the intent extras, and updateSlide fills the views and sets answerChoice, which decides the
 * correct option's views that onClick compares against. Outside test mode, an answer or a next tap
 * advances the shared slide counters in Globals and then opens Course after a delay. In test mode,
 * an answer updates the stats in Globals.stateMachine and the local tallies, refreshes the score
 * panel, and after two seconds opens Explanation for a wrong answer or the running test's screen
 * for a right one.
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
import com.galrerix.grammar.support.pojo.QuizMultipleChoicePojo;
import com.galrerix.grammar.test.CourseTest;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.Explanation;
import com.galrerix.grammar.test.ProficiencyTest;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class QuizMultipleChoice1 extends Activity implements View.OnClickListener
{
	/**
	 * Course id from the extras, or -1. It is passed back to Course, and onBackPressed maps it to
	 * a section screen by range.
	 */
	private int currentCourse;
	private int currentQuestion = -1;
	/**
	 * Starts from the extras, but updateSlide replaces it with the question's categoryId, so
	 * scoring and later screens use the database value.
	 */
	private int category;

	private TextView title;
	private TextView question;
	private TextView choice1;
	private TextView choice2;
	private TextView choice3;

	/**
	 * Each choice has a tick and a cross image. resetAllChoice hides all six, and marking an
	 * answer shows the tick on the correct option and crosses on the others only after a wrong
	 * pick.
	 */
	private ImageView choice1tick;
	private ImageView choice1wrong;

	private ImageView choice2tick;
	private ImageView choice2wrong;

	private ImageView choice3tick;
	private ImageView choice3wrong;

	private TextView status;
	private Button back, prevSlide, nextSlide;

	private Animation statusIn;
	private Animation statusOut;
	private RelativeLayout toast;
	private TextView correct;
	private TextView wrong;
	private TextView remaining;
	/**
	 * Posts nextCourseRunnable outside test mode. onBackPressed removes it so a pending hop cannot
	 * fire after leaving.
	 */
	private Handler nextCourse;

	private int testType;

	// Need handler for callbacks to the UI thread
	private Handler mHandler;

	private static final ScheduledExecutorService nextSlideAuto = Executors.newSingleThreadScheduledExecutor();

	/**
	 * Used only as the denominator of the status text "N of total".
	 */
	private int totalSlides = -1;

	/**
	 * Running test tallies carried between screens through extras. Remaining is total minus
	 * correct minus wrong, so 10 questions with 3 right and 2 wrong show 5.
	 */
	private int correctAnswers = 0;
	private int wrongAnswers = 0;
	private int totalQuestions = 0;

	/**
	 * Answer text from the question row. After a wrong pick, the correct option's text inside it
	 * is bolded before it goes to Explanation.
	 */
	private String answer;
	private String selectedAnswer;
	/**
	 * 1-based position of the correct option, from 1 to 3, taken from the question row.
	 */
	private int answerChoice;

	private boolean isAnswerCorrect;

	/**
	 * Aliases to the correct option's text, tick and cross views, so onClick can tell a right pick
	 * by comparing view identity.
	 */
	private TextView correctAnswer;
	private ImageView correctTick;
	private ImageView correctCross;

	/**
	 * From the "TestLaunched" extra. It selects between the tutorial flow and the scored test flow
	 * in onCreate, finishThisQuiz and onBackPressed.
	 */
	private boolean isInTestMode;

	/**
	 * Lets the anonymous Runnables refer to this activity, where a bare this would mean the
	 * Runnable.
	 */
	private final Activity myActivity = this;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_quiz_multiple_choice);

		mHandler = new Handler();
		nextCourse = new Handler();

		// Extras are matched by exact key text, so any sender must use these same spellings,
		// including "TotalQuesitons".
		currentCourse = getIntent().getIntExtra("currentCourse", -1);
		currentQuestion = getIntent().getIntExtra("questionID", -1);
		category = getIntent().getIntExtra("categoryType", -1);
		totalSlides = getIntent().getIntExtra("totalSlides", -1);

		isInTestMode = getIntent().getBooleanExtra("TestLaunched", false);

		// Tallies default to 0, which is the state for the first question of a test.
		correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
		wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
		totalQuestions = getIntent().getIntExtra("TotalQuesitons", 0);

		testType = getIntent().getIntExtra("TestType", -1);

		title = (TextView) findViewById(R.id.title);
		question = (TextView) findViewById(R.id.question);
		choice1 = (TextView) findViewById(R.id.choice1);
		choice1.setOnClickListener(this);
		choice2 = (TextView) findViewById(R.id.choice2);
		choice2.setOnClickListener(this);
		choice3 = (TextView) findViewById(R.id.choice3);
		choice3.setOnClickListener(this);

		choice1tick = (ImageView) findViewById(R.id.choice1tick);
		choice1wrong = (ImageView) findViewById(R.id.choice1wrong);

		choice2tick = (ImageView) findViewById(R.id.choice2tick);
		choice2wrong = (ImageView) findViewById(R.id.choice2wrong);

		choice3tick = (ImageView) findViewById(R.id.choice3tick);
		choice3wrong = (ImageView) findViewById(R.id.choice3wrong);

		status = (TextView) findViewById(R.id.status);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		nextSlide = (Button) findViewById(R.id.nextSlide);
		nextSlide.setOnClickListener(this);

		prevSlide = (Button) findViewById(R.id.prevSlide);
		prevSlide.setOnClickListener(this);

		resetAllChoice();

		// Must run before the answerChoice check below, because it loads answerChoice from the
		// database.
		updateSlide();

		// Picks the correct option's views. For example, answerChoice 2 makes choice2, choice2tick
		// and choice2wrong the correct set.
		if (answerChoice == 1)
		{
			correctTick = choice1tick;
			correctAnswer = choice1;
			correctCross = choice1wrong;
		}
		else if (answerChoice == 2)
		{
			correctTick = choice2tick;
			correctAnswer = choice2;
			correctCross = choice2wrong;
		}
		else if (answerChoice == 3)
		{
			correctTick = choice3tick;
			correctAnswer = choice3;
			correctCross = choice3wrong;
		}

		// Test mode animates in the correct/wrong/remaining panel, and it hides the slide arrows
		// and the "N of M" status.
		if (isInTestMode)
		{
			statusIn = AnimationUtils.loadAnimation(this, R.anim.test_status_appear);
			statusOut = AnimationUtils.loadAnimation(this, R.anim.test_status_disappear);
			toast = (RelativeLayout) findViewById(R.id.quizStatus);
			correct = (TextView) findViewById(R.id.correct);
			wrong = (TextView) findViewById(R.id.wrong);
			remaining = (TextView) findViewById(R.id.remaining);

			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));

			toast.setVisibility(View.VISIBLE);
			toast.setAnimation(statusIn);
			statusIn.start();

			nextSlide.setVisibility(View.INVISIBLE);
			prevSlide.setVisibility(View.INVISIBLE);

			status.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			onBackPressed();
		}
		else if (v == nextSlide)
		{
			// Both arrows are disabled first so a second tap cannot start another navigation while
			// this one runs.
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);

			// The counters advance here, and outside test mode finishThisQuiz advances them once
			// more and posts nextCourseRunnable before the activity finishes.
			Globals.learnTutorialsCurrentSlide++;
			Globals.totalVisitedPages++;
			finishThisQuiz();

			Globals.forward(myActivity);
			myActivity.finish();
		}
		else if (v == prevSlide)
		{
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);

			// Going back reopens Course for the same course and category in tutorial mode.
			Intent i = new Intent(myActivity, Course.class);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("categoryType", category);
			i.putExtra("TestLaunched", false);
			startActivity(i);

			Globals.backward(myActivity);
			myActivity.finish();
		}
		else if (v == choice1 || v == choice2 || v == choice3 || v == choice1tick || v == choice2tick || v == choice3tick
				|| v == choice1wrong || v == choice2wrong || v == choice3wrong)
		{
			// prevent any other click by disabling it.
			choice1.setEnabled(false);
			choice2.setEnabled(false);
			choice3.setEnabled(false);

			// Clears any earlier marks before the new pick is drawn.
			resetAllChoice();

			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);

			isAnswerCorrect = false;

			// disable all choices and show the right selection in green.
			if (v == correctAnswer || v == correctTick || v == correctCross)
			{
				isAnswerCorrect = true;
			}
			else
			{
				isAnswerCorrect = false;
				// Shows crosses on all three options. The lines below then swap the correct one's
				// cross for a tick, leaving crosses only on the wrong options.
				choice1wrong.setVisibility(View.VISIBLE);
				choice2wrong.setVisibility(View.VISIBLE);
				choice3wrong.setVisibility(View.VISIBLE);
			}
			// The correct option turns correctColor whether the pick was right or wrong.
			correctAnswer.setTextColor(this.getResources().getColor(R.color.correctColor));
			correctTick.setVisibility(View.VISIBLE);
			correctCross.setVisibility(View.INVISIBLE);

			// Stores the picked option's text, which a wrong answer later shows in Explanation as
			// "You selected '…'".
			selectedAnswer = ((TextView) v).getText().toString();

			finishThisQuiz();
		}
	}

	/**
	 * Hides every tick and cross and disables nextSlide. It runs once at creation and again before
	 * each answer is marked.
	 */
	void resetAllChoice()
	{
		choice1tick.setVisibility(View.INVISIBLE);
		choice1wrong.setVisibility(View.INVISIBLE);

		choice2tick.setVisibility(View.INVISIBLE);
		choice2wrong.setVisibility(View.INVISIBLE);

		choice3tick.setVisibility(View.INVISIBLE);
		choice3wrong.setVisibility(View.INVISIBLE);

		nextSlide.setEnabled(false);
	}

	/**
	 * Loads the current question and its choices from the database and shows them.
	 */
	private void updateSlide()
	{
		QuizMultipleChoicePojo dbQuiz;

		Globals.quizMultipleChoice.open();

		// Topic-wise tests look the question up by id and category. Every other case uses the id
		// alone.
		if (isInTestMode && testType == Globals.TOPIC_WISE_TEST)
		{
			dbQuiz = Globals.quizMultipleChoice.getGrammarForId(currentQuestion, category);
		}
		else
		{
			dbQuiz = Globals.quizMultipleChoice.getGrammarForId(currentQuestion);
		}

		// The database is closed right after the fetch, and only the returned object is read
		// afterwards.
		Globals.quizMultipleChoice.close();
		answerChoice = dbQuiz.answerChoice;

		question.setText(Html.fromHtml("<b>" + dbQuiz.question + "<//b>"));
		// Slide position is learnTutorialsCurrentSlide + totalVisitedPages + 1. With 2 and 3, that
		// gives "6 of " followed by totalSlides.
		status.setText((Globals.learnTutorialsCurrentSlide + Globals.totalVisitedPages + 1) + " of " + totalSlides);

		choice1.setText(Html.fromHtml("<b>" + dbQuiz.choice1 + "<//b>"));
		choice2.setText(Html.fromHtml("<b>" + dbQuiz.choice2 + "<//b>"));

		// A blank or whitespace-only third choice makes this a two-option question. The row and
		// its parent layout go GONE so they take no space.
		if (dbQuiz.choice3.trim().length() > 0)
		{
			choice3.setText(Html.fromHtml("<b>" + dbQuiz.choice3 + "<//b>"));
		}
		else
		{
			choice3tick.setVisibility(View.GONE);
			choice3wrong.setVisibility(View.GONE);
			choice3.setVisibility(View.GONE);
			((RelativeLayout) choice3.getParent()).setVisibility(View.GONE);
		}

		title.setText("Select the correct option");
		answer = dbQuiz.answer;
		answerChoice = dbQuiz.answerChoice;
		category = dbQuiz.categoryId;
	}

	/**
	 * Tutorial mode schedules the return to Course. Test mode scores the answer and schedules the
	 * test hand-off.
	 */
	public void finishThisQuiz()
	{
		if (!isInTestMode)
		{

			// The delay differs for right and wrong answers and leaves the marks on screen before
			// Course opens.
			Globals.learnTutorialsCurrentSlide++;
			Globals.totalVisitedPages++;

			if (isAnswerCorrect)
			{
				nextCourse.postDelayed(nextCourseRunnable, Globals.CORRECT_ANSWER_DELAY);
			}
			else
			{
				nextCourse.postDelayed(nextCourseRunnable, Globals.WRONG_ANSWER_DELAY);
			}
		}
		else
		{
			if (isAnswerCorrect)
			{
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				// The per-category stat is recorded first, then the local tally that the next
				// screen receives.
				Globals.stateMachine.incrementCorrect(category);
				correctAnswers++;

				// update date after EVERY test quesiton.
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST)
				{
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				}
				else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST)
				{
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}
			else
			{
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				Globals.stateMachine.incrementWrong(category);
				wrongAnswers++;

				// update date after EVERY test quesiton.
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST)
				{
					Globals.stateMachine.incrementProficiencyWrong();
					Globals.stateMachine.updateProficiencyTestDate();
				}
				else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST)
				{
					Globals.stateMachine.incrementDiagnosticWrong();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}

			// Refreshes the score panel with the updated tallies before the hand-off.
			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));

			// The hand-off to Explanation or the test screen runs 2000 ms later.
			mHandler.postDelayed(mUpdateTimeTask, 2000);

		}
	}

	/**
	 * Returns to the course screen.
	 */
	private Runnable nextCourseRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			// Sends the course and the database category, with test mode off.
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
	 * Runs the test-mode hand-off. A wrong answer goes to Explanation with the highlighted answer
	 * and the user's pick. A right one returns to the screen for the current test type.
	 */
	private Runnable mUpdateTimeTask = new Runnable()
	{
		@Override
		public void run()
		{
			if (!isAnswerCorrect)
			{
				// Every occurrence of the correct option's displayed text in answer is wrapped in
				// the same bold tags used for the choices.
				answer = answer.replace(correctAnswer.getText().toString(), "<b>" + correctAnswer.getText().toString()
						+ "<//b>");

				selectedAnswer = "You selected '" + selectedAnswer + "'";

				Intent i = new Intent(myActivity, Explanation.class);

				// Tallies, question ids, test type and topic are forwarded so Explanation can
				// carry the test on.
				i.putExtra("CorrectAnswers", correctAnswers);
				i.putExtra("WrongAnswers", wrongAnswers);

				i.putExtra("Title", "Correct Answer is");
				i.putExtra("Answer", answer);
				i.putExtra("Explaination", selectedAnswer);
				i.putExtra("categoryType", category);

				i.putExtra("currentCourse", currentCourse);
				i.putExtra("IsAnswerCorrect", isAnswerCorrect);

				i.putExtra("CurrentTestQuesitonId", getIntent().getIntExtra("CurrentTestQuesitonId", -1));
				i.putExtra("CurrentTestQuesitonType", getIntent().getIntExtra("CurrentTestQuesitonType", -1));

				i.putExtra("TestType", getIntent().getIntExtra("TestType", -1));
				i.putExtra("TestTopic", getIntent().getIntExtra("TestTopic", 0));
				i.putExtra("TotalQuesitons", totalQuestions);

				startActivity(i);
				Globals.forward(myActivity);
				myActivity.finish();

				// Drops any other queued run of this task.
				mHandler.removeCallbacks(mUpdateTimeTask);
			}
			else
			{
				Intent i = null;

				// Read fresh from the intent. It selects DiagnosticTest, ProficiencyTest or
				// CourseTest as the destination.
				int testType = getIntent().getIntExtra("TestType", -1);

				if (testType == Globals.DIAGNOSTIC_TEST)
				{
					i = new Intent(myActivity, DiagnosticTest.class);
				}
				else if (testType == Globals.PROFICIENCY_TEST)
				{
					i = new Intent(myActivity, ProficiencyTest.class);
				}
				else if (testType == Globals.TOPIC_WISE_TEST)
				{
					i = new Intent(myActivity, CourseTest.class);
				}

				i.putExtra("CurrentTestQuesitonId", getIntent().getIntExtra("CurrentTestQuesitonId", -1));
				i.putExtra("categoryType", category);
				i.putExtra("currentCourse", currentCourse);
				i.putExtra("CurrentTestQuesitonType", getIntent().getIntExtra("CurrentTestQuesitonType", -1));

				i.putExtra("CorrectAnswers", correctAnswers);
				i.putExtra("WrongAnswers", wrongAnswers);
				i.putExtra("TestType", getIntent().getIntExtra("TestType", -1));
				i.putExtra("TotalQuesitons", getIntent().getIntExtra("TotalQuesitons", 0));

				startActivity(i);
				Globals.forward(myActivity);
				myActivity.finish();
			}
		}
	};

	@Override
	public void onBackPressed()
	{
		// An answer's pending hand-off must not open another screen once the quiz is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		nextCourse.removeCallbacks(nextCourseRunnable);
		// In test mode, back returns to Test for diagnostic or proficiency tests, or to the topic
		// screen for topic-wise tests, with TestLaunched set.
		if (isInTestMode)
		{
			Intent i = null;
			int testType = getIntent().getIntExtra("TestType", 0);

			if (testType == Globals.DIAGNOSTIC_TEST)
			{
				i = new Intent(this, Test.class);
				i.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			}
			else if (testType == Globals.PROFICIENCY_TEST)
			{
				i = new Intent(this, Test.class);
				i.putExtra("TestType", Globals.PROFICIENCY_TEST);
			}
			else if (testType == Globals.TOPIC_WISE_TEST)
			{
				int testTopic = getIntent().getIntExtra("TestTopic", 0);

				if (testTopic == Globals.BASIC_GRAMMAR_TEST)
				{
					i = new Intent(this, BasicGrammar.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
				}
				else if (testTopic == Globals.PUNCTUATION_TEST)
				{
					i = new Intent(this, Punctuation.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
				}
				else if (testTopic == Globals.WRITING_RULES_TEST)
				{
					i = new Intent(this, WritingRules.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
				}
			}
			i.putExtra("TestLaunched", true);

			startActivity(i);
			Globals.backward(this);
			super.finish();
		}
		else
		{

			Intent i = null;

			// Ranges are checked in ascending order, so each branch covers the ids above the
			// previous limit. Ids beyond LAST_WRITING_RULES fall through to Learn.
			if (currentCourse <= Globals.LAST_PART_OF_SPEECH)
			{
				i = new Intent(this, BasicGrammar.class);
			}
			else if (currentCourse <= Globals.LAST_PUNCTUATION)
			{
				i = new Intent(this, Punctuation.class);
			}
			else if (currentCourse <= Globals.LAST_WRITING_RULES)
			{
				i = new Intent(this, WritingRules.class);
			}

			if (i == null)
			{
				i = new Intent(this, Learn.class);
			}

			i.putExtra("TestLaunched", false);

			startActivity(i);
			
			Globals.backward(this);
			super.finish();
		}
	}
}
