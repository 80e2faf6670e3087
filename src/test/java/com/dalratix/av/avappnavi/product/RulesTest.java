/*
 * Checks the rules that the visible jobs rest on, mostly below the level of taps. Some tests call
 * app classes directly with no activity: the product resource tables, the bitmap loader and the
 * page transformer. Others seed storage before start, such as the saved products file, shared
 * preferences or the package manager, so the activity reads them as it is created. The drag tests
 * drive SortableGridView with raw MotionEvents and advance the looper clock to check auto-scroll
 * and clean-up.
 */
package com.dalratix.av.avappnavi.product;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;

import com.dalratix.av.avappnavi.AppItem;
import com.dalratix.av.avappnavi.ColorTheme;
import com.dalratix.av.avappnavi.DepthPageTransformer;
import com.dalratix.av.avappnavi.ProductType;
import com.dalratix.av.avappnavi.R;
import com.dalratix.av.avappnavi.util.BackgroundBitmapLoader;
import com.dalratix.av.avappnavi.views.SortableGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** The rules that the jobs rest on. */
public class RulesTest extends AppTest {

    /**
     * The application context exists before start, so tests use it to seed the storage that the
     * activity later reads.
     */
    private static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void everyProductsColourCycleHasIconsAndComesBackToTheFirstColour() {
        // PRODUCT_NONE is skipped: it needs no name or icons.
        for (ProductType product : ProductType.values()) {
            if (product == ProductType.PRODUCT_NONE) {
                continue;
            }
            assertNotEquals(product.name(), 0, ProductResources.getNameResId(product));
            ColorTheme color = ColorTheme.COLOR00;
            int steps = 0;
            // The loop follows mapColor from COLOR00 and checks an icon at each step; e.g. a cycle
            // 00, 01, 02, 00 checks three icons and leaves steps at 3.
            do {
                assertNotEquals(product + " " + color, 0, ProductResources.getIconResId(product, color));
                color = ProductResources.mapColor(product, color);
                steps++;
            } while (color != ColorTheme.COLOR00 && steps <= ColorTheme.values().length);
            assertEquals(product.name(), ColorTheme.COLOR00, color);
        }
        // A colour outside the BD Player's cycle maps back to COLOR00.
        assertEquals(ColorTheme.COLOR00, ProductResources.mapColor(ProductType.PRODUCT_BDP, ColorTheme.COLOR09));
    }

    @Test
    public void theSavedListKeepsOrderVisibilityAndColourTakesNewProductsAndDropsOldOnes() {
        // The saved list holds Sound Bar with COLOR03, Theater Rack, and AV Receiver with its last
        // argument false, which the asserts below show to mean hidden.
        AppItem soundBar = new AppItem(0, "Sound Bar", "HTC", ProductType.PRODUCT_SOUND_BAR, true);
        soundBar.setColor(ColorTheme.COLOR03);
        AppItem rack = new AppItem(0, "Theater Rack", "HTC", ProductType.PRODUCT_THEATER_RACK, true);
        AppItem receiver = new AppItem(0, "AV Receiver", "AVC", ProductType.PRODUCT_AVR, false);
        ProductStorage.saveProducts(app(), new ArrayList<>(Arrays.asList(soundBar, rack, receiver)));
        start();
        // Sound Bar stays first as saved, Theater Rack is dropped because this locale's built-ins
        // lack it, hidden AV Receiver is left out, and the other built-ins follow in built-in
        // order.
        assertEquals(Arrays.asList("Sound Bar", "BD Player", "Network CD Player", "Stereo Receiver", "CD System",
                "Sound Base", "Mini System", "Clock Radio", "Music System", "Music Light"), labels());
        assertEquals(ColorTheme.COLOR03, item(0).getColor());
        menu(R.id.action_edit);
        // In edit mode the hidden AV Receiver shows again at its saved place right after Sound
        // Bar.
        assertEquals("AV Receiver", item(1).getLabel());
        assertFalse(item(1).isVisible());
    }

