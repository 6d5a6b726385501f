/*
 * A ProgressBar subclass that adds only a constructor taking a Context.
 */
package com.dortetra.instafollower.customclasses;

import android.content.Context;
import android.widget.ProgressBar;

public class TextProgressBar extends ProgressBar{

	public TextProgressBar(Context context) {
		super(context);
	}
}
