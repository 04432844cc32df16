/*
 * Shows a logo and a progress bar while the shared asset manager loads the game's atlases,
 * textures, sounds, fonts and string bundle, then moves on to the home scene. create queues every
 * asset through loadAssets and sets isAssetLoading. Each render call then advances the manager and
 * updates the bar. When loading finishes, the flag is cleared so the logo fades out only once, and
 * the scene switches to HomeScene with the splash scene name.
 */
package com.zalsabex.okey101.game.ui.splash;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RunnableAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ProgressBar;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxScene;

public class SplashScene extends GdxScene {

	// logoImage
	Texture logoTexture;
	Image logoImage;

	ProgressBar progressBar;

	boolean isAssetLoading;


	public SplashScene(GdxGame game) {
		super(game);
	}

	@Override
	public void create() {
		super.create();

		// logo image
		logoTexture = new Texture(Gdx.files.internal(MGdx.asset.getImagePath() + "common/sng_logo.png"));
		logoImage = new Image(logoTexture);
		logoImage.setBounds(getViewport().getWorldWidth() / 2f - 60, getViewport().getWorldHeight() / 2f - 30, 120f, 60f);
		addActor(logoImage);

		// progressBar
		ProgressBar.ProgressBarStyle progressBarStyle = new ProgressBar.ProgressBarStyle();
		// The skin must already be available here, since these drawables are fetched before
		// loadAssets queues anything.
		progressBarStyle.background = assetModule.skin.getDrawable("slider_gray_4");
		progressBarStyle.knobBefore = assetModule.skin.getDrawable("slider_gold_4");
		// Range 0 to 100 in steps of 1, so the manager's progress of 0 to 1 is multiplied by 100;
		// a progress of 0.37 shows as 37.
		progressBar = new ProgressBar(0, 100, 1, false, progressBarStyle);
		// A 100 by 4 bar that starts 12 units in from the logo's left edge, 20 units above the
		// bottom.
		progressBar.setBounds(logoImage.getX() + 12f, 20f, 100f, 4f);
		progressBar.setValue(0f);
		progressBar.setAnimateDuration(0.1f);
		progressBar.setVisible(true);
		addActor(progressBar);

		// start loading assets
		loadAssets();
		// Set only after everything is queued, so render never polls a half-filled queue.
		isAssetLoading = true;

		MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Scene:Splash:Start"));
	}

	private final RunnableAction loadingCompletedEndAction = Actions.run(new Runnable() {
		@Override
		public void run() {
			Gdx.app.log(TAG, "loading completed");
			getGame().goScene(new HomeScene(getGame(), MainGame.SceneNames.SPLASH), 1);
		}
	});

	private void animateLogoAndChangeScene() {
		logoImage.setOrigin(Align.center);
		// After loading, the logo waits 0.9 seconds and fades for 0.5 seconds, so the scene
		// changes about 1.4 seconds after the last asset arrives.
		logoImage.addAction(
				Actions.sequence(
						Actions.delay(0.9f),
						Actions.fadeOut(0.5f),
						Actions.run(new Runnable() {
							@Override
							public void run() {
								getGame().goScene(new HomeScene(getGame(), MainGame.SceneNames.SPLASH), 1);
							}
						})
				)
		);
	}

	@Override
	public void render(float delta) {
		super.render(delta);

		// assets loading
		if (isAssetLoading) {
			// update() loads a slice of the queue and returns true once all assets are done.
			// Clearing the flag here keeps animateLogoAndChangeScene from being started again on
			// later frames.
			if (MGdx.asset.manager.update()) { // loading complete
				// disable asset updating
				isAssetLoading = false;
				// update progress value
				progressBar.setValue(MGdx.asset.manager.getProgress() * 100f);
				// start logo animation and change scene after animation completed
				animateLogoAndChangeScene();
			}
		}

		// update progress value
		if (isAssetLoading) {
			// Runs only while loading is still under way; the completed case already set its final
			// value above.
			progressBar.setValue(MGdx.asset.manager.getProgress() * 100f);
		}

	}

	@Override
	public void resume() {
		super.resume();
	}

	@Override
	public void dispose() {
		super.dispose();
		// Frees the logo texture that was created directly in create; assets loaded through the
		// manager are not freed here.
		logoTexture.dispose();
	}

