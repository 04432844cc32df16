/*
 * Shows a horizontal picker, a centred label between left and right arrow buttons with a title
 * label above, that cycles through parallel lists of integer values and display strings. initData
 * must be called before any click or getOptionData, because both lists are read by index. Each
 * arrow click plays a click sound, steps the index with wrap-around and then reports the new index
 * and its integer value to the registered listener, if one is set.
 */
package com.zalsabex.okey101.game.ui.common;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.List;

public class SimpleSelector extends GdxGroup {

    final SoundModule soundModule = MGam.sound;

    ImageButton leftBtn;
    ImageButton rightBtn;
    Label label;
    Label title;

    I18NBundle bundle;
    TextureAtlas commonAtlas;

    List<String> stringData;
    List<Integer> intData;
    /**
     * Index shared by both lists; the arrow steps keep it within 0..size-1, but setOption stores
     * whatever it is given.
     */
    int optionIndex;

    SimpleSelectorListener selectorListener;

    public SimpleSelector() {
        setTransform(false);

        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");

        leftBtn = widgetModule.newImageButton(
            commonAtlas.findRegion("left_arrow"),
            commonAtlas.findRegion("left_arrow_pressed")
        );
        leftBtn.setBounds(0, 0, 20, 36);
        addActor(leftBtn);
        // Instance field initialisers run before this constructor body, so the listener fields
        // declared further down are already non-null when they are added here.
        leftBtn.addListener(leftClickListener);

        label = widgetModule.newLabel("-", 12);
        label.setBounds(24, 0, 64, 36);
        label.setAlignment(Align.center);
        addActor(label);

        rightBtn = widgetModule.newImageButton(
            commonAtlas.findRegion("right_arrow"),
            commonAtlas.findRegion("right_arrow_pressed")
        );
        rightBtn.setBounds(92, 0, 20, 36);
        addActor(rightBtn);
        rightBtn.addListener(rightClickListener);

        title = widgetModule.newLabel("-", 12);
        title.setBounds(0, 24 + 6, 112, 16);
        title.setAlignment(Align.center);
        addActor(title);
    }

    public void setSelectorTitle(String title) {
        this.title.setText(title);
    }

    /**
     * The two lists are read as parallel by index, so they should have the same length; an empty
     * label list fails on the get(0) call.
     */
    public void initData(List<Integer> data, List<String> guiData) {
        this.stringData = guiData;
        this.intData = data;
        this.optionIndex = 0;
        this.label.setText(stringData.get(optionIndex));
    }

    /**
     * Changes the shown option without notifying the listener or playing a sound.
     */
    public void setOption(int index) {
        this.optionIndex = index;
        this.label.setText(stringData.get(index));
    }

    public int getOptionData() {
        return intData.get(optionIndex);
    }

    private void nextOption() {
        optionIndex++;
        // Wraps past the last entry: with three options, index 2 becomes 3, which equals the size,
        // so it resets to 0.
        if(optionIndex == intData.size()) {
            optionIndex = 0;
        }
        label.setText(stringData.get(optionIndex));
    }

    private void backOption() {
        optionIndex--;
        // From index 0 it drops to -1 and wraps to size-1, for example 2 when there are three
        // options.
        if(optionIndex < 0) {
            optionIndex = intData.size() - 1;
        }
        label.setText(stringData.get(optionIndex));
    }
    
    public void setSelectorListener(SimpleSelectorListener selectorListener) {
        this.selectorListener = selectorListener;
    }

    // ------------------------------------------------------------------------
    // Click Listener
    // ------------------------------------------------------------------------
    ClickListener leftClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            soundModule.playClick();
            backOption();
            if (selectorListener != null) {
                // Runs after backOption, so the listener receives the newly selected index and its
                // value rather than the previous one.
                selectorListener.onOption(optionIndex, intData.get(optionIndex));    
            }
        }
    };

    ClickListener rightClickListener = new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
            soundModule.playClick();
            nextOption();
            if (selectorListener != null) {
                selectorListener.onOption(optionIndex, intData.get(optionIndex));
            }
        }
    };


    /**
     * Called only for arrow-driven changes; optionData is the integer stored at optionIndex.
     */
    public interface SimpleSelectorListener {
        public void onOption(int optionIndex, int optionData);
    }
    
}
