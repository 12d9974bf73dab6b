/*
 * Holds an int value set once by the constructor and read back.
 */
package com.smart.antivrus.security.common.model;

public class Rank {
	int value = 0 ;

	public Rank(int value) {
		this.value = value ;
	}
	/**
	 * @return the value
	 */
	public final int getValue() {
		return value;
	}

}
