/*
 * Builds and runs the home screen. create() lays out the background, menus, status bars, popups
 * and mascot as stage actors and wires taps on the bars to their menus. Gift claims, video rewards
 * and purchases all change the shared MApp.data.user object. Each then copies it into the MainGame
 * database, saves it, and posts a snapshot event and an analytics event. Gift timing asks the REST
 * module for a network time, then switches back to the render thread with Gdx.app.postRunnable
 * before touching actors or user data. Event-bus handlers are active from create and resume until
 * pause, which unregisters them.
 */
package com.zalsabex.okey101.game.ui.home;

import android.os.Bundle;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.ClickAction;
import com.zalsabex.okey101.event.ClickEvent;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;
import com.zalsabex.okey101.event.RewardedAvailableEvent;
import com.zalsabex.okey101.event.SaveSnapshotEvent;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.base.BotManager;
import com.zalsabex.okey101.game.base.DataHelper;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.ui.common.MascotActor;
import com.zalsabex.okey101.game.ui.common.MessagePopup;
import com.zalsabex.okey101.game.ui.home.component.BonusPopup;
import com.zalsabex.okey101.game.ui.home.component.CreditsMenu;
import com.zalsabex.okey101.game.ui.home.component.GiftBar;
import com.zalsabex.okey101.game.ui.home.component.GiftMenu;
import com.zalsabex.okey101.game.ui.home.component.GoldBar;
import com.zalsabex.okey101.game.ui.home.component.HomeButtons;
import com.zalsabex.okey101.game.ui.home.component.InfoMenu;
import com.zalsabex.okey101.game.ui.home.component.PolicyPopup;
import com.zalsabex.okey101.game.ui.home.component.ProfileBar;
import com.zalsabex.okey101.game.ui.home.component.ProfileMenu;
import com.zalsabex.okey101.game.ui.home.component.RewardedVideoPopup;
import com.zalsabex.okey101.game.ui.home.component.RoomSelector;
import com.zalsabex.okey101.game.ui.home.component.SettingsMenu;
import com.zalsabex.okey101.game.ui.home.component.StoreMenu;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.module.StoreModule;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxScene;
import com.squareup.otto.Subscribe;

/**
 * Acts as its own BonusPopup listener, registered in create(), so closing a bonus popup refreshes
 * the gold bar and plays the accept sound.
 */
public class HomeScene extends GdxScene implements BonusPopup.BonusPopupListener {
    final SoundModule soundModule = MGam.sound;
    /**
     * Scene that led here; show() posts the back-to-home ad request for TABLE and runs the
     * privacy-policy flow for SPLASH, and does neither for any other value.
     */
    public MainGame.SceneNames from_scene;
    public I18NBundle bundle;
    public HomeButtons homeButtons;
    public GiftBar giftBar;
    public SettingsMenu settingsMenu;
    public CreditsMenu creditsMenu;
    public RoomSelector roomSelector;
    public GiftMenu giftMenu;
    public ProfileMenu profileMenu;
    public GoldBar goldBar;
    public ProfileBar profileBar;
    public MascotActor mascotActor;
    public StoreMenu storeMenu;
    public InfoMenu infoMenu;
    public BonusPopup bonusPopup;
    public RewardedVideoPopup rewardedPopup;
    public MessagePopup quitPopup;

    /**
     * Only records the previous scene; every actor is built later in create(), so the fields stay
     * null until then.
     */
    public HomeScene(GdxGame game, MainGame.SceneNames from_scene) {
        super(game);
        this.from_scene = from_scene;
    }

