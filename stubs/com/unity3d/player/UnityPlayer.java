// Stand-in for the Unity engine's player, which no registry serves: a plain view in place of the
// game, logging each call the activity makes and each message the game would receive.
package com.unity3d.player;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	public static Activity currentActivity;
	private final Bundle settings = new Bundle();

	public UnityPlayer(Activity activity) {
		super(activity);
		currentActivity = activity;
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public static void UnitySendMessage(String gameObject, String method, String argument) {
		Log.v("UnitySendMessage", gameObject + "." + method + "(" + argument + ")");
	}

	public Bundle getSettings() {
		return settings;
	}

	public void init(int glesMode, boolean trueColor8888) {
		Log.v("UnityPlayer", "init " + glesMode);
	}

	public View getView() {
		return this;
	}

	public void pause() {
		Log.v("UnityPlayer", "pause");
	}

	public void resume() {
		Log.v("UnityPlayer", "resume");
	}

	public void quit() {
		Log.v("UnityPlayer", "quit");
	}

	public void configurationChanged(Configuration newConfig) {
		Log.v("UnityPlayer", "configurationChanged");
	}

	public void windowFocusChanged(boolean hasFocus) {
		Log.v("UnityPlayer", "windowFocusChanged " + hasFocus);
	}

	@Override
	public boolean onKeyMultiple(int keyCode, int repeatCount, KeyEvent event) {
		Log.v("UnityPlayer", "onKeyMultiple " + keyCode);
		return true;
	}
}
