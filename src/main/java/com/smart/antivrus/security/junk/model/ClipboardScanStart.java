package com.smart.antivrus.security.junk.model;

/**
 * Asks for the clipboard category; JunkCleaner answers with Rank(1), on which the junk screen
 * reads the clipboard.
 */
public class ClipboardScanStart {
}