	/**
	 * Only queues the files; loading happens step by step through update() in render.
	 */
	private void loadAssets() {
		// atlases
		MGdx.asset.loadAtlas("common/widgets.atlas");
		MGdx.asset.loadAtlas("common/common.atlas");
		MGdx.asset.loadAtlas("common/mascot.atlas");

		// images & textures
		MGdx.asset.loadTexture("common/submenu_bg.png");
		MGdx.asset.loadTexture("common/sng_logo.png");
		MGdx.asset.loadTexture("common/construction.png");
		MGdx.asset.loadTexture("common/review_stars.png");
		MGdx.asset.loadTexture("common/save_icon2.png");
		MGdx.asset.loadTexture("common/signout_icon.png");
		MGdx.asset.loadTexture("common/gift_icon.png");
		MGdx.asset.loadAtlas("home/home.atlas");
		MGdx.asset.loadTexture("home/home_bg.jpg");
		MGdx.asset.loadTexture("home/bonus_black_bg.png");
		MGdx.asset.loadTexture("home/bonus_light_bg.png");
		MGdx.asset.loadTexture("home/game_title.png");
		MGdx.asset.loadTexture("home/scroll_shadow_left.png");
		MGdx.asset.loadTexture("home/okey_btn.png");
		MGdx.asset.loadTexture("home/okey_btn_pressed.png");
		MGdx.asset.loadTexture("home/rummy_btn.png");
		MGdx.asset.loadTexture("home/rummy_btn_pressed.png");

		MGdx.asset.loadAtlas("table/tiles.atlas");
		MGdx.asset.loadAtlas("table/seat_timer.atlas");
		MGdx.asset.loadAtlas("table/canak_anim.atlas");
		MGdx.asset.loadAtlas("table/table.atlas");
		MGdx.asset.loadAtlas("table/food_drink.atlas");
		MGdx.asset.loadTexture("table/rack.png");
		MGdx.asset.loadTexture("table/rack_logo.png");
		MGdx.asset.loadTexture("table/end_bg.png");
		MGdx.asset.loadTexture("table/end_popup.png");
		MGdx.asset.loadTexture("table/end_winner.png");
		MGdx.asset.loadTexture("table/tile_container_bg.png");
		MGdx.asset.loadTexture("table/score_table_bg.png");
		MGdx.asset.loadTexture("table/score_table_center.png");
		MGdx.asset.loadTexture("table/score_table_bot.png");
		MGdx.asset.loadTexture("table/score_table_top.png");
		MGdx.asset.loadTexture("table/btn_ad_arrows.png");
		MGdx.asset.loadTexture("table/btn_ad_bg.png");
		MGdx.asset.loadTexture("table/btn_ad_tile_bg.png");
		MGdx.asset.loadTexture("table/btn_lucky_en.png");
		MGdx.asset.loadTexture("table/btn_lucky_tr.png");

		MGdx.asset.loadAtlas("levels/levels.atlas");
		MGdx.asset.loadAtlas("store/store.atlas");
		MGdx.asset.loadAtlas("avatars/avatars_bot_female.atlas");
		MGdx.asset.loadAtlas("avatars/avatars_bot_male.atlas");
		MGdx.asset.loadAtlas("avatars/avatars_user.atlas");

		// sounds
		MGdx.asset.loadSound("click.ogg");
		MGdx.asset.loadSound("bonus.ogg");
		MGdx.asset.loadSound("gold.ogg");
		MGdx.asset.loadSound("golds.ogg");
		MGdx.asset.loadSound("laugh.ogg");
		MGdx.asset.loadSound("notification.ogg");
		MGdx.asset.loadSound("gift_accept.ogg");
		MGdx.asset.loadSound("applause.ogg");
		MGdx.asset.loadSound("pot.ogg");
		MGdx.asset.loadSound("finish_game.ogg");

		MGdx.asset.loadSound("tiles_finish.ogg");
		MGdx.asset.loadSound("dragging.ogg");
		MGdx.asset.loadSound("eating_0.ogg");
		MGdx.asset.loadSound("eating_1.ogg");
		MGdx.asset.loadSound("drinking_0.ogg");
		MGdx.asset.loadSound("drinking_1.ogg");
		MGdx.asset.loadSound("tile_draw_0.ogg");
		MGdx.asset.loadSound("tile_move_0.ogg");
		MGdx.asset.loadSound("tile_move_1.ogg");
		MGdx.asset.loadSound("tile_move_2.ogg");
		MGdx.asset.loadSound("tile_draw_bot_0.ogg");
		MGdx.asset.loadSound("tile_move_bot_0.ogg");

		// fonts
		MGdx.asset.loadDefaultFont("Roboto-Medium.ttf");
		MGdx.asset.loadFont("adam_gorry_lights.otf");
		MGdx.asset.loadFont("Roboto-Black.ttf");

		// bundles
		MGdx.asset.loadBundle("strings");
	}

}
