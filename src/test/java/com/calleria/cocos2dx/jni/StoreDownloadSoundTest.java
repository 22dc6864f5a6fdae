/*
 * Robolectric tests for AndroidJNI's store check, store redirect, rating, recording and download
 * entry points. A local HttpServer on a free port acts as web store and video host and answers 200
 * or 404 depending on whether the request URI contains ok. stopServer clears the proxy properties
 * and stops the server after every test. Private methods are reached by reflection, and downloads
 * are awaited with waitFor.
 */
package com.calleria.cocos2dx.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.MediaRecorder;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.List;

import org.cocos2dx.lib.AISGeneral;
import org.cocos2dx.lib.AppTest;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.After;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

/** Store checks and pages, rating, sound recording and video downloads; every HTTP request goes to a server on 127.0.0.1. */
public class StoreDownloadSoundTest extends AppTest {
	static final byte[] VIDEO = "video bytes".getBytes();
	HttpServer server;

	/** Answers 200 with VIDEO for paths and queries that contain "ok", 404 for the rest; returns its address. */
	String startServer() throws Exception {
		// Port 0 lets the system pick a free port, and a backlog of 0 means the system default.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// The whole request URI is matched; through the proxy it is the absolute URL, so ok
			// anywhere in it counts.
			boolean ok = exchange.getRequestURI().toString().contains("ok");
			// A length of -1 sends no body for the 404, and for the 200 the exact length is
			// declared before writing.
			exchange.sendResponseHeaders(ok ? 200 : 404, ok ? VIDEO.length : -1);
			if (ok)
				exchange.getResponseBody().write(VIDEO);
			exchange.close();
		});
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	@After
	public void stopServer() {
		// The proxy properties are JVM-wide, so if they stayed set, later tests would send HTTP to
		// a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		if (server != null)
			server.stop(0);
	}

	/**
	 * Finds a private static method of AndroidJNI that takes one String, calls it with no receiver
	 * and returns its result.
	 */
	static Object callPrivate(String name, String argument) throws Exception {
		Method method = AndroidJNI.class.getDeclaredMethod(name, String.class);
		method.setAccessible(true);
		return method.invoke(null, argument);
	}

	@Test
	public void storeCheckAnswersPerPackage() throws Exception {
		startServer();
		// Sending all HTTP through the local server as a proxy lets store URLs with real host
		// names reach it.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
		Cocos2dxActivity.myStore = "3";
		// Packages are split at the colon and answered in order: ok.game gets 200 and gives 1, and
		// missing.game gets 404 and gives 0.
		assertEquals("1:0", callPrivate("availableOnGooglePlay", "ok.game:missing.game"));
	}

	@Test
	public void redirectOpensStorePage() throws Exception {
		callPrivate("RedirectToStore", "com.example.game");
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.example.game", intent.getDataString());
	}

	@Test
	public void rateOpensTheStoreOfThisBuildOnly() {
		// Uses the myStore read from resources ("2" in StartTest), which gives the Google Play
		// link.
		AndroidJNI.rateThisApp();
		assertEquals("https://play.google.com/store/apps/details?id=" + app.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		// Each test's onCreate sets the static field again from resources, so this change does not
		// carry into other tests.
		Cocos2dxActivity.myStore = "3";
		AndroidJNI.rateThisApp();
		assertEquals("http://www.amazon.com/gp/mas/dl/android?p=" + app.getPackageName(),
				shadowOf(activity).getNextStartedActivity().getDataString());
		Cocos2dxActivity.myStore = "1";
		AndroidJNI.rateThisApp();
		// With myStore "1", no activity is started at all.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void downloadShowsProgressAndSavesVideo() throws Exception {
		// The file name is appended to LiveURL, so the request path contains ok and gets the
		// video.
		AndroidJNI.LiveURL = startServer() + "ok/";
		AndroidJNI.downloadVideoFromURL("clip.mp4");
		// Nothing is granted here, so the download first asks for storage permission, and
		// answerPermission(true) lets it go on.
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		answerPermission(true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		waitFor(() -> calls().contains("downloadVideoSuccess(clip.mp4)"));
		// The progress dialog is closed by the time success is reported.
		assertFalse(dialog.isShowing());
		assertArrayEquals(VIDEO, Files.readAllBytes(new File(activity.getFilesDir(), "clip.mp4").toPath()));
	}

	@Test
	public void downloadUsesLocalUrlWhenAisStoreIsInstalled() throws Exception {
		String address = startServer();
		AndroidJNI.LiveURL = address + "missing/";
		AndroidJNI.LocalURL = address + "ok/";
		PackageInfo store = new PackageInfo();
		store.packageName = AISGeneral.AIS_STORE_PACKAGE;
		// LiveURL would give 404, so a success shows that LocalURL was used once this package is
		// installed.
		shadowOf(app.getPackageManager()).installPackage(store);
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.downloadVideoFromURL("clip.mp4");
		waitFor(() -> calls().contains("downloadVideoSuccess(clip.mp4)"));
	}

	@Test
	public void downloadHttpErrorClosesDialogWithoutSuccess() throws Exception {
		AndroidJNI.LiveURL = startServer() + "missing/";
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.downloadVideoFromURL("clip.mp4");
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A 404 still closes the dialog, with no callback and no file left behind.
		waitFor(() -> !dialog.isShowing());
		assertEquals(List.of(), calls());
		assertFalse(new File(activity.getFilesDir(), "clip.mp4").exists());
	}

	@Test
	public void recordingWritesToFilesDirUntilStopped() {
		grant(Manifest.permission.RECORD_AUDIO);
		AndroidJNI.StartRecording("voice.3gp");
		MediaRecorder recorder = AndroidJNI.mRecorder;
		// The recorder writes under the files dir, using the given name.
		assertEquals(new File(activity.getFilesDir(), "voice.3gp").getAbsolutePath(), shadowOf(recorder).getOutputPath());
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadowOf(recorder).getState());
		AndroidJNI.StopRecording();
		assertNull(AndroidJNI.mRecorder);
		// StopRecording releases the recorder and sets the static field back to null.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadowOf(recorder).getState());
	}

	/** A microphone that another app holds: prepare() fails as it does on a device. */
	@Implements(MediaRecorder.class)
	public static class ShadowBusyMediaRecorder {
		@Implementation
		protected void prepare() throws IOException {
			throw new IOException("microphone busy");
		}
	}

	@Test
	@Config(shadows = ShadowBusyMediaRecorder.class)
	public void recordingWithBusyMicrophoneStartsNothing() {
		grant(Manifest.permission.RECORD_AUDIO);
		AndroidJNI.StartRecording("voice.3gp");
		// A failed prepare leaves mRecorder null.
		assertNull(AndroidJNI.mRecorder);
	}

	@Test
	public void recordingShowsRationaleAndDeniedStartsNothing() {
		// Makes shouldShowRequestPermissionRationale return true, so PermissionUtils shows its
		// dialog before asking.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
		AndroidJNI.StartRecording("voice.3gp");
		ShadowAlertDialog rationale = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(app.getString(org.cocos2dx.lib.R.string.microphone_rationale), rationale.getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(Dialog.BUTTON_POSITIVE).performClick();
		// The OK button's listener runs through a posted message, so the looper is idled before
		// the request is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
		// The denial reaches PermissionUtils through Cocos2dxActivity's forwarding, and no
		// recorder is created.
		answerPermission(false);
		assertNull(AndroidJNI.mRecorder);
	}
}
