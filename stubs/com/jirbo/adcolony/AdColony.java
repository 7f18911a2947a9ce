// Stand-in for the AdColony video ad service, which no registry serves: it keeps the configured
// zones and the activity, and logs the lifecycle calls.
package com.jirbo.adcolony;

import android.app.Activity;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

public class AdColony {
	static Activity activity;
	static List<String> zoneIds;

	public static void configure(Activity activity, String clientOptions, String appId, String... zoneIds) {
		AdColony.activity = activity;
		AdColony.zoneIds = Arrays.asList(zoneIds);
		Log.v("AdColony", "configure " + appId + " " + AdColony.zoneIds);
	}

	public static void pause() {
		Log.v("AdColony", "pause");
	}

	public static void resume(Activity activity) {
		AdColony.activity = activity;
		Log.v("AdColony", "resume");
	}
}
