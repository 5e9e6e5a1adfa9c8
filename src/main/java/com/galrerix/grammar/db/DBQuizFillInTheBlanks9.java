/*
 * Reads fill-in-the-blank questions from the tQuestionsType9 table and copies one row into a
 * QuizFillInTheBlanks9Pojo. Its comma-separated highlighted column is split into a list. A single
 * static instance is made by getInstance(Context, boolean), whose constructor has DBHelper create
 * the database, forcing it when the app's version name changed since the one in preferences.
 * open() must load the shared handle from DBHelper before getGrammarForId, which selects by
 * ixQuestionID only.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizFillInTheBlanks9Pojo;

import java.io.IOException;
import java.util.Arrays;

/**
 * Contains information about the quiz type- Fill in the blanks questions.
 */
public class DBQuizFillInTheBlanks9 {

	// Database fields
	private static SQLiteDatabase database;
	private static Context mContext = null;
	private static final String TAG = DBQuizFillInTheBlanks9.class.toString();
	private static DBQuizFillInTheBlanks9 fillInTheBlanks = null;
	private static final String QUIZ_FILL_IN_THE_BLANKS_TABLE_NAME = "tQuestionsType9";
	private static final String QUESTION_ID = "ixQuestionID";
	private static final int QUESTION_ID_INDEX = 0;
	private static final int CATEGORY_ID_INDEX = 1;
	private static final int SUBCATEGORY_ID_INDEX = 2;
	/**
	 * Columns 3 to 5 are not read. These indices hold only while the query returns every column in
	 * the table's order.
	 */
	private static final int SENTENCE_INDEX = 6;
	private static final int HIGHLIGHTED_LIST_INDEX = 7;
	private static final int ANSWER1_INDEX = 8;
	private static final int ANSWER2_INDEX = 9;
	private static final int EXPLAINATION_INDEX = 10;

	private DBQuizFillInTheBlanks9(Context context, boolean forceCreation) {
		try {

			SharedPreferences userProfile = context.getSharedPreferences(
					"config.xml", Context.MODE_PRIVATE);

			try {
				String currVersion = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
				// A missing stored version reads as "None", so a first run normally forces
				// creation; case is ignored.
				String lastVersion = userProfile.getString("appVersion", "None");
				if (!currVersion.equalsIgnoreCase(lastVersion)) {
					// Recreate the database after an app version change
					DBHelper.createDatabaseIfNotExists(context, true);
					// Reached only if DBHelper did not throw IOException, so a failed creation
					// keeps the old version and is retried later.
					SharedPreferences.Editor editor = userProfile.edit();
					editor.putString("appVersion", currVersion);
					editor.commit();
				} else
					DBHelper.createDatabaseIfNotExists(context, false);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mContext = context;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public synchronized static DBQuizFillInTheBlanks9 getInstance(
			Context context, boolean forceCreation) {
		// forceCreation true rebuilds the instance and repeats the version check, even if one
		// exists.
		if (fillInTheBlanks == null || forceCreation)
			fillInTheBlanks = new DBQuizFillInTheBlanks9(context,
					forceCreation);
		return fillInTheBlanks;
	}

	public synchronized static DBQuizFillInTheBlanks9 getInstance() {
		// Fails unless the Context variant created the instance earlier.
		if (fillInTheBlanks == null)
			throw new NullPointerException();
		return fillInTheBlanks;
	}

	public void open() throws SQLException {
		// Must precede getGrammarForId, which queries through this static handle.
		database = DBHelper.getStaticDb();
	}

	public void close() {
		database.close();
	}

	public boolean isOpen() {
		return database.isOpen();
	}

	/**
	 * Return a row based on the question id passed. questionId is passed based
	 * on the order in which the sentences are displayed.
	 * 
	 * @param questionId
	 * @return
	 */
	public QuizFillInTheBlanks9Pojo getGrammarForId(int questionId) {
		QuizFillInTheBlanks9Pojo grammar = null;
		Log.d(TAG, "MultipleChoice questionId = " + questionId);
		// For questionId 3 the selection is "ixQuestionID = 3".
		Cursor cursor = database.query(
				QUIZ_FILL_IN_THE_BLANKS_TABLE_NAME, null, QUESTION_ID
						+ " = " + questionId, null, null, null, null);
		// Only the first row is mapped; with no match the method logs and returns null.
		if (cursor.moveToFirst()) {
			grammar = cursorToQuiz(cursor);
			cursor.close();
		} else
			Log.e(TAG, "Fatal Error reading table "
					+ QUIZ_FILL_IN_THE_BLANKS_TABLE_NAME);
		// Closes the cursor that the not-found branch left open.
		if (!cursor.isClosed())
			cursor.close();
		return grammar;
	}

	private QuizFillInTheBlanks9Pojo cursorToQuiz(Cursor cursor) {
		QuizFillInTheBlanks9Pojo grammar = new QuizFillInTheBlanks9Pojo();
		grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
		grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
		grammar.subCategoryId = cursor.getInt(SUBCATEGORY_ID_INDEX);
		// trim removes only outer whitespace, so "run, ran" becomes ["run", " ran"] with the inner
		// space kept; the list is fixed-size, backed by the split array.
		grammar.highlightedList = Arrays.asList(cursor
				.getString(HIGHLIGHTED_LIST_INDEX).trim().split(","));
		grammar.sentence = cursor.getString(SENTENCE_INDEX);
		grammar.answer1 = cursor.getString(ANSWER1_INDEX);
		grammar.answer2 = cursor.getString(ANSWER2_INDEX);
		grammar.explaination = cursor.getString(EXPLAINATION_INDEX);
		return grammar;
	}
}
