/*
 * Robolectric tests that drive AndroidJNI's image jobs from the launched activity. They check
 * files on disk, dialogs, started intents and the callbacks logged in calls(). Each test writes
 * IMAGE as pic.png where it needs one, grants or answers WRITE_EXTERNAL_STORAGE, and calls an
 * AndroidJNI entry point. It then plays the user's part by clicking dialog items or feeding
 * results back to the activity.
 */
package com.calleria.cocos2dx.jni;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AppTest;
import org.cocos2dx.lib.ShadowPrintManager;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Printing, deleting files, saving, sharing and picking pictures, and screenshots. */
public class ImageJobsTest extends AppTest {
	/**
	 * These are not real PNG data, so only jobs that copy bytes use them; the print test writes a
	 * real bitmap instead.
	 */
	static final byte[] IMAGE = "image bytes".getBytes();

	File imageInFilesDir() throws Exception {
		File file = new File(activity.getFilesDir(), "pic.png");
		Files.write(file.toPath(), IMAGE);
		return file;
	}

	File galleryFolder() {
		return new File(Environment.getExternalStorageDirectory(), "Game");
	}

	void assertSavedToGallery() throws Exception {
		File[] saved = galleryFolder().listFiles();
		// Exactly one file is expected, so a second save within the same test would fail here.
		assertEquals(1, saved.length);
		// The name is Game_ followed by digits and .png, for example Game_42.png.
		assertTrue(saved[0].getName().matches("Game_\\d+\\.png"));
		assertArrayEquals(IMAGE, Files.readAllBytes(saved[0].toPath()));
		// The saved file must also have been handed to the media scanner, and no other path.
		assertEquals(Set.of(saved[0].getPath()), ShadowMediaScannerConnection.getSavedPaths());
		assertEquals(List.of("saveShareCallback()"), calls());
	}

	@Test
	public void printHandsLoadedImageToPrintService() throws Exception {
		// A real 8x8 PNG is written because the print path loads the file as an image. The job
		// only ends up in ShadowPrintManager's lists.
		assertTrue(AndroidJNI.isPrinterSupports());
		try (FileOutputStream out = new FileOutputStream(new File(activity.getFilesDir(), "pic.png"))) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		AndroidJNI.printImage("pic.png");
		// waitFor is needed because the job may be handed over later, from a posted task or
		// another thread.
		waitFor(() -> !ShadowPrintManager.jobNames.isEmpty());
		assertEquals(List.of("Print Image"), ShadowPrintManager.jobNames);
		assertEquals(1, ShadowPrintManager.documents.size());
	}

	@Test
	public void deleteFileAndClearCacheEmptyFilesDir() throws Exception {
		File picture = imageInFilesDir();
		File inFolder = new File(activity.getFilesDir(), "sub/b.png");
		inFolder.getParentFile().mkdirs();
		inFolder.createNewFile();
		// deleteFile takes a name relative to the files dir and leaves other files alone.
		AndroidJNI.deleteFile("pic.png");
		assertFalse(picture.exists());
		assertTrue(inFolder.exists());
		AndroidJNI.ClearCache();
		// Zero entries means ClearCache removed the sub folder as well, not just b.png.
		assertEquals(0, activity.getFilesDir().list().length);
	}

	@Test
	public void saveToGalleryCopiesAndScans() throws Exception {
		imageInFilesDir();
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.SaveImageToGallery("pic.png");
		assertSavedToGallery();
	}

	@Test
	public void saveToGalleryDeniedOnlyCallsBack() throws Exception {
		imageInFilesDir();
		// Nothing is granted here, so the request stays open until answerPermission(false) answers
		// it.
		AndroidJNI.SaveImageToGallery("pic.png");
		answerPermission(false);
		// A denial creates no gallery folder, yet the game still gets saveShareCallback.
		assertFalse(galleryFolder().exists());
		assertEquals(List.of("saveShareCallback()"), calls());
	}

	@Test
	public void shareCopiesImageAndCallsBackWhenChooserCloses() throws Exception {
		imageInFilesDir();
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.SaveImageAndroidJNI("pic.png");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 comes from the share string and item 1 from savetogallery.
		assertArrayEquals(new CharSequence[] { "Share", "Save to Gallery" }, shadowOf(dialog).getItems());
		shadowOf(dialog).clickOnItem(0);
		assertArrayEquals(IMAGE, Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "Image.png").toPath()));
		IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
		// The started intent is a chooser; the ACTION_SEND intent inside it sits in EXTRA_INTENT.
		assertEquals(Intent.ACTION_SEND, ((Intent) chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		// No callback comes until the chooser's result returns through onActivityResult.
		assertEquals(List.of(), calls());
		shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, null);
		assertEquals(List.of("saveShareCallback()"), calls());
	}

	@Test
	public void shareDialogSavesOrCallsBackOnCancel() throws Exception {
		imageInFilesDir();
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.SaveImageAndroidJNI("pic.png");
		ShadowAlertDialog.getLatestAlertDialog().cancel();
		// Dialog.cancel posts its cancel message, so the main looper is idled before checking.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("saveShareCallback()"), calls());
		// Cleared so that assertSavedToGallery sees only the second run's callback.
		calls().clear();
		AndroidJNI.SaveImageAndroidJNI("pic.png");
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertSavedToGallery();
	}

	@Test
	public void cameraPictureReachesGame() {
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.getImage("camera");
		IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The result data is null, and the camera path still reports its path, here Image.jpg on
		// external storage.
		shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(List.of("getImageCallback(" + new File(Environment.getExternalStorageDirectory(), "Image.jpg") + ")"), calls());
	}

	@Test
	public void galleryPictureIsCopiedAndCancelCallsBack() throws Exception {
		File picked = imageInFilesDir();
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.getImage("gallery");
		IntentForResult gallery = shadowOf(activity).getNextStartedActivityForResult();
		// Camera and gallery share onActivityResult, and only the request code tells them apart.
		assertEquals(AndroidJNI.PICK_PICTURE, gallery.requestCode);
		shadowOf(activity).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		File copy = new File(activity.getFilesDir(), "Image.jpg");
		assertArrayEquals(IMAGE, Files.readAllBytes(copy.toPath()));
		AndroidJNI.getImage("gallery");
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		// The first callback carries the path of the copy in the files dir, not the picked file's
		// own path.
		assertEquals(List.of("getImageCallback(" + copy + ")", "CamaraCancelCallback()"), calls());
	}

	@Test
	public void screenshotIsSavedAndOffered() {
		grant(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		AndroidJNI.takeScreenshot();
		assertTrue(new File(activity.getFilesDir(), "temp.png").length() > 0);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}

	@Test
	public void screenshotBeforeTheGameIsDrawnShowsToast() {
		// Creating a second activity replaces the static renderer with one whose view was never
		// laid out. takeScreenshot then gets null, and a toast is shown.
		Robolectric.buildActivity(AISActivity.class).create();
		AndroidJNI.takeScreenshot();
		assertEquals("Screenshot not taken", ShadowToast.getTextOfLatestToast());
	}
}
