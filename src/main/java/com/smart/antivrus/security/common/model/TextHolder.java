/*
 * Final holder for one string set by the constructor and read back.
 */
package com.smart.antivrus.security.common.model;

public final class TextHolder {
	private String text ;

	public TextHolder(String text) {
		this.text = text ;
	}

	/**
	 * @return the text
	 */
	public final String getText() {
		return text;
	}
}
