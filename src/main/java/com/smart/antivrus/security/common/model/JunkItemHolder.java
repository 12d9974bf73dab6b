/*
 * Final holder for one JunkItem; getItem returns exactly the reference the constructor received,
 * including null.
 */
package com.smart.antivrus.security.common.model;

import com.smart.antivrus.security.junk.model.JunkItem;

/**
 * 垃圾项持有器.
 */
public final class JunkItemHolder {
	private JunkItem item = null ;
	
	public JunkItemHolder(JunkItem item) {
		this.item = item ;
	}
	
	public final JunkItem getItem() {
		return item ;
	}
}
