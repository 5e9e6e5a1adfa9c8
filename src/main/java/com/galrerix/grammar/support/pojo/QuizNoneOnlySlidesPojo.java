/*
 * Plain record of a slide's title, sentence, explanation and highlighted text, keyed by question
 * and sub-question ids.
 */
package com.galrerix.grammar.support.pojo;

public class QuizNoneOnlySlidesPojo {
	public int questionId;
	public int subQuestionId;
	
	public String title;
	
	public String sentence;
	public String explaination;	
	public String highlighted;
}
