package com.zalsabex.okey101.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;

/**
 * An icon centred in the bounds with its title below it, space apart (may be negative); both are
 * centred horizontally and the title may be wider than the button. A tap on either is a click;
 * the icon is darker while pressed.
 */
public class ImageTitleButton extends GdxGroup {
	String buttonId;
	ClickCallback clickCallback;
	Image image = new Image();
	Label label;
	float textWidth, textHeight, imageWidth, imageHeight, space;
	final ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (clickCallback != null)
				clickCallback.onButtonClick(buttonId);
		}
	};

	public ImageTitleButton() {
		addActor(image);
		addListener(clickListener);
	}

	void arrange() {
		image.setBounds((getWidth() - imageWidth) / 2, (getHeight() - imageHeight) / 2, imageWidth, imageHeight);
		label.setBounds((getWidth() - textWidth) / 2, image.getY() - space - textHeight, textWidth, textHeight);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		image.setColor(clickListener.isVisualPressed() ? Color.LIGHT_GRAY : Color.WHITE);
		super.draw(batch, parentAlpha);
	}

	/**
	 * create() must come first; click() lays the button out and ends the chain.
	 */
	public static class Builder {
		ImageTitleButton b;

		public Builder create() {
			b = new ImageTitleButton();
			return this;
		}

		public Builder into(Group parent) {
			parent.addActor(b);
			return this;
		}

		public Builder buttonId(String id) {
			b.buttonId = id;
			return this;
		}

		public Builder bounds(float x, float y, float w, float h) {
			b.setBounds(x, y, w, h);
			return this;
		}

		public Builder text(String text, int fontSize) {
			b.label = b.widgetModule.newLabel(text, fontSize);
			b.label.setAlignment(Align.center);
			b.label.setWrap(true);
			b.addActor(b.label);
			return this;
		}

		public Builder textSize(float w, float h) {
			b.textWidth = w;
			b.textHeight = h;
			return this;
		}

		public Builder imageEnabled(TextureRegion region) {
			b.image.setDrawable(new TextureRegionDrawable(region));
			return this;
		}

		public Builder imageSize(float w, float h) {
			b.imageWidth = w;
			b.imageHeight = h;
			return this;
		}

		public Builder space(float space) {
			b.space = space;
			return this;
		}

		public ImageTitleButton click(ClickCallback callback) {
			b.clickCallback = callback;
			b.arrange();
			return b;
		}
	}
}
