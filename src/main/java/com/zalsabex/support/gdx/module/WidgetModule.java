package com.zalsabex.support.gdx.module;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.zalsabex.support.gdx.MGdx;

/**
 * Makes labels and buttons. Fonts are looked up on each call, because they exist only once the
 * splash has loaded them. A size-N text is N world units tall (size * fontScaleSize).
 */
public class WidgetModule {

	public Label newLabel(String text, int size) {
		return newLabel(text, size, MGdx.asset.getFont());
	}

	public Label newLabel(String text, int size, String fontFile) {
		return newLabel(text, size, MGdx.asset.getFont(fontFile));
	}

	/**
	 * White text; the alignment is Label's default (left, vertically centred).
	 */
	public Label newLabel(String text, int size, BitmapFont font) {
		Label label = new Label(text, new Label.LabelStyle(font, Color.WHITE));
		label.setFontScale(size * MGdx.display.fontScaleSize);
		return label;
	}

	/**
	 * Both images are stretched to the bounds the caller sets; down shows while pressed.
	 */
	public ImageButton newImageButton(TextureRegion up, TextureRegion down) {
		ImageButton.ImageButtonStyle style = new ImageButton.ImageButtonStyle();
		style.up = new TextureRegionDrawable(up);
		style.down = new TextureRegionDrawable(down);
		return new ImageButton(style);
	}

	public ImageButton newImageButton(Texture up, Texture down) {
		return newImageButton(new TextureRegion(up), new TextureRegion(down));
	}

	public TextButton newTextButton(String text, int size, BitmapFont font, TextureRegion up, TextureRegion down) {
		TextButton.TextButtonStyle style = new TextButton.TextButtonStyle(
				new TextureRegionDrawable(up), new TextureRegionDrawable(down), null, font);
		style.fontColor = Color.WHITE;
		TextButton button = new TextButton(text, style);
		button.getLabel().setFontScale(size * MGdx.display.fontScaleSize);
		return button;
	}
}
