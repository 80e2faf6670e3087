/*
 * Holds one grid entry: its icon resource, label, code, product type, the selected, visible and
 * locked flags the product grid reads, and its current color variant. After construction only
 * color, selected and visible can change, and locked stays false because it has no setter.
 * Implementing Serializable lets an instance travel in a Bundle or Intent extra; both enum fields
 * serialize as enums.
 */
package com.dalratix.av.avappnavi;

import java.io.Serializable;

public class AppItem implements Serializable {
    private String code;
    private String label;
    private int iconResId;
    private boolean selected;
    private boolean visible;
    private boolean locked;
    private ColorTheme color;
    private ProductType product;

    /**
     * Every item starts unselected, unlocked and at COLOR00; only visible comes from the caller.
     */
    public AppItem(int iconResId, String label, String code, ProductType product, boolean visible) {
        this.iconResId = iconResId;
        this.label = label;
        this.selected = false;
        this.locked = false;
        this.visible = visible;
        this.code = code;
        this.product = product;
        this.color = ColorTheme.COLOR00;
    }

    public int getIconResId() {
        return this.iconResId;
    }

    public void setColor(ColorTheme color) {
        this.color = color;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getLabel() {
        return this.label;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isSelected() {
        return this.selected;
    }

    public boolean isLocked() {
        return this.locked;
    }

    public String getCode() {
        return this.code;
    }

    public boolean isVisible() {
        return this.visible;
    }

    public ColorTheme getColor() {
        return this.color;
    }

    public ProductType getProduct() {
        return this.product;
    }
}
