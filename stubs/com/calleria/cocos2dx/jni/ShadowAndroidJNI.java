/*
 * Stand-in for the game's native side (cocos2d-x, C++), which has no library here: a Robolectric shadow of
 * AndroidJNI, named in robolectric.properties, that records each native call the Java code makes, in order.
 */
package com.calleria.cocos2dx.jni;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AndroidJNI.class)
public class ShadowAndroidJNI {
	/** "method(argument)" for each call */
	public static final List<String> calls = new ArrayList<String>();

	@Implementation
	protected static void CamaraCancelCallback() {
		calls.add("CamaraCancelCallback()");
	}

	@Implementation
	protected static void getImageCallback(String location) {
		calls.add("getImageCallback(" + location + ")");
	}

	@Implementation
	protected static void saveShareCallback() {
		calls.add("saveShareCallback()");
	}

	@Implementation
	protected static void InAppPurchased(String purchasedId) {
		calls.add("InAppPurchased(" + purchasedId + ")");
	}

	@Implementation
	protected static void downloadVideoSuccess(String videoPath) {
		calls.add("downloadVideoSuccess(" + videoPath + ")");
	}
}
