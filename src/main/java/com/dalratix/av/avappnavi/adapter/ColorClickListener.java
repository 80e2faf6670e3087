/*
 * Forwards a click on a cell's color button to ProductGridAdapter.applyColor with the item and
 * icon view captured when the cell was bound.
 */
package com.dalratix.av.avappnavi.adapter;

import android.view.View;
import android.widget.ImageView;

import com.dalratix.av.avappnavi.AppItem;

class ColorClickListener implements View.OnClickListener {
    final ProductGridAdapter adapter;
    private final AppItem item;
    private final ImageView imageView;

    ColorClickListener(ProductGridAdapter adapter, AppItem item, ImageView imageView) {
        this.adapter = adapter;
        this.item = item;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View v) {
        adapter.applyColor(item, imageView);
    }
}
