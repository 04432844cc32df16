package com.zalsabex.support.gdx.base;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

/**
 * A Group with the shared modules, set before any subclass field initialiser runs.
 */
public class GdxGroup extends Group {
	protected String TAG = getClass().getSimpleName();

	protected AssetModule assetModule = MGdx.asset;
	protected DisplayModule displayModule = MGdx.display;
	protected WidgetModule widgetModule = MGdx.widget;

	/**
	 * Replaces only the alpha, on the 0 to 1 scale.
	 */
	public void setAlpha(float alpha) {
		Color color = getColor();
		setColor(color.r, color.g, color.b, alpha);
	}
}
