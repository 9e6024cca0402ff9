/*
 * Starts the camera to write a new JPEG, named by the current time, into the app's external files
 * folder. It keeps that path in a static field for the result handler and uses request code 100.
 */
package com.pelvano.immanager.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

public class TakePhotoUtils {
	public static String path;

	public static void photo(Context context) {
		File file = new File(context.getExternalFilesDir(null),
				System.currentTimeMillis() + ".jpg");
		path = file.getAbsolutePath();
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
		((Activity) context).startActivityForResult(intent, 100);
	}
}
