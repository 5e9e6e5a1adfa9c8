/*
 * Looks up one identify-part-of-speech question row in the tQuestionsType6 table and copies its
 * columns into a QuizIdentifyPartOfSpeechPojo. Callers first take the cached instance from
 * getInstance(context, forceCreation), whose constructor has DBHelper prepare the database
 * according to the stored app version. They then call open() to fetch the database handle before
 * any getGrammarForId call. The handle sits in a static field, so open, close, isOpen and both
 * lookups act on whatever DBHelper.getStaticDb last returned. Each lookup filters by question and
 * sub-question id, optionally also by category, and maps only the first matching row.
 */
package com.galrerix.grammar.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.galrerix.grammar.support.pojo.QuizIdentifyPartOfSpeechPojo;

import java.io.IOException;

public class DBQuizIdentifyPartOfSpeech
{
	private static final String TAG = DBQuizIdentifyPartOfSpeech.class.toString();
    
	private static DBQuizIdentifyPartOfSpeech identifyPartOfSpeech = null;
    private static Context mContext = null;
    private static SQLiteDatabase database;
    
    private static final String QUIZ_IDENTIFY_PART_OF_SPEECH_TABLE_NAME = "tQuestionsType6";
    
    private static final String QUESTION_ID = "ixQuestionID";
    private static final String SUB_QUESTION_ID = "nSubQsId";
    
    private static final int QUESTION_ID_INDEX = 0;
    private static final int CATEGORY_ID_INDEX = 2;
    
    private static final int QUESTION_INDEX = 6;
    private static final int SENTENCE_INDEX = 7;
    private static final int HIGHLIGHTED_INDEX = 8;
    private static final int ANSWER_INDEX = 9;
    private static final int EXPLAINATION_INDEX = 10;
    
    private DBQuizIdentifyPartOfSpeech (Context context, boolean forceCreation)
    {
    	try
    	{
	    	SharedPreferences userProfile = context.getSharedPreferences("config.xml", Context.MODE_PRIVATE);
	    	try
	    	{
	    		String currVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
	    		String lastVersion = userProfile.getString("appVersion", "None");
		    	// The stored "appVersion" falls back to "None" when absent, so a first run
		    	// normally differs. A change such as "1.2" to "1.3" makes the constructor pass
		    	// true to DBHelper, while an equal name, compared ignoring case, passes false.
		    	if (!currVersion.equalsIgnoreCase(lastVersion))
		    	{
		    		DBHelper.createDatabaseIfNotExists(context, true);
		    		
		    		SharedPreferences.Editor editor = userProfile.edit();
		    		editor.putString("appVersion", currVersion);
		    		// The version is saved only after the helper call returns, so if that call
		    		// throws IOException the old value stays and the next construction passes true
		    		// again.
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
    
    public static synchronized DBQuizIdentifyPartOfSpeech getInstance (Context context, boolean forceCreation)
    {
        if (identifyPartOfSpeech == null || forceCreation)
        	identifyPartOfSpeech = new DBQuizIdentifyPartOfSpeech(context, forceCreation);
		
        return identifyPartOfSpeech;
    }

    /**
     * Never creates an instance: it throws NullPointerException until the context-taking overload
     * has run at least once.
     */
    public static synchronized DBQuizIdentifyPartOfSpeech getInstance ()
    {
        if (identifyPartOfSpeech != null)
        {
        	return identifyPartOfSpeech;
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
    
    public QuizIdentifyPartOfSpeechPojo getGrammarForId (int pQuestionId, int pSubQuestionId)
    { 
    	QuizIdentifyPartOfSpeechPojo grammar = null;
    	
    	Log.d(TAG, "IdentifyPOS questionId = " + pQuestionId + ":Subquestion = " + pSubQuestionId);
    	
        // Passing null for the columns selects every column, which the fixed indexes rely on. The
        // ids are joined into the text, so (12, 3) gives "ixQuestionID = 12 AND nSubQsId = 3". No
        // matching row yields null plus an error log.
        Cursor cursor = database.query(QUIZ_IDENTIFY_PART_OF_SPEECH_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId + " AND " + SUB_QUESTION_ID + " = " + pSubQuestionId, null, null, null, null);
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_IDENTIFY_PART_OF_SPEECH_TABLE_NAME);
        }
        
        // Only the no-row path still has an open cursor here, since the match branch already
        // closed it.
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    public QuizIdentifyPartOfSpeechPojo getGrammarForId (int pQuestionId, int pSubQuestionId, int category)
    { 
    	QuizIdentifyPartOfSpeechPojo grammar = null;
    	
    	Log.d(TAG, "IdentifyPOS questionId = " + pQuestionId + ":Subquestion = " + pSubQuestionId);
    	
    	String categorySQL = "";
    	// -1 means no category filter; any other value narrows the same selection, so (12, 3, 5)
    	// adds " AND nCategoryID = 5".
    	if (category != -1)
    		categorySQL = " AND nCategoryID = " + category;
    	
        Cursor cursor = database.query(QUIZ_IDENTIFY_PART_OF_SPEECH_TABLE_NAME, null, QUESTION_ID + " = " + pQuestionId + " AND " + SUB_QUESTION_ID + " = " + pSubQuestionId + categorySQL, null, null, null, null);
        if (cursor.moveToFirst())
        {
            grammar = cursorToQuiz(cursor);
            cursor.close();
        }
        else
        {
        	Log.e(TAG, "Fatal Error reading table " + QUIZ_IDENTIFY_PART_OF_SPEECH_TABLE_NAME);
        }
        
        if (!cursor.isClosed())
        	cursor.close();
        
        return grammar;
    }
    
    /**
     * Reads the current row by position, so the cursor must already sit on a row; positions 1, 3,
     * 4 and 5 are not read.
     */
    private QuizIdentifyPartOfSpeechPojo cursorToQuiz (Cursor cursor)
    {
    	QuizIdentifyPartOfSpeechPojo grammar = new QuizIdentifyPartOfSpeechPojo();
        
        grammar.questionId = cursor.getInt(QUESTION_ID_INDEX);
        grammar.question = cursor.getString(QUESTION_INDEX);
        grammar.categoryId = cursor.getInt(CATEGORY_ID_INDEX);
        grammar.sentence = cursor.getString(SENTENCE_INDEX);
        grammar.highlighted = cursor.getString(HIGHLIGHTED_INDEX);
        grammar.answer = cursor.getString(ANSWER_INDEX);
        grammar.explaination = cursor.getString(EXPLAINATION_INDEX);
        
        return grammar;
    }
}
