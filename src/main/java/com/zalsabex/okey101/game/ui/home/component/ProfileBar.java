/*
 * Builds the bar once: two backgrounds, an avatar frame and image, the name, a level badge with
 * the number over it, and a caption. An invisible actor on top carries BarPressListener. setUser
 * fills the name, avatar and level from a User, while setAvatar and setUserName each update one
 * part alone. Every avatar comes from the user atlas, whatever the player's type.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.base.User;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Home-screen profile bar at the bottom left, 148 wide so the gold bar starts right after it. It
 * shows the user's avatar, name and level; the transparent actor on top takes the touches and
 * swaps the plain and pressed backgrounds, like GoldBar.
 */
public class ProfileBar extends GdxGroup {
    I18NBundle bundle;

    TextureAtlas homeAtlas;
    TextureAtlas commonAtlas;
    TextureAtlas avatarAtlas;

    Image bgImage;
    Image bgImagePressed;
    Image avatar;

    Label nameLabel;
    Label levelLabel;
    Actor invisibleButton;

    public ProfileBar() {
        bundle = assetModule.getBundle("strings");

        homeAtlas = assetModule.getAtlas("home/home.atlas");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        // Only the user atlas is loaded here. The bot atlases that GiftBar uses are never read by
        // this bar.
        avatarAtlas = assetModule.getAtlas("avatars/avatars_user.atlas");

        bgImage = new Image(homeAtlas.findRegion("chip_bar"));
        bgImage.setBounds(0, 0, 148, 43);
        addActor(bgImage);

        bgImagePressed = new Image(homeAtlas.findRegion("chip_bar_pressed"));
        bgImagePressed.setBounds(0, 0, 148, 43);
        bgImagePressed.setVisible(false);
        addActor(bgImagePressed);

        Image avatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
        avatarBg.setBounds(6, 4, 36, 36);
        addActor(avatarBg);

        avatar = new Image();
        avatar.setBounds(8, 6, 32, 32);
        addActor(avatar);

        nameLabel = widgetModule.newLabel("", 11);
        // The name runs from x 48 to 142 and is cut with an ellipsis past that, inside the
        // 148-wide bar.
        nameLabel.setBounds(48, 23, 94, 14);
        nameLabel.setAlignment(Align.left);
        nameLabel.setEllipsis(true);
        addActor(nameLabel);

        Image levelBg = new Image(commonAtlas.findRegion("level_bg"));
        levelBg.setBounds(48, 3, 18, 18);
        addActor(levelBg);

        levelLabel = widgetModule.newLabel("", 9);
        // The label has the same bounds as levelBg, so the centred number sits on the badge.
        // Because it is added after the badge, it is drawn on top.
        levelLabel.setBounds(48, 3, 18, 18);
        levelLabel.setAlignment(Align.center);
        addActor(levelLabel);

        Label levelCaption = widgetModule.newLabel(bundle.get("Level"), 9);
        // The caption starts at 70, just right of the 18-wide badge, which ends at 66.
        levelCaption.setBounds(70, 5, 72, 14);
        levelCaption.setAlignment(Align.left);
        levelCaption.setColor(Colors.COLOR_LIGHT_GRAY);
        addActor(levelCaption);

        invisibleButton = new Actor();
        invisibleButton.setBounds(0, 0, 148, 43);
        invisibleButton.addListener(new BarPressListener(bgImage, bgImagePressed));
        // Added last so it sits above the images and labels and gets the touches first.
        addActor(invisibleButton);

        setSize(148, 43);
        // With transform off, the children are drawn without pushing a transform matrix; scale or
        // rotation set on the bar itself is not applied.
        setTransform(false);
    }

    public Actor getInvisibleButton() {
        return invisibleButton;
    }

    public void setUser(User user) {
        // The bar keeps no reference to the User. A later change to the user shows only after
        // setUser is called again.
        setUserName(user.name);
        setAvatar(user.avatarIndex);
        levelLabel.setText(String.valueOf(user.level));
    }

    /**
     * The index is 1-based, as in SettingsMenu.
     */
    public void setAvatar(int avatarIndex) {
        // The drawable is rebuilt on each call from the user atlas region "avatar" at that index.
        avatar.setDrawable(new TextureRegionDrawable(avatarAtlas.findRegion("avatar", avatarIndex)));
    }

    public void setUserName(String name) {
        nameLabel.setText(name);
    }
}
