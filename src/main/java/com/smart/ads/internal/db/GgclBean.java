/*
 * Plain mutable value object carrying the same six fields as a TabGgcl row, used by DaoGgcl so
 * callers work with it instead of the ORM type.
 */
package com.smart.ads.internal.db;

public class GgclBean{

	public String key;
	public String tag;
	public int position;
	public int style;
	public int partner;
	public int priority;

	public GgclBean() {
		this.key = "0";
		this.tag = "";
		this.position = 0;
		this.style = 0;
		this.partner = 0;
		this.priority = 0;
	}

	/**
	 * A null row leaves every field at its Java default (key and tag null, numbers 0), unlike the
	 * no-argument constructor, which sets key to "0" and tag to an empty string.
	 */
	public GgclBean(TabGgcl tabGgcl) {
		if(tabGgcl!=null){
			this.key = tabGgcl.key;
			this.tag = tabGgcl.tag;
			this.position = tabGgcl.position;
			this.style = tabGgcl.style;
			this.partner = tabGgcl.partner;
			this.priority = tabGgcl.priority;
		}
	}

	/**
	 * Parameters come in the order position, partner, style, which differs from the field order,
	 * so callers must pass partner second.
	 */
	public GgclBean(int position, int partner, int style) {
		this.key = "0";
		this.tag = "";
		this.position = position;
		this.style = style;
		this.partner = partner;
		this.priority = 0;
	}

}
