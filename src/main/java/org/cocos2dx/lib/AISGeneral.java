/*
 * Static helpers that probe a URL over HTTP, check whether the package AIS_STORE_PACKAGE is
 * installed, and read the app's label.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.PackageManager;

import java.net.HttpURLConnection;
import java.net.URL;

public class AISGeneral {
	public static final String AIS_STORE_PACKAGE = "com.ais.store";

	/** true when the page answers 200 */
	public static boolean isWebPageAvailable(String url) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Only 200 counts, so a 204 also gives false. Any failure, such as a malformed URL or
			// no connection, is caught and gives false.
			return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
		} catch (Exception e) {
			return false;
		} finally {
			if (connection != null)
				connection.disconnect();
		}
	}

	public static boolean isAisStoreInstalled(Context context) {
		try {
			// getPackageInfo throws NameNotFoundException for a package that is absent, and that
			// path gives false.
			context.getPackageManager().getPackageInfo(AIS_STORE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static String getAppName(Context context) {
		return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
	}
}
