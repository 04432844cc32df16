/*
 * A tappable store tile that shows an atlas background chosen by index, plus labels for the
 * product name and price. A press dims the whole tile to half alpha, and release restores it. A
 * completed click passes the product id to the registered listener, but only when both a listener
 * and a product with an id are set. Callers fill the labels and attach the product through
 * setProductData, and register a listener through setStoreItemListener.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.model.ProductData;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

public class StoreItem extends GdxGroup {

    /**
     * The tile size, used for the group's bounds, its background and the width of both labels.
     */
    public static final float WIDTH = 100;
    public static final float HEIGHT = 82;

    I18NBundle bundle = assetModule.getBundle("strings");
    TextureAtlas storeAtlas;

    Image bgImage;
    Label nameLabel;
    Label priceLabel;
    OnStoreItemListener storeItemListener;
    ProductData productData;

    public StoreItem(int index) {
        storeAtlas = assetModule.getAtlas("store/store.atlas");

        // The index picks the numbered "item" region, so each tile can have its own background
        // art.
        bgImage = new Image(storeAtlas.findRegion("item", index));
        bgImage.setBounds(0, 0, WIDTH, HEIGHT);
        addActor(bgImage);

        // The labels show "-" until setProductData supplies real values.
        nameLabel = widgetModule.newLabel("-", 12);
        nameLabel.setBounds(0, 14, WIDTH, 14);
        nameLabel.setAlignment(Align.center);
        nameLabel.setColor(Colors.COLOR_SILVER);
        addActor(nameLabel);

        priceLabel = widgetModule.newLabel("-", 11);
        priceLabel.setBounds(0, 1, WIDTH, 14);
        priceLabel.setAlignment(Align.center);
        priceLabel.setColor(Color.WHITE);
        addActor(priceLabel);

        setBounds(0, 0, WIDTH, HEIGHT);

        addListener(new ClickListener() {
            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only alpha changes, and the RGB values are kept. The super call's result is
                // returned, so ClickListener keeps tracking the press and can later deliver
                // clicked.
                setColor(getColor().r, getColor().g, getColor().b, 0.5f);
                return super.touchDown(event, x, y, pointer, button);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                setColor(getColor().r, getColor().g, getColor().b, 1.0f);
                super.touchUp(event, x, y, pointer, button);
            }

            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Clicks are ignored when there is no listener, no product, or a product without
                // an id; the press and release dimming still happen.
                if (storeItemListener == null)
                    return;

                if (productData == null || productData.productId == null)
                    return;

                storeItemListener.onStoreItemClick(productData.productId);
            }
        });
    }

    public void setStoreItemListener(OnStoreItemListener listener) {
        this.storeItemListener = listener;
    }

    public ProductData getProductData() {
        return productData;
    }

    public void setProductData(ProductData productData) {
        this.productData = productData;

        // Passing null clears the stored product, so later clicks are ignored, but the labels keep
        // their previous text.
        if (productData == null)
            return;

        nameLabel.setText(String.valueOf(productData.productName));
        priceLabel.setText(String.valueOf(productData.productPrice));
    }

    /**
     * Callers receive only the product id, not the whole ProductData.
     */
    public interface OnStoreItemListener {
        void onStoreItemClick(String productId);
    }

}
