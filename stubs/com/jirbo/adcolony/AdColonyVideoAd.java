// Stand-in for AdColony's video ad, which no registry serves: ready when its zone was configured
// and the device is online; as nobody is there to skip it, a shown video is watched to the end.
package com.jirbo.adcolony;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class AdColonyVideoAd extends AdColonyAd {
	private final String zoneId;
	private AdColonyAdListener listener;

	public AdColonyVideoAd(String zoneId) {
		this.zoneId = zoneId;
	}

	public AdColonyVideoAd withListener(AdColonyAdListener listener) {
		this.listener = listener;
		return this;
	}

	public boolean isReady() {
		NetworkInfo network = ((ConnectivityManager) AdColony.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		return AdColony.zoneIds.contains(zoneId) && network != null && network.isConnected();
	}

	public int getAvailableViews() {
		return isReady() ? 1 : 0;
	}

	public void show() {
		listener.onAdColonyAdStarted(this);
		outcome = "shown";
		listener.onAdColonyAdAttemptFinished(this);
	}
}
