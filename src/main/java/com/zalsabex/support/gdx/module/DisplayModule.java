package com.zalsabex.support.gdx.module;

import com.badlogic.gdx.utils.viewport.FitViewport;
import com.badlogic.gdx.utils.viewport.Viewport;

/**
 * The world is 480 wide and as high as the screen's aspect allows (480x320 on a 3:2 screen), so
 * world units are square. Fonts are rasterised at the pixel size of 16 world units and scaled by
 * size * fontScaleSize, so a size-N label is N world units tall.
 */
public class DisplayModule {
	public static final float WORLD_WIDTH = 480f;

	public Viewport viewport;
	public int fontParameterSize;
	public float fontScaleSize;

	public DisplayModule(int screenWidth, int screenHeight) {
		viewport = new FitViewport(WORLD_WIDTH, WORLD_WIDTH * screenHeight / screenWidth);
		viewport.update(screenWidth, screenHeight, true);

		fontParameterSize = Math.round(16f * screenWidth / WORLD_WIDTH);
		fontScaleSize = 1f / fontParameterSize;
	}
}
