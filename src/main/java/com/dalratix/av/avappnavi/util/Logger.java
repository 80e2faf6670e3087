package com.dalratix.av.avappnavi.util;

import android.util.Log;

/**
 * ログ取得をするクラス
 */
public class Logger {

	private static final String TAG = "AVCtrl";

	/**
	 * Writes to Android's log: logWithTag and logDebug at debug level, log at info level.
	 */
	public static void logWithTag(String tag, String msg) {
		Log.d(tag, msg);
	}
	
	public static void log(String msg) {
		Log.i(TAG, msg);
	}
	
	public static void logDebug(String msg) {
		Log.d(TAG, msg);
	}
}
