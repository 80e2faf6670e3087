/*
 * Starts the app, saves a picture of the whole window and prints the first page's product labels,
 * all for a look by eye; it asserts nothing. It uses xhdpi instead of the base class's mdpi, so
 * the picture has two pixels per dp.
 */
package com.dalratix.av.avappnavi.product;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric (mvn -B test -Dtest=Start), writes target/start.png of the whole
 * window and prints what the first page lists.
 */
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class Start extends AppTest {
    @Test
    public void startAndShow() throws Exception {
        start();
        // Four seconds of looper time let delayed work on the main thread run before the picture
        // is drawn.
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        View window = activity.getWindow().getDecorView();
        // The decor view's size is the whole window in pixels at xhdpi.
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        // The path is relative to the working directory, and the target folder must already exist.
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        System.out.println("Page 0 (" + pager().pagerAdapter.getPageTitle(0) + ") lists:");
        for (String label : labels()) {
            System.out.println("  " + label);
        }
        System.out.println("Picture: target/start.png");
    }
}
