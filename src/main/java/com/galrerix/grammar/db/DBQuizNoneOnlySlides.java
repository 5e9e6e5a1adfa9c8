/*
 * Looks up one slide row in the tSlidesType1 table by question and sub-question id and copies its
 * columns into a QuizNoneOnlySlidesPojo. getInstance(context, forceCreation) has to run first so
 * the constructor can compare the app version stored in "config.xml" and have DBHelper prepare the
 * database. open() then has to load the static handle from DBHelper before getGrammarForId. There
 * is no category-filtered lookup here.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizNoneOnlySlidesPojo;

import java.io.IOException;

public class DBQuizNoneOnlySlides
{
	private static final String TAG = DBQuizNoneOnlySlides.class.toString();
    
	private static DBQuizNoneOnlySlides noneOnlySlides = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;
    
    private static final String QUIZ_NONE_TABLE_NAME = "tSlidesType1";
    
    /**
     * These column names are "ixQsID" and "nSubQsID", not the "ixQuestionID" and "nSubQsId" used
     * by the question tables.
     */
    private static final String QUESTION_ID = "ixQsID";
    private static final String SUB_QUESTION_ID = "nSubQsID";
    
    /**
     * Positions in the full column list fetched with null columns; positions 2 to 5 are not read.
     */
    private static final int QUESTION_ID_INDEX = 0;
    private static final int SUB_QUESTION_ID_INDEX = 1;
    
    private static final int TITLE_INDEX = 6;
    private static final int SENTENCE_INDEX = 7;
    private static final int HIGHLIGHTED_INDEX = 8;
    private static final int EXPLAINATION_INDEX = 9;
    
    private DBQuizNoneOnlySlides (Context context, boolean forceCreation)
    {
    	try
    	{
	    	SharedPreferences userProfile = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
	    	try
	    	{
	    		String currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    		String lastVersion = userProfile.getString("appVersion", "None");
		    	// A missing "appVersion" reads as "None", which normally takes the true branch.
		    	// The version is stored only after DBHelper returns, so an IOException leaves the
		    	// next construction to pass true again.
		    	if (!currVersion.equalsIgnoreCase(lastVersion))
		    	{
		    		DBHelper.createDatabaseIfNotExists(context, true);
		    		
		    		SharedPreferences.Editor editor = userProfile.edit();
		    		editor.putString("appVersion", currVersion);
		    		editor.commit();
		    	}
		    	else
		    	{
		    		DBHelper.createDatabaseIfNotExists(context, false);
		    	}
	    	}
	    	catch (PackageManager.NameNotFoundException e)
	    	{
				e.printStackTrace();
			}
	        
	        mContext = context;
    	}
        catch (IOException e)
        {
        	e.printStackTrace();
        }
    }
    
    public static synchronized DBQuizNoneOnlySlides getInstance (Context context, boolean forceCreation)
    {
        if (noneOnlySlides == null || forceCreation)
        	noneOnlySlides = new DBQuizNoneOnlySlides(context, forceCreation);
		
        return noneOnlySlides;
    }

    /**
     * Throws NullPointerException until the context-taking overload has cached an instance.
     */
    public static synchronized DBQuizNoneOnlySlides getInstance ()
    {
        if (noneOnlySlides != null)
        {
        	return noneOnlySlides;
        }
        else
        {
        	throw new NullPointerException();
        }
    }
    
    public void open() throws SQLException
    {
    	database = DBHelper.getStaticDb();
    }

    public void close()
    {
    	database.close();
    }
    
    public boolean isOpen ()
    {
    	return database.isOpen();
    }
    
    public QuizNoneOnlySlidesPojo getGrammarForId (int pQuestionId, int pSubQuestionId)
    { 
    	QuizNoneOnlySlidesPojo grammar = null;
    	
        Log.d(TAG, "OnlySlides questionId = " + pQuestionId + ":SubQuesitonId = " + pSubQuestionId);
        // For (3, 2) the selection is "ixQsID = 3 AND nSubQsID = 2"; the first matching row is
        // mapped, and no match returns null after an error log.
        Cursor cursor = database.query(QUIZ_NONE_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId + " AND " + SUB_QUESTION_ID + " = " + pSubQuestionId, null, null, null, null);
        
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_NONE_TABLE_NAME);
        }
        
        // Only the no-row path still holds an open cursor at this point.
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    private QuizNoneOnlySlidesPojo cursorToQuiz (Cursor cursor)
    {
    	QuizNoneOnlySlidesPojo grammar = new QuizNoneOnlySlidesPojo();
        
        grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
        grammar.subQuestionId = cursor.getInt(SUB_QUESTION_ID_INDEX);
        grammar.title = cursor.getString(TITLE_INDEX);
        grammar.sentence = cursor.getString(SENTENCE_INDEX);
        grammar.highlighted = cursor.getString(HIGHLIGHTED_INDEX);
        grammar.explaination = cursor.getString(EXPLAINATION_INDEX);
        
        return grammar;
    }
}
