/*
 * Hosts the libGDX game view on Android and bridges it to platform services: analytics, ads, the
 * in-app store, Google Play sign-in and saved snapshots, the install referrer and connectivity
 * checks. The game and the activity talk through the shared bus in MAct. The @Subscribe methods
 * handle game requests only while the activity is resumed, and the activity answers by posting
 * results with postToGdx. User data is read from an encrypted file once the game reports
 * GAME_INITIALIZED, and the isDataRetrieving flag blocks every save until that read has finished.
 * Store and Play Games results arrive through listener callbacks and onActivityResult and are
 * forwarded to the game as events.
 */
package com.zalsabex.okey101.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.gameanalytics.sdk.GAProgressionStatus;
import com.gameanalytics.sdk.GAResourceFlowType;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.tasks.Task;
import com.zalsabex.okey101.R;
import com.zalsabex.okey101.event.CheckSnapshotEvent;
import com.zalsabex.okey101.event.ClickEvent;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.event.LoadSnapshotEvent;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;
import com.zalsabex.okey101.event.RewardedAvailableEvent;
import com.zalsabex.okey101.event.SaveSnapshotEvent;
import com.zalsabex.okey101.event.SignInOutEvent;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.base.User;
import com.zalsabex.okey101.module.AdMostModule;
import com.zalsabex.okey101.module.AnalyticsModule;
import com.zalsabex.okey101.module.GoogleServiceHelper;
import com.zalsabex.okey101.module.RedirectModule;
import com.zalsabex.okey101.module.StoreModule;
import com.zalsabex.support.common.event.IabAction;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;
import com.zalsabex.support.common.module.FileModule;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.gdx.base.GdxActivity;
import com.squareup.otto.Subscribe;

import hotchemi.android.rate.AppRate;

import java.util.concurrent.atomic.AtomicBoolean;

public class GameActivity extends GdxActivity implements StoreModule.OnStoreModuleListener {

    //save file name
    public static final String FILE_USER_DATA = "user_data";

    //for launcher app install referrer
    InstallReferrerClient referrerClient;

    //for modules
    StoreModule storeModule;
    GoogleServiceHelper googleServiceHelper;

    //for android views
    ViewGroup gdxViewContainer;

    //flag for check user data load state
    AtomicBoolean isDataRetrieving = new AtomicBoolean(true);

    /**
     * MAct.initialize creates the bus and REST helper before anything else runs. initGame runs
     * last, so the game view is built only after every module field that the event handlers use
     * has been assigned. Subscribing to the bus waits for onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MAct.initialize();
        initAnalytics();
        initGameAnalytics();
        initAdMost();
        initRedirect();
        initAppRateRemainder();
        initStore();
        initGoogleServiceHelper();
        initPlayInstallReferrerAndConnect();
        initGame();
    }

    private void initFlurry() {
        String flurryApiKey = getString(R.string.flurry_api_key);
    }

    AnalyticsModule analyticsModule;
    private void initAnalytics() {
        analyticsModule = new AnalyticsModule(this);
    }

    AdMostModule adMostModule;
    private void initAdMost() {
        adMostModule = new AdMostModule();
    }

    RedirectModule redirectModule;
    private void initRedirect() {
        redirectModule = new RedirectModule();
    }

    /**
     * Install days of zero means no waiting period after install. The dialog becomes eligible
     * after five launches, with a reminder interval of two, and it is only shown when the game
     * posts APP_RATE.
     */
    private void initAppRateRemainder() {
        AppRate.with(this)
                .setInstallDays(0)
                .setLaunchTimes(5)
                .setRemindInterval(2)
                .monitor();
    }

    private void initStore() {
        storeModule = new StoreModule();
        storeModule.setModuleListener(this);
    }

    private void initGoogleServiceHelper() {
        googleServiceHelper = new GoogleServiceHelper();
        googleServiceHelper.init(this);
    }

    /**
     * Declares the currency and item types that resource events in onGameAnalyticsEvent may
     * report, then starts the SDK. GameAnalytics expects these configuration calls before
     * initializeWithGameKey.
     */
    private void initGameAnalytics() {
        GameAnalytics.configureAvailableResourceCurrencies("Gold");
        GameAnalytics.configureAvailableResourceItemTypes("Gameplay", "RewardedVideo", "Bonus", "Purchase");
        GameAnalytics.configureBuild("1.6.1");
        GameAnalytics.initializeWithGameKey(this,"YOUR_GAME_KEY","YOUR_SECRET_KEY");
    }

