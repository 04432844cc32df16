package com.zalsabex.support.gdx;

import com.badlogic.gdx.Gdx;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * The libGDX-side modules, shared by every scene, group and image. initialize() must run on the GL
 * thread, in create(), before any scene is built.
 */
public class MGdx {
	public static AssetModule asset;
	public static DisplayModule display;
	public static WidgetModule widget;

	public static void initialize() {
		display = new DisplayModule(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
		asset = new AssetModule(display);
		widget = new WidgetModule();
	}

	public static void dispose() {
		if (asset != null)
			asset.dispose();
		asset = null;
		display = null;
		widget = null;
	}
}
