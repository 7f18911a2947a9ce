/*
 * Robolectric tests that drive UnityPlayerNativeActivity through its lifecycle, banner and
 * interstitial calls, analytics events, alarm notifications and video rewards. The player, ad and
 * analytics classes it links against write each call to android.util.Log, which Robolectric's
 * ShadowLog records, so most checks compare the messages logged under one tag. Each test builds a
 * fresh activity with start(), and offline() removes the network so that ads take their failure
 * paths. offline() must come before start() for anything decided at startup, because
 * Opaljivac.init and InterstitialAd.loadAd read the network only when they are called.
 */
package com.selbevel.junglerun;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.google.android.gms.ads.AdView;
import com.jirbo.adcolony.AdColonyAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerNativeActivityTest {
	private ActivityController<UnityPlayerNativeActivity> controller;
	private UnityPlayerNativeActivity activity;

	private void start() {
		// setup() runs create, start, postCreate, resume and visible, so the startup checks also
		// see what onResume logs.
		controller = Robolectric.buildActivity(UnityPlayerNativeActivity.class).setup();
		activity = controller.get();
	}

	/**
	 * A null active network makes every network check used here (InterstitialAd.loadAd,
	 * AdColonyVideoAd.isReady, Opaljivac.init) see no connection; it stays that way for the rest
	 * of the test, across later start() calls.
	 */
	private static void offline() {
		Context context = RuntimeEnvironment.getApplication();
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * ShadowLog keeps entries across start() calls within one test, so tests that check a second
	 * activity or a single call clear it first.
	 */
	private static List<String> log(String tag) {
		List<String> messages = new ArrayList<>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
			messages.add(item.msg);
		return messages;
	}

	@Test
	public void launch() {
		start();
		View player = activity.mUnityPlayer.getView();
		ViewGroup content = activity.findViewById(android.R.id.content);
		assertSame(player, content.getChildAt(0));
		assertTrue(player.isFocused());
		// The banner is the first child of the second view under the content frame, after the
		// player view.
		View banner = ((ViewGroup) content.getChildAt(1)).getChildAt(0);
		assertTrue(banner instanceof AdView);
		assertEquals(View.VISIBLE, banner.getVisibility());
		assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
		// An exact list, so Opaljivac is initialised once, in mode 0.
		assertEquals(asList("init 0"), log("Opaljivac"));
		assertTrue(log("AdColony").contains("configure YOUR_ADCOLONY_APP_ID [YOUR_ADCOLONY_ZONE_ID_1, "
				+ "YOUR_ADCOLONY_ZONE_ID_2, YOUR_ADCOLONY_ZONE_ID_3, YOUR_ADCOLONY_ZONE_ID_4]"));
		assertTrue(log("AdView").contains("loadAd " + activity.getString(R.string.ad_unit_id)));
		assertEquals(asList("loadAd " + activity.getString(R.string.interstitial_ad_unit_id)), log("InterstitialAd"));
	}

	@Test
	public void lifecycle() {
		start();
		View player = activity.mUnityPlayer.getView();
		controller.pause();
		assertEquals(View.GONE, player.getVisibility());
		// Only the last entry is checked, because the startup loadAd and resume come before it.
		assertEquals("pause", log("AdView").get(log("AdView").size() - 1));
		assertEquals("pause", log("AdColony").get(log("AdColony").size() - 1));
		controller.windowFocusChanged(false);
		assertEquals(View.GONE, player.getVisibility());
		controller.windowFocusChanged(true);
		assertEquals(View.VISIBLE, player.getVisibility());
		Configuration landscape = new Configuration(activity.getResources().getConfiguration());
		landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
		controller.configurationChange(landscape);
		// The ACTION_MULTIPLE event for A reaches UnityPlayer.onKeyMultiple and is logged; the
		// plain ACTION_DOWN for B adds nothing to the UnityPlayer log.
		activity.dispatchKeyEvent(new KeyEvent(0, 0, KeyEvent.ACTION_MULTIPLE, KeyEvent.KEYCODE_A, 2));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_B));
		controller.stop().destroy();
		assertEquals(asList("init 1", "resume", "pause", "windowFocusChanged false", "windowFocusChanged true",
				"configurationChanged", "onKeyMultiple " + KeyEvent.KEYCODE_A, "quit"), log("UnityPlayer"));
		assertEquals(asList("init 0", "onStop"), log("Opaljivac"));
		assertEquals("destroy", log("AdView").get(log("AdView").size() - 1));
	}

	@Test
	public void banner() {
		start();
		View banner = ((ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)).getChildAt(0);
		activity.HideAdMob();
		assertEquals(View.GONE, banner.getVisibility());
		activity.ShowAdMob();
		assertEquals(View.VISIBLE, banner.getVisibility());
		String request = "loadAd " + activity.getString(R.string.ad_unit_id);
		// The first two entries come from startup, so hiding and showing the banner together add
		// exactly one loadAd.
		assertEquals(asList(request, "resume", request), log("AdView"));
		activity.RefreshBanner();
		assertEquals(View.VISIBLE, activity.mUnityPlayer.getView().getVisibility());
	}

	@Test
	public void interstitialIsShownAndRequestedAgain() {
		start();
		ShadowLog.clear();
		activity.AdMobInterstitial();
		// InterstitialAd.show calls onAdOpened and then onAdClosed at once; "Interstitial Ad
		// Loaded " after the close shows that a new interstitial was loaded, and the single loadAd
		// below confirms it.
		assertEquals(asList("OOO mnogo dobro", "interstitial nije null", "interstitial ucitan", "Interstitial Ad Opened ",
				"Interstitial Ad Closed ", "Interstitial Ad Loaded ", "interstitial treba novi"), log("Unity"));
		assertEquals(1, log("InterstitialAd").size());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void appExitFinishesOnceTheInterstitialCloses() {
		start();
		ShadowLog.clear();
		activity.appExit();
		assertTrue(log("Unity").contains("Interstitial Ad Closed "));
		// After appExit no new interstitial is requested, since the activity is finishing.
		assertTrue(log("InterstitialAd").isEmpty());
		assertTrue(activity.isFinishing());

		// Offline, the startup load fails, so appExit takes the not-loaded path and still
		// finishes.
		offline();
		start();
		activity.appExit();
		assertTrue(log("Unity").contains("interstitial nije ucitan!!!!"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void runCMSShowsActionAdsInTurn() {
		start();
		activity.runCMS();
		activity.runCMS();
		// Each call shows the next action ad, so two calls log 1 then 2.
		assertEquals(asList("init 0", "actionAdd 1", "actionAdd 2"), log("Opaljivac"));

		offline();
		start();
		ShadowLog.clear();
		activity.runCMS();
		// Offline, Opaljivac.checkActionAdd returns false, so no action ad is shown.
		assertTrue(log("Opaljivac").isEmpty());
	}

	@Test
	public void opaljivacCallbacks() {
		start();
		assertTrue(log("Unity").contains("Reklame ucitane"));
		activity.onAppExitFinished();
		// The exit callback does not finish the activity by itself; only the next resume does.
		assertFalse(activity.isFinishing());
		controller.pause().resume();
		assertTrue(activity.isFinishing());

		offline();
		start();
		assertTrue(log("Unity").contains("NEki error: no network connection"));
	}

	@Test
	public void analyticsEventsReachOpaljivac() {
		start();
		activity.PoslatMail();
		activity.RejtovanaAplikacija("5");
		activity.PokrenutNivo("3");
		activity.PredjenNivoINovcici("3", "120");
		activity.PoslednjiOdigranNivo("3");
		// logEvent writes only while analytics is on, so these entries also show the activity
		// turned it on. The parameter maps print through Map.toString, which gives {} for none and
		// {key=value} for one.
		assertEquals(asList("init 0", "logEvent Poslat Mail {}",
				"logEvent Rejtovanje aplikacije {Rejtovanje - Dogadjaji na klik=5}",
				"logEvent Level 3 {Startovan nivo=Startovan}", "logEvent Level 3 {Zavrsen nivo=120}",
				"logEvent Level 3 {Poslednji Predjeni Nivo=Poslednji_Predjen}"), log("Opaljivac"));
	}

	@Test
	public void notificationsAreScheduledPostedAndCancelled() throws Exception {
		start();
		// Delays are given in seconds, so "30" should trigger about 30000 ms after now; the
		// asserts allow 1000 ms of drift.
		long now = System.currentTimeMillis();
		activity.SendNotification("30", "Lives are full", 7);
		activity.SendNotification("60", "Come back", 8);
		AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		List<ScheduledAlarm> alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(2, alarms.size());
		for (ScheduledAlarm alarm : alarms) {
			assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
			// Sending each alarm's PendingIntent broadcasts to AlarmReceiver, which runs only when
			// the main looper is idled below.
			alarm.operation.send();
		}
		assertEquals(now + 30000, alarms.get(0).getTriggerAtMs(), 1000);
		shadowOf(activity.getMainLooper()).idle();

		List<String> texts = new ArrayList<>();
		NotificationManager notificationManager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// Each notification should open UnityPlayerNativeActivity when tapped, the intent
		// AlarmReceiver builds.
		for (Notification notification : shadowOf(notificationManager).getAllNotifications()) {
			texts.add(notification.extras.getString(Notification.EXTRA_TEXT));
			assertEquals(UnityPlayerNativeActivity.class.getName(),
					shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
		}
		assertEquals(asList("Come back", "Lives are full"), texts);

		// Cancelling id 7 leaves only the 60-second alarm.
		activity.CancelNotification(7);
		alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(1, alarms.size());
		assertEquals(now + 60000, alarms.get(0).getTriggerAtMs(), 1000);
		// "soon" is not a number, so parsing the delay throws.
		assertThrows(NumberFormatException.class, () -> activity.SendNotification("soon", "Lives are full", 9));
		// 2592000 s is 2,592,000,000 ms, past Integer.MAX_VALUE (2,147,483,647); the check shows
		// the trigger time is computed as a long without wrapping. Index 1 because the 60-second
		// alarm is still first.
		activity.SendNotification("2592000", "Lives are full", 10);
		alarms = shadowOf(alarmManager).getScheduledAlarms();
		assertEquals(now + 2592000000L, alarms.get(1).getTriggerAtMs(), 1000);
	}

	@Test
	public void levelVideoRewardsOrTakesTheRateAway() {
		start();
		activity.PozoviReklamu();
		offline();
		activity.PozoviReklamu();
		// Online, the level video rewards through LifeManager; offline, the game is sent
		// skloniRate instead.
		assertEquals(asList("LifeManager.GiveReward(Level#1000)", "_GameManager.skloniRate()"), log("UnitySendMessage"));
	}

	@Test
	public void freeCoinsVideoRewardsOrReportsNoVideo() {
		start();
		activity.PozoviReklamuIzFreeCoins();
		offline();
		activity.PozoviReklamuIzFreeCoins();
		assertEquals(asList("LifeManager.GiveReward(Shop#1000)", "_HolderShop.VideoNotAvailable()"), log("UnitySendMessage"));
	}

	@Test
	public void exitVideoFinishesTheActivity() {
		start();
		activity.PozoviReklamuZaExit();
		assertTrue(log("Unity").contains("Pustio reklamu"));
		assertTrue(activity.isFinishing());

		offline();
		start();
		activity.PozoviReklamuZaExit();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void automaticVideoShowsOnlyWhenReady() {
		start();
		activity.PozoviReklamuAutomatski();
		offline();
		activity.PozoviReklamuAutomatski();
		// The offline call neither shows a video nor sends a message.
		assertEquals(1, Collections.frequency(log("Unity"), "Pustio reklamu"));
		assertTrue(log("UnitySendMessage").isEmpty());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void unwatchedVideosSendWhatTheirNotReadyPathsSend() {
		for (String outcome : asList("notShown", "canceled", "noFill", "skipped")) {
			start();
			ShadowLog.clear();
			// shown() is not overridden and the outcome field stays "", so each attempt counts as
			// not watched.
			AdColonyAd attempt = new AdColonyAd() {
				@Override
				public boolean notShown() {
					return outcome.equals("notShown");
				}

				@Override
				public boolean canceled() {
					return outcome.equals("canceled");
				}

				@Override
				public boolean noFill() {
					return outcome.equals("noFill");
				}

				@Override
				public boolean skipped() {
					return outcome.equals("skipped");
				}
			};
			// zoneID picks which handler runs: zone 1 sends skloniRate, zone 2 VideoNotAvailable,
			// and zone 3 sends nothing but finishes the activity, matching each video's not-ready
			// path above.
			for (int zone = 1; zone <= 3; zone++) {
				activity.zoneID = zone;
				activity.onAdColonyAdAttemptFinished(attempt);
			}
			assertEquals(asList("_GameManager.skloniRate()", "_HolderShop.VideoNotAvailable()"), log("UnitySendMessage"));
			assertTrue(activity.isFinishing());
		}
	}
}
