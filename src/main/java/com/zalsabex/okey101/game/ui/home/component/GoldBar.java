/*
 * Builds a fixed-size home-screen bar that shows the player's chip count beside a gold icon and a
 * localized caption, drawn over a background image. Children are added back to front, so the
 * transparent invisibleButton, added last, is drawn and hit-tested above the rest. Its listener
 * hides bgImage and shows bgImagePressed while a press is held, and restores them on release or
 * when the pointer leaves. Callers update the number through setChip and can attach their own
 * click handling to the actor returned by getInvisibleButton.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.text.NumberFormat;
import java.util.Locale;

public class GoldBar extends GdxGroup {
    I18NBundle bundle;

    TextureAtlas homeAtlas;
    TextureAtlas commonAtlas;

    Image bgImage;
    Image bgImagePressed;

    Label chipLabel;
    Actor invisibleButton;

    public GoldBar() {
        bundle = assetModule.getBundle("strings");

        homeAtlas = assetModule.getAtlas("home/home.atlas");
        commonAtlas = assetModule.getAtlas("common/common.atlas");

        // Both background images share the same bounds and are kept mutually exclusive, so only
        // one is visible at a time; the normal image is the one shown at rest.
        bgImage = new Image(homeAtlas.findRegion("chip_bar"));
        bgImage.setBounds(0, 0, 184, 43);
        addActor(bgImage);

        bgImagePressed = new Image(homeAtlas.findRegion("chip_bar_pressed"));
        bgImagePressed.setBounds(0, 0, 184, 43);
        bgImagePressed.setVisible(false);
        addActor(bgImagePressed);

        Image fancyImage = new Image(homeAtlas.findRegion("chip_bar_fancy"));
        // Raised 14 units above the backgrounds and added after them, so it stays on top whether
        // or not the pressed background is showing.
        fancyImage.setBounds(0, 14, 184, 40);
        addActor(fancyImage);

        Label label = widgetModule.newLabel(bundle.get("getChips"), 11);
        label.setBounds(52, 27, 80, 14);
        label.setColor(Colors.COLOR_DARK_GRAY);
        label.setAlignment(Align.center);
        addActor(label);

        Image goldImage = new Image(commonAtlas.findRegion("gold"));
        goldImage.setBounds(12, 2, 26, 26);
        addActor(goldImage);

        // Shows "0" until setChip is first called.
        chipLabel = widgetModule.newLabel("0", 11);
        chipLabel.setBounds(39, 6, 104, 14);
        chipLabel.setAlignment(Align.center);
        addActor(chipLabel);

        // Transparent actor that swaps the bar background while pressed
        invisibleButton = new Actor();
        // Offset by 4 on both axes, so the touch area reaches 4 units past the backgrounds' right
        // and top edges and starts 4 units in from their left and bottom.
        invisibleButton.setBounds(4, 4, 184, 44);
        invisibleButton.addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                bgImage.setVisible(false);
                bgImagePressed.setVisible(true);
                // The superclass result decides whether this touch is tracked; only a tracked
                // touch leads to the touchUp below, which restores the normal background.
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                bgImage.setVisible(true);
                bgImagePressed.setVisible(false);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
                // Exit can fire while the finger is still down, so the normal background returns
                // as soon as the pointer slides off the button.
                bgImage.setVisible(true);
                bgImagePressed.setVisible(false);
                super.exit(event, x, y, pointer, toActor);
            }
        });
        addActor(invisibleButton);

        // With transform off, the group draws its children without pushing its own transform, so
        // rotation or scale set on the bar would not apply to them.
        setTransform(false);
    }

    public Label getChipLabel() {
        return chipLabel;
    }

    public Actor getInvisibleButton() {
        return invisibleButton;
    }

    public void setChip(long chips) {
        // The German locale groups thousands with dots, so 1234567 is shown as "1.234.567"
        // whatever the device locale.
        chipLabel.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(chips));

    }

}
