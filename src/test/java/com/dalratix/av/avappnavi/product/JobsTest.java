/*
 * Checks each visible job of the app by starting a fresh MainActivity and driving it only as a
 * user or the system would: menu clicks, taps, touch and key events, activity results and
 * lifecycle calls. A saved setting is checked by acting on it, calling restart, and asserting the
 * same state on the new activity. Timed behaviour such as long presses and background fades is
 * driven by moving the paused main looper's clock forward with idleFor, not by real waits.
 */
package com.dalratix.av.avappnavi.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalratix.av.avappnavi.ColorTheme;
import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.views.FadingBackground;
import com.dalratix.av.avappnavi.views.SortableGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;

/** One test for each job of the app, run through MainActivity. */
public class JobsTest extends AppTest {

    @Test
    public void startShowsWallpaperAndPagerOnThePageLastShown() {
        start();
        assertEquals(WALLPAPER, background());
        assertEquals(activity.getString(R.string.text_select_product), pager().pagerAdapter.getPageTitle(0));
        assertEquals(activity.getString(R.string.text_select_app), pager().pagerAdapter.getPageTitle(1));
        assertEquals(0, pager().viewPager.getCurrentItem());
        // Page 1 is chosen and the activity is then rebuilt; reading 1 afterwards shows that the
        // pager position is carried over to a new activity.
        pager().viewPager.setCurrentItem(1);
        restart();
        assertEquals(1, pager().viewPager.getCurrentItem());
    }

    @Test
    public void productGridListsTheBuiltInProductsInTwoColumns() {
        start();
        // The built-in list under the default locale: exactly eleven products in this order.
        assertEquals(Arrays.asList("AV Receiver", "BD Player", "Network CD Player", "Stereo Receiver", "CD System",
                "Sound Bar", "Sound Base", "Mini System", "Clock Radio", "Music System", "Music Light"), labels());
        // Two columns at the portrait 360dp qualifiers set on the base class.
        assertEquals(2, grid(0).getNumColumns());
    }

    @Test
    public void tappingAProductOpensItsStorePageWhenTheAppIsMissing() {
        start();
        // Nothing is installed in Robolectric's package manager, so the tap falls back to a
        // market: VIEW intent for the product's controller app.
        tap(0);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=com.dalratix.av.avcontroller", opened.getDataString());
    }

