package com.smart.antivrus.security.junk.model;

/**
 * Posted by JunkCleaner at start when no clean was recorded or the last one is over three days
 * old.
 */
public final class JunkCleanReminder {
}
