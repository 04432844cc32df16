/*
 * Drives GdxGame.goScene and FloatingPopup frame by frame. Runnables given to Gdx.app.postRunnable
 * wait in posted and run only when runPosted is called, so each call acts as one frame. The Scene
 * subclass and the popup append to the shared events list, and the tests assert its exact order.
 * setUp installs fresh proxies and a 960x640 DisplayModule before each test, and tearDown nulls
 * these statics again.
 */
package com.zalsabex.support.gdx.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.module.DisplayModule;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Scene switching and the sliding popup, without a GL context: Gdx.app only queues posted
 * runnables, Gdx.graphics and Gdx.gl answer with zeros.
 */
public class SceneSwitchTest {
	/**
	 * JUnit creates a new instance for each test, so both lists start empty every time.
	 */
	final List<Runnable> posted = new ArrayList<>();
	final List<String> events = new ArrayList<>();

	@BeforeClass
	public static void loadNatives() {
		GdxNativesLoader.load();
	}

	@Before
	public void setUp() {
		Gdx.app = (Application) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Application.class},
				(proxy, method, args) -> {
					if (method.getName().equals("postRunnable"))
						posted.add((Runnable) args[0]);
					return null;
				});
		Gdx.graphics = (Graphics) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{Graphics.class},
				(proxy, method, args) -> method.getReturnType() == int.class ? 0 : null);
		Gdx.gl = (GL20) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{GL20.class},
				(proxy, method, args) -> null);
		MGdx.display = new DisplayModule(960, 640);
	}

	@After
	public void tearDown() {
		MGdx.display = null;
		Gdx.app = null;
		Gdx.graphics = null;
		Gdx.gl = null;
	}

	void runPosted() {
		// Copying and then clearing makes anything posted while these runnables run wait for the
		// next call, one round per call, like frames.
		List<Runnable> now = new ArrayList<>(posted);
		posted.clear();
		for (Runnable r : now)
			r.run();
	}

	static void frames(FloatingPopup popup, float seconds) {
		// Steps the popup in 1/60 s ticks; 0.2 s is about 12 ticks, and float accumulation can add
		// one more.
		for (float t = 0; t < seconds; t += 1 / 60f)
			popup.act(1 / 60f);
	}

	class Scene extends GdxScene {
		final String name;

		Scene(GdxGame game, String name) {
			super(game);
			this.name = name;
		}

		@Override
		public void create() {
			events.add(name + ".create");
		}

		@Override
		public void show() {
			events.add(name + ".show");
		}

		@Override
		public void pause() {
			events.add(name + ".pause");
		}

		@Override
		public void dispose() {
			events.add(name + ".dispose");
		}
	}

	@Test
	public void goSceneOnTheNextFrameShowsTheNewSceneThenPausesAndDisposesTheOld() {
		GdxGame game = new GdxGame() {
			@Override
			public void create() {
			}
		};
		Scene home = new Scene(game, "home");
		Scene table = new Scene(game, "table");

		// The empty list shows that goScene only posts the switch; nothing is created or shown
		// until the posted runnable runs.
		game.goScene(home, 1);
		assertTrue(events.isEmpty());
		runPosted();
		game.goScene(table, 0);
		// Even with 0 as the second argument the switch is deferred: only home's create and show
		// have been logged so far.
		assertEquals(2, events.size());
		runPosted();

		// The new scene is created and shown before the old one is paused and disposed.
		assertEquals(List.of("home.create", "home.show", "table.create", "table.show", "home.pause", "home.dispose"), events);
		assertEquals(table, game.getScreen());
	}

	@Test
	public void navigateSlidesThePanelInAndOutAndReportsClosedOnlyOnceHidden() {
		FloatingPopup popup = new FloatingPopup() {
			@Override
			public void onPanelOpened(String id) {
				events.add("opened");
			}

			@Override
			public void onPanelClosed(String id) {
				// Logging visibility at the moment of the callback lets the test require that
				// closing is reported only after the popup is hidden.
				events.add(isVisible() ? "closed while visible" : "closed");
			}

			{
				// The initializer runs after FloatingPopup's constructor, so floatingPanel already
				// exists. The panel slides from y 320, the popup's top edge, down to y 80.
				floatingPanel.setSize(280, 160);
				floatingPanel.setStartPosition(100, 320);
				floatingPanel.setEndPosition(100, 80);
			}
		};
		assertFalse(popup.isVisible());
		assertEquals(480, popup.getWidth(), 0);
		assertEquals(320, popup.getHeight(), 0);

		popup.navigate();
		assertTrue(popup.isOpened() && popup.isVisible());
		frames(popup, 0.2f);
		// 0.2 s is not enough for the slide; opened arrives within 0.35 s, so the slide takes
		// between the two.
		assertTrue(events.isEmpty());
		frames(popup, 0.15f);
		assertEquals(List.of("opened"), events);
		// (10,10) lies outside the panel (x 100 to 380, y 80 to 240), yet the open popup takes the
		// hit across its whole area.
		assertEquals(popup, popup.hit(10, 10, true));

		popup.navigate();
		assertFalse(popup.isOpened());
		frames(popup, 0.2f);
		assertEquals(List.of("opened"), events);
		frames(popup, 0.15f);
		assertEquals(List.of("opened", "closed"), events);
		// The panel is back at its start position; once hidden, the popup takes no hits.
		assertEquals(320, popup.getChildren().first().getY(), 0);
		assertEquals(null, popup.hit(10, 10, true));
	}
}
