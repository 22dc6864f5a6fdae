/*
 * Bridges the native game code and Android: static methods called from native code switch to the
 * activity's UI thread with runOnUiThread, request runtime permissions where needed, and report
 * back through the native methods declared at the top. Working files live in the activity's
 * internal files directory and are copied to external storage when the user saves or shares them,
 * while camera and gallery picks are started with request codes that let the activity tell the
 * results apart. Static fields carry state between calls: mRecorder links StartRecording to
 * StopRecording, filename is shared with the download task, and imageFilePath holds the camera
 * target. Cocos2dxActivity.me must be set before any of these methods run, since nearly every one
 * dereferences it.
 */
package com.calleria.cocos2dx.jni;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.print.PrintHelper;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.aispermission.PermissionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.cocos2dx.lib.AISActivity;
import org.cocos2dx.lib.AISCommon;
import org.cocos2dx.lib.AISGeneral;
import org.cocos2dx.lib.AISMultiLanguage;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxRenderer;
import org.cocos2dx.lib.R;

public class AndroidJNI {
	/**
	 * Native entry points implemented outside Java; a JNI call runs on whichever thread invokes
	 * it, so callers below decide the thread.
	 */
	public static native void CamaraCallback();

	public static native void CamaraCancelCallback();

	public static native void ImageCaptured();

	public static native void getImageCallback(String location);
	public static native void saveShareCallback();

	public static native void ScaleMyView(String newFormat);
	
	/**
	 * Receives the purchase id, either raw from purchaseMessage or with the YES/NO prefix that
	 * purchaseResponse adds.
	 */
	private static native void InAppPurchased(String PurchasedID);

	
	public static native void changeViewLevel();
	public static native void changeView();


	public static native void AdColonyVideoShown();

	public static native void isAdColonyAdAvailable();

	
	/**
	 * Called only from DownloadFileFromURL.onPostExecute, with the name the download was saved
	 * under.
	 */
	public static native void downloadVideoSuccess(String videoPath);

	
	/* For Saving the Sound State */
	public static native void setSoundOnOff(String state);
	public static native String getSoundOnOff();

	
	/**
	 * Runs one availability check per colon-separated package name, in order, and returns a
	 * colon-separated string of 1/0 flags at the same positions. For "a:b:c" where only b's page
	 * is available, the result is "0:1:0". The base URL depends on Cocos2dxActivity.myStore.
	 */
	private static String availableOnGooglePlay(String packageName) throws IOException {
	    String url;
	    if (Cocos2dxActivity.myStore.equals("3"))
		 	url = "http://www.amazon.com/gp/mas/dl/android?p=";
	    else
		 	url = "https://play.google.com/store/apps/details?id=";
	    String[] appList = packageName.split(":");
	    String result = "";
	    for (int index=0; index<appList.length;index++) {
			
	    	Log.e("Google call", url+appList[index]);
	    	boolean status = AISGeneral.isWebPageAvailable(url + appList[index]);
	    	// A separator goes before every entry except the first, so the result never starts or
	    	// ends with a colon.
	    	if (index != 0)
	    		result += ":";
	    	if (status)
	   			result += "1";
	    	else
	   			result += "0";
	   }
	   Log.e("Google call", result);
	   return result;
		
    }
	
	/**
	 * Opens the store page for one package through an ACTION_VIEW intent started from the
	 * activity. The URL is fixed here rather than chosen by myStore.
	 */
	private static void RedirectToStore(String packageName) throws IOException {
		Log.e("Google redirect", "google");
	    Intent intent = new Intent(Intent.ACTION_VIEW);
	    intent.setData(Uri.parse("http://play.google.com/store/apps/details?id=" + packageName));
	    Cocos2dxActivity.me.startActivity(intent);
	}
	
