/*
 * Stand-in for the ad SDK's banner wrapper, which cannot be had here. It is not the real ad
 * service: the banner is a plain placeholder view put into the given layout, with no network.
 */
package com.sheba4tech.followers.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AMobBannerHandler {
	private TextView banner;

	public void LoadBanner(LinearLayout adLayout, Context context) {
		banner = new TextView(context);
		banner.setText("Advertisement");
		banner.setTextColor(Color.WHITE);
		banner.setBackgroundColor(Color.GRAY);
		banner.setGravity(Gravity.CENTER);
		banner.setPadding(0, 16, 0, 16);
		banner.setVisibility(View.GONE);
		adLayout.addView(banner, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
	}

	public void Show() {
		banner.setVisibility(View.VISIBLE);
	}

	public void Pause() {
	}

	public void Resume() {
	}

	public void Destroy() {
	}
}
