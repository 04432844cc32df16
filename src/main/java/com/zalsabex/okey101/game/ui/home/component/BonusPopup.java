/*
 * Builds a full-screen overlay once, at world size: backdrop, light, title, gold icon, amount and
 * a tap hint. show sets the amount, fades the group in and starts the light turning. A click
 * anywhere on the group calls dismiss, which fades the group out, hides it, stops the rotation and
 * tells the listener. isShown makes only the first dismiss after each show do anything, so
 * repeated taps during the fade-out reach the listener once.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Full-screen overlay that celebrates a gold bonus: dark backdrop, turning light rays, the gold
 * icon and the amount. Hidden and untouchable until show(); a tap anywhere closes it and tells the
 * listener once.
 */
public class BonusPopup extends GdxGroup {
    I18NBundle bundle;
    TextureAtlas commonAtlas;

    HomeScene homeScene;
    BonusPopupListener listener;

    Image blackBg;
    Image lightBg;
    Label amountLabel;

    boolean isShown;

    public BonusPopup(HomeScene homeScene) {
        this.homeScene = homeScene;

        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");

        float width = displayModule.viewport.getWorldWidth();
        float height = displayModule.viewport.getWorldHeight();

        blackBg = new Image(assetModule.getTexture("home/bonus_black_bg.png"));
        blackBg.setBounds(0, 0, width, height);
        addActor(blackBg);

        // The light is a centred square at 90% of the world height. For example, a 480-high world
        // gives a 432 square at y (480 - 432) / 2 = 24.
        float lightSize = height * 0.9f;
        lightBg = new Image(assetModule.getTexture("home/bonus_light_bg.png"));
        lightBg.setBounds((width - lightSize) / 2, (height - lightSize) / 2, lightSize, lightSize);
        // The centre origin makes the forever rotation in show turn the rays in place, not around
        // their bottom-left corner.
        lightBg.setOrigin(Align.center);
        addActor(lightBg);

        Label titleLabel = widgetModule.newLabel(bundle.get("bonusTitle"), 18);
        titleLabel.setBounds(0, height / 2 + 50, width, 24);
        titleLabel.setAlignment(Align.center);
        titleLabel.setColor(Colors.COLOR_SILVER);
        addActor(titleLabel);

        Image goldImage = new Image(commonAtlas.findRegion("gold"));
        goldImage.setBounds(width / 2 - 24, height / 2 - 10, 48, 48);
        addActor(goldImage);

        amountLabel = widgetModule.newLabel("", 22);
        amountLabel.setBounds(0, height / 2 - 44, width, 28);
        amountLabel.setAlignment(Align.center);
        amountLabel.setColor(Colors.COLOR_GOLD);
        addActor(amountLabel);

        Label tapLabel = widgetModule.newLabel(bundle.get("tapToContinue"), 11);
        tapLabel.setBounds(0, height / 2 - 80, width, 16);
        tapLabel.setAlignment(Align.center);
        tapLabel.setColor(Colors.COLOR_LIGHT_GRAY);
        addActor(tapLabel);

        addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                dismiss();
            }
        });

        // Alpha 0 gives the first fadeIn its starting point, and the overlay takes no touches
        // until show enables them.
        getColor().a = 0;
        setVisible(false);
        setTouchable(Touchable.disabled);
    }

    public void setBonusPopupListener(BonusPopupListener listener) {
        this.listener = listener;
    }

    /**
     * The amount uses German grouping like the gold bar: 50000 shows as "+50.000".
     */
    public void show(long amount) {
        amountLabel.setText("+" + NumberFormat.getNumberInstance(Locale.GERMAN).format(amount));
        isShown = true;
        // Clearing first drops a fade-out still running from dismiss. Its trailing visible(false)
        // would otherwise hide the popup that was just shown.
        clearActions();
        setVisible(true);
        setTouchable(Touchable.enabled);
        addAction(Actions.fadeIn(0.3f));

        // The rotation restarts from 0 on each show. At -45 degrees per second it turns clockwise,
        // one full turn every 8 seconds.
        lightBg.clearActions();
        lightBg.setRotation(0);
        lightBg.addAction(Actions.forever(Actions.rotateBy(-45f, 1f)));
    }

    private void dismiss() {
        if (!isShown) return;
        isShown = false;
        // Touch is disabled before the fade starts, so the overlay stops taking taps while it is
        // still visible.
        setTouchable(Touchable.disabled);
        clearActions();
        addAction(Actions.sequence(Actions.fadeOut(0.3f), Actions.visible(false), Actions.run(new Runnable() {
            @Override
            public void run() {
                // The forever rotation is cleared only once the fade has ended, so the rays keep
                // turning while they fade out.
                lightBg.clearActions();
            }
        })));

        // The listener is told as the fade-out starts, not after it ends.
        if (listener != null)
            listener.onBonusPopupClosed();
    }

    public interface BonusPopupListener {
        void onBonusPopupClosed();
    }
}
