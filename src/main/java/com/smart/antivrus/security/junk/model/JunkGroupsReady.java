package com.smart.antivrus.security.junk.model;

/**
 * JunkCleaner's answer to JunkGroupsPing: the junk screen marks its groups loaded.
 */
public final class JunkGroupsReady {
}
