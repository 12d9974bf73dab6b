package com.smart.antivrus.security.junk.model;

/**
 * Declares no members. Subclasses add everything.
 */
public class JunkScanner {
}
