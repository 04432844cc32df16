/*
 * Builds a 280 by 180 popup with a picture, a wrapped message and two text buttons. Each show
 * writes the reward for the user's current level into the message before sliding in. Both buttons
 * report to onButtonClick through their ids: "cancel" closes the popup, and "watch" only calls
 * homeScene.homeButtons.watchAndEarn and does not close it here.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.okey101.widget.ImageTextButton;
import com.zalsabex.support.gdx.util.Colors;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Offer shown once a rewarded video is available: watch a video, earn the level's video reward.
 * Watch checks the connection and asks the Android side for the video; the popup stays open until
 * HomeScene closes it when the video completes, and HomeScene pays the reward.
 */
public class RewardedVideoPopup extends FloatingPopup implements ClickCallback {
    final SoundModule soundModule = MGam.sound;

    I18NBundle bundle;
    TextureAtlas commonAtlas;
    TextureAtlas homeAtlas;

    /**
     * Used only by the watch button, to reach homeButtons.
     */
    HomeScene homeScene;
    /**
     * Empty until show fills it, and rewritten on every show.
     */
    Label messageLabel;

    public RewardedVideoPopup(HomeScene homeScene) {
        this.homeScene = homeScene;

        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        homeAtlas = assetModule.getAtlas("home/home.atlas");

        Vector2 size = new Vector2(280, 180);

        centredPanel(size.x, size.y, commonAtlas.findRegion("popup_bg"));

        Label title = widgetModule.newLabel(bundle.get("watchEarn"), 16);
        title.setBounds(0, size.y - 30, size.x, 20);
        title.setAlignment(Align.center);
        title.setColor(Colors.COLOR_SILVER);
        floatingPanel.addActor(title);

        Image watchImage = new Image(homeAtlas.findRegion("watch"));
        // Unlike the title, the body is placed from the panel's bottom edge with fixed numbers.
        watchImage.setBounds(10, 56, 78, 60);
        floatingPanel.addActor(watchImage);

        messageLabel = widgetModule.newLabel("", 14);
        // The text wraps within 176 units (280 - 104) and is centred in an 80-unit-high box to the
        // right of the picture.
        messageLabel.setBounds(94, 50, size.x - 104, 80);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        floatingPanel.addActor(messageLabel);

        // The buttonId strings must match the case labels in onButtonClick; click(this) registers
        // the popup as the callback and ends the builder chain.
        new ImageTextButton.Builder().create().into(floatingPanel).buttonId("cancel")
                .bounds(20, 12, 90, 30).imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("Cancel"), 14)
                .textColor(Colors.COLOR_LIGHT_GRAY).click(this);

        new ImageTextButton.Builder().create().into(floatingPanel).buttonId("watch")
                .bounds(size.x - 110, 12, 90, 30).imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("Watch"), 14)
                .textColor(Colors.COLOR_GOLD).click(this);
    }

    /**
     * Opens with the reward of the user's current level.
     */
    @Override
    public void show() {
        // The reward is computed again on each show, so a level gained while the popup was closed
        // shows the new amount.
        long reward = GameDynamics.getVideoReward(MApp.data.user.level);
        // The "watchVideoForGold" pattern gets the reward already grouped with German separators,
        // e.g. 25000 becomes "25.000".
        messageLabel.setText(bundle.format("watchVideoForGold", NumberFormat.getNumberInstance(Locale.GERMAN).format(reward)));
        super.show();
    }

    @Override
    public void onButtonClick(String buttonId) {
        soundModule.playClick();
        // An id that matches neither case still plays the click sound and then does nothing.
        switch (buttonId) {
            case "cancel":
                close();
                break;
            case "watch":
                homeScene.homeButtons.watchAndEarn();
                break;
        }
    }
}
