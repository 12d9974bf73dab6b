/*
 * Empty serializable base class that ORM entity types such as TabGgcl extend.
 */
package com.smart.ads.internal.db;

import java.io.Serializable;

public class OrmDto implements Serializable {
	private static final long serialVersionUID = 1L;
}
