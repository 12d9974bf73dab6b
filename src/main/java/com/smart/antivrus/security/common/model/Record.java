/*
 * Keeps a label from the constructor and a public count that starts at 0.
 */
package com.smart.antivrus.security.common.model;

public class Record {
	private String label = "";
	public int count = 0 ;

	public Record(String label) {
		this.label = label ;
	}

	/**
	 * @return the label
	 */
	public String getLabel() {
		return label;
	}
}
