/*
 * Shows a grid of four fixed app codes and, when one is tapped, passes that code to the
 * MainPagerFragment held in R.id.container so it can launch or offer the app. onCreateView sends
 * the grid's taps and move events to this fragment, then setupGrid binds the adapter and sets the
 * column count. onConfigurationChanged recomputes the columns when the orientation changes.
 */
package com.dalratix.av.avappnavi.product;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.adapter.AppGridAdapter;
import com.dalratix.av.avappnavi.views.OnMoveListener;
import com.dalratix.av.avappnavi.views.SortableGridView;

import java.util.ArrayList;
import java.util.List;

public class AppSelectFragment extends Fragment implements AdapterView.OnItemClickListener, OnMoveListener {

    private SortableGridView gridView;
    private AppGridAdapter adapter;
    /**
     * Raw list of code strings given to the adapter; onItemClick casts grid items back to String,
     * so every entry must be a String.
     */
    private List appCodes;

    private View rootView;

    public AppSelectFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select, null);

        gridView = (SortableGridView) rootView.findViewById(R.id.gridView1);
        gridView.setOnItemClickListener(this);
        gridView.setOnMoveListener(this);

        gridView.setVerticalSpacing(0);
        gridView.setHorizontalSpacing(0);

        setupGrid();
        return rootView;
    }

    /**
     * Must run after gridView is looked up, since it binds the adapter and sets columns on it.
     * These four codes are among those MainPagerFragment.openApp maps to package names; openApp
     * ignores any other code.
     */
    private void setupGrid() {
        appCodes = new ArrayList();
        appCodes.add("AVC");
        appCodes.add("NPC");
        appCodes.add("HTC");
        appCodes.add("DTAC");

        adapter = new AppGridAdapter(getActivity(), R.layout.row_gridview_apps, appCodes);

        gridView.setAdapter(adapter);

        int orientation = getResources().getConfiguration().orientation;
        updateColumns(orientation);
    }

    /**
     * Portrait gives 3 columns on xlarge screens and 2 otherwise; any other orientation gives 4 on
     * xlarge and 3 otherwise. E.g. a phone in landscape is below XLARGE and not PORTRAIT, so it
     * gets 3 columns.
     */
    private void updateColumns(int orientation) {
        // Masking keeps only the size bits of screenLayout, so the other layout flags do not
        // affect the XLARGE comparison.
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
        gridView.invalidate();
    }


    @Override
    public void onItemMoved(int from, int to) {

    }

    @Override
    public void onDragStarted() {

    }

    @Override
    public void onDragEnded() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Takes the orientation from newConfig, while updateColumns still reads the size bucket
        // from getResources().
        updateColumns(newConfig.orientation);
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int index, long id) {

        // Grid items are the code strings, so the cast yields the code. Nothing happens if
        // R.id.container holds another fragment type or nothing, because instanceof is false for
        // null.
        String appCode = (String) adapterView.getItemAtPosition(index);
        Fragment fragment = getFragmentManager().findFragmentById(R.id.container);
        if (fragment instanceof MainPagerFragment){
            MainPagerFragment pager = ((MainPagerFragment)fragment);
            pager.openApp(appCode);
        }
    }
}
