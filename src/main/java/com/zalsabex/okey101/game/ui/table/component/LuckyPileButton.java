/*
 * A small table button with a spinning refresh arrow over a tile image and two localized captions,
 * laid out from the shared static SIZE. The constructor checks the screen aspect ratio and then
 * calls init, which builds an ImageButton with id "lucky" and stacks the background, tile, arrows
 * and labels on it. setEnabled starts or stops the arrow spin together with visibility,
 * setIndicator swaps the shown tile, and setClickCallback or the Builder passes a ClickCallback to
 * the inner button.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.ImageButton;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;

import java.util.Locale;

public class LuckyPileButton extends GdxGroup implements ClickCallback {

	/**
	 * Static and mutable, so all instances share one width and height; init lays out every child
	 * from it, so any change must happen before init runs, as updatesForAspectRatio does.
	 */
	public static Vector2 SIZE = new Vector2(55, 45);

	ImageButton luckyButton;

	TextureAtlas homeAtlas;

	TextureAtlas tableAtlas;

	TextureAtlas commonAtlas;

	TextureAtlas tileAtlas;
	
	Image refreshIcon;
	
	// tile
	Image indicatorTile;
	Image indicatorBg;
	
	Label label1;
	Label label2;
	Label label3;

	TableScene tableScene;

	ClickCallback clickCallback;

	I18NBundle bundle;

	/**
	 * Set once in the constructor and not refreshed if the screen size changes later.
	 */
	public boolean is189; // screen wider than 16:9

	public LuckyPileButton(TableScene scene) {
		this.tableScene = scene;

		this.clickCallback = this;

		this.setTransform(true);

		// for 18:9
		this.is189 = updatesForAspectRatio();

		init();
	}

	private boolean updatesForAspectRatio() {
		// Uses screen pixels, not world units. Example: 2400x1080 gives about 2.22, above 16/9
		// (about 1.78), so true is returned; 1920x1080 equals 16/9 exactly and returns false.
		float aspect = (float) displayModule.viewport.getScreenWidth() / (float) displayModule.viewport.getScreenHeight();
		// 2.0 is for 18:9, 2.1 for 19:9
		if (aspect > 16f / 9f) {
			SIZE.set(55, 45);
			return true;
		} else
			return false;
	}

	public void init() {
		bundle = assetModule.getBundle("strings");
		commonAtlas = assetModule.getAtlas("common/common.atlas");
		homeAtlas = assetModule.getAtlas("home/home.atlas");
		tileAtlas = assetModule.getAtlas("table/tiles.atlas");
		tableAtlas = assetModule.getAtlas("table/table.atlas");
		
		// Only Turkish gets its own image, table/btn_lucky_tr.png; every other language uses
		// table/btn_lucky_en.png.
		String languageCode = Locale.getDefault().getLanguage();
		String lang = "en";
		if (languageCode.equalsIgnoreCase("tr")) // "en" for any other language
			lang = "tr";

		String texturePath = "table/btn_lucky_" + lang + ".png";
		
		// The click size is 4 less than the bounds in each dimension, 51x41 with the default SIZE.
		luckyButton = new ImageButton.Builder().create().into(this).buttonId("lucky").bounds(0, 0, SIZE.x, SIZE.y)
				.imageEnabled(assetModule.getTexture(texturePath)).scaleAlign(Align.center)
				.clickSize(SIZE.x - 4, SIZE.y - 4).build();
		
		indicatorBg = new Image(assetModule.getTexture("table/btn_ad_tile_bg.png"));
		// Children are centred vertically by (SIZE.y - height) / 2: with SIZE.y 45 the 24-high
		// background sits at y 10.5 and the 22-high tile at 11.5, one unit inside it on every
		// side.
		indicatorBg.setBounds(9, (SIZE.y - 24) / 2, 18, 24);
		luckyButton.addActorExtra(indicatorBg);

		// Shows the black 2 tile region until setIndicator replaces it.
		indicatorTile = new Image(tileAtlas.findRegion("black", 2));
		indicatorTile.setBounds(10, (SIZE.y - 22) / 2, 16, 22);
		luckyButton.addActorExtra(indicatorTile);
		
		refreshIcon = new Image(assetModule.getTexture("table/btn_ad_arrows.png"));
		refreshIcon.setBounds(2, (SIZE.y - 13) / 2, 32, 13);
		luckyButton.addActorExtra(refreshIcon);
		
		// labels
		label1 = widgetModule.newLabel(bundle.get("Lucky"), 7, "Roboto-Black.ttf");
		// Both captions span the left two thirds of the width (about 36.7 of 55), label1 in the
		// top 10 units and label3 in the bottom 10, leaving the middle for the tile.
		label1.setBounds(0, SIZE.y - 10, SIZE.x * 2 / 3, 10);
		label1.setAlignment(Align.center);
		label1.setColor(Colors.COLOR_CREAM);
		luckyButton.addActorExtra(label1);
		
		label3 = widgetModule.newLabel(bundle.get("Tile"), 7, "Roboto-Black.ttf");
		label3.setBounds(0, 0, SIZE.x * 2 / 3, 10);
		label3.setAlignment(Align.center);
		label3.setColor(Colors.COLOR_CREAM);
		luckyButton.addActorExtra(label3);

		this.setBounds(0, 0, SIZE.x, SIZE.y);
	}


	/**
	 * true adds an endless 360-degree turn every 2 seconds around the icon's centre; false clears
	 * the icon's actions, stopping the turn at its current angle.
	 */
	public void animate(boolean b) {
		if (!b) {
			refreshIcon.clearActions();
		} else {
			refreshIcon.setOrigin(Align.center);
			refreshIcon.addAction(Actions.forever(Actions.rotateBy(360, 2.0f)));
		}

	}

	public void setEnabled(boolean b) {
		animate(b);
		setVisible(b);
	}

	public void setClickCallback(ClickCallback clickCallback) {
		luckyButton.setClickCallback(clickCallback);
	}

	@Override
	public void onButtonClick(String id) {
		switch (id) {
		case "lucky":
			break;
		}

	}

	/**
	 * with must be called first, since every other step uses the button it creates; bounds ends
	 * the chain by returning the button, overriding the bounds init set.
	 */
	public static final class Builder {
		LuckyPileButton ui;

		public Builder() {
		}

		public Builder with(TableScene scene) {
			ui = new LuckyPileButton(scene);

			return this;
		}

		public Builder into(Group group) {
			group.addActor(ui);

			return this;
		}

		public Builder into(GdxScene scene) {
			scene.addActor(ui);

			return this;
		}

		public Builder animate(boolean b) {
			ui.animate(b);
			return this;
		}

		public Builder onClick(ClickCallback c) {
			ui.setClickCallback(c);
			return this;
		}

		public LuckyPileButton bounds(float x, float y, float w, float h) {
			ui.setBounds(x, y, w, h);
			return ui;
		}
	}

	public void setIndicator(TileData luckyTileData) {
		// Looks up the tile atlas region by the tile's colour name with its value as the region
		// index, the same scheme as the default black 2 tile.
		indicatorTile.setDrawable(new TextureRegionDrawable(tileAtlas.findRegion(luckyTileData.color, luckyTileData.value)));
	}

}
