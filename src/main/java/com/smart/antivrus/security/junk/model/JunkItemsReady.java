package com.smart.antivrus.security.junk.model;

/**
 * JunkCleaner's answer to JunkItemsPing: the junk screen marks its items loaded.
 */
public final class JunkItemsReady {
}
