/*
 * Final empty class that cannot be subclassed and holds no state.
 */
package com.smart.antivrus.security.common.model;

public final class FinalStub {
}
