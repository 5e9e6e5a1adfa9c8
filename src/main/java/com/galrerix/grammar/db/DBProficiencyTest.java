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
 * Singleton over the tMasteryTest table and the shared tMaster question table. It mirrors
 * DBDiagnosticTest but reads the mastery-test table.
 */
public class DBProficiencyTest {

    /**
     * TAG
     */
    private static final String TAG = DBProficiencyTest.class.toString();

    /**
     * Singleton DBProficiencyTest instance.
     */
    private static DBProficiencyTest proficiencyTest = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;

    /**
     * DATABASE COLUMN NAMES AND INDEX
     */
    private static final String QUESTION_REFERENCE_ID = "ixRefID";
    private static final String CATEGORY_ID = "nCategoryId";
    private static final String PLAYED_STATUS_ID   = "nPlayedStatus";
    private static final String QUESTION_ID  = "ixQuesRefId";

    private static final int QUESTION_REFERENCE_ID_INDEX = 0; // db column index
    private static final int CATEGORY_ID_INDEX = 1; // db column index
    /**
     * Both index 0 constants are valid because each refers to the first column of a different
     * table. QUESTION_ID_INDEX belongs to tMasteryTest and QUESTION_REFERENCE_ID_INDEX to tMaster.
     */
    private static final int PLAYED_STATUS_ID_INDEX = 4; // db column index
    private static final int QUESTION_ID_INDEX = 0; // db column index

    /**
     * DATABASE NAMES.
     */
    private static final String BASIC_QUESTION_TABLE_NAME = "tMaster";
    private static final String BASIC_PROFICIENCY_TABLE_NAME = "tMasteryTest";

    /**
     * DATABASE COLUMN NAMES AND INDEX (tMaster)
     */
    private static final int QUESTION_TABLE_QUESITON_ID_INDEX = 1; // db column index
    private static final int QUESTION_TABLE_QUESTION_TYPE_INDEX = 6; // db column index
    private static final int PART_OF_SPEECH_INDEX = 5; // db column index

