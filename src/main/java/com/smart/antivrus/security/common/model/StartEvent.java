/*
 * Empty class with no fields or methods, so instances carry no state.
 */
package com.smart.antivrus.security.common.model;

public class StartEvent {
}
