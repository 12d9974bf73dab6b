package com.smart.antivrus.security.common.model;

import com.smart.antivrus.security.common.bean.FileScanInfo;

import java.util.ArrayList;
import java.util.List;

public class ScanState {
	private int type = 0 ;
	private boolean enabled = false ;
	List<FileScanInfo> items ;
	List<String> names ;
	int count = 0 ;
	private String label = "";

	/**
	 * The values are copied, so later changes to the caller's list do not show here. A null list
	 * throws NullPointerException for modes 1 and 3. For any other mode both lists stay null.
	 */
	public ScanState(List values , int type) {
		// the mode decides which list receives a copy of the values
		switch (type) {
		case 1:
			// The copy is unchecked, so an element of the wrong type fails only when it is read as
			// FileScanInfo.
			items = new ArrayList<FileScanInfo>(values);
			break;

		case 3:
			names = new ArrayList<String>(values);
			break;
		}
		this.count = type ;
	}
	
	public ScanState(int type , int count) {
		this.type = type ;
		this.count = count ;
	}

	/**
	 * @return the label
	 */
	public final String getLabel() {
		return label;
	}

	/**
	 * @return the items
	 */
	public final List<FileScanInfo> getItems() {
		// Returns the internal list itself, not a copy. It is null unless the object was built
		// with mode 1.
		return items;
	}

	/**
	 * @return the count
	 */
	public final int getCount() {
		return count;
	}

	/**
	 * @return the type
	 */
	public final int getType() {
		return type;
	}

	/**
	 * @return the names
	 */
	public final List<String> getNames() {
		return names;
	}

	/**
	 * @return the enabled
	 */
	public final boolean isEnabled() {
		return enabled;
	}
	
}
