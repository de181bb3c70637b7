/*
 * Pairs two strings. TypeFrameAdapter shows the first string as a row label.
 */
package com.am.model;

public class StringPair {
	String first = "";
	/**
	 * The "" defaults are always overwritten by the constructor, so either field can be null.
	 */
	String second = "";

	public StringPair(String first, String second) {
		this.first = first;
		this.second = second;
	}

	public String getFirst() {
		return first;
	}

	public String getSecond() {
		return second;
	}
	
}
