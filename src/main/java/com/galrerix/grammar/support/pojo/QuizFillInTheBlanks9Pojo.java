/*
 * Plain record of one fill-in sentence with two answer strings, an explanation and a list of
 * highlighted strings.
 */
package com.galrerix.grammar.support.pojo;

import java.util.List;

public class QuizFillInTheBlanks9Pojo {
	public int questionId;
	public int categoryId;
	public int subCategoryId;
	
	public String sentence;
	public String answer1;
	public String answer2;
	
	public String explaination;
	
	public List<String> highlightedList;
}