    @Override
    public void create() {
        super.create();
        // Clears to opaque black behind the background image.
        Gdx.gl.glClearColor(0, 0, 0, 1);

        setBackgroundImage(assetModule.getTexture("home/home_bg.jpg"));

        bundle = assetModule.getBundle("strings");

        homeButtons = new HomeButtons(this);
        // The home buttons layer spans the whole world viewport, so later full-screen actors added
        // after it draw on top of it.
        homeButtons.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(homeButtons);

        settingsMenu = new SettingsMenu(this);
        // Settings, room selector and store start one full world height below the visible area (y
        // = -worldHeight), while credits and info menus sit at y = 0.
        settingsMenu.setBounds(0, -getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(settingsMenu);

        creditsMenu = new CreditsMenu();
        creditsMenu.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(creditsMenu);

        roomSelector = new RoomSelector(getGame());
        roomSelector.setBounds(0, -getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(roomSelector);

        storeMenu = new StoreMenu();
        storeMenu.setBounds(0, -getViewport().getWorldHeight(), getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(storeMenu);

        profileMenu = new ProfileMenu();
        addActor(profileMenu);

        profileBar = new ProfileBar();
        profileBar.getInvisibleButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                profileMenu.navigate();
            }
        });
        addActor(profileBar);

        goldBar = new GoldBar();
        // The gold bar sits at a fixed x of 148 world units, next to the profile bar's area at the
        // left.
        goldBar.setPosition(148, 0);
        goldBar.getInvisibleButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                storeMenu.navigate();
            }
        });
        addActor(goldBar);

        giftMenu = new GiftMenu();
        addActor(giftMenu);

        giftBar = new GiftBar();
        // Right-aligned by subtracting 143 from the world width; for example a world 800 wide puts
        // the gift bar at x = 657.
        giftBar.setPosition(getViewport().getWorldWidth() - 143, 0);
        giftBar.getInvisibleButton().addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                // Claiming a pending gift pays GameDynamics.getBonus for the user's level, clears
                // hasGift and giftSender, and only then saves, so the stored user no longer holds
                // an unclaimed gift. lastGiftTime is not touched here, so the four-hour wait
                // counts from when the gift was granted, not when it was claimed.
                if (MApp.data.user.hasGift) {
                    long gift = GameDynamics.getBonus(MApp.data.user.level);
                    MApp.data.user.incrementGolds(gift);
                    MApp.data.user.hasGift = false;
                    MApp.data.user.giftSender = null;
                    bonusPopup.show(gift);
                    giftBar.setNoGift();
                    soundModule.playBonus();
                    ((MainGame) HomeScene.this.getGame()).database.user = MApp.data.user;
                    ((MainGame) HomeScene.this.getGame()).database.saveUser();
                    // The database copy is assigned before saveUser so the save writes the updated
                    // gold and gift state; the snapshot event then carries the database's
                    // encrypted form of that same state.
                    MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) HomeScene.this.getGame()).database.userEncryptedData()));
                    MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Source, "Gold", gift, "Bonus", "Hourly"));
                } else {
                    // With no gift pending, the tap toggles the gift menu; opening it also starts
                    // an asynchronous time lookup that fills in the remaining wait.
                    if (giftMenu.isOpened()) {
                        giftMenu.close();
                    } else {
                        giftMenu.show();
                        checkGiftOnClick();
                    }
                }
            }
        });
        addActor(giftBar);

        infoMenu = new InfoMenu();
        infoMenu.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(infoMenu);

        // ModalPopup
        homeButtons.gamePopup.toFront();

        // The bonus, rewarded-video and quit popups are added after the game popup is raised, so
        // each later actor stacks above it.
        bonusPopup = new BonusPopup(this);
        bonusPopup.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        bonusPopup.setBonusPopupListener(this);
        addActor(bonusPopup);

        rewardedPopup = new RewardedVideoPopup(this);
        rewardedPopup.setBounds(0, 0, getViewport().getWorldWidth(), getViewport().getWorldHeight());
        addActor(rewardedPopup);

        quitPopup = new MessagePopup();
        // The quit prompt text comes from the "QuitApp" key of the strings bundle loaded above.
        quitPopup.setMessage(bundle.get("QuitApp"));
        quitPopup.setIsPermanent(true);
        addActor(quitPopup);

        quitPopup.setPopupListener(new MessagePopup.MessagePopupListener() {
            @Override
            public void onMessagePopupAccept(MessagePopup messagePopup) {
                // Accepting exits through libGDX and also tells the main thread with APP_QUIT;
                // cancelling does nothing beyond what MessagePopup itself does.
                Gdx.app.exit();
                MAct.getBus().postToMain(new NotifyEvent(NotifyAction.APP_QUIT));
            }

            @Override
            public void onMessagePopupCancel(MessagePopup messagePopup) {}
        });

        mascotActor = new MascotActor(MApp.data.user.mascotData);
        // Default mascot bounds: 60×60 at (230, 40).
        mascotActor.setBounds(230, 40, 60, 60);
        addActor(mascotActor);

        mascotActor.setSceneState(MascotActor.SceneState.HOME);

        Vector2 position = MApp.data.user.getMascotData().positionHome;
        // A saved home position is applied only when its x is above 0; an x of 0 or less keeps the
        // default (230, 40).
        if (position.x > 0)
            mascotActor.setPosition(position.x, position.y);

        profileBar.setUser(MApp.data.user);
        goldBar.setChip(MApp.data.user.chips);

        // Restores the gift indicator from saved state at once, before the network time check in
        // show() can answer.
        if (MApp.data.user.hasGift)
            giftBar.setHaveGift(MApp.data.user.giftSender);

        // Registers only after every actor exists, because the handlers write to storeMenu,
        // goldBar, rewardedPopup and others.
        MAct.getBus().register(this);

        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_HOME_SCREEN));
        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Scene:Home:Start"));
    }

    @Override
    public void onBonusPopupClosed() {
        // Reloads the gold bar from user.chips after the popup closes, so the bar reflects the
        // amount just added by the claim or reward.
        goldBar.setChip(MApp.data.user.chips);
        soundModule.playGiftAccept();
    }

    @Override
    public void show() {
        // Each time the scene becomes visible, music restarts and the hourly gift is rechecked
        // against network time.
        super.show();
        soundModule.playMusic();
        checkGift();
        if (from_scene == MainGame.SceneNames.TABLE) {
            // The back-to-home ad request is posted only when the user has ads on and
            // DataHelper.IsAdsShowInEndGame is false.
            if (MApp.data.user.ads && !DataHelper.IsAdsShowInEndGame) {
                MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_BACKTOHOME));
            }
        } else if (from_scene == MainGame.SceneNames.SPLASH) {
            managePrivacyPolicy();
        }
    }

    @Override
    public void resume() {
        // Any queued asset loading is finished before the base resume runs; this is skipped when
        // the asset module has no manager.
        if (assetModule.manager != null)
            assetModule.manager.finishLoading();

        super.resume();
        // Re-registers with the bus to pair with the unregister in pause(); the bus is
        // null-checked here but not in pause().
        if (MAct.getBus() != null)
            MAct.getBus().register(this);
        soundModule.playMusic();
    }

    @Override
    public void pause() {
        super.pause();
        // After this, bus events posted while paused are no longer handled by this scene until
        // resume() registers it again.
        MAct.getBus().unregister(this);
        soundModule.pauseMusic();
    }

    @Override
    public void dispose() {
        // The store menu is closed before the base dispose runs.
        storeMenu.close();
        super.dispose();
    }

    @Override
    public void backPress() {
        // Back press always opens the quit confirmation instead of leaving directly.
        quitPopup.navigate();
    }

    /**
     * Pays a reward through the same save, snapshot and analytics sequence as the gift claim, but
     * leaves the gift flags alone and tags the analytics source as a rewarded video.
     */
    private void giveBonus(long gift) {
        MApp.data.user.incrementGolds(gift);
        bonusPopup.show(gift);
        soundModule.playBonus();
        ((MainGame) HomeScene.this.getGame()).database.user = MApp.data.user;
        ((MainGame) HomeScene.this.getGame()).database.saveUser();
        MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) HomeScene.this.getGame()).database.userEncryptedData()));
        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Source, "Gold", gift, "RewardedVideo", "WatchEarn"));
    }

    /**
     * A gift is granted when none is pending and either lastGiftTime is -1 or at least 14,400,000
     * ms (four hours) have passed on the network clock. For example, lastGiftTime 1,000,000 and a
     * server time of 15,400,000 give exactly 14,400,000, which qualifies. The grant stores that
     * server time as lastGiftTime and picks one generated bot as sender. The callback bails out
     * when the scene is destroyed, not yet created, or the lookup failed, and does the rest on the
     * render thread.
     */
    private void checkGift() {
        if (isDestroyed()) return;
        MAct.getRest().getGoogleTime(new RestModule.TimeCallback() {
            @Override
            public void onResult(boolean success, final long milliseconds) {
                if (!isDestroyed() && isCreated() && success) {
                    Gdx.app.postRunnable((new Runnable() {
                        @Override
                        public void run() {
                            long checkTime = MApp.data.user.lastGiftTime;
                            if (MApp.data.user.hasGift) {
                                giftBar.setHaveGift(MApp.data.user.giftSender);
                            } else {
                                if (checkTime == -1 || milliseconds - checkTime >= 14400000) {
                                    MApp.data.user.hasGift = true;
                                    MApp.data.user.giftSender = BotManager.generateBots(1).get(0);
                                    MApp.data.user.lastGiftTime = milliseconds;
                                    giftBar.setHaveGift(MApp.data.user.giftSender);
                                }
                            }
                        }
                    }));
                }
            }
        });
    }

    /**
     * Shows the time left before the next gift: 14,400,000 minus the elapsed server time, clamped
     * at 0. For example, 10,800,000 ms elapsed leaves 3,600,000, shown as one hour. With
     * lastGiftTime -1 the difference goes negative and shows zero. A failed lookup shows the
     * no-connection message with a notification sound. The destroyed check runs inside the posted
     * runnable, on the render thread.
     */
    private void checkGiftOnClick() {
        if (isDestroyed()) return;
        MAct.getRest().getGoogleTime(new RestModule.TimeCallback() {
            @Override
            public void onResult(final boolean success, final long milliseconds) {
                Gdx.app.postRunnable((new Runnable() {
                    @Override
                    public void run() {
                            if (isDestroyed()) return;
                            if (success) {
                                long checkTime = MApp.data.user.lastGiftTime;
                                long diff = 14400000 - (milliseconds - checkTime);
                                if (diff < 0)
                                    diff = 0;
                                giftMenu.setMessage(bundle.format("timeForDailyGift", StringUtil.timePeriod(diff, "hour"), StringUtil.timePeriod(diff, "min"), StringUtil.timePeriod(diff, "sec")));
                            } else {
                                giftMenu.setMessage(bundle.get("noConnectionForGift"));
                                soundModule.playNotification();
                        }
                    }
                }));
            }
        });
    }

    /**
     * Posts APP_RATE only when the connection check succeeds and the scene is still alive.
     */
    private void rateReminding() {
        MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
            @Override
            public void onResult(final boolean isConnected) {
                if (isConnected && !isDestroyed()) {
                    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.APP_RATE));
                }
            }
        });
    }

    /**
     * Handles store results from the bus; any action not listed is ignored.
     */
    @Subscribe
    public void onIabEvent(final IabEvent event) {
        switch (event.getAction()) {
            case INVENTORY_READY:
                storeMenu.setProductViews(event.getInventory());
                break;
            case INVENTORY_FAIL:
                storeMenu.showErrorMessage();
                break;
            case PURCHASE_VERIFIED:
                goldBar.setChip(MApp.data.user.chips);
                // Each purchase result gets its own new message popup, added on top of every
                // existing actor.
                MessagePopup messagePopup = new MessagePopup(14);
                HomeScene.this.addActor(messagePopup);
                // The amount shown comes from the product's SKU through StoreModule, formatted
                // with StringUtil.reducedDecimal.
                String amount = StringUtil.reducedDecimal(StoreModule.getProductAmount(event.getPurchase().getSku()));
                messagePopup.showMessageOnly(bundle.format("purchaseSuccessMessageForGolds", amount));
                soundModule.playGolds();

                ((MainGame) getGame()).database.user = MApp.data.user;
                ((MainGame) getGame()).database.saveUser();
                MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));

                // The analytics event reports event.amount, not the SKU-derived amount shown to
                // the user.
                MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Resource, GameAnalyticsEvent.GAEventAction.Source, "Gold", event.amount, "Purchase", event.getPurchase().getSku()));
                break;
            case PURCHASE_FAIL:
                messagePopup = new MessagePopup(14);
                addActor(messagePopup);
                messagePopup.showMessageOnly(bundle.get("purchaseFailMessage"));
                soundModule.playNotification();
                break;
        }
    }

    /**
     * CONNECTION_READY reruns the gift check, so a gift can appear once connectivity returns. A
     * completed rewarded video closes its popup and pays the level-based video reward.
     */
    @Subscribe
    public void onNotifyEvent(NotifyEvent event) {
        if (isDestroyed()) return;
        switch (event.getAction()) {
            case CONNECTION_READY:
                checkGift();
                break;
            case REWARDED_VIDEO_COMPLETED:
                rewardedPopup.close();
                giveBonus(GameDynamics.getVideoReward(MApp.data.user.level));
                break;
        }
    }

    @Subscribe
    public void onRewardedAvailable(RewardedAvailableEvent event) {
        // The rewarded popup opens only for a RESULT status with the video available; any other
        // case is just logged at debug level.
        if (event.checkStatus == RewardedAvailableEvent.CheckStatus.RESULT && event.isAvailable) {
            rewardedPopup.show();
        } else {
            Gdx.app.debug("HomeScene", "rewarded not available");
        }
    }

    /**
     * Does nothing while the stored ad stack is still available. Otherwise, once the stored ad
     * time is -1 or at least 3,600,000 ms old on the network clock, it stamps the new time,
     * refills the stack with 5 and posts ADCOLONY_CHECK.
     */
    @Deprecated
    private void checkAdColonyTime() {
        if (isDestroyed()) return;
        MAct.getRest().getGoogleTime(new RestModule.TimeCallback() {
            @Override
            public void onResult(boolean success, final long milliseconds) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && success) {
                            if (MApp.data.user.isAdColonyAvailable()) return;

                            long checkAdColonyTime = MApp.data.user.adColonyTime;
                            if (checkAdColonyTime == -1 || milliseconds - checkAdColonyTime >= 3600000) { // 3600 * 1000
                                MApp.data.user.adColonyTime = milliseconds;
                                MApp.data.user.fillAdColonyStack(5);
                                MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADCOLONY_CHECK));
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only stamps the stored ad time with the network time, on the render thread, when the lookup
     * succeeds and the scene is alive.
     */
    @Deprecated
    private void updateAdColonyTime() {
        if (isDestroyed()) return;
        MAct.getRest().getGoogleTime(new RestModule.TimeCallback() {
            @Override
            public void onResult(boolean success, final long milliseconds) {
                Gdx.app.postRunnable(new Runnable() {
                    @Override
                    public void run() {
                        if (!isDestroyed() && success) {
                            MApp.data.user.adColonyTime = milliseconds;
                        }
                    }
                });
            }
        });
    }

    /**
     * Enables or disables the watch button directly from the availability flag.
     */
    @Deprecated
    private void handleAdColonyAvailability(boolean isAvailable) {
        homeButtons.setWatchButtonActive(isAvailable);
    }

    /**
     * A successful result pays the video reward and uses one entry from the stack. The watch
     * button is turned off whenever the stack is no longer available, whatever the result.
     */
    @Deprecated
    private void handleAdColonyFinishResult(boolean result) {
        if (result) {
            giveBonus(GameDynamics.getVideoReward(MApp.data.user.level));
            MApp.data.user.decrementAdColonyStack();
        }
        if (!MApp.data.user.isAdColonyAvailable())
            homeButtons.setWatchButtonActive(false);
    }

    /**
     * Privacy-policy state 0 shows the consent popup, 1 means accepted and -1 means denied. Both
     * decided states go straight to the ad-initialisation click event with the matching
     * user_consent flag. Any other value does nothing.
     */
    public void managePrivacyPolicy() {
        switch (MApp.data.user.getPrivacyPolicyState()) {
            case 0:
                new PolicyPopup().into(this).withListener(new PolicyPopup.PolicyPopupListener() {
                    @Override
                    public void onAccept(PolicyPopup popup) {
                        // The choice is recorded on the user before the consent flag is posted,
                        // followed by the matching notify and analytics events.
                        MApp.data.user.acceptPrivacyPolicy();
                        Bundle params = new Bundle();
                        params.putBoolean("user_consent", true);
                        MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, params));
                        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_POLICY_ACCEPT));
                        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Popup:PrivacyPolicy:Policy_Accept"));
                    }

                    @Override
                    public void onDeny(PolicyPopup popup) {
                        // Denial mirrors acceptance: it records the denial, posts user_consent
                        // false, then the deny notify and analytics events.
                        MApp.data.user.denyPrivacyPolicy();
                        Bundle params = new Bundle();
                        params.putBoolean("user_consent", false);
                        MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, params));
                        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_POLICY_DENY));
                        MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Popup:PrivacyPolicy:Policy_Deny"));
                    }

                    @Override
                    public void onLink(PolicyPopup popup, String link) {
                        // Tapped links are not opened here; the link is passed in a Bundle to the
                        // main thread through OPEN_PRIVACY_POLICY.
                        Bundle params = new Bundle();
                        params.putString("link", link);
                        MAct.getBus().postToMain(new ClickEvent(ClickAction.OPEN_PRIVACY_POLICY, params));
                    }
                }).show();
                break;
            case 1:
                // An already accepted policy skips the popup and posts user_consent true right
                // away.
                Bundle params = new Bundle();
                params.putBoolean("user_consent", true);
                MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, params));
                break;
            case -1:
                // An already denied policy also skips the popup and posts user_consent false.
                Bundle params0 = new Bundle();
                params0.putBoolean("user_consent", false);
                MAct.getBus().postToMain(new ClickEvent(ClickAction.INIT_ADMOST, params0));
                break;
        }
    }

}
