/*
 * Holds the child views of one rendered ad, found by the ids in a ViewBinder, so the renderers can
 * cache the lookups per root view.
 */
package com.smart.ads.internal.renderer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
  /**
   * Shared fallback with every field null, returned when a lookup finds a view of the wrong class.
   */
  static final ViewHolder EMPTY = new ViewHolder();

  View rootView;
   TextView titleView;
   TextView bodyView;
   TextView ctaView;
   ImageView iconView;
   ImageView mainImageView;
   ImageView privacyIconView;

  private ViewHolder() {}

   static ViewHolder create(View view, ViewBinder viewBinder) {
    ViewHolder viewHolder = new ViewHolder();
    viewHolder.rootView = view;
    // findViewById returns null for an id that is not in the tree, which leaves that field null. A
    // found view of the wrong class throws ClassCastException, the partly filled holder is
    // discarded, and EMPTY is returned.
    try {
        viewHolder.titleView = (TextView) view.findViewById(viewBinder.titleId);
        viewHolder.bodyView = (TextView) view.findViewById(viewBinder.textId);
        viewHolder.ctaView = (TextView) view.findViewById(viewBinder.ctaId);
        viewHolder.mainImageView = (ImageView) view.findViewById(viewBinder.mainImageId);
        viewHolder.iconView = (ImageView) view.findViewById(viewBinder.iconId);
        viewHolder.privacyIconView = (ImageView) view.findViewById(viewBinder.privacyIconId);
        return viewHolder;
    } catch (ClassCastException e) {}
    return EMPTY;
   }

}
