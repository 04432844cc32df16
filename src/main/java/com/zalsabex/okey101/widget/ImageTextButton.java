/*
 * A group with the image added first and the label added later on top of it; both have touch
 * disabled, so the group's own clickListener gets every hit inside its bounds. draw sets the image
 * tint from the listener's pressed state on every frame. In the Builder, bounds and text can come
 * in either order, because each one sizes the label to the bounds known at that moment; textColor
 * needs text before it, since the label exists only after text.
 */
package com.zalsabex.okey101.widget;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;

/**
 * A button image stretched to the bounds with a label centred over it; darker while pressed.
 */
public class ImageTextButton extends GdxGroup {
	String buttonId;
	ClickCallback clickCallback;
	Image image = new Image();
	Label label;
	/**
	 * Kept in a field so draw can ask it for isVisualPressed.
	 */
	final ClickListener clickListener = new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			if (clickCallback != null)
				clickCallback.onButtonClick(buttonId);
		}
	};

	public ImageTextButton() {
		image.setTouchable(Touchable.disabled);
		addActor(image);
		addListener(clickListener);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		// The tint is set on every frame, so the image goes back to white as soon as the pressed
		// state ends; LIGHT_GRAY multiplies the image's colours and leaves the label as it is.
		image.setColor(clickListener.isVisualPressed() ? Color.LIGHT_GRAY : Color.WHITE);
		super.draw(batch, parentAlpha);
	}

	/**
	 * create() must come first; click() ends the chain.
	 */
	public static class Builder {
		ImageTextButton b;

		public Builder create() {
			b = new ImageTextButton();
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
			b.image.setSize(w, h);
			// The label exists here only if text came earlier in the chain.
			if (b.label != null)
				b.label.setSize(w, h);
			return this;
		}

		public Builder imageEnabled(TextureRegion region) {
			b.image.setDrawable(new TextureRegionDrawable(region));
			return this;
		}

		public Builder text(String text, int fontSize) {
			b.label = b.widgetModule.newLabel(text, fontSize);
			b.label.setAlignment(Align.center);
			// Takes the button's size at this point; a later bounds call resizes the label again.
			b.label.setSize(b.getWidth(), b.getHeight());
			b.label.setTouchable(Touchable.disabled);
			b.addActor(b.label);
			return this;
		}

		public Builder textColor(Color color) {
			// label is null until text has run.
			b.label.setColor(color);
			return this;
		}

		public ImageTextButton click(ClickCallback callback) {
			b.clickCallback = callback;
			return b;
		}
	}
}
