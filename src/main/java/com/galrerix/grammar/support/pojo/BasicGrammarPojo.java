/*
 * Holds a tutorial slide's ids, title and texts; hasQuizQuestions is true once quizId is non-null,
 * even when the list is empty.
 */
package com.galrerix.grammar.support.pojo;

import java.util.List;

public class BasicGrammarPojo {
	public int slideId;
	public int categoryId;
	
	public String title; 
	public String tutorialText;
	public String tutorialMarkupText;
	

	public List<String> quizId = null;
	
	public boolean hasQuizQuestions(){
		return quizId != null; 
	}
}
