/*
 * Gives an Image a tag from its runtime class's simple name and the asset, display and widget
 * modules from MGdx, set as its field initialisers run after Image's constructor.
 */
package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * An Image with the shared modules.
 */
public class GdxImage extends Image {
	protected String TAG = getClass().getSimpleName();

	protected AssetModule assetModule = MGdx.asset;
	protected DisplayModule displayModule = MGdx.display;
	protected WidgetModule widgetModule = MGdx.widget;
}
