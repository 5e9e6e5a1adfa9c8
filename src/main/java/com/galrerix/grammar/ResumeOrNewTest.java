/*
 * Shows the saved progress of a proficiency or diagnostic test, chosen by the "TestType" extra,
 * and lets the user either resume it or start over. onCreate reads the stored correct and wrong
 * counts and the last played time from Globals.stateMachine, then derives the total and remaining
 * figures from the counts. onClick passes the same counts to the test screen on resume; on a new
 * test it clears the stored scores and passes zeros instead.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.ProficiencyTest;

import java.util.Date;

public class ResumeOrNewTest extends Activity implements View.OnClickListener 
{
	private Button back;
	private TextView correct;
	private TextView wrong;
	private TextView total;
	private TextView remaining;
	private ImageView resumeTest;
	private ImageView newTest;
	/**
	 * Filled in onCreate from the state machine and reused by onClick when resuming; both stay 0
	 * if TestType matches neither test.
	 */
	private int correctAnswers;
	private int wrongAnswers;
	private TextView playedOn;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_resume_or_new_test);
	
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);
		
		playedOn = (TextView)findViewById(R.id.playedOn);
		
		if(getIntent().getIntExtra("TestType", 0) == Globals.PROFICIENCY_TEST)
		{
			correctAnswers = Globals.stateMachine.getProficiencyTestCorrect();
			wrongAnswers = Globals.stateMachine.getProficiencyTestWrong();
			
			// The stored value is taken as milliseconds since the epoch and shown through
			// Date.toString in the device's default time zone.
			playedOn.setText(new Date(Globals.stateMachine.getProficiencyLastPlayedOn()).toString());
		}
		else if(getIntent().getIntExtra("TestType", 0) == Globals.DIAGNOSTIC_TEST)
		{
			correctAnswers = Globals.stateMachine.getDiagnosticTestCorrect();
			wrongAnswers = Globals.stateMachine.getDiagnosticTestWrong();
			
			playedOn.setText(new Date(Globals.stateMachine.getDiagnosticLastPlayedOn()).toString());
		}
		
		correct = (TextView)findViewById(R.id.correct);
		correct.setText("Correct:"+String.valueOf(correctAnswers));
		
		wrong = (TextView)findViewById(R.id.wrong);
		wrong.setText("Wrong:"+String.valueOf(wrongAnswers));
		
		total = (TextView)findViewById(R.id.total);
		// Total is correct plus wrong, and remaining is the limit minus that total. For example, 7
		// correct and 3 wrong give Total:10 and Remaining equal to MAX_DIAG_AND_PROF_TESTS minus
		// 10.
		total.setText("Total:"+String.valueOf(correctAnswers+wrongAnswers));
		
		remaining = (TextView)findViewById(R.id.remaining);
		remaining.setText("Remaining:"+String.valueOf(Globals.MAX_DIAG_AND_PROF_TESTS-correctAnswers-wrongAnswers));
		
		resumeTest = (ImageView)findViewById(R.id.resumeTest);
		resumeTest.setOnClickListener(this);
		
		newTest = (ImageView)findViewById(R.id.newTest);
		newTest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		if(v == resumeTest)
		{
			Intent i;
			
			// A TestType that matches neither test falls through to DiagnosticTest with no resume
			// or new flag.
			if(getIntent().getIntExtra("TestType", 1) == Globals.PROFICIENCY_TEST) 
			{
				i = new Intent(this, ProficiencyTest.class);
				i.putExtra("ProficiencyResumeTest", true);
			}
			else if(getIntent().getIntExtra("TestType", 0) == Globals.DIAGNOSTIC_TEST) 
			{
				i = new Intent(this, DiagnosticTest.class);
				i.putExtra("ResumeDiagnosticTest", true);
			}
			else
				i = new Intent(this, DiagnosticTest.class);
			
			i.putExtra("CorrectAnswers", correctAnswers);
			i.putExtra("WrongAnswers", wrongAnswers);
			
			startActivity(i);
		    finish();
		    Globals.forward(this);
		}
		else if(v == newTest)
		{
			Intent i;
			
			if(getIntent().getIntExtra("TestType", 1) == Globals.PROFICIENCY_TEST) 
			{
				i = new Intent(this, ProficiencyTest.class);
				i.putExtra("ProficiencyNewTest", true);
				// Clears the stored scores before the test starts, to match the zero counts passed
				// below.
				Globals.stateMachine.resetProficiencyScores();
			}
			else if(getIntent().getIntExtra("TestType", 0) == Globals.DIAGNOSTIC_TEST)
			{
				i = new Intent(this, DiagnosticTest.class);
				i.putExtra("NewDiagnosticTest", true);
				Globals.stateMachine.resetDiagnosticScores();
			}
			else
				i = new Intent(this, DiagnosticTest.class);
			
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			
			startActivity(i);
		    finish();
		    Globals.forward(this);
		}
		else if(v == back)
		{
			// Back starts a fresh Test menu and finishes this screen.
			Intent i = new Intent(this, Test.class);
			startActivity(i);
		    finish();
		    Globals.backward(this);
		}
	}
}
