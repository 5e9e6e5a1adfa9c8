/*
 * Plain record of one question with two choices, an int answer and an explanation, keyed by
 * question, category and subcategory ids.
 */
package com.galrerix.grammar.support.pojo;

public class QuizChooseCorrectSentence4Pojo {
	public int questionId;
	public int categoryId;
	public int subCategoryId;
	
	public String title;
	
	public String choice1;
	public String choice2;
	
	public int answer;
	public String explaination;
}
