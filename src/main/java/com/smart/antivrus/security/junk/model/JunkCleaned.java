package com.smart.antivrus.security.junk.model;

/**
 * Posted by JunkCleaner after a clean that reports its progress.
 */
public final class JunkCleaned {
}
