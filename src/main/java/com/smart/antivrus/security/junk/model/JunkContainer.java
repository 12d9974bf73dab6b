/*
 * Keeps every added item in items and copies additions into filteredItems while enabled is true.
 * disable empties filteredItems, and enable appends all items to it, so the two lists match again
 * when enable follows a disable.
 */
package com.smart.antivrus.security.junk.model;

import java.util.ArrayList;
import java.util.List;

public class JunkContainer extends BaseJunk {
    public List<BaseJunk> items = new ArrayList<>();
    public boolean enabled = true;
    protected List filteredItems = new ArrayList();


    public void add(BaseJunk item) {
        items.add(item);
        if (enabled) {
            filteredItems.add(item);
        }
    }

    /**
     * The same index is used for both lists, so positions only line up while filteredItems mirrors
     * items; an index beyond either list's size makes ArrayList throw IndexOutOfBoundsException.
     */
    public void add(BaseJunk item, int index) {
        items.add(index, item);
        if (enabled) {
            filteredItems.add(index, item);
        }
    }


    /**
     * While disabled, only items is emptied, because filteredItems was already emptied by disable.
     */
    public void clear() {
        items.clear();
        if (enabled) {
            filteredItems.clear();
        }
    }

    public void disable() {
        enabled = false;
        filteredItems.clear();
    }

    public List getFilteredItems() {
        return filteredItems;
    }

    public List<BaseJunk> getItems() {
        return items;
    }


    public void enable() {
        enabled = true;
        filteredItems.addAll(items);
    }
}
