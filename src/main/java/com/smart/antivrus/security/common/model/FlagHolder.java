/*
 * Holds one boolean read and written through accessors; it starts false.
 */
package com.smart.antivrus.security.common.model;

public class FlagHolder {
	private boolean flag;
	public boolean getFlag() {
		return this.flag;
	}
	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
