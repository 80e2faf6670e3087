/*
 * Decodes an image from a content Uri for use as a background, reading the Uri through two
 * separately opened streams. The first pass reads only the dimensions. From them a whole-number
 * subsample factor is chosen so the image roughly matches a frame 80% of the default display's
 * size. The second pass decodes at that factor and center-crops whatever exceeds the frame. An
 * image smaller than the frame in both directions is decoded whole, without cropping.
 */
package com.dalratix.av.avappnavi.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.view.Display;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * バックグランドとして使用される画像をロードする。
 */
public class BackgroundBitmapLoader {
	
	/**
	 * Holds the result between the decode and crop steps; being static, it is shared across calls
	 * and keeps the last bitmap returned.
	 */
	private static Bitmap returnBitmap = null;

	/**
	 * Decodes the image at uri, subsampled to roughly fit a frame 80% of the default display's
	 * size and cropped to it. Throws IOException if a stream cannot be opened.
	 */
	public static Bitmap loadScaledBitmap(final Context context, final Uri uri) throws IOException {
		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final Display disp = wm.getDefaultDisplay();
		final int frame_size_width = (int)(disp.getWidth()*0.8);
		final int frame_size_height = (int)(disp.getHeight()*0.8);

		InputStream is = null;
        returnBitmap = null;
        final BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;

        is = context.getContentResolver().openInputStream(uri);
        // With inJustDecodeBounds set this returns null and only fills opt.outWidth and
        // opt.outHeight; that stream is then spent, so the real decode opens a new one.
        returnBitmap = BitmapFactory.decodeStream(is, null, opt);
        is.close();
        // Integer division floors each ratio. Example: a 1080x1920 display gives an 864x1536
        // frame, and a 4000x3000 image gives max(4, 1) = 4. Zero means the image is smaller than
        // the frame both ways.
        int scale = Math.max(opt.outWidth / frame_size_width, opt.outHeight / frame_size_height);
        Logger.log("Background scale="+scale);
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = scale;

        if (scale != 0) {
            int crop_left = 0;
            int crop_top = 0;
            int crop_right = opt.outWidth/ scale;
            int crop_bottom = opt.outHeight/ scale;

            // Continuing the example, 4000/4 = 1000 exceeds 864, so 68 pixels are trimmed from
            // each side (68..932); the height 750 is below 1536 and stays 0..750.
            if (frame_size_width < opt.outWidth / scale) {
                crop_left = (opt.outWidth / scale - frame_size_width)/2;
                crop_right = crop_left + frame_size_width;
            }
            if (frame_size_height < opt.outHeight / scale) {
                crop_top = (opt.outHeight / scale - frame_size_height)/2;
                crop_bottom = crop_top + frame_size_height;
            }
            Rect rect = new Rect(crop_left, crop_top, crop_right, crop_bottom);
            Logger.logWithTag("AVCtrl", "Background crop_left=" + crop_left + "  crop_top=" + crop_top
                    + "  crop_right=" + crop_right + "  crop_bottom=" + crop_bottom);

            is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                returnBitmap = BitmapFactory.decodeStream(is, null, opt);
                // Crops the subsampled image to the rect.
                if (returnBitmap != null) {
                    returnBitmap = Bitmap.createBitmap(returnBitmap, rect.left, rect.top, rect.width(), rect.height());
                }
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        } else {
            is = null;
            try {
                is = context.getContentResolver().openInputStream(uri);
                returnBitmap = BitmapFactory.decodeStream(is, null, opt);
            } finally {
                if (is != null) {
                    is.close();
                }
            }
        }
		return returnBitmap;	
	}
}
