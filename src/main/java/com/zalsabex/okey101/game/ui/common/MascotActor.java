/*
 * Shows a draggable mascot image. The constructors choose the MascotData, and init loads the
 * string bundle and the mascot atlas, adds a full-size Image child, shows the mascot's region (or
 * hides the actor when the mascot is disabled) and attaches a drag listener. On touch the actor
 * comes to the front and grows to 1.3x around its centre, and dragging keeps the grab offset. On
 * release it is clamped so at least half stays inside the world, shrinks back, and its position is
 * saved in the user's mascot data for the current scene. Positions are saved only after
 * setSceneState sets HOME or TABLE; NONE saves nothing.
 */
package com.zalsabex.okey101.game.ui.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.model.MascotData;
import com.zalsabex.support.gdx.base.GdxGroup;

public class MascotActor extends GdxGroup {
    TextureAtlas mascotAtlas;
    Image mascotImage;
    I18NBundle bundle;
    MascotData mascotData;
    DragListener dragListener;
    SceneState sceneState;

    /**
     * Falls back to mascot index 0.
     */
    public MascotActor() {
        mascotData = new MascotData(0);
        init();
    }

    public MascotActor(int mascotIndex) {
        mascotData = new MascotData(mascotIndex);
        init();
    }

    public MascotActor(MascotData mascotData) {
        this.mascotData = mascotData;
        init();
    }

    private void init() {
        bundle = assetModule.getBundle("strings");
        mascotAtlas = assetModule.getAtlas("common/mascot.atlas");

        mascotImage = new Image();
        mascotImage.setFillParent(true);
        addActor(mascotImage);

        // Must run after mascotImage exists, since it sets that image's drawable.
        setMascotImage(mascotData.index);
        setDraggable(true);

        // In scene2d a Group applies its scale to its children only when transform is on, so
        // without this the drag scaling would not show on the image.
        setTransform(true);

        sceneState = SceneState.NONE;
    }

    /**
     * The index is stored first, and the data's isEnabled then decides: a disabled mascot hides
     * the whole actor and keeps the old drawable.
     */
    public void setMascotImage(int index) {
        mascotData.setMascotIndex(index);
        if (mascotData.isEnabled) {
            mascotImage.setDrawable(new TextureRegionDrawable(mascotAtlas.findRegion(mascotData.name)));
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    public enum SceneState {
        NONE, HOME, TABLE
    }

    public void setSceneState(SceneState sceneState) {
        this.sceneState = sceneState;
    }

    private void scaleOrigin(float scale) {
        setOrigin(Align.center);
        setScale(scale);
    }

    private void scaleWithAnim(float scale) {
        setOrigin(Align.center);
        addAction(Actions.scaleTo(scale, scale, 0.2f));
    }

    private void setDraggable(boolean status) {
        if (!status) {
            if (dragListener != null) {
                removeListener(dragListener);
            }
            return;
        }

        dragListener = new DragListener() {
            // Offset from the actor's origin to the touch point in stage coordinates; touchDown
            // overwrites these starting values.
            float dx = getX();
            float dy = getY();
            final Viewport viewport = displayModule.viewport;

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // A touch the drag listener refuses (another button) gets no touchUp to shrink
                // the mascot back, so it is refused before anything changes.
                if (!super.touchDown(event, x, y, pointer, button)) {
                    return false;
                }
                // Example: actor at (100, 50) touched at stage (130, 70) gives dx 30 and dy 20;
                // dragging to (200, 100) then places the actor at (170, 80).
                dx = event.getStageX() - getX();
                dy = event.getStageY() - getY();
                toFront();
                scaleWithAnim(1.3f);
                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                setPosition(event.getStageX() - dx, event.getStageY() - dy);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                // keep at least half of the mascot inside the world bounds
                float halfWidth = getWidth() * 0.5f;
                float halfHeight = getHeight() * 0.5f;
                if (getX() + halfWidth > viewport.getWorldWidth()) {
                    setPosition(viewport.getWorldWidth() - halfWidth, getY());
                }
                if (getY() + halfHeight > viewport.getWorldHeight()) {
                    setPosition(getX(), viewport.getWorldHeight() - halfHeight);
                }
                if (getX() < -halfWidth) {
                    setPosition(-halfWidth, getY());
                }
                if (getY() < -halfHeight) {
                    setPosition(getX(), -halfHeight);
                }

                scaleWithAnim(1.0f);
                // Stores the clamped position, not the last dragged one.
                setUserDataPosition();
                super.touchUp(event, x, y, pointer, button);
            }
        };
        addListener(dragListener);
    }

    /**
     * NONE matches no case, so nothing is stored.
     */
    public void setUserDataPosition() {
        switch (sceneState) {
            case TABLE:
                MApp.data.user.getMascotData().setPositionTable(getX(), getY());
                break;
            case HOME:
                MApp.data.user.getMascotData().setPositionHome(getX(), getY());
                break;
        }
    }
}
