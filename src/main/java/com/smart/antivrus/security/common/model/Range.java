package com.smart.antivrus.security.common.model;

public class Range {

	int offset = 0 ;
	int base = 0 ;

	/**
	 * The base is set only here. A later setOffset changes only offset, which starts at 0.
	 */
	public Range(int base) {
		this.base = base ;
	}

	/**
	 * @param offset the offset to set
	 */
	public final void setOffset(int offset) {
		this.offset = offset;
	}
}
