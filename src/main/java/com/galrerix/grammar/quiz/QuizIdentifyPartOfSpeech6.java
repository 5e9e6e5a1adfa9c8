/*
 * Shows one part-of-speech exercise as a run of sub-slides: each sub-slide loads a sentence from
 * Globals.quizIdentifyPartOfSpeech, highlights one word in it and asks the user to pick one of
 * eight part-of-speech buttons. onCreate reads the position and running scores from the launching
 * Intent. updateSlide then fills the views and stores the button and tick image that match the
 * stored answer in correctPOS and correctTick, which onClick compares against the pressed button.
 * The next and previous buttons are disabled on each move and enabled again once a choice is made,
 * and stepping past either end calls finishThisQuiz. Outside a test that opens Course; in a test
 * it updates the shared Globals.stateMachine counts and posts mUpdateTimeTask, which opens
 * Explanation 2000 ms later with the scores.
 */
package com.galrerix.grammar.quiz;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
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
import com.galrerix.grammar.support.pojo.QuizIdentifyPartOfSpeechPojo;
import com.galrerix.grammar.test.Explanation;

import java.util.regex.Pattern;

public class QuizIdentifyPartOfSpeech6 extends Activity implements View.OnClickListener, View.OnKeyListener {
	
	// Controls
	private Button back, nextSlide, prevSlide;
	/**
	 * The eight answer buttons; onClick and onKey recognise a choice by comparing the view against
	 * these references.
	 */
	private Button noun, pronoun, verb, preposition, adjective, adverb, conjunction, interjection;
	private TextView title, question, status, correct, wrong, remaining, explanation;
	/**
	 * One tick and one cross image per answer button; resetAllChoice hides all sixteen, and a pick
	 * shows the tick of the correct choice and, if the pick was wrong, the cross of the pressed
	 * one.
	 */
	private ImageView choiceVerbTick, choiceVerbWrong, choiceNounTick, choiceNounWrong, choiceAdverbTick, choiceAdverbWrong, choiceAdjectiveTick, choiceAdjectiveWrong, choicePronounTick, choicePronounWrong, choicePrepositionTick, choicePrepositionWrong, choiceConjunctionTick, choiceConjunctionWrong, choiceInterjectionTick, choiceInterjectionWrong;
	/**
	 * Score panel, looked up only in test mode, as are correct, wrong and remaining.
	 */
	private RelativeLayout toast;
	
	// Other Components
	private Animation statusIn, statusOut;
	
	// Variables
	private int totalSlides = -1, currentCourse, currentQuestion = -1, category, testType;
	/**
	 * Answer text of the current sub-slide; updateSlide scans it for a part-of-speech word to pick
	 * correctPOS, and mUpdateTimeTask quotes it to Explanation.
	 */
	private String answer;
	private String partOfSpeech = null;
	/**
	 * thisQuizSlide is the zero-based sub-slide index; the three counters come in through the
	 * Intent and are passed on to Explanation, so scores carry across screens.
	 */
	private int thisQuizSlide = -1, correctAnswers = 0, wrongAnswers = 0, totalQuestions = 0;
	/**
	 * Button whose part of speech matches the current answer, set by updateSlide.
	 */
	private TextView correctPOS;
	private ImageView wrongAnswer, correctTick;
	/**
	 * isAnswerCorrect holds the result of the latest pick and is what finishThisQuiz scores;
	 * isInTestMode comes from the "TestLaunched" extra.
	 */
	private boolean isAnswerCorrect, isInTestMode;
	private String explanationPOS;
	
