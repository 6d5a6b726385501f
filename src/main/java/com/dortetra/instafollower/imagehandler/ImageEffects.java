package com.dortetra.instafollower.imagehandler;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;

/**
 * Bitmap helpers for the header backgrounds and the profile pictures.
 */
public class ImageEffects {
	// space between a picture and its reflection, in dp
	private static final float REFLECTION_GAP_DP = 2f;

	/**
	 * Decodes the picture file and scales it to width by height. A 0 width or height keeps the
	 * picture's own size (the views may not be laid out yet). Returns null when the path is null or
	 * the file cannot be decoded.
	 */
	public static Drawable ConvertImageToDrawable(String filePath, Activity activity, int width,
			int height) {
		if (filePath == null || filePath.length() == 0) {
			return null;
		}
		try {
			// A missing path or a directory returns null before any decoding.
			if (!new File(filePath).isFile()) {
				return null;
			}
			// read the size first so a large camera picture is not decoded at full size
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(filePath, options);
			// Sizes that are not positive mean the file is not a picture.
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				return null;
			}
			// A 4000 by 3000 picture for 480 by 360 gives 8. It decodes at 500 by 375 and is then
			// scaled to 480 by 360.
			options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeFile(filePath, options);
			return ConvertImageToDrawable(bitmap, activity, width, height);
		} catch (Throwable t) {
			// out of memory or an unreadable file
			return null;
		}
	}

	/**
	 * Scales the bitmap to width by height and wraps it with the activity's resources. A 0 width or
	 * height keeps the bitmap's own size. A null bitmap returns null.
	 */
	public static Drawable ConvertImageToDrawable(Bitmap bitmap, Activity activity, int width,
			int height) {
		if (bitmap == null) {
			return null;
		}
		try {
			Bitmap scaled = bitmap;
			// Nothing is scaled when the size already matches or a 0 is given; the same bitmap is
			// wrapped.
			if (width > 0 && height > 0
					&& (bitmap.getWidth() != width || bitmap.getHeight() != height)) {
				scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			}
			Resources resources = activity == null ? null : activity.getResources();
			return new BitmapDrawable(resources, scaled);
		} catch (Throwable t) {
			return null;
		}
	}

	/**
	 * Returns the picture with a mirrored copy of its lower half below it, fading out downwards.
	 * A null bitmap returns null.
	 */
	public static Bitmap Reflection(Bitmap original, Context context) {
		if (original == null || original.isRecycled()) {
			return null;
		}
		int width = original.getWidth();
		int height = original.getHeight();
		if (width <= 0 || height <= 0) {
			// A picture with no pixels is returned as it is.
			return original;
		}
		int gap = 0;
		if (context != null) {
			// At density 3, the gap is 6 px. Without a context there is no gap.
			gap = Math.round(REFLECTION_GAP_DP
					* context.getResources().getDisplayMetrics().density);
		}
		// A height of 101 gives 50. A height of 1 still gives 1.
		int reflectionHeight = Math.max(1, height / 2);
		try {
			return reflect(original, width, height, gap, reflectionHeight);
		} catch (OutOfMemoryError e) {
			// the plain picture is better than none
			return original;
		}
	}

	private static Bitmap reflect(Bitmap original, int width, int height, int gap,
			int reflectionHeight) {
		// the lower half turned upside down
		Matrix flip = new Matrix();
		flip.preScale(1, -1);
		// The strip is cut from the bottom and flipped, so its top row mirrors the picture's
		// bottom edge.
		Bitmap reflection = Bitmap.createBitmap(original, 0, height - reflectionHeight, width,
				reflectionHeight, flip, false);

		// A 200 px picture with a 4 px gap gives 200 + 4 + 100 = 304 px.
		Bitmap result = Bitmap.createBitmap(width, height + gap + reflectionHeight,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(original, 0, 0, null);
		int top = height + gap;
		canvas.drawBitmap(reflection, 0, top, null);

		// fade the reflection from half opaque to transparent
		Paint fade = new Paint();
		fade.setShader(new LinearGradient(0, top, 0, top + reflectionHeight, 0x80ffffff,
				0x00ffffff, Shader.TileMode.CLAMP));
		// DST_IN keeps the reflection's pixels scaled by the gradient's alpha, from 0x80 down to
		// 0. The colour bits do not matter.
		fade.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		canvas.drawRect(0, top, width, top + reflectionHeight, fade);

		// Only a separate copy is recycled. The original belongs to the caller.
		if (reflection != original) {
			reflection.recycle();
		}
		return result;
	}

	// the largest power of two that keeps the decoded picture at least as big as the target
	private static int sampleSize(int srcWidth, int srcHeight, int width, int height) {
		if (width <= 0 || height <= 0) {
			return 1;
		}
		int sample = 1;
		// Each halving must leave both sides at least as large as the target. See the example
		// above.
		while (srcWidth / (sample * 2) >= width && srcHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		return sample;
	}
}
