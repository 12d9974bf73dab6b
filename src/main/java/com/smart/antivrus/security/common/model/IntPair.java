/*
 * Holds two public ints, which callers can read and change directly.
 */
package com.smart.antivrus.security.common.model;

public class IntPair {
	 public int first = 0;
	 public int second = 0 ;
	 
	 public IntPair(int first , int second) {
		 this.second = second ;
		 this.first = first ;
	 }
}
