/*
 * Runs a topic-wise test as a chain of activities, and Explanation relaunches this activity with
 * the running counts in its intent extras. onCreate reads those extras into static fields. If
 * answers are still short of the total, launchNextTest marks the previous question as played and
 * starts the next quiz activity. Otherwise it replaces Globals.topicWiseTest with a fresh
 * DBTopicWiseTest instance and shows EndOfTestStatus. Each database call on Globals.topicWiseTest
 * is wrapped in open and close. Every path through onCreate finishes this activity, so it does not
 * stay on the back stack.
 */
package com.galrerix.grammar.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.galrerix.grammar.EndOfTestStatus;
import com.galrerix.grammar.db.DBTopicWiseTest;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.QuestionPojo;

public class CourseTest extends Activity {

	private static final String TAG = CourseTest.class.toString();

	/**
	 * The counts are static, so they outlive each instance, but onCreate overwrites them from the
	 * intent on every launch.
	 */
	private static int correctAnswers = 0;
	private static int wrongAnswers = 0;
	private static int totalQuestions = 0;
	private static int remaining = 0;
	private static int currentQuestionId;
	private static int currentQuestionType;
	private static final int TEST_LAUNCHED = 0;
	private int category; 
	private int currentCourseTest; 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// find the current test id
		currentQuestionId = this.getIntent().getIntExtra(
				"CurrentTestQuesitonId", -1);

		// find the current test type
		currentQuestionType = this.getIntent().getIntExtra(
				"CurrentTestQuesitonType", -1);

		// find the current correct count
		correctAnswers = this.getIntent()
				.getIntExtra("CorrectAnswers", -1);
		
		// The category comes from the intent and is used when the state machine is told a new test
		// started, and in logging.
		category = this.getIntent()
				.getIntExtra("categoryType", -1);

		// find the current mistake count
		wrongAnswers = this.getIntent().getIntExtra("WrongAnswers",
				-1);

		// find the total questions
		totalQuestions = this.getIntent()
				.getIntExtra("TotalQuesitons", -1);
		remaining = totalQuestions - correctAnswers - wrongAnswers;
		
		currentCourseTest = this.getIntent()
				.getIntExtra("currentCourse", -1);

		// launch the next question until all questions
		// have been answered, then show the test status
		if (totalQuestions == -1
				|| correctAnswers + wrongAnswers < totalQuestions) {
			// A total of -1 means no total is known yet, which is the first launch, so a question
			// is started. For example, a total of 10 with 6 correct and 3 wrong gives 9 < 10, so
			// another question follows.
			launchNextTest();
		} else {
			// This branch ends the test once answers reach the total, for example 7 + 3 = 10 of
			// 10. The test date is stamped before EndOfTestStatus receives the final counts and
			// the total.
			Globals.stateMachine.updateTopicWiseTestDate();
			
			Globals.topicWiseTest = DBTopicWiseTest.getInstance(CourseTest.this, true);
			Intent intent = new Intent(CourseTest.this, EndOfTestStatus.class);
			intent.putExtra("CorrectAnswers", correctAnswers);
			intent.putExtra("WrongAnswers", wrongAnswers);
			intent.putExtra("TotalQuesitons", totalQuestions);
			intent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
			startActivity(intent);			

			super.finish();
		}
	}

	private void launchNextTest() {

		// A real id means the previous question came back through Explanation, so it is recorded
		// as played before the next question is fetched. A value of -1 marks the first question,
		// so the state machine is told the test started for this category.
		if (currentQuestionId != -1) {
			Globals.topicWiseTest.open();
			Globals.topicWiseTest.setTestAsPlayed(currentQuestionId,
					currentQuestionType);
			Globals.topicWiseTest.close();

		} else
			Globals.stateMachine.topicWiseTestStarted(category);

		Globals.topicWiseTest.open();
		Log.d(TAG, "CourseTest " + currentCourseTest);
		// The next question is asked for the course carried in the intent, and null means none is
		// left.
		QuestionPojo pojo = Globals.topicWiseTest.getNextTest(currentCourseTest);
		Globals.topicWiseTest.close();

		// Every question of this course has been played, so the test ends on the answers given,
		// and, as at its end, the database is reloaded.
		if (pojo == null) {
			Globals.stateMachine.updateTopicWiseTestDate();
			Globals.topicWiseTest = DBTopicWiseTest.getInstance(CourseTest.this, true);
			startActivity(new Intent(this, EndOfTestStatus.class).putExtra("TestType", Globals.TOPIC_WISE_TEST)
					.putExtra("CorrectAnswers", correctAnswers).putExtra("WrongAnswers", wrongAnswers));
			finish();
			return;
		}

		// refId, not questionId, becomes the CurrentTestQuesitonId extra. Explanation hands it
		// back, so it is the value setTestAsPlayed receives on the next round.
		currentQuestionId = pojo.refId;
		currentQuestionType = pojo.questionType;

		Log.d(TAG, "Question ID = " + pojo.questionId + ":Question Type"
				+ pojo.questionType + ":Catgory ID from Activity"
				+ category + ":Category ID from DB " + pojo.categoryId);

		// The quiz activity class is looked up by question type in Globals.quizTypes.
		Intent myIntent = new Intent(this,
				Globals.quizTypes.get(pojo.questionType));
		myIntent.putExtra("questionID", pojo.questionId);
		myIntent.putExtra("totalSlides", -2);
		myIntent.putExtra("partOfSpeech", pojo.partOfSpeech);
		myIntent.putExtra("categoryType", pojo.categoryId);

		// currentCourse and TestTopic travel with the question so that Explanation can return them
		// and the next getNextTest call uses the same course.
		myIntent.putExtra("currentCourse", currentCourseTest);
		
		
		myIntent.putExtra("TestLaunched", true);
		myIntent.putExtra("CorrectAnswers", correctAnswers);
		myIntent.putExtra("WrongAnswers", wrongAnswers);
		// The total is fixed from the first question's count and then carried in the intent. For
		// example, a count of 12 on the first launch sends TotalQuesitons = 12 on every later
		// round.
		if (totalQuestions == -1) {
			totalQuestions = pojo.count;
		}
		myIntent.putExtra("TotalQuesitons", totalQuestions);
		myIntent.putExtra("CurrentTestQuesitonId", currentQuestionId);
		myIntent.putExtra("CurrentTestQuesitonType", currentQuestionType);
		myIntent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
		myIntent.putExtra("TestTopic", this.getIntent().getIntExtra("TestTopic", 0));

		startActivity(myIntent);
		Globals.forward(CourseTest.this);
		finish();
	}
	
	/**
	 * Back closes the activity without marking the question or launching another.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

}
