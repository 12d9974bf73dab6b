/*
 * Holds label, path, name and size behind final getters, with static kind constants beside them.
 */
package com.smart.antivrus.security.common.model;

public class ItemInfo {
	private String label ;
	private String path ;
	private String name ;
	private int size ;
	
	public static int KIND_A = 1 ;
	public static int KIND_B = 1 << 1 ;
	/**
	 * Shift binds tighter than OR, so this is (1 << 1) | 1 = 2 | 1 = 3, the bits of KIND_A and
	 * KIND_B combined.
	 */
	public static int KIND_C = 1 << 1 | 1 ;
	
	public final String getLabel() {
		return label;
	}
	public final String getPath() {
		return path;
	}
	public final int getSize() {
		return size;
	}
	public final String getName() {
		return name;
	}
	
	
}
