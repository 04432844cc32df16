/*
 * Wraps the AdMost SDK around two AdMostInterstitial objects: one for the interstitial zone and
 * one for the rewarded-video zone. initAdMost must run first: it configures the SDK, creates both
 * ads and starts loading them; before that both fields are null. The listeners reload an ad after
 * it is dismissed or completed, and they report rewarded-video failure or completion to the game
 * side through the MAct bus. The show methods request a reload when an ad is neither loaded nor
 * loading. Interstitials are shown only with a caller-given percentage chance.
 */
package com.zalsabex.okey101.module;

import admost.sdk.AdMostInterstitial;
import admost.sdk.base.AdMost;
import admost.sdk.base.AdMostConfiguration;
import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.util.Log;

import com.zalsabex.okey101.R;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;
import com.zalsabex.okey101.event.RewardedAvailableEvent;
import com.zalsabex.okey101.event.ShowAdEvent;

import java.util.Random;

public class AdMostModule {
	/**
	 * Null until initAdMost. The interstitial listener's onDismiss reads this field to reload.
	 */
	private AdMostInterstitial AD_INTERSTITIAL;
	private AdMostInterstitial AD_VIDEO;
	private final Random random;

	public AdMostModule() {
		random = new Random();
	}

	/**
	 * GDPR applicability is always set, while consent comes from the caller. The SDK is
	 * initialized before the ads are created, and the ads are created before refreshAd is called
	 * on them.
	 */
	public void initAdMost(Activity activity, boolean userConsent) {
		AdMostConfiguration.Builder builder = new AdMostConfiguration.Builder(activity, activity.getString(R.string.admost_app_id));
		builder.setSubjectToGDPR(true);
		builder.setUserConsent(userConsent);
		AdMostConfiguration config = builder.build();
		AdMost.getInstance().init(config);

		createInterstitial(activity);
		createRewardedVideo(activity);

		AD_INTERSTITIAL.refreshAd(false);
		AD_VIDEO.refreshAd(false);
		Log.d("AdMost", "Init with user's consent: " + userConsent);
	}

	public void destroyAdMost() {
		if (null != AD_INTERSTITIAL) {
			AD_INTERSTITIAL.destroy();
		}
		if (null != AD_VIDEO) {
			AD_VIDEO.destroy();
		}
	}

	public void testAdMost(Activity activity) {
		AdMost.getInstance().startTestSuite(new String[]{
				activity.getString(R.string.admost_zone_id_interstitial),
				activity.getString(R.string.admost_zone_id_rewardedvideo)
		});
	}

	private void createInterstitial(Activity activity) {
		AD_INTERSTITIAL = new AdMostInterstitial(activity, activity.getString(R.string.admost_zone_id_interstitial), new AdMostAdListener() {
			@Override
			public void onReady(String networkName, int zoneId) {
				Log.d("Interstitial", "LOADED: " + networkName);
			}

			@Override
			public void onFail(int errorCode) {
				Log.d("Interstitial", "FAILED: " + errorCode);
			}

			@Override
			public void onShown(String networkName) {
				Log.d("Interstitial", "SHOW: " + networkName);
			}

			@Override
			public void onClicked(String networkName) {
			}

			@Override
			public void onComplete(String networkName) {
			}

			@Override
			public void onDismiss(String networkName) {
				Log.d("Interstitial", "DISMISSED");
				// Reloading after each dismissal keeps an ad ready for the next show.
				AD_INTERSTITIAL.refreshAd(false);
			}
		});
	}

