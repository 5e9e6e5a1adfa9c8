/*
 * Plain record of one two-choice question: ids, part-of-speech title, prompt, choices A and B, the
 * answer as a number and an explanation.
 */
package com.galrerix.grammar.support.pojo;

public class QuizChooseAnswerPojo {
	public int questionId;
	public int categoryId;
	public int rowId;
	public int subCategoryId;
	
	public String titlePartOfSpeech;
	
	public String question;
	public String choiceA;
	public String choiceB;
	public int answerChoice;
	public String explaination;
}
