package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.GrammarPojo;

import java.io.IOException;

/**
 * Singleton reader for the tImageSlides table. open() must run before any query.
 */
public class DBGrammarIntro {

    /**
     * TAG
     */
    private static final String TAG = DBGrammarIntro.class.toString();

    /**
     * Singleton DBGrammarIntro instance.
     */
    private static DBGrammarIntro grammarIntro = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;

    /**
     * DATABASE COLUMN NAMES AND INDEX
     */
    private static final String SLIDE_ID = "ixSlideId";
    private static final String CATEGORY_ID = "nCategoryId";
    private static final String SLIDE_IMAGE_FILE_NAME = "sSlideImage";
    private static final int SLIDE_IMAGE_FILE_NAME_INDEX = 2; // db column index
    private static final int SLIDE_ID_INDEX = 0; // db column index
    private static final int CATEGORY_ID_INDEX = 1; // db column index

    /**
     * DATABASE NAMES.
     */
    private static final String GRAMMER_TABLE_NAME = "tImageSlides";

    /**
     * DATABASE COLUMN NAMES AND INDEX
     */
    private static final String allColumns[] = {SLIDE_ID, CATEGORY_ID, SLIDE_IMAGE_FILE_NAME};

    /**
     * The database is rebuilt when the recorded versionName differs from the installed one,
     * ignoring case. A first run reads "None" and so always rebuilds.
     */
    private DBGrammarIntro(Context context, boolean forceCreation) {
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
    public static synchronized DBGrammarIntro getInstance(Context context, boolean forceCreation) {
        if (null == grammarIntro || forceCreation) {
            grammarIntro = new DBGrammarIntro(context, forceCreation);
        }
        return grammarIntro;
    }

    /**
     * This throws unless the Context overload has run first.
     */
    public static synchronized DBGrammarIntro getInstance() {
        if (grammarIntro == null) {
            throw new NullPointerException();
        }
        return grammarIntro;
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
    public GrammarPojo getGrammarForId(int grammarId){
        GrammarPojo g = null;

        // Define table to query from, along with the selection.
        String table = GRAMMER_TABLE_NAME;
        // Only the slide id filters, and the category is ignored. For example, grammarId 5 gives
        // "ixSlideId = 5", and only the first matching row is used.
        String whereClause = SLIDE_ID+" = " + grammarId;
        String[] whereArgs = null;
        String groupBy = null;
        String having = null;
        String order = null;

        // The projection is null, so every column is returned. The index constants rely on the
        // table's own column order.
        Cursor cursor = database.query(table, null, whereClause, whereArgs, groupBy, having, order);

        if(cursor.moveToFirst()){
            g = cursorToGrammar(cursor);
            cursor.close();
        }else{
            Log.e(TAG, "Fatal Error reading table "+GRAMMER_TABLE_NAME);
        }

        if(!cursor.isClosed()){
            cursor.close();
        }
        // The method returns null when no slide matches.
        return g;
    }

    /**
     * Method to extract out important grammar attributes.
     */
    private GrammarPojo cursorToGrammar(Cursor cursor) {
        GrammarPojo g = new GrammarPojo();
        g.slideId = cursor.getInt(SLIDE_ID_INDEX);
        g.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
        g.slideImage = cursor.getString(SLIDE_IMAGE_FILE_NAME_INDEX);
        return g;
    }
}
