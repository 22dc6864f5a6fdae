/*
 * Reads the display size in pixels from the context's resource DisplayMetrics and returns it as a
 * two-element array, width first.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;

public class AISCommon {
	private final Context context;

	public AISCommon(Context context) {
		this.context = context;
	}

	/** {width, height} of the display in pixels */
	public int[] getScreenSizeInPixels() {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}
}