    /**
     * The client is created on the first call and reused after that. The connection is
     * asynchronous, and the listener only logs the referrer details.
     */
    private void initPlayInstallReferrerAndConnect() {
        //for play install referrer
        if (referrerClient == null){
            referrerClient = InstallReferrerClient.newBuilder(this).build();
        }

        referrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                // Only OK reads the referrer; the connection is ended whatever the response code.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:

                        // Connection established.
                        try {
                            // getInstallReferrer throws RemoteException if the service call fails;
                            // the exception is logged and the connection is still ended below.
                            ReferrerDetails response = referrerClient.getInstallReferrer();
                            String referrerUrl = response.getInstallReferrer();
                            long referrerClickTime = response.getReferrerClickTimestampSeconds();
                            long appInstallTime = response.getInstallBeginTimestampSeconds();
                            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();

                            Log.d(TAG,"Play Install Referrer -> referrerUrl:"+referrerUrl+" referrerClickTime:"+referrerClickTime +" appInstallTime:"+appInstallTime+" instantExperienceLaunched:"+instantExperienceLaunched);

                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                }
                referrerClient.endConnection();
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
            }
        });

    }

    /**
     * Accelerometer and compass stay off, and immersive mode hides the system bars. The view
     * returned by initializeForView is placed into gdx_view_container from the activity layout.
     */
    private void initGame() {
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        config.useAccelerometer = false;
        config.useCompass = false;
        config.useImmersiveMode = true;

        View gameView = initializeForView(new MainGame(), config);
        gdxViewContainer = findViewById(R.id.gdx_view_container);
        gdxViewContainer.addView(gameView);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Bus and connectivity events stop reaching this activity from here until onResume. saveData
     * then writes the user to disk, unless the first read is still in progress.
     */
    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceivers();
        MAct.getBus().unregister(this);
        saveData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MAct.getBus().register(this);
        registerReceivers();
    }

    /**
     * Releases the store and AdMost modules and clears MAct's bus and REST helper. Any later
     * getBus or getRest call builds new instances.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        storeModule.dispose();
        adMostModule.destroyAdMost();
        MAct.dispose();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Play Games helper sees every result. A successful sign-in reloads the snapshot with
        // needRelaunch set, and the superclass gets the result only when the store does not claim
        // the request code.
        googleServiceHelper.onActivityResult(this, requestCode, resultCode, data, new GoogleServiceHelper.SignInListener() {
            @Override
            public void onSignedIn(boolean signedIn) {
                if (signedIn) {
                    //retrive snapshot after game login
                    loadSnapshot(true, true);
                }
            }
        });

        if (storeModule != null && storeModule.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onInventoryReady(Inventory inventory) {
        if (MAct.getBus() == null) return;
        MAct.getBus().postToGdx(new IabEvent(IabAction.INVENTORY_READY, inventory));
    }

    @Override
    public void onInventoryFail() {
        if (MAct.getBus() == null) return;
        MAct.getBus().postToGdx(new IabEvent(IabAction.INVENTORY_FAIL));
    }

    /**
     * Credits gold for the SKU's amount and turns ads off. PURCHASE_VERIFIED is posted and
     * analytics are logged only after the file write reports back. If user data is still loading,
     * saveData returns at once, the listener never runs and no verified event reaches the game.
     */
    @Override
    public void onPurchaseVerified(Purchase purchase) {
        final long amount = StoreModule.getProductAmount(purchase.getSku());
        MApp.data.user.incrementGolds(amount);
        MApp.data.user.ads = false;

        saveData(new FileModule.OnWriterListener() {
            @Override
            public void onResult(boolean result) {
                if (MAct.getBus() == null) return;
                MAct.getBus().postToGdx(new IabEvent(IabAction.PURCHASE_VERIFIED, purchase, amount));
                analyticsModule.eventStorePurchased(purchase.getSku());
            }
        });
    }

    @Override
    public void onPurchaseVerificationStarted(Purchase purchase) {

    }

    @Override
    public void onPurchaseFail() {
        if (MAct.getBus() == null) return;
        MAct.getBus().postToGdx(new IabEvent(IabAction.PURCHASE_FAIL));
    }

    ///////////////////////////////////////////////////////////////////////////


    private void saveData() {
        // Saves are skipped while the initial read is pending, so the in-memory user cannot
        // overwrite the stored file before it has been loaded from it.
        if (isDataRetrieving.get()) return;

        MApp.file.writeEncryptedJson(getApplicationContext(), FILE_USER_DATA, MApp.data.user, User.class, new FileModule.OnWriterListener() {
            @Override
            public void onResult(boolean result) {
                Log.w(TAG, result + " save");
            }
        });
    }

    /**
     * Performs the same write as saveData(), but reports to the caller's listener; when the save
     * is skipped, the listener is not called.
     */
    private void saveData(FileModule.OnWriterListener listener) {
        if (isDataRetrieving.get()) return;

        MApp.file.writeEncryptedJson(getApplicationContext(), FILE_USER_DATA, MApp.data.user, User.class, listener);
    }

    /**
     * Marks data as loading, then reads the encrypted user file asynchronously. The callback
     * clears the flag and posts DATA_RETRIEVED whether or not a user was read, so a missing or
     * unreadable file keeps the current in-memory user. If the file module or context is null, the
     * method returns with the flag still set and every save stays blocked.
     */
    private void retrieveData() {
        isDataRetrieving.set(true);

        if (MApp.file == null || getApplicationContext() == null) {
            return;
        }

        MApp.file.readEncryptedJson(getApplicationContext(), FILE_USER_DATA, User.class, new FileModule.OnReaderListener() {
            @Override
            public void onResult(Object data) {
                User user = (User)data;

                if (user == null || MApp.data == null) {
                    Log.w(TAG, "false retrieve");
                }
                else {
                    MApp.data.user = user;
                    Log.w(TAG, "true retrieve");
                }

                isDataRetrieving.set(false);
                MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.DATA_RETRIEVED));
            }
        });
    }

    ///////////////////////////////////////////////////////////////////////////

    private BroadcastReceiver mConnectivityChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Each connectivity broadcast starts a reachability check through RestModule; the
            // broadcast's own extras are not read.
            if (isDestroyed) return;
            if (MAct.getRest() == null) return;

            // The connected flag follows each check; only a positive result tells the game.
            MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
                @Override
                public void onResult(boolean isConnected) {
                    Log.w(TAG, "isConnected: " + isConnected);
                    if (MAct.getBus() == null) return;
                    // The flag is updated before CONNECTION_READY is posted, so the game already
                    // sees the new state when the event arrives.
                    MAct.setIsConnected(isConnected);
                    if (isConnected) {
                        MAct.getBus().postToGdx(new NotifyEvent(NotifyAction.CONNECTION_READY));
                    }
                }
            });
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so connectivity checks only run while
     * the activity is in the foreground.
     */
    private void registerReceivers() {
        if (mConnectivityChangeReceiver == null) return;

        try{
            registerReceiver(mConnectivityChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void unregisterReceivers() {
        if (mConnectivityChangeReceiver == null) return;

        try{
            // Unregistering a receiver that is not registered throws IllegalArgumentException; the
            // catch only logs it.
            unregisterReceiver(mConnectivityChangeReceiver);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    ///////////////////////////////////////////////////////////////////////////

    @Subscribe
    public void onIabEvent(IabEvent event) {
        // Only inventory requests and consumable purchases are handled here. Every other action is
        // ignored, including the result actions this activity posts.
        if (storeModule == null) return;

        switch (event.getAction()) {
            case GET_INVENTORY:
                storeModule.getInventory(this, getString(R.string.public_key));
                break;
            case PURCHASE_CONSUMABLE_ITEM:
                storeModule.purchaseConsumableItem(this, event.getProductId());
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onRewardedAvailable(RewardedAvailableEvent event) {
        // Only a CHECK request starts an availability check; other statuses are ignored.
        if (event.checkStatus == RewardedAvailableEvent.CheckStatus.CHECK) {
            adMostModule.checkRewardedAvailable();
        }
    }

    @Subscribe
    public void onClickEvent(ClickEvent event) {
        switch (event.getAction()) {
            case OPEN_FACEBOOK_PAGE:
                redirectModule.openFacebookPage(this);
                analyticsModule.eventFacebookPageOpen();
                GameAnalytics.addDesignEventWithEventId("User:Click:FacebookWebPage");
                break;
            case OPEN_SNG_PAGE:
                redirectModule.openSngPage(this);
                analyticsModule.eventSNGPageOpen();
                GameAnalytics.addDesignEventWithEventId("User:Click:SngWebPage");
                break;
            case OPEN_OKEY_GAME:
                redirectModule.openOkeyPlayStore(this);
                analyticsModule.eventOkeyPlayStoreOpen();
                break;
            case OPEN_RUMMY_GAME:
                redirectModule.openRummyPlayStore(this);
                analyticsModule.eventRummyPlayStoreOpen();
                GameAnalytics.addDesignEventWithEventId("Popup:Click:PlayStoreRummyOffline");
                break;
            case SHOW_REWARD_VIDEO:
                adMostModule.showRewardedVideo();
                break;
            case TEST_HEYZAP:
                adMostModule.testAdMost(this);
                break;
            case OPEN_PRIVACY_POLICY:
                // An empty link is passed when the extra has no "link" entry.
                redirectModule.openPrivacyPolicy(this, event.getExtra().getString("link",""));
                break;
            case INIT_ADMOST:
                // getBoolean returns false when user_consent is absent, so in that case AdMost is
                // started without consent.
                adMostModule.initAdMost(this, event.getExtra().getBoolean("user_consent"));
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        // Events that arrive after the activity is destroyed are dropped.
        if (isDestroyed) return;

        Bundle extra = event.getExtra();

        switch (event.getAction()) {
            case GAME_INITIALIZED:
                retrieveData();
                // falls through to show the interstitial
            case ADS_SHOW_ENDGAME:
                adMostModule.showInterstitial(100);
                break;
            case ADS_SHOW_ENDROUND:
                adMostModule.showInterstitial(40);
                break;
            case ADS_SHOW_BACKTOHOME:
                adMostModule.showInterstitial(100);
                break;
            case APP_QUIT:
                gdxViewContainer.setVisibility(View.INVISIBLE);
                finish();
                break;
            case APP_RATE:
                try {
                    // The library shows the dialog only when the thresholds set in
                    // initAppRateRemainder are met; any exception is only logged.
                    AppRate.showRateDialogIfMeetsConditions(this);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case REDIRECT_THIS_GAME:
                redirectModule.open101PlayStore(this);
                break;
            case KEYBOARD_HIDDEN:
                immersiveFullScreen();
                break;
            case ANALYTICS_HOME_SCREEN:
                analyticsModule.eventHomeScreen();
                break;
            case ANALYTICS_TABLE_SCREEN:
                analyticsModule.eventTableScreen();
                break;
            case ANALYTICS_TABLE_LEVEL:
                // The analytics cases read their labels from the event's extra bundle, and
                // Bundle.getString returns null for a missing key.
                analyticsModule.eventTableLabel(extra.getString("label"));
                break;
            case ANALYTICS_TABLE_ITEM:
                analyticsModule.eventTableItem(extra.getString("label"));
                break;
            case ANALYTICS_RATE_US:
                analyticsModule.eventRateUsAccept(extra.getString("label"));
                break;
            case ANALYTICS_POLICY_ACCEPT:
                analyticsModule.eventPrivacyPolicy("Policy_Accept");
                break;
            case ANALYTICS_POLICY_DENY:
                analyticsModule.eventPrivacyPolicy("Policy_Deny");
                break;
            case ANALYTICS_DEBUG:
                analyticsModule.eventDebug(extra.getString("action"), extra.getString("label"));
                break;
            default:
                break;
        }
    }

    @Subscribe
    public void onGameAnalyticsEvent(final GameAnalyticsEvent event) {
        // Event actions are mapped onto GameAnalytics enums. For a resource event, any action
        // other than Source or Sink becomes Undefined; for a progression event, any action other
        // than Start, Complete or Fail becomes Undefined.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch(event.eventType) {
                    case Design:
                        GameAnalytics.addDesignEventWithEventId(event.design);
                    break;
                    case Resource:
                        GameAnalytics.
                         addResourceEventWithFlowType(
                               event.eventAction == GameAnalyticsEvent.GAEventAction.Source ? GAResourceFlowType.Source :
                               event.eventAction == GameAnalyticsEvent.GAEventAction.Sink ? GAResourceFlowType.Sink : GAResourceFlowType.Undefined,
                               event.currency,
                               event.amount,
                               event.itemType,
                               event.itemId);
                        break;
                    case Progress:
                        GameAnalytics.
                         addProgressionEventWithProgressionStatus(
                               event.eventAction == GameAnalyticsEvent.GAEventAction.Start ? GAProgressionStatus.Start :
                               event.eventAction == GameAnalyticsEvent.GAEventAction.Complete ? GAProgressionStatus.Complete :
                               event.eventAction == GameAnalyticsEvent.GAEventAction.Fail ? GAProgressionStatus.Fail : GAProgressionStatus.Undefined,
                               event.design1,
                               event.design2,
                               event.design3);
                        break;
                    default:
                        break;
                }

            }
        });
}

    @Subscribe
    public void onCheckSnapshotEvent(final CheckSnapshotEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A silent sign-in is attempted on each check. Its result is passed to
                // loadSnapshot without relaunch, so a failure posts an UNKNOWN result instead of
                // prompting the user.
                googleServiceHelper.signInSilently(GameActivity.this, new GoogleServiceHelper.SignInListener() {
                    @Override
                    public void onSignedIn(boolean signedIn) {
                        loadSnapshot(signedIn, false);
                    }
                });
            }
        });
    }

    @Subscribe
    public void onSaveSnapshotEvent(final SaveSnapshotEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Without a signed-in player, the save request is dropped without any event.
                if (!googleServiceHelper.isSignedIn(GameActivity.this)) {
                    return;
                }

                googleServiceHelper.saveSnapshot(GameActivity.this, event.saveDataBytes, new GoogleServiceHelper.SnapshotSaveListener() {
                    @Override
                    public void onSaveSnapshot(Task<SnapshotMetadata> task) {
                        Log.d("AndroidLauncher", "save snapshot done!");
                    }
                });
            }
        });
    }

    @Subscribe
    public void onSignInOutEvent(final SignInOutEvent event) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Signing out posts an UNKNOWN snapshot result with needRelaunch set. Signing in
                // starts the interactive flow, whose result comes back through onActivityResult.
                switch (event.signAction) {
                    case OUT:
                        googleServiceHelper.signOut(GameActivity.this, new GoogleServiceHelper.SignOutListener() {
                            @Override
                            public void onSignedOut(boolean signedOut) {
                                if (signedOut) {
                                    loadSnapshot(false, true);
                                }
                            }
                        });
                        break;
                    case IN:
                        googleServiceHelper.startSignInIntent(GameActivity.this);
                        break;
                }
            }
        });
    }

    /**
     * Each outcome posts one LoadSnapshotEvent carrying needRelaunch. It is UNKNOWN when not
     * signed in, SUCCESS with the bytes and player id when the task succeeds, and FAIL with the
     * player id when the task is null or failed.
     */
    public void loadSnapshot(boolean signedIn, boolean isRelaunch) {
        // Without a signed in user, report an unknown snapshot result.
        if (!signedIn) {
            Log.d("AndroidLauncher", "sign in problem!");
            LoadSnapshotEvent loadEvent = new LoadSnapshotEvent(LoadSnapshotEvent.SnapshotResult.UNKNOWN);
            loadEvent.needRelaunch = isRelaunch;

            MAct.getBus().postToGdx(loadEvent);
            return;
        }

        // Read the saved game bytes out of the Snapshot object
        // asynchronously.
        googleServiceHelper.loadSnapshot(this, new GoogleServiceHelper.SnapshotLoadListener() {
            @Override
            public void onReadSnapshot(Task<byte[]> task, String playerId) {
                // The snapshot was loaded and its data is passed on as a byte[] array.
                if (task != null && task.isSuccessful()) {
                    Log.d("AndroidLauncher", "retrieve snapshot done!");

                    LoadSnapshotEvent loadEvent = new LoadSnapshotEvent(LoadSnapshotEvent.SnapshotResult.SUCCESS, task.getResult(), playerId);
                    loadEvent.needRelaunch = isRelaunch;

                    MAct.getBus().postToGdx(loadEvent);
                }
                // otherwise the snapshot couldn't be read.
                else {
                    // Handle the error
                    LoadSnapshotEvent loadEvent = new LoadSnapshotEvent(LoadSnapshotEvent.SnapshotResult.FAIL, playerId);
                    loadEvent.needRelaunch = isRelaunch;

                    MAct.getBus().postToGdx(loadEvent);
                }
            }
        });
    }

    /**
     * Layout for this activity; initGame looks up gdx_view_container in it.
     */
    @Override
    protected int getLayoutRes() {
        return R.layout.activity_game;
    }
}