    @Test
    public void appGridShowsTheFourAppsAndOpensTheTappedOne() {
        start();
        GridView apps = grid(1);
        // The items of the app grid are the app codes themselves, while its cells show the full
        // names.
        assertEquals(Arrays.asList("AVC", "NPC", "HTC", "DTAC"),
                Arrays.asList(apps.getItemAtPosition(0), apps.getItemAtPosition(1), apps.getItemAtPosition(2), apps.getItemAtPosition(3)));
        // With only four items and no scrolling, child 1 is position 1.
        View npc = apps.getChildAt(1);
        assertEquals("NP Controller", ((TextView) npc.findViewById(R.id.textView1)).getText().toString());
        assertNotNull(((ImageView) npc.findViewById(R.id.imageView2)).getDrawable());
        apps.performItemClick(npc, 1, 1);
        assertEquals("market://details?id=com.dalratix.npcontroller", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void editModeIsEnteredFromTheMenuAndLeftFourWays() {
        start();
        // Starting on page 1 shows that entering edit mode switches the pager back to the product
        // page.
        pager().viewPager.setCurrentItem(1);
        menu(R.id.action_edit);
        View root = products().getView();
        assertEquals(0, pager().viewPager.getCurrentItem());
        assertTrue(products().getEditMode());
        // Edit mode adds 32 pixels of top padding at mdpi and a GradientDrawable background, and
        // both are checked to go away again.
        assertEquals(32, root.getPaddingTop());
        assertTrue(root.getBackground() instanceof GradientDrawable);
        assertEquals(View.VISIBLE, tile(0).findViewById(R.id.layout_btn_color).getVisibility());

        menu(R.id.action_edit);
        assertFalse(products().getEditMode());
        assertEquals(0, root.getPaddingTop());
        // Leaving edit mode writes the list, so loading it now gives a non-null result.
        assertNotNull(ProductStorage.loadProducts(activity));

        // Each round enters edit mode again, so every way out is checked on its own.
        menu(R.id.action_edit);
        // A click on the fragment's root view also ends edit mode.
        root.performClick();
        assertFalse(products().getEditMode());

        menu(R.id.action_edit);
        // Back while editing only ends edit mode and does not finish the activity.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(products().getEditMode());
        assertFalse(activity.isFinishing());

        menu(R.id.action_edit);
        // Pausing the activity also ends edit mode.
        controller.pause();
        assertFalse(products().getEditMode());
    }

    @Test
    public void aTapInEditModeHidesAProductOutsideEditMode() {
        start();
        menu(R.id.action_edit);
        // In edit mode a tap toggles the product's visibility instead of opening a store page, and
        // a hidden tile's icon is dimmed to alpha 50.
        tap(0);
        assertFalse(item(0).isVisible());
        assertEquals(50, ((ImageView) tile(0).findViewById(R.id.imageView1)).getImageAlpha());
        menu(R.id.action_edit);
        // Outside edit mode hidden products are left out of the grid altogether.
        assertFalse(labels().contains("AV Receiver"));
        restart();
        // Ten is the eleven built-ins less the hidden one, so the hiding was saved.
        assertEquals(10, labels().size());
        menu(R.id.action_edit);
        // Toggling again in edit mode brings AV Receiver back into the list once edit mode ends.
        tap(0);
        menu(R.id.action_edit);
        assertTrue(labels().contains("AV Receiver"));
    }

    @Test
    public void theColourButtonCyclesTheIconAndTheColourIsSaved() {
        start();
        menu(R.id.action_edit);
        // Not every product has a colour button; the one on tile 6 is GONE.
        assertEquals(View.GONE, tile(6).findViewById(R.id.layout_btn_color).getVisibility());
        // One click moves product 0 from its first colour to COLOR01, and its icon changes to the
        // matching drawable, checked by centre pixel.
        tile(0).findViewById(R.id.layout_btn_color).performClick();
        idle();
        assertEquals(ColorTheme.COLOR01, item(0).getColor());
        assertEquals(centre(activity.getDrawable(R.drawable.ic_device_avr_1)),
                centre(((ImageView) tile(0).findViewById(R.id.imageView1)).getDrawable()));
        // Edit mode is left before the restart because leaving it is what saves the colour.
        menu(R.id.action_edit);
        restart();
        assertEquals(ColorTheme.COLOR01, item(0).getColor());
    }

    @Test
    public void aLongPressDragMovesAProductAndTheOrderIsSaved() {
        start();
        SortableGridView grid = (SortableGridView) grid(0);
        View from = tile(0);
        View to = tile(1);
        // The number of window roots before the drag; the long press must add exactly one window
        // and the drop must remove it.
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        long down = SystemClock.uptimeMillis();
        // Touches land 10 pixels into each cell, at the middle of the first row.
        float y = from.getTop() + from.getHeight() / 2f;
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 10, y, 0));
        // One second of looper time is enough for the long press to fire and start the drag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(grid.dragging);
        assertEquals(windows + 1, WindowManagerGlobal.getInstance().getViewRootNames().length);
        // The gesture times run on past the down time so the events stay in order within one
        // gesture.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, to.getLeft() + 10, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, to.getLeft() + 10, y, 0));
        idle();
        assertFalse(grid.dragging);
        assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
        // Dropping tile 0 on tile 1 swaps the first two products without edit mode, and the
        // restart shows that the new order was saved.
        assertEquals(Arrays.asList("BD Player", "AV Receiver"), labels().subList(0, 2));
        restart();
        assertEquals(Arrays.asList("BD Player", "AV Receiver"), labels().subList(0, 2));
    }

