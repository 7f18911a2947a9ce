// Stand-in for AdMob's interstitial, which no registry serves: it loads when the device is online
// and, as nobody is there to watch it, closes as soon as it is shown.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public final class InterstitialAd {
	private static final int ERROR_CODE_NETWORK_ERROR = 2;
	private final Context context;
	private String adUnitId;
	private AdListener listener;
	private boolean loaded;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		Log.v("InterstitialAd", "loadAd " + adUnitId);
		NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		loaded = network != null && network.isConnected();
		if (loaded)
			listener.onAdLoaded();
		else
			listener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		if (!loaded)
			return;
		listener.onAdOpened();
		loaded = false;
		listener.onAdClosed();
	}
}
