/*
 * Base class for the Robolectric tests. Before each test it clears the static logs of
 * ShadowAndroidJNI and ShadowPrintManager, launches the launcher activity, and keeps app,
 * controller and activity. Helpers grant permissions up front, answer a pending request through
 * the activity's own onRequestPermissionsResult, and run the main looper while waiting for
 * background work.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.calleria.cocos2dx.jni.ShadowAndroidJNI;

import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Starts the app as Android does: the manifest's launcher activity, created and resumed. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Application app;
	protected ActivityController<? extends Activity> controller;
	protected Activity activity;

	@Before
	public void startApp() throws Exception {
		// The logs are static and outlive a test, so they are cleared before the new activity can
		// log anything.
		ShadowAndroidJNI.calls.clear();
		ShadowPrintManager.jobNames.clear();
		ShadowPrintManager.documents.clear();
		app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// setup() runs create, start, postCreate, resume and visible, so views are attached before
		// the test starts.
		controller = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup();
		activity = controller.get();
	}

	/** What the game's side has heard, in order. */
	protected static List<String> calls() {
		return ShadowAndroidJNI.calls;
	}

	protected void grant(String permission) {
		shadowOf(app).grantPermissions(permission);
	}

	/** Answers the activity's last permission request as the user would. */
	protected void answerPermission(boolean granted) {
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		// Only one grant result is built, which is enough for PermissionUtils, since it reads only
		// grantResults[0].
		activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
				new int[] { granted ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED });
	}

	/** Runs the main looper until the condition holds, for work done on other threads. */
	protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Runs at most 1000 rounds of about 10 ms each, so a condition that never holds fails
		// after roughly ten seconds.
		for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}
}
