package com.smart.antivrus.security.junk.model;

/**
 * Posted by the junk screen until the service side answers; JunkCleaner answers with
 * JunkItemsReady.
 */
public class JunkItemsPing {
}
