/*
 * Hosts the Unity player in a native activity and links calls from the game to banner,
 * interstitial and video ads, to Opaljivac event logging and to alarms. onCreate builds the Unity
 * view, starts Opaljivac and AdColony, overlays an AdMob banner and preloads an interstitial. The
 * lifecycle callbacks pass pause, resume and destroy on to the player and the ad views. Video
 * results go back to the game through UnitySendMessage, chosen by the zoneID set just before a
 * video is shown. The exit paths use zatvoriAplikaciju and prikazanEkranNemaReklama to close the
 * activity once an ad closes or the activity resumes.
 */
package com.selbevel.junglerun;

import android.app.AlarmManager;
import android.app.NativeActivity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jirbo.adcolony.AdColony;
import com.jirbo.adcolony.AdColonyAd;
import com.jirbo.adcolony.AdColonyAdListener;
import com.jirbo.adcolony.AdColonyVideoAd;
import com.opaljivac.Opaljivac;
import com.opaljivac.helper.OpaljivacListener;
import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class UnityPlayerNativeActivity extends NativeActivity implements
		OpaljivacListener,AdColonyAdListener {
	/**
	 * Raised by one in runCMS before each actionAdd call, so the first action passed is 1.
	 */
	int brojacAkcija = 0;
	private InterstitialAd interstitial;
	private AdView mAdView;
	protected UnityPlayer mUnityPlayer;
	private GLSurfaceView mGLView = null;
	Opaljivac opaljivac;
	private LinearLayout layout;
	/**
	 * Set by onAppExitFinished; onResume clears it and finishes the activity.
	 */
	boolean prikazanEkranNemaReklama;
	/**
	 * All four ids go to AdColony.configure, and each show method uses one: 1 PozoviReklamu, 2
	 * PozoviReklamuIzFreeCoins, 3 PozoviReklamuZaExit, 4 PozoviReklamuAutomatski.
	 */
	String 
	zone_id_1 = "YOUR_ADCOLONY_ZONE_ID_1",
	zone_id_2 ="YOUR_ADCOLONY_ZONE_ID_2",
	zone_id_3="YOUR_ADCOLONY_ZONE_ID_3",
	zone_id_4="YOUR_ADCOLONY_ZONE_ID_4";
	/**
	 * Zone of the video last shown (1 to 4), or 0 before any; onAdColonyAdAttemptFinished branches
	 * on it.
	 */
	int zoneID = 0;
	/**
	 * Set by appExit; while true, a closed or unloaded interstitial finishes the activity instead
	 * of loading the next one.
	 */
	boolean zatvoriAplikaciju = false;
	// Setup activity layout

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes first.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		getWindow().takeSurface(null);
		setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
		getWindow().setFormat(PixelFormat.RGB_565);

		mUnityPlayer = new UnityPlayer(this);
		// The setting defaults to true, so the window is fullscreen unless the player settings
		// turn it off.
		if (mUnityPlayer.getSettings().getBoolean("hide_status_bar", true))
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// gles_mode defaults to 1; the 8888 colour flag is false, which matches the RGB_565 format
		// set above.
		int glesMode = mUnityPlayer.getSettings().getInt("gles_mode", 1);
		boolean trueColor8888 = false;
		mUnityPlayer.init(glesMode, trueColor8888);


		View playerView = mUnityPlayer.getView();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The Unity view becomes the content; the banner layout is added on top of it later with
		// addContentView.
		setContentView(playerView);
		playerView.requestFocus();

		// This activity is the listener, so onSuccessfullyLoad, onError and onAppExitFinished
		// arrive here.
		opaljivac = new Opaljivac(this, 1, "JungleRun", 1);
		opaljivac.setOpaljivacListener(this);
		opaljivac.setAnalytics(true);
		opaljivac.init(0);
		prikazanEkranNemaReklama = false;
		AdColony.configure( this, "version:1.4,store:google", "YOUR_ADCOLONY_APP_ID", zone_id_1, zone_id_2, zone_id_3, zone_id_4 );

		// AdMob posts its work to the UI thread, so the banner may be attached only after onCreate
		// returns.
		AdMob();
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));

		// On close, the listener either finishes the activity (exit path) or requests the next
		// interstitial at once, so one can be ready for the next AdMobInterstitial call.
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				Log.v("Unity","Interstitial Ad Loaded ");
			}

			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Code to be executed when an ad request fails.
				super.onAdFailedToLoad(errorCode);
				Log.v("Unity","Interstitial Ad failed to load ");

			}
			@Override
			public void onAdClosed() {
				// Code to be executed when the interstitial ad is closed.
				super.onAdClosed();
				Log.v("Unity","Interstitial Ad Closed ");
				if(zatvoriAplikaciju)
				{
					finish();
				}
				else {
					AdRequest adRequest = new AdRequest.Builder().build();
					interstitial.loadAd(adRequest);
					Log.v("Unity","interstitial treba novi");
				}
			}

			@Override
			public void onAdOpened() {
				// Code to be executed when the ad is displayed.
				super.onAdOpened();
				Log.v("Unity","Interstitial Ad Opened ");
			}
		});
		
		// First load; the ad is shown only in AdMobInterstitial, once isLoaded is true.
		AdRequest adRequest = new AdRequest.Builder().build();
		interstitial.loadAd(adRequest);
		
	}

	/**
	 * Adds a match-parent LinearLayout over the Unity view, puts a BANNER-size AdView in it and
	 * loads the first banner request.
	 */
	public void AdMob()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				layout = new LinearLayout(UnityPlayer.currentActivity);
				LinearLayout.LayoutParams adParams_gl = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				adParams_gl.gravity = Gravity.CENTER_HORIZONTAL;

				
				LinearLayout.LayoutParams adParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);
				adParams.gravity = Gravity.NO_GRAVITY;
				
				UnityPlayer.currentActivity.addContentView(layout,new ViewGroup.LayoutParams(adParams_gl));
				
				mAdView = new AdView(UnityPlayer.currentActivity);
				mAdView.setAdUnitId(getResources().getString(R.string.ad_unit_id));
				mAdView.setAdSize(AdSize.BANNER);
				AdRequest adRequest = new AdRequest.Builder().build();
				mAdView.loadAd(adRequest);
				
				// getRootView of an AdView with no parent returns the AdView itself, so the banner
				// is what gets added.
				layout.addView(mAdView.getRootView(),adParams);
				// The GONE then VISIBLE toggle of the Unity view, repeated in RefreshBanner and
				// ShowAdMob, asks for a new layout of the player view after the overlay changes.
				mUnityPlayer.getView().setVisibility(View.GONE);
				mUnityPlayer.getView().setVisibility(View.VISIBLE);
				mAdView.setVisibility(View.VISIBLE);
			}
		});
		
		
	}

	/**
	 * Only toggles the Unity view's visibility; unlike ShowAdMob, it makes no new ad request.
	 */
	public void RefreshBanner()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				Log.v("Unity","Refresh Banner trebaaa");
				mUnityPlayer.getView().setVisibility(View.GONE);
				mUnityPlayer.getView().setVisibility(View.VISIBLE);
			}
		});	

	}

	@Override
	protected void onStart() {
		super.onStart();

	}

	@Override
	protected void onStop() {
		if (opaljivac != null) {
			opaljivac.onStop();
		}
		super.onStop();
	}

	

	@Override
	protected void onDestroy() {
		mAdView.destroy();
		mUnityPlayer.quit();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	// Pause Unity
	@Override
	protected void onPause() {
		// The Unity view is hidden here; onWindowFocusChanged makes it visible again when focus
		// returns.
		mAdView.pause();
		super.onPause();
		mUnityPlayer.getView().setVisibility(View.GONE);
		mUnityPlayer.pause();
		AdColony.pause();

	}

	// Resume Unity
	@Override
	protected void onResume() {
		super.onResume();
		mUnityPlayer.resume();
		AdColony.resume( this );
		// Exit path: after Opaljivac reports onAppExitFinished, the next resume closes the
		// activity. The flag is cleared first so this happens only once.
		if(prikazanEkranNemaReklama == true)
		{
			prikazanEkranNemaReklama = false;
			finish();
		}
		
		mAdView.resume();


	}

	// This ensures the layout will be correct.
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		mUnityPlayer.configurationChanged(newConfig);
	}

	// Notify Unity of the focus change.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		// Visibility is restored only when the view was hidden, for example by onPause; the player
		// is told of every focus change.
		if (hasFocus && mUnityPlayer.getView().getVisibility() == View.GONE) {

			mUnityPlayer.getView().setVisibility(View.VISIBLE);
		}
		mUnityPlayer.windowFocusChanged(hasFocus);

	}

	// Forward multiple-key events to Unity.
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only ACTION_MULTIPLE events are handed to Unity here; every other key event takes the
		// normal dispatch path.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
			return mUnityPlayer.onKeyMultiple(event.getKeyCode(),
					event.getRepeatCount(), event);
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Asks Opaljivac whether an action is available and passes a rising number: the first call
	 * with an action sends 1, the next sends 2. Calls with no action leave the counter as it is.
	 */
	void  runCMS(){
		Log.v("Unity", "Pozvan CMS!!!");

		if (opaljivac.checkActionAdd()) {
			Log.v("Unity", "Ima akcije");

			brojacAkcija++;
			opaljivac.actionAdd(brojacAkcija);

		}
	}

	/**
	 * Marks the exit, so whether the interstitial is shown and closed or is not loaded, the
	 * activity finishes.
	 */
	public void appExit() {
		Log.v("Unity", "Pozvano AppExit!!!");
		zatvoriAplikaciju = true;
		AdMobInterstitial();

	}

	@Override
	public void onSuccessfullyLoad() {
		Log.v("Unity", "Reklame ucitane");
	}

	@Override
	public void onError(String error) {
		Log.v("Unity", "NEki error: " + error);
	}

	/**
	 * Only sets the flag; the activity is closed in onResume.
	 */
	@Override
	public void onAppExitFinished() {
		Log.v("Unity", "Pozvano AppExitFinished");
		prikazanEkranNemaReklama = true;


	}

	public void PoslatMail() {
		Log.v("Unity", "Poslat mail");
		opaljivac.logEvent("Poslat Mail");

	}

	/**
	 * Logs the value under one fixed key of the event map.
	 */
	public void RejtovanaAplikacija(String parametar) {
		Map<String, String> map1 = new HashMap<String, String>();

		Log.v("Unity", "Rejtovanje - Dogadjaji na klik: " + parametar);
		map1.put("Rejtovanje - Dogadjaji na klik", parametar);
		opaljivac.logEvent("Rejtovanje aplikacije", map1);

	}
	/**
	 * This method and the two after it share the event name "Level " + nivo and differ only in the
	 * map key, e.g. nivo "3" gives event "Level 3" with {"Startovan nivo":"Startovan"}.
	 */
	public void PokrenutNivo(String nivo){
		Map<String, String> map1 = new HashMap<String, String>();     

		Log.v("Unity","Level "+ nivo + " Startovan: ");
		map1.put("Startovan nivo", "Startovan" );
		opaljivac.logEvent("Level " +nivo, map1);
	}
	/**
	 * With nivo "3" and parametar "250", this logs event "Level 3" with {"Zavrsen nivo":"250"}.
	 */
	public void PredjenNivoINovcici(String nivo, String parametar) {
		Map<String, String> map1 = new HashMap<String, String>();     

		Log.v("Unity","Level " + nivo + " Zavrsen: " + parametar + " novcica");
		map1.put("Zavrsen nivo", parametar);
		opaljivac.logEvent("Level "+nivo, map1);
	}
	public void PoslednjiOdigranNivo(String nivo)
	{
		Map<String, String> map1 = new HashMap<String, String>();     

		Log.v("Unity","Poslednji predjeni nivo: " + nivo);
		map1.put("Poslednji Predjeni Nivo", "Poslednji_Predjen");
		opaljivac.logEvent("Level " +nivo, map1);
	}
	/**
	 * True only when an active network exists and is connected; a device with no active network
	 * gives null info and so false.
	 */
	private boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager 
		= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}
	/**
	 * time is a whole number of seconds as a string, e.g. "90" sets the alarm 90000 ms from now;
	 * text that is not a number throws NumberFormatException. id is the PendingIntent request
	 * code, which is how CancelNotification(id) finds this alarm.
	 */
	void SendNotification(String time, String message, int id)
	{
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.MINUTE, 1);
		Uri scheme = Uri.parse("www.google.com");
		Intent intent = new Intent("stopBugging",scheme,getApplicationContext(),AlarmReceiver.class);
		intent.putExtra("alarm_message",message);

		PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);

		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);

		Log.v("Unity",Integer.parseInt(time)*1000L+" cvrkuciii");

		// RTC_WAKEUP uses wall-clock time and wakes the device when the alarm fires.
		am.set(AlarmManager.RTC_WAKEUP,System.currentTimeMillis()+Integer.parseInt(time)*1000L, sender);
		Log.v("Unity","cuculj "+am.toString());
	}

	/**
	 * Builds an intent with the same action, data and receiver class and the same id as
	 * SendNotification. Extras are not compared when pending intents are matched, so the message
	 * is not needed to cancel.
	 */
	void CancelNotification(int id)
	{
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

		Calendar cal = Calendar.getInstance();

		cal.add(Calendar.MINUTE, 1);
		Uri scheme = Uri.parse("www.google.com");
		
		Intent intent2 = new Intent("stopBugging",scheme,getApplicationContext(),AlarmReceiver.class);
		PendingIntent sender2 = PendingIntent.getBroadcast(this, 1112332, intent2, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager am2 = (AlarmManager) getSystemService(ALARM_SERVICE);

		Intent intent = new Intent("stopBugging",scheme,getApplicationContext(),AlarmReceiver.class);
		PendingIntent sender = PendingIntent.getBroadcast(this, id, intent, PendingIntent.FLAG_ONE_SHOT);
		am2.cancel(sender);
		Log.v("Unity","cuculj2 "+am2.toString());
	}
	
	/**
	 * Zone 1 video; if none is ready, _GameManager gets skloniRate at once.
	 */
	void PozoviReklamu(){
		Log.v("Unity","treba da pustiiii reklamuuuu");
		AdColonyVideoAd v1 = new AdColonyVideoAd( zone_id_1 ).withListener(this );
		Log.v("Unity","Videa: " + v1.getAvailableViews() );

		if ( v1.isReady() )
		{
			// zoneID is set before show so the result callback knows which reward or fallback
			// applies.
			zoneID = 1;
			v1.show();
		}
		else
		{
			Log.v("Unity","reklama nije spremna");
			UnityPlayer.UnitySendMessage( "_GameManager", "skloniRate", "");
		}
	}
	/**
	 * Zone 2 video; if none is ready, _HolderShop gets VideoNotAvailable.
	 */
	void PozoviReklamuIzFreeCoins(){
		AdColonyVideoAd v1 = new AdColonyVideoAd( zone_id_2 ).withListener(this );

		if ( v1.isReady() )
		{
			zoneID = 2;
			v1.show();
		}
		else
		{
			Log.v("Unity","reklama nije spremna");
			UnityPlayer.UnitySendMessage( "_HolderShop", "VideoNotAvailable", "");

		}
	}
	/**
	 * Zone 3 video for the exit path; if none is ready, the activity finishes at once.
	 */
	void PozoviReklamuZaExit(){
		Log.v("Unity","reklama za exit");
		AdColonyVideoAd v1 = new AdColonyVideoAd( zone_id_3 ).withListener(this );
		Log.v("Unity","Videa za exit: " + v1.getAvailableViews() );

		if ( v1.isReady() )
		{
			Log.v("Unity","reklama za pustanje");
			zoneID = 3;
			v1.show();
		}
		else
		{
			Log.v("Unity","reklama nije spremna");
			
			finish();
		}
	}
	/**
	 * Zone 4 video; nothing happens if none is ready.
	 */
	void PozoviReklamuAutomatski(){
		Log.v("Unity","reklama za posle devetog");
		AdColonyVideoAd v1 = new AdColonyVideoAd( zone_id_4 ).withListener(this );
		Log.v("Unity","Videa za exit: " + v1.getAvailableViews() );

		if ( v1.isReady() )
		{
			Log.v("Unity","reklama za pustanje");
			zoneID = 4;
			v1.show();
		}
		
	}

	@Override
	public void onAdColonyAdStarted(AdColonyAd ad) {
		Log.v("Unity","Pustio reklamu");
	}

	/**
	 * When the ad was shown, zone 2 sends reward "Shop#1000", zone 1 sends "Level#1000" and zone 3
	 * finishes. For not shown, canceled, no fill or skipped, zone 3 finishes and zones 1 and 2
	 * send the same messages as when no video is ready. Zone 4 has no branch in any case.
	 */
	@Override
	public void onAdColonyAdAttemptFinished(AdColonyAd ad) {
if ( ad.shown() ) {Log.v("Unity","Zavrsio reklamu"); if(zoneID == 2){
	UnityPlayer.UnitySendMessage( "LifeManager", "GiveReward", "Shop#1000" );
 } else if(zoneID==1) {
   	 UnityPlayer.UnitySendMessage( "LifeManager", "GiveReward", "Level#1000" );
    }
else if(zoneID==3) {
 	 finish();
  }
}
else if ( ad.notShown() ) { Log.v("Unity","reklama nije lepo prikazana");
if(zoneID==3){finish();}
else if (zoneID==1) { UnityPlayer.UnitySendMessage( "_GameManager", "skloniRate", ""); }
else if (zoneID==2) { UnityPlayer.UnitySendMessage( "_HolderShop", "VideoNotAvailable", ""); }
}
else if ( ad.canceled() ) { Log.v("Unity","reklama canceled");
if(zoneID==3){finish();}
else if (zoneID==1) { UnityPlayer.UnitySendMessage( "_GameManager", "skloniRate", "" ); }
else if (zoneID==2) { UnityPlayer.UnitySendMessage( "_HolderShop", "VideoNotAvailable", ""); }
}
else if ( ad.noFill() ) { Log.v("Unity","reklama no fill");
if(zoneID==3){finish();}
else if (zoneID==1) { UnityPlayer.UnitySendMessage( "_GameManager", "skloniRate", "" ); }
else if (zoneID==2) { UnityPlayer.UnitySendMessage( "_HolderShop", "VideoNotAvailable", ""); }
}
else if ( ad.skipped() ) { Log.v("Unity","reklama skipped");
if(zoneID==3){finish();}
else if (zoneID==1) { UnityPlayer.UnitySendMessage( "_GameManager", "skloniRate", "" ); }
else if (zoneID==2) { UnityPlayer.UnitySendMessage( "_HolderShop", "VideoNotAvailable", ""); }
}

	}
	/**
	 * Runs on the UI thread. A loaded ad is shown and its listener's onAdClosed handles what
	 * follows. An unloaded ad finishes the activity only during exit; otherwise nothing happens.
	 */
	public void AdMobInterstitial()
	{
		Log.v("Unity","OOO mnogo dobro");

		UnityPlayer.currentActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				
				if(interstitial!=null)
				{
					Log.v("Unity","interstitial nije null");
					if (interstitial.isLoaded()) {
						Log.v("Unity","interstitial ucitan");
						interstitial.show();
					}
					else{
						Log.v("Unity","interstitial nije ucitan!!!!");
						if(zatvoriAplikaciju)
						{
							finish();
						}
					}
				}
			}
		});	

	}
	/**
	 * Makes a new banner request each time, then shows the banner.
	 */
	void ShowAdMob()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{

			@Override
			public void run() 
			{
				
				mAdView.loadAd(new AdRequest.Builder().build());
				mUnityPlayer.getView().setVisibility(View.GONE);
				mUnityPlayer.getView().setVisibility(View.VISIBLE);
				mAdView.setVisibility(View.VISIBLE);	
			}
		});	
	}

	/**
	 * Only hides the banner; the layout and the ad view stay in place.
	 */
	void HideAdMob()
	{
		UnityPlayer.currentActivity.runOnUiThread(new Runnable() 
		{

			@Override
			public void run() 
			{
				mAdView.setVisibility(View.GONE);
			}
		});	
	}

}
