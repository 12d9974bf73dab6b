/*
 * Name is null until code in the same package assigns it.
 */
package com.smart.antivrus.security.common.model;

public class NamedItem {
	String name ;

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}
}
