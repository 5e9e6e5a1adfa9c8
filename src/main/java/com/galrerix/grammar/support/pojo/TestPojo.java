/*
 * Plain record of one test question's ids and whether it has been played.
 */
package com.galrerix.grammar.support.pojo;

public class TestPojo {
	public int categoryId;
	public int questionId;
	public int refId;
	
	public int playedStatus; // 0 - not played   1 - played
}
