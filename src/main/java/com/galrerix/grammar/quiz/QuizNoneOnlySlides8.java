/*
 * Steps through the sub-slides of one tutorial question, loading each from the quizNoneOnlySlides
 * database by question id and 1-based sub-slide number. Each slide shows a title, an explanation
 * and a sentence with one word highlighted. The next and previous buttons move within the
 * sub-slides. Stepping past either end opens Course, and only the forward exit advances the shared
 * Globals slide counters. Back leaves for a section screen chosen by category.
 */
package com.galrerix.grammar.quiz;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galrerix.grammar.BasicGrammar;
import com.galrerix.grammar.Course;
import com.galrerix.grammar.Learn;
import com.galrerix.grammar.Punctuation;
import com.galrerix.grammar.R;
import com.galrerix.grammar.WritingRules;
import com.galrerix.grammar.support.Globals;
import com.galrerix.grammar.support.pojo.QuizNoneOnlySlidesPojo;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class is used to show any tutorial that has more than one slide.
 */
public class QuizNoneOnlySlides8 extends Activity implements View.OnClickListener
{
	private int currentQuestion = -1;
	private int category = -1;
	private int totalSlides = -1;

	/**
	 * 0-based index of the sub-slide on screen. The database lookup uses this value plus one.
	 */
	private int thisQuizSlide = -1;

	private TextView title;
	private TextView sentence;
	private TextView explaination;
	private TextView status;

	private Button back, prevSlide, nextSlide;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_quiz_none_only_slides);

		currentQuestion = getIntent().getIntExtra("questionID", -1);
		category = getIntent().getIntExtra("categoryType", -1);
		// A missing extra calls the framework's back handling directly, skipping this class's
		// onBackPressed override.
		if (currentQuestion == -1)
		{
			super.onBackPressed();
		}

		totalSlides = getIntent().getIntExtra("totalSlides", -1);
		if (totalSlides == -1)
		{
			super.onBackPressed();
		}

		thisQuizSlide = getIntent().getIntExtra("subQuestion", -1);
		if (thisQuizSlide == -1)
		{
			super.onBackPressed();
		}

		title = (TextView) findViewById(R.id.title);
		sentence = (TextView) findViewById(R.id.sentence);
		explaination = (TextView) findViewById(R.id.explaination);
		status = (TextView) findViewById(R.id.status);

		back = (Button) findViewById(R.id.back);
		back.setOnClickListener(this);

		nextSlide = (Button) findViewById(R.id.nextSlide);
		nextSlide.setOnClickListener(this);

		prevSlide = (Button) findViewById(R.id.prevSlide);
		prevSlide.setOnClickListener(this);

		updateSlide();
	}

	@Override
	public void onClick(View v)
	{
		if (v == back)
		{
			onBackPressed();
		}
		else if (v == nextSlide)
		{
			// Increments first, then checks the bound. With a limit of 3, a tap at index 2 gives
			// 3, which fails the check and leaves for Course.
			thisQuizSlide++;

			if (thisQuizSlide < Globals.TOTAL_QUIZ_NONE_ONLY_SLIDES_SUBQUESTIONS)
			{
				// The button is disabled during the reload to block repeated taps.
				nextSlide.setEnabled(false);
				updateSlide();
				nextSlide.setEnabled(true);
			}
			else
			{
				Globals.learnTutorialsCurrentSlide++;
				// thisQuizSlide equals the sub-slide count here, so totalVisitedPages grows by
				// that count and learnTutorialsCurrentSlide by one.
				Globals.totalVisitedPages += thisQuizSlide;

				Intent i = new Intent(this, Course.class);
				i.putExtra("currentCourse", getIntent().getIntExtra("currentCourse", -1));
				i.putExtra("categoryType", getIntent().getIntExtra("categoryType", -1));

				startActivity(i);
				super.finish();

				Globals.forward(this);
			}
		}
		else if (v == prevSlide)
		{
			thisQuizSlide--;

			// Going below 0 returns to Course without changing the counters.
			if (thisQuizSlide >= 0)
			{
				prevSlide.setEnabled(false);
				updateSlide();
				prevSlide.setEnabled(true);
			}
			else
			{
				Intent i = new Intent(this, Course.class);
				i.putExtra("currentCourse", getIntent().getIntExtra("currentCourse", -1));
				i.putExtra("categoryType", getIntent().getIntExtra("categoryType", -1));

				startActivity(i);
				super.finish();

				Globals.backward(this);
			}
		}
	}

	private void updateSlide()
	{
		QuizNoneOnlySlidesPojo dbQuiz;

		Globals.quizNoneOnlySlides.open();
		dbQuiz = Globals.quizNoneOnlySlides.getGrammarForId(currentQuestion, thisQuizSlide + 1);
		Globals.quizNoneOnlySlides.close();

		String source = dbQuiz.sentence;

		String element = dbQuiz.highlighted;

		// highlight the word in the sentence
		Matcher matcher = Pattern.compile("\\b" + Pattern.quote(element.trim()) + "\\b").matcher(source);

		// Pattern.quote escapes regex characters in the trimmed word, and \b restricts matches to
		// whole words, so "the" matches in "the cat" but not inside "there". Each match is
		// replaced with the untrimmed highlighted text in coloured italics.
		source = matcher.replaceAll("<i><font color =\"#445DCD\">" + dbQuiz.highlighted + "</font></i>");

		title.setText(dbQuiz.title);
		sentence.setText(Html.fromHtml(source));
		explaination.setText(Html.fromHtml("<font color =\"#0E6D2D\">" + dbQuiz.explaination + "</font>"));
		// Position adds the sub-slide index to the shared counters. For example, 2 + 1 + 4 + 1
		// shows "8 of " followed by totalSlides.
		status.setText((Globals.learnTutorialsCurrentSlide + thisQuizSlide
				+ Globals.totalVisitedPages + 1) + " of " + totalSlides);
	}

	@Override
	public void onBackPressed()
	{
		Intent i = null;
		// Categories map to sections by ascending limits. Anything beyond LAST_WRITING_RULES falls
		// through to Learn.
		if (category <= Globals.LAST_PART_OF_SPEECH)
		{
			i = new Intent(this, BasicGrammar.class);
		}
		else if (category <= Globals.LAST_PUNCTUATION)
		{
			i = new Intent(this, Punctuation.class);
		}
		else if (category <= Globals.LAST_WRITING_RULES)
		{
			i = new Intent(this, WritingRules.class);
		}

		if (i == null)
		{
			i = new Intent(this, Learn.class);
		}

		i.putExtra("TestLaunched", false);
		startActivity(i);
		
		Globals.backward(this);
		super.finish();
	}
}
