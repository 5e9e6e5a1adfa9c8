/*
 * Shows one three-choice word question from Globals.quizChooseTheWord, marks the tapped choice,
 * then hands off to the next screen. onCreate reads the question id and the running counters from
 * the launching Intent and loads the question through updateSlide. It then maps the stored answer
 * number to that choice's text, tick and cross views. A tap locks every choice and mark, shows the
 * result and calls finishThisQuiz. In practice mode that schedules a return to Course; in test
 * mode it updates the scores and schedules Explanation. onBackPressed cancels both pending
 * hand-offs before choosing where to return.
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
import com.galrerix.grammar.support.pojo.QuizChooseCorrectWordPojo;
import com.galrerix.grammar.test.Explanation;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public class QuizChooseTheWord5 extends Activity implements View.OnClickListener {
	private static final ScheduledExecutorService nextSlideAuto = Executors.newSingleThreadScheduledExecutor();
	/**
	 * category starts as the Intent extra but updateSlide replaces it with the question's own
	 * categoryId, so scoring and outgoing extras use the question's category.
	 */
	private int currentCourse, category;
	private TextView title;
	private TextView choice1,choice2,choice3;
	private ImageView choice1tick,choice2tick,choice3tick;
	private ImageView choice1wrong,choice2wrong,choice3wrong;
	private int totalSlides = -1;
	private Button back;
	private int currentQuestion = -1;
	/**
	 * One-based index of the correct choice, set by updateSlide; onCreate maps only 1, 2 and 3 to
	 * views, and any other value leaves correctTick, correctAnswer and correctCross unset.
	 */
	private int answer;
	private String explaination;
	private TextView correctAnswer;
	private ImageView correctTick;
	private ImageView correctCross;
	private boolean isAnswerCorrect;
	private Handler nextCourse;
	private boolean isInTestMode;
	/**
	 * Lets the anonymous Runnables below refer to this Activity instead of the Runnable itself.
	 */
	private final Activity myActivity = this;
	
	private RelativeLayout toast;
	private TextView correct;
	private TextView wrong;
	private TextView remaining;
	/**
	 * These counters travel between question screens as Intent extras; the remaining count is
	 * always derived as totalQuestions minus correctAnswers minus wrongAnswers.
	 */
	private int correctAnswers = 0;
	private int wrongAnswers = 0;
	private int totalQuestions = 0;
	private int testType;
	
	private Animation statusIn, statusOut;

	/**
	 * Practice-mode hand-off: reopens Course with the same course and category, marked as not a
	 * test, and finishes this screen so the answered question is not left on the back stack.
	 */
	private Runnable nextCourseRunnable = new Runnable() {
		public void run() {
			Intent i = new Intent(myActivity, Course.class);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("categoryType", category);
			i.putExtra("TestLaunched",false);
			startActivity(i);
			Globals.forward(myActivity);
			myActivity.finish();
		}
	};

	private Handler mHandler;
	/**
	 * Test-mode hand-off: sends the updated counters, the explanation and the result to
	 * Explanation, and copies the test question id, type, test type and topic from the incoming
	 * Intent so the test can continue from there.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			Intent i = new Intent(myActivity, Explanation.class);
			i.putExtra("CorrectAnswers", correctAnswers);
			i.putExtra("WrongAnswers", wrongAnswers);
			i.putExtra("Title", "Correct Answer is");
			// Builds the message from the correct choice's shown text, so a choice "their" gives
			// "'their' is the correct word.".
			i.putExtra("Answer", "'"+correctAnswer.getText().toString()+"' is the correct word.");
			i.putExtra("categoryType", category);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("Explaination", explaination);
			i.putExtra("IsAnswerCorrect", isAnswerCorrect);
			i.putExtra("CurrentTestQuesitonId",getIntent().getIntExtra("CurrentTestQuesitonId",-1));
			i.putExtra("CurrentTestQuesitonType",getIntent().getIntExtra("CurrentTestQuesitonType",-1));
			
			i.putExtra("TestType",getIntent().getIntExtra("TestType",-1));
			i.putExtra("TestTopic",getIntent().getIntExtra("TestTopic",0));
			// Extra keys must match the reading side exactly; onCreate reads the same
			// "TotalQuesitons" key.
			i.putExtra("TotalQuesitons",totalQuestions);
			
			startActivity(i);
			Globals.forward(myActivity);
			myActivity.finish();
			mHandler.removeCallbacks(mUpdateTimeTask);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_choose_the_word5);
		mHandler = new Handler();
		nextCourse = new Handler();
		// A value of -1 (or 0 for the counters) means the extra was not supplied.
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
		choice1 = (TextView) findViewById(R.id.choice1);
		choice1.setOnClickListener(this);
		choice2 = (TextView) findViewById(R.id.choice2);
		choice2.setOnClickListener(this);
		choice3 = (TextView) findViewById(R.id.choice3);
		choice3.setOnClickListener(this);
		choice1tick = (ImageView) findViewById(R.id.choice1tick);
		// The tick and cross images also route into onClick, so tapping a mark is handled as a
		// choice tap.
		choice1tick.setOnClickListener(this);
		choice1wrong = (ImageView) findViewById(R.id.choice1wrong);
		choice1wrong.setOnClickListener(this);
		choice2tick = (ImageView) findViewById(R.id.choice2tick);
		choice2tick.setOnClickListener(this);
		choice2wrong = (ImageView) findViewById(R.id.choice2wrong);
		choice2wrong.setOnClickListener(this);
		choice3tick = (ImageView) findViewById(R.id.choice3tick);
		choice3tick.setOnClickListener(this);
		choice3wrong = (ImageView) findViewById(R.id.choice3wrong);
		choice3wrong.setOnClickListener(this);
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// Hides every mark before the question is shown.
		resetAllChoice();
		// Must run before the mapping below, because it sets answer.
		updateSlide();
		
		// For example, answer 2 makes choice2, choice2tick and choice2wrong the views marked as
		// correct.
		if(answer == 1){
			correctTick = choice1tick;
			correctAnswer = choice1;
			correctCross = choice1wrong;
		}
		else if(answer == 2){
			correctTick = choice2tick;
			correctAnswer = choice2;
			correctCross = choice2wrong;
		}
		else if(answer == 3){
			correctTick = choice3tick;
			correctAnswer = choice3;
			correctCross = choice3wrong;
		}
		
		// The status panel fields are looked up only here, and finishThisQuiz touches them only in
		// test mode.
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
			// For example, 10 questions with 3 correct and 2 wrong shows 5 remaining.
			remaining.setText(String.valueOf(totalQuestions - correctAnswers
					- wrongAnswers));
			toast.setVisibility(View.VISIBLE);
			toast.setAnimation(statusIn);
			statusIn.start();
		}
	}

	@Override
	public void onClick(View v) {
		if (v == back) {
			onBackPressed();
		}	
		else if (v == choice1 || v == choice2 || v == choice3 ||
				 v == choice1tick || v == choice1wrong ||  
				 v == choice2tick || v == choice2wrong || 
				 v == choice3tick || v == choice3wrong ) { 	
			// Every choice and mark is disabled after the first tap, so each screen takes a single
			// answer.
			resetAllChoice();
			choice1.setEnabled(false);
			choice2.setEnabled(false);
			choice3.setEnabled(false);
			choice1wrong.setEnabled(false);
			choice2wrong.setEnabled(false);
			choice3wrong.setEnabled(false);
			choice1tick.setEnabled(false);
			choice2tick.setEnabled(false);
			choice3tick.setEnabled(false);
			isAnswerCorrect = true;
			// A wrong tap shows all three crosses, and the lines below then swap the correct
			// choice's cross for a tick; correct choice 1 and tap on 3 leaves crosses on 2 and 3
			// and a tick on 1.
			if(v != correctAnswer){
				isAnswerCorrect = false;
				choice1wrong.setVisibility(View.VISIBLE);
				choice2wrong.setVisibility(View.VISIBLE);
				choice3wrong.setVisibility(View.VISIBLE);
			}
			// Highlights the correct choice in both outcomes, so the player always sees the right
			// word.
			correctAnswer.setTextColor(getResources().getColor(R.color.correctColor));
			correctTick.setVisibility(View.VISIBLE);
			correctCross.setVisibility(View.INVISIBLE);
			finishThisQuiz();
		}
	}

	void resetAllChoice() {
		choice1tick.setVisibility(View.INVISIBLE);
		choice1wrong.setVisibility(View.INVISIBLE);
		choice2tick.setVisibility(View.INVISIBLE);
		choice2wrong.setVisibility(View.INVISIBLE);
		choice3tick.setVisibility(View.INVISIBLE);
		choice3wrong.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Opens the store, reads one question and closes it again before touching any views.
	 * Topic-wise tests look the question up by id and category, and all other cases look it up by
	 * id only. Each choice is wrapped in bold markup and rendered through Html.fromHtml.
	 */
	private void updateSlide() {
		Globals.quizChooseTheWord.open();
		QuizChooseCorrectWordPojo dbQuiz;
		if(isInTestMode && testType == Globals.TOPIC_WISE_TEST)
			dbQuiz = Globals.quizChooseTheWord.getGrammarForId(currentQuestion, category);
		else
			dbQuiz = Globals.quizChooseTheWord.getGrammarForId(currentQuestion);
		Globals.quizChooseTheWord.close();
		
		choice1.setText(Html.fromHtml("<b>" + dbQuiz.choice1 + "<//b>"));
		choice2.setText(Html.fromHtml("<b>" + dbQuiz.choice2 + "<//b>"));
		choice3.setText(Html.fromHtml("<b>" + dbQuiz.choice3 + "<//b>"));
		title.setText(dbQuiz.title);
		answer = dbQuiz.answer;
		explaination = dbQuiz.explaination;
		// Replaces the category received in the Intent with the loaded question's own categoryId.
		category = dbQuiz.categoryId;
		
	}
	/**
	 * Practice mode only schedules the return to Course, with a delay that depends on whether the
	 * answer was right. Test mode plays a sound and updates the per-category count in
	 * Globals.stateMachine. Proficiency and diagnostic tests also update their own count and test
	 * date. It then refreshes the status panel and schedules Explanation.
	 */
	public void finishThisQuiz() {
		if(!isInTestMode){
			if (isAnswerCorrect)
				nextCourse.postDelayed(nextCourseRunnable, Globals.CORRECT_ANSWER_DELAY);
			else
				nextCourse.postDelayed(nextCourseRunnable, Globals.WRONG_ANSWER_DELAY);
		}	
		else if(isInTestMode){
			if (isAnswerCorrect){
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				Globals.stateMachine.incrementCorrect(category);
				correctAnswers++;
				// Topic-wise tests fall through both branches and record only the per-category
				// count.
				if(this.getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST){
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				}
				else if(this.getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST){
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}
			else{
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				Globals.stateMachine.incrementWrong(category);
				wrongAnswers++;
				if(this.getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST){
					Globals.stateMachine.incrementProficiencyWrong();
					Globals.stateMachine.updateProficiencyTestDate();
				}
				else if(this.getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST){
					Globals.stateMachine.incrementDiagnosticWrong();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}	
						
			// Refreshes the panel with the new counts before the screen is left.
			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));
		
			// Explanation opens after two seconds, giving time to see the marks and hear the
			// sound.
			mHandler.postDelayed(mUpdateTimeTask, 2000L);
		}
	}

	@Override
	public void onBackPressed() {
		// An answer's pending hand-off must not open another screen once the quiz is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		nextCourse.removeCallbacks(nextCourseRunnable);
		// In test mode the target screen follows TestType: diagnostic and proficiency return to
		// Test, while topic-wise returns to the screen for its TestTopic. Each target is passed
		// TestLaunched true. Here TestType defaults to 0 rather than -1.
		if(isInTestMode){
			Intent i = null;
			int testType =  this.getIntent().getIntExtra("TestType", 0);
			if(testType == Globals.DIAGNOSTIC_TEST){
				i = new Intent(this,Test.class);
				i.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			}
			else if(testType == Globals.PROFICIENCY_TEST){
				i = new Intent(this,Test.class);
				i.putExtra("TestType", Globals.PROFICIENCY_TEST);
			}
			else if(testType == Globals.TOPIC_WISE_TEST){
				int testTopic =  this.getIntent().getIntExtra("TestTopic", 0);
				if(testTopic == Globals.BASIC_GRAMMAR_TEST){
					i = new Intent(this,BasicGrammar.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
				}
				else if(testTopic == Globals.PUNCTUATION_TEST){
					i = new Intent(this,Punctuation.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
				}
				else if(testTopic == Globals.WRITING_RULES_TEST) {
					i = new Intent(this,WritingRules.class);
					i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
					i.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
				}
			}
					
			i.putExtra("TestLaunched",true);
			
			startActivity(i);
			Globals.backward(this);
			super.finish();
		}
		else{
			//find the page and go
			Intent i=null;
			// Course numbers are checked against ascending upper bounds, so the first bound not
			// exceeded picks the section screen.
			if( currentCourse <= Globals.LAST_PART_OF_SPEECH ) {
				i = new Intent(this,BasicGrammar.class);
			}
			else if( currentCourse <= Globals.LAST_PUNCTUATION ) {
				i = new Intent(this,Punctuation.class);
			}
			else if( currentCourse <= Globals.LAST_WRITING_RULES ) {
				i = new Intent(this,WritingRules.class);
			}
			// Courses beyond LAST_WRITING_RULES fall back to Learn.
			if(i==null) {
				i = new Intent(this,Learn.class);
			}
			i.putExtra("TestLaunched",false);
			startActivity(i);
			Globals.backward(this);
			super.finish();
		}
	}

}
