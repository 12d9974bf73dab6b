package com.smart.antivrus.security.junk.model;

/**
 * Starts the junk scan: JunkCleaner starts its scan task and BoostManager its memory scan.
 */
public final class JunkScanStart {
}
