/*
 * Builds a 300 by 210 popup panel once, with empty slots for the avatar, name, level, an
 * experience bar and five statistic rows. navigate fills every slot from MApp.data.user only on
 * the call that opens the popup, then leaves the sliding to FloatingPopup. The experience bar is a
 * grey track and a green fill stacked at the same spot, and only the fill's width carries the
 * progress. The close button calls navigate too, which on an open popup closes it without
 * refreshing anything.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.base.User;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.support.gdx.util.Colors;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * The user's profile: avatar, name, level with the experience towards the next level, and the
 * game statistics. Built once with the home screen, so the values are read again from
 * MApp.data.user each time it opens.
 */
public class ProfileMenu extends FloatingPopup {
    /**
     * Full width of the grey track and of the XP caption below it, and the width of the green fill
     * at full progress.
     */
    static final float XP_BAR_W = 120;

    final SoundModule soundModule = MGam.sound;

    I18NBundle bundle;
    TextureAtlas commonAtlas;
    TextureAtlas avatarAtlas;

    Image avatar;
    Label nameLabel;
    Label levelLabel;
    Image xpFill;
    Label xpLabel;
    /**
     * Value column of the statistic rows, in the order of statKeys in the constructor;
     * updateUserData writes them by index, so both orders must change together.
     */
    Label[] statLabels = new Label[5];

    public ProfileMenu() {
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        avatarAtlas = assetModule.getAtlas("avatars/avatars_user.atlas");

        // Every y below is an offset down from the panel's top (size.y minus a number), because
        // scene2d places children from the bottom-left corner.
        Vector2 size = new Vector2(300, 210);

        // centredPanel adds the background image first, so it is drawn behind every actor added
        // after it.
        centredPanel(size.x, size.y, commonAtlas.findRegion("popup_bg"));

        Label title = widgetModule.newLabel(bundle.get("profile"), 16);
        title.setBounds(0, size.y - 32, size.x, 20);
        title.setColor(Colors.COLOR_SILVER);
        title.setAlignment(Align.center);
        floatingPanel.addActor(title);

        Image avatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
        avatarBg.setBounds(16, size.y - 100, 60, 60);
        floatingPanel.addActor(avatarBg);

        // Created without a drawable; updateUserData sets one from the user's avatar index on each
        // opening.
        avatar = new Image();
        avatar.setBounds(18, size.y - 98, 56, 56);
        floatingPanel.addActor(avatar);

        nameLabel = widgetModule.newLabel("", 14);
        nameLabel.setBounds(86, size.y - 64, 200, 18);
        nameLabel.setAlignment(Align.left);
        nameLabel.setEllipsis(true);
        floatingPanel.addActor(nameLabel);

        Image levelBg = new Image(commonAtlas.findRegion("level_bg"));
        levelBg.setBounds(86, size.y - 94, 24, 24);
        floatingPanel.addActor(levelBg);

        levelLabel = widgetModule.newLabel("", 11);
        // Same bounds as levelBg, so the centred number sits on the badge.
        levelLabel.setBounds(86, size.y - 94, 24, 24);
        levelLabel.setAlignment(Align.center);
        floatingPanel.addActor(levelLabel);

        Image xpBg = new Image(assetModule.skin.getDrawable("slider_gray_4"));
        xpBg.setBounds(116, size.y - 85, XP_BAR_W, 6);
        floatingPanel.addActor(xpBg);

        xpFill = new Image(assetModule.skin.getDrawable("slider_green_4"));
        // Starts at zero width; updateUserData sets the width from the user's progress.
        xpFill.setBounds(116, size.y - 85, 0, 6);
        floatingPanel.addActor(xpFill);

        xpLabel = widgetModule.newLabel("", 9);
        xpLabel.setBounds(116, size.y - 100, XP_BAR_W, 12);
        xpLabel.setAlignment(Align.center);
        xpLabel.setColor(Colors.COLOR_LIGHT_GRAY);
        floatingPanel.addActor(xpLabel);

        // Bundle keys of the captions; row i sits at y = 210 - 126 - i * 18, giving rows at 84,
        // 66, 48, 30 and 12.
        String[] statKeys = {"gamesPlayed", "gamesWon", "maxScore", "brokenPots", "Balance"};
        for (int i = 0; i < statKeys.length; i++) {
            float y = size.y - 126 - i * 18;

            Label caption = widgetModule.newLabel(bundle.get(statKeys[i]), 12);
            caption.setBounds(20, y, 160, 16);
            caption.setAlignment(Align.left);
            caption.setColor(Colors.COLOR_LIGHT_GRAY);
            floatingPanel.addActor(caption);

            statLabels[i] = widgetModule.newLabel("", 12);
            statLabels[i].setBounds(180, y, 100, 16);
            statLabels[i].setAlignment(Align.right);
            floatingPanel.addActor(statLabels[i]);
        }
        // Index 4 is the "Balance" row, which updateUserData fills with the user's chips.
        statLabels[4].setColor(Colors.COLOR_GOLD);

        ImageButton closeBtn = widgetModule.newImageButton(
                commonAtlas.findRegion("cancel_btn"),
                commonAtlas.findRegion("cancel_btn_pressed"));
        // Places the 30 by 30 button 8 units in from the panel's top-right corner.
        closeBtn.setBounds(size.x - 30 - 8, size.y - 30 - 8, 30, 30);
        floatingPanel.addActor(closeBtn);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                // On an open popup this closes it, and navigate skips the refresh in that case.
                navigate();
            }
        });
    }

    /**
     * Refreshes the values before opening; closing leaves them as they are.
     */
    @Override
    public void navigate() {
        // isOpened is read before super.navigate flips it, so the refresh runs only on the call
        // that opens the popup.
        if (!isOpened())
            updateUserData();
        super.navigate();
    }

    private void updateUserData() {
        User user = MApp.data.user;

        // The region is looked up by the name "avatar" and the user's avatarIndex.
        avatar.setDrawable(new TextureRegionDrawable(avatarAtlas.findRegion("avatar", user.avatarIndex)));
        nameLabel.setText(user.name);
        levelLabel.setText(String.valueOf(user.level));

        // The fill is the fraction experience / totalXp of the track, capped at 1; for example, 50
        // of 200 XP gives 0.25, a width of 30, and any overflow past totalXp still shows a full
        // 120 bar.
        int totalXp = GameDynamics.totalXpToNextLevel(user.level);
        xpFill.setWidth(XP_BAR_W * Math.min(1f, (float) user.experience / totalXp));
        xpLabel.setText(user.experience + " / " + totalXp + " XP");

        statLabels[0].setText(String.valueOf(user.gamePlayed));
        statLabels[1].setText(String.valueOf(user.gameWin));
        statLabels[2].setText(String.valueOf(user.maxScore));
        statLabels[3].setText(String.valueOf(user.brokenPot));
        // German number format groups thousands with dots, so 1234567 chips show as "1.234.567".
        statLabels[4].setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(user.chips));
    }
}
