/*
 * Connects the game to Chartboost rewarded videos at one fixed location, "Default". The
 * constructor starts the SDK, sets this object as its delegate and starts caching the first video.
 * The host activity is expected to forward its lifecycle calls and back presses to the matching
 * on* methods, which pass them to Chartboost. showRewardedVideo plays a cached video or begins
 * caching one. Completion and load failure are posted to the game as NotifyEvent objects through
 * MAct.getBus().postToGdx, and each completion starts caching the next video.
 */
package com.zalsabex.okey101.module;

import android.app.Activity;
import android.util.Log;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;

public class ChartboostModule extends ChartboostDelegate {

    /** ChartboostDelegate methods can be overridden to receieve notifications from events that
     *   occur around Chartboost's SDK. Please see the documentation for more information.*/

    public static final String TAG = "ChartboostModule";
    public static final String APP_ID = "YOUR_CHARTBOOST_APP_ID";
    public static final String APP_SIGNATURE = "YOUR_CHARTBOOST_APP_SIGNATURE";
    /**
     * Every cache, check and show call uses this single location, so at most one rewarded slot is
     * handled.
     */
    private final String LOCATION = "Default";
    /**
     * Set through setCallback and cleared in onDestroy.
     */
    private ChartboostCallback callback;


    public ChartboostModule(Activity context) {

        Chartboost.startWithAppId(context, APP_ID, APP_SIGNATURE);
        Chartboost.setDelegate(this);
        // Caching starts at once, so a video may be ready by the time showRewardedVideo is first
        // called.
        Chartboost.cacheRewardedVideo(LOCATION);
    }
    public void setCallback(ChartboostCallback cb) {
        callback = cb;
    }

    public void cacheRewardedVideo() {
        Chartboost.cacheRewardedVideo(LOCATION);
    }

    public boolean hasRewardedVideo() {
        return Chartboost.hasRewardedVideo(LOCATION);
    }

    public void showRewardedVideo() {
        // When no video is cached, the call plays nothing and only starts caching; the caller must
        // retry later.
        if(Chartboost.hasRewardedVideo(LOCATION)) {
            Chartboost.showRewardedVideo(LOCATION);
            Log.d(TAG, "showRewardedVideo");
        } else {
            Chartboost.cacheRewardedVideo(LOCATION);
            Log.d(TAG, "cacheRewardedVideo");
        }
    }

    public void onCreate(Activity con) {
        Chartboost.onCreate(con);
    }

    public void onStart(Activity con) {
        Chartboost.onStart(con);
    }

    public void onResume(Activity con) {
        Chartboost.onResume(con);
    }

    public void onPause(Activity con) {
        Chartboost.onPause(con);
    }

    public void onStop(Activity con) {
        Chartboost.onStop(con);
    }

    public void onDestroy(Activity con) {
        Chartboost.onDestroy(con);
        // Drops the callback reference along with the SDK's destroy step.
        callback = null;
    }

    public boolean onBackPressed() {
        // True when Chartboost handled the press itself, for example by closing its view, so the
        // activity should not act on it.
        return Chartboost.onBackPressed();
    }


    @Override
    public void didCompleteRewardedVideo(String location, int reward) {
        // The reward amount and location passed in are ignored; the game receives only
        // CHARTBOOST_VIDEO_COMPLETED, and caching the next video keeps one ready.
        MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.CHARTBOOST_VIDEO_COMPLETED));
        Chartboost.cacheRewardedVideo(LOCATION);
    }


    @Override
    public boolean shouldDisplayRewardedVideo(String location) {
        Log.i(TAG,  String.format("SHOULD DISPLAY REWARDED VIDEO: '%s'", location == null ? "null" : location) );
        // Returning true lets every cached rewarded video display whenever a show is requested.
        return true;
    }

    @Override
    public void didCacheRewardedVideo(String location) {
        Log.i(TAG,  String.format("DID CACHE REWARDED VIDEO: '%s'",  location == null ? "null" : location) );
    }

    @Override
    public void didFailToLoadRewardedVideo(String location, CBError.CBImpressionError error) {
        // Assumes error is non-null, since name() is called on it. The failure is also posted as
        // CHARTBOOST_VIDEO_ERROR but no new cache is started, so the next showRewardedVideo call
        // must trigger it.
        Log.i(TAG,  String.format("DID FAIL TO LOAD REWARDED VIDEO: '%s', Error:  %s", location == null ? "null" : location, error.name()));
        MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.CHARTBOOST_VIDEO_ERROR));
    }

    @Override
    public void didDismissRewardedVideo(String location) {
        Log.i(TAG,  String.format("DID DISMISS REWARDED VIDEO '%s'", location == null ? "null" : location) );
    }

    @Override
    public void didCloseRewardedVideo(String location) {
        Log.i(TAG,  String.format("DID CLOSE REWARDED VIDEO '%s'", location == null ? "null" : location ) );
    }

    @Override
    public void didClickRewardedVideo(String location) {
        super.didClickRewardedVideo(location);
    }

    @Override
    public void didDisplayRewardedVideo(String location) {
        super.didDisplayRewardedVideo(location);
    }

    /**
     * Callback type stored by setCallback, with one method meant for a rewarded-video payout.
     */
    public interface ChartboostCallback {
        public void onChartboostVideoReward();
    }
}
