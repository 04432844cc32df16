package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * A screen owning one Stage on the shared world viewport. create() runs once, before the first
 * show(); the Android BACK key calls backPress() while the scene is shown.
 */
public class GdxScene implements Screen {
	protected String TAG = getClass().getSimpleName();

	public WidgetModule widgetModule;
	protected AssetModule assetModule;
	protected DisplayModule displayModule;
	protected Viewport viewport;

	private final GdxGame game;
	private Stage stage;
	private boolean created;
	private boolean destroyed;

	public GdxScene(GdxGame game) {
		this.game = game;
		assetModule = MGdx.asset;
		displayModule = MGdx.display;
		widgetModule = MGdx.widget;
		viewport = displayModule.viewport;
	}

	public void create() {
		stage = new Stage(viewport);
		created = true;
	}

	@Override
	public void show() {
		Gdx.input.setCatchKey(Input.Keys.BACK, true);
		Gdx.input.setInputProcessor(new InputMultiplexer(stage, new InputAdapter() {
			@Override
			public boolean keyDown(int keycode) {
				if (keycode != Input.Keys.BACK)
					return false;
				backPress();
				return true;
			}
		}));
	}

	/**
	 * Clears with the colour the scene set (glClearColor in its create), then acts and draws the
	 * stage; the background image is the stage's first actor.
	 */
	@Override
	public void render(float delta) {
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(delta);
		stage.draw();
	}

	@Override
	public void resize(int width, int height) {
		viewport.update(width, height, true);
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void hide() {
	}

	/**
	 * Disposes the stage only; a texture given to setBackgroundImage belongs to the caller.
	 */
	@Override
	public void dispose() {
		stage.dispose();
		destroyed = true;
	}

	public void backPress() {
	}

	public GdxGame getGame() {
		return game;
	}

	public Viewport getViewport() {
		return viewport;
	}

	public Stage getStage() {
		return stage;
	}

	public void addActor(Actor actor) {
		stage.addActor(actor);
	}

	/**
	 * Stretches the texture over the whole world, behind every actor.
	 */
	public void setBackgroundImage(Texture texture) {
		Image backgroundImage = new Image(texture);
		backgroundImage.setBounds(0, 0, viewport.getWorldWidth(), viewport.getWorldHeight());
		backgroundImage.setTouchable(Touchable.disabled);
		stage.getRoot().addActorAt(0, backgroundImage);
	}

	public boolean isDestroyed() {
		return destroyed;
	}

	public boolean isCreated() {
		return created;
	}

	/**
	 * Blocks (true) or restores (false) every touch on the scene.
	 */
	public void lockScreen(boolean lock) {
		stage.getRoot().setTouchable(lock ? Touchable.disabled : Touchable.enabled);
	}
}
