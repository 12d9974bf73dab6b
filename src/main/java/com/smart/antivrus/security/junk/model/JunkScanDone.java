package com.smart.antivrus.security.junk.model;

/**
 * Posted when the junk screen has finished its scan; JunkCleaner forgets its scan task.
 */
public final class JunkScanDone {
}
