/*
 * Looks up one select-part-of-speech question row in the tQuestionsType2 table by question id,
 * optionally narrowed by category, and copies it into a QuizSelectPartOfSpeechPojo, splitting the
 * highlighted column into a list. getInstance(context, forceCreation) must run first, and the
 * no-argument overload throws NullPointerException until then. Its constructor checks the app
 * version stored in "config.xml" and has DBHelper prepare the database. open() then loads the
 * static database handle from DBHelper that both lookups, isOpen and close share.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizSelectPartOfSpeechPojo;

import java.io.IOException;
import java.util.Arrays;

public class DBQuizSelectPartOfSpeech
{
	private static final String TAG = DBQuizSelectPartOfSpeech.class.toString();
    
	private static DBQuizSelectPartOfSpeech selectPartOfSpeech = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;
    
    private static final String QUIZ_SELECT_PART_OF_SPEECH_TABLE_NAME = "tQuestionsType2";
    
    private static final String QUESTION_ID = "ixQuestionID";
    
    /**
     * Positions in the full column list fetched with null columns; they must follow the table's
     * column order.
     */
    private static final int QUESTION_ID_INDEX = 0;
    private static final int CATEGORY_ID_INDEX = 1;
    private static final int SUBCATEGORY_ID_INDEX = 2;
    private static final int TITLE_INDEX = 3;
    private static final int TITLE_PARTS_OF_SPEECH_INDEX = 4;
    private static final int QUESTION_INDEX = 5;
    private static final int SENTENCE_INDEX = 6;
    private static final int HIGHLIGHTED_INDEX = 7;
    private static final int ANSWER_INDEX = 8;
    private static final int EXPLAINATION_INDEX = 9;
    
    private DBQuizSelectPartOfSpeech (Context context, boolean forceCreation)
    {
    	try
    	{
	    	SharedPreferences userProfile = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
	    	try
	    	{
	    		String currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    		String lastVersion = userProfile.getString("appVersion", "None");
		    	// True goes to DBHelper when the stored version differs or is absent and reads as
		    	// "None"; false goes when the versions are equal ignoring case. Saving the new
		    	// version after the call means a failed creation is retried next time.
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
    
    public static synchronized DBQuizSelectPartOfSpeech getInstance (Context context, boolean forceCreation)
    {
        // A true forceCreation always builds a fresh instance, rerunning the version check.
        if (selectPartOfSpeech == null || forceCreation)
        	selectPartOfSpeech = new DBQuizSelectPartOfSpeech(context, forceCreation);
		
        return selectPartOfSpeech;
    }

    public static synchronized DBQuizSelectPartOfSpeech getInstance ()
    {
        if (selectPartOfSpeech != null)
        {
        	return selectPartOfSpeech;
        }
        else
        {
        	throw new NullPointerException();
        }
    }
    
    public void open() throws SQLException
    {
    	// Must precede any lookup because the handle starts out null; each call replaces it.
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
    
    public QuizSelectPartOfSpeechPojo getGrammarForId (int pQuestionId)
    { 
    	QuizSelectPartOfSpeechPojo grammar = null;
    	
        Log.d(TAG, "SelectPOS questionId = " + pQuestionId);
        // For id 9 the selection is "ixQuestionID = 9"; only the first matching row is mapped, and
        // no match gives null after an error log.
        Cursor cursor = database.query(QUIZ_SELECT_PART_OF_SPEECH_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId, null, null, null, null);
        
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_SELECT_PART_OF_SPEECH_TABLE_NAME);
        }
        
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    public QuizSelectPartOfSpeechPojo getGrammarForId (int pQuestionId, int category)
    { 
    	QuizSelectPartOfSpeechPojo grammar = null;
    	
    	String categorySQL = "";
    	// -1 skips the category filter; otherwise, say category 2 with id 9, the selection becomes
    	// "ixQuestionID = 9 AND nCategoryID = 2".
    	if (category != -1)
    		categorySQL = " AND nCategoryID = " + category;
    	
        Log.d(TAG, "SelectPOS questionId = " + pQuestionId);
        Cursor cursor = database.query(QUIZ_SELECT_PART_OF_SPEECH_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId + categorySQL, null, null, null, null);
        
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_SELECT_PART_OF_SPEECH_TABLE_NAME);
        }
        
        // The match branch already closed the cursor, so this closes it only when no row was
        // found.
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    private QuizSelectPartOfSpeechPojo cursorToQuiz (Cursor cursor)
    {
    	QuizSelectPartOfSpeechPojo grammar = new QuizSelectPartOfSpeechPojo();
        
        grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
        grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
        grammar.subCategoryId = cursor.getInt(SUBCATEGORY_ID_INDEX);
        grammar.title = cursor.getString(TITLE_INDEX);
        grammar.titlePartOfSpeech = cursor.getString(TITLE_PARTS_OF_SPEECH_INDEX);
        grammar.question = cursor.getString(QUESTION_INDEX);
        grammar.sentence = cursor.getString(SENTENCE_INDEX);
        // Only the ends of the whole string are trimmed, so " noun,verb " gives ["noun", "verb"]
        // but "noun, verb" keeps the space in " verb". Arrays.asList returns a fixed-size list, so
        // the pojo's list cannot grow or shrink.
        grammar.highlighted = Arrays.asList(cursor.getString(HIGHLIGHTED_INDEX).trim().split(","));
        grammar.answer = cursor.getString(ANSWER_INDEX);
        grammar.explaination = cursor.getString(EXPLAINATION_INDEX);
        
        return grammar;
    }
}
