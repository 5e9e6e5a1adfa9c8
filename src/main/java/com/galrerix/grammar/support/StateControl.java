/*
 * Persists test scores, test flags and dates, bookmarks and the sound setting in private
 * SharedPreferences files, through the single instance that getInstance returns. Reads go to the
 * SharedPreferences objects, and writes go to editors created once in the constructor and reused.
 * Each method that writes commits synchronously before returning. Missing int keys are read with a
 * -1 default that most getters turn into 0, and counters start at 1 on their first increment. The
 * per-category counters also maintain TotalTopics, the number of categories that have received any
 * answer.
 */
package com.galrerix.grammar.support;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class StateControl {
	private SharedPreferences.Editor testStateEditor;
	private SharedPreferences.Editor tutorialStateEditor;
	private SharedPreferences.Editor settingsEditor;
	private SharedPreferences testState;
	private SharedPreferences tutorialState;
	private SharedPreferences settings;
	/**
	 * Static, and holds whichever context first reached getInstance.
	 */
	private static Context appContext;

	private static final String testStateFileName = "testState";
	private static final String tutorialStateFileName  = "tutorialState";
	private static final String settingsFileName = "settings";

	private static StateControl stateControl = null;

	private StateControl(Context newContext)
	{
		appContext = newContext;

		// testState holds scores, flags, dates and TotalTopics; settings holds bookmarks and
		// GameSounds.
		testState = appContext.getSharedPreferences(testStateFileName, Context.MODE_PRIVATE);
		// Values put into an editor but not yet committed are not visible through testState until
		// commit.
		testStateEditor = testState.edit();

		tutorialState = appContext.getSharedPreferences(tutorialStateFileName, Context.MODE_PRIVATE);
		tutorialStateEditor = tutorialState.edit();

		settings = appContext.getSharedPreferences(settingsFileName, Context.MODE_PRIVATE);
		settingsEditor = settings.edit();
	}

	/**
	 * synchronized so that concurrent first calls cannot build two instances; once the instance
	 * exists, the context argument is ignored.
	 */
	public static synchronized StateControl getInstance(Context newContext)
	{
		if(stateControl == null) {
			stateControl = new StateControl(newContext);
		}

		return stateControl;
	}

	// Tests
	public void diagnosticTestStarted()
	{
		testStateEditor.putBoolean("DiagnosticTestStarted", true);
		testStateEditor.commit();

	}

	public void proficiencyTestStarted()
	{
		testStateEditor.putBoolean("ProficiencyTestStarted", true);
		testStateEditor.commit();
	}

	/**
	 * Overwrites any earlier TopicUnderTest, so only the latest category is kept.
	 */
	public void topicWiseTestStarted(final int category)
	{
		testStateEditor.putBoolean("TopicWiseTestStarted", true);
		testStateEditor.putInt("TopicUnderTest", category);
		testStateEditor.commit();
	}

	/**
	 * Called from incrementCorrect and incrementWrong only when that category's own counter is
	 * missing, and before their commit, so both reads here still see committed values. Worked
	 * example: the first answer in category 4 is correct, both counters read 0, and TotalTopics
	 * goes from absent to 1. A later first wrong answer in category 4 finds correct at 1 and
	 * leaves TotalTopics unchanged. The caller's commit saves this change.
	 */
	private void incrementTotalTopics(final int category)
	{
		int correct = getCorrectForCategory(category);
		int wrong = getWrongForCategory(category);

		if((correct == 0) && (wrong == 0))
		{
			// -1 marks a key never written, so an absent value becomes 1 and 3 becomes 4.
			int totalTopics = testState.getInt("TotalTopics", -1);

			if(totalTopics == -1)
			{
				testStateEditor.putInt("TotalTopics", 1);
			}
			else
			{
				testStateEditor.putInt("TotalTopics", totalTopics + 1);
			}
		}
	}

	public int getTotalTopics()
	{
		int totalTopics = testState.getInt("TotalTopics", -1);

		if(totalTopics == -1) {
			totalTopics = 0;
		}

		return totalTopics;
	}

	/**
	 * After removal, the getters return 0 for the counts and the current time for the date.
	 */
	public void resetProficiencyScores()
	{
		testStateEditor.remove("ProficiencyCorrect");
		testStateEditor.remove("ProficiencyWrong");
		testStateEditor.remove("TestProficiencyPlayedOn");
		testStateEditor.commit();
	}

	public void resetDiagnosticScores()
	{
		testStateEditor.remove("DiagnosticCorrect");
		testStateEditor.remove("DiagnosticWrong");
		testStateEditor.remove("TestDiagnosticPlayedOn");
		testStateEditor.commit();
	}

	public int getProficiencyTestCorrect()
	{
		int correct = testState.getInt("ProficiencyCorrect", -1);

		if(correct == -1) {
			correct = 0;
		}

		return correct;
	}

	public int getProficiencyTestWrong()
	{
		int wrong = testState.getInt("ProficiencyWrong", -1);

		if(wrong == -1) {
			wrong = 0;
		}

		return wrong;
	}

	public int getDiagnosticTestCorrect()
	{
		int correct = testState.getInt("DiagnosticCorrect", -1);

		if(correct == -1) {
			correct = 0;
		}

		return correct;
	}

	public int getDiagnosticTestWrong()
	{
		int wrong = testState.getInt("DiagnosticWrong", -1);

		if(wrong == -1) {
			wrong = 0;
		}

		return wrong;
	}

	public void updateProficiencyTestDate()
	{
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis();
		testStateEditor.putLong("TestProficiencyPlayedOn", time);
		testStateEditor.commit();
	}

	public void updateDiagnosticTestDate()
	{
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis();
		testStateEditor.putLong("TestDiagnosticPlayedOn", time);
		testStateEditor.commit();
	}

	public void updateTopicWiseTestDate()
	{
		Calendar cal = Calendar.getInstance();
		long time = cal.getTimeInMillis();
		testStateEditor.putLong("TestTopicWisePlayedOn", time);
		testStateEditor.commit();
	}

	/**
	 * When nothing is stored, including after a reset, this returns the current time, so the value
	 * alone cannot distinguish never played from just played.
	 */
	public long getProficiencyLastPlayedOn()
	{
		Calendar cal = Calendar.getInstance();
		final long timeDefault = cal.getTimeInMillis();

		return testState.getLong("TestProficiencyPlayedOn", timeDefault);
	}

	public long getDiagnosticLastPlayedOn()
	{
		Calendar cal = Calendar.getInstance();
		final long timeDefault = cal.getTimeInMillis();

		return testState.getLong("TestDiagnosticPlayedOn", timeDefault);
	}

	public long getTopicLastPlayedOn()
	{
		Calendar cal = Calendar.getInstance();
		final long timeDefault = cal.getTimeInMillis();

		return testState.getLong("TestTopicWisePlayedOn", timeDefault);
	}

	/**
	 * The missing key reads as -1, so the first increment writes 1; otherwise it adds 1, so 5
	 * becomes 6.
	 */
	public void incrementProficiencyCorrect()
	{
		int correct = testState.getInt("ProficiencyCorrect", -1);

		if(correct == -1)
		{
			testStateEditor.putInt("ProficiencyCorrect", 1);
		}
		else
		{
			testStateEditor.putInt("ProficiencyCorrect", correct + 1);
		}
		testStateEditor.commit();
	}

	public void incrementProficiencyWrong()
	{
		int wrong = testState.getInt("ProficiencyWrong", -1);

		if(wrong == -1)
		{
			testStateEditor.putInt("ProficiencyWrong", 1);
		}
		else
		{
			testStateEditor.putInt("ProficiencyWrong", wrong + 1);
		}
		testStateEditor.commit();
	}

	public void incrementDiagnosticCorrect()
	{
		int correct = testState.getInt("DiagnosticCorrect", -1);

		if(correct == -1)
		{
			testStateEditor.putInt("DiagnosticCorrect", 1);
		}
		else
		{
			testStateEditor.putInt("DiagnosticCorrect", correct + 1);
		}
		testStateEditor.commit();
	}

	public void incrementDiagnosticWrong()
	{
		int wrong = testState.getInt("DiagnosticWrong", -1);

		if(wrong == -1)
		{
			testStateEditor.putInt("DiagnosticWrong", 1);
		}
		else
		{
			testStateEditor.putInt("DiagnosticWrong", wrong + 1);
		}
		testStateEditor.commit();
	}

	// Bookmarks
	public void putLearnBookmark(final int category, final int grammar)
	{
		settingsEditor.putInt("LearnBookmark" + grammar, category);
		settingsEditor.commit();
	}

	public int getLearnBookmark(final int grammar)
	{
		// Defaults to 1 when nothing has been stored for that grammar.
		return settings.getInt("LearnBookmark" + grammar, 1);
	}

	public void putTestBookmark(final int category, final int grammar)
	{
		settingsEditor.putInt("TestBookmark" + grammar, category);
		settingsEditor.commit();
	}

	public int getTestBookmark(final int grammar)
	{
		return settings.getInt("TestBookmark" + grammar, 1);
	}

	/**
	 * Writes only when the key is absent, so it sets a starting value without overwriting an
	 * earlier put.
	 */
	public void initTestBookmark(final int category, final int grammar)
	{
		if(!settings.contains("TestBookmark" + grammar))
		{
			settingsEditor.putInt("TestBookmark" + grammar, category);
			settingsEditor.commit();
		}
	}

	public void initLearnBookmark(final int category, final int grammar)
	{
		if(!settings.contains("LearnBookmark" + grammar))
		{
			settingsEditor.putInt("LearnBookmark" + grammar, category);
			settingsEditor.commit();
		}
	}

	/**
	 * Updates the overall Correct total (default 0, so the first answer makes it 1) and the
	 * per-category counter in one commit. incrementTotalTopics runs only when this category's
	 * correct counter is still missing.
	 */
	public void incrementCorrect(final int category)
	{
		int overallCorrect = testState.getInt("Correct", 0);
		testStateEditor.putInt("Correct", overallCorrect + 1);
		int tCategory = testState.getInt("CategoryCorrect" + category, -1);

		if(tCategory == -1)
		{
			incrementTotalTopics(category);
			testStateEditor.putInt("CategoryCorrect" + category, 1);
		}
		else
		{
			testStateEditor.putInt("CategoryCorrect" + category, tCategory + 1);
		}

		testStateEditor.commit();
	}

	public void incrementWrong(final int category)
	{
		int overallWrong = testState.getInt("Wrong", 0);
		testStateEditor.putInt("Wrong", overallWrong + 1);
		int tCategory = testState.getInt("CategoryWrong" + category, -1);

		if(tCategory == -1)
		{
			incrementTotalTopics(category);
			testStateEditor.putInt("CategoryWrong" + category, 1);
		}
		else
		{
			testStateEditor.putInt("CategoryWrong" + category, tCategory + 1);
		}

		testStateEditor.commit();
	}

	public int getCorrectForCategory(final int category)
	{
		int correct = testState.getInt("CategoryCorrect" + category, -1);

		if(correct == -1) {
			correct = 0;
		}

		return correct;
	}

	public int getWrongForCategory(final int category)
	{
		int wrong = testState.getInt("CategoryWrong" + category, -1);
		if(wrong == -1) {
			wrong = 0;
		}

		return wrong;
	}

	/**
	 * Unlike the other getters, this returns -1 rather than 0 when nothing has been recorded, so
	 * callers must handle -1 before summing or dividing.
	 */
	public int getOverallCorrect()
	{
		return testState.getInt("Correct", -1);
	}

	public int getOverallWrong()
	{
		return testState.getInt("Wrong", -1);
	}

	// Quit in the middle of the test
	public void testStopped()
	{
		
	}

	/**
	 * Turns sounds on only when the key is absent, so a stored off choice is kept; until this
	 * runs, isGameSoundsOn reads false.
	 */
	public void defaultGameSounds()
	{
		if(!settings.contains("GameSounds")) {
			setGameSoundsOn();
		}
	}

	// Game Sounds
	public void setGameSoundsOn()
	{
		settingsEditor.putBoolean("GameSounds", true);
		settingsEditor.commit();
	}

	public void setGameSoundsOff()
	{
		settingsEditor.putBoolean("GameSounds", false);
		settingsEditor.commit();
	}

	public boolean isGameSoundsOn()
	{
		return settings.getBoolean("GameSounds", false);
	}

	public void resetAllScores()
	{
		// Clears every key in testState, including flags, dates and TotalTopics. Bookmarks and the
		// sound setting are kept because they live in settings.
		testStateEditor.clear().commit();
	}
}
