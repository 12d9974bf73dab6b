package com.smart.antivrus.security.common.util;

/**
 * An app's cache entry in App's per-package cache map; the tree names only the type.
 */
public class ProcessInfo {
}
