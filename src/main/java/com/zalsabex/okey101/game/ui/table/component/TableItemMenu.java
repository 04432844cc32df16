/*
 * Builds a food and drink picker inside the floating popup panel. The panel is 340 by 150 and
 * holds a background, a localized title, a close button and a sideways-scrolling row of TableItem
 * actors made from a fixed list of 25 entries. Its start position is at the top edge of the world
 * and its end position in the middle, both centered horizontally. Clicking an item plays the click
 * sound and passes that item's data to the listener registered at that moment. The close button
 * plays the click sound and calls navigate().
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.HorizontalGroup;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.model.TableItemData;
import com.zalsabex.okey101.game.model.TableItemData.ItemType;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.FloatingPopup;

import java.util.ArrayList;
import java.util.List;

public class TableItemMenu extends FloatingPopup {

    final SoundModule soundModule = MGam.sound;
    I18NBundle bundle = assetModule.getBundle("strings");
    TextureAtlas commonAtlas = assetModule.getAtlas("common/common.atlas");
    TextureAtlas tableAtlas = assetModule.getAtlas("table/table.atlas");
    Image bgImage;
    Label title;
    ImageButton closeBtn;
    ScrollPane scrollPane;
    /**
     * Read at click time rather than when the items are built, so it can be set or replaced after
     * construction; while it is null, item clicks only play the sound.
     */
    TableItemMenuListener tableItemMenuListener;

    public interface TableItemMenuListener {
        public void onTableItemClicked(TableItemData itemData);
    }

    public TableItemMenu() {
        super();

        // World size, not screen pixels, so the positions below use the stage's units. Example: an
        // 800 by 480 world gives a start of (230, 480) and an end of (230, 165).
        float w = displayModule.viewport.getWorldWidth();
        float h = displayModule.viewport.getWorldHeight();

        Vector2 dim = new Vector2(340, 150);

        floatingPanel.setBounds(0, 0, dim.x, dim.y);
        floatingPanel.setStartPosition((w - dim.x) / 2, h);
        floatingPanel.setEndPosition((w - dim.x) / 2, (h - dim.y) / 2);

        bgImage = new Image(commonAtlas.findRegion("popup_bg"));
        bgImage.setBounds(0, 0, dim.x, dim.y);
        floatingPanel.addActor(bgImage);

        title = widgetModule.newLabel(bundle.get("WhatDoYouDrink"), 15);
        // The title row runs from y 118 to 142, leaving 8 units above it inside the 150-high
        // panel.
        title.setBounds(0, dim.y - 32, dim.x, 24);
        title.setColor(1, 1, 1, 0.9f);
        title.setAlignment(Align.center);
        floatingPanel.addActor(title);

        closeBtn = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"),
                commonAtlas.findRegion("cancel_btn_pressed"));
        // Places the 28-unit button 4 units in from the top-right corner, at (308, 118) for this
        // panel.
        closeBtn.setBounds(dim.x - 28 - 4, dim.y - 28 - 4, 28, 28);
        floatingPanel.addActor(closeBtn);
        closeBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                soundModule.playClick();
                navigate();
            }
        });

        // Must run after floatingPanel has its size, because the scroll pane's bounds are taken
        // from the panel's width and height.
        initItems();
    }

    /**
     * Creates one TableItem per entry in list order, so this order is the left-to-right order of
     * the row; every entry gets the same number 10.
     */
    private void initItems() {
        List<TableItemData> tableItems = new ArrayList<>();
        tableItems.add(new TableItemData(ItemType.DRINK, "tea", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "watermelon", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "ayran", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "bagel", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "coffee", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "hot_chocolate", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "cake2", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "cola", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "burger", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "cocktail", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "chips", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "beer", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "potato", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "salad", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "orange_juice", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "cookie2", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "pizza", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "water", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "bagel_cheese", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "smoothie", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "cake", 10));
        tableItems.add(new TableItemData(ItemType.DRINK, "milk", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "cookie", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "sandwich", 10));
        tableItems.add(new TableItemData(ItemType.FOOD, "hotdog", 10));

        // space(8) puts 8 units between items and pad(4) adds 4 around the row; the row's
        // preferred width covers all items, and the scroll pane lets it scroll sideways.
        HorizontalGroup horizontalGroup = new HorizontalGroup();
        horizontalGroup.space(8).pad(4);
        for (int i = 0; i < tableItems.size(); i++) {
            TableItemData t = tableItems.get(i);
            // Declared final so the click listener can capture it; each listener reports its own
            // item's data, not the loop's last one.
            final TableItem item = new TableItem(t);
            horizontalGroup.addActor(item);
            item.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    soundModule.playClick();
                    if (tableItemMenuListener != null) {
                        tableItemMenuListener.onTableItemClicked(item.itemData);
                    }
                }
            });
        }

        ScrollPane scrollPane = new ScrollPane(horizontalGroup);
        // For the 340 by 150 panel this is (10, 10, 320, 100): 10-unit margins at left, right and
        // bottom, and 40 units at the top for the title and close button.
        scrollPane.setBounds(10, 10, floatingPanel.getWidth() - 20, floatingPanel.getHeight() - 50);
        floatingPanel.addActor(scrollPane);
    }

    public void setTableItemMenuListener(TableItemMenuListener tableItemMenuListener) {
        this.tableItemMenuListener = tableItemMenuListener;
    }

    @Override
    public void onPanelOpened(String action) {
        super.onPanelOpened(action);
        // Moves the popup to the end of its parent's children, so it draws above, and is hit
        // before, any sibling added after it.
        this.toFront();
    }
}
