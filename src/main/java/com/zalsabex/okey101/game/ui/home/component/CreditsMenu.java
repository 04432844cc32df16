/*
 * Builds a 300 by 200 panel inside FloatingPopup's centred panel, with a title, wrapped credits
 * text, a logo button and a close button. The logo button plays the click sound and posts a
 * ClickEvent with OPEN_SNG_PAGE on the main bus; the menu does nothing else with it. The close
 * button plays the same sound and calls FloatingPopup's navigate.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.ClickAction;
import com.zalsabex.okey101.event.ClickEvent;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.support.gdx.util.Colors;

/**
 * Credits popup, opened by tapping the game title. It says who made the game; the studio logo
 * opens the studio's page. Slides in like InfoMenu.
 */
public class CreditsMenu extends FloatingPopup {
    final SoundModule soundModule = MGam.sound;

    I18NBundle bundle;
    TextureAtlas commonAtlas;

    public CreditsMenu() {
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");

        Vector2 size = new Vector2(300, 200);

        centredPanel(size.x, size.y, commonAtlas.findRegion("popup_bg"));

        Label title = widgetModule.newLabel(bundle.get("credits"), 16);
        title.setBounds(0, size.y - 35, size.x, 20);
        title.setColor(Colors.COLOR_SILVER);
        title.setAlignment(Align.center);
        floatingPanel.addActor(title);

        Label content = widgetModule.newLabel(bundle.get("creditsText"), 12);
        // The text box spans y 82 to 160, which sits between the logo, ending at 14 + 60 = 74, and
        // the title, starting at 200 - 35 = 165. It wraps within 280 width.
        content.setBounds(10, 82, size.x - 20, size.y - 122);
        content.setWrap(true);
        content.setColor(Colors.COLOR_LIGHT_GRAY);
        content.setAlignment(Align.center);
        floatingPanel.addActor(content);

        // Loaded by the splash queue; the same texture for both states.
        Texture logo = assetModule.getTexture("common/sng_logo.png");
        ImageButton logoBtn = widgetModule.newImageButton(logo, logo);
        // The logo is centred: (300 - 120) / 2 = 90 from the left and 14 above the panel's bottom.
        logoBtn.setBounds((size.x - 120) / 2, 14, 120, 60);
        floatingPanel.addActor(logoBtn);
        logoBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                MAct.getBus().postToMain(new ClickEvent(ClickAction.OPEN_SNG_PAGE));
            }
        });

        ImageButton closeBtn = widgetModule.newImageButton(
                commonAtlas.findRegion("cancel_btn"),
                commonAtlas.findRegion("cancel_btn_pressed"));
        // The 30-square close button is inset 8 from the top-right corner, which puts it at (262,
        // 162).
        closeBtn.setBounds(size.x - 30 - 8, size.y - 30 - 8, 30, 30);
        floatingPanel.addActor(closeBtn);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                navigate();
            }
        });
    }
}