	/**
	 * Loads the named file from the internal files directory and hands the bitmap to PrintHelper,
	 * which fits it to the page. A failed load is only logged, and the native side gets no
	 * callback either way.
	 */
	public static void printImage(final String fileName) {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				ImageLoader.getInstance().loadImage("file://" + new File(Cocos2dxActivity.me.getFilesDir(), fileName).getAbsolutePath(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}
					
					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						Log.e("Print", "onLoadingFailed");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						PrintHelper photoPrinter = new PrintHelper(Cocos2dxActivity.me);
						photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
						photoPrinter.printBitmap("Print Image", loadedImage);
					}
					
					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
			}
		});
	}
	
	/**
	 * Delegates to the activity on the UI thread. The outcome reaches native code later, through
	 * purchaseResponse or purchaseMessage.
	 */
	public static void restorePurchase() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.e("Restore", "Restore purchase");
				Cocos2dxActivity.restorePurchase();
			}
		});
		
	}
	/**
	 * Removes the cover background from adLayout, but only while the cover is marked as shown.
	 * Both checks run on the calling thread, and the change runs later on AISActivity's UI thread.
	 * An exception while posting is logged and otherwise ignored.
	 */
	public static void cocosResumeCallback () {
		Log.e("cocosResumeCallback", "cocosResumeCallback");
		if(AISActivity.adLayout != null ) {
			if(AISActivity.isCoverShown()) {
				Log.e("cocosResumeCallback", "cocosResumeCallback  not null ");
				try {
					AISActivity.instance.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
						
								AISActivity.adLayout.setBackground(null);
								AISActivity.setCoverShown(false);
							
						}
					});
				} catch (Exception ex) {
					ex.printStackTrace();
					Log.e("cocosResumeCallback", "cocosResumeCallback  Exception " + ex.toString());
				}
			}	
		}	
	}
	
	
	/**
	 * Unlike cocosResumeCallback, clears the cover whether or not it is shown, and also resets the
	 * dialog and app-finished flags. Only a non-null adLayout is needed.
	 */
	public static void taskbarRemoveCallback () {
			Log.e("taskbarRemoveCallback", "taskbarRemoveCallback");
				if(AISActivity.adLayout != null ) {
					try {
						Log.e("taskbarRemoveCallback", "taskbarRemoveCallback 1");
						
						AISActivity.instance.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								Log.e("taskbarRemoveCallback", "taskbarRemoveCallback 2");
									AISActivity.adLayout.setBackground(null);
									AISActivity.setCoverShown(false);
									AISActivity.setIsNeedToShowDialog(false);
									AISActivity.setIsAppFinished(false);
							}
						});
					} catch (Exception ex) {
						ex.printStackTrace();
						Log.e("taskbarRemoveCallback", "taskbarRemoveCallback  Exception " + ex.toString());
					}	
				}	
					
	}
    
	/**
	 * Non-null only while a recording is prepared and started. StopRecording uses null to mean
	 * nothing is recording.
	 */
	protected static MediaRecorder mRecorder;
	/**
	 * Holds the most recent download's file name. doInBackground writes it and onPostExecute reads
	 * it, so a second download started meanwhile would replace it.
	 */
	static String filename = null;
	
	/**
	 * The parameter shadows the static filename field. Output goes to the internal files directory
	 * as 3GP with AMR-NB audio. MediaRecorder needs this order: source, then output format, then
	 * output file and encoder, then prepare, then start. If the microphone is denied, nothing is
	 * recorded and nothing is reported.
	 */
	public static void StartRecording(final String filename) {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				PermissionUtils.requestPermission(Cocos2dxActivity.me, PermissionUtils.MICROPHONE, AISMultiLanguage.getInstance(Cocos2dxActivity.me).getMicrophoneRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener() {

					@Override
					public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
						if (responsePermission == PermissionUtils.MICROPHONE && isPermissionGranted) {
							mRecorder = new MediaRecorder();
						    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
						    mRecorder.setOutputFile(new File(Cocos2dxActivity.me.getFilesDir(), filename).getAbsolutePath());
						    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);

						    try {
						        mRecorder.prepare();
						        Log.e("Start REcording With", "Success");
						    } catch (IOException e) {
						        Log.e("Start REcording With", "prepare() failed");
						        mRecorder.release();
						        mRecorder = null;
						        return;
						    }

						    mRecorder.start();
						}
					}
				});
			}
		});
	}
	
	/**
	 * Stops and releases on the UI thread, the same thread that started the recorder. If no
	 * recording is active, it does nothing.
	 */
	public static void StopRecording() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (mRecorder != null) {
					mRecorder.stop();
			        mRecorder.release();
			        mRecorder = null; 
				}
			}
		});
	}
	
	/**
	 * Encodes whether the purchase is consumable as a prefix for native code. For example,
	 * ("pkg.ads", false) sends "NOpkg.ads", and because the id contains ".ads" it also hides the
	 * ad.
	 */
	public static void purchaseResponse(String purchasedId, boolean isConsumeable) {
		if (isConsumeable)
			InAppPurchased("YES"+purchasedId); 
		else
			InAppPurchased("NO"+purchasedId);

		if (purchasedId.contains(".all") || purchasedId.contains(".ads") || purchasedId.contains(".version"))
			AISActivity.hideAd();
	}
	
	/**
	 * Passes the string to native code unchanged, without a YES/NO prefix.
	 */
	public static void purchaseMessage(String purchasedId) {
		Log.e("InAppPurchaseMessage", "-->" + purchasedId);
		InAppPurchased(purchasedId);
	}

	/**
	 * These hold the last parsed purchase request. They are written on the UI thread inside
	 * AndroidPurchaseInApp.
	 */
	static String inAppId ;
	static boolean isConsumable;
    /**
     * Strips a case-insensitive YES or NO prefix to decide whether the product is consumable.
     * "YESgold" buys "gold" as consumable, "nocoins" buys "coins" as non-consumable, and any other
     * id is passed whole as non-consumable. The three-letter check comes first.
     */
    public static void AndroidPurchaseInApp(final String iabid) {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				inAppId = iabid;
				isConsumable = false;
				Log.e("AndroidPurchaseInApp", "-->" + iabid);
				if (iabid.substring(0, 3).equalsIgnoreCase("Yes")) {
					isConsumable = true;
					inAppId = iabid.substring(3);
				}
				else if (iabid.substring(0, 2).equalsIgnoreCase("No")) {
					isConsumable = false;
					inAppId = iabid.substring(2);
				}
				Cocos2dxActivity.purchaseProduct(inAppId, isConsumable);
			}
		});
		
	}
    
	/**
	 * try-with-resources closes both streams even when a read or write throws. The destination is
	 * created or overwritten, and the loop ends once read returns no more bytes.
	 */
	public static void copy(File src, File dst) throws IOException {
	    try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
	        // Transfer bytes from in to out
	        byte[] buf = new byte[1024];
	        int len;
	        while ((len = in.read(buf)) > 0) {
	            out.write(buf, 0, len);
	        }
	    }
	}
	
	/**
	 * Writes the bitmap as PNG, which is lossless, so the quality value 100 is ignored. Returns
	 * false only when opening, writing or closing throws IOException.
	 */
	public static boolean saveBitmapToPath(Bitmap bitmap, String path) {
		boolean saved;
	    OutputStream fOut = null;
	    try {
	        fOut = new FileOutputStream(path);
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
	        fOut.close();
	        saved=true;
	    } catch (IOException e) {
	        e.printStackTrace();
	        saved=false;
	    }
	    return saved;
	}
	
	/**
	 * Downloads one file into the internal files directory while showing a modal progress dialog.
	 * onPreExecute builds the dialog on the UI thread, doInBackground streams the bytes, and
	 * onProgressUpdate moves the bar. onPostExecute tells native code the download finished, while
	 * the cancel paths only close the dialog and send no callback.
	 */
	public static class DownloadFileFromURL extends AsyncTask<String, String, String> {
		ProgressDialog pDialog;
		TextView tv_progress,tv_message;
		SeekBar seekbar;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Cocos2dxActivity.me);
			pDialog.setCancelable(false);
            pDialog.show();
            pDialog.setContentView(R.layout.dialog_progress);
            WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
			int[] pixels = new AISCommon(Cocos2dxActivity.me).getScreenSizeInPixels();
			int value=pixels[0];
			// Makes the dialog five sixths of the screen width. For example, 1080 px becomes 1080
			// - 180 = 900 px.
			lp.width = value-(value/6);
			pDialog.getWindow().setAttributes(lp);
            seekbar=pDialog.findViewById(R.id.seekBar);
            seekbar.setMax(100);
            // The bar only shows progress, so it is disabled to stop the user from dragging it.
            seekbar.setEnabled(false);
            tv_progress=pDialog.findViewById(R.id.tv_Progress);
            tv_message=pDialog.findViewById(R.id.tv_message);
            tv_message.setText("Downloading ...");
		}
		
		/**
		 * The absolute path of the file being written. It is set in doInBackground.
		 */
		String saveLocation;
		
		@Override
		protected String doInBackground(String... f_url) {
			filename = f_url[0];
			Log.e("File name", filename);
		    InputStream input = null;
		    OutputStream output = null;
		    HttpURLConnection connection = null;
		    File fdir = new File(Cocos2dxActivity.me.getFilesDir(), "");
			fdir.mkdirs();
			saveLocation = fdir.getAbsolutePath() + File.separator + filename;
	        Log.e("SAVE LOCATION", "PATH : "+saveLocation);
			// Uses LocalURL when AISGeneral.isAisStoreInstalled returns true, and LiveURL
			// otherwise. The file name is appended to the base with no extra separator.
			String baseUrl = LiveURL;
			if(AISGeneral.isAisStoreInstalled(Cocos2dxActivity.me)) {
				baseUrl = LocalURL;
			}
		    try {
		        URL url = new URL(baseUrl+filename);
		        connection = (HttpURLConnection) url.openConnection();
		        connection.connect();
		        int fileLength = connection.getContentLength();
		        // Any status other than 200 cancels the task, so onCancelled runs instead of
		        // onPostExecute and native code is not notified.
		        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
		        	Log.e("HttpURLConnection", "HttpURLConnection Not OK : "+connection.getResponseCode());
		        	cancel(true);
					return null;
		        }
		        input = connection.getInputStream();
		        output = new FileOutputStream(saveLocation);

		        byte data[] = new byte[10240];
		        long total = 0;
		        int count;
		        while ((count = input.read(data)) != -1) {
		            total += count;
		            // getContentLength returns -1 when the size is unknown, and in that case no
		            // progress is published. With a length of 4,000,000 and 1,000,000 bytes read,
		            // the update is "25".
		            if (fileLength > 0)
		                publishProgress(""+(int) (total * 100 / fileLength));
		            output.write(data, 0, count);
		        }
		    } catch (Exception e) {
		        e.printStackTrace();
		        cancel(true);
				return null;
		    } finally {
		        // The streams are closed in finally, so they are closed on both success and
		        // failure. A failed close also marks the task cancelled.
		        try {
		            if (output != null)
		                output.close();
		            if (input != null)
		                input.close();
		        }	
		        catch (IOException e) {
		        	e.printStackTrace();
		        	cancel(true);
		        }
		        if (connection != null)
		            connection.disconnect();
		    }
			// The result is always null. onPostExecute ignores it and uses the static filename
			// instead.
			return null;
		}
		@Override
		protected void onProgressUpdate(String... progress) {
			// Each update is a whole percentage string, so parseInt handles it and the bar maximum
			// is 100.
			tv_progress.setText(progress[0] + "%");
			seekbar.setProgress(Integer.parseInt(progress[0]));
		}
		@Override
		protected void onCancelled() {
			super.onCancelled();
			Log.e("CANCELED", "CANCELED");
			if (pDialog.isShowing())
				pDialog.dismiss();
		}
		@SuppressLint("NewApi")
		@Override
		protected void onCancelled(String result) {
			// AsyncTask's default onCancelled(result) calls the no-argument onCancelled, which has
			// already dismissed the dialog. The isShowing guard therefore prevents a second
			// dismiss.
			super.onCancelled(result);
			if (pDialog.isShowing())
				pDialog.dismiss();
			Log.e("CANCELED", "CANCELED");
			return;
		}
		@Override
		protected void onPostExecute(String file_url) {
			// dismiss the dialog after the file was downloaded
			if (pDialog.isShowing())
				pDialog.dismiss();
			downloadVideoSuccess(filename);
		}
	}
	
	/**
	 * Deletes the contents depth-first, so each subfolder is empty before its own delete. The
	 * folder passed in is kept, which is why ClearCache empties the files directory without
	 * removing it.
	 */
	public static void deleteFolder(String path) {
		File fdir = new File(path);
		String[] children = fdir.list();
		for (int i = 0; i < children.length; i++) {
	        File f = new File(fdir.getPath(), children[i]);
	        if (f.isDirectory())
	            deleteFolder(f.getPath());
	        f.delete();
	    }
	}
	
	/**
	 * Removes a single entry from the internal files directory if it exists. It reports nothing
	 * back.
	 */
	public static void deleteFile(String filename) {
		File fdir = new File(Cocos2dxActivity.me.getFilesDir(), filename);
		if (fdir.exists())
			fdir.delete();
	}
	
	public static void ClearCache() {
		deleteFolder(Cocos2dxActivity.me.getFilesDir().toString());
	}
	
    /**
     * The permission is requested on the calling thread, and the task is started on the UI thread
     * because AsyncTask.execute must be called from the main thread. If the permission is denied,
     * no download starts and no callback is sent.
     */
    public static void downloadVideoFromURL(final String name) {
		PermissionUtils.requestPermission(Cocos2dxActivity.me, PermissionUtils.STORAGE, AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener() {

			@Override
			public void onPermissionResult(int responsePermission, boolean isPermissionGranted) {
				if (responsePermission == PermissionUtils.STORAGE && isPermissionGranted) {
					Log.e("Video URL", "-->" + name);
					Cocos2dxActivity.me.runOnUiThread(new Runnable() {
		
						@Override
						public void run() {
							new DownloadFileFromURL().execute(name);
							 
						}
					});
				}
			}
		});
		
	}

    /**
     * Base URLs for downloads. The requested file name is appended to one of them.
     */
    static String LiveURL = "http://www.video-host.example/images/video/";
    static String LocalURL = "http://203.0.113.11:8989/images/VideoAndAudio/nurseryrhymesforkids/";
	
	/**
	 * Copies an internal file into a folder named after the app in external storage, with a unique
	 * name such as "<app>_<millis>.png". saveShareCallback fires in every outcome: a failed copy,
	 * a successful copy, or a denied permission.
	 */
	public static void SaveImageToGallery(final String fileName) {
		Log.e("Save", "Save");
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				PermissionUtils.requestPermission(Cocos2dxActivity.me, PermissionUtils.STORAGE, AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener() {

					@Override
					public void onPermissionResult(int aisPermission, boolean isPermissionGranted) {
						if (aisPermission == PermissionUtils.STORAGE && isPermissionGranted) {
							final String ImageName = AISGeneral.getAppName(Cocos2dxActivity.me);
							String path = Cocos2dxActivity.me.getFilesDir().getAbsolutePath();
							File source = new File(path, fileName);
							File destination = new File(Environment.getExternalStorageDirectory(), ImageName);
							destination.mkdirs();
							File destfile = new File(destination, ImageName + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
							try {
								copy(source, destfile);
							} catch (IOException e) {
								e.printStackTrace();
								saveShareCallback();
								return;
							}
							saveShareCallback();
							// Scanning registers the new file with the media store so gallery apps
							// can see it. The toast is posted to the UI thread because the scan
							// callback is not guaranteed to arrive there.
							MediaScannerConnection.scanFile(Cocos2dxActivity.me, new String[] { destfile.getPath() },
									new String[] { "image/*" }, 
									new MediaScannerConnection.OnScanCompletedListener() {

								@Override
								public void onScanCompleted(String path, Uri uri) {
									Cocos2dxActivity.me.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											Toast.makeText(Cocos2dxActivity.me, Cocos2dxActivity.imagesavedsuccessfully, Toast.LENGTH_SHORT).show();
										}
									});
								}
							});
						} else 
							saveShareCallback();
					}
				});
			}
		});
	}
	
	/**
	 * Request codes passed to startActivityForResult so the activity can tell the camera, gallery
	 * and share results apart.
	 */
	public static final int PICK_PICTURE = 110;
	public static final int TAKE_PICTURE = 115;
	public static final int SHARE_IMAGE_REQUEST = 1111;
	/**
	 * Set to the camera output path just before the capture intent starts, so the result handler
	 * can find the photo.
	 */
	public static String imageFilePath;
	
	/**
	 * After the storage permission is granted, offers two choices. Position 0 shares a copy, and
	 * position 1 saves to the gallery exactly as SaveImageToGallery does. Cancelling the dialog, a
	 * failed copy, or a denied permission each call saveShareCallback. A successful share does not
	 * call it here.
	 */
	public static void SaveImageAndroidJNI(final String fName) {
		Log.e("SaveImageAndroidJNI", "SaveImageAndroidJNI");
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {
	        
	        @Override
	        public void run() {
	        	PermissionUtils.requestPermission(Cocos2dxActivity.me, PermissionUtils.STORAGE, AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener() {

					@Override
					public void onPermissionResult(int aisPermission, boolean isPermissionGranted) {
						if (aisPermission == PermissionUtils.STORAGE && isPermissionGranted) {
									CharSequence[] options = new CharSequence[] { Cocos2dxActivity.share, Cocos2dxActivity.savetogallery };
									AlertDialog.Builder alert = new AlertDialog.Builder(
											Cocos2dxActivity.me);
									alert.setTitle(Cocos2dxActivity.chooseoption);
									alert.setItems(options,
											new DialogInterface.OnClickListener() {
			
												public void onClick(
														DialogInterface dialog,
														int position) {
													if (position == 0) {
														String path = Cocos2dxActivity.me.getFilesDir().getAbsolutePath();
														File source = new File(path, fName);
														// Each share reuses one fixed external file name, so
														// any earlier copy is deleted before the new one is
														// written.
														File destination = new File(Environment.getExternalStorageDirectory(),"Image.png");
														if (destination != null && destination.exists())
															destination.delete();
														try {
															AndroidJNI.copy(source, destination);
														} catch (IOException e) {
															e.printStackTrace();
															saveShareCallback();
															return;
														}
														
														// Creating share Intent
														Intent shareIntent = new Intent();
														shareIntent.setAction(Intent.ACTION_SEND);
														shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(destination));
														shareIntent.setType("image/*");
														// SHARE_IMAGE_REQUEST lets the activity recognise
														// this result when the chooser returns.
														Cocos2dxActivity.me.startActivityForResult(Intent.createChooser(shareIntent,Cocos2dxActivity.share), SHARE_IMAGE_REQUEST);													
													} else if (position == 1) {
														Log.e("Save", "Save");
														final String ImageName = AISGeneral.getAppName(Cocos2dxActivity.me);
														String path = Cocos2dxActivity.me.getFilesDir().getAbsolutePath();
														File source = new File(path, fName);
														File destination = new File(Environment.getExternalStorageDirectory(), ImageName);
														destination.mkdirs();
														File destfile = new File(destination, ImageName + "_" + Calendar.getInstance().getTimeInMillis() + ".png");
														try {
															copy(source, destfile);
														} catch (IOException e) {
															e.printStackTrace();
															saveShareCallback();
															return;
														}
														saveShareCallback();
														MediaScannerConnection.scanFile(Cocos2dxActivity.me, new String[] { destfile.getPath() },
																new String[] { "image/*" },
																new MediaScannerConnection.OnScanCompletedListener() {

															@Override
															public void onScanCompleted(String path, Uri uri) {
																Cocos2dxActivity.me.runOnUiThread(new Runnable() {
			
																	@Override
																	public void run() {
																		Toast.makeText(Cocos2dxActivity.me, Cocos2dxActivity.imagesavedsuccessfully, Toast.LENGTH_SHORT).show();
																	}
																});
			
															}
														});
													}
												}
											});
									alert.setOnCancelListener(new DialogInterface.OnCancelListener() {
										@Override
										public void onCancel(DialogInterface dialog) {
											saveShareCallback();
										}
									});
									alert.show();
						} else 
							saveShareCallback();
					}
				});
	        }
	    });
	}
	
	/**
	 * Accepts "camera" or "gallery", ignoring case. Any other value does nothing after the
	 * permission is granted.
	 */
	public static void getImage(final String option) {
		Log.e("getImage", option);
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
	        	PermissionUtils.requestPermission(Cocos2dxActivity.me, PermissionUtils.STORAGE, AISMultiLanguage.getInstance(Cocos2dxActivity.me).getStorageRationaleMessage(), new PermissionUtils.OnRequestedPermissionListener() {

					@Override
					public void onPermissionResult(int aisPermission, boolean isPermissionGranted) {
						if (aisPermission == PermissionUtils.STORAGE && isPermissionGranted) {
							if (option.equalsIgnoreCase("camera")) {
								try {
									Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
									// The camera writes to one fixed external file, and any
									// earlier photo is deleted first. Its path is kept in
									// imageFilePath.
									File photo = new File(Environment.getExternalStorageDirectory(),"Image.jpg");
									if (photo != null && photo.exists())
										photo.delete();
									imageFilePath = photo.getAbsolutePath(); 
									cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
									Cocos2dxActivity.me.startActivityForResult(cameraIntent, TAKE_PICTURE);
								}catch(Exception e) {e.printStackTrace();}
							} else if(option.equalsIgnoreCase("gallery")) {
							    Intent intent = new Intent();
								intent.setType("image/*");
								intent.setAction(Intent.ACTION_GET_CONTENT);
						    	try {
						            // Asks the picker to return the image data in the result. If
						            // no activity can handle the chooser, the error is only
						            // printed.
						            intent.putExtra("return-data", true);
						            Cocos2dxActivity.me.startActivityForResult(
						                    Intent.createChooser(intent,
						                            "Complete action using"), PICK_PICTURE);
						        } catch (ActivityNotFoundException e) {
									e.printStackTrace();
						        }
							}
						}
					}
				});
			}
		});
	}
	
	/**
	 * Asks the renderer for a screenshot and writes it as temp.png in the internal files
	 * directory, replacing any earlier one. It then opens the share/save dialog for that file. If
	 * the bitmap is null, the user sees a toast and native code gets no callback.
	 */
	public static void takeScreenshot() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				Cocos2dxActivity.renderer.takeScreenshot(new Cocos2dxRenderer.ScreenshotListener() {
					
					@Override
					public void onScreenshotTaken(Bitmap screenshot) {
						if (screenshot != null) {
							try {
								File file = new File(Cocos2dxActivity.me.getFilesDir(), "temp.png");
								if (file.exists())
									file.delete();
								FileOutputStream out = new FileOutputStream(file);
								screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
								out.flush();
								out.close();
								SaveImageAndroidJNI("temp.png");
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else
							Toast.makeText(Cocos2dxActivity.me, "Screenshot not taken", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
	
	/**
	 * Builds the rating URL from a string resource followed by the package name. Only myStore
	 * values "3" and "2" have a URL; any other value opens nothing.
	 */
	public static void rateThisApp() {
		Cocos2dxActivity.me.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				String url = null;
				if (Cocos2dxActivity.myStore.equals("3"))
					url = Cocos2dxActivity.me.getString(R.string.rate_app_amazon) + Cocos2dxActivity.me.getPackageName();
				else if(Cocos2dxActivity.myStore.equals("2"))
					url = Cocos2dxActivity.me.getString(R.string.rate_app_play) + Cocos2dxActivity.me.getPackageName();
				if(url != null) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
			    	intent.setData(Uri.parse(url));
					Cocos2dxActivity.me.startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * PrintHelper can only print on API 19 (KITKAT) and above, so native code should check this
	 * before calling printImage.
	 */
	public static boolean isPrinterSupports() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
	}
}
