package com.dortetra.instafollower.classes;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.List;

/**
 * Crops a picked image to a layout's size through the device's crop action.
 */
public class MediaOperation {

	/**
	 * Starts the crop action for the image, writing to fileName on external storage. The result
	 * comes back to the activity's onActivityResult with request code CROP_PIC (2). Returns true
	 * only when a crop activity was started; the caller then waits for that result, else it uses
	 * the picked image itself.
	 */
	public static boolean performCrop(Uri Path, int width, int height, Activity activity, String fileName) {
		try {
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setDataAndType(Path, "image/*");
			// Without a crop handler, this returns false and shows no toast, and the caller uses
			// the picked image.
			List<ResolveInfo> list = activity.getPackageManager().queryIntentActivities(cropIntent, 0);
			if (list.size() == 0)
				return false;
			cropIntent.putExtra("crop", "true");
			// The aspect equals the output size, so the crop box keeps the layout's proportions:
			// 720 by 300 crops at 12:5.
			cropIntent.putExtra("aspectX", width);
			cropIntent.putExtra("aspectY", height);
			cropIntent.putExtra("outputX", width);
			cropIntent.putExtra("outputY", height);
			// Asks for the bitmap in the result extras as well as in the EXTRA_OUTPUT file.
			cropIntent.putExtra("return-data", true);
			File f = new File(Environment.getExternalStorageDirectory(), fileName);
			try {
				// A failure here is only logged, and the crop is started anyway. An existing file
				// is left as it is.
				f.createNewFile();
			} catch (IOException ex) {
				Log.e("io", ex.getMessage());
			}
			cropIntent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, Uri.fromFile(f));
			activity.startActivityForResult(cropIntent, ACTIONS.CROP_PIC);
			return true;
		} catch (ActivityNotFoundException anfe) {
			// The handler can still vanish between the query and the start. Then the user sees a
			// toast and false is returned.
			Toast.makeText(activity, "This device doesn't support the crop action!", Toast.LENGTH_SHORT).show();
			return false;
		}
	}
}
