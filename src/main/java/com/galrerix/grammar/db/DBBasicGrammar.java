package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.BasicGrammarPojo;

import java.io.IOException;
import java.util.Arrays;

/**
 * Singleton reader for the tTutorialSlides table. open() must run before any query.
 */
public class DBBasicGrammar {

    /**
     * TAG
     */
    private static final String TAG = DBBasicGrammar.class.toString();

    /**
     * Singleton DBBasicGrammar instance.
     */
    private static DBBasicGrammar basicGrammar = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;

    /**
     * DATABASE COLUMN NAMES AND INDEX
     */
    private static final String SLIDE_ID = "ixSlideId";
    private static final String CATEGORY_ID = "nCategoryId";
    private static final String TITLE = "sSlideTitle";
    private static final String TUTORIAL_TEXT = "sDescription";
	private static final String TUTORIAL_TEXT_MARKUP = "sDescriptionMarkup";
    private static final String QUIZ_ID = "sShowQsid";

    private static final int SLIDE_ID_INDEX = 0; // db column index
    private static final int CATEGORY_ID_INDEX = 1; // db column index
    private static final int TITLE_INDEX = 2; // db column index
    private static final int TUTORIAL_TEXT_INDEX = 3; // db column index
	private static final int TUTORIAL_MARKUP_INDEX = 4; // db column index
    private static final int QUIZ_INDEX = 5; // db column index

    /**
     * DATABASE NAMES.
     */
    private static final String BASIC_GRAMMER_TABLE_NAME = "tTutorialSlides";

    /**
     * The database is rebuilt whenever the recorded versionName differs from the installed one,
     * ignoring case. A first run reads the default "None" and so always rebuilds.
     */
    private DBBasicGrammar(Context context, boolean forceCreation) {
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
                    // commit() writes synchronously, so the new version is recorded before the
                    // constructor returns. If it is not recorded, the next start rebuilds again.
                    editor.commit();
                } else {
                    DBHelper.createDatabaseIfNotExists(context, false);
                }
            } catch (PackageManager.NameNotFoundException e) {
                // When the package lookup fails, no createDatabaseIfNotExists call is made at all.
                e.printStackTrace();
            }
            mContext = context;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passing true replaces the current instance and repeats the version check.
     */
    public static synchronized DBBasicGrammar getInstance(Context context, boolean forceCreation) {
        if (null == basicGrammar || forceCreation) {
            basicGrammar = new DBBasicGrammar(context, forceCreation);
        }
        return basicGrammar;
    }

    /**
     * This throws unless the Context overload has created the instance first.
     */
    public static synchronized DBBasicGrammar getInstance() {
        if (basicGrammar == null) {
            throw new NullPointerException();
        }
        return basicGrammar;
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
     * Method to retrieve the entire grammar defined by the grammarId
     */
    public BasicGrammarPojo getGrammarForId(int grammarId, int courseId){
    	Log.d(TAG, "BasicGrammar grammarId = "+grammarId+ ": CourseId = "+courseId );
    	BasicGrammarPojo g = null;

        // Define table to query from, along with the selection.
        String table = BASIC_GRAMMER_TABLE_NAME;
        // The ids are concatenated straight into the SQL. For example, grammarId 3 and courseId 23
        // give "ixSlideId = 3 AND nCategoryId = 23". Only the first matching row is used.
        String whereClause = SLIDE_ID+" = " + grammarId +" AND " + CATEGORY_ID +" = "+courseId;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String order = null;

        Cursor cursor = database.query(table, null, whereClause, whereArgs, groupBy, having, order);

        // The method returns null when no row matches.
        if(cursor.moveToFirst()){
            g = cursorToGrammar(cursor);
            cursor.close();
        }else{
            Log.e(TAG, "Fatal Error reading table "+BASIC_GRAMMER_TABLE_NAME);
        }

        if(!cursor.isClosed()){
        	cursor.close();
        }
        return g;
    }

    /**
     * Method to extract out important grammar attributes.
     */
    private BasicGrammarPojo cursorToGrammar(Cursor cursor) {
        BasicGrammarPojo g = new BasicGrammarPojo();
        g.slideId = cursor.getInt(SLIDE_ID_INDEX);
        g.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
        g.tutorialText = cursor.getString(TUTORIAL_TEXT_INDEX);
        g.title = cursor.getString(TITLE_INDEX);
        // Only the outer whitespace is trimmed before splitting on commas, so " 4,7 ,9" becomes
        // "4", "7 " and "9". The column must not be NULL.
        g.quizId = Arrays.asList(cursor.getString(QUIZ_INDEX).trim().split(","));
		g.tutorialMarkupText = cursor.getString(TUTORIAL_MARKUP_INDEX);
        return g;
    }
}
