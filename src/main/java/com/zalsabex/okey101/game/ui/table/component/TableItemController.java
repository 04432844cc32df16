/*
 * Shows a food slot on the left and a drink slot on the right of the table, each a Group holding
 * one item image. newItem plays a sound, slides the matching slot toward its screen edge while
 * fading it out, then swaps in the new image and slides it back while fading in. Once a slot holds
 * an item, tapping it pulses the slot and plays an eating or drinking sound. Slot size and
 * positions depend on whether the screen is wider than 16:9.
 */
package com.zalsabex.okey101.game.ui.table.component;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.model.TableItemData;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.support.gdx.base.GdxGroup;

public class TableItemController extends GdxGroup {

    /**
     * Taken from the static MGam.sound.
     */
    final SoundModule soundModule = MGam.sound;

    I18NBundle bundle;

    TextureAtlas commonAtlas;
    TextureAtlas foodDrinkAtlas;
    TextureAtlas tableAtlas;

    /**
     * Set on a slot's first item and used to clear the old image; clearItems does not reset them.
     */
    boolean isItemOnLeft;
    boolean isItemOnRight;

    Group leftItemGroup;
    Group rightItemGroup;

    float leftItemDefaultX;
    float leftItemToX;

    float rightItemDefaultX;
    float rightItemToX;

    /**
     * Used by animateItemOnClick to restore the slot size.
     */
    float itemSize;

    public TableItemController() {
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        foodDrinkAtlas = assetModule.getAtlas("table/food_drink.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        float groupY, size, dx;

        // Same 16:9 test as SeatController: wider screens get 36-unit items, placed 8 units
        // further out and at y -7 instead of 17.
        float ratio = (float) displayModule.viewport.getScreenWidth() / displayModule.viewport.getScreenHeight();

        if (ratio > 1.7777778f) {
            size = 36;
            dx = 8;
            groupY = -7;
        } else {
            size = 40;
            dx = 0;
            groupY = 17;
        }
        itemSize = size;

        // With dx 8 the left slot rests at 37 and slides out to 27; with dx 0 it rests at 45 and
        // slides out to 35.
        leftItemDefaultX = 45 - dx;
        leftItemToX = 35 - dx;

        leftItemGroup = new Group();
        leftItemGroup.setBounds(leftItemDefaultX, groupY, size, size);
        leftItemGroup.setOrigin(Align.center);
        addActor(leftItemGroup);

        // Mirrors the left slot. The item slides from worldWidth - 82 out to worldWidth - 72, and
        // the left one from 45 to 35, each moving toward its screen edge (both dx further out on
        // wide screens).
        rightItemDefaultX = displayModule.viewport.getWorldWidth() - 82 + dx;
        rightItemToX = displayModule.viewport.getWorldWidth() - 72 + dx;

        rightItemGroup = new Group();
        rightItemGroup.setBounds(rightItemDefaultX, groupY, size, size);
        rightItemGroup.setOrigin(Align.center);
        addActor(rightItemGroup);

        // Only the two slots can receive taps; the group itself cannot.
        setTouchable(Touchable.childrenOnly);
        setTransform(false);
    }

    /**
     * Group.clear also removes the slots' actions and listeners, so a cleared slot stops
     * responding to taps until newItem adds a new item.
     */
    public void clearItems() {
        rightItemGroup.clear();
        leftItemGroup.clear();
    }

    /**
     * The sound plays for every call; an itemType other than FOOD or DRINK does nothing more.
     */
    public void newItem(TableItemData itemData) {
        soundModule.playDragging();
        switch (itemData.itemType) {
            case FOOD: {
                // Resets x first, so the exit slide always starts from the rest position even if
                // an earlier slide left it elsewhere.
                leftItemGroup.setX(leftItemDefaultX);
                leftItemGroup.addAction(sequence(
                        parallel(
                                moveTo(leftItemToX, leftItemGroup.getY(), 0.3f),
                                fadeOut(0.3f)
                        ),
                        new Action() {
                            // Runs once, after the fade-out, because returning true ends the
                            // action; clear removes the old image along with its listener, which
                            // is added again below.
                            @Override
                            public boolean act(float delta) {
                                if (isItemOnLeft)
                                    leftItemGroup.clear();
                                isItemOnLeft = true;

                                Image itemImage = new Image(foodDrinkAtlas.findRegion(itemData.itemName));
                                // The image fills the slot, 36 or 40 units square.
                                itemImage.setBounds(0, 0, leftItemGroup.getWidth(), leftItemGroup.getHeight());
                                leftItemGroup.addListener(leftItemClickListener);
                                leftItemGroup.addActor(itemImage);
                                // Reverses the exit: slides from the outer x back to rest while
                                // fading in over the same 0.3s.
                                leftItemGroup.addAction(parallel(moveTo(leftItemDefaultX, leftItemGroup.getY(), 0.3f), fadeIn(0.3f)));
                                return true;
                            }
                        }
                ));
                break;
            }
            case DRINK: {
                rightItemGroup.setX(rightItemDefaultX);
                rightItemGroup.addAction(sequence(
                        parallel(
                                moveTo(rightItemToX, rightItemGroup.getY(), 0.3f),
                                fadeOut(0.3f)
                        ),
                        new Action() {
                            @Override
                            public boolean act(float delta) {
                                if (isItemOnRight)
                                    rightItemGroup.clear();
                                isItemOnRight = true;

                                Image itemImage = new Image(foodDrinkAtlas.findRegion(itemData.itemName));
                                itemImage.setBounds(0, 0, rightItemGroup.getWidth(), rightItemGroup.getHeight());
                                rightItemGroup.addListener(rightItemClickListener);
                                rightItemGroup.addActor(itemImage);
                                rightItemGroup.addAction(parallel(moveTo(rightItemDefaultX, rightItemGroup.getY(), 0.3f), fadeIn(0.3f)));
                                return true;
                            }
                        }
                ));
                break;
            }
        }
    }

    /**
     * Setting the origin, scale and size again first makes each tap pulse from 1.0 down to 0.9 and
     * back over 0.4s, around the centre. The scales are absolute, so a tap during a pulse still
     * ends at 1.0.
     */
    private void animateItemOnClick(Actor group) {
        group.setOrigin(Align.center);
        group.setScale(1f);
        group.setSize(itemSize, itemSize);
        group.addAction(sequence(
                scaleTo(0.9f, 0.9f, 0.2f),
                scaleTo(1f, 1f, 0.2f)
        ));
    }

    /**
     * Attached only when an item is placed, so an empty slot does not react to taps.
     */
    private final ClickListener leftItemClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            animateItemOnClick(leftItemGroup);
            soundModule.playEating();
        }
    };

    private final ClickListener rightItemClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            animateItemOnClick(rightItemGroup);
            soundModule.playDrinking();
        }
    };
}
