/*
 * A scene2d group that draws a small button: a background texture, an indicator tile inside a
 * frame, a spinning arrows icon, and two cream captions. All positions are computed from the
 * shared static SIZE. The constructor checks the screen aspect ratio before init builds the
 * children, because init reads SIZE. The Builder wraps construction: with() creates the widget,
 * into() attaches it, animate() and onClick() configure it, and bounds() ends the chain by
 * returning the widget. setEnabled ties visibility to the spin of the arrows.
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

public class WatchChangeButton extends GdxGroup implements ClickCallback {
	/**
	 * Static and mutable, so every instance shares it. updatesForAspectRatio writes it, and init
	 * reads it for all child bounds.
	 */
	public static Vector2 SIZE = new Vector2(55, 45);
	ClickCallback clickCallback;
	TableScene tableScene;

	I18NBundle bundle;
	TextureAtlas tileAtlas, commonAtlas, homeAtlas, tableAtlas;
	ImageButton watchButton;
	Label label1, label2, label3;
	Image indicatorBg, indicatorTile, refreshIcon;
	/**
	 * True when the screen's width-to-height ratio exceeds 16:9. For example, 2160x1080 gives 2.0,
	 * which is true, while 1920x1080 gives 1.7777778, which is not greater, so false.
	 */
	public boolean is189;

	/**
	 * The width is cast to float before dividing; integer division would turn 1920/1080 into 1 and
	 * never exceed the threshold. The local flag shadows the field, and the constructor stores the
	 * returned value.
	 */
	private boolean updatesForAspectRatio() {
		float screenRatio = (float) displayModule.viewport.getScreenWidth() / displayModule.viewport.getScreenHeight();
		boolean is189 = screenRatio > 1.7777778f;
		if (is189) {
			SIZE.set(55, 45);
			return true;
		}
		return false;
	}

	public WatchChangeButton(TableScene tableScene) {
		this.tableScene = tableScene;
		this.clickCallback = this;
		setTransform(true);
		// Must run before init, since init sizes every child from SIZE.
		is189 = updatesForAspectRatio();
		init();
	}

	public void init() {
		bundle = assetModule.getBundle("strings");
		commonAtlas = assetModule.getAtlas("common/common.atlas");
		homeAtlas = assetModule.getAtlas("home/home.atlas");
		tileAtlas = assetModule.getAtlas("table/tiles.atlas");
		tableAtlas = assetModule.getAtlas("table/table.atlas");

		// The button fills the group, and its click area is 4 units smaller in each direction:
		// 51x41 with the default SIZE.
		watchButton = new ImageButton.Builder().create()
				.into(this)
				.buttonId("watch")
				.bounds(0, 0, SIZE.x, SIZE.y)
				.imageEnabled(assetModule.getTexture("table/btn_ad_bg.png"))
				.scaleAlign(Align.center)
				.clickSize(SIZE.x - 4, SIZE.y - 4)
				.build();

		indicatorBg = new Image(assetModule.getTexture("table/btn_ad_tile_bg.png"));
		// Centered vertically. With SIZE.y 45 this gives y = (45 - 24) / 2 = 10.5.
		indicatorBg.setBounds(9, (SIZE.y - 24) / 2, 18, 24);
		watchButton.addActorExtra(indicatorBg);

		// Shows the "black" region at index 2 until setIndicator replaces it. The 16x22 tile sits
		// one unit inside the 18x24 frame on each side (x 10 vs 9, y 11.5 vs 10.5).
		indicatorTile = new Image(tileAtlas.findRegion("black", 2));
		indicatorTile.setBounds(10, (SIZE.y - 22) / 2, 16, 22);
		watchButton.addActorExtra(indicatorTile);

		refreshIcon = new Image(assetModule.getTexture("table/btn_ad_arrows.png"));
		// At 32 wide starting at x 2, the arrows span x 2..34 and cross over the tile frame.
		refreshIcon.setBounds(2, (SIZE.y - 13) / 2, 32, 13);
		watchButton.addActorExtra(refreshIcon);

		label1 = widgetModule.newLabel(bundle.get("Watch"), 7, "Roboto-Black.ttf");
		// Both captions are 10 high and take the left two thirds of the width (55 * 2 / 3 ≈ 36.7).
		// This one sits in the top strip at y 35, and label3 sits at y 0.
		label1.setBounds(0, SIZE.y - 10, SIZE.x * 2 / 3, 10);
		label1.setAlignment(Align.center);
		label1.setColor(Colors.COLOR_CREAM);
		watchButton.addActorExtra(label1);

		label3 = widgetModule.newLabel(bundle.get("Change"), 7, "Roboto-Black.ttf");
		label3.setBounds(0, 0, SIZE.x * 2 / 3, 10);
		label3.setAlignment(Align.center);
		label3.setColor(Colors.COLOR_CREAM);
		watchButton.addActorExtra(label3);

		// The group's own bounds are set last so they match the button built above.
		setBounds(0, 0, SIZE.x, SIZE.y);
	}

	/**
	 * Passing false removes every action on the icon. Passing true appends a new endless
	 * 360-degree turn every 2 seconds, so two calls in a row stack two rotations.
	 */
	public void animate(boolean animate) {
		if (!animate) {
			refreshIcon.clearActions();
		} else {
			// The origin must be centered before rotating, or the icon would swing around its
			// bottom-left corner.
			refreshIcon.setOrigin(Align.center);
			refreshIcon.addAction(Actions.forever(Actions.rotateBy(360, 2)));
		}
	}

	/**
	 * Hiding the button also stops the spin. The spin is stopped first, so enabling an enabled
	 * button keeps a single rotation.
	 */
	public void setEnabled(boolean enabled) {
		animate(false);
		animate(enabled);
		setVisible(enabled);
	}

	public void setClickCallback(ClickCallback clickCallback) {
		watchButton.setClickCallback(clickCallback);
	}


	/**
	 * Looks up the region by the tile's color name, using its value as the region index.
	 */
	public void setIndicator(TileData tileData) {
		indicatorTile.setDrawable(new TextureRegionDrawable(tileAtlas.findRegion(tileData.color, tileData.value)));
	}

	@Override
	public void onButtonClick(String buttonId) {
		switch (buttonId) {
			case "watch":

				break;
		}
	}

	/**
	 * with() must be called first, because every other step uses ui, which stays null until then.
	 */
	public static final class Builder {
		WatchChangeButton ui;

		public Builder() {

		}

		public Builder with(
			TableScene tableScene
		) {
			this.ui = new WatchChangeButton(tableScene);
			return this;
		}

		public Builder into(Group actor) {
			actor.addActor(ui);
			return this;
		}

		public Builder into(GdxScene scene) {
			scene.addActor(ui);
			return this;
		}

		/**
		 * default is false
		 */
		public Builder animate(boolean animate) {
			ui.animate(animate);
			return this;
		}

		public Builder onClick(ClickCallback callback) {
			ui.setClickCallback(callback);
			return this;
		}

		/**
		 * Ends the chain, returning the built widget rather than the Builder.
		 */
		public WatchChangeButton bounds(float x, float y, float w, float h) {
			ui.setBounds(x, y, w, h);
			return ui;
		}
	}
}
