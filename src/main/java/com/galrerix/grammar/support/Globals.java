/*
 * Holds app-wide shared state and helpers as statics. The constants cover intent and notification
 * keys, topic and quiz-type ids, slide and subquestion counts, and HTML fragments. Mutable slots
 * hold the current slide and quiz page, the DB* data objects, the SoundManager and the
 * StateControl. The helpers decode downsampled asset bitmaps, play a sound after a delay,
 * capitalise a string and set activity transitions. Every field is static, so one copy is shared
 * by the whole process and lasts only as long as it. The nullable slots start null and must be
 * assigned before use; for example, mSoundManager and stateMachine must be set before a delayed
 * sound fires.
 */
package com.galrerix.grammar.support;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Handler;
import android.util.Log;

import com.galrerix.grammar.R;
import com.galrerix.grammar.db.DBBasicGrammar;
import com.galrerix.grammar.db.DBDiagnosticTest;
import com.galrerix.grammar.db.DBGrammarIntro;
import com.galrerix.grammar.db.DBProficiencyTest;
import com.galrerix.grammar.db.DBQuestionType;
import com.galrerix.grammar.db.DBQuizChooseAnswer;
import com.galrerix.grammar.db.DBQuizChooseCorrectSentence4;
import com.galrerix.grammar.db.DBQuizChooseTheWord5;
import com.galrerix.grammar.db.DBQuizFillInTheBlanks9;
import com.galrerix.grammar.db.DBQuizIdentifyPartOfSpeech;
import com.galrerix.grammar.db.DBQuizMultipleChoice;
import com.galrerix.grammar.db.DBQuizNoneOnlySlides;
import com.galrerix.grammar.db.DBQuizSelectPartOfSpeech;
import com.galrerix.grammar.db.DBTopicWiseTest;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class Globals {
	/**
	 * Class.toString() prefixes "class ", so log lines are tagged "class
	 * com.galrerix.grammar.support.Globals".
	 */
	private static final String TAG = Globals.class.toString();

	// This method will return a downsampled Bitmap that is of a maximum size (to avoid OutOfMemory errors)
	public static Bitmap getDownSampledBitmap(Context ctx, String path, boolean shouldOptimize)
	{
		// Stays 1 (full size) when shouldOptimize is false; otherwise it becomes the larger image
		// side divided by optimalWidth using integer division.
		int downSampleRatio = 1;
		int optimalWidth = 250;

		Bitmap tmp_bitmap = null;
		BitmapFactory.Options bfo = new BitmapFactory.Options();
		bfo.inDither = false;

		if (shouldOptimize)
		{
			// The first pass reads only the image size into outWidth and outHeight without
			// allocating pixels, so the ratio is known before the real decode.
			bfo.inJustDecodeBounds = true;

			// The asset is opened a second time below because this stream is consumed by the
			// bounds pass. Both look under the teach/ folder of the app assets, and an IOException
			// is only printed, which leaves the result null.
			try (InputStream asset = ctx.getAssets().open("teach/" + path)) {
				BitmapFactory.decodeStream(asset, new Rect(30, 30, 30, 30), bfo);

			} catch (IOException e) {
				e.printStackTrace();
			}

			// Worked example: a 1200x800 asset gives originalWidth 1200 and a ratio of 1200/250 =
			// 4, a quarter of each side. A 200x150 asset gives a ratio of 0.
			int originalWidth = (bfo.outWidth > bfo.outHeight) ? bfo.outWidth
					: bfo.outHeight;
			downSampleRatio = originalWidth / optimalWidth;

			// Must be reset, or the second decode would again return only bounds and a null
			// Bitmap.
			bfo.inJustDecodeBounds = false;
			bfo.inDither = true;
		}

		// BitmapFactory treats values below 1 as 1 and rounds other values down to a power of two,
		// so a ratio of 6 (a 1500-pixel side) decodes at a quarter of each side.
		bfo.inSampleSize = downSampleRatio;
		// ARGB_8888 takes four bytes per pixel, so a 300x200 result uses about 240,000 bytes.
		bfo.inPreferredConfig = Bitmap.Config.ARGB_8888;

		try (InputStream asset = ctx.getAssets().open("teach/" + path)) {
			tmp_bitmap = BitmapFactory.decodeStream(asset, null, bfo);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return tmp_bitmap;
	}

	// Global constants used throughout the app
	public static final String KEY_APP_VERSION = "appVersion";

	// Commonly used tags
	public static final String ANSWER = "answer";
	public static final String CHOICE1 = "choice1";
	public static final String CHOICE2 = "choice2";
	public static final String CHOICE3 = "choice3";
	/**
	 * These strings are used as keys, so a value stored under one is found only with the exact
	 * same string. Changing a value, rather than a constant's name, loses anything stored under
	 * the old string.
	 */
	public static final String CURRENT_SLIDE_TAG = "currentSlide";
	public static final String CURRENT_QUESTION_TAG = "questionID";
	public static final String CURRENT_CATEGORY_TAG = "categoryType";
	public static final String SUBCATEGORY_TAG = "partOfSpeech";
	public static final String SUBQUESTION_TAG = "subQuestion";
	public static final String CURRENT_REF_TAG = "refID";
	public static final String CURRENT_COURSE_TAG = "currentCourse";
	public static final String EXTRA_SLIDE_TAG = "extraSlide";
	public static final String TOTAL_SLIDES_TAG = "totalSlides";

	// Notification tags
	public static final String CorrectAnswers         = "CorrectAnswers";
	public static final String WrongAnswers           = "WrongAnswers";
	public static final String Answer                 = "Answer";
	public static final String Title                  = "Title";
	public static final String Explaination           = "Explaination";
	public static final String NewDiagnosticTest      = "NewDiagnosticTest";
	public static final String ResumeDiagnosticTest   = "ResumeDiagnosticTest";
	/**
	 * Several values differ from their constant names; for example, NewProficiencyTest is
	 * "ProficiencyNewTest" and TotalQuestions is "TotalQuesitons". Always go through the constant
	 * rather than retyping the text.
	 */
	public static final String NewProficiencyTest     = "ProficiencyNewTest";
	public static final String ResumeProficiencyTest  = "ProficiencyResumeTest";
	public static final String CurrentTestQuesitonType = "CurrentTestQuesitonType";
	public static final String CurrentTestQuesitonId   = "CurrentTestQuesitonId";
	public static final String TestType               = "TestType";
	public static final String TestTopic              = "TestTopic";
	public static final String LearnLaunched          = "LearnLaunched";
	public static final String TestLaunched           = "TestLaunched";
	public static final String IsAnswerCorrect        = "IsAnswerCorrect";
	public static final String TotalQuestions         = "TotalQuesitons";

	public static final int PROFICIENCY_TEST          = 1;
	public static final int DIAGNOSTIC_TEST           = 0;

	// The question types
	public static final int    QuizTypeMultipleChoice = 1;
	/**
	 * The question-type values are not contiguous: 5 and 7 are absent and the largest is 8, so
	 * they cannot index a dense array of six entries directly.
	 */
	public static final int    QuizTypeSelectPartOfSpeech = 2;
	public static final int    QuizTypeChooseAnswer = 3;
	public static final int    QuizTypeChooseCorrectSentence = 4;
	public static final int    QuizTypeIdentifyPartOfSpeech = 6;
	public static final int    QuizTypeNoneOnlySlides = 8;
	/**
	 * Equals the 25 entries of TOTAL_BASIC_GRAMMAR_SLIDES and PARTS_OF_SPEECH_LABELS and the
	 * largest topic id, ITALICS (25).
	 */
	public static final int	   MAX_TOPICS = 25;

	public static final int MAX_DIAG_AND_PROF_TESTS = 25;

	// Max slides in Grammar Tutorials
	public static final int TOTAL_GRAMMAR_INTRO_SLIDES = 108;

	// The currently visited slide of the tutorials
	public static int learnTutorialsCurrentSlide = 1;

	// The current question in the quiz types
	public static int currentQuizPage = 1;

	/**
	 * Starts at 0, unlike the 1-based slide and page positions above it.
	 */
	public static int totalVisitedPages = 0;

	public static DBBasicGrammar basicGrammar = null;

	// Currently displaying basic grammar
	public static final int BASIC_GRAMMAR = 0;
	/**
	 * Display modes 0 to 2; the test codes below reuse the same three numbers.
	 */
	public static final int PARTS_OF_SPEECH = 1;
	public static final int WRITING_RULES = 2;

	public static final int BASIC_GRAMMAR_TEST = 0;
	public static final int PUNCTUATION_TEST = 1;
	public static final int WRITING_RULES_TEST = 2;
	public static final int TOPIC_WISE_TEST = 2;

	/**
	 * These fragments are concatenated around text; for example, BOLD_START + "noun" + BOLD_END
	 * gives "<b>noun</b>". Each START needs its matching END, and BOLD_UNDERLINE_END closes the
	 * tags in reverse order so they nest.
	 */
	public static final String BOLD_START 		  = "<b>";
	public static final String BOLD_END 		  = "</b>";
	public static final String BOLD_UNDERLINE_START = "<u><b>";
	public static final String BOLD_UNDERLINE_END   = "</b></u>";
	public static final String FONT_BLUE_START     = "<font color =\"#445DCD\">";
	public static final String FONT_BLUE_END        = "</font>";
	public static final String FONT_GREEN_START     = "<font color =\"#0E6D2D\">";
	public static final String FONT_GREEN_END       = "</font>";

	// Number of slides in the different choices provided
	public static final int [] TOTAL_BASIC_GRAMMAR_SLIDES = new int [] {34, 11, 17, 22, 5, 8, 10, 15, 8, 17, 10, 7, 38, 24, 11, 21, 20, 4, 5, 8, 26, 6, 37, 26, 11};
	// The label corresponding for each topic id
	public static final String [] PARTS_OF_SPEECH_LABELS = new String[] {"Parts of Speech",
																         "Nouns",
																		 "Pronouns",
																		 "Verbs",
																		 "Adjectives",
																		 "Determiners",
																		 "Adverbs",
																		 "Prepositions",
																		 "Conjunctions",
																		 "Interjections",
																		 "Period",
																		 "Ellipsis",
																		 "Commas",
																		 "Colons",
																		 "Semicolons",
																		 "Apostrophes",
																		 "Quotation Marks",
																		 "Exclamation Marks",
																		 "Question Marks",
																		 "Parenthesis",
																		 "Hyphens",
																		 "Dashes",
																		 "Capitalization",
																		 "Writing Numbers",
																		 "Italics"};

	/**
	 * Ids 2 to 25 line up with PARTS_OF_SPEECH_LABELS and TOTAL_BASIC_GRAMMAR_SLIDES at index id
	 * minus one; for example, VERBS (4) is "Verbs" at index 3 with 22 slides.
	 */
	public static final int PUNCTUATION = 1;
	public static final int NOUNS = 2;
	public static final int PRONOUNS = 3;
	public static final int VERBS = 4;
	public static final int ADJECTIVES = 5;
	public static final int DETERMINERS = 6;
	public static final int ADVERBS = 7;
	public static final int PREPOSITIONS = 8;
	public static final int CONJUNCTIONS = 9;
	public static final int INTERJECTIONS = 10;
	/**
	 * Each LAST_ constant equals the final id of its group, so a group runs from just above the
	 * previous LAST_ value up to and including this one: parts of speech 2 to 10, punctuation 11
	 * to 22 and writing rules 23 to 25.
	 */
	public static final int LAST_PART_OF_SPEECH = 10;
	public static final int PERIOD = 11;
	public static final int ELLIPSIS = 12;
	public static final int COMMAS = 13;
	public static final int COLONS = 14;
	public static final int SEMICOLONS = 15;
	public static final int APOSTROPHES = 16;
	public static final int QUOTATION_MARKS = 17;
	public static final int EXCLAMATION_MARKS = 18;
	public static final int QUESTION_MARKS = 19;
	public static final int PARENTHESES = 20;
	public static final int HYPHENS = 21;
	public static final int DASHES = 22;
	public static final int LAST_PUNCTUATION = 22;
	public static final int CAPITALIZATION = 23;
	public static final int WRITING_NUMBERS = 24;
	public static final int ITALICS = 25;
	public static final int LAST_WRITING_RULES = 25;

	// Test Now
	public static final int QUIZ_NOW_TEST = -2;


	// Quiz types
	public static HashMap<Integer, Class> quizTypes = new HashMap<Integer, Class>();

	// DBQuizSelectPartOfSpeech
	public static DBQuizSelectPartOfSpeech quizSelectPartOfSpeech = null;

	// DBQuizMultipleChoice
	public static DBQuizMultipleChoice quizMultipleChoice = null;

	// DBQuizNoneOnlySlides
	public static final int TOTAL_QUIZ_NONE_ONLY_SLIDES_SUBQUESTIONS = 8;
	public static DBQuizNoneOnlySlides quizNoneOnlySlides = null;

	// DBQuizIdentifyPartOfSpeech
	public static DBQuizIdentifyPartOfSpeech quizIdentifyPartOfSpeech = null;
	/**
	 * Holds thirteen counts. TYPE6_TOTAL_SUBQUESTIONS holds the same values with the second and
	 * fourth entries (8 and 5) left out, leaving eleven, so the same index points to different
	 * topics in the two arrays.
	 */
	public static final int [] IDENTIFY_TABLE_TOTAL_SUBQUESTIONS = new int [] {15, 8, 11, 5, 12, 11, 7, 15, 11, 7, 13, 15, 10};
	public static final int [] TYPE6_TOTAL_SUBQUESTIONS = new int [] {15, 11, 12, 11, 7, 15, 11, 7, 13, 15, 10};

	// DBQuizChooseCorrectSentence
	public static DBQuizChooseCorrectSentence4 quizChooseCorrectSentence = null;

	// DBQuizChooseAnswer
	public static DBQuizChooseAnswer quizChooseAnswer = null;

	// DBQuizFillInTheBlanks
	public static DBQuizFillInTheBlanks9 quizFillInTheBlanks = null;

	// DBQuizChooseTheWord
	public static DBQuizChooseTheWord5 quizChooseTheWord = null;

	// DBQuestionType
	public static DBQuestionType questionType = null;

	// DBDiagnosticTest
	public static DBDiagnosticTest diagnosticTest = null;

	// DBTopicWiseTest
	public static DBTopicWiseTest topicWiseTest = null;

	// DBProficiencyTest
	public static DBProficiencyTest proficiencyTest = null;

	// DBGrammarIntro Bean
	public static DBGrammarIntro grammarIntro = null;

	// Sounds
	public static SoundManager mSoundManager;
	/**
	 * Indexes into SoundManager's two-slot sample table, so they must stay 0 and 1 unless that
	 * table grows.
	 */
	public static final int CORRECT_SOUND = 0;
	public static final int WRONG_SOUND = 1;

	public static final int CORRECT_ANSWER_DELAY = 2000;	// in milliseconds
	public static final int WRONG_ANSWER_DELAY = 3500;

	/**
	 * The Runnable's first run happens immediately on the calling thread and only re-posts itself;
	 * its second run, after millisec, plays the sound. new Handler() binds to the calling thread's
	 * Looper, so the caller must be on a thread that has one, such as the main thread, and the
	 * sound plays on that thread.
	 */
	public static void playSound_Delayed(final int soundId, final long millisec)
	{
		Handler mHandler = new Handler();
		Runnable mDelayedTimeTask = new Runnable() {
			// Per-task counter: it is 1 on the immediate call and 2 when the posted copy runs.
			int counter = 0;

			@Override
			public void run()
			{
				counter++;

				if (counter == 1)
				{
					// postDelayed returns false when the Looper is quitting; in that case the
					// sound is never played and only a message is printed.
					boolean ret = mHandler.postDelayed(this, millisec);

					if (!ret)
						System.err.println("playSound_Delayed::mHandler.postAtTime FAILED!");
				}
				else
				{
					Log.d(TAG, "Playing sound " + soundId);
					// Reads the static at play time, so mSoundManager must be created and
					// initialised by then.
					Globals.mSoundManager.playSound(soundId);
				}
			}
		};

		// Starts the two-step sequence; without this call nothing is posted.
		mDelayedTimeTask.run();
	}

	//	Common Functions
	public static final String asUpperCaseFirstChar(final String target)
	{
		// Null and empty strings are returned unchanged.
		if ((target == null) || (target.length() == 0))
			return target;

		// Only the first character changes and the rest keeps its case, so "nouns" becomes "Nouns"
		// and "a" becomes "A".
		return (new StringBuilder())
				.append(Character.toUpperCase(target.charAt(0)))
				.append((target.length() > 1) ? target.substring(1) : "")
				.toString();
	}

	public static final String CONFIGURATION = "config.xml";

	/**
	 * Android applies overridePendingTransition to the transition just requested, so call backward
	 * and forward right after startActivity or finish. The two methods pass different animation
	 * pairs.
	 */
	public static final void backward(final Activity myActivity)
	{
		// change transition animation
		myActivity.overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	public static final void forward(final Activity myActivity)
	{
		// change transition animation
		myActivity.overridePendingTransition(R.anim.pull_right_out,
				R.anim.pull_right_in);
	}

	// StateControl
	public static StateControl stateMachine = null;
}
