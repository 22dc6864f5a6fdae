/*
 * Base game activity. onCreate publishes the activity and its localized strings in static fields,
 * starts the image loader, and sets a FrameLayout as content with the renderer. The static methods
 * report purchases to the game through AndroidJNI. Permission answers go on to PermissionUtils,
 * and camera, gallery and share results become AndroidJNI callbacks.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.aispermission.PermissionUtils;
import com.calleria.cocos2dx.jni.AndroidJNI;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

public class Cocos2dxActivity extends Activity {
	public static Cocos2dxActivity me;
	public static String myStore;
	public static Cocos2dxRenderer renderer;
	public static String share, savetogallery, chooseoption, imagesavedsuccessfully;

	protected FrameLayout mFrameLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		me = this;
		myStore = getString(R.string.my_store);
		share = getString(R.string.share);
		savetogallery = getString(R.string.savetogallery);
		chooseoption = getString(R.string.chooseoption);
		imagesavedsuccessfully = getString(R.string.imagesavedsuccessfully);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		mFrameLayout = new FrameLayout(this);
		setContentView(mFrameLayout);
		renderer = new Cocos2dxRenderer(mFrameLayout);
	}

	public static void purchaseProduct(String id, boolean consumable) {
		// On failure the game gets a message instead of a response; for example, id game.ads gives
		// "Purchase failed: game.ads".
		if (StoreBilling.purchase(id, consumable))
			AndroidJNI.purchaseResponse(id, consumable);
		else
			AndroidJNI.purchaseMessage("Purchase failed: " + id);
	}

	public static void restorePurchase() {
		// Every owned product is reported as non-consumable, with one purchaseResponse call each.
		for (String id : StoreBilling.ownedProducts())
			AndroidJNI.purchaseResponse(id, false);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Without this forwarding, the listeners waiting in PermissionUtils would never be called.
		PermissionUtils.onRequestPermissionsResult(requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == AndroidJNI.SHARE_IMAGE_REQUEST) {
			AndroidJNI.saveShareCallback();
		} else if (requestCode == AndroidJNI.TAKE_PICTURE || requestCode == AndroidJNI.PICK_PICTURE) {
			// Any result other than OK, including the user's cancel, goes to CamaraCancelCallback,
			// for the camera and the gallery alike.
			if (resultCode != RESULT_OK) {
				AndroidJNI.CamaraCancelCallback();
			} else if (requestCode == AndroidJNI.TAKE_PICTURE) {
				// A camera result reports AndroidJNI.imageFilePath and does not read data.
				AndroidJNI.getImageCallback(AndroidJNI.imageFilePath);
			} else {
				// A gallery pick is copied from its content URI to Image.jpg in the files dir,
				// replacing the last pick, so the game gets a plain file path.
				File picked = new File(getFilesDir(), "Image.jpg");
				try (InputStream in = getContentResolver().openInputStream(data.getData())) {
					Files.copy(in, picked.toPath(), StandardCopyOption.REPLACE_EXISTING);
					AndroidJNI.getImageCallback(picked.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
					AndroidJNI.CamaraCancelCallback();
				}
			}
		}
	}
}
