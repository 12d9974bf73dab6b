/*
 * BaseJunk carrying a list of names, which JunkMergeList fills with absolute paths.
 */
package com.smart.antivrus.security.junk.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class NameList extends BaseJunk implements Serializable {
    /**
     * The field initializer setting null runs before this body, so names always ends up as an
     * empty list.
     */
    public NameList() {
        names = new ArrayList();
    }

    List names = null;

    public final List getNames() {
        return names;
    }
}
