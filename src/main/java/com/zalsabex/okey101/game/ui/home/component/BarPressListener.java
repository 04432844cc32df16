/*
 * Swaps two background actors while a touch is held on the actor it listens to. Touch down shows
 * the pressed one; touch up, or the touch leaving the actor, shows the plain one again.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

/**
 * The bottom bars' press feedback, as GoldBar has it: the pressed background shows while a touch is
 * down on the bar's invisible button.
 */
class BarPressListener extends ClickListener {
    private final Actor bgImage;
    private final Actor bgImagePressed;

    BarPressListener(Actor bgImage, Actor bgImagePressed) {
        this.bgImage = bgImage;
        this.bgImagePressed = bgImagePressed;
    }

    /**
     * The super call keeps ClickListener's click tracking, and the value it returns decides
     * whether this actor gets the rest of the touch.
     */
    @Override
    public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
        setPressed(true);
        return super.touchDown(event, x, y, pointer, button);
    }

    @Override
    public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
        setPressed(false);
        super.touchUp(event, x, y, pointer, button);
    }

    /**
     * Sliding the touch off the bar clears the pressed look at once. enter is not overridden, so
     * sliding back on does not bring the pressed look back.
     */
    @Override
    public void exit(InputEvent event, float x, float y, int pointer, Actor toActor) {
        setPressed(false);
        super.exit(event, x, y, pointer, toActor);
    }

    private void setPressed(boolean pressed) {
        bgImage.setVisible(!pressed);
        bgImagePressed.setVisible(pressed);
    }
}
