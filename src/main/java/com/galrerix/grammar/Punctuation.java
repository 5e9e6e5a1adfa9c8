/*
 * Lists twelve punctuation topics and marks the one last bookmarked with an image. A tapped topic
 * goes to the lesson screen, or to the topic test screen when the activity was launched with the
 * "TestLaunched" extra. That flag decides which of the two bookmark stores in Globals.stateMachine
 * is read and written, and both are used under key 1. onCreate binds every view and sets up the
 * bookmark before updateBookMark runs. onClick stores the chosen topic as the new bookmark, passes
 * it on as "currentCourse" and closes this screen, while onBackPressed returns to the test or
 * learn menu according to the same flag.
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

public class Punctuation extends Activity implements View.OnClickListener 
{
	private Button back;
	/**
	 * Holds the mark image of the topic last tapped. It stays null until a topic button is
	 * pressed, which is what lets onClick skip the redraw after the back button.
	 */
	private ImageView currentViewing = null;
	private Button period;
	private Button ellipsis;
	private Button commas;
	private Button colons;
	private Button semicolons;
	private Button apostrophes;
	private Button quotationMarks;
	private Button exclamationMarks;
	private Button questionMarks;
	private Button parentheses;
	private Button hyphens;
	private Button dashes;
	/**
	 * Holds one mark image per topic button, each bound in onCreate; updateBookMark keeps at most
	 * one of them visible.
	 */
	private ImageView periodBookMark;
	private ImageView ellipsisBookMark;
	private ImageView commasBookMark;
	private ImageView colonsBookMark;
	private ImageView semicolonsBookMark;
	private ImageView apostrophesBookMark;
	private ImageView quotationMarksBookMark;
	private ImageView exclamationMarksBookMark;
	private ImageView questionMarksBookMark;
	private ImageView parenthesesBookMark;
	private ImageView hyphensBookMark;
	private ImageView dashesBookMark;
	private ImageView bookMarkList[] = {periodBookMark, ellipsisBookMark, commasBookMark, colonsBookMark, semicolonsBookMark, 
			apostrophesBookMark, quotationMarksBookMark, exclamationMarksBookMark, questionMarksBookMark, parenthesesBookMark, 
			hyphensBookMark, dashesBookMark};
	/**
	 * Decides, for every bookmark call and for the screen opened next, whether this topic list
	 * serves a test or a lesson.
	 */
	private boolean inTestMode;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_punctuation);
		
		// An absent extra reads as false, so a plain launch runs in learn mode.
		inTestMode = getIntent().getBooleanExtra("TestLaunched", false);
		
		// Each topic button gets this activity as its listener, and its mark image is bound right
		// after it. All twelve marks must be found here, because updateBookMark calls
		// setVisibility on each one with no null check.
		period = (Button)findViewById(R.id.period);
		period.setOnClickListener(this);
		periodBookMark = (ImageView)findViewById(R.id.periodCurrentViewing);
		ellipsis = (Button)findViewById(R.id.ellipsis);
		ellipsis.setOnClickListener(this);
		ellipsisBookMark = (ImageView)findViewById(R.id.ellipsisCurrentViewing);
		commas = (Button)findViewById(R.id.commas);
		commas.setOnClickListener(this);
		commasBookMark = (ImageView)findViewById(R.id.commasCurrentViewing);
		colons = (Button)findViewById(R.id.colons);
		colons.setOnClickListener(this);
		colonsBookMark = (ImageView)findViewById(R.id.colonsCurrentViewing);
		semicolons = (Button)findViewById(R.id.semicolons);
		semicolons.setOnClickListener(this);
		semicolonsBookMark = (ImageView)findViewById(R.id.semicolonsCurrentViewing);
		apostrophes = (Button)findViewById(R.id.apostrophes);
		apostrophes.setOnClickListener(this);
		apostrophesBookMark = (ImageView)findViewById(R.id.apostrophesCurrentViewing);
		quotationMarks = (Button)findViewById(R.id.quotationMarks);		
		quotationMarks.setOnClickListener(this);
		quotationMarksBookMark = (ImageView)findViewById(R.id.quotationMarksCurrentViewing);
		exclamationMarks = (Button)findViewById(R.id.exclamationMarks);
		exclamationMarks.setOnClickListener(this);
		exclamationMarksBookMark = (ImageView)findViewById(R.id.exclamationMarksCurrentViewing);
		questionMarks = (Button)findViewById(R.id.quesitonMarks);
		questionMarks.setOnClickListener(this);
		questionMarksBookMark = (ImageView)findViewById(R.id.questionMarksCurrentViewing);
		parentheses = (Button)findViewById(R.id.parentheses);
		parentheses.setOnClickListener(this);
		parenthesesBookMark = (ImageView)findViewById(R.id.parenthesesCurrentViewing);
		hyphens = (Button)findViewById(R.id.hyphens);
		hyphens.setOnClickListener(this);
		hyphensBookMark = (ImageView)findViewById(R.id.hyphensCurrentViewing);
		dashes = (Button)findViewById(R.id.dashes);
		dashes.setOnClickListener(this);
		dashesBookMark = (ImageView)findViewById(R.id.dashesCurrentViewing);		
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// initialize the bookmark for this topic
		if(inTestMode)
			Globals.stateMachine.initTestBookmark(Globals.PERIOD, 1);
		else
			Globals.stateMachine.initLearnBookmark(Globals.PERIOD, 1);
		
		// Runs after the init call for the current mode, which passes PERIOD and key 1, the same
		// key updateBookMark reads back to choose the mark.
		updateBookMark();
	}
	
    @Override
    public void onResume() 
    {
    	super.onResume();
    	
    	// Re-reads the flag from the same intent that started this activity, since getIntent keeps
    	// returning it unless setIntent replaces it.
    	inTestMode = getIntent().getBooleanExtra("TestLaunched", false);

        // Redraws the mark each time the screen returns to the foreground, so a bookmark stored
        // while it was hidden shows up; on first start this runs right after the call in onCreate.
        updateBookMark();
    }	

    @Override
	public void onClick(View currentButton) 
    {
	    // The Intent is built before the tapped view is checked, so it is ready for whichever
	    // topic branch runs.
	    Intent i;
	    
		if(inTestMode)
		{
			// Test mode opens CourseTest as a topic-wise punctuation test. It starts from zero
			// correct and zero wrong answers and passes the flag on, so the next screen also runs
			// in test mode.
			i = new Intent(this, CourseTest.class);
			i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
			i.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			i.putExtra("TotalQuesitons", -1);
			i.putExtra("TestLaunched", true);
		}
		else
		{
			// Learn mode opens Course and resets the shared slide, quiz page and visited page
			// counters in Globals. These resets happen on every tap, the back button included,
			// because they run before the tapped view is compared.
			i = new Intent(this, Course.class);
			Globals.learnTutorialsCurrentSlide = 1;
			Globals.currentQuizPage = 1;
			Globals.totalVisitedPages = 0;
		}		
		    
		if(currentButton == period)
		{	
			// Every topic branch follows the same order: remember its mark, store its topic as the
			// key 1 bookmark for the current mode, pass the topic as "currentCourse", start the
			// next screen, call Globals.forward, then finish. For example, tapping colons in learn
			// mode stores Globals.COLONS through putLearnBookmark, and Course receives COLONS.
			currentViewing = periodBookMark;
			
			if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.PERIOD, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.PERIOD, 1);			
			
			i.putExtra("currentCourse", Globals.PERIOD);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
		}
		else if(currentButton == ellipsis)
	    {
			currentViewing = ellipsisBookMark;
			
			if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.ELLIPSIS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.ELLIPSIS, 1);			
			
		    i.putExtra("currentCourse", Globals.ELLIPSIS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
		else if(currentButton == commas)
	    {
			currentViewing = commasBookMark;
			
			if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.COMMAS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.COMMAS, 1);
			
		    i.putExtra("currentCourse", Globals.COMMAS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == colons)
	    {
	    	currentViewing = colonsBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.COLONS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.COLONS, 1);
	    	
		    i.putExtra("currentCourse", Globals.COLONS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == semicolons)
	    {
	    	currentViewing = semicolonsBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.SEMICOLONS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.SEMICOLONS, 1);
			
		    i.putExtra("currentCourse", Globals.SEMICOLONS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == apostrophes)
	    {
	    	currentViewing = apostrophesBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.APOSTROPHES, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.APOSTROPHES, 1);
			
		    i.putExtra("currentCourse", Globals.APOSTROPHES);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == quotationMarks)
	    {
	    	currentViewing = quotationMarksBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.QUOTATION_MARKS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.QUOTATION_MARKS, 1);
			
		    i.putExtra("currentCourse", Globals.QUOTATION_MARKS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == exclamationMarks)
	    {
	    	currentViewing = exclamationMarksBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.EXCLAMATION_MARKS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.EXCLAMATION_MARKS, 1);
		    
	    	i.putExtra("currentCourse", Globals.EXCLAMATION_MARKS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == questionMarks)
	    {
	    	currentViewing = questionMarksBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.QUESTION_MARKS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.QUESTION_MARKS, 1);
		    
	    	i.putExtra("currentCourse", Globals.QUESTION_MARKS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == parentheses)
	    {
	    	currentViewing = parenthesesBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.PARENTHESES, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.PARENTHESES, 1);
		    
	    	i.putExtra("currentCourse", Globals.PARENTHESES);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == hyphens)
	    {
	    	currentViewing = hyphensBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.HYPHENS, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.HYPHENS, 1);
		    
	    	i.putExtra("currentCourse", Globals.HYPHENS);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == dashes)
	    {
	    	currentViewing = dashesBookMark;
	    	
	    	if(inTestMode)
				Globals.stateMachine.putTestBookmark(Globals.DASHES, 1);
			else
				Globals.stateMachine.putLearnBookmark(Globals.DASHES, 1);
		    
	    	i.putExtra("currentCourse", Globals.DASHES);
		    startActivity(i);
		    Globals.forward(this);
		    finish();
	    }
	    else if(currentButton == back)
	    {
	    	// Delegates to onBackPressed so the on-screen button and the system back key take the
	    	// same route.
	    	onBackPressed();
	    }
	    
	    // Only a topic tap sets currentViewing, so this redraws the marks from the bookmark just
	    // stored; a back tap leaves it null and skips the redraw.
	    if(currentViewing != null)
	    	updateBookMark();
	}
    
    @Override
    public void onBackPressed()
    {
        Intent j;
        
        // Goes to the test menu when launched for testing and to the learn menu otherwise,
        // starting a fresh instance and finishing this one.
        if(inTestMode)
			j = new Intent(this, TopicWiseTest.class);
		else
			j = new Intent(this, Learn.class);
        
		startActivity(j);
		finish();
		Globals.backward(this);
    }
    
    /**
     * Hides all twelve marks, then shows only the one whose topic constant equals the key 1
     * bookmark for the current mode. A stored value that matches no case leaves every mark hidden.
     * For example, if getLearnBookmark(1) returns Globals.HYPHENS in learn mode, only
     * hyphensBookMark ends up visible.
     */
    private void updateBookMark()
    {
    	int currentBookmark = 0;
    	
    	// Hiding every mark first is what keeps at most one visible when the bookmark moves from
    	// one topic to another.
    	periodBookMark.setVisibility(View.INVISIBLE);
    	ellipsisBookMark.setVisibility(View.INVISIBLE);
    	commasBookMark.setVisibility(View.INVISIBLE);
    	colonsBookMark.setVisibility(View.INVISIBLE);
    	semicolonsBookMark.setVisibility(View.INVISIBLE);
    	apostrophesBookMark.setVisibility(View.INVISIBLE);
    	quotationMarksBookMark.setVisibility(View.INVISIBLE);
    	exclamationMarksBookMark.setVisibility(View.INVISIBLE);
    	questionMarksBookMark.setVisibility(View.INVISIBLE);
    	parenthesesBookMark.setVisibility(View.INVISIBLE);
    	hyphensBookMark.setVisibility(View.INVISIBLE);
    	dashesBookMark.setVisibility(View.INVISIBLE);
    	
    	if(inTestMode)
    		currentBookmark = Globals.stateMachine.getTestBookmark(1);
    	else
    		currentBookmark = Globals.stateMachine.getLearnBookmark(1);
    	
    	// Case labels must be distinct compile-time constants, so no two of the Globals topic
    	// values used here can share a value.
    	switch (currentBookmark) 
    	{
		case Globals.PERIOD:	periodBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.ELLIPSIS:	ellipsisBookMark.setVisibility(View.VISIBLE);
		    break;
		
		case Globals.COMMAS:	commasBookMark.setVisibility(View.VISIBLE);
	    	break;
	    	
		case Globals.COLONS:	colonsBookMark.setVisibility(View.VISIBLE);
	    	break;
	    	
		case Globals.SEMICOLONS: semicolonsBookMark.setVisibility(View.VISIBLE);
	    	break;
	    	
		case Globals.APOSTROPHES: apostrophesBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.QUOTATION_MARKS: quotationMarksBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.EXCLAMATION_MARKS: exclamationMarksBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.QUESTION_MARKS: questionMarksBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.PARENTHESES: parenthesesBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.HYPHENS: hyphensBookMark.setVisibility(View.VISIBLE);
			break;
			
		case Globals.DASHES: dashesBookMark.setVisibility(View.VISIBLE);
			break;
	    }
    }
}
