package com.smart.antivrus.security.smanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The app list; its rows come in through the layout animation that AppManageActivity sets.
 */
public class AnimListView extends ListView {

    public AnimListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
