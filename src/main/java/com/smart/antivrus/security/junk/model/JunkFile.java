/*
 * Serializable record for one file entry under a group: icon, check and visibility flags, size,
 * path, key, group key and child keys. children stays null until initChildren replaces it with a
 * fresh empty list.
 */
package com.smart.antivrus.security.junk.model;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class JunkFile implements Serializable {
    public Bitmap icon;
    public boolean checked;
    public boolean visible;
    public boolean grouped = false;
    public long size;
    public String path;
    public String key;
    public String title;
    public String groupKey = "";
    public List children = null;

    public final void initChildren() {
        children = new ArrayList();
    }
}
