/*
 * Plain record of one question that holds both an answer string and an int answerChoice beside
 * three choices, plus ids and two titles.
 */
package com.galrerix.grammar.support.pojo;

public class QuizMultipleChoicePojo {
	public int questionId;
	public int categoryId;
	public int rowId;
	public int subCategoryId;
	
	public String titlePartOfSpeech;
	public String title;
	
	public String question;
	
	public String answer;
	public String choice1;
	public String choice2;
	public String choice3;
	public int answerChoice;
	
	
}
