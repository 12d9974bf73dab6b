package com.smart.antivrus.security.boost.bean;

/**
 * One running app as the boost lists it. The getter names are those its readers use: getPath is
 * the memory in bytes, getSummary the package name, getName the label, getCount whether it may be
 * stopped, getFileCount the app's uid (what a ScanState names) and copy whether it is hidden.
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

    public float getPath() {
        return memory;
    }

    public String getSummary() {
        return packageName;
    }

    public String getName() {
        return label;
    }

    public boolean getCount() {
        return selectable;
    }

    public int getFileCount() {
        return uid;
    }

    public boolean copy() {
        return hidden;
    }
}
