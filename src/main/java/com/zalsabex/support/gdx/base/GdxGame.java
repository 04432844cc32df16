package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;

/**
 * A Game whose screens are GdxScenes. Every transition builds a new scene; the old one is paused
 * and disposed.
 */
public abstract class GdxGame extends Game {
	/**
	 * The switch runs on the next frame, so the old stage is not disposed while it is still
	 * dispatching the event that asked for it. The mode (0 into a table, 1 back home) does not
	 * change how the switch is done.
	 */
	public void goScene(final GdxScene scene, int mode) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				Screen old = getScreen();
				if (!scene.isCreated())
					scene.create();
				setScreen(scene);
				if (old != null) {
					old.pause();
					old.dispose();
				}
			}
		});
	}
}
