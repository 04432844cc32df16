/*
 * Sends Google Analytics screen views and events through one Tracker configured from the
 * app_tracker XML resource. The constructor also enables automatic activity reports. The public
 * methods fix the category and action strings, so callers pass at most a label.
 */
package com.zalsabex.okey101.module;

import android.app.Activity;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalsabex.okey101.R;

public class AnalyticsModule {
	public Tracker appTracker;

	public AnalyticsModule(Activity activity) {
		GoogleAnalytics analytics = GoogleAnalytics.getInstance(activity.getApplicationContext());
		analytics.enableAutoActivityReports(activity.getApplication());
		appTracker = analytics.newTracker(R.xml.app_tracker);
	}

	/**
	 * The screen name stays set on the tracker, so it also applies to hits sent after this one.
	 */
	private void sendScreen(String screen) {
		appTracker.setScreenName(screen);
		appTracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	private void sendEvent(String category, String action, String label) {
		appTracker.send(new HitBuilders.EventBuilder()
				.setCategory(category)
				.setAction(action)
				.setLabel(label)
				.build());
	}

	public void eventHomeScreen() {
		sendScreen("Home Screen");
	}

	public void eventTableScreen() {
		sendScreen("Table Screen");
	}

	public void eventTableLabel(String label) {
		sendEvent("Table", "Play", label);
	}

	public void eventTableItem(String label) {
		sendEvent("Table", "Item", label);
	}

	public void eventStorePurchased(String label) {
		sendEvent("Store", "Purchased", label);
	}

	public void eventFacebookPageOpen() {
		sendEvent("Home", "Button", "FACEBOOK");
	}

	public void eventSNGPageOpen() {
		sendEvent("Home", "Button", "SNG");
	}

	public void eventOkeyPlayStoreOpen() {
		sendEvent("Home", "Button", "OKEY");
	}

	public void eventRummyPlayStoreOpen() {
		sendEvent("Home", "Button", "RUMMY");
	}

	public void eventRateUsAccept(String label) {
		sendEvent("Game", "RateUs", label);
	}

	/**
	 * The label is sent as the action, and no label field is set.
	 */
	public void eventPrivacyPolicy(String label) {
		appTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Policy")
				.setAction(label)
				.build());
	}

	/**
	 * Uses the fixed "Debug" category, with action and label both from the caller.
	 */
	public void eventDebug(String action, String label) {
		appTracker.send(new HitBuilders.EventBuilder()
				.setCategory("Debug")
				.setAction(action)
				.setLabel(label)
				.build());
	}
}
