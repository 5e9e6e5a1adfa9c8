/*
 * Plain record of one question: title, sentence, prompt, explanation, one highlighted string and
 * the answer as text.
 */
package com.galrerix.grammar.support.pojo;

public class QuizIdentifyPartOfSpeechPojo {
	public int questionId;
	public int categoryId;
	
	public String title;
	
	public String sentence;
	public String question;
	
	public String explaination;
	public String highlighted;
	
	public String answer;
}
