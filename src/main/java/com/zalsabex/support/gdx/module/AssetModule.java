/*
 * Wraps a libGDX AssetManager so callers queue and fetch images, atlases, sounds, music, i18n
 * bundles and fonts by short paths, each kind under its own folder prefix. It also builds a Skin
 * of small solid-colour textures. The constructor registers the FreeType font loaders and fills
 * the skin. The load methods only queue assets, so the matching get methods work only after the
 * manager has finished loading them. Font size is read from the DisplayModule each time a font is
 * queued, and dispose frees the skin and the manager.
 */
package com.zalsabex.support.gdx.module;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.assets.loaders.TextureLoader;
import com.badlogic.gdx.assets.loaders.resolvers.InternalFileHandleResolver;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGeneratorLoader;
import com.badlogic.gdx.graphics.g2d.freetype.FreetypeFontLoader;
import com.badlogic.gdx.graphics.glutils.PixmapTextureData;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.support.gdx.util.Colors;

public class AssetModule {
	private static String FONT;

	public AssetManager manager;
	public Skin skin;
	public String defaultFont;
	String imagePath;
	/**
	 * Shared by every loadTexture call, so changing it affects all textures queued afterwards.
	 */
	TextureLoader.TextureParameter textureParameter;

	 DisplayModule displayModule;

	/**
	 * Kept for loadFont, which reads its font size for each font; init does not use it.
	 */
	public AssetModule(DisplayModule mDisplayModule) {
		displayModule = mDisplayModule;
		init();
	}

	private void init() {
		manager = new AssetManager();

		imagePath = "images/";
		textureParameter = new TextureLoader.TextureParameter();
		textureParameter.minFilter = Texture.TextureFilter.Linear;
		textureParameter.magFilter = Texture.TextureFilter.Linear;

		InternalFileHandleResolver resolver = new InternalFileHandleResolver();
		// FreetypeFontLoader builds each font from a generator asset, so that loader is registered
		// too. Only .ttf and .otf keys reach it; other suffixes use the manager's default
		// BitmapFont loader.
		manager.setLoader(FreeTypeFontGenerator.class, new FreeTypeFontGeneratorLoader(resolver));
		manager.setLoader(BitmapFont.class, ".ttf", new FreetypeFontLoader(resolver));
		manager.setLoader(BitmapFont.class, ".otf", new FreetypeFontLoader(resolver));

		initDefaultSkin();

		Gdx.app.debug("Assets", "initialized");
	}

	/**
	 * Makes fresh parameters for each font: the display module's size, a one-pixel black shadow at
	 * 70% alpha, linear filtering, and Turkish letters added to the default characters so they get
	 * glyphs.
	 */
	private FreeTypeFontGenerator.FreeTypeFontParameter generateFontParameter() {
		FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.size = displayModule.fontParameterSize;
		fontParameter.shadowOffsetY = 1;
		fontParameter.shadowColor = new com.badlogic.gdx.graphics.Color(0, 0, 0, 0.7f);
		fontParameter.minFilter = Texture.TextureFilter.Linear;
		fontParameter.magFilter = Texture.TextureFilter.Linear;
		fontParameter.characters += "ÇçĞğİıÖöŞşÜü";

		return fontParameter;
	}

	/**
	 * Load and get methods must be given the same short path: loadTexture("bg.png") queues
	 * "images/bg.png", and getTexture("bg.png") reads that same key.
	 */
	public void loadBundle(String path) {
		manager.load("i18n/" + path, I18NBundle.class);
	}

	public void loadAtlas(String path) {
		manager.load(imagePath + path, TextureAtlas.class);
	}

	public void loadTexture(String path) {
		manager.load(imagePath + path, Texture.class, textureParameter);
	}

	public void loadSound(String path) {
		manager.load("sounds/" + path, Sound.class);
	}

	public void loadMusic(String path) {
		manager.load("sounds/" + path, Music.class);
	}

	/**
	 * The FreeType file name and the asset key are both "fonts/" plus path, so
	 * loadFont("main.ttf") pairs with getFont("main.ttf").
	 */
	public void loadFont(String path) {
		FreetypeFontLoader.FreeTypeFontLoaderParameter size2Params = new FreetypeFontLoader.FreeTypeFontLoaderParameter();
		size2Params.fontFileName = "fonts/" + path;
		size2Params.fontParameters = generateFontParameter();
		manager.load("fonts/" + path, BitmapFont.class, size2Params);
	}

	/**
	 * If this is never called, getFont() asks for "fonts/null", which is not loaded.
	 */
	public void loadDefaultFont(String path) {
		defaultFont = path;
		loadFont(path);
	}

	// do NOT create new bitmap font parameters, just use bitmap fonts as they are!!
	public void loadBitmapFont(String path) {
		// No prefix is added here, yet getFont prepends "fonts/", so loadBitmapFont("fonts/x.fnt")
		// pairs with getFont("x.fnt").
		manager.load(path, BitmapFont.class);
	}

	public I18NBundle getBundle(String path) {
		return manager.get("i18n/" + path, I18NBundle.class);
	}

	public TextureAtlas getAtlas(String path) {
		return manager.get(imagePath + path, TextureAtlas.class);
	}

	public Texture getTexture(String path) {
		return manager.get(imagePath + path, Texture.class);
	}

	public Sound getSound(String path) {
		return manager.get("sounds/" + path, Sound.class);
	}

