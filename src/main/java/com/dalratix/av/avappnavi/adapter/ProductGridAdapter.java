/*
 * Binds AppItem entries to product grid cells and lets the user cycle an item's icon color in edit
 * mode. Each bind sets icon, margins, title, dimming, placeholder state and color button from the
 * item, using ProductResources unless the product is PRODUCT_NONE. A color click goes through
 * ColorClickListener to applyColor, which advances the stored color and refreshes the grid.
 */
package com.dalratix.av.avappnavi.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratix.av.avappnavi.AppItem;
import com.dalratix.av.avappnavi.ColorTheme;
import com.dalratix.av.avappnavi.ProductType;
import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.product.ProductResources;

import java.util.List;

public class ProductGridAdapter extends ArrayAdapter {
    private Context context;
    private List items;
    /**
     * Highest position animated so far; -1 means none.
     */
    private int lastAnimatedPosition = -1;
    private LayoutInflater inflater;
    private int layoutResId;
    /**
     * setEditMode only stores the flag; color buttons change on the next bind.
     */
    private boolean editMode = false;

    public ProductGridAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.items = objects;
        this.layoutResId = resource;
    }

    /**
     * Stores ProductResources.mapColor's result for the item's product and current color, shows
     * the matching icon at once, then rebinds the grid; the color stays in the AppItem for later
     * binds.
     */
    final void applyColor(AppItem appItem, ImageView imageView) {
        ColorTheme currentColor = appItem.getColor();
        ProductType product = appItem.getProduct();

        ColorTheme nextColor = ProductResources.mapColor(product, currentColor);
        appItem.setColor(nextColor);
        int iconResId = ProductResources.getIconResId(product, nextColor);
        imageView.setImageResource(iconResId);

        notifyDataSetChanged();
    }

    public void setEditMode(boolean set) {
        this.editMode = set;
    }

    public View getView(int position, View view, ViewGroup grid) {
        if (view == null) {
            view = this.inflater.inflate(this.layoutResId, null);
        }
        view.setBackgroundResource(R.drawable.background_grid);

        final AppItem appItem = (AppItem) this.items.get(position);
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView1);
        TextView titleText = (TextView) view.findViewById(R.id.textView1);
        View colorChangeBtn = view.findViewById(R.id.layout_btn_color);
        // A fresh listener is attached on every bind because a recycled cell may now show a
        // different item.
        colorChangeBtn.setOnClickListener(new ColorClickListener(this, appItem, imageView));

        ColorTheme currentColor = appItem.getColor();
        ProductType product = appItem.getProduct();

        // PRODUCT_NONE items get their own icon with general_8 top and general_32 bottom margins;
        // product items reset both to 0, which recycled cells need.
        if (product.equals(ProductType.PRODUCT_NONE)) {
            imageView.setImageResource(appItem.getIconResId());
            ViewGroup.MarginLayoutParams iconMargins = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            iconMargins.bottomMargin = (int) context.getResources().getDimension(R.dimen.general_32);
            iconMargins.topMargin = (int) context.getResources().getDimension(R.dimen.general_8);
            imageView.setLayoutParams(iconMargins);
        } else {
            int iconResId = ProductResources.getIconResId(product, currentColor);
            imageView.setImageResource(iconResId);
            ViewGroup.MarginLayoutParams iconMargins = (ViewGroup.MarginLayoutParams) imageView.getLayoutParams();
            iconMargins.bottomMargin = 0;
            iconMargins.topMargin = 0;
            imageView.setLayoutParams(iconMargins);
        }


        if (product.equals(ProductType.PRODUCT_NONE)) {
            titleText.setText(appItem.getLabel());
        } else {
            int nameResId = ProductResources.getNameResId(product);
            titleText.setText(nameResId);
        }

        // A selected item keeps its cell but shows nothing: transparent background, icon and title
        // invisible rather than gone.
        if (appItem.isSelected()) {
            view.setBackgroundColor(Color.TRANSPARENT);
            imageView.setVisibility(View.INVISIBLE);
            titleText.setVisibility(View.INVISIBLE);
        } else {
            view.setBackgroundResource(R.drawable.background_grid);
            imageView.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
        }

        if (appItem.isVisible()) {
            // ImageView.setAlpha(int) takes 0 to 255, so hidden items draw at 50/255, about 20%
            // opacity.
            imageView.setAlpha(255);
            titleText.setTextColor(Color.BLACK);
        } else {
            imageView.setAlpha(50);
            titleText.setTextColor(Color.LTGRAY);
        }

        // GONE outside edit mode and for PRODUCT_SOUND_BASE; in edit mode shown only for visible,
        // unselected items and INVISIBLE otherwise, keeping the cell layout.
        if (!editMode || appItem.getProduct().equals(ProductType.PRODUCT_SOUND_BASE)) {
            colorChangeBtn.setVisibility(View.GONE);
        } else {
            if (appItem.isSelected()) {
                colorChangeBtn.setVisibility(View.INVISIBLE);
            } else if (appItem.isVisible()) {
                colorChangeBtn.setVisibility(View.VISIBLE);
            } else {
                colorChangeBtn.setVisibility(View.INVISIBLE);
            }
        }

        view.clearAnimation();

        // Animate each position only the first time it is shown
        if (this.lastAnimatedPosition < position) {
            Animation ani = AnimationUtils.loadAnimation(this.context, R.anim.grid_in);
            view.startAnimation(ani);
            this.lastAnimatedPosition = position;
        }

        return view;
    }

    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();

        // Same clamp as AppGridAdapter: after a shrink, positions past the new end animate again
        // once items return.
        if (this.lastAnimatedPosition > this.items.size() - 1) {
            this.lastAnimatedPosition = this.items.size() - 1;
        }
    }
}
