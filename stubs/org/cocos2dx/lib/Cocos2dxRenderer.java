/*
 * Stand-in for the cocos2d-x engine's renderer, which draws the game with OpenGL from native code.
 * Only takeScreenshot is here: it draws the activity's view into a Bitmap (null while the view has no size).
 */
package org.cocos2dx.lib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class Cocos2dxRenderer {
	public interface ScreenshotListener {
		void onScreenshotTaken(Bitmap screenshot);
	}

	private final View view;

	public Cocos2dxRenderer(View view) {
		this.view = view;
	}

	public void takeScreenshot(ScreenshotListener listener) {
		Bitmap screenshot = null;
		if (view.getWidth() > 0 && view.getHeight() > 0) {
			screenshot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(screenshot));
		}
		listener.onScreenshotTaken(screenshot);
	}
}
