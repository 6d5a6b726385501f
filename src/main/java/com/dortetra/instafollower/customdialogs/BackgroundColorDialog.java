/*
 * Shows a grid of color swatches and, on a tap, paints a target view with the chosen color,
 * optionally saving it to preferences. The tapped cell is cast to ImageView, and its tag is read
 * as a String and parsed with Integer.parseInt, so the adapter must supply tags in that form. The
 * constructor used sets the mode flags. onItemClick checks FONT_COLOR first, then BODY_COLOR, then
 * falls back to the layout path, which saves only when SAVE_COLOR is true. The dialog dismisses
 * itself after every tap.
 */
package com.dortetra.instafollower.customdialogs;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import bluewhale.followfor.ig.R;

import com.dortetra.instafollower.adapter.BackgroundAdapter;
import com.dortetra.instafollower.utilities.ApplicationPreferences;

public class BackgroundColorDialog extends Dialog {
	GridView 		gridViewColors;
	Activity 		activity;
	String 			BackgroundColor;
	RelativeLayout 	rlayout;
	/**
	 * SAVE_COLOR defaults to true, so the two-argument constructor saves by default. The other two
	 * flags default to false.
	 */
	boolean 		SAVE_COLOR = true;
	boolean			FONT_COLOR = false;
	boolean 		BODY_COLOR = false;
	TextView 		textview;	
	
	public BackgroundColorDialog(Activity context, RelativeLayout rl) {
		super(context);
		this.activity = context;
		this.rlayout = rl;
		setTitle("ColorPickerDialog");
	}
	/**
	 * Overloading the parameters
	 * @param context
	 * @param rl
	 * @param SaveValue
	 */
	public BackgroundColorDialog(Activity context, RelativeLayout rl, boolean SaveValue) {
		super(context);
		this.activity = context;
		this.rlayout = rl;
		setTitle("ColorPickerDialog");
		SAVE_COLOR = SaveValue;
	}
	/**
	 * The boolean turns on body-color mode, where each tap saves the color string under
	 * "bodycolor" instead of "type" and "value".
	 */
	public BackgroundColorDialog(Activity context, RelativeLayout rl, boolean SaveValue,int colorIndex) {
		super(context);
		this.activity = context;
		this.rlayout = rl;
		setTitle("ColorPickerDialog");
		BODY_COLOR = SaveValue;
		
	}
	/**
	 * Targets a TextView. With FontColor true, a tap sets that view's background and nothing is
	 * saved.
	 */
	public BackgroundColorDialog(Activity context,TextView tw,boolean FontColor) { 
		super(context);
		this.activity = context;
		this.textview = tw;
		setTitle("ColorPickerDialog");
		FONT_COLOR = FontColor;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or Android rejects the
		// request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.background_color);
		setTitle("ColorPickerDialog");
		this.gridViewColors = (GridView)findViewById(R.id.gridViewColors);
		final BackgroundAdapter bg = new BackgroundAdapter(getContext());
		this.gridViewColors.setAdapter(bg);
		this.gridViewColors.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView img = (ImageView) view;
				if(img != null){
					// Font mode wins over body mode if both flags are set. Neither of them writes
					// "type" or "value".
					if(FONT_COLOR){
						BackgroundColor = (String) img.getTag();
						textview.setBackgroundColor(Integer.parseInt(BackgroundColor));
					}else if(BODY_COLOR){
						SharedPreferences.Editor editor = ApplicationPreferences.getWriter(activity);	
						BackgroundColor = (String) img.getTag();
						rlayout.setBackgroundColor(Integer.parseInt(BackgroundColor));
						editor.putString("bodycolor", BackgroundColor);
						editor.commit();
					}else{
						BackgroundColor = (String) img.getTag();
						rlayout.setBackgroundColor(Integer.parseInt(BackgroundColor));
						// Saves type 1 and the color string under "value", committing after each
						// put.
						if(SAVE_COLOR){
							SharedPreferences.Editor editor = ApplicationPreferences.getWriter(activity);	
							editor.putInt("type", 1);
							editor.commit();
							editor.putString("value", BackgroundColor);
							editor.commit();
						}
					}
				}				
				// Runs even when the cell is null, so any tap closes the dialog.
				dismiss();
			}
		});		
	}
	protected void Size() {
		try{
			DisplayMetrics metrics = new DisplayMetrics();
			activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
			int Y = metrics.heightPixels;
			int x = metrics.widthPixels;
			// Full width, with height Y/2 + Y/3 in integer division. For a 1920-pixel-tall display
			// that is 960 + 640 = 1600. Any exception leaves the grid's size unchanged.
			AbsListView.LayoutParams adaptLayout = new AbsListView.LayoutParams(x,(Y/2)+(Y/3));
			gridViewColors.setLayoutParams(adaptLayout);
		}catch(Exception e){}

	}
}
