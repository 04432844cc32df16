// Stand-in for the AdMost SDK's AdMostInterstitial (not served here): refreshAd loads at once and reports
// onReady; show() reports onShown, then onComplete for the rewarded zone
// (R.string.admost_zone_id_rewardedvideo), then onDismiss. Callbacks are posted on the main looper.
package admost.sdk;

import admost.sdk.listener.AdMostAdListener;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.zalsabex.okey101.R;

public class AdMostInterstitial {
    private static final String NETWORK = "STAND_IN";

    private final String zoneId;
    private final boolean rewarded;
    private final AdMostAdListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loading;
    private boolean loaded;

    public AdMostInterstitial(Activity activity, String zoneId, AdMostAdListener listener) {
        this.zoneId = zoneId;
        this.rewarded = zoneId.equals(activity.getString(R.string.admost_zone_id_rewardedvideo));
        this.listener = listener;
    }

    /** Does nothing while an ad is loading or loaded. */
    public void refreshAd(boolean autoShow) {
        if (loading || loaded) return;
        loading = true;
        handler.post(() -> {
            loading = false;
            loaded = true;
            listener.onReady(NETWORK, 0);
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean isLoading() {
        return loading;
    }

    public void show() {
        if (!loaded) return;
        loaded = false;
        Log.i("AdMost", "show " + (rewarded ? "rewarded video " : "interstitial ") + zoneId);
        handler.post(() -> listener.onShown(NETWORK));
        if (rewarded) handler.post(() -> listener.onComplete(NETWORK));
        handler.post(() -> listener.onDismiss(NETWORK));
    }

    public void destroy() {
        handler.removeCallbacksAndMessages(null);
        loading = false;
        loaded = false;
    }
}