	/**
	 * Lets the anonymous Runnable below refer to the activity directly.
	 */
	private final Activity myActivity = this;
	/**
	 * mHandler runs the delayed move to the explanation screen.
	 */
	private Handler mHandler, nextCourse;
	private Runnable mUpdateTimeTask = new Runnable() {
	        @Override
		public void run() {
	        	// Builds the explanation screen's Intent from the current scores, answer and
	        	// explanation text. The extra keys are matched by exact string, including their
	        	// spelling, so a renamed key here needs the same change where it is read.
	        	Intent i = new Intent(myActivity, Explanation.class);
	        	
			    // Put the information of previous activity in Quiz Structure  
	    		i.putExtra("CorrectAnswers", correctAnswers);
			    i.putExtra("WrongAnswers", wrongAnswers);
			    i.putExtra("Title", "Correct Answer is");
			    i.putExtra("Answer", "'" + answer + "' is the correct part of speech.");
			    i.putExtra("categoryType", category);
			    i.putExtra("currentCourse", currentCourse);
			    i.putExtra("Explaination", explanationPOS);
			    i.putExtra("IsAnswerCorrect", isAnswerCorrect);
			    // These four extras are copied from this activity's own launch Intent, with the
			    // same defaults used elsewhere in this class, so the test context passes through
			    // unchanged.
			    i.putExtra("CurrentTestQuesitonId", getIntent().getIntExtra("CurrentTestQuesitonId", -1));
			    i.putExtra("CurrentTestQuesitonType", getIntent().getIntExtra("CurrentTestQuesitonType", -1));
			    i.putExtra("TestType", getIntent().getIntExtra("TestType", -1));
			    i.putExtra("TestTopic", getIntent().getIntExtra("TestTopic", 0));
			    i.putExtra("TotalQuesitons", totalQuestions);
			    startActivity(i); //Starting the intent
			    Globals.forward(myActivity);
			    myActivity.finish();
			    // Clears any further pending posts of this same task from mHandler.
			    mHandler.removeCallbacks(mUpdateTimeTask);
	        }
	};
   
