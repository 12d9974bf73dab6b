/*
 * Holds an int index set once by the constructor and read back.
 */
package com.smart.antivrus.security.common.model;

public class Index {
	int index ;

	public Index(int index) {
		this.index = index ;
	}

	public int getIndex() {
		return index;
	}

	
}
