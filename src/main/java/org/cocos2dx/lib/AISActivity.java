/*
 * Launcher activity built on Cocos2dxActivity that adds a FrameLayout for the ad banner and keeps
 * static flags for the engine's callbacks to read and clear. hideAd uses instance and adLayout, so
 * it needs onCreate to have run. onPause turns the layout black and sets the cover flag.
 */
package org.cocos2dx.lib;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class AISActivity extends Cocos2dxActivity {
	public static AISActivity instance;
	/** holds the ad banner; while the game is paused its background covers the game */
	public static FrameLayout adLayout;
	static boolean coverShown, isNeedToShowDialog, isAppFinished;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		adLayout = new FrameLayout(this);
		// Added after super.onCreate has built mFrameLayout, so it is the last child and is drawn
		// on top.
		mFrameLayout.addView(adLayout);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// the game's surface is blank when it comes back: cover it until the engine draws again
		adLayout.setBackgroundColor(Color.BLACK);
		setCoverShown(true);
	}

	public static boolean isCoverShown() {
		return coverShown;
	}

	public static void setCoverShown(boolean value) {
		coverShown = value;
	}

	public static void setIsNeedToShowDialog(boolean value) {
		isNeedToShowDialog = value;
	}

	public static void setIsAppFinished(boolean value) {
		isAppFinished = value;
	}

	public static void hideAd() {
		// Posted to the UI thread, because views may only be changed there.
		instance.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				adLayout.setVisibility(View.GONE);
			}
		});
	}
}
