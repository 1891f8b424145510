/*
 * Stand-in for the ad SDK's view (the ad service can't be had here): an empty view that the
 * layouts inflate. With no ad service it answers its listener with onFailedToReceiveAd and, having
 * no ad to show, takes no height.
 */
package com.admob.android.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), 0);
	}

	public void setAdListener(SimpleAdListener listener) {
		listener.onFailedToReceiveAd(this);
	}
}
