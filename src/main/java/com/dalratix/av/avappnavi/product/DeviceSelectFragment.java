/*
 * Shows a product grid that the user can reorder and partly hide, and stores its order and
 * visibility through ProductStorage. initGrid merges a fixed, language-dependent product list into
 * the stored list. It keeps two lists: allItems, the full ordered list, and visibleItems, the list
 * the adapter shows. Taps either launch the product's app through MainPagerFragment or, in edit
 * mode, toggle an item's visibility. Drag moves from the grid reorder visibleItems and then
 * rewrite allItems to match. setEditMode changes the root view's look and saves when leaving edit
 * mode, and onPause saves too.
 */
package com.dalratix.av.avappnavi.product;

import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalratix.av.avappnavi.AppItem;
import com.dalratix.av.avappnavi.ProductType;
import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.adapter.ProductGridAdapter;
import com.dalratix.av.avappnavi.util.Logger;
import com.dalratix.av.avappnavi.views.OnMoveListener;
import com.dalratix.av.avappnavi.views.SortableGridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DeviceSelectFragment extends Fragment implements AdapterView.OnItemClickListener, OnMoveListener {

    private SortableGridView gridView;
    private ProductGridAdapter adapter;

    /**
     * Full ordered product list, hidden items included; this is the list that is saved.
     */
    private ArrayList allItems;
    /**
     * Given to the adapter in initGrid; outside initGrid it is only cleared, refilled or
     * reordered, never reassigned.
     */
    private ArrayList visibleItems;
    /**
     * When true, hidden items are shown too and taps toggle visibility instead of launching.
     */
    private boolean editMode = false;

    private View rootView;

    public DeviceSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select, null);

        gridView = (SortableGridView) rootView.findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(this);
        gridView.setOnMoveListener(this);
        gridView.setEditable(true);

        initGrid();
        return rootView;
    }

    /**
     * Builds the current product set, then reconciles it with the stored list. Products missing
     * from storage are appended, stored products no longer in the set are dropped, and the rest
     * keep their stored order and visibility. With nothing stored, every product starts visible in
     * the built order. Any exception clears storage and the method calls itself again.
     */
    private void initGrid() {
        try {
            List newItems = new ArrayList();

            newItems.add(new AppItem(R.drawable.ic_device_avr_0, getString(R.string.text_av_receiver), "AVC", ProductType.PRODUCT_AVR, true));
            newItems.add(new AppItem(R.drawable.ic_device_bdp_0, getString(R.string.text_bd_player), "AVC", ProductType.PRODUCT_BDP, true));

            newItems.add(new AppItem(R.drawable.ic_device_nps_0, getString(R.string.text_network_cd_player), "NPC", ProductType.PRODUCT_NET_CD_PLAYER, true));

            // The stereo receiver is added for every language except Japanese and the theater rack
            // only for Japanese. Either way the built list has 11 items.
            String lang = Locale.getDefault().getLanguage();
            if (!(lang.equals(Locale.JAPANESE.toString()))) {
                newItems.add(new AppItem(R.drawable.ic_device_rn_0, getString(R.string.text_stereo_receiver), "NPC", ProductType.PRODUCT_STEREO_RECEIVER, true));
            }

            newItems.add(new AppItem(R.drawable.ic_device_crxn_0, getString(R.string.text_cd_system), "NPC", ProductType.PRODUCT_CD_SYSTEM, true));

            newItems.add(new AppItem(R.drawable.ic_device_soundbar_0, getString(R.string.text_sound_bar), "HTC", ProductType.PRODUCT_SOUND_BAR, true));
            newItems.add(new AppItem(R.drawable.ic_device_soundbase_0, getString(R.string.text_sound_base), "HTC", ProductType.PRODUCT_SOUND_BASE, true));

            if (lang.equals(Locale.JAPANESE.toString())) {
                newItems.add(new AppItem(R.drawable.ic_device_rack_0, getString(R.string.text_theater_rack), "HTC", ProductType.PRODUCT_THEATER_RACK, true));
            }

            newItems.add(new AppItem(R.drawable.ic_device_tsx_0, getString(R.string.text_mini_system), "DTAC", ProductType.PRODUCT_MINI_SYSTEM, true));
            newItems.add(new AppItem(R.drawable.ic_device_tsx2_0, getString(R.string.text_clock_radio), "DTAC", ProductType.PRODUCT_CLOCK_RADIO, true));
            newItems.add(new AppItem(R.drawable.ic_device_isx_0, getString(R.string.text_music_system), "DTAC", ProductType.PRODUCT_ISX, true));
            newItems.add(new AppItem(R.drawable.ic_device_lsx_0, getString(R.string.text_music_light), "DTAC", ProductType.PRODUCT_LSX, true));

            // A null result is treated as no saved list and takes the else branch.
            allItems = ProductStorage.loadProducts(getActivity());

            if (allItems != null) {
                // add new items
                for (int i = 0; i < newItems.size(); i++) {
                    AppItem newItem = (AppItem) newItems.get(i);
                    ProductType newProduct = newItem.getProduct();

                    boolean productMatch = false;
                    for (int j = 0; j < allItems.size(); j++) {
                        AppItem currentItem = (AppItem) allItems.get(j);
                        ProductType currentProduct = currentItem.getProduct();

                        // Items match on ProductType alone, so a stored item keeps its own
                        // position, visibility and other fields even if the built item differs.
                        if (currentProduct.equals(newProduct)) {
                            productMatch = true;
                            break;
                        }
                    }

                    if (productMatch == false) {
                        Logger.log("add item " + newItem.getProduct());
                        // Appended at the end, so a product new to this list appears after the
                        // user's ordered items.
                        allItems.add(newItem);
                    }
                }

                // remove old items
                for (int i = allItems.size() - 1; i >= 0; i--) {
                    // Walking backward lets remove(i) run without shifting items not yet checked.
                    // E.g. with 12 stored items of which the last two are obsolete, i=11 and i=10
                    // are removed and the loop continues at 9.
                    AppItem currentItem = (AppItem) allItems.get(i);
                    ProductType currentProduct = currentItem.getProduct();

                    boolean productMatch = false;
                    for (int j = 0; j < newItems.size(); j++) {
                        AppItem newItem = (AppItem) newItems.get(j);
                        ProductType newProduct = newItem.getProduct();

                        if (newProduct.equals(currentProduct)) {
                            productMatch = true;
                            break;
                        }
                    }

                    if (productMatch == false) {
                        Logger.log("delete item " + currentItem.getProduct());
                        allItems.remove(i);
                    }
                }

                // Starts with only visible items, which matches what refreshItems builds outside
                // edit mode.
                visibleItems = new ArrayList();
                for (int ii = 0; ii < allItems.size(); ii++) {
                    if (((AppItem) allItems.get(ii)).isVisible()) {
                        visibleItems.add(allItems.get(ii));
                    }
                }
            } else {
                // Two separate lists share the same item objects, so a visibility change made
                // through one is seen in the other.
                allItems = new ArrayList();
                allItems.addAll(newItems);

                visibleItems = new ArrayList();
                visibleItems.addAll(newItems);

            }

            adapter = new ProductGridAdapter(getActivity(), R.layout.row_gridview, visibleItems);

            gridView.setAdapter(adapter);

            int orientation = getResources().getConfiguration().orientation;
            updateColumns(orientation);
        } catch (Exception ex) {
            Logger.logDebug("Exception initGrid " + ex.getLocalizedMessage());
            ProductStorage.saveProducts(getActivity(), null); //clear old
            // Retries after the save with null above, so loadProducts is read again on the next
            // pass.
            initGrid();
        }
    }

    /**
     * Refills visibleItems in place from allItems: every item in edit mode, only visible ones
     * otherwise. It then passes the mode to the adapter and signals that the data changed. Called
     * after each mode switch and each visibility toggle.
     */
    private void refreshItems() {
        if (editMode) {
            visibleItems.clear();
            visibleItems.addAll(allItems);
        } else {
            visibleItems.clear();
            for (int i = 0; i < allItems.size(); i++) {
                if (((AppItem) allItems.get(i)).isVisible()) {
                    visibleItems.add(allItems.get(i));
                }
            }
        }

        adapter.setEditMode(editMode);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same rule as the app page: 2 or 3 columns in portrait and 3 or 4 otherwise, with the larger
     * count on xlarge screens.
     */
    private void updateColumns(int orientation) {
        int size = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                gridView.setNumColumns(3);
            } else {
                gridView.setNumColumns(2);
            }
        } else {
            if (size == Configuration.SCREENLAYOUT_SIZE_XLARGE) {
                gridView.setNumColumns(4);
            } else {
                gridView.setNumColumns(3);
            }
        }
    }

    @Override
    public void onDragStarted() {
        // While an item is dragged, the ViewPager that holds this page is told not to intercept
        // touches, so a sideways drag moves the item instead of turning the page. onDragEnded
        // lifts this.
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MainPagerFragment) {
            MainPagerFragment pager = ((MainPagerFragment) fragment);
            pager.viewPager.requestDisallowInterceptTouchEvent(true);
            Logger.log("requestDisallowInterceptTouchEvent true");
        }
    }

    @Override
    public void onDragEnded() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MainPagerFragment) {
            MainPagerFragment pager = ((MainPagerFragment) fragment);
            pager.viewPager.requestDisallowInterceptTouchEvent(false);
            Logger.log("requestDisallowInterceptTouchEvent false");
        }
    }


    public boolean getEditMode(){
        return editMode;
    }

    /**
     * Moves the item at from to index to in visibleItems, marks the item at to as selected only
     * while the grid is still dragging, and then copies the new order into allItems.
     */
    @Override
    public void onItemMoved(int from, int to) {
        Logger.log("onMoveItem " + from + " to " + to);

        if (from == to)
            return;

        if (from > to) {
            // Moving up: inserting at to pushes the old copy one place right, so it is removed at
            // from + 1. E.g. [A,B,C,D], from 3, to 1: add gives [A,D,B,C,D], and remove(4) gives
            // [A,D,B,C].
            AppItem movedItem = (AppItem) visibleItems.get(from);
            visibleItems.add(to, movedItem);
            visibleItems.remove(from + 1);
        } else { //to > from
            // Moving down: inserting at to + 1 leaves the old copy at from, and removing it shifts
            // the item back to to. E.g. [A,B,C,D], from 0, to 2: add gives [A,B,C,A,D], and
            // remove(0) gives [B,C,A,D].
            AppItem movedItem = (AppItem) visibleItems.get(from);
            visibleItems.add(to + 1, movedItem);
            visibleItems.remove(from);
        }


        for (int i = 0; i < visibleItems.size(); i++) {
            if (i == to && gridView.dragging) {
                ((AppItem) visibleItems.get(i)).setSelected(true);
            } else {
                ((AppItem) visibleItems.get(i)).setSelected(false);
            }
        }

        if (!editMode) { //keep hidden
            // Outside edit mode, visibleItems lacks the hidden items, so they are appended after
            // the reordered visible ones and so move to the end. E.g. allItems [A,h,B] with h
            // hidden and visible [B,A] after a move gives [B,A,h].
            ArrayList clone = new ArrayList();
            clone.addAll(visibleItems);
            for (int i = 0; i < allItems.size(); i++) {
                if (!((AppItem) allItems.get(i)).isVisible()) {
                    clone.add(allItems.get(i));
                }
            }

            allItems.clear();
            allItems.addAll(clone);
        } else {
            // In edit mode visibleItems already holds every item, so it becomes the full order.
            allItems.clear();
            allItems.addAll(visibleItems);
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Entering edit mode pads the root, gives it a grey-to-white gradient and makes a tap on the
     * root call ExitEditClickListener. Leaving cancels any drag, restores the plain root and saves
     * allItems. Both paths end in refreshItems. It uses rootView and the adapter, so it needs
     * onCreateView to have run first.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        if (editMode) {
            int pad = (int) getResources().getDimension(R.dimen.general_32);
            rootView.setPadding(pad, pad, pad, pad);

            GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{Color.argb(200, 100, 100, 100), Color.argb(200, 255, 255, 255), Color.argb(200, 255, 255, 255), Color.argb(200, 255, 255, 255), Color.argb(200, 100, 100, 100)});

            rootView.setBackgroundDrawable(gradient);
            rootView.setOnClickListener(new ExitEditClickListener(this));
        } else {
            if (gridView != null) {
                // Drops any drag still in progress before the layout and the item list change.
                gridView.cancelDrag();
            }

            rootView.setPadding(0, 0, 0, 0);
            rootView.setBackgroundColor(Color.TRANSPARENT);
            rootView.setOnClickListener(null);

            // Saving on exit from edit mode keeps the visibility toggles.
            ProductStorage.saveProducts(getActivity(), allItems);
        }

        refreshItems();
    }


    @Override
    public void onPause() {
        super.onPause();
        // Saves on every pause, also outside edit mode, so reorders made then are kept as well.
        ProductStorage.saveProducts(getActivity(), allItems);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateColumns(newConfig.orientation);
    }


    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {
        if (editMode) {
            // The item comes from visibleItems and is the same object as in allItems, so this
            // toggle updates allItems too. Edit mode shows every item, so the toggled item stays
            // on screen after refreshItems.
            AppItem item = (AppItem) adapterView.getItemAtPosition(index);
            item.setVisible(!item.isVisible());
            refreshItems();
        } else {
            AppItem item = (AppItem) adapterView.getItemAtPosition(index);

            Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
            if (fragment instanceof MainPagerFragment) {
                MainPagerFragment pager = ((MainPagerFragment) fragment);
                // Launches by the item's code, which openApp maps to a package name.
                pager.openApp(item.getCode());
            }
        }
    }
}
