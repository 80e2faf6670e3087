/*
 * Base class for the Robolectric tests in this package, which share one running MainActivity.
 * start builds that activity into the controller and activity fields, and every helper after it
 * reads from them, so each test must call start first. The helpers go from the fragment in
 * R.id.container to its pager adapter and then to a page's GridView, and most of them fix on page
 * 0. Each action is followed by idle, so work posted to the main thread has run before a test
 * reads the views. background and centre compare images by the colour of their middle pixel.
 */
package com.dalratix.av.avappnavi.product;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.dalratix.av.avappnavi.AppItem;
import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.activity.MainActivity;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Starts MainActivity as the README does and reaches into the pages it builds. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public abstract class AppTest {
    /** The centre colour of img_wallpaper. */
    static final int WALLPAPER = 0xffc9d6e3;

    /**
     * Kept so that tests and restart can drive the lifecycle past setup, e.g. pause or a
     * configuration change.
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    void start() {
        // setup runs create, start and resume and makes the window visible; idle then runs
        // anything those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    void restart() {
        // The old activity is torn down fully before a new one is built, so whatever the new one
        // shows must come from what the app wrote out.
        controller.pause().stop().destroy();
        start();
    }

    /**
     * Runs only the tasks that are due now on the paused main looper; delayed tasks stay queued
     * until a test advances the clock with idleFor.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    MainPagerFragment pager() {
        return (MainPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    DeviceSelectFragment products() {
        // The cast fails with ClassCastException if page 0 ever holds another fragment type.
        return (DeviceSelectFragment) pager().pagerAdapter.getItem(0);
    }

    GridView grid(int page) {
        // getView is null until the page fragment has built its view, so this works only after
        // start has run.
        return (GridView) pager().pagerAdapter.getItem(page).getView().findViewById(R.id.gridView1);
    }

    AppItem item(int position) {
        return (AppItem) grid(0).getItemAtPosition(position);
    }

    /**
     * getChildAt takes an index among the laid-out children, not an adapter position; e.g.
     * position 5 with first visible position 2 gives child 2, and a position scrolled out of view
     * gives null.
     */
    View tile(int position) {
        return grid(0).getChildAt(position - grid(0).getFirstVisiblePosition());
    }

    List<String> labels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < grid(0).getCount(); i++) {
            labels.add(item(i).getLabel());
        }
        return labels;
    }

    void tap(int position) {
        // The position is passed as both the position and the id; the follow-up idle lets any
        // started activity or redraw settle.
        grid(0).performItemClick(tile(position), position, position);
        idle();
    }

    void menu(int id) {
        shadowOf(activity).clickMenuItem(id);
        idle();
    }

    int background() {
        return centre(((ImageView) activity.findViewById(R.id.img_background)).getDrawable());
    }

    /**
     * Works only on a BitmapDrawable, and any other drawable type throws; for a 200 by 300 bitmap
     * it reads pixel (100, 150).
     */
    static int centre(Drawable drawable) {
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