    @Test
    public void anUnreadableSavedListIsClearedAndTheBuiltInListShown() throws Exception {
        // A well-formed object stream whose list holds a String instead of products is still
        // rejected, and all eleven built-ins show.
        try (ObjectOutputStream out = new ObjectOutputStream(app().openFileOutput("SaveProducts.dat", Context.MODE_PRIVATE))) {
            out.writeObject(new ArrayList<>(Arrays.asList("not a product")));
        }
        start();
        assertEquals(11, labels().size());
        assertEquals("AV Receiver", labels().get(0));

        // Bytes that are not an object stream make loadProducts return null, and the restart still
        // shows all eleven.
        try (FileOutputStream out = app().openFileOutput("SaveProducts.dat", Context.MODE_PRIVATE)) {
            out.write("garbage".getBytes());
        }
        assertNull(ProductStorage.loadProducts(app()));
        restart();
        assertEquals(11, labels().size());
    }

    @Test
    public void movingAProductWorksBothWaysAndKeepsHiddenOnesAfterTheVisible() {
        start();
        menu(R.id.action_edit);
        // Hides BD Player, so the visible list starts AV Receiver, Network CD Player, Stereo
        // Receiver, CD System.
        tap(1);
        menu(R.id.action_edit);
        // Moving index 3 to 0 takes CD System to the front and shifts the others down by one.
        products().onItemMoved(3, 0);
        assertEquals(Arrays.asList("CD System", "AV Receiver", "Network CD Player", "Stereo Receiver"), labels().subList(0, 4));
        // Moving 0 to 2 takes CD System out of [CD, AV, Network, Stereo] and puts it back in front
        // of Stereo Receiver.
        products().onItemMoved(0, 2);
        assertEquals(Arrays.asList("AV Receiver", "Network CD Player", "CD System", "Stereo Receiver"), labels().subList(0, 4));
        menu(R.id.action_edit);
        // In edit mode all eleven show, with the hidden BD Player after Music Light, and moving it
        // from 10 to 0 makes it first.
        assertEquals("Music Light", item(9).getLabel());
        assertEquals("BD Player", item(10).getLabel());
        products().onItemMoved(10, 0);
        assertEquals("BD Player", item(0).getLabel());
    }

    @Test
    @Config(qualifiers = "+ja")
    public void aJapaneseLocaleShowsTheTheaterRackInsteadOfTheStereoReceiver() {
        start();
        assertTrue(labels().contains("Theater Rack"));
        assertFalse(labels().contains("Stereo Receiver"));
        // With the Japanese locale, Theater Rack takes index 6 and Stereo Receiver is absent.
        assertEquals("Theater Rack", labels().get(6));
    }

