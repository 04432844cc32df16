/*
 * A group whose image fills the button and whose separate clickArea actor holds the only listener;
 * the group passes touches only to its children, and the image and every extra have touch
 * disabled. A press scales the whole group to 0.95 around scaleAlign, a release restores it to 1,
 * and a completed click sends buttonId to clickCallback. The Builder sets the fields directly;
 * bounds must come before clickSize, because clickSize centres the area on the current size.
 */
package com.zalsabex.okey101.widget;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.support.gdx.base.GdxGroup;

/**
 * An image button that shrinks a little about its scale origin while pressed. Only the click
 * area (centred, the whole button unless clickSize is given) takes touches; extras are drawn over
 * the image and scale with it.
 */
public class ImageButton extends GdxGroup {
	String buttonId;
	ClickCallback clickCallback;
	Image image = new Image();
	Actor clickArea = new Actor();
	int scaleAlign = Align.center;

	public ImageButton() {
		// childrenOnly keeps the group itself out of hit tests, so only clickArea can start a
		// press.
		setTouchable(Touchable.childrenOnly);
		image.setTouchable(Touchable.disabled);
		addActor(image);
		addActor(clickArea);
		clickArea.addListener(new ClickListener() {
			@Override
			public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
				// When ClickListener declines the touch, for example a second pointer while
				// already pressed, the button keeps its scale.
				if (!super.touchDown(event, x, y, pointer, button))
					return false;
				// The origin is set on each press from the current size, so a resize or a later
				// scaleAlign still shrinks about the right point.
				setOrigin(scaleAlign);
				setScale(0.95f);
				return true;
			}

			@Override
			public void touchUp(InputEvent event, float x, float y, int pointer, int button) {
				// The scale is restored before the listener's own handling, so it also resets when
				// the touch ends outside the area and no click follows.
				setScale(1f);
				super.touchUp(event, x, y, pointer, button);
			}

			@Override
			public void clicked(InputEvent event, float x, float y) {
				if (clickCallback != null)
					clickCallback.onButtonClick(buttonId);
			}
		});
	}

	public void addActorExtra(Actor actor) {
		actor.setTouchable(Touchable.disabled);
		// Inserting the extra just below clickArea draws it over the image while clickArea stays
		// the topmost child; clickArea draws nothing.
		addActorBefore(clickArea, actor);
	}

	public void setClickCallback(ClickCallback clickCallback) {
		this.clickCallback = clickCallback;
	}

	/**
	 * create() must come first; click() or build() ends the chain.
	 */
	public static class Builder {
		ImageButton b;

		public Builder create() {
			b = new ImageButton();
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
			// clickArea covers the whole button until clickSize narrows or widens it.
			b.clickArea.setBounds(0, 0, w, h);
			return this;
		}

		public Builder imageEnabled(Texture texture) {
			// The whole texture becomes one region, stretched to the image's size.
			b.image.setDrawable(new TextureRegionDrawable(new TextureRegion(texture)));
			return this;
		}

		public Builder scaleAlign(int alignment) {
			b.scaleAlign = alignment;
			return this;
		}

		public Builder clickSize(float w, float h) {
			// The area is centred on the button and may be larger than it: a 60 by 40 button with
			// clickSize(80, 80) gets an area at (-10, -20).
			b.clickArea.setBounds((b.getWidth() - w) / 2, (b.getHeight() - h) / 2, w, h);
			return this;
		}

		public ImageButton click(ClickCallback callback) {
			b.clickCallback = callback;
			return b;
		}

		public ImageButton build() {
			return b;
		}
	}
}
