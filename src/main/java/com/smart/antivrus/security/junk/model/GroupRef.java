/*
 * Holds one PageList reference, exposed through a single getter.
 */
package com.smart.antivrus.security.junk.model;

public final class GroupRef {
    private PageList group;

    public final PageList getGroup() {
        return this.group;
    }
}
