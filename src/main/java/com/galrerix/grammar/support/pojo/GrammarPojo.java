/*
 * Pairs a slide id and a category id with the slide's image string.
 */
package com.galrerix.grammar.support.pojo;

public class GrammarPojo {
	public int slideId;
	public int categoryId;
	
	public String slideImage; 
}
