/*
 * The "TestLaunched" extra picks the mode, and that mode decides the bookmark store, the screen a
 * course opens and where back leads. Each course button is paired by index with a bookmark marker
 * image. Choosing a course first records it as the topic-0 bookmark in Globals.stateMachine. It
 * then starts Course or CourseTest with the 1-based course number and finishes this list. Back
 * likewise starts TopicWiseTest or Learn and finishes.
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

/**
 * Lists the ten basic grammar courses of topic 0 and opens one in learn or test mode. Courses are
 * numbered 1 to 10 in button order, from parts of speech to interjections.
 */
public class BasicGrammar extends Activity implements View.OnClickListener 
{
	/**
	 * Parallel to bookMarkIds: index i in both arrays belongs to course i + 1, so both arrays must
	 * keep the same order and length.
	 */
	private static final int courseButtonIds[] = {R.id.partsOfSpeech, R.id.nouns, R.id.pronouns, R.id.verbs,
			R.id.adjectives, R.id.determiners, R.id.adverbs, R.id.prepositions, R.id.conjunctions, R.id.interjections};
	private static final int bookMarkIds[] = {R.id.partsOfSpeechCurrentViewing, R.id.nounsCurrentViewing,
			R.id.pronounsCurrentViewing, R.id.verbsCurrentViewing, R.id.adjectivesCurrentViewing,
			R.id.determinersCurrentViewing, R.id.adverbsCurrentViewing, R.id.prepositionsCurrentViewing,
			R.id.conjunctionsCurrentViewing, R.id.interjectionsCurrentViewing};

	private Button back;
	/**
	 * Sized from the id arrays, so the loops over courseList, bookMarkList and the id arrays all
	 * cover the same indices.
	 */
	private Button courseList[] = new Button[courseButtonIds.length];
	private ImageView bookMarkList[] = new ImageView[bookMarkIds.length];
	/**
	 * Read from the "TestLaunched" extra; false when it is absent.
	 */
	private boolean inTestMode;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basic_grammar);
		
		// Must be read before the bookmark setup below, which picks the test or learn store by
		// this flag.
		inTestMode = getIntent().getBooleanExtra("TestLaunched", false);
		
		for (int course = 0; course < courseList.length; course++)
		{
			courseList[course] = (Button)findViewById(courseButtonIds[course]);
			courseList[course].setOnClickListener(this);
			bookMarkList[course] = (ImageView)findViewById(bookMarkIds[course]);
		}
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		// initialize the bookmark for this topic
		if(inTestMode)
			Globals.stateMachine.initTestBookmark(1, 0);
		else
			Globals.stateMachine.initLearnBookmark(1, 0);
		
		// Runs after the init call, so the marker reflects whatever that call left in the store.
		updateBookMark();
	}
	
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Re-reading the flag and the bookmark on each resume keeps the marker in step with the
    	// store when this screen comes back to the front.
    	inTestMode = getIntent().getBooleanExtra("TestLaunched", false);
        updateBookMark();
    }	

    @Override
	public void onClick(View currentButton) 
    {
		if(currentButton == back)
		{
			onBackPressed();
			return;
		}
		
		// Buttons are matched by identity; course + 1 turns the array index into the course
		// number, so the nouns button (index 1) opens course 2.
		for (int course = 0; course < courseList.length; course++)
		{
			if(currentButton == courseList[course])
				openCourse(course + 1);
		}
	}
    
    /**
     * Stores the bookmark, then starts the course's test or lesson.
     */
    private void openCourse(final int course)
    {
	    Intent i;
	    
		// In test mode the course's topic test starts with zero correct and zero wrong answers.
		// The test bookmark for topic 0 is set to this course.
		if(inTestMode)
		{
			i = new Intent(this, CourseTest.class);
			i.putExtra("TestType", Globals.TOPIC_WISE_TEST);
			i.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			i.putExtra("TotalQuesitons", -1);
			i.putExtra("TestLaunched", true);
			Globals.stateMachine.putTestBookmark(course, 0);
		}
		else
		{
			i = new Intent(this, Course.class);
			// Resets the shared lesson position so that Course opens at slide 1 with no pages
			// visited, and its status reads "1 of N".
			Globals.learnTutorialsCurrentSlide = 1;
			Globals.currentQuizPage = 1;
			Globals.totalVisitedPages = 0;
			// The second argument is the topic: 0 here, the same index that updateBookMark reads
			// back.
			Globals.stateMachine.putLearnBookmark(course, 0);
		}
		
		// Both modes pass the course number; Course and CourseTest read it as "currentCourse".
		i.putExtra("currentCourse", course);
	    startActivity(i);
	    Globals.forward(this);
	    // The list is finished rather than kept underneath. Course's back starts a new list
	    // instead of returning to this one.
	    finish();
    }
    
    @Override
    public void onBackPressed()
    {
        Intent j;
        
        // Test mode returns to TopicWiseTest, learn mode to Learn.
        if(inTestMode)
			j = new Intent(this, TopicWiseTest.class);
		else
			j = new Intent(this, Learn.class);
        
		// Starts the menu for the current mode and finishes this list, so back never returns to an
		// older instance.
		startActivity(j);
		finish();
		Globals.backward(this);
    }
    
    /**
     * Shows the marker of the last opened course of topic 0 for the current mode.
     */
    private void updateBookMark()
    {
    	// All markers are hidden first, so at most one is visible after this method.
    	for (ImageView bookMark : bookMarkList)
    		bookMark.setVisibility(View.INVISIBLE);
    	
    	int currentBookmark;
    	if(inTestMode)
    		currentBookmark = Globals.stateMachine.getTestBookmark(0);
    	else
    		currentBookmark = Globals.stateMachine.getLearnBookmark(0);
    	
    	// A bookmark of 0, or one outside 1 to 10, leaves every marker hidden. A bookmark of 2
    	// shows index 1, the nouns marker.
    	if(currentBookmark >= 1 && currentBookmark <= bookMarkList.length)
    		bookMarkList[currentBookmark - 1].setVisibility(View.VISIBLE);
    }
}
