/*
 * Reads the microphone and storage rationale texts from the string resources of the given context,
 * so they follow the device language. getInstance builds a new object on every call.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class AISMultiLanguage {
	private final Context context;

	private AISMultiLanguage(Context context) {
		this.context = context;
	}

	public static AISMultiLanguage getInstance(Context context) {
		return new AISMultiLanguage(context);
	}

	public String getMicrophoneRationaleMessage() {
		return context.getString(R.string.microphone_rationale);
	}

	public String getStorageRationaleMessage() {
		return context.getString(R.string.storage_rationale);
	}
}
