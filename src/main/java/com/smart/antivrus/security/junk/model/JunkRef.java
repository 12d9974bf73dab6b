/*
 * Mutable pair of a BaseJunk reference and an int index starting at zero, read and written through
 * plain accessors.
 */
package com.smart.antivrus.security.junk.model;

public final class JunkRef {
    private BaseJunk junk;
    private int index = 0;


    public final BaseJunk getJunk() {
        return this.junk;
    }


    public final int getIndex() {
        return this.index;
    }

    public final void setJunk(BaseJunk junk) {
        this.junk = junk;
    }

    public final void setIndex(int index) {
        this.index = index;
    }
}
