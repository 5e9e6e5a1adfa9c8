/*
 * Shows a menu of three test topics. Each topic button opens that topic's activity with a
 * "TestLaunched" flag and a topic constant from Globals, then calls Globals.forward. The on-screen
 * back button and the system back key both open Test and finish this screen.
 */
package com.galrerix.grammar.test;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galrerix.grammar.BasicGrammar;
import com.galrerix.grammar.Punctuation;
import com.galrerix.grammar.R;
import com.galrerix.grammar.Test;
import com.galrerix.grammar.WritingRules;
import com.galrerix.grammar.support.Globals;

public class TopicWiseTest extends Activity implements View.OnClickListener {

	/**
	 * onClick matches the clicked view against these references by identity, so each must be
	 * assigned in onCreate first.
	 */
	private Button basicgrammar,punctuation,writingrules;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_wise_test);

		basicgrammar = (Button)findViewById(R.id.basicgrammar);
		basicgrammar.setOnClickListener(this);
		punctuation = (Button)findViewById(R.id.punctuation);
		punctuation.setOnClickListener(this);
		writingrules = (Button)findViewById(R.id.writingrules);
		writingrules.setOnClickListener(this);
		// The back field is declared below onCreate, which Java allows.
		back = 	(Button)findViewById(R.id.back);
		back.setOnClickListener(this);
	}
	private Button back;

	@Override
	public void onClick(View button) {
		if (button == basicgrammar) {
			Intent i = new Intent(this,BasicGrammar.class);
			// The three branches send the same two extra keys and differ only in target class and
			// topic value.
			i.putExtra("TestLaunched", true);
			i.putExtra("TestTopic",Globals.BASIC_GRAMMAR_TEST);
			startActivity(i);
			Globals.forward(this);
		} else if(button == punctuation) {
			Intent i = new Intent(this,Punctuation.class);
			i.putExtra("TestLaunched", true);
			i.putExtra("TestTopic",Globals.PUNCTUATION_TEST);
			startActivity(i);
			Globals.forward(this);
		} else if(button == writingrules) {
			Intent i = new Intent(this,WritingRules.class);
			i.putExtra("TestLaunched", true);
			i.putExtra("TestTopic",Globals.WRITING_RULES_TEST);
			startActivity(i);
			Globals.forward(this);
		} else if(button == back) {
			// Sends the on-screen button through the overridden back handler so both back paths
			// behave the same.
			onBackPressed();
		}
	}

	@Override
	public void onBackPressed() {
		// Opens Test explicitly instead of returning through the back stack, and finish then
		// removes this screen.
		Intent j = new Intent(this,Test.class);
		startActivity(j);
		Globals.backward(this);
		finish();
	}
}
