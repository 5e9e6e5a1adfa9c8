/*
 * Reads correct-sentence questions from the tQuestionsType4 table, one row per call, into a
 * QuizChooseCorrectSentence4Pojo. A static instance is created through getInstance(Context,
 * boolean); its constructor asks DBHelper to create the database, forcing it when the app's
 * version name differs from the one kept in preferences. After open() has fetched the shared
 * handle from DBHelper, either getGrammarForId overload selects by ixQuestionID, the second
 * optionally also by nCategoryID, and cursorToQuiz copies the first matching row.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizChooseCorrectSentence4Pojo;

import java.io.IOException;

/**
 * Contains information about the quiz type- Multiple choice questions.
 */
public class DBQuizChooseCorrectSentence4 {

	// Database fields
	private static SQLiteDatabase database;
	private static Context mContext = null;
	private static final String TAG = DBQuizChooseCorrectSentence4.class
			.toString();
	private static DBQuizChooseCorrectSentence4 chooseCorrectSentence = null;
	private static final String QUIZ_CHOOSE_CORRECT_SENTENCE_TABLE_NAME = "tQuestionsType4";
	private static final String QUESTION_ID = "ixQuestionID";
	private static final int QUESTION_ID_INDEX = 0;
	private static final int CATEGORY_ID_INDEX = 1;
	private static final int SUBCATEGORY_ID_INDEX = 2;
	private static final int TITLE_INDEX = 3;
	/**
	 * The two choices sit in columns 4 and 6, and columns 5 and 7 are not read; explanation and
	 * answer follow at 8 and 9. These hold only while the query returns every column in table
	 * order.
	 */
	private static final int CHOICE1 = 4;
	private static final int CHOICE2 = 6;
	private static final int EXPLAINATION = 8;
	private static final int ANSWER_CHOICE = 9;

	private DBQuizChooseCorrectSentence4(Context context, boolean forceCreation) {
		try {

			SharedPreferences userProfile = context.getSharedPreferences(
					"config.xml", Context.MODE_PRIVATE);

			try {
				String currVersion = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
				// The default "None" applies when no version was stored yet, which normally sends
				// a first run into the forced branch; the comparison ignores case.
				String lastVersion = userProfile.getString("appVersion", "None");
				if (!currVersion.equalsIgnoreCase(lastVersion)) {
					// Recreate the database after an app version change
					DBHelper.createDatabaseIfNotExists(context, true);
					// The version is recorded only after DBHelper finished without IOException, so
					// a failed creation is attempted again on the next construction.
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

	public synchronized static DBQuizChooseCorrectSentence4 getInstance(
			Context context, boolean forceCreation) {
		// forceCreation true always builds a fresh instance and repeats the version check; the
		// shared static database field is left as it was.
		if (chooseCorrectSentence == null || forceCreation)
			chooseCorrectSentence = new DBQuizChooseCorrectSentence4(context,
					forceCreation);
		return chooseCorrectSentence;
	}

	public synchronized static DBQuizChooseCorrectSentence4 getInstance() {
		// The no-argument form never constructs, so it depends on an earlier call with a Context.
		if (chooseCorrectSentence == null)
			throw new NullPointerException();
		return chooseCorrectSentence;
	}

	public void open() throws SQLException {
		// Must run before any query, which goes through this static handle.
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
	public QuizChooseCorrectSentence4Pojo getGrammarForId(int questionId) {
		QuizChooseCorrectSentence4Pojo grammar = null;
		Log.d(TAG, "MultipleChoice questionId = " + questionId);
		// The id is concatenated as a numeric literal: 15 yields "ixQuestionID = 15".
		Cursor cursor = database.query(
				QUIZ_CHOOSE_CORRECT_SENTENCE_TABLE_NAME, null, QUESTION_ID
						+ " = " + questionId, null, null, null, null);
		// Only the first row is mapped; when nothing matches, an error is logged and null is
		// returned.
		if (cursor.moveToFirst()) {
			grammar = cursorToQuiz(cursor);
			cursor.close();
		} else
			Log.e(TAG, "Fatal Error reading table "
					+ QUIZ_CHOOSE_CORRECT_SENTENCE_TABLE_NAME);
		// Closes the cursor left open by the not-found branch.
		if (!cursor.isClosed())
			cursor.close();
		return grammar;
	}

	public QuizChooseCorrectSentence4Pojo getGrammarForId(int questionId,
			int category) {
		QuizChooseCorrectSentence4Pojo grammar = null;
		String categorySQL = "";
		// -1 disables the category test: (15, 2) adds " AND nCategoryID = 2", while (15, -1)
		// filters by id alone.
		if (category != -1)
			categorySQL = " AND nCategoryID = " + category;
		Log.d(TAG, "MultipleChoice questionId = " + questionId);
		Cursor cursor = database.query(
				QUIZ_CHOOSE_CORRECT_SENTENCE_TABLE_NAME, null, QUESTION_ID
						+ " = " + questionId + categorySQL, null, null, null,
				null);
		if (cursor.moveToFirst()) {
			grammar = cursorToQuiz(cursor);
			cursor.close();
		} else
			Log.e(TAG, "Fatal Error reading table "
					+ QUIZ_CHOOSE_CORRECT_SENTENCE_TABLE_NAME);
		if (!cursor.isClosed())
			cursor.close();
		return grammar;
	}

	private QuizChooseCorrectSentence4Pojo cursorToQuiz(Cursor cursor) {
		QuizChooseCorrectSentence4Pojo grammar = new QuizChooseCorrectSentence4Pojo();
		grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
		grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
		grammar.subCategoryId = cursor.getInt(SUBCATEGORY_ID_INDEX);
		grammar.title = cursor.getString(TITLE_INDEX);
		grammar.choice1 = cursor.getString(CHOICE1);
		grammar.choice2 = cursor.getString(CHOICE2);
		grammar.answer = cursor.getInt(ANSWER_CHOICE);
		grammar.explaination = cursor.getString(EXPLAINATION);
		return grammar;
	}
}
