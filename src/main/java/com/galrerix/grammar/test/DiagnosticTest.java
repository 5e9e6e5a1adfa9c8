package com.galrerix.grammar.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrerix.grammar.EndOfTestStatus;
import com.galrerix.grammar.ResumeOrNewTest;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.QuestionPojo;

public class DiagnosticTest extends Activity {

	private static final String TAG = DiagnosticTest.class.toString();

	/**
	 * These are static, so the resume check in onCreate sees the counts left by the last launch in
	 * this process before they are refreshed.
	 */
	private static int correctAnswers = 0;
	private static int wrongAnswers = 0;
	private static int remaining = Globals.MAX_DIAG_AND_PROF_TESTS;
	private static int currentQuestionId;
	private static int currentQuestionType;
	private static final int TEST_LAUNCHED = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// find the current test id
		currentQuestionId = this.getIntent().getIntExtra(
				"CurrentTestQuesitonId", -1);

		// find the current test id
		currentQuestionId = this.getIntent().getIntExtra(
				"CurrentTestQuesitonId", -1);

		// check whether a test has been
		// resumed or a new one is being launched
		// if launched from the resume screen then
		// test has been resumed so there would already
		// be some questions played
		// if not then check if there are already some entries
		// in the user_activity agains diagnostic test
		// if so then prompt
		// for resume or start new test
		if (currentQuestionId == -1
				&& !this.getIntent().getBooleanExtra("NewDiagnosticTest",
						false)
				&& !this.getIntent().getBooleanExtra(
						"ResumeDiagnosticTest", false) && ( Globals.stateMachine.getDiagnosticTestCorrect() > 0 
								|| Globals.stateMachine.getDiagnosticTestWrong() > 0 ) && correctAnswers + wrongAnswers < Globals.MAX_DIAG_AND_PROF_TESTS) {
			// The resume prompt opens only on a fresh entry with no current question and no new or
			// resume flag, when saved progress exists and fewer than 25 are answered.
			Intent launchResumeScreen = new Intent(DiagnosticTest.this,
					ResumeOrNewTest.class);
			// TestType 0 is the diagnostic test; Explanation routes 1 to proficiency and 2 to
			// course.
			launchResumeScreen.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			launchResumeScreen.putExtra("CorrectAnswers", Globals.stateMachine.getDiagnosticTestCorrect());
			launchResumeScreen.putExtra("WrongAnswers", Globals.stateMachine.getDiagnosticTestWrong());			
			startActivity(launchResumeScreen);
			Globals.forward(DiagnosticTest.this);
			super.finish();
		} else {
		
			// find the current test type
			currentQuestionType = this.getIntent().getIntExtra(
					"CurrentTestQuesitonType", -1);
	
			// find the current correct count from the state machine
			correctAnswers = Globals.stateMachine.getDiagnosticTestCorrect();
	
			// find the current mistake count
			wrongAnswers = Globals.stateMachine.getDiagnosticTestWrong();
	
			// After 25 answers, right and wrong together, the test ends. The date is recorded
			// before the results open.
			if (correctAnswers + wrongAnswers >= Globals.MAX_DIAG_AND_PROF_TESTS) {
				Globals.stateMachine.updateDiagnosticTestDate();
				Intent launchTestStatus = new Intent(DiagnosticTest.this,
						EndOfTestStatus.class);
				launchTestStatus.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
				launchTestStatus.putExtra("CorrectAnswers", Globals.stateMachine.getDiagnosticTestCorrect());
				launchTestStatus.putExtra("WrongAnswers", Globals.stateMachine.getDiagnosticTestWrong());
				startActivity(launchTestStatus);
				super.finish();
			} else {
				launchNextTest();
			}
		}
	}

	private void launchNextTest() {

		// -1 means nothing has been answered yet, so start the test instead of marking a question
		// played.
		if (currentQuestionId != -1) {
			Globals.diagnosticTest.open();
			Globals.diagnosticTest.setTestAsPlayed(currentQuestionId);
			Globals.diagnosticTest.close();
		} else
			Globals.stateMachine.diagnosticTestStarted();

		Globals.diagnosticTest.open();
		QuestionPojo pojo = Globals.diagnosticTest.getNextTest();
		Globals.diagnosticTest.close();

		// Every question of this test has been played, so the test ends on the answers given.
		if (pojo == null) {
			startActivity(new Intent(this, EndOfTestStatus.class).putExtra("TestType", Globals.DIAGNOSTIC_TEST));
			finish();
			return;
		}

		// refId, not questionId, is what gets marked as played on the next pass.
		currentQuestionId = pojo.refId;
		currentQuestionType = pojo.questionType;

		Log.d(TAG, "Question ID = " + pojo.questionId + ":Question Type"
				+ pojo.questionType);

		Intent myIntent = new Intent(this,
				Globals.quizTypes.get(pojo.questionType));
		myIntent.putExtra("questionID", pojo.questionId);
		myIntent.putExtra("totalSlides", -2);
		myIntent.putExtra("partOfSpeech", pojo.partOfSpeech);
		myIntent.putExtra("categoryType", pojo.categoryId);
		myIntent.putExtra("TestLaunched", true);
		myIntent.putExtra("CorrectAnswers", correctAnswers);
		myIntent.putExtra("WrongAnswers", wrongAnswers);
		// The diagnostic total is always 25, matching the end check in onCreate.
		myIntent.putExtra("TotalQuesitons", Globals.MAX_DIAG_AND_PROF_TESTS);
		myIntent.putExtra("CurrentTestQuesitonId", currentQuestionId);
		myIntent.putExtra("CurrentTestQuesitonType", currentQuestionType);
		myIntent.putExtra("TestType", Globals.DIAGNOSTIC_TEST);

		startActivity(myIntent);
		// finish() right after startActivity keeps this dispatcher off the back stack.
		Globals.forward(DiagnosticTest.this);
		finish();
	}
	
	@Override
	public void onBackPressed() {
		finish();
	}

}
