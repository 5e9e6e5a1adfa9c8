/*
 * Test menu: each button launches the diagnostic, topic-wise or proficiency test with zero correct
 * and zero wrong answers and the "TestLaunched" flag set, and back returns to Home.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.test.DiagnosticTest;
import com.galrerix.grammar.test.ProficiencyTest;
import com.galrerix.grammar.test.TopicWiseTest;

public class Test extends Activity implements View.OnClickListener 
{
	private Button diagnosticTest;
	private Button topicWiseTest;
	private Button proficiencyTest;
	private Button back;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_test);
		
		diagnosticTest = (Button)findViewById(R.id.diagnosticTest);
		diagnosticTest.setOnClickListener(this);
		
		topicWiseTest = (Button)findViewById(R.id.topicWiseTest);
		topicWiseTest.setOnClickListener(this);
		
		proficiencyTest = (Button)findViewById(R.id.proficiencyTest);
		proficiencyTest.setOnClickListener(this);
		
		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);		
	}

	@Override
	public void onClick(View button) 
	{		
		// Buttons are told apart by identity against the fields bound in onCreate, so any other
		// view does nothing.
		if(button == diagnosticTest)
		{
			Intent i = new Intent(this, DiagnosticTest.class);
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			// Passes the same "TestLaunched" extra that Punctuation reads when choosing test mode
			// over learn mode.
			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.forward(this);
			finish();
		}
		else if(button == topicWiseTest)
		{
			Intent i = new Intent(this, TopicWiseTest.class);
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.forward(this);
			finish();
		}
		else if(button == proficiencyTest)
		{
			Intent i = new Intent(this, ProficiencyTest.class);
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			i.putExtra("TestLaunched", true);
			startActivity(i);
			Globals.forward(this);
		}
		else if(button == back)
	    	onBackPressed();
	}

    @Override
    public void onBackPressed()
    {
        // Starts a fresh Home screen and finishes this one, so this menu is not kept on the back
        // stack.
        Intent j = new Intent(this, Home.class);
		startActivity(j);
		finish();
		Globals.backward(this);
    }
}
