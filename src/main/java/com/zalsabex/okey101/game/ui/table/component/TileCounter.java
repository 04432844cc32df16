/*
 * Shows a number as a zero-padded count over a background image, sized 20 by 18 for two digits and
 * 25 by 18 for any other digit count.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;

public class TileCounter extends GdxGroup {

    TextureAtlas tilesAtlas;
    TextureAtlas tableAtlas;
    int count;
    String format;
    int digits;
    float w, h;
    Image background;
    Label countLabel;

    public TileCounter(int digits) {
        this.digits = digits;
        // Example: digits 3 gives "%03d", so 7 shows as 007, while 1234 still shows all four
        // digits.
        format = "%0" + digits + "d";
        tilesAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        if (digits == 2) {
            w = 20.0f;
            h = 18.0f;
        } else {
            w = 25;
            h = 18.0f;
        }

        setBounds(0, 0, w, h);

        background = new Image(tableAtlas.findRegion("counter_bg"));
        background.setBounds(0, 0, w, h);
        addActor(background);

        countLabel = widgetModule.newLabel("000", 11, assetModule.getFont());
        // Sits 5 units up and 13 high inside the 18-unit background.
        countLabel.setBounds(0, 5, w, h - 5);
        countLabel.setAlignment(Align.center);
        addActor(countLabel);

        // With transform off, scale and rotation set on this group are not applied to its children
        // when drawing.
        setTransform(false);
    }

    public void setCount(int count) {
        this.count = count;

        countLabel.setText(String.format(format, this.count));
    }
}
