/*
 * Looks up one multiple-choice question row in the tQuestionsType1 table by question id,
 * optionally narrowed by category, and copies its columns into a QuizMultipleChoicePojo.
 * getInstance(context, forceCreation) must run first, and the no-argument overload throws until
 * then. Its constructor compares the app version with the one in the "config.xml" preferences and
 * has DBHelper prepare the database. open() must then load the static database handle from
 * DBHelper, which every lookup, isOpen and close use. Only the first row matching the selection is
 * mapped.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizMultipleChoicePojo;

import java.io.IOException;

public class DBQuizMultipleChoice
{
	private static final String TAG = DBQuizMultipleChoice.class.toString();
    
	private static DBQuizMultipleChoice multipleChoice = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;
    
    private static final String QUIZ_MULTIPLE_CHOICE_TABLE_NAME = "tQuestionsType1";
    
    private static final String QUESTION_ID = "ixQuestionID";
    
    /**
     * Positions in the full column list that the lookups request by passing null columns, so they
     * must follow the table's column order.
     */
    private static final int QUESTION_ID_INDEX = 0;
    private static final int CATEGORY_ID_INDEX = 1;
    private static final int SUBCATEGORY_ID_INDEX = 2;
    private static final int TITLE_INDEX = 3;
    private static final int TITLE_PARTS_OF_SPEECH_INDEX = 4;
    private static final int QUESTION_INDEX = 5;
    private static final int CHOICE1 = 6;
    private static final int CHOICE2 = 7;
    private static final int CHOICE3 = 8;
    private static final int ANSWER_CHOICE = 9;
    private static final int ANSWER = 10;
    
    private DBQuizMultipleChoice (Context context, boolean forceCreation)
    {
    	try
    	{
	    	SharedPreferences userProfile = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
	    	try
	    	{
	    		String currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    		String lastVersion = userProfile.getString("appVersion", "None");
		    	// True is passed to DBHelper when the stored version differs, or is absent and
		    	// reads as "None"; false is passed when it matches ignoring case. The new version
		    	// is saved only after that call succeeds, so a failed creation is retried on the
		    	// next construction.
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
    
    public static synchronized DBQuizMultipleChoice getInstance (Context context, boolean forceCreation)
    {
        // A true forceCreation replaces the cached instance and reruns the version check.
        // Synchronized keeps two threads from both seeing null and both constructing.
        if (multipleChoice == null || forceCreation)
        	multipleChoice = new DBQuizMultipleChoice(context, forceCreation);
		
        return multipleChoice;
    }

    public static synchronized DBQuizMultipleChoice getInstance ()
    {
        if (multipleChoice != null)
        {
        	return multipleChoice;
        }
        else
        {
        	throw new NullPointerException();
        }
    }
    
    public void open() throws SQLException
    {
    	// Must run before any lookup, since the handle starts out null; each call replaces it.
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
    
    public QuizMultipleChoicePojo getGrammarForId (int pQuestionId)
    { 
    	QuizMultipleChoicePojo grammar = null;
    	
        Log.d(TAG, "MultipleChoice questionId = " + pQuestionId);
        // The id is joined into the selection text, so 7 gives "ixQuestionID = 7"; with no
        // matching row the result is null and an error is logged.
        Cursor cursor = database.query(QUIZ_MULTIPLE_CHOICE_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId, null, null, null, null);
        
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_MULTIPLE_CHOICE_TABLE_NAME);
        }
        
        // Reached with an open cursor only on the no-row path; the match branch closes the cursor
        // itself.
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    public QuizMultipleChoicePojo getGrammarForId (int pQuestionId, int category)
    { 
    	QuizMultipleChoicePojo grammar = null;
    	
    	String categorySQL = "";
    	// -1 leaves the category unfiltered; any other value, say 4 with id 7, makes the selection
    	// "ixQuestionID = 7 AND nCategoryID = 4".
    	if (category != -1)
    		categorySQL = " AND nCategoryID = " + category;
    	
        Log.d(TAG, "MultipleChoice questionId = " + pQuestionId);
        Cursor cursor = database.query(QUIZ_MULTIPLE_CHOICE_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId + categorySQL, null, null, null, null);
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_MULTIPLE_CHOICE_TABLE_NAME);
        }
        
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    private QuizMultipleChoicePojo cursorToQuiz (Cursor cursor)
    {
    	QuizMultipleChoicePojo grammar = new QuizMultipleChoicePojo();
        
        grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
        grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
        grammar.subCategoryId = cursor.getInt(SUBCATEGORY_ID_INDEX);
        grammar.title = cursor.getString(TITLE_INDEX);
        grammar.titlePartOfSpeech = cursor.getString(TITLE_PARTS_OF_SPEECH_INDEX);
        grammar.question = cursor.getString(QUESTION_INDEX);
        grammar.choice1 = cursor.getString(CHOICE1);
        grammar.choice2 = cursor.getString(CHOICE2);
        grammar.choice3 = cursor.getString(CHOICE3);
        grammar.answerChoice = cursor.getInt(ANSWER_CHOICE);
        grammar.answer = cursor.getString(ANSWER);
        
        return grammar;
    }
}
