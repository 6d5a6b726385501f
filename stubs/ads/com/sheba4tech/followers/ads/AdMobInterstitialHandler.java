/*
 * Stand-in for the ad SDK's interstitial wrapper, which cannot be had here. It is not the real ad
 * service: it loads and shows nothing.
 */
package com.sheba4tech.followers.ads;

import android.content.Context;

public class AdMobInterstitialHandler {

	public AdMobInterstitialHandler(Context context) {
	}

	public void ShowInterstitialAds() {
	}
}
