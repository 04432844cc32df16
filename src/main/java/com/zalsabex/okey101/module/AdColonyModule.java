/*
 * Wraps AdColony rewarded interstitials for the game. The constructor configures the SDK,
 * registers this object as the global reward listener and requests the first ad. A filled ad is
 * held in the ad field until showAdColonyVideo plays it. Reward, cancel and error outcomes reach
 * the game as NotifyEvent objects posted through MAct.getBus().postToGdx.
 */
package com.zalsabex.okey101.module;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adcolony.sdk.AdColony;
import com.adcolony.sdk.AdColonyAdOptions;
import com.adcolony.sdk.AdColonyAppOptions;
import com.adcolony.sdk.AdColonyInterstitial;
import com.adcolony.sdk.AdColonyInterstitialListener;
import com.adcolony.sdk.AdColonyReward;
import com.adcolony.sdk.AdColonyRewardListener;
import com.adcolony.sdk.AdColonyZone;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;

/**
 * One object serves two roles: it is the listener passed to every requestInterstitial call, and
 * the SDK-wide reward listener set in the constructor.
 */
public class AdColonyModule extends AdColonyInterstitialListener implements AdColonyRewardListener {

	public static final String TAG = "AdColonyModule";
	/**
	 * Most recently filled ad; null until onRequestFilled runs, and set back to null in
	 * onLeftApplication.
	 */
	AdColonyInterstitial ad;

	public static final String ADCOLONY_APP_ID = "YOUR_ADCOLONY_APP_ID";
	public static final String ADCOLONY_ZONE_ID = "YOUR_ADCOLONY_ZONE_ID";

	public AdColonyModule(Activity context) {
		AdColony.configure(context, ADCOLONY_APP_ID, ADCOLONY_ZONE_ID);
		AdColony.setAppOptions( new AdColonyAppOptions()
				.setAppVersion("1.0.6")
		);
		// The reward listener is registered before the first request, so onReward can fire for any
		// ad shown later.
		AdColony.setRewardListener(this);

		requestRewardVideo();
	}

	public void requestRewardVideo() {
		AdColonyAdOptions ad_options = new AdColonyAdOptions()
				.enableConfirmationDialog(false)
				.enableResultsDialog(false);
		// Passing this makes onRequestFilled and onRequestNotFilled arrive here; the options turn
		// off the SDK's confirmation and results dialogs around the video.
		AdColony.requestInterstitial(ADCOLONY_ZONE_ID, this, ad_options);
	}

	public void showAdColonyVideo() {
		// With no usable ad, a new request starts and ADCOLONY_ERROR tells the game nothing will
		// play now; a later call can show the ad once that request fills.
		if(ad == null || ad.isExpired()){
			requestRewardVideo();
			MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.ADCOLONY_ERROR));
		}else{
			ad.show();
		}
	}

	@Override
	public void onReward(AdColonyReward reward) {
		// Success sends ADCOLONY_REWARD with a bundle holding reward=true; any other outcome sends
		// ADCOLONY_CANCELLED.
		if( reward.success())
		{
			Bundle bundle = new Bundle();
			bundle.putBoolean("reward", true);
			MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.ADCOLONY_REWARD,bundle));
		}
		else
		{
			MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.ADCOLONY_CANCELLED));
		}
	}


	@Override
	public void onRequestFilled(AdColonyInterstitial ad) {
		this.ad = ad;

	}

	@Override
	public void onRequestNotFilled(AdColonyZone zone) {
		MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.ADCOLONY_ERROR));
	}

	@Override
	public void onOpened(AdColonyInterstitial ad) {
	}

	@Override
	public void onClosed(AdColonyInterstitial ad) {
	}

	@Override
	public void onIAPEvent(AdColonyInterstitial ad, String product_id, int engagement_type) {
	}

	@Override
	public void onExpiring(AdColonyInterstitial ad) {
		// Requesting here lets onRequestFilled swap in a fresh ad before the held one expires.
		requestRewardVideo();
	}

	@Override
	public void onLeftApplication(AdColonyInterstitial ad) {
		this.ad.destroy();
		this.ad = null;
	}

	@Override
	public void onClicked(AdColonyInterstitial ad) {
	}

	@Deprecated
	public void checkAdColonyActive() {
		boolean adColonyAvailable = true;
		Bundle bundle = new Bundle();
		bundle.putBoolean("available", adColonyAvailable);
		MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.ADCOLONY_AVAILABILITY,bundle));
	}
	@Deprecated
	public void onAdColonyAdAvailabilityChange(boolean available, String zone_id) {
		Log.d(TAG, "onAdColonyAdAvailabilityChange: " +  available);
		Bundle bundle = new Bundle();
		bundle.putBoolean("available", available);
		MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.ADCOLONY_AVAILABILITY,bundle));
	}
}
