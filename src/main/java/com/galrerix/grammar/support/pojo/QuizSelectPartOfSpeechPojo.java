/*
 * Plain record of one question: ids, two titles, prompt, sentence, explanation, a list of
 * highlighted strings and the answer as text.
 */
package com.galrerix.grammar.support.pojo;

import java.util.List;

public class QuizSelectPartOfSpeechPojo {
	public int questionId;
	public int categoryId;
	public int rowId;
	public int subCategoryId;
	
	public String titlePartOfSpeech;
	public String title;
	
	public String question;
	public String sentence;
	
	public String explaination;
	public List<String> highlighted;
	
	public String answer;

}
