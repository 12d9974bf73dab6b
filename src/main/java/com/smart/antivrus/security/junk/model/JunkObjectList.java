/*
 * Serializable list of untyped objects, plus a filtered copy that gets additions only while
 * enabled is true. enabled starts false, so by default additions go to items alone.
 */
package com.smart.antivrus.security.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkObjectList extends BaseJunk implements Serializable {
    boolean enabled = false;
    List items = new ArrayList();
    List filteredItems = new ArrayList();

    public void add(Object obj) {
        items.add(obj);
        if (enabled) {
            filteredItems.add(obj);
        }
    }


    public List getItems() {
        return items;
    }
}
