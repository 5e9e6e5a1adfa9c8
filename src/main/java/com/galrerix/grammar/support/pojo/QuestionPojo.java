package com.galrerix.grammar.support.pojo;

/**
 * CourseTest uses count as the test total when no total was passed in.
 */
public class QuestionPojo {
	public int refId;
	public int categoryId;
	public int questionId;
	public int questionType; // type of the question this is referring to
	public int count;
	public String partOfSpeech;
}