	public Music getMusic(String path) {
		return manager.get("sounds/" + path, Music.class);
	}

	public BitmapFont getFont(String path) {
		BitmapFont result = manager.get("fonts/" + path, BitmapFont.class);
		// The font object is shared through the manager, so this setting changes it for every
		// holder, on every call.
		result.setUseIntegerPositions(false);
		return result;
	}

	public BitmapFont getFont() {
		return getFont(defaultFont);
	}

	public String getImagePath() {
		return imagePath;
	}

	/**
	 * The skin goes first and frees the textures and pixmaps added to it. Nulling both fields
	 * makes a second call only log, but any later load or get meets a null manager.
	 */
	public void dispose() {
		if (skin != null) {
			skin.dispose();
			skin = null;
		}

		if (manager != null) {
			manager.dispose();
			manager = null;
		}

		Gdx.app.debug("Assets", "disposed");
	}

	public void initDefaultSkin() {
		skin = new Skin();

		Pixmap pixmap;
		PixmapTextureData data;
		// Formats are tried from RGBA8888 down; each IllegalStateException falls through to the
		// next, and a failure on RGB565 propagates. The fourth flag leaves the pixmap undisposed
		// so it can be refilled; the skin holds each pixmap and disposes it with its textures.
		try {
			pixmap = new Pixmap(4, 2, Pixmap.Format.RGBA8888);
			data = new PixmapTextureData(pixmap, Pixmap.Format.RGBA8888, false, false, true);
		} catch (IllegalStateException e) {
			try {
				pixmap = new Pixmap(4, 2, Pixmap.Format.RGBA4444);
				data = new PixmapTextureData(pixmap, Pixmap.Format.RGBA4444, false, false, true);
			} catch (IllegalStateException e2) {
				try {
					pixmap = new Pixmap(4, 2, Pixmap.Format.RGB888);
					data = new PixmapTextureData(pixmap, Pixmap.Format.RGB888, false, false, true);
				} catch (IllegalStateException e3) {
					pixmap = new Pixmap(4, 2, Pixmap.Format.RGB565);
					data = new PixmapTextureData(pixmap, Pixmap.Format.RGB565, false, false, true);
				}
			}
		}

		// Each fill overwrites the pixmap, and the following Texture uploads its contents right
		// away, so one pixmap yields several textures of different colours.
		pixmap.setColor(Color.GRAY);
		pixmap.fill();
		skin.add("slider_gray_4", new Texture(data));

		pixmap.setColor(Color.GREEN);
		pixmap.fill();
		skin.add("slider_green_4", new Texture(data));

		pixmap.setColor(Color.YELLOW);
		pixmap.fill();
		skin.add("slider_yellow_4", new Texture(data));

		pixmap.setColor(Color.GOLD);
		pixmap.fill();
		skin.add("slider_gold_4", new Texture(data));
		skin.add("pixmap_4_2", pixmap);

		try {
			pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA8888);
			data = new PixmapTextureData(pixmap, Pixmap.Format.RGBA8888, false, false, true);
		} catch (IllegalStateException e) {
			try {
				pixmap = new Pixmap(4, 4, Pixmap.Format.RGBA4444);
				data = new PixmapTextureData(pixmap, Pixmap.Format.RGBA4444, false, false, true);
			} catch (IllegalStateException e2) {
				try {
					pixmap = new Pixmap(4, 4, Pixmap.Format.RGB888);
					data = new PixmapTextureData(pixmap, Pixmap.Format.RGB888, false, false, true);
				} catch (IllegalStateException e3) {
					pixmap = new Pixmap(4, 4, Pixmap.Format.RGB565);
					data = new PixmapTextureData(pixmap, Pixmap.Format.RGB565, false, false, true);
				}
			}
		}

		pixmap.setColor(Colors.COLOR_TRANSPARENT_BLACK);
		pixmap.fill();
		skin.add("transparent_black", new Texture(data));

		pixmap.setColor(Colors.COLOR_TRANSPARENT_LIGHT);
		pixmap.fill();
		skin.add("transparent_light", new Texture(data));

		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		// These four are built from the pixmap itself rather than from data; each still takes the
		// colour filled just before it.
		skin.add("white", new Texture(pixmap));

		pixmap.setColor(Color.BLACK);
		pixmap.fill();
		skin.add("black", new Texture(pixmap));

		pixmap.setColor(Color.FIREBRICK);
		pixmap.fill();
		skin.add("fire", new Texture(pixmap));

		pixmap.setColor(Color.CLEAR);
		pixmap.fill();
		skin.add("clear", new Texture(pixmap));

		pixmap.setColor(Colors.COLOR_LIGHT_GRAY);
		pixmap.fill();
		skin.add("pixmap_2_2_gray", new Texture(data));

		pixmap.setColor(Color.WHITE);
		pixmap.fill();
		skin.add("pixmap_2_2_white", new Texture(data));

		pixmap.setColor(Colors.COLOR_TRANSPARENT_WHITE);
		pixmap.fill();
		skin.add("pixmap_2_2_white_trans", new Texture(data));

		pixmap.setColor(Colors.COLOR_TRANSPARENT_GRAY);
		pixmap.fill();
		skin.add("pixmap_2_2_gray_trans", new Texture(data));
		skin.add("pixmap_4_4", pixmap);
	}
}
