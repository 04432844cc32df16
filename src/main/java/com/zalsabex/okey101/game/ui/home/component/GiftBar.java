/*
 * Builds both looks of the bar once, with the idle actors and the gift-waiting actors placed over
 * the same area. showGiftState picks which set is visible. setHaveGift fills the sender's avatar
 * and name from a PlayerData and starts the badge pulse. setNoGift stops the pulse and returns to
 * the idle look, and the constructor ends with that call. Touches land on the invisible actor,
 * which carries BarPressListener for the pressed look; getInvisibleButton hands that actor out.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Home-screen gift bar at the bottom right, 143 wide. Idle, it shows the gift icon and the hourly
 * gift title; with a gift waiting, it shows the sending bot's avatar and name and a pulsing gift
 * icon. The transparent actor on top swaps the plain and pressed backgrounds, like GoldBar.
 */
public class GiftBar extends GdxGroup {
    I18NBundle bundle;

    TextureAtlas homeAtlas;
    TextureAtlas commonAtlas;

    Image bgImage;
    Image bgImagePressed;

    Image giftIcon;
    Label titleLabel;

    Image senderAvatarBg;
    Image senderAvatar;
    Label senderLabel;
    Label readyLabel;
    Image giftBadge;

    Actor invisibleButton;

    public GiftBar() {
        bundle = assetModule.getBundle("strings");

        homeAtlas = assetModule.getAtlas("home/home.atlas");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        Texture giftTexture = assetModule.getTexture("common/gift_icon.png");

        bgImage = new Image(homeAtlas.findRegion("chip_bar"));
        // Both backgrounds cover the whole 143 by 43 bar, and BarPressListener keeps exactly one
        // of them visible.
        bgImage.setBounds(0, 0, 143, 43);
        addActor(bgImage);

        bgImagePressed = new Image(homeAtlas.findRegion("chip_bar_pressed"));
        bgImagePressed.setBounds(0, 0, 143, 43);
        bgImagePressed.setVisible(false);
        addActor(bgImagePressed);

        // Idle state
        giftIcon = new Image(giftTexture);
        // The icon has the same bounds as senderAvatar below; showGiftState shows only one of the
        // two.
        giftIcon.setBounds(8, 6, 30, 30);
        addActor(giftIcon);

        titleLabel = widgetModule.newLabel(bundle.get("hourlyGift"), 11);
        titleLabel.setBounds(42, 14, 96, 16);
        titleLabel.setAlignment(Align.center);
        addActor(titleLabel);

        // Gift-waiting state
        senderAvatarBg = new Image(commonAtlas.findRegion("avatar_bg"));
        senderAvatarBg.setBounds(6, 4, 36, 36);
        addActor(senderAvatarBg);

        senderAvatar = new Image();
        senderAvatar.setBounds(8, 6, 32, 32);
        addActor(senderAvatar);

        senderLabel = widgetModule.newLabel("", 11);
        senderLabel.setBounds(46, 23, 66, 14);
        senderLabel.setAlignment(Align.left);
        // A long bot name is cut with an ellipsis inside 66 width, ending at x 112, just before
        // the badge at 113.
        senderLabel.setEllipsis(true);
        addActor(senderLabel);

        readyLabel = widgetModule.newLabel(bundle.get("giftReady"), 9);
        readyLabel.setBounds(46, 6, 66, 14);
        readyLabel.setAlignment(Align.left);
        readyLabel.setColor(Colors.COLOR_GOLD);
        addActor(readyLabel);

        giftBadge = new Image(giftTexture);
        giftBadge.setBounds(113, 10, 24, 24);
        // The centre origin makes the pulse grow around the badge's middle. At scale 1.2 the 24
        // badge becomes 28.8 wide and spans x 110.6 to 139.4, still inside the 143 bar.
        giftBadge.setOrigin(Align.center);
        addActor(giftBadge);

        invisibleButton = new Actor();
        invisibleButton.setBounds(0, 0, 143, 43);
        invisibleButton.addListener(new BarPressListener(bgImage, bgImagePressed));
        // Added last so it sits above the images and labels and gets the touches first.
        addActor(invisibleButton);

        setSize(143, 43);
        // With transform off, the children are drawn without pushing a transform matrix, and any
        // scale or rotation set on the bar itself is not applied.
        setTransform(false);
        // Without this call, both sets of actors would show on top of each other.
        setNoGift();
    }

    public Actor getInvisibleButton() {
        return invisibleButton;
    }

    /**
     * Called on every gift check, so it only sets state: the pulse is cleared before it is added
     * again and never stacks.
     */
    public void setHaveGift(PlayerData sender) {
        // Looks up region "avatar" at the sender's avatarIndex in the atlas chosen by playerType.
        // The 1-based indexes BotManager draws therefore line up with the atlas's numbered
        // regions.
        senderAvatar.setDrawable(new TextureRegionDrawable(getAvatarAtlasForType(sender.playerType).findRegion("avatar", sender.avatarIndex)));
        senderLabel.setText(sender.name);
        showGiftState(true);

        giftBadge.clearActions();
        // The scale goes back to 1 before the new pulse starts, so a call made mid-pulse does not
        // start from a size such as 1.1.
        giftBadge.setScale(1f);
        // One pulse takes 1 second: 0.5 s up to 1.2, then 0.5 s back to 1.
        giftBadge.addAction(Actions.forever(Actions.sequence(
                Actions.scaleTo(1.2f, 1.2f, 0.5f),
                Actions.scaleTo(1f, 1f, 0.5f))));
    }

    public void setNoGift() {
        // This stops the pulse at whatever size it had reached; the next line sets the size back
        // to 1.
        giftBadge.clearActions();
        giftBadge.setScale(1f);
        showGiftState(false);
    }

    private void showGiftState(boolean haveGift) {
        giftIcon.setVisible(!haveGift);
        titleLabel.setVisible(!haveGift);

        senderAvatarBg.setVisible(haveGift);
        senderAvatar.setVisible(haveGift);
        senderLabel.setVisible(haveGift);
        readyLabel.setVisible(haveGift);
        giftBadge.setVisible(haveGift);
    }

    /**
     * USER, and any type other than the two bot types, gets the user atlas, the same one
     * ProfileBar reads.
     */
    private TextureAtlas getAvatarAtlasForType(PlayerData.PlayerType playerType) {
        if (playerType == PlayerData.PlayerType.BOT_FEMALE) {
            return assetModule.getAtlas("avatars/avatars_bot_female.atlas");
        } else if (playerType == PlayerData.PlayerType.BOT_MALE) {
            return assetModule.getAtlas("avatars/avatars_bot_male.atlas");
        } else {
            return assetModule.getAtlas("avatars/avatars_user.atlas");
        }
    }
}
