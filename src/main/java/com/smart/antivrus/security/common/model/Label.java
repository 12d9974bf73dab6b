/*
 * Holds one string; the constructor replaces the empty default, so null stays null.
 */
package com.smart.antivrus.security.common.model;

public class Label {
	private String text = "";

	public Label(String text) {
		this.text = text;
	}

	/**
	 * @return the text
	 */
	public final String getText() {
		return text;
	}
	
}
