package com.smart.antivrus.security.common.util;

import android.content.Context;

import com.smart.antivrus.security.junk.model.JunkMergeList;

public class TitleFormatter {

    /**
     * A group header's size text: the sum of the group's entries, e.g. "1.50 MB". The text the
     * header shows now is kept while the group has no entries.
     */
    public static String format(JunkMergeList group, String current, Context context) {
        if (group.getItems().isEmpty()) {
            return current;
        }
        return StringUtil.format(context, group.getTotalSize());
    }
}
