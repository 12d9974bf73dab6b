/*
 * Size totals and a kind; JunkMergeList keeps totalSize current, and its clear resets both sizes.
 */
package com.smart.antivrus.security.junk.model;

public final class JunkStats {

    public long totalSize;
    public long selectedSize;
    public int kind;
}
