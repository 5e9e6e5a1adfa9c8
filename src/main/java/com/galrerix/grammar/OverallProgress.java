/*
 * Draws a horizontal bar chart of the answers per category held in the state machine. onCreate
 * reads the correct and wrong counts for each category, keeps only those with answers, computes
 * the correct share and sorts by it in ascending order. One inflated row per kept category then
 * gets a correct bar coloured by that share and a wrong bar, both sized as fractions of the screen
 * width, plus label texts. Both back routes return to Home.
 */
package com.galrerix.grammar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrerix.grammar.support.Globals;

import java.util.ArrayList;

public class OverallProgress extends Activity implements View.OnClickListener {

	private LinearLayout topicLayout;
	private LinearLayout rootLayout;
	private Button back;
	
	private int screenWidth;
	private int totalTopics;
	
	/**
	 * Correct-bar images for shares below 50 percent, from 50 to 80, and above 80.
	 */
	private int lessThan50  = R.drawable.red_horizontal_bar_block_cut_ipad_hd;
	private int lessThan80  = R.drawable.orange_horizontal_bar_block_cut_ipad_hd;
	private int fullscore100 = R.drawable.green_horizontal_bar_block_ipad_hd;
	
	/**
	 * Both are 0, so the bars share the full screen width.
	 */
	private int paddingRight = 0;
	private int paddingLeft = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_overall_progress);

		back = (Button)findViewById(R.id.back);
		back.setOnClickListener(this);

		DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        
        totalTopics = Globals.stateMachine.getTotalTopics();
        
        rootLayout = (LinearLayout)findViewById(R.id.graphRoot);

        ArrayList<ColumnBarData> columns = new ArrayList<ColumnBarData>();
        
        // Categories are numbered from 1 in the state machine; column.category keeps the 0-based
        // index used for the label array.
        for (int i = 0; i < Globals.MAX_TOPICS; i++) {
        	ColumnBarData column = new ColumnBarData();
        	column.correct = Globals.stateMachine.getCorrectForCategory(i + 1);
        	column.wrong = Globals.stateMachine.getWrongForCategory(i + 1);
        	column.category = i;
        	// Categories with no answers are skipped, which also keeps the division below from
        	// dividing by zero.
        	if (column.correct != 0 || column.wrong != 0) {
        		// The division is integer division, so the value is truncated. For
        		// example, 2 correct and 1 wrong gives 200/3 = 66, not 66.67.
        		column.percentage = ( column.correct * 100) / (column.correct + column.wrong);
        		columns.add(column);
        	}
        }
        
        // Sort parts of speech based on x% correct in ascending order of x
        for (int i = 0; i < columns.size(); i++) {
        	// Each element at i is swapped with any later smaller one, so the smallest ends at i;
        	// e.g. 70, 40, 55 becomes 40, 70, 55 at i=0 and 40, 55, 70 at i=1. Equal shares are
        	// never swapped.
        	for (int j = i; j < columns.size(); j++) {
        		if (columns.get(i).percentage > columns.get(j).percentage) {
        			ColumnBarData temp = columns.get(i);
        			columns.set(i, columns.get(j));
					columns.set(j, temp);
        		}
        	}
        }
        
        for (int i = 0; i < columns.size(); i++) {
        	// A new row is inflated on each pass with no parent; topicLayout holds only the latest
        	// one.
        	topicLayout = (LinearLayout) getLayoutInflater()
									.inflate(R.layout.include_topic_bar, null);
			TextView topic = (TextView)topicLayout.findViewById(R.id.topic);
			TextView xOfY = (TextView)topicLayout.findViewById(R.id.xOfY);
			TextView percentageCorrect = (TextView)topicLayout.findViewById(R.id.percentage);
			
			ImageView correctBar = (ImageView)topicLayout.findViewById(R.id.correctBar);
			ImageView wrongBar = (ImageView)topicLayout.findViewById(R.id.wrongBar);
			
			// Complement of the whole-number share, e.g. 66 percent correct gives 34 wrong.
			int wrongPercentage = (int) (100 - columns.get(i).percentage);
			
			// Set correct bar with appropriate image depending on how much % correct
			int correctBarImage;
			// e.g. 49 gives the first image, 50 and 80 the second, and 81 and up the third.
			if (columns.get(i).percentage < 50f) {
				correctBarImage = lessThan50;
			} else if (columns.get(i).percentage <=  80f) {
				correctBarImage = lessThan80;
			} else {
				correctBarImage = fullscore100;
			}
			correctBar.setImageDrawable(getResources().getDrawable(correctBarImage));
			
			// Dynamically set widths of the bars
			ViewGroup.LayoutParams layoutParams;
			layoutParams = correctBar.getLayoutParams();
			// Integer pixel widths, truncated: on a 1080-pixel screen, 66 percent gives 712 and 34
			// percent gives 367, so the two bars can fall a pixel short of the full width.
			layoutParams.width = (int) (((screenWidth - paddingRight - paddingLeft) * columns.get(i).percentage) / 100);
			layoutParams = wrongBar.getLayoutParams();
			// The casts below need the bars' parent in include_topic_bar to be a RelativeLayout.
			// At 100 percent wrong, the correct bar is 0 wide and the wrong bar gets zero margins;
			// otherwise it is placed to the right of the correct bar.
			layoutParams.width = ((screenWidth - paddingRight - paddingLeft) * wrongPercentage) / 100;
			
			// Adjust wrong bar's margins depending on whether it should touch the end of correct bar or not
			if (wrongPercentage == 100) {
				((RelativeLayout.LayoutParams)wrongBar.getLayoutParams()).setMargins(0, 0, 0, 0);
			} else {
				((RelativeLayout.LayoutParams)wrongBar.getLayoutParams()).addRule(RelativeLayout.RIGHT_OF, correctBar.getId());
			}
			
			// Set the text values on the topic
			topic.setText(Globals.PARTS_OF_SPEECH_LABELS[columns.get(i).category]);
			// The float share is cast for display, e.g. "66 % Correct" and "(2 out of 3)".
			percentageCorrect.setText(String.valueOf((int)columns.get(i).percentage) + " % Correct");
			xOfY.setText("(" + columns.get(i).correct + " out of " + (columns.get(i).correct + columns.get(i).wrong) + ")");
			
			// Add it to the list of bars
			rootLayout.addView(topicLayout);
        }
	}

	@Override
	public void onBackPressed() {
		startActivity(new Intent(OverallProgress.this, Home.class));
		finish();
		Globals.backward(OverallProgress.this);
	}

	@Override
	public void onClick(View v) {
		// The back button also starts Home and finishes, without the Globals.backward call made in
		// onBackPressed.
		if(v == back){
			startActivity(new Intent(OverallProgress.this, Home.class));
			finish();
		}
	}
	/**
	 * Per-category counts, plus the correct share from 0 to 100 and the category's label index.
	 */
	private class ColumnBarData {
		/**
		 * 0-based index into PARTS_OF_SPEECH_LABELS; the state-machine category is this plus one.
		 */
		public int category;
		/**
		 * Float, but always a whole number from 0 to 100 from the integer division in onCreate.
		 */
		public float percentage;
		public int correct;
		public int wrong;
	}
}
