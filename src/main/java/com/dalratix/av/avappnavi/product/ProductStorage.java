/*
 * Saves a list of products to the app's private file SaveProducts.dat with Java object
 * serialization and reads it back. loadProducts returns the list that saveProducts last wrote, or
 * null on any failure. Calling saveProducts with null deletes the file. Both methods log failures
 * instead of throwing.
 */
package com.dalratix.av.avappnavi.product;

import android.content.Context;

import com.dalratix.av.avappnavi.AppItem;
import com.dalratix.av.avappnavi.util.Logger;

import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;

/**
 * Storage class implementation for products.This use Serialized to save and load product objects.
 */
class ProductStorage {

	public static ArrayList loadProducts(Context context) {
		// Stays null unless readObject succeeds, so a missing, corrupt or unreadable file each
		// yields null.
		ArrayList products = null;
		FileInputStream in = null;
		try {
			in = context.openFileInput("SaveProducts.dat");
			ObjectInputStream oin = new ObjectInputStream(in);
			// Unchecked cast: if the stored object is not an ArrayList, this throws
			// ClassCastException, which the Exception handler below catches.
			products = (ArrayList) oin.readObject();
			oin.close();
			in.close();
		} catch (FileNotFoundException e) {
			Logger.logDebug("load failed -- file not found");
		} catch (IOException e) {
			Logger.logDebug("load failed -- IO error");
		}  catch (java.lang.ClassNotFoundException e) {
			Logger.logDebug("load failed -- Class not found");
		} catch (Exception e) {
			Logger.logDebug("load failed");
		} catch (Error e) {
			Logger.logDebug("load Error");
		} finally {
			// Closes the file on the failed paths too. A second close does nothing.
			closeQuietly(in);
		}
		return products;
	}

	/**
	 * Every element must be an AppItem. Otherwise the cast throws before the file is opened, the
	 * Exception handler only logs it, and nothing is written.
	 */
	public static void saveProducts(Context context, ArrayList products) {
		FileOutputStream out = null;
		try {
			if(products != null) {
				for (int i = 0; i < products.size(); i++) {
					((AppItem) products.get(i)).setSelected(false);
				}
				out = context.openFileOutput("SaveProducts.dat.tmp", Context.MODE_PRIVATE);
				ObjectOutputStream oos = new ObjectOutputStream(out);
				oos.writeObject(products);
				oos.close();
				out.close();
				// Only a finished file replaces the saved one, so a failed write keeps the last list.
				context.getFileStreamPath("SaveProducts.dat.tmp").renameTo(context.getFileStreamPath("SaveProducts.dat"));
			} else {
				// A null list removes the saved file, so the next load returns null.
				context.deleteFile("SaveProducts.dat");
			}
		} catch (FileNotFoundException e) {
			Logger.logDebug("save failed -- File not found");
		} catch (IOException e) {
			Logger.logDebug("save failed -- IO error");
		} catch (Exception e) {
			Logger.logDebug("save failed");
		} catch (Error e) {
			Logger.logDebug("save Error");
		} finally {
			closeQuietly(out);
		}
	}

	/**
	 * Swallows close errors so that the finally blocks never throw and cannot replace the method's
	 * outcome.
	 */
	private static void closeQuietly(Closeable stream) {
		try {
			if (stream != null) {
				stream.close();
			}
		} catch (IOException e) {
		}
	}

}
