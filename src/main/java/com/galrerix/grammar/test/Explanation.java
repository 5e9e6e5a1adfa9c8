/*
 * Shows the answer and explanation for a just-answered test question, in green or red according to
 * the IsAnswerCorrect extra, and then routes the user onward. A tap on the background forwards the
 * test extras (question id and type, counts, total, course, topic, category) to DiagnosticTest,
 * ProficiencyTest or CourseTest, matching TestType. That activity then records the question and
 * picks the next one. Back, by key or button, instead opens Test or a topic screen (BasicGrammar,
 * Punctuation, WritingRules) with TestLaunched set. Both paths finish this activity after starting
 * the next one.
 */
package com.galrerix.grammar.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerix.grammar.BasicGrammar;
import com.galrerix.grammar.Punctuation;
import com.galrerix.grammar.R;
import com.galrerix.grammar.Test;
import com.galrerix.grammar.WritingRules;
import com.galrerix.grammar.support.Globals;

public class Explanation extends Activity implements View.OnClickListener,
		View.OnTouchListener {
	
	private static final String TAG = Explanation.class.toString();
	private TextView title;
	private TextView explainationLabel;
	private TextView answer;
	private TextView explaination;

	private Button back;
	private boolean isAnswerCorrect;
	private RelativeLayout parent;

	/**
	 * Read once in onCreate and passed back as categoryType on a background tap.
	 */
	int category;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_explanation);

		
		category = this.getIntent().getIntExtra("categoryType", -1);
		
		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);
		
		parent = (RelativeLayout) findViewById(R.id.parent);
		// The whole layout is clickable, and onClick tells it apart from the back button by
		// comparing references.
		parent.setOnClickListener(this);
		parent.setOnTouchListener(this);

		title = (TextView) findViewById(R.id.title);
		explainationLabel = (TextView) findViewById(R.id.explainationLabel);
		answer = (TextView) findViewById(R.id.answer);
		explaination = (TextView) findViewById(R.id.explaination);

		// find what kind of answer this is - right / wrong
		isAnswerCorrect = this.getIntent().getBooleanExtra("IsAnswerCorrect",
				false);
		
		title.setText(this.getIntent().getStringExtra("Title"));
		// The Answer and Explaination extras are parsed as HTML, so any markup in them renders as
		// styled text.
		answer.setText(Html.fromHtml(this.getIntent().getStringExtra("Answer")));
		explaination.setText(Html.fromHtml(this.getIntent().getStringExtra(
				"Explaination")));

		// Both branches set left gravity; only the text colors and the background drawable differ
		// between wrong and right answers.
		if (!isAnswerCorrect){
			title.setTextColor(getResources().getColor(R.color.wrongTitleColor));
			explainationLabel.setTextColor(getResources().getColor(R.color.wrongTitleColor));			
			explaination.setTextColor(getResources().getColor(R.color.wrongColor));
			explaination.setBackgroundResource(R.drawable.sharpcornersred);
			explaination.setGravity(Gravity.LEFT);
		}
		else{
			title.setTextColor(getResources().getColor(R.color.correctColor));
			explainationLabel.setTextColor(getResources().getColor(R.color.correctColor));			
			explaination.setTextColor(getResources().getColor(R.color.correctColor));
			explaination.setBackgroundResource(R.drawable.sharpcornersgreen);
			explaination.setGravity(Gravity.LEFT);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the touch unconsumed, so the parent's click listener still
		// receives the tap.
		return false;
	}
	
	@Override
	public void onBackPressed() {
		
		Intent myIntent = null;

		// Diagnostic and proficiency tests both return to Test, while a topic-wise test returns to
		// the screen for its topic.
		int testType = this.getIntent().getIntExtra("TestType", 0);
		if (testType == Globals.DIAGNOSTIC_TEST) {
			myIntent = new Intent(this, Test.class);			
			myIntent.putExtra("TestType", Globals.DIAGNOSTIC_TEST);
			myIntent.putExtra("TestLaunched", true);
		}
		else if (testType == Globals.PROFICIENCY_TEST) {
			myIntent = new Intent(this, Test.class);			
			myIntent.putExtra("TestType", Globals.PROFICIENCY_TEST);
			myIntent.putExtra("TestLaunched", true);
		}

		else if (testType == Globals.TOPIC_WISE_TEST) {
			// TestTopic picks the topic screen, and CourseTest forwards it unchanged from its own
			// intent.
			int testTopic = this.getIntent().getIntExtra("TestTopic",0);
			
			if (testTopic == Globals.BASIC_GRAMMAR_TEST) {
				myIntent = new Intent(this, BasicGrammar.class);
				myIntent.putExtra("TestTopic", Globals.BASIC_GRAMMAR_TEST);
				myIntent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
				myIntent.putExtra("TestLaunched", true);
			}
			
			else if (testTopic ==Globals.PUNCTUATION_TEST) {
				myIntent = new Intent(this, Punctuation.class);
				myIntent.putExtra("TestTopic", Globals.PUNCTUATION_TEST);
				myIntent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
				myIntent.putExtra("TestLaunched", true);			
			}
			
			else if (testTopic ==Globals.WRITING_RULES_TEST) {
				myIntent = new Intent(this, WritingRules.class);
				myIntent.putExtra("TestTopic", Globals.WRITING_RULES_TEST);
				myIntent.putExtra("TestType", Globals.TOPIC_WISE_TEST);
				myIntent.putExtra("TestLaunched", true);			
			}		

		}

		startActivity(myIntent);
		Globals.backward(Explanation.this);
		// Finishing after startActivity removes this screen, so back from the next screen does not
		// land here.
		super.finish();

	}

	@Override
	public void onClick(View v) {
		// The on-screen back button takes the same route as the back key.
		if (v == back) {
			onBackPressed();
		} else if (v == parent) {
			Intent myIntent = null;

			// Here TestType defaults to -1. The chosen runner reads the extras below in its next
			// onCreate to continue the same test.
			int testType = this.getIntent().getIntExtra("TestType", -1);
			if (testType == Globals.DIAGNOSTIC_TEST)
				myIntent = new Intent(this, DiagnosticTest.class);
			else if (testType == Globals.PROFICIENCY_TEST)
				myIntent = new Intent(this, ProficiencyTest.class);
			else if (testType == Globals.TOPIC_WISE_TEST)
				myIntent = new Intent(this, CourseTest.class);
			
			Log.d(TAG, "Explaination sends course tag " + this.getIntent().getIntExtra("currentCourse", -1));

			// find the current test id
			myIntent.putExtra("CurrentTestQuesitonId", this.getIntent()
					.getIntExtra("CurrentTestQuesitonId", -1));
			// categoryType returns the category this screen received, which CourseTest uses when a
			// test starts.
			myIntent.putExtra("categoryType", category);

			// currentCourse keeps CourseTest asking getNextTest for the same course.
			myIntent.putExtra("currentCourse", this.getIntent()
					.getIntExtra("currentCourse", -1));
			// find the current test type
			myIntent.putExtra("CurrentTestQuesitonType", this.getIntent()
					.getIntExtra("CurrentTestQuesitonType", -1));

			// find the current correct count
			myIntent.putExtra("CorrectAnswers", this.getIntent()
					.getIntExtra("CorrectAnswers", -1));

			// find the current mistake count
			myIntent.putExtra("WrongAnswers", this.getIntent().getIntExtra(
					"WrongAnswers", -1));

			// find the kind of test
			myIntent.putExtra("TestType", this.getIntent().getIntExtra(
					"TestType", -1));
			
			// find the test topic
			myIntent.putExtra("TestTopic", this.getIntent().getIntExtra(
					"TestTopic", -1));		
			
			// CourseTest treats a total of -1 as not yet known, while this default of 0 applies
			// only when the extra is missing.
			myIntent.putExtra("TotalQuesitons", this.getIntent().getIntExtra(
					"TotalQuesitons", 0));


			// The runner is started before finish, so the test chain continues with no Explanation
			// left behind.
			startActivity(myIntent);
			Globals.forward(Explanation.this);
			super.finish();
		}
	}	
}
