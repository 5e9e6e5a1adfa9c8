/*
 * Plain record of one question with three choices, an int answer and an explanation, keyed by
 * question and category ids.
 */
package com.galrerix.grammar.support.pojo;

public class QuizChooseCorrectWordPojo {
	public int questionId;
	public int categoryId;
	
	public String title;
	
	public String choice1;
	public String choice2;
	public String choice3;
	
	public int answer;
	public String explaination;
}
