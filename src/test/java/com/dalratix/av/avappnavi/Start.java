package com.dalratix.av.avappnavi;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.GridView;

import com.dalratix.av.avappnavi.activity.MainActivity;
import com.dalratix.av.avappnavi.product.MainPagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app in Robolectric (mvn -B test -Dtest=Start), writes target/start.png of the whole
 * window and prints what the first page lists.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-port-xhdpi")
public class Start {
    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);

        View window = activity.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        MainPagerFragment pager = (MainPagerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container);
        GridView grid = (GridView) pager.pagerAdapter.getItem(0).getView().findViewById(R.id.gridView1);
        System.out.println("Page 0 (" + pager.pagerAdapter.getPageTitle(0) + ") lists:");
        for (int i = 0; i < grid.getCount(); i++) {
            System.out.println("  " + ((AppItem) grid.getItemAtPosition(i)).getLabel());
        }
        System.out.println("Picture: target/start.png");
    }
}
