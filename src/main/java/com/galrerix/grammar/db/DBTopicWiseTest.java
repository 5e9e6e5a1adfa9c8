package com.galrerix.grammar.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuestionPojo;
import com.galrerix.grammar.support.pojo.TestPojo;

import java.io.IOException;

/**
 * Singleton over the tMaster table for topic-wise tests. The database handle is static and shared,
 * so open() and close() affect every caller.
 */
public class DBTopicWiseTest {

	private static final String TAG = DBTopicWiseTest.class.toString();
	private static final String BASIC_QUESTION_TABLE_NAME = "tMaster";
	private static final int QUESTION_REFERENCE_ID_INDEX = 0;
	private static final int QUESTION_TABLE_QUESITON_ID_INDEX = 1;
	private static final int REFERENCE_ID_INDEX = 0;
	private static final int QUESTION_ID_INDEX = 1;
	private static final int PLAYED_STATUS_ID_INDEX = 7;
	private static final int CATEGORY_ID_INDEX = 2;
	private static final int PART_OF_SPEECH_INDEX = 5;
	private static final int QUESTION_TABLE_QUESTION_TYPE_INDEX = 6;

	private static final String BASIC_TOPICWISE_TABLE_NAME = "tMaster";

	private static SQLiteDatabase database;
	private static DBTopicWiseTest topicWiseTest = null;
	private static Context mContext = null;

	private static final String CATEGORY_ID = "nCategoryId";
	private static final String PLAYED_STATUS_ID = "nPlayedStatus";

	// Reference ID
	private static final String QUESTION_REFERENCE_ID = "ixRefID";
	private static final String TABLE_9_PLAYED_STATUS_ID = "isPlayed";

