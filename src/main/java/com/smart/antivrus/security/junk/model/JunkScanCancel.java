package com.smart.antivrus.security.junk.model;

/**
 * Cancels the running junk scan (or, with none running, ends every category at once).
 */
public final class JunkScanCancel {
}
