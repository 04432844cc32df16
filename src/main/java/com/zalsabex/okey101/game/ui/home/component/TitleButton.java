/*
 * Puts the game title image on the home screen as a button; a click plays the click sound and
 * toggles the home scene's credits menu. The builder creates the button with with(), attaches it
 * with into() and returns it from bounds(), so with() must come first.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.ImageButton;
import com.zalsabex.support.gdx.base.GdxGroup;

public class TitleButton extends GdxGroup implements ClickCallback {

	// module
	final SoundModule soundModule = MGam.sound;

	// views
	ImageButton titleButton;
	HomeScene homeScene;


	public TitleButton(HomeScene homeScene) {
		this.homeScene = homeScene;
		init();
	}

	public void init() {
		titleButton = new ImageButton.Builder()
				.create()
				.into(this)
				.buttonId("title")
				.bounds(0, 0, 220f, 68f)
				.imageEnabled(assetModule.getTexture("home/game_title.png"))
				.scaleAlign(Align.center | Align.top)
				.clickSize(90f, 40f)
				.click(this);
	}

	@Override
	public void onButtonClick(String id) {
		soundModule.playClick();

		switch (id) {
			case "title":
				homeScene.creditsMenu.navigate();
				break;
		}
	}

	/**
	 * into and bounds use b, which is null until with has been called.
	 */
	public static final class Builder {
		TitleButton b;

		public Builder with(HomeScene scene) {
			this.b = new TitleButton(scene);
			return this;
		}

		public Builder into(Group group) {
			group.addActor(b);
			return this;
		}

		public TitleButton bounds(float x, float y, float w, float h) {
			b.setBounds(x, y, w, h);
			return b;
		}
	}

}