	/**
	 * Calls createDatabaseIfNotExists on both branches. A new version always rebuilds the database
	 * and is then stored in "appVersion". mContext is set only if no IOException is thrown.
	 */
	private DBTopicWiseTest(Context context, boolean overWrite) {
		try {
			String appVersion;

			SharedPreferences prefs = context.getSharedPreferences(
					"config.xml", Context.MODE_PRIVATE);
			try {
				// get application's version
				appVersion = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0).versionName;
				String prefAppVersion = prefs.getString("appVersion", "None");

				if (!appVersion.equalsIgnoreCase(prefAppVersion)) {
					DBHelper.createDatabaseIfNotExists(context, true);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("appVersion", appVersion);
					editor.commit();
				} else {
					// first time launch prefAppVersion will be None so create db if
					// it does not exist
					DBHelper.createDatabaseIfNotExists(context, overWrite);
				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			mContext = context;
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Passing overWrite as true always builds a new instance, which runs database creation again.
	 */
	public static synchronized DBTopicWiseTest getInstance(Context context,
			boolean overWrite) {

		if (topicWiseTest == null || overWrite) {
			topicWiseTest = new DBTopicWiseTest(context, overWrite);
		}
		return topicWiseTest;
	}

	/**
	 * Throws if the overload that takes a Context has never been called.
	 */
	public static synchronized DBTopicWiseTest getInstance() {
		if (topicWiseTest == null) {
			throw new NullPointerException();
		}
		return topicWiseTest;
	}

	public void open() throws SQLException {
		database = DBHelper.getStaticDb();
	}

	public void close() {
		database.close();
	}

	public boolean isOpen() {
		return (database.isOpen());
	}

	/**
	 * This function will get the next test for particular category.
	 * 
	 * @param category
	 *            * Specifying the category id
	 * @return Return null in case some error occurred or there is no test
	 *         remaining
	 * 
	 */
	public QuestionPojo getNextTest(int category) {

		TestPojo nextTest = null;
		QuestionPojo question = null;
		// Ends up as the number of unplayed rows in the category, excluding question type 8, and
		// includes the returned row. For example, 5 unplayed rows give count 5.
		int numberOfTestRemaining = 0;
		Cursor cursorTestDetails = database
				.query(BASIC_TOPICWISE_TABLE_NAME, null, PLAYED_STATUS_ID
						+ " = '0' AND " + CATEGORY_ID + " = " + category
						+ " AND " + "nQuestionType != '8'", null, null, null,
						null);

		if (cursorTestDetails.moveToFirst()) {
			nextTest = cursorToTest(cursorTestDetails);
			numberOfTestRemaining = cursorTestDetails.getCount();
			cursorTestDetails.close();
		} else {
			Log.e(TAG, "Fatal Error reading table "
					+ BASIC_QUESTION_TABLE_NAME + " nCategory = " + category);
		}
		// Needed because only the success branch closes the cursor.
		if (!cursorTestDetails.isClosed()) {
			cursorTestDetails.close();
		}
		if (nextTest == null) {
			return question;
		}

		// Reloads the first unplayed row by its refId within the same category, to read the
		// question columns.
		Cursor cursorQuestionDetail = database.query(BASIC_TOPICWISE_TABLE_NAME, null,
				QUESTION_REFERENCE_ID + " = " + nextTest.refId
						+ " AND " + CATEGORY_ID + " = " + category, null, null,
				null, null);
		Log.d(TAG, BASIC_TOPICWISE_TABLE_NAME + " " + nextTest.refId);
		if (cursorQuestionDetail.moveToFirst()) {
			question = cursorToQuestion(cursorQuestionDetail);
			question.count = numberOfTestRemaining;
			cursorQuestionDetail.close();
		} else {
			Log.e(TAG, "Fatal Error reading table "
					+ BASIC_QUESTION_TABLE_NAME + " nCategory = " + category);
		}
		if (!cursorQuestionDetail.isClosed()) {
			cursorQuestionDetail.close();
		}
		return question;

	}

	/**
	 * After performing the next test. Update the entry played status
	 * 
	 * @param reference_id
	 *            * specify the reference id of the entry
	 * @param question_type
	 *            (Questions of type 9 also keep their played status in a
	 *            separate column)
	 */
	public void setTestAsPlayed(int reference_id, int question_type) {
		int status;
		ContentValues playStatus = new ContentValues();
		// Type 9 also marks isPlayed. getNextTest filters on nPlayedStatus, so every type sets it.
		if (question_type == 9) {
			playStatus.put(TABLE_9_PLAYED_STATUS_ID, 1);
			playStatus.put(PLAYED_STATUS_ID, 1);
		} else {
			playStatus.put(PLAYED_STATUS_ID, 1);
		}
		// Matches every row with this refId in any category. The return value is the count of rows
		// changed, so 0 is logged.
		status = database.update(BASIC_TOPICWISE_TABLE_NAME, playStatus,
				QUESTION_REFERENCE_ID + " = " + reference_id, null);
		if (status <= 0) {
			Log.e(TAG, "Fatal Error reading table "
					+ BASIC_QUESTION_TABLE_NAME);
		}

	}

	/**
	 * This function will return the object of QuestionPojo
	 * 
	 * @param cursor
	 * @return
	 */

	private QuestionPojo cursorToQuestion(Cursor cursor) {

		// Reads columns by fixed position, so it depends on the column order of tMaster.
		QuestionPojo question = new QuestionPojo();

		question.refId = cursor.getInt(REFERENCE_ID_INDEX);
		question.questionId = cursor.getInt(QUESTION_TABLE_QUESITON_ID_INDEX);
		question.questionType = cursor
				.getInt(QUESTION_TABLE_QUESTION_TYPE_INDEX);
		question.partOfSpeech = cursor.getString(PART_OF_SPEECH_INDEX);
		question.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
		return (question);
	}

	/**
	 * This function will return the object of TestPojo
	 * 
	 * @param cursor
	 * @return
	 */

	private TestPojo cursorToTest(Cursor cursor) {

		TestPojo grammar = new TestPojo();
		grammar.refId = cursor.getInt(REFERENCE_ID_INDEX);
		grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
		grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
		grammar.playedStatus = cursor.getInt(PLAYED_STATUS_ID_INDEX);
		return (grammar);
	}

}