    @Test
    public void anInstalledAppIsLaunchedAndAnUnknownCodeOpensNothing() {
        // An activity with a MAIN and LAUNCHER filter is registered for one package, so that
        // package counts as installed and launchable.
        ComponentName launcher = new ComponentName("com.dalratix.av.htcontroller", "com.dalratix.av.htcontroller.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app().getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(app().getPackageManager()).addIntentFilterForActivity(launcher, filter);
        start();
        pager().openApp("HTC");
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());
        // An unknown code and a null code start nothing; the HTC intent was already taken off the
        // queue, so null here means nothing new was started.
        pager().openApp("XYZ");
        pager().openApp(null);
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dragNearTheBottomEdgeScrollsTheGridUntilLifted() {
        start();
        SortableGridView grid = (SortableGridView) grid(0);
        View first = tile(0);
        long down = SystemClock.uptimeMillis();
        // Presses 10 pixels in, at the middle of the first row, and holds for a second so the drag
        // starts.
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, first.getHeight() / 2f, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Three moves within four pixels of the bottom edge, each one pixel higher than the last.
        for (int move = 0; move < 3; move++) {
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, 10, grid.getHeight() - 2 - move, 0));
        }
        int scrollTasks = 0;
        // Walks the main looper's pending message chain through its mMessages and next fields and
        // counts callbacks of the class ScrollDownRunnable; exactly one means the repeated moves
        // did not queue more scroll tasks.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            scrollTasks += m.getCallback() != null && m.getCallback().getClass().getSimpleName().equals("ScrollDownRunnable") ? 1 : 0;
        }
        assertEquals(1, scrollTasks);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After a second the grid has scrolled, either by a whole row or by part of one.
        assertTrue(grid.getFirstVisiblePosition() > 0 || tile(0).getTop() < 0);
        grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, 10, grid.getHeight() - 2, 0));
        // Position is captured right after the lift; two more seconds leave it unchanged, so
        // scrolling stops when the finger goes up.
        int top = grid.getChildAt(0).getTop();
        int firstVisible = grid.getFirstVisiblePosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(firstVisible, grid.getFirstVisiblePosition());
        assertEquals(top, grid.getChildAt(0).getTop());
    }

    @Test
    public void aDragEndsCleanlyWithNoMoveListenerOrNoSnapshotOfTheCell() {
        start();
        SortableGridView grid = (SortableGridView) grid(0);
        int windows = WindowManagerGlobal.getInstance().getViewRootNames().length;
        // With no move listener, a drop has nobody to report the move to, yet the drag must still
        // end.
        grid.setOnMoveListener(null);
        // The second round makes the pressed cell zero-sized after the press but before the long
        // press fires.
        for (boolean shrunk : new boolean[] {false, true}) {
            idle();
            View from = tile(0);
            long down = SystemClock.uptimeMillis();
            float y = from.getTop() + from.getHeight() / 2f;
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from.getLeft() + 10, y, 0));
            if (shrunk) {
                // A cell of no size has no drawing cache to float.
                from.layout(from.getLeft(), from.getTop(), from.getLeft(), from.getTop());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            assertTrue(grid.dragging);
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 1100, MotionEvent.ACTION_MOVE, tile(1).getLeft() + 10, y, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            grid.dispatchTouchEvent(MotionEvent.obtain(down, down + 2200, MotionEvent.ACTION_UP, tile(1).getLeft() + 10, y, 0));
            assertFalse(grid.dragging);
            idle();
            // Each round must leave the window count where it began, so no floating view is left
            // behind.
            assertEquals(windows, WindowManagerGlobal.getInstance().getViewRootNames().length);
        }
    }

    @Test
    public void aLargeWallpaperIsSubsampledToTheFrameAndAnUnreadableOneFallsBack() throws Exception {
        File picked = new File(app().getCacheDir(), "large.png");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            // A blank 1300 by 2048 image stands in for a large picked picture.
            Bitmap.createBitmap(1300, 2048, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bitmap loaded = BackgroundBitmapLoader.loadScaledBitmap(app(), Uri.fromFile(picked));
        // The loaded bitmap is 288 by 512, far smaller than the source.
        assertEquals(288, loaded.getWidth());
        assertEquals(512, loaded.getHeight());

        // The stored wallpaper path points at a file that is never created.
        app().getSharedPreferences("background_path.dat", Context.MODE_PRIVATE).edit()
                .putString("key_background_path", Uri.fromFile(new File(app().getCacheDir(), "gone.png")).toString()).commit();
        start();
        // Start falls back to the built-in wallpaper and logs "Background Exception" at DEBUG
        // under the AVCtrl tag.
        assertEquals(WALLPAPER, background());
        assertTrue(ShadowLog.getLogsForTag("AVCtrl").stream()
                .anyMatch(item -> item.type == Log.DEBUG && item.msg.equals("Background Exception")));
    }

    @Test
    public void thePageTransformerScalesAndFadesByPositionOnlyForItsWidth() {
        View page = new View(app());
        // The page is laid out 400 pixels wide, which the width checks below depend on.
        page.layout(0, 0, 400, 800);
        DepthPageTransformer transformer = new DepthPageTransformer();
        // At position 0.1 the page is expected at scale 0.9 and alpha 0.667.
        transformer.transformPage(page, 0.1f);
        assertEquals(0.9f, page.getScaleX(), 0.001f);
        assertEquals(0.667f, page.getAlpha(), 0.001f);
        transformer.transformPage(page, 0f);
        assertEquals(1f, page.getScaleY(), 0.001f);
        assertEquals(1f, page.getAlpha(), 0.001f);
        // Positions -1 and 1.5 both give alpha 0.
        transformer.transformPage(page, -1f);
        assertEquals(0f, page.getAlpha(), 0.001f);
        transformer.transformPage(page, 1.5f);
        assertEquals(0f, page.getAlpha(), 0.001f);

        // With a page width of 500 and a 400-wide view, position 0 gives alpha 0; setting 400
        // gives alpha 1 again.
        transformer.setPageWidth(500f);
        transformer.transformPage(page, 0f);
        assertEquals(0f, page.getAlpha(), 0.001f);
        transformer.setPageWidth(400f);
        transformer.transformPage(page, 0f);
        assertEquals(1f, page.getAlpha(), 0.001f);
    }
}
