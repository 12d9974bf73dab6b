/*
 * getCounter returns a private counter that this class never changes from 0; TYPE_A is 1 and
 * TYPE_B is 2.
 */
package com.smart.antivrus.security.common.model;

public class Counter {
	private static int counter = 0 ;
	

	public static int TYPE_A = 1 ;
	public static int TYPE_B = 1 << 1 ;

	public static int getCounter() {
		return counter;
	}
}
