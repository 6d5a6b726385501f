/*
 * Loads a typeface by file name from the app's assets under the fonts folder, returning null if
 * loading throws any exception.
 */
package com.dortetra.instafollower.classes;

import android.app.Activity;
import android.graphics.Typeface;

public class FontsHandler {
	public static Typeface getFontsFromAssest(Activity _activity, String FontName) {

		Typeface FontItem = null;

		try {
			FontItem = Typeface.createFromAsset(_activity.getAssets(),
					"fonts/"+FontName);
		} catch (Exception ex) {

		}

		return FontItem;
	}

}
