/*
 * Callbacks for a drag starting, an item moving between two positions, and the drag ending.
 */
package com.dalratix.av.avappnavi.views;

public interface OnMoveListener {
    public void onItemMoved(int from, int to);

    public void onDragStarted();

    public void onDragEnded();
}
