/*
 * A 70x52 box with a centred name label on top and a silver point label below it, filled from a
 * SeatData's player name and total.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

public class SeatScore extends GdxGroup {

    Label nameLabel;
    Label pointLabel;

    public SeatScore() {
        nameLabel = widgetModule.newLabel("", 13);
        // Name sits at y 32 and points at y 0, each 20 high, leaving a 12-unit gap between them.
        nameLabel.setBounds(0, 32, 70, 20);
        nameLabel.setAlignment(Align.center);
        addActor(nameLabel);

        pointLabel = widgetModule.newLabel("", 13);
        pointLabel.setBounds(0, 0, 70, 20);
        pointLabel.setAlignment(Align.center);
        pointLabel.setColor(Colors.COLOR_SILVER);
        addActor(pointLabel);

        setTransform(false);
        setBounds(0, 0, 70, 52);
    }

    /**
     * The total is shown as plain digits through String.valueOf.
     */
    public void setWithSeatData(SeatData seatData) {
        nameLabel.setText(seatData.getPlayerData().getName());
        pointLabel.setText(String.valueOf(seatData.total));
    }
}
