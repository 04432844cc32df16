/*
 * Shows a short text message in a 294 by 24 strip with a gray background. Each call to showMessage
 * fades the strip in, holds it, fades it out again and then hides it.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.support.gdx.base.GdxGroup;

public class TableNotificationDialog extends GdxGroup {

    public final static float WIDTH = 294;
    public final static float HEIGHT = 24;

    I18NBundle bundle = assetModule.getBundle("strings");
    TextureAtlas tableAtlas = assetModule.getAtlas("table/table.atlas");
    Image bgImage;
    Label label;

    public TableNotificationDialog() {
        bgImage = new Image(assetModule.skin.getDrawable("pixmap_2_2_gray_trans"));
        bgImage.setFillParent(true);
        addActor(bgImage);

        label = widgetModule.newLabel("", 12);
        // Sits 5 units in from the left and bottom and is 14 high; with wrapping on, a long
        // message wraps within the strip's width.
        label.setBounds(5, 5, WIDTH - 5, 14);
        label.setWrap(true);
        label.setAlignment(Align.center);
        addActor(label);

        setBounds(0, 0, WIDTH, HEIGHT);
        // Starts fully transparent, so nothing shows until showMessage fades it in.
        setColor(this.getColor().r, this.getColor().g, this.getColor().b, 0f);
    }

    public void showMessage(final String msg) {
        label.setText(msg);
        setVisible(true);
        setColor(this.getColor().r, this.getColor().g, this.getColor().b, 0f);
        // Clearing first makes a new message restart the timeline, so a fade-out or
        // setVisible(false) still queued from an earlier call cannot hide it.
        clearActions();
        // Timeline: a 0.5 s fade-in, a 2 s hold, a 0.5 s fade-out, then hidden, about 3 s in all;
        // the delay wraps the fade-out, so the fade starts only after the hold.
        addAction(
                Actions.sequence(
                        Actions.fadeIn(0.5f),
                        Actions.delay(2f,
                                Actions.fadeOut(0.5f)
                        ),
                        Actions.run(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        setVisible(false);
                                    }
                                }
                        )
                )
        );

    }
}
