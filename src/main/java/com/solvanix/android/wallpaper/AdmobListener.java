/*
 * Logs each AdMob ad callback, for received or failed and first or refreshed ads, under the tag
 * AdmobListener after SimpleAdListener's default handling; ImageReviewActivity attaches it to its
 * ad view.
 */
package com.solvanix.android.wallpaper;

import android.util.Log;

import com.admob.android.ads.AdView;
import com.admob.android.ads.SimpleAdListener;

public class AdmobListener extends SimpleAdListener {
	
	@Override
	public void onFailedToReceiveAd(AdView adView) {
		super.onFailedToReceiveAd(adView);
		Log.d("AdmobListener", "onFailedToReceiveAd");
	}
	
	@Override
	public void onFailedToReceiveRefreshedAd(AdView adView) {	
		super.onFailedToReceiveRefreshedAd(adView);
		Log.d("AdmobListener", "onFailedToReceiveRefreshedAd");
	}

	@Override
	public void onReceiveAd(AdView adView) {
		super.onReceiveAd(adView);
		Log.d("AdmobListener", "onReceiveAd");
	}

	@Override
	public void onReceiveRefreshedAd(AdView adView) {
		super.onReceiveRefreshedAd(adView);
		Log.d("AdmobListener", "onReceiveRefreshedAd");
	}
}