    // Quiz Identify Part of Speech
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_identify_part_of_speech);
        
        // Set variables
        mHandler = new Handler();
        nextCourse = new Handler();
        // Every extra has a default, so a missing extra gives -1, 0 or false instead of failing.
        currentCourse = getIntent().getIntExtra("currentCourse", -1);
        // One-based question id; onClick uses it as currentQuestion - 1 to index the sub-question
        // table.
        currentQuestion = getIntent().getIntExtra("questionID", -1);
        category = getIntent().getIntExtra("categoryType", -1);
        totalSlides = getIntent().getIntExtra("totalSlides", -1);
        partOfSpeech = getIntent().getStringExtra("partOfSpeech");
        // Sub-slide to open first; updateSlide passes it plus one to the database lookup.
        thisQuizSlide = getIntent().getIntExtra("subQuestion", -1);
        isInTestMode = getIntent().getBooleanExtra("TestLaunched", false);
        correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
	    wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
	    totalQuestions = getIntent().getIntExtra("TotalQuesitons", 0);
	    testType = getIntent().getIntExtra("TestType", -1);

        // Set controls
        title = (TextView) findViewById(R.id.title);
        question = (TextView) findViewById(R.id.question);
        noun = (Button) findViewById(R.id.noun);
        noun.setOnClickListener(this);
        // Each choice button gets both listeners: onKey only recolours it while a key is held, and
        // onClick does the answer checking.
        noun.setOnKeyListener(this);
        choiceNounTick = (ImageView) findViewById(R.id.choiceNounTick);
        choiceNounWrong = (ImageView) findViewById(R.id.choiceNounWrong);
        verb = (Button) findViewById(R.id.verb);
        verb.setOnClickListener(this);
        verb.setOnKeyListener(this);
        choiceVerbTick = (ImageView) findViewById(R.id.choiceVerbTick);
        choiceVerbWrong = (ImageView) findViewById(R.id.choiceVerbWrong);
        adverb = (Button) findViewById(R.id.adverb);
        adverb.setOnClickListener(this);
        adverb.setOnKeyListener(this);
        choiceAdverbTick = (ImageView) findViewById(R.id.choiceAdverbTick);
        choiceAdverbWrong = (ImageView) findViewById(R.id.choiceAdverbWrong);
        adjective = (Button) findViewById(R.id.adjective);
        adjective.setOnClickListener(this);
        adjective.setOnKeyListener(this);
        choiceAdjectiveTick = (ImageView) findViewById(R.id.choiceAdjectiveTick);
        choiceAdjectiveWrong = (ImageView) findViewById(R.id.choiceAdjectiveWrong);
        pronoun = (Button) findViewById(R.id.pronoun);
        pronoun.setOnClickListener(this);
        pronoun.setOnKeyListener(this);
        choicePronounTick = (ImageView) findViewById(R.id.choicePronounTick);
        choicePronounWrong = (ImageView) findViewById(R.id.choicePronounWrong);
        preposition = (Button) findViewById(R.id.preposition);
        preposition.setOnClickListener(this);
        preposition.setOnKeyListener(this);
        choicePrepositionTick = (ImageView) findViewById(R.id.choicePrepositionTick);
        choicePrepositionWrong = (ImageView) findViewById(R.id.choicePrepositionWrong);
        conjunction = (Button) findViewById(R.id.conjunction);
        conjunction.setOnClickListener(this);
        conjunction.setOnKeyListener(this);
        choiceConjunctionTick = (ImageView) findViewById(R.id.choiceConjunctionTick);
        choiceConjunctionWrong = (ImageView) findViewById(R.id.choiceConjunctionWrong);
        interjection = (Button) findViewById(R.id.interjection);
        interjection.setOnClickListener(this);
        interjection.setOnKeyListener(this);
        choiceInterjectionTick = (ImageView) findViewById(R.id.choiceInterjectionTick);
        choiceInterjectionWrong = (ImageView) findViewById(R.id.choiceInterjectionWrong);
        status = (TextView) findViewById(R.id.status);
        explanation = (TextView) findViewById(R.id.explanation);
        // Lets long explanation text scroll inside its own view.
        explanation.setMovementMethod(new ScrollingMovementMethod());
        explanation.setText("");
        // Position across the whole lesson, set only here and not refreshed when sub-slides
        // change: with both globals at 0 and thisQuizSlide at 0 it reads "1 of" totalSlides.
        status.setText(String.valueOf(Globals.learnTutorialsCurrentSlide + thisQuizSlide + Globals.totalVisitedPages + 1) + " of " + totalSlides);
        back = (Button) findViewById(R.id.back);
        back.setOnClickListener(this);
        nextSlide = (Button) findViewById(R.id.nextSlide);
        nextSlide.setOnClickListener(this);
        prevSlide = (Button) findViewById(R.id.prevSlide);
        prevSlide.setOnClickListener(this);
        
        // Reset choices, fill slide data
        resetAllChoice();
        // Runs after all views are found, since it writes to them and picks correctPOS among the
        // buttons.
        updateSlide();
      
        // Test mode configuration
        if (isInTestMode) {
        	// Sliding status animations
        	statusIn = AnimationUtils.loadAnimation(this, R.anim.test_status_appear);
        	statusOut = AnimationUtils.loadAnimation(this, R.anim.test_status_disappear); 
        	
        	//Quiz Status container
        	toast = (RelativeLayout) findViewById(R.id.quizStatus);
        	correct = (TextView) findViewById(R.id.correct);
            wrong = (TextView) findViewById(R.id.wrong);
            remaining = (TextView) findViewById(R.id.remaining);
            correct.setText(String.valueOf(correctAnswers));
            wrong.setText(String.valueOf(wrongAnswers));
            // Questions left are the total minus both counts, so 10 total with 3 correct and 2
            // wrong shows 5.
            remaining.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));
                        
            // Makes the score panel visible and slides it in with the appear animation.
            toast.setVisibility(View.VISIBLE);
            toast.setAnimation(statusIn);
            statusIn.start();
        }       
    }

	/**
	 * Colours a choice button orange while a key is down on it and black again when the key is
	 * released. Returning false leaves the event to normal handling, so the key can still trigger
	 * the click.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN) {
			if (v == noun || v == verb || v == adverb || v == adjective || v == pronoun || v == preposition || v == conjunction || v == interjection) 
				((TextView) v).setTextColor(getResources().getColor(R.color.orangeColor));
		}else if(event.getAction() == KeyEvent.ACTION_UP) {
			if (v == noun || v == verb || v == adverb || v == adjective || v == pronoun || v == preposition || v == conjunction || v == interjection) 
				((TextView) v).setTextColor(Color.BLACK);
		}
			
		return false;
	}
	
    /**
     * Handles the back, next, previous and eight answer buttons. Moving between sub-slides resets
     * the choices and reloads from the database, and leaving either end hands off to
     * finishThisQuiz.
     */
    @Override
	public void onClick(View v) {
    	if (v == back) {
    		onBackPressed();
		} else if (v == nextSlide) {
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			resetAllChoice();
    		thisQuizSlide++;
    		// The table holds the sub-slide count per question, so with 3 the indexes 0, 1 and 2
    		// are shown and the press that makes thisQuizSlide 3 ends the quiz.
    		if (thisQuizSlide < Globals.IDENTIFY_TABLE_TOTAL_SUBQUESTIONS[currentQuestion - 1])
    			updateSlide();
    		else
    		{
    			Globals.learnTutorialsCurrentSlide++;
    			// With 3 sub-slides this adds 2 here, plus 1 to learnTutorialsCurrentSlide, so the
    			// global position moves forward by all 3 sub-slides.
    			Globals.totalVisitedPages = Globals.totalVisitedPages + (thisQuizSlide - 1);
    			finishThisQuiz();
    			Globals.forward(this);
    			myActivity.finish();
    		}
		} else if (v == prevSlide) {
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			resetAllChoice();
    		thisQuizSlide--;
    		// Index 0 is the first sub-slide, so going below it leaves the quiz backward.
    		if (thisQuizSlide >= 0)
    			updateSlide();
    		else {
    			// Puts the index back to 0 before finishThisQuiz, which in a test still scores
    			// isAnswerCorrect.
    			thisQuizSlide++;
    			finishThisQuiz();
    			Globals.backward(this);
    			myActivity.finish();
    		}
		} else if (v == noun || v == pronoun || v == adjective || v == verb || v == adverb || v == preposition || v == conjunction || v == interjection) {
			// In a test the first pick stands: once the correct choice is shown, picks are ignored
			// until the next sub-slide's resetAllChoice hides it again.
			if (isInTestMode && correctTick.getVisibility() == View.VISIBLE) {
				return;
			}
			prevSlide.setEnabled(false);
			nextSlide.setEnabled(false);
			// The correct choice is always revealed, whatever was pressed.
			correctPOS.setTextColor(getResources().getColor(R.color.correctColor));
			correctTick.setVisibility(View.VISIBLE);
			explanation.setVisibility(View.VISIBLE);
			explanation.setText(explanationPOS);
			// Compared by reference, because correctPOS is one of the same button objects.
			if (v != correctPOS) {
				isAnswerCorrect = false;
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				((TextView) v).setTextColor(getResources().getColor(R.color.wrongColor));
				explanation.setTextColor(getResources().getColor(R.color.wrongColor));
				// Outside a test, earlier crosses stay visible until the next reset, so several
				// wrong picks can show at once while isAnswerCorrect follows only the latest one.
				showWrongTick(v);
			} else {
				isAnswerCorrect = true;
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				explanation.setTextColor(getResources().getColor(R.color.correctColor));
			}
			correctTick.setVisibility(View.VISIBLE);
			// Navigation is enabled only after a choice, so the user cannot move on without
			// answering.
			nextSlide.setEnabled(true);
			prevSlide.setEnabled(true);
		}
	}
    
    /** Updates the page slide in case of Previous/Next Slide Transition */
    private void updateSlide() {
    	// Fill title, question and answer of this quiz
    	QuizIdentifyPartOfSpeechPojo dbQuiz;
    	// The quiz table is opened just for this lookup and closed straight after it.
    	Globals.quizIdentifyPartOfSpeech.open();
    	// Only a topic-wise test also filters by category; that uses the category left by the
    	// previous slide's row or, for the first slide, the one from the Intent.
    	if(!isInTestMode || testType != Globals.TOPIC_WISE_TEST)
    		dbQuiz = Globals.quizIdentifyPartOfSpeech.getGrammarForId(currentQuestion, thisQuizSlide + 1);
    	else
    		dbQuiz = Globals.quizIdentifyPartOfSpeech.getGrammarForId(currentQuestion, thisQuizSlide + 1, category);
    	Globals.quizIdentifyPartOfSpeech.close();
        // Wraps each whole-word match of the trimmed highlighted word in a font tag. With a
        // sentence "She runs fast" and highlighted "runs", the text becomes "She", the tagged
        // "runs" and then "fast", and the next line renders the tag as coloured text.
        dbQuiz.sentence = Pattern.compile("\\b"+dbQuiz.highlighted.trim()+"\\b").matcher(dbQuiz.sentence).replaceAll("<font color =\"#445DCD\">" + dbQuiz.highlighted + "</font>");
        question.setText(Html.fromHtml(dbQuiz.sentence));
        title.setText(dbQuiz.question);
        answer = dbQuiz.answer;
    	explanationPOS = dbQuiz.explaination;
    	explanation.setText("");
        // "pronoun" must be tested before "noun", and "adverb" before "verb", because contains()
        // would match the shorter word inside the longer one. If the answer matches none of the
        // eight words, correctPOS and correctTick keep the previous slide's values.
        if (answer.trim().contains("pronoun")) {
        	correctPOS = pronoun;
        	correctTick = choicePronounTick;
        } else if (answer.trim().contains("noun")) {
        	correctPOS = noun;
        	correctTick = choiceNounTick;
        } else if (answer.trim().contains("adjective")) {
        	correctPOS = adjective;
        	correctTick = choiceAdjectiveTick;
        } else if (answer.trim().contains("adverb")) {
        	correctPOS = adverb;
        	correctTick = choiceAdverbTick;
        } else if (answer.trim().contains("verb")) {
        	correctPOS = verb;
        	correctTick = choiceVerbTick;
        } else if (answer.trim().contains("preposition")) {
        	correctPOS = preposition;
        	correctTick = choicePrepositionTick;
        } else if (answer.trim().contains("interjection")) {
        	correctPOS = interjection;
        	correctTick = choiceInterjectionTick;
        } else if (answer.trim().contains("conjunction")) {        	
        	correctPOS = conjunction;
        	correctTick = choiceConjunctionTick;
        }
        // Overwrites the category with the loaded row's, which finishThisQuiz uses for scoring and
        // the next lookup uses as its filter.
        category = dbQuiz.categoryId;
    }
    
    /** Show the wrong tick on the part of speech that is selected, but wrong */
    private void showWrongTick(View v) {
    	// A view that is none of the eight buttons changes nothing.
    	if (v == noun) 				choiceNounWrong.setVisibility(View.VISIBLE);
    	else if (v == pronoun) 		choicePronounWrong.setVisibility(View.VISIBLE);
    	else if (v == verb) 		choiceVerbWrong.setVisibility(View.VISIBLE);
    	else if (v == adverb) 		choiceAdverbWrong.setVisibility(View.VISIBLE);
    	else if (v == adjective) 	choiceAdjectiveWrong.setVisibility(View.VISIBLE);
    	else if (v == preposition) 	choicePrepositionWrong.setVisibility(View.VISIBLE);
    	else if (v == conjunction) 	choiceConjunctionWrong.setVisibility(View.VISIBLE);
    	else if (v == interjection) choiceInterjectionWrong.setVisibility(View.VISIBLE);
    }
    
    /** Reset all choices and bring it back to original */
    private void resetAllChoice() {
    	// Returns every choice to black with no tick or cross, so nothing from the last pick
    	// carries over.
    	conjunction.setTextColor(Color.BLACK);
    	adverb.setTextColor(Color.BLACK);
    	preposition.setTextColor(Color.BLACK);
    	pronoun.setTextColor(Color.BLACK);
    	verb.setTextColor(Color.BLACK);
    	adjective.setTextColor(Color.BLACK);
    	interjection.setTextColor(Color.BLACK);
    	noun.setTextColor(Color.BLACK);
    	choiceNounTick.setVisibility(View.INVISIBLE);
    	choiceNounWrong.setVisibility(View.INVISIBLE);
    	choicePronounTick.setVisibility(View.INVISIBLE);
    	choicePronounWrong.setVisibility(View.INVISIBLE);
    	choiceVerbTick.setVisibility(View.INVISIBLE);
    	choiceVerbWrong.setVisibility(View.INVISIBLE);
    	choiceAdverbTick.setVisibility(View.INVISIBLE);
    	choiceAdverbWrong.setVisibility(View.INVISIBLE);
    	choiceAdjectiveTick.setVisibility(View.INVISIBLE);
    	choiceAdjectiveWrong.setVisibility(View.INVISIBLE);
    	choicePrepositionTick.setVisibility(View.INVISIBLE);
    	choicePrepositionWrong.setVisibility(View.INVISIBLE);
    	choiceConjunctionTick.setVisibility(View.INVISIBLE);
    	choiceConjunctionWrong.setVisibility(View.INVISIBLE);
    	choiceInterjectionTick.setVisibility(View.INVISIBLE);
    	choiceInterjectionWrong.setVisibility(View.INVISIBLE);    	
    	// Only the next button is disabled here; onClick disables the previous button itself.
    	nextSlide.setEnabled(false);
    }
    
    /** Finish this quiz and move on to the next quiz/lesson */
    public void finishThisQuiz()
    {
    	// On lesson alike mode
	    if(!isInTestMode)
	    {
		    // Load course
		    Intent i = new Intent(this, Course.class);
		    // Outside a test the quiz returns to Course without scoring anything.
		    i.putExtra("currentCourse", currentCourse);
		    i.putExtra("categoryType", category);
		    i.putExtra("TestLaunched", false);
		    startActivity(i);
	    }
	    // Otherwise on testing mode
	    else
	    {
	    	// Do the appropriate update on the progress status
	    	if (isAnswerCorrect) {
				// The first branch covers both correct and wrong: it plays the sound, increments
				// the per-category count in the shared state and increments the local counter sent
				// to Explanation.
				Globals.mSoundManager.playSound(Globals.CORRECT_SOUND);
				Globals.stateMachine.incrementCorrect(category);
				correctAnswers++;
		    	// The test type is read again from the Intent rather than from the testType field;
		    	// a diagnostic or proficiency test also updates its own totals and date.
		    	if(getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST)
				{
					Globals.stateMachine.incrementProficiencyCorrect();
					Globals.stateMachine.updateProficiencyTestDate();
				}
				else if(getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST)
				{
					Globals.stateMachine.incrementDiagnosticCorrect();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			} else {
				Globals.mSoundManager.playSound(Globals.WRONG_SOUND);
				Globals.stateMachine.incrementWrong(category);
				wrongAnswers++;
		    	if(getIntent().getIntExtra("TestType", -1) == Globals.PROFICIENCY_TEST)
				{
					Globals.stateMachine.incrementProficiencyWrong();
					Globals.stateMachine.updateProficiencyTestDate();
				}
				else if(getIntent().getIntExtra("TestType", -1) == Globals.DIAGNOSTIC_TEST)
				{
					Globals.stateMachine.incrementDiagnosticWrong();
					Globals.stateMachine.updateDiagnosticTestDate();
				}
			}
	    	
	    	// Update User Status
	    	correct.setText(String.valueOf(correctAnswers));
			wrong.setText(String.valueOf(wrongAnswers));
			// mHandler then runs mUpdateTimeTask 2000 ms later, which carries these counts to
			// Explanation.
			remaining.setText(String.valueOf(totalQuestions - correctAnswers - wrongAnswers));
			
			// Show the explanation after a short delay
			mHandler.postDelayed(mUpdateTimeTask, 2000);
	    }
    }
    
    /**
     * Replaces the default back handling: it opens the screen the user came from, moves backward
     * and finishes, and super.onBackPressed is never called.
     */
    @Override
    public void onBackPressed()
	{
    	// On testing mode
	    if(isInTestMode)
	    {	    	
		    Intent i = null;
		    // This local shadows the testType field and defaults to 0, not -1.
		    int testType = getIntent().getIntExtra("TestType", 0);
		    
		    // For diagnostic test or proficiency test
		    if(testType == Globals.DIAGNOSTIC_TEST) {
		    	i = new Intent(this, Test.class);
		    	i.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
		    } else if(testType == Globals.PROFICIENCY_TEST) {
		    	i = new Intent(this, Test.class);
		    	i.putExtra("TestType", Globals.PROFICIENCY_TEST);
		    }
		    // For normal test
		    else if(testType == Globals.TOPIC_WISE_TEST)
			{
		    	// A topic-wise test goes back to the list screen of its topic, identified by the
		    	// "TestTopic" extra.
		    	int testTopic = getIntent().getIntExtra("TestTopic", 0);		    	
		    	if(testTopic == Globals.BASIC_GRAMMAR_TEST)
		    	{
		    		i = new Intent(this, BasicGrammar.class);
		    		i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
		    		i.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
		    	}
		    	else if(testTopic == Globals.PUNCTUATION_TEST)
		    	{
		    		i = new Intent(this, Punctuation.class);
		    		i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
		    		i.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
		    	}
		    	else if(testTopic == Globals.WRITING_RULES_TEST)
		    	{
		    		i = new Intent(this, WritingRules.class);
		    		i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
		    		i.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
		    	}
			}
			// Marks the target screen as still inside a test.
			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.backward(this);
	    	super.finish();
	    }
	    // On lesson alike mode
	    else
	    {
		    Intent i = null;
		    // The checks run in order, so a course number goes to the first range whose upper
		    // bound it does not exceed.
		    if(currentCourse <= Globals.LAST_PART_OF_SPEECH)
		    	i = new Intent(this, BasicGrammar.class);
		    else if(currentCourse <= Globals.LAST_PUNCTUATION)
		    	i = new Intent(this, Punctuation.class);
		    else if(currentCourse <= Globals.LAST_WRITING_RULES)
		    	i = new Intent(this, WritingRules.class);
		    
		    // A course above all three bounds falls back to Learn.
		    if(i == null)
		    	i = new Intent(this, Learn.class);
		    
		    i.putExtra("TestLaunched", false);
		    startActivity(i);
		    Globals.backward(this);
	    	super.finish();
	    }
	}
}
