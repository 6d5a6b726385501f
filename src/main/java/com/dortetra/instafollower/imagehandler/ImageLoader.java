package com.dortetra.instafollower.imagehandler;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Loads pictures from a url into an ImageView on a background thread and keeps the decoded
 * bitmaps in a small memory cache. Adapters call DisplayImage on every bind, so a recycled view
 * only receives the picture of the url it asked for last.
 */
public class ImageLoader {
	/**
	 * Both timeouts are in milliseconds. A zero timeout would wait without end, so a stalled
	 * server could hold one of the three pool threads for good.
	 */
	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 30000;

	// Shared by every loader: adapters and activities build a new ImageLoader on each screen,
	// so the threads and the cache must not be per instance.
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable r) {
					Thread t = new Thread(r, "ImageLoader");
					// Daemon threads never keep the process alive. Minimum priority lets decoding
					// yield to the main thread.
					t.setDaemon(true);
					t.setPriority(Thread.MIN_PRIORITY);
					return t;
				}
			});

	// an eighth of the heap, counted in kilobytes
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(
			(int) Math.max(1024, Runtime.getRuntime().maxMemory() / 1024 / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// This must use the cache's own unit, kilobytes. A 100x100 ARGB_8888 bitmap is 400
			// bytes a row times 100 rows, which is 39 KB. A tiny bitmap still counts as 1.
			return Math.max(1, value.getRowBytes() * value.getHeight() / 1024);
		}
	};

	/**
	 * Views are only touched on the main looper, so results from the pool threads are posted here.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	// which url each view is waiting for; the view tags belong to the adapters
	private final Map<ImageView, String> mViews = Collections
			.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Context mContext;
	private boolean mRoundedCorner = false;

	public ImageLoader(Context context) {
		// only the application context is kept, never the activity
		mContext = context == null ? null : context.getApplicationContext();
	}

	/**
	 * Rounds the corners of the pictures this loader shows; off by default.
	 */
	public void SetRoundedCorner(boolean rounded) {
		mRoundedCorner = rounded;
	}

	/**
	 * Shows the picture at url in imageView. The view is cleared while the picture loads; a null or
	 * empty url, or a failed download, leaves it empty. The last argument is false at every call
	 * site and is not used.
	 */
	public void DisplayImage(String url, ImageView imageView, boolean unused) {
		if (imageView == null) {
			return;
		}
		try {
			if (url == null || url.trim().length() == 0) {
				// With no entry for the view, any load still running for it drops its result.
				mViews.remove(imageView);
				imageView.setImageDrawable(null);
				return;
			}
			// The key carries the rounded flag, so the rounded and square copies of one url are
			// cached apart.
			final String key = cacheKey(url);
			// This is recorded even on a cache hit, so an older pending load for this view finds
			// another url and discards its picture.
			mViews.put(imageView, url);
			Bitmap cached = CACHE.get(key);
			if (cached != null) {
				setBitmap(imageView, cached);
				return;
			}
			// Clearing keeps a recycled row from showing the previous row's picture while this one
			// loads.
			imageView.setImageDrawable(null);
			// The rounded flag is captured now, so a later SetRoundedCorner does not change this
			// load.
			EXECUTOR.execute(new Loader(url, key, imageView, mRoundedCorner));
		} catch (Throwable t) {
			// a picture is never worth crashing the list
		}
	}

	private String cacheKey(String url) {
		return mRoundedCorner ? url + "#rounded" : url;
	}

	private boolean stillWants(ImageView imageView, String url) {
		// The same url asked for again still counts as wanted, so the pending load stays valid.
		return url.equals(mViews.get(imageView));
	}

	private void setBitmap(ImageView imageView, Bitmap bitmap) {
		if (mContext != null) {
			imageView.setImageDrawable(new BitmapDrawable(mContext.getResources(), bitmap));
		} else {
			imageView.setImageBitmap(bitmap);
		}
	}

	private class Loader implements Runnable {
		private final String url;
		private final String key;
		private final ImageView imageView;
		private final boolean rounded;

		Loader(String url, String key, ImageView imageView, boolean rounded) {
			this.url = url;
			this.key = key;
			this.imageView = imageView;
			this.rounded = rounded;
		}

		@Override
		public void run() {
			// the row may have been recycled for another url before this thread got to it
			if (!stillWants(imageView, url)) {
				return;
			}
			// Another loader may have stored this key since the task was queued.
			Bitmap bitmap = CACHE.get(key);
			if (bitmap == null) {
				bitmap = download(url);
				if (bitmap != null && rounded) {
					bitmap = roundCorners(bitmap);
				}
				if (bitmap != null) {
					// Only decoded pictures are cached, so a failed download is tried again on the
					// next bind.
					CACHE.put(key, bitmap);
				}
			}
			final Bitmap result = bitmap;
			MAIN.post(new Runnable() {
				@Override
				public void run() {
					try {
						// This is checked again on the main thread, because the view can be
						// rebound between posting and running.
						if (stillWants(imageView, url)) {
							// On failure the entry is still removed and the view stays empty.
							mViews.remove(imageView);
							if (result != null) {
								setBitmap(imageView, result);
							}
						}
					} catch (Throwable t) {
					}
				}
			});
		}
	}

	private static Bitmap download(String url) {
		InputStream in = null;
		try {
			URLConnection connection = new URL(url).openConnection();
			connection.setConnectTimeout(CONNECT_TIMEOUT);
			connection.setReadTimeout(READ_TIMEOUT);
			in = connection.getInputStream();
			// null when the data is not a picture
			return BitmapFactory.decodeStream(in);
		} catch (Throwable t) {
			// bad url, no network or out of memory
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static Bitmap roundCorners(Bitmap source) {
		try {
			int width = source.getWidth();
			int height = source.getHeight();
			// ARGB_8888 has an alpha channel, so the cut-off corners can be transparent.
			Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);
			Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			Rect rect = new Rect(0, 0, width, height);
			// The radius is an eighth of the shorter side: a 200x120 picture gets 15 px corners.
			float radius = Math.min(width, height) / 8f;
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
			// SRC_IN keeps picture pixels only where the rounded rectangle was drawn.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(source, rect, rect, paint);
			return output;
		} catch (Throwable t) {
			// keep the square picture rather than none
			return source;
		}
	}
}
