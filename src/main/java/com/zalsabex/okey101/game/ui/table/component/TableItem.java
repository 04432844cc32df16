/*
 * A 64x92 shop card showing a background, a localized title, the item's picture, a gold icon and a
 * price, built from a TableItemData. Both constructors end in initialize, which loads the atlases,
 * stacks the children from the top down and adds a touch listener. The touch listener dims the
 * card while it is pressed.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.model.TableItemData;
import com.zalsabex.support.gdx.base.GdxGroup;

public class TableItem extends GdxGroup {

    /**
     * Every card has the same fixed size; all child positions below are derived from it.
     */
    private static final Rectangle BOUNDS = new Rectangle(0, 0, 64, 92);

    I18NBundle bundle;

    Image bgImage;
    Image itemImage;
    Image goldImage;

    TextureAtlas commonAtlas;
    TextureAtlas foodDrinkAtlas;
    TextureAtlas tableAtlas;

    Label title;
    Label price;

    TableItemData itemData;

    public TableItem(TableItemData.ItemType itemType, String itemName, long itemPrice) {
        itemData = new TableItemData(itemType, itemName, itemPrice);
        initialize();
    }

    public TableItem(TableItemData itemData) {
        this.itemData = itemData;
        initialize();
    }

    private void initialize() {
        // itemName is both the bundle key and the food_drink region name, so it must exist in
        // both; I18NBundle.get throws MissingResourceException for a missing key.
        bundle = assetModule.getBundle("strings");
        commonAtlas = assetModule.getAtlas("common/common.atlas");
        foodDrinkAtlas = assetModule.getAtlas("table/food_drink.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        bgImage = new Image(tableAtlas.findRegion("item_bg"));
        bgImage.setBounds(0, 0, BOUNDS.width, BOUNDS.height);
        addActor(bgImage);

        title = widgetModule.newLabel(bundle.get(itemData.itemName), 11);
        // Stacking from the top: title at 74 (92 - 18), image from 20 to 70 (74 - 54), gold icon
        // at 6 (20 - 14) and price at 4 (20 - 16).
        title.setBounds(0, BOUNDS.height - 18, BOUNDS.width, 15);
        title.setAlignment(Align.center);
        addActor(title);

        itemImage = new Image(foodDrinkAtlas.findRegion(itemData.itemName));
        itemImage.setBounds(7, title.getY() - 54, 50, 50);
        addActor(itemImage);

        goldImage = new Image(commonAtlas.findRegion("gold"));
        goldImage.setBounds(20, itemImage.getY() - 14, 11, 11);
        addActor(goldImage);

        price = widgetModule.newLabel(String.valueOf(itemData.itemPrice), 11);
        price.setBounds(35, itemImage.getY() - 16, BOUNDS.width - 35, 15);
        addActor(price);

        setBounds(BOUNDS.x, BOUNDS.y, BOUNDS.width, BOUNDS.height);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only alpha changes, to 0.6; touchUp restores it to 1, and ClickListener gets
                // touchUp even when the release happens outside the card.
                setColor(getColor().r, getColor().g, getColor().b, 0.6f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setColor(getColor().r, getColor().g, getColor().b, 1f);
                super.touchUp(event, x, y, pointer, button);
            }
        });
    }

}
