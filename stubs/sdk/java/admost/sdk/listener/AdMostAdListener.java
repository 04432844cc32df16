// Stand-in for the AdMost SDK's AdMostAdListener (not served here): what an ad reports.
package admost.sdk.listener;

public interface AdMostAdListener {
    void onReady(String networkName, int zoneId);

    void onFail(int errorCode);

    void onShown(String networkName);

    void onClicked(String networkName);

    void onComplete(String networkName);

    void onDismiss(String networkName);
}
