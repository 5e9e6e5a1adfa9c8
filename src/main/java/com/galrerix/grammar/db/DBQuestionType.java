/*
 * Looks up one row of the tMaster table by its ixRefID and copies its columns into a
 * QuestionTypePojo. One instance is kept in a static field, and building it has DBHelper create
 * the database, forcing it when the app's version name differs from the one saved in preferences.
 * open() must then load the shared handle from DBHelper before getGrammarForId runs.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuestionTypePojo;

import java.io.IOException;

/**
 * Contains information about the subcategory type for the drill.
 * Based on the information, the questions are displayed.
 */
public class DBQuestionType {

	// Database fields
	private static SQLiteDatabase database;
	private static Context mContext = null;
	private static final String TAG = DBQuestionType.class.toString();
	private static DBQuestionType questionType = null;
	private static final String QUESTION_TYPE_TABLE_NAME = "tMaster";
	private static final String REF_ID = "ixRefID";
	/**
	 * Positional indices: the query returns every column, so these must follow the column order of
	 * tMaster, and reordering the table shifts every field read in cursorToQuestionType.
	 */
	private static final int REF_ID_INDEX = 0;
	private static final int QUESTION_ID_INDEX = 1;
	private static final int CATEGORY_ID_INDEX = 2;
	private static final int SUBCATEGORY_ID_INDEX = 3;
	private static final int TITLE_INDEX = 4;
	private static final int PART_OF_SPEECH_INDEX = 5;
	private static final int QUESTION_TYPE_INDEX = 6;

	private DBQuestionType(Context context, boolean forceCreation) {
		try {

			SharedPreferences userProfile = context.getSharedPreferences(
					"config.xml", Context.MODE_PRIVATE);

			try {
				String currVersion = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0).versionName;
				// With nothing stored yet, the default "None" is compared, so a first run normally
				// takes the forced branch; case is ignored.
				String lastVersion = userProfile.getString("appVersion", "None");
				if (!currVersion.equalsIgnoreCase(lastVersion)) {
					// Recreate the database after an app version change
					DBHelper.createDatabaseIfNotExists(context, true);
					// Saved only after DBHelper returned; an IOException skips this, so the old
					// value stays and the next construction forces creation again.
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

	public synchronized static DBQuestionType getInstance(Context context,
			boolean forceCreation) {
		// forceCreation replaces the instance and reruns the version check, but the static
		// database field keeps the handle open() stored earlier.
		if (questionType == null || forceCreation)
			questionType = new DBQuestionType(context, forceCreation);
		return questionType;
	}

	public synchronized static DBQuestionType getInstance() {
		// This variant never creates the instance, so getInstance(Context, boolean) must have run
		// first.
		if (questionType == null)
			throw new NullPointerException();
		return questionType;
	}

	public void open() throws SQLException {
		database = DBHelper.getStaticDb();
	}

	public void close() {
		database.close();
	}

	public boolean isOpen() {
		return database.isOpen();
	}

	/**
	 * Return the QuestionType depending on the question/subcategory
	 * passed. Returns null if data cannot be found.
	 * @param questionId
	 * @return
	 */
	public QuestionTypePojo getGrammarForId(int questionId) {
		QuestionTypePojo grammar = null;

		// The id is appended as a number, so 12 gives the selection "ixRefID = 12".
		Cursor cursor = database.query(QUESTION_TYPE_TABLE_NAME,
				null, REF_ID + " = " + questionId, null, null,
				null, null);
		// Only the first matching row is read; with none, the method logs and returns null.
		if (cursor.moveToFirst()) {
			grammar = cursorToQuestionType(cursor);
			cursor.close();
		} else
			Log.e(TAG, "Fatal Error reading table " + QUESTION_TYPE_TABLE_NAME);
		// On the not-found path the cursor is still open here, so it is closed now.
		if (!cursor.isClosed())
			cursor.close();
		return grammar;
	}

	private QuestionTypePojo cursorToQuestionType(Cursor cursor) {
		QuestionTypePojo grammar = new QuestionTypePojo();
		grammar.refId = cursor.getInt(REF_ID_INDEX);
		grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
		grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
		grammar.subCategory = cursor.getInt(SUBCATEGORY_ID_INDEX);
		grammar.title = cursor.getString(TITLE_INDEX);
		grammar.partOfSpeech = cursor.getString(PART_OF_SPEECH_INDEX);
		grammar.questionType = cursor.getInt(QUESTION_TYPE_INDEX);
		return grammar;
	}
}