	private void createRewardedVideo(Activity activity) {
		AD_VIDEO = new AdMostInterstitial(activity, activity.getString(R.string.admost_zone_id_rewardedvideo), new AdMostAdListener() {
			@Override
			public void onReady(String networkName, int zoneId) {
				Log.d("RewardedVideo", "LOADED: " + networkName);
			}

			@Override
			public void onFail(int errorCode) {
				Log.d("RewardedVideo", "FAILED: " + errorCode);
				// Posting to the game side lets it react when a reward cannot be delivered.
				MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.REWARDED_VIDEO_ERROR));
			}

			@Override
			public void onShown(String networkName) {
				Log.d("RewardedVideo", "SHOW: " + networkName);
			}

			@Override
			public void onClicked(String networkName) {
			}

			@Override
			public void onComplete(String networkName) {
				Log.d("RewardedVideo", "COMPLETED");
				// Completion is reported before the reload starts. onDismiss also reloads, so a
				// finished video can trigger two refreshAd calls.
				MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.REWARDED_VIDEO_COMPLETED));
				AD_VIDEO.refreshAd(false);
			}

			@Override
			public void onDismiss(String networkName) {
				Log.d("RewardedVideo", "DISMISSED");
				AD_VIDEO.refreshAd(false);
			}
		});
	}

	@Deprecated
	public void requestRewardedVideo() {
		if (null != AD_VIDEO) {

			if (!(AD_VIDEO.isLoaded() || AD_VIDEO.isLoading())) {
				AD_VIDEO.refreshAd(false);
			}
		}
	}

	/**
	 * rand is a chance out of 100. nextInt gives 0..99, and the ad shows when r >= 100 - rand. For
	 * example, rand 30 shows for r 70..99, which is 30 of 100 values. rand 0 never shows; rand 100
	 * or more always shows.
	 */
	public void showInterstitial(int rand) {
		if (null != AD_INTERSTITIAL) {

			if (!(AD_INTERSTITIAL.isLoaded() || AD_INTERSTITIAL.isLoading())) {
				Log.d("sInterstitial", "NOT LOADED");
				AD_INTERSTITIAL.refreshAd(false);
				return;
			}
			// If the ad is still loading, nothing happens and no retry is scheduled.
			if (AD_INTERSTITIAL.isLoaded()) {

				int r = random.nextInt(100);
				if (r >= 100 - rand) {
					AD_INTERSTITIAL.show();
				}
			}
		}
	}

	/**
	 * Same chance rule as the other overload, but it also posts a ShowAdEvent carrying rand and
	 * scene, only when the ad is actually shown.
	 */
	public void showInterstitial(int rand, String scene) {
		if (null != AD_INTERSTITIAL) {

			if (!(AD_INTERSTITIAL.isLoaded() || AD_INTERSTITIAL.isLoading())) {
				Log.d("sInterstitial", "NOT LOADED");
				AD_INTERSTITIAL.refreshAd(false);
				return;
			}
			if (AD_INTERSTITIAL.isLoaded()) {

				int r = random.nextInt(100);
				if (r >= 100 - rand) {
					AD_INTERSTITIAL.show();
					MAct.getBus().postToGdx(new ShowAdEvent(rand, scene));
				}
			}
		}
	}

	/**
	 * There are four outcomes. Not initialized gives an error. Neither loaded nor loading gives an
	 * error plus a reload. Loaded shows the ad. Still loading gives an error without a reload.
	 */
	public void showRewardedVideo() {
		if (null == AD_VIDEO) {
			MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.REWARDED_VIDEO_ERROR));
			return;
		}

		if (!(AD_VIDEO.isLoaded() || AD_VIDEO.isLoading())) {
			Log.d("sRewardedVideo", "NOT LOADED");
			MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.REWARDED_VIDEO_ERROR));
			AD_VIDEO.refreshAd(false);
		} else if (AD_VIDEO.isLoaded()) {
			AD_VIDEO.show();
		} else {
			MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.REWARDED_VIDEO_ERROR));
		}
	}

	/**
	 * Posts the current loaded state. Before initAdMost nothing is posted, so a caller waiting for
	 * a result gets no reply.
	 */
	public void checkRewardedAvailable() {
		if (null == AD_VIDEO) {
			return;
		}
		MAct.getBus().postToGdx(new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.RESULT, AD_VIDEO.isLoaded()));
	}


}
