package com.dalratix.av.avappnavi.util;

/**
 * ログ取得をするクラス
 */
public class Logger {

	/**
	 * All three methods have empty bodies, so every logging call does nothing.
	 */
	public static void logWithTag(String tag, String msg) {
	}
	
	public static void log(String msg) {
	}
	
	public static void logDebug(String msg) {
	}
}
