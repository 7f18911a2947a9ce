// Stand-in for the Opaljivac ads and analytics library, which no registry serves: its ads load when
// the device is online, an action ad is there once they have, and events are logged while
// analytics is on.
package com.opaljivac;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.opaljivac.helper.OpaljivacListener;

import java.util.Collections;
import java.util.Map;

public class Opaljivac {
	private final Activity activity;
	private OpaljivacListener listener;
	private boolean analytics;
	private boolean loaded;

	public Opaljivac(Activity activity, int appId, String appName, int appVersion) {
		this.activity = activity;
	}

	public void setOpaljivacListener(OpaljivacListener listener) {
		this.listener = listener;
	}

	public void setAnalytics(boolean analytics) {
		this.analytics = analytics;
	}

	public void init(int mode) {
		Log.v("Opaljivac", "init " + mode);
		NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		loaded = network != null && network.isConnected();
		if (loaded)
			listener.onSuccessfullyLoad();
		else
			listener.onError("no network connection");
	}

	public void onStop() {
		Log.v("Opaljivac", "onStop");
	}

	public boolean checkActionAdd() {
		return loaded;
	}

	public void actionAdd(int number) {
		Log.v("Opaljivac", "actionAdd " + number);
	}

	public void logEvent(String name) {
		logEvent(name, Collections.<String, String>emptyMap());
	}

	public void logEvent(String name, Map<String, String> parameters) {
		if (analytics)
			Log.v("Opaljivac", "logEvent " + name + " " + parameters);
	}
}
