/*
 * Shows a title label over a background image and dims the whole group once it is created.
 * setBounds makes both children fill the group, with the label inset 2 units from the left.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

public class TitleArrow extends GdxGroup {
    TextureAtlas tableAtlas;
    Image arrow;
    Label title;

    public TitleArrow() {
        // Without transform, the group's own rotation and scale are not applied when its children
        // are drawn.
        setTransform(false);

        tableAtlas = assetModule.getAtlas("table/table.atlas");

        arrow = new Image(tableAtlas.findRegion("isle_title_bg"));

        addActor(arrow);

        title = widgetModule.newLabel("", 9);
        title.setAlignment(Align.center | Align.left);
        title.setColor(Colors.COLOR_SILVER);

        addActor(title);

        fadeOut();

    }

    /**
     * Runs the no-argument constructor first, so the label exists before setTitle writes to it.
     */
    public TitleArrow(String title) {
        this();
        setTitle(title);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);

        arrow.setBounds(0, 0, width, height);
        title.setBounds(2, 0, width - 2, height);
    }

    public void setTitle(String value) {
        title.setText(value);
    }

    public void fadeOut() {
        // Moves alpha from its current value to 0.32 over 3 seconds, so the group stays visible.
        addAction(Actions.alpha(0.32f, 3));

    }

}
