/*
 * Plain holder for one security entry: a count, name, title, subtitle, note, description, an
 * enabled flag and a click listener, each set and read through its own accessor. The note field
 * has a setter only.
 */
package com.smart.antivrus.security.security;

import android.view.View;

public class SecurityInfo {
    private int count;
    private String name;
    private String title;
    private String subtitle;
    private String note;

    public View.OnClickListener getClickListener() {
        return clickListener;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Kept on the entry itself, so whatever shows the entry can attach the entry's own action to
     * its view.
     */
    private View.OnClickListener clickListener;

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    private String description;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    private boolean enabled;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
