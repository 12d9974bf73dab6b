/*
 * JunkObjectList whose pages are JunkFile entries, added through addPage into the inherited list.
 */
package com.smart.antivrus.security.junk.model;

import java.io.Serializable;

public final class PageList extends JunkObjectList implements Serializable {

    public final void addPage(JunkFile file) {
        super.add(file);
    }

}
