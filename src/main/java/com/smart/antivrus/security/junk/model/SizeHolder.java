/*
 * Mutable wrapper around one long size, set at construction and freely changed afterwards.
 */
package com.smart.antivrus.security.junk.model;

public class SizeHolder {
    public long size;

    public SizeHolder(long size) {
        this.size = size;
    }
}
