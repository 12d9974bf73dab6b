/*
 * Holds a single name that can be set, with no getter.
 */
package com.smart.antivrus.security.junk.model;

public final class NameRef {
    private String name;


    public final void setName(String name) {
        this.name = name;
    }
}
