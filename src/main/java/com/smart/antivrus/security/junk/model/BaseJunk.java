/*
 * Serializable base node with a rank, a selection flag and an untyped payload; JunkMergeList casts
 * its entries' payloads to JunkItem and its own to JunkStats.
 */
package com.smart.antivrus.security.junk.model;

import java.io.Serializable;

public class BaseJunk implements Serializable {
    public int rank = 0;
    public boolean selected = false;
    Object payload;

    public Object getPayload() {
        return payload;
    }

    public void setSelected(boolean select) {
        this.selected = select;
    }

    public void setPayload(Object payload) {
        this.payload = payload;
    }
}
