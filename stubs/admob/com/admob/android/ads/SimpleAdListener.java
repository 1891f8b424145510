/*
 * Stand-in for the ad SDK's listener (the ad service can't be had here): the four callbacks
 * AdmobListener overrides, each doing nothing, as a listener a subclass overrides in part.
 */
package com.admob.android.ads;

public class SimpleAdListener {

	public void onFailedToReceiveAd(AdView adView) {
	}

	public void onFailedToReceiveRefreshedAd(AdView adView) {
	}

	public void onReceiveAd(AdView adView) {
	}

	public void onReceiveRefreshedAd(AdView adView) {
	}
}