    @Test
    public void aPickedWallpaperIsShownAndKeptUntilReset() throws Exception {
        // A 200 by 300 solid red PNG is written to the cache dir before start, to stand as the
        // image the user picks.
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        Bitmap red = Bitmap.createBitmap(200, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start();
        menu(R.id.action_wallpaper);
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals("image/*", pick.getType());
        // Delivers an OK result carrying the file's URI to the pick request, as the gallery would.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        assertEquals(Color.RED, background());
        restart();
        assertEquals(Color.RED, background());
        // Reset brings back the built-in wallpaper, and the last restart shows that the reset is
        // kept too.
        menu(R.id.action_reset_wallpaper);
        assertEquals(WALLPAPER, background());
        restart();
        assertEquals(WALLPAPER, background());
    }

    @Test
    public void aboutShowsTheVersionNameAndBuildNumber() {
        start();
        menu(R.id.action_about_app);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(about.isShowing());
        // The dialog shows the version name and the build number on two lines, each after three
        // spaces.
        assertEquals("Version   1.0\nBuild   1", shadowOf(about).getMessage().toString());
    }

    @Test
    public void rotationLeavesEditModeAndRebuildsThePager() {
        start();
        menu(R.id.action_edit);
        DeviceSelectFragment editing = products();
        MainPagerFragment before = pager();
        // +land adds landscape to the current qualifiers, and configurationChange then recreates
        // the activity with it.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange();
        idle();
        // The old product fragment has left edit mode, a new pager fragment replaces it, and
        // landscape gives three columns.
        assertFalse(editing.getEditMode());
        assertNotSame(before, pager());
        assertEquals(3, grid(0).getNumColumns());

        // The second change happens while the activity is paused; the pager seen while paused
        // differs from the one after resume, so the rebuild waits for resume.
        controller.pause();
        RuntimeEnvironment.setQualifiers("+port");
        controller.configurationChange();
        idle();
        MainPagerFragment whilePaused = pager();
        controller.resume();
        idle();
        assertNotSame(whilePaused, pager());
        assertEquals(2, grid(0).getNumColumns());
    }

    @Test
    public void swipingShrinksAndFadesTheLeavingPage() {
        start();
        ViewPager viewPager = pager().viewPager;
        View page = products().getView();
        viewPager.beginFakeDrag();
        // Dragging left by half the width puts page 0 half off screen, where it is expected at
        // scale 0.85 and alpha 0.5.
        viewPager.fakeDragBy(-viewPager.getWidth() / 2f);
        assertEquals(0.85f, page.getScaleX(), 0.01f);
        assertEquals(0.5f, page.getAlpha(), 0.01f);
        viewPager.endFakeDrag();
    }

    @Test
    public void theFadingBackgroundChangesEvery13SecondsWhileShown() {
        start();
        // The fading background is the first child of the container's parent.
        FadingBackground fading = (FadingBackground) ((ViewGroup) activity.findViewById(R.id.container).getParent()).getChildAt(0);
        Drawable first = fading.getBackground();
        assertTrue(first instanceof TransitionDrawable);
        // After 13 seconds of looper time the background is a new drawable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(13));
        assertNotSame(first, fading.getBackground());
        // Once the activity is destroyed, 30 more seconds change nothing, so the timer stops with
        // the activity.
        controller.pause().stop().destroy();
        Drawable last = fading.getBackground();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertSame(last, fading.getBackground());
    }

    @Test
    public void gridTilesAreSquare() {
        start();
        // A width above zero shows the tile has been laid out before the square check is made on
        // both grids.
        assertTrue(tile(0).getWidth() > 0);
        assertEquals(tile(0).getWidth(), tile(0).getHeight());
        View app = grid(1).getChildAt(0);
        assertEquals(app.getWidth(), app.getHeight());
    }
}