    /**
     * The database is rebuilt when the recorded versionName differs from the installed one,
     * ignoring case. A first run reads "None" and so always rebuilds.
     */
    private DBProficiencyTest(Context context, boolean forceCreation) {
        try {
            // Determine whether DB needs to be created.
            boolean createFreshDB = false;
            // Shared prefs that hold the current-user information.
            SharedPreferences userProfile = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
            try {
                String currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
                String lastVersion = userProfile.getString("appVersion", "None");
                // If the app version differs from the last recorded one, recreate the DB.
                if (!currVersion.equalsIgnoreCase(lastVersion)) {
                    createFreshDB = true;
                }
                if (createFreshDB) {
                    DBHelper.createDatabaseIfNotExists(context, true);
                    SharedPreferences.Editor editor = userProfile.edit();
                    editor.putString("appVersion", currVersion);
                    editor.commit();
                } else {
                    DBHelper.createDatabaseIfNotExists(context, false);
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
     * Passing true replaces the instance and repeats the version check.
     */
    public static synchronized DBProficiencyTest getInstance(Context context, boolean forceCreation) {
        if (null == proficiencyTest || forceCreation) {
            proficiencyTest = new DBProficiencyTest(context, forceCreation);
        }
        return proficiencyTest;
    }

    /**
     * This throws unless the Context overload has run first.
     */
    public static synchronized DBProficiencyTest getInstance() {
        if (proficiencyTest == null) {
            throw new NullPointerException();
        }
        return proficiencyTest;
    }

    /**
     * Method to open the database.
     */
    public void open() throws SQLException {
        database = DBHelper.getStaticDb();
    }

    /**
     * Method to close the database.
     */
    public void close() {
        database.close();
    }

    /**
     * Method to check if the database is already open.
     */
    public boolean isOpen() {
        return database.isOpen();
    }

    /**
     * Method to get the next unplayed question of the proficiency (mastery) test.
     */
    public QuestionPojo getNextTest() {

    	TestPojo nextTest = null;

        // Define table to query from, along with the selection.
        String table = BASIC_PROFICIENCY_TABLE_NAME;
        // Unplayed rows have nPlayedStatus '0'. With no ORDER BY, SQLite picks which unplayed row
        // is returned first.
        String whereClause = PLAYED_STATUS_ID + " = '0'";
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String order = null;

        Cursor cursor = database.query(table, null, whereClause, whereArgs, groupBy, having, order);

        // With no unplayed row left, nextTest stays null and null is returned below.
        if(cursor.moveToFirst()){
        	nextTest = cursorToTest(cursor);
        	cursor.close();
        }else{
            Log.e(TAG, "Fatal Error reading table "+BASIC_PROFICIENCY_TABLE_NAME);
        }

        if(!cursor.isClosed()){
            cursor.close();
        }
        if (nextTest == null) {
            return null;
        }

        // Load the question defined in this test.
        QuestionPojo q = null;
        // Define table to query from, along with the selection.
        table = BASIC_QUESTION_TABLE_NAME;
        // The ixQuesRefId value from tMasteryTest is matched against ixRefID in tMaster.
        whereClause = QUESTION_REFERENCE_ID+" = "+ nextTest.questionId;
        whereArgs = null;
        groupBy = null;
        having = null;
        order = null;

        cursor = database.query(table, null, whereClause, whereArgs, groupBy, having, order);
        Log.d(TAG, "tMaster "+nextTest.questionId);
        if(cursor.moveToFirst()){
            q = cursorToQuestion(cursor);
            cursor.close();
        }else{
            Log.e(TAG, "Fatal Error reading table "+BASIC_QUESTION_TABLE_NAME);
        }

        if(!cursor.isClosed()){
            cursor.close();
        }

        // The method returns null when no question is left or tMaster has no matching row.
        return q;
    }

    /**
     * Method to mark a test question as played in both the test and question tables.
     */
    public void setTestAsPlayed(int questionId){
        ContentValues updateVal = new ContentValues();
        updateVal.put(PLAYED_STATUS_ID, 1);
        String whereClause = QUESTION_ID +" = "+questionId;
        int status = database.update(BASIC_PROFICIENCY_TABLE_NAME, updateVal, whereClause, null);

        if(status <= 0){
            Log.e(TAG, "Fatal Error reading table "+BASIC_PROFICIENCY_TABLE_NAME);
        }

        whereClause = QUESTION_REFERENCE_ID +" = "+questionId;

        status = database.update(BASIC_QUESTION_TABLE_NAME, updateVal, whereClause, null);
        if(status <= 0){
            Log.e(TAG, "Fatal Error reading table "+BASIC_QUESTION_TABLE_NAME);
        }

        Log.d(TAG, "Question marked as PLAYED "+ questionId);
    }

    /**
     * Method to extract out important question attributes.
     */
    private QuestionPojo cursorToQuestion(Cursor cursor) {
        QuestionPojo q = new QuestionPojo();
        q.refId = cursor.getInt(QUESTION_REFERENCE_ID_INDEX);
        q.questionId = cursor.getInt(QUESTION_TABLE_QUESITON_ID_INDEX);
        q.questionType = cursor.getInt(QUESTION_TABLE_QUESTION_TYPE_INDEX);
        q.partOfSpeech = cursor.getString(PART_OF_SPEECH_INDEX);
        return q;
    }

    /**
     * Method to extract out important test pojo attributes.
     */
    private TestPojo cursorToTest(Cursor cursor) {
        TestPojo g = new TestPojo();
        g.questionId = cursor.getInt(QUESTION_ID_INDEX);
        g.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
        g.playedStatus = cursor.getInt(PLAYED_STATUS_ID_INDEX);
        return g;
    }
}
