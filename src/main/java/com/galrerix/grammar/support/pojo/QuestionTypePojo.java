/*
 * Plain public-field record of a question's type, ids, subcategory, title and part of speech.
 */
package com.galrerix.grammar.support.pojo;

public class QuestionTypePojo {
	public int questionType;
	public int categoryId;
	public int questionId;
	public int subCategory;
	public int refId;
	public String title;
	public String partOfSpeech;
}
