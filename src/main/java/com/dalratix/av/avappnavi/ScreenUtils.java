/*
 * Reports whether the screen size class is anything but small or normal, so large, xlarge and
 * undefined sizes all return true.
 */
package com.dalratix.av.avappnavi;

import android.content.Context;
import android.content.res.Configuration;

public class ScreenUtils {
	
	public static boolean isLargeScreen(Context ctxt) {
	    switch (ctxt.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) {
	    case Configuration.SCREENLAYOUT_SIZE_SMALL:
	    case Configuration.SCREENLAYOUT_SIZE_NORMAL:
			return false;
	    default:
	        return true;
	    }
	}
}
