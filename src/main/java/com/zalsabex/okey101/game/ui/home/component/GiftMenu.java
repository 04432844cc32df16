package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Small info panel that slides up from behind the gift bar and shows the gift countdown or the
 * no-connection text. It takes no touches, so the gift bar under the same spot keeps toggling it.
 */
public class GiftMenu extends GdxGroup {
    static final float PANEL_W = 143;
    static final float PANEL_H = 56;

    I18NBundle bundle;
    TextureAtlas commonAtlas;

    Label messageLabel;
    boolean isOpened;

    public GiftMenu() {
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");

        Image bgImage = new Image(commonAtlas.findRegion("popup_bg"));
        bgImage.setBounds(0, 0, PANEL_W, PANEL_H);
        addActor(bgImage);

        Image giftIcon = new Image(assetModule.getTexture("common/gift_icon.png"));
        giftIcon.setBounds(6, (PANEL_H - 26) / 2, 26, 26);
        addActor(giftIcon);

        messageLabel = widgetModule.newLabel(bundle.get("Loading"), 10);
        messageLabel.setBounds(34, 4, PANEL_W - 38, PANEL_H - 8);
        messageLabel.setWrap(true);
        messageLabel.setAlignment(Align.center);
        messageLabel.setColor(Colors.COLOR_LIGHT_GRAY);
        addActor(messageLabel);

        // Over the gift bar (x = W-143, 143 wide); closed, it rests below the bottom edge, behind the
        // bars.
        setBounds(displayModule.viewport.getWorldWidth() - PANEL_W, -PANEL_H, PANEL_W, PANEL_H);
        setTouchable(Touchable.disabled);
        getColor().a = 0;
        setVisible(false);
    }

    public boolean isOpened() {
        return isOpened;
    }

    /**
     * Slides up above the gift bar showing the loading text until setMessage replaces it.
     */
    public void show() {
        isOpened = true;
        messageLabel.setText(bundle.get("Loading"));
        clearActions();
        setVisible(true);
        addAction(Actions.parallel(Actions.moveTo(getX(), 46, 0.3f), Actions.fadeIn(0.3f)));
    }

    public void close() {
        isOpened = false;
        clearActions();
        addAction(Actions.sequence(
                Actions.parallel(Actions.moveTo(getX(), -PANEL_H, 0.3f), Actions.fadeOut(0.3f)),
                Actions.visible(false)));
    }

    public void setMessage(String message) {
        messageLabel.setText(message);
    }
}
