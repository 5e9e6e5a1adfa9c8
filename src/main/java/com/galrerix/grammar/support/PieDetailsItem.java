/*
 * A plain mutable holder for one pie slice's percent, label, count and color.
 */
package com.galrerix.grammar.support;

public class PieDetailsItem {
	public float percent;
	public String label;
	public int count;
	public int color;
}
