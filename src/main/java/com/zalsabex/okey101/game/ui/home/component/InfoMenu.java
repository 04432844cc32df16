/*
 * Builds an information popup on FloatingPopup's floatingPanel: a 440 by 240 panel with a
 * background, a localized title, a close button and a body label filled once with help text from
 * the strings bundle. The panel gets a start position with its bottom at the world's top edge and
 * an end position centred in the world. The close button plays a click and calls navigate().
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.support.gdx.util.Colors;

public class InfoMenu extends FloatingPopup {
    final SoundModule soundModule = MGam.sound;

    I18NBundle bundle;
    TextureAtlas commonAtlas;

    Image bgImage;

    Label title;
    Label content;

    ImageButton closeBtn;

    public InfoMenu() {
        this.bundle = assetModule.getBundle("strings");
        this.commonAtlas = assetModule.getAtlas("common/common.atlas");

        float width = displayModule.viewport.getWorldWidth();
        float height = displayModule.viewport.getWorldHeight();

        float pw = 440;
        float ph = 240;

        Vector2 menuSize = new Vector2(pw, ph);

        floatingPanel.setBounds(0, 0, menuSize.x, menuSize.y);
        floatingPanel.setStartPosition((width - menuSize.x) / 2, height);
        // Centred end position; a hypothetical 800 by 480 world gives x = (800 - 440) / 2 = 180
        // and y = (480 - 240) / 2 = 120. The start position keeps the same x.
        floatingPanel.setEndPosition((width - menuSize.x) / 2, (height - menuSize.y) / 2);

        bgImage = new Image(commonAtlas.findRegion("popup_bg"));
        bgImage.setBounds(0, 0, menuSize.x, menuSize.y);
        floatingPanel.addActor(bgImage);

        title = widgetModule.newLabel(bundle.get("Info"), 16);
        title.setBounds(0, menuSize.y - 35, menuSize.x, 20);
        title.setColor(Colors.COLOR_SILVER);
        title.setAlignment(Align.center);
        floatingPanel.addActor(title);

        content = widgetModule.newLabel("", 13);
        // Aligned top-left so the help lines run downward from just under the panel's top.
        content.setBounds(10, 2, menuSize.x-5, menuSize.y-26);
        content.setColor(Colors.COLOR_LIGHT_GRAY);
        content.setAlignment(Align.topLeft);
        floatingPanel.addActor(content);

        closeBtn = widgetModule.newImageButton(
                commonAtlas.findRegion("cancel_btn"),
                commonAtlas.findRegion("cancel_btn_pressed")
        );
        // Top-right corner with an 8 unit margin: x = 440 - 38 = 402 and y = 240 - 38 = 202.
        closeBtn.setBounds(
                pw - 30 - 8,
                ph - 30 - 8,
                30, 30);
        floatingPanel.addActor(closeBtn);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                navigate();
            }
        });

        initContent();
    }

    /**
     * Joins bundle keys help0 through help11, twelve entries, each preceded by a newline, so the
     * text begins with an empty line.
     */
    private void initContent() {
        String contentStr = "";
        for (int i = 0; i <= 11; i++) {
            contentStr += "\n" + bundle.get("help" + i);
        }
        content.setText(contentStr);
    }
}
