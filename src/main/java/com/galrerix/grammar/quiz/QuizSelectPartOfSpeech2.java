/*
 * Shows one quiz sentence as a row of word views, makes only the highlighted words tappable, and
 * grades a tap against the stored answer. onCreate reads the question id, course, category and
 * score counts from the launching Intent, binds the views and calls updateSlide to load the
 * question. A tap on a word in onClick colours the result, locks the screen and calls
 * finishThisQuiz. In learning mode finishThisQuiz posts a delayed return to Course; in test mode
 * it updates scores in Globals.stateMachine and the status panel, then posts a hand-off to
 * Explanation with the running counts. onBackPressed cancels both pending runnables before
 * leaving.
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
import com.galrerix.grammar.support.pojo.QuizSelectPartOfSpeechPojo;
import com.galrerix.grammar.test.Explanation;

import java.util.List;

public class QuizSelectPartOfSpeech2 extends Activity implements View.OnClickListener {
	private static final String TAG = QuizSelectPartOfSpeech2.class.toString();
	private TextView title;
	private TextView task;
	private TextView status;
	private Button back;
	private Button nextSlide;
	private Button prevSlide;
	//Default value is -1
	private int totalSlides = -1;
	//Current course id.
	private int currentCourse;
	//Points to the current question id. This helps to retrieve question from database.
	private int currentQuestion = -1;
	private String partOfSpeech = null;
	/**
	 * Static, so it is shared by every instance; updateSlide sets it and onClick and
	 * mUpdateTimeTask read it. Inside it "_$_" joins words that share one view and is turned back
	 * into a space for display and matching.
	 */
	private static String answer ;
	private static String explaination;
	/**
	 * Starts from the Intent extra, but updateSlide overwrites it with the question's categoryId,
	 * so the stateMachine calls and later Intents use the database value.
	 */
	private int category;

	/**
	 * mHandler schedules the test-mode hand-off to Explanation and nextCourse the learning-mode
	 * return to Course; keeping them apart lets onBackPressed cancel each one.
	 */
	private Handler mHandler;
	private Handler nextCourse;

	/**
	 * Word slots are indexed by token position in updateSlide, so a sentence must split into at
	 * most 25 tokens.
	 */
	private static final int[] wordIDList = { R.id.word1, R.id.word2,
		R.id.word3, R.id.word4, R.id.word5, R.id.word6, R.id.word7,
		R.id.word8, R.id.word9, R.id.word10, R.id.word11, R.id.word12,
		R.id.word13, R.id.word14, R.id.word15, R.id.word16, R.id.word17,
		R.id.word18, R.id.word19, R.id.word20, R.id.word21, R.id.word22,
		R.id.word23, R.id.word24, R.id.word25 };

	/**
	 * Each onCreate fills it with its own views before updateSlide reads it.
	 */
	private TextView[] words = new TextView[wordIDList.length];

	//Various intialization values.
	private boolean isInTestMode = false;
	private boolean isAnswerCorrect=false;


	private int correctAnswers = 0;
	private int wrongAnswers = 0;
	private int totalQuestions = 0;
	private int testType;

	private TextView correct;
	private TextView wrong;
	private TextView remaining;
	private Animation statusIn;
	private Animation statusOut;
	private RelativeLayout toast;
	private final Activity myActivity = this;

	/**
	 * Finishes this activity after starting Course, so the quiz does not stay on the back stack;
	 * TestLaunched is false because this path is only posted in learning mode.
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
	 * Sends the counts already incremented by finishThisQuiz and passes the test position extras
	 * on unchanged, with defaults -1, -1, -1 and 0 when they are absent.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		@Override
		public void run() {
			Intent i = new Intent(myActivity, Explanation.class);
			i.putExtra("CorrectAnswers", correctAnswers);
			i.putExtra("WrongAnswers", wrongAnswers);
			i.putExtra("Title","Correct Answer is");
			i.putExtra("Answer",answer.replace("_$_"," "));
			i.putExtra("categoryType", category);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("Explaination", explaination);
			i.putExtra("IsAnswerCorrect", isAnswerCorrect);
			i.putExtra("CurrentTestQuesitonId", getIntent().getIntExtra("CurrentTestQuesitonId", -1));
			i.putExtra("CurrentTestQuesitonType",getIntent().getIntExtra("CurrentTestQuesitonType",-1));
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_quiz_select_part_of_speech);
		//Intializing the handlers.
		mHandler = new Handler();
		nextCourse = new Handler();

		// Each read falls back to -1 when the caller gave no extra.
		currentCourse = getIntent().getIntExtra("currentCourse", -1);
		currentQuestion = getIntent().getIntExtra("questionID", -1);
		category= getIntent().getIntExtra("categoryType",-1);
		totalSlides = getIntent().getIntExtra("totalSlides", -1);
		partOfSpeech = getIntent().getStringExtra("partOfSpeech");
		isInTestMode =  getIntent().getBooleanExtra("TestLaunched", false);

		correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
		wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
		// Used as remaining = total - correct - wrong; with 10 questions, 3 correct and 2 wrong
		// the panel shows 5.
		totalQuestions = getIntent().getIntExtra("TotalQuesitons", 0);
		testType = getIntent().getIntExtra("TestType", -1);

		title = (TextView) findViewById(R.id.title);
		task = (TextView) findViewById(R.id.task);
		status = (TextView) findViewById(R.id.status);
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		nextSlide = (Button) findViewById(R.id.nextSlide);
		nextSlide.setOnClickListener(this);
		prevSlide = (Button) findViewById(R.id.prevSlide);
		prevSlide.setOnClickListener(this);

		for (int i = 0; i < wordIDList.length; i++) {
			words[i] = (TextView) findViewById(wordIDList[i]);
		}
		// Must run after the word views are bound and after isInTestMode and testType are read,
		// because it picks its query and its labels from them.
		updateSlide();

		// Starts disabled, so the screen advances only after a word is tapped.
		nextSlide.setEnabled(false);
		if (isInTestMode) {
			nextSlide.setVisibility(View.INVISIBLE);
			prevSlide.setVisibility(View.INVISIBLE);
			status.setVisibility(View.INVISIBLE);
			task.setVisibility(View.GONE);

			// Reread with -1 as default instead of 0, so in test mode a missing extra shows as -1
			// on the panel.
			correctAnswers = getIntent().getIntExtra("CorrectAnswers", -1);
			wrongAnswers = getIntent().getIntExtra("WrongAnswers", -1);

			statusIn = AnimationUtils.loadAnimation(this,R.anim.test_status_appear);
			statusOut = AnimationUtils.loadAnimation(this,R.anim.test_status_disappear);
			toast = (RelativeLayout) findViewById(R.id.quizStatus);
			correct = (TextView) findViewById(R.id.correct);
			wrong = (TextView) findViewById(R.id.wrong);
			remaining = (TextView) findViewById(R.id.remaining);

			correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			remaining.setText(String.valueOf((totalQuestions - correctAnswers - wrongAnswers)));

			toast.setVisibility(View.VISIBLE);
			toast.setAnimation(statusIn);
			statusIn.start();
		}
	}


	/**
	 * Override's OnClickListener's onClick method. This method is called when
	 * user clicks on the view.
	 * 
	 * @param v
	 *            The view on which user clicks.
	 */
	public void onClick(View v) {
		if(v == back){
			onBackPressed();
		}else if (v == nextSlide) {	
			// Both buttons are disabled first so that a second tap cannot start another screen.
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			Globals.learnTutorialsCurrentSlide++;
			Globals.totalVisitedPages++;
			finishThisQuiz();
			
			
			// The activity finishes at once, but the runnable posted by finishThisQuiz in learning
			// mode is not removed here and still opens Course after its delay.
			Globals.forward(myActivity);
			myActivity.finish();
		} else if (v == prevSlide) {
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			// Goes back to Course directly without calling finishThisQuiz, so no counter or score
			// changes.
			Intent i = new Intent(myActivity, Course.class);
			i.putExtra("currentCourse", currentCourse);
			i.putExtra("categoryType", category);
			i.putExtra("TestLaunched", false);
			startActivity(i);
			Globals.backward(myActivity);

			myActivity.finish();
		} else {
			//User clicks on the word.
			isAnswerCorrect=false;
			for (int i = 0; i < wordIDList.length; i++) {
				if (v == words[i]) {
					// A tap is correct when the view's text contains the answer, so the answer
					// "ran" also matches the token "ran," whose punctuation stays attached.
					if (words[i].getText().toString().trim().contains(answer.trim().replace("_$_"," "))) {
						words[i].setTextColor(getResources().getColor(R.color.correctColor));
						isAnswerCorrect=true;
					} else {
						words[i].setTextColor(getResources().getColor(R.color.wrongColor));
						
						// After a wrong tap, every view whose text contains the answer is coloured
						// correct, including views that were never made tappable.
						for(int j=0;j<wordIDList.length;j++)
						{
							if(words[j].getText().toString().contains(answer.trim().replace("_$_"," ")))
							{
								words[j].setTextColor(getResources().getColor(R.color.correctColor));
							}
						}
					
					}
				} 
			}
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			// Every word view is disabled, so only one answer is graded per screen.
			for (int i = 0; i < wordIDList.length; i++) {
				words[i].setEnabled(false);
			}
			
			finishThisQuiz();
		}
	}

	/**
	 * Updates the slide with words from database.
	 */
	private void updateSlide() {
		// The quiz table is opened only around the single lookup and closed before the result is
		// used.
		Globals.quizSelectPartOfSpeech.open();
		QuizSelectPartOfSpeechPojo dbQuiz ;
		// Only topic-wise tests also filter by category; every other case looks the question up by
		// id alone.
		if (isInTestMode && testType == Globals.TOPIC_WISE_TEST) {
			dbQuiz = Globals.quizSelectPartOfSpeech
					.getGrammarForId(currentQuestion,category);
		} else {
			 dbQuiz = 	Globals.quizSelectPartOfSpeech
					.getGrammarForId(currentQuestion);
		}
		Globals.quizSelectPartOfSpeech.close();
		answer=dbQuiz.answer;
		explaination=dbQuiz.explaination;
		List<String> highlightedList=dbQuiz.highlighted;
		// Spaces become "_#_" and the split is on that marker, so "The dog ran" gives three tokens
		// and two spaces in a row give an empty token that still takes a slot.
		String sen=dbQuiz.sentence.replaceAll(" ", "_#_");

		String []arraySen=sen.split("_#_");
		int i = 0;

		//display the words
		for (;i<arraySen.length; i++) {
			int j=0;
			while(j < highlightedList.size())
			{
				if(!arraySen[i].contains(highlightedList.get(j).trim())&&j<highlightedList.size())
				{
					words[i].setText(arraySen[i].replace("_$_"," ")+" ");
					words[i].setVisibility(View.VISIBLE);
					j++;
				}
				else
				{
					words[i].setText(Html.fromHtml(" <b>"+arraySen[i].replace("_$_"," ")+"</b> "));
					words[i].setVisibility(View.VISIBLE);
					words[i].setBackgroundResource(R.drawable.sharpcorners);
					words[i].setOnClickListener(this);
					break;
				}
			}
		}
		// Here i equals the token count, so every slot after the sentence is hidden.
		for (int k = i; k < wordIDList.length; k++) {
			words[k].setVisibility(View.INVISIBLE);
		}
		if (isInTestMode) {
			title.setText("Select the "+dbQuiz.question);
		} else {
			// The position adds both global counters plus one; with 2 and 3 it reads "6 of 12"
			// when totalSlides is 12.
			status.setText((Globals.learnTutorialsCurrentSlide
					+ Globals.totalVisitedPages + 1)
					+ " of "+ totalSlides);
			// The part of speech is passed through Globals.asUpperCaseFirstChar and given a
			// trailing "s".
			title.setText(dbQuiz.title+" - "+Globals.asUpperCaseFirstChar(dbQuiz.titlePartOfSpeech)+"s");
			task.setText("Select the "+dbQuiz.question);
		}
		category = dbQuiz.categoryId;
	}

	/**
	 * Relies on isAnswerCorrect set by onClick. The test branch uses the correct, wrong and
	 * remaining views, which are bound only in onCreate's test-mode block.
	 */
	public void finishThisQuiz(){
		if (!isInTestMode) {
			Globals.learnTutorialsCurrentSlide++;
			Globals.totalVisitedPages++;

			if (isAnswerCorrect) {
				nextCourse.postDelayed(nextCourseRunnable, Globals.CORRECT_ANSWER_DELAY);
			} else {
				nextCourse.postDelayed(nextCourseRunnable, Globals.WRONG_ANSWER_DELAY);
			}
		} else {
			// calculate the points
			if (isAnswerCorrect) {
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				//Increment the correct count for each category (Basic Grammar, Punctuation, Writing Rules).
				Globals.stateMachine.incrementCorrect(category);
				correctAnswers++;
				// The test type is read from the Intent again, and its default -1 selects neither
				// proficiency nor diagnostic scoring.
				if (getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST) {
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				} else if (getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST) {
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			} else {
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				//Increment the wrong count for each category (Basic Grammar, Punctuation, Writing Rules).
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
			remaining.setText(String.valueOf((totalQuestions - correctAnswers - wrongAnswers)));
			// The two-second delay keeps the coloured words and the updated panel on screen before
			// Explanation opens.
			mHandler.postDelayed(mUpdateTimeTask, 2000);
		}
	}
	
	@Override
	public void onBackPressed() {
		// An answer's pending hand-off must not open another screen once the quiz is left.
		mHandler.removeCallbacks(mUpdateTimeTask);
		nextCourse.removeCallbacks(nextCourseRunnable);
		if (isInTestMode) {
			Intent i = null;
			// This local copy uses 0 as its default and hides the field of the same name.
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
			// The chosen screen is told a test is running so that it can stay in test mode.
			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.backward(this);
			super.finish();
		}else {
			Intent i = null;
			// The bounds are checked in order, so the first upper limit the course id does not
			// exceed picks the screen, and an id above all three falls back to Learn.
			if (currentCourse <= Globals.LAST_PART_OF_SPEECH ) {
				i = new Intent(this, BasicGrammar.class);
			} else if (currentCourse <= Globals.LAST_PUNCTUATION) {
				i = new Intent(this , Punctuation.class);
			} else if (currentCourse <= Globals.LAST_WRITING_RULES) {
				i = new Intent(this , WritingRules.class);
			}
			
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
