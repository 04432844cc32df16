/*
 * Builds a small tile image whose texture comes from the tiles atlas, chosen by the tile's flags
 * and value. Joker tiles show the joker region, okey tiles and tiles with a value of 0 or less
 * show the back, and any other tile shows the region named by its color with its value as the
 * index.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.support.gdx.base.GdxImage;

public class TileSmall extends GdxImage {
    TextureAtlas tilesAtlas;
    TextureRegionDrawable drawable;

    public TileData tileData;

    public TileSmall(TileData tileData) {
        this.tileData = tileData;
        tilesAtlas = assetModule.getAtlas("table/tiles.atlas");

        // Joker is tested before okey, so a tile with both flags shows the joker face.
        if (this.tileData.isJoker) {
            drawable = new TextureRegionDrawable(tilesAtlas.findRegion("joker"));
        }
        else if (this.tileData.isOkey) {
            drawable = new TextureRegionDrawable(tilesAtlas.findRegion("back"));
        }
        else if (this.tileData.value > 0) {
            drawable = new TextureRegionDrawable(tilesAtlas.findRegion(this.tileData.color, this.tileData.value));
        }
        else {
            drawable = new TextureRegionDrawable(tilesAtlas.findRegion("back"));
        }

        setDrawable(drawable);
    }
}
