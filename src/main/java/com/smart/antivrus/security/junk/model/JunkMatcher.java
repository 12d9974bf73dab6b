package com.smart.antivrus.security.junk.model;

/**
 * Holds no fields or methods, so it carries no state.
 */
public final class JunkMatcher {
}
