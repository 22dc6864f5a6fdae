/*
 * Asks Android for the microphone or storage permission and hands the answer to a listener. If the
 * permission is already held, requestPermission answers at once. Otherwise it parks the listener
 * in a static map under the request code, may show a rationale dialog first, and then asks
 * Android. The activity must forward its answer to onRequestPermissionsResult, which takes the
 * listener out of the map.
 */
package com.aispermission;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.util.SparseArray;

public class PermissionUtils {
	public static final int MICROPHONE = 5;
	public static final int STORAGE = 9;

	public interface OnRequestedPermissionListener {
		void onPermissionResult(int responsePermission, boolean isPermissionGranted);
	}

	/**
	 * Keyed by request code, so a second request with the same code before the answer replaces the
	 * waiting listener.
	 */
	private static final SparseArray<OnRequestedPermissionListener> waiting = new SparseArray<OnRequestedPermissionListener>();

	private static String permissionFor(int code) {
		// Every code other than MICROPHONE maps to WRITE_EXTERNAL_STORAGE, for example STORAGE or
		// an unknown 7.
		return code == MICROPHONE ? Manifest.permission.RECORD_AUDIO : Manifest.permission.WRITE_EXTERNAL_STORAGE;
	}

	public static void requestPermission(final Activity activity, final int code, String rationale, OnRequestedPermissionListener listener) {
		final String permission = permissionFor(code);
		if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
			listener.onPermissionResult(code, true);
			return;
		}
		// Stored before the dialog, so the answer finds the listener even when it comes after the
		// rationale.
		waiting.put(code, listener);
		if (activity.shouldShowRequestPermissionRationale(permission)) {
			new AlertDialog.Builder(activity).setMessage(rationale).setCancelable(false)
					.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							activity.requestPermissions(new String[] { permission }, code);
						}
					}).show();
		} else
			activity.requestPermissions(new String[] { permission }, code);
	}

	/** Hands Android's answer on to the listener that waits for it; called from the activity's onRequestPermissionsResult. */
	public static void onRequestPermissionsResult(int code, int[] grantResults) {
		OnRequestedPermissionListener listener = waiting.get(code);
		// A code with no waiting listener is ignored, and so is a second answer for the same code.
		if (listener == null)
			return;
		waiting.remove(code);
		// Android sends an empty grantResults when the request is interrupted, and that counts as
		// denied.
		listener.onPermissionResult(code, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
	}
}
