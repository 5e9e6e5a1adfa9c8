/*
 * Shows the counts from a finished test: correct, wrong and their sum, with the last-played date
 * for the two stored test kinds. The "TestType" extra picks the source in onCreate, either the
 * shared state machine or the "CorrectAnswers" and "WrongAnswers" extras. It is read again in
 * onClick, where starting a new test first clears the matching stored scores. Both buttons start
 * Test and finish this screen.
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

import java.util.Date;

public class EndOfTestStatus extends Activity implements View.OnClickListener {

	private int correctAnswers;
	private int wrongAnswers;
	private int totalQuestions;

	private TextView correct;
	private TextView wrong;
	private TextView total;

	private ImageView newTest;
	private Button back;

	/**
	 * Set only in the proficiency and diagnostic branches; for other test types it keeps whatever
	 * the layout gives it.
	 */
	private TextView playedOn;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_end_of_test_status);

		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);

		playedOn = (TextView)findViewById(R.id.playedOn);

		// Test type: 1 = proficiency, 0 = diagnostic, anything else uses the passed-in scores
		if (getIntent().getIntExtra("TestType", 0) == Globals.PROFICIENCY_TEST) {
			correctAnswers = Globals.stateMachine.getProficiencyTestCorrect();
			wrongAnswers = Globals.stateMachine.getProficiencyTestWrong();

			// The stored value is passed to new Date(long) as milliseconds since the epoch and
			// shown with Date.toString in the device's time zone.
			playedOn.setText(String.valueOf(new Date(Globals.stateMachine.getProficiencyLastPlayedOn())));
		} else if (getIntent().getIntExtra("TestType", 0) == Globals.DIAGNOSTIC_TEST) {
			correctAnswers = Globals.stateMachine.getDiagnosticTestCorrect();
			wrongAnswers = Globals.stateMachine.getDiagnosticTestWrong();

			playedOn.setText(String.valueOf(new Date(Globals.stateMachine.getDiagnosticLastPlayedOn())));
		} else {
			// Absent extras default to 0, so the screen then shows 0 correct, 0 wrong and a total
			// of 0.
			correctAnswers = getIntent().getIntExtra("CorrectAnswers", 0);
			wrongAnswers = getIntent().getIntExtra("WrongAnswers", 0);
		}

		correct = (TextView)findViewById(R.id.correct);
		correct.setText("Correct:" + String.valueOf(correctAnswers));

		wrong = (TextView)findViewById(R.id.wrong);
		wrong.setText("Wrong:" + String.valueOf(wrongAnswers));

		total = (TextView)findViewById(R.id.total);
		// The total is the sum of the two counts shown, e.g. 7 correct and 3 wrong give Total:10.
		total.setText("Total:" + String.valueOf(correctAnswers + wrongAnswers));
		
		newTest = (ImageView)findViewById(R.id.newTest);
		newTest.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v == newTest) {
			Intent i = new Intent(EndOfTestStatus.this, Test.class);
			i.putExtra("CorrectAnswers", 0);
			i.putExtra("WrongAnswers", 0);
			
			// Stored scores are reset before Test is started; for any other test type nothing is
			// reset and no new-test flag is added.
			if (getIntent().getIntExtra("TestType", 0) == Globals.PROFICIENCY_TEST) {
				Globals.stateMachine.resetProficiencyScores();
				i.putExtra("ProficiencyNewTest", true);
			} else if (getIntent().getIntExtra("TestType", 0) == Globals.DIAGNOSTIC_TEST) {
				Globals.stateMachine.resetDiagnosticScores();
				i.putExtra("NewDiagnosticTest", true);
			}
			
			startActivity(i);
			finish();
			Globals.forward(this);
		} else if (v == back) {
			// Back opens Test with no extras at all.
			Intent i = new Intent(EndOfTestStatus.this, Test.class);
			startActivity(i);
			finish();
			Globals.backward(this);
		}
	}
}
