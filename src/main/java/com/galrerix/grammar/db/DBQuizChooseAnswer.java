/*
 * Reads multiple-choice questions from the tQuestionsType3 table and copies one row into a
 * QuizChooseAnswerPojo. The single static instance comes from getInstance(Context, boolean), whose
 * constructor has DBHelper create the database, forcing it when the app's version name changed
 * since the value saved in preferences. open() must load the shared database handle before either
 * getGrammarForId overload runs. Both overloads select by ixQuestionID, one optionally narrowed by
 * nCategoryID, and pass the first row to cursorToQuiz.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizChooseAnswerPojo;

import java.io.IOException;

/**
 * Contains information about the questions for Multiple choice type questions
 */
public class DBQuizChooseAnswer {

	// Database fields
	private static SQLiteDatabase database;
	private static Context mContext = null;
	private static final String TAG = DBQuizChooseAnswer.class.toString();
	private static DBQuizChooseAnswer chooseAnswer = null;
	private static final String QUIZ_CHOOSE_ANSWER_TABLE_NAME = "tQuestionsType3";
	private static final String QUESTION_ID = "ixQuestionID";
	/**
	 * Indices follow the table's column order because the query requests all columns; column 4 is
	 * not read, so the question text comes from 5.
	 */
	private static final int QUESTION_ID_INDEX = 0;
	private static final int CATEGORY_ID_INDEX = 1;
	private static final int SUBCATEGORY_ID_INDEX = 2;
	private static final int TITLE_PARTS_OF_SPEECH_INDEX = 3;
	private static final int QUESTION_INDEX = 5;
	private static final int CHOICEA = 6;
	private static final int CHOICEB = 7;
	private static final int EXPLAINATION = 8;
	private static final int ANSWER_CHOICE = 9;

	private DBQuizChooseAnswer(Context context, boolean forceCreation) {
		try {

			SharedPreferences userProfile = context.getSharedPreferences(
					"config.xml", Context.MODE_PRIVATE);

			try {
				String currVersion = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
				// A first run has no stored value, so "None" is compared and the forced branch is
				// normally taken; case is ignored.
				String lastVersion = userProfile.getString("appVersion", "None");
				if (!currVersion.equalsIgnoreCase(lastVersion)) {
					// Recreate the database after an app version change
					DBHelper.createDatabaseIfNotExists(context, true);
					// Reached only if DBHelper did not throw IOException, so a failed creation
					// leaves the old version and is retried on the next construction.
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

	public synchronized static DBQuizChooseAnswer getInstance(Context context,
			boolean forceCreation) {
		// Passing true rebuilds the instance and repeats the version check even when one already
		// exists.
		if (chooseAnswer == null || forceCreation)
			chooseAnswer = new DBQuizChooseAnswer(context, forceCreation);
		return chooseAnswer;
	}

	public synchronized static DBQuizChooseAnswer getInstance() {
		// Throws unless getInstance(Context, boolean) has created the instance before.
		if (chooseAnswer == null)
			throw new NullPointerException();
		return chooseAnswer;
	}

	public void open() throws SQLException {
		// The handle is static, so every instance of this class shares what this stores.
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
	public QuizChooseAnswerPojo getGrammarForId(int questionId) {
		QuizChooseAnswerPojo grammar = null;
		Log.d(TAG, "MultipleChoice questionId = " + questionId);
		// For questionId 7 the selection is "ixQuestionID = 7"; all columns are fetched.
		Cursor cursor = database.query(QUIZ_CHOOSE_ANSWER_TABLE_NAME, null,
				QUESTION_ID + " = " + questionId, null, null, null, null);
		// Only the first matching row is used; no match logs an error and leaves null as the
		// result.
		if (cursor.moveToFirst()) {
			grammar = cursorToQuiz(cursor);
			cursor.close();
		} else
			Log.e(TAG, "Fatal Error reading table "
					+ QUIZ_CHOOSE_ANSWER_TABLE_NAME);
		// Closes the cursor on the not-found path, where it was not closed above.
		if (!cursor.isClosed())
			cursor.close();
		return grammar;
	}

	public QuizChooseAnswerPojo getGrammarForId(int questionId, int category) {
		QuizChooseAnswerPojo grammar = null;
		String categorySQL = "";
		// A category of -1 turns the filter off: (7, 3) selects "ixQuestionID = 7 AND nCategoryID
		// = 3", while (7, -1) selects "ixQuestionID = 7".
		if (category != -1)
			categorySQL = " AND nCategoryID = " + category;
		Log.d(TAG, "MultipleChoice questionId = " + questionId);
		Cursor cursor = database.query(QUIZ_CHOOSE_ANSWER_TABLE_NAME, null,
				QUESTION_ID + " = " + questionId + categorySQL, null, null,
				null, null);
		if (cursor.moveToFirst()) {
			grammar = cursorToQuiz(cursor);
			cursor.close();
		} else
			Log.e(TAG, "Fatal Error reading table "
					+ QUIZ_CHOOSE_ANSWER_TABLE_NAME);
		if (!cursor.isClosed())
			cursor.close();
		return grammar;
	}

	private QuizChooseAnswerPojo cursorToQuiz(Cursor cursor) {
		QuizChooseAnswerPojo grammar = new QuizChooseAnswerPojo();
		grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
		grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
		grammar.subCategoryId = cursor.getInt(SUBCATEGORY_ID_INDEX);
		grammar.titlePartOfSpeech = cursor
				.getString(TITLE_PARTS_OF_SPEECH_INDEX);
		grammar.question = cursor.getString(QUESTION_INDEX);
		grammar.choiceA = cursor.getString(CHOICEA);
		grammar.choiceB = cursor.getString(CHOICEB);
		grammar.explaination = cursor.getString(EXPLAINATION);
		grammar.answerChoice = cursor.getInt(ANSWER_CHOICE);
		return grammar;
	}
}
