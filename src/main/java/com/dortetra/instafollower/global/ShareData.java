package com.dortetra.instafollower.global;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.view.View;

import bluewhale.followfor.ig.R;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shares a picture of the activity's screen, or of its shout-out card, through an image/* share
 * intent. Each method draws the view at once, before it returns, and answers false when the
 * picture could not be made or sent.
 */
public class ShareData {
	private Activity mActivity;

	public ShareData(Activity activity) {
		mActivity = activity;
	}

	public boolean Image(String subject, String text) {
		// The decor view is the whole window, so the picture includes the action bar.
		return share(mActivity.getWindow().getDecorView().getRootView(), subject, text);
	}

	/**
	 * Every target shares through the chooser.
	 */
	public boolean Image(String subject, String text, int target) {
		// The target is ignored.
		return Image(subject, text);
	}

	/**
	 * Shares the shout-out card (inlcudeShoutHolder).
	 */
	public boolean ShoutOut() {
		return share(mActivity.findViewById(R.id.inlcudeShoutHolder), "", "");
	}

	private boolean share(View view, String subject, String text) {
		try {
			// A view that has not been laid out is 0 by 0. createBitmap then throws, and the
			// method answers false.
			Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			// The file name is the same every time, so each share overwrites the last picture.
			File file = new File(mActivity.getCacheDir(), "shared_image.png");
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
			// The authority must match a FileProvider declared for this package, and its paths
			// must cover the cache directory.
			Uri uri = FileProvider.getUriForFile(mActivity, mActivity.getPackageName() + ".fileprovider", file);
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/*");
			intent.putExtra(Intent.EXTRA_STREAM, uri);
			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// Lets the receiving app read the content URI.
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			mActivity.startActivity(Intent.createChooser(intent, "Share via"));
			// True means the chooser was started, not that anything was sent.
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
