// Stand-in for AdMob's banner view, which no registry serves: an empty view that logs its requests
// and lifecycle calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.view.View;

public class AdView extends View {
	private String adUnitId;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		// The stand-in draws no ad, so the size changes nothing.
	}

	public void loadAd(AdRequest request) {
		Log.v("AdView", "loadAd " + adUnitId);
	}

	public void pause() {
		Log.v("AdView", "pause");
	}

	public void resume() {
		Log.v("AdView", "resume");
	}

	public void destroy() {
		Log.v("AdView", "destroy");
	}
}
