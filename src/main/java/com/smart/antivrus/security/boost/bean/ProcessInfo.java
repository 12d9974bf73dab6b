package com.smart.antivrus.security.boost.bean;

/**
 * One running app as the boost lists it: its memory in bytes, package name, label, whether it may
 * be stopped, its uid (what a ScanState names) and whether it is hidden.
 */
public class ProcessInfo {
    String label;
    String packageName;
    float memory;
    boolean selectable;
    int uid;
    boolean hidden;

    public ProcessInfo() {
    }

    public float getMemory() {
        return memory;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return label;
    }

    public boolean isSelectable() {
        return selectable;
    }

    public int getUid() {
        return uid;
    }

    public boolean isHidden() {
        return hidden;
    }
}
