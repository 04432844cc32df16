package com.zalsabex.okey101.widget;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalsabex.support.gdx.base.GdxGroup;

/**
 * A modal popup over the whole world: opening slides floatingPanel from its start position (just
 * above the top edge) to its end position in 0.3 s, then calls onPanelOpened; closing slides it
 * back, hides the popup and then calls onPanelClosed. Closed, it is invisible and takes no touch;
 * open, it blocks every touch on what lies beneath it.
 */
public class FloatingPopup extends GdxGroup {
	static final float DURATION = 0.3f;

	protected FloatingPanel floatingPanel = new FloatingPanel();
	boolean isOpened;

	public FloatingPopup() {
		addActor(floatingPanel);
		setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		setVisible(false);
		setTouchable(Touchable.disabled);
	}

	/**
	 * Sizes floatingPanel on the given background: it rests just above the top edge and opens to
	 * the centre of the world.
	 */
	protected void centredPanel(float width, float height, TextureRegion background) {
		float worldWidth = displayModule.viewport.getWorldWidth();
		float worldHeight = displayModule.viewport.getWorldHeight();
		floatingPanel.setBounds(0, 0, width, height);
		floatingPanel.setStartPosition((worldWidth - width) / 2, worldHeight);
		floatingPanel.setEndPosition((worldWidth - width) / 2, (worldHeight - height) / 2);
		Image image = new Image(background);
		image.setBounds(0, 0, width, height);
		floatingPanel.addActor(image);
	}

	public void navigate() {
		if (isOpened)
			close();
		else
			show();
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void show() {
		if (isOpened)
			return;
		isOpened = true;
		setVisible(true);
		setTouchable(Touchable.enabled);
		floatingPanel.clearActions();
		floatingPanel.addAction(Actions.sequence(
				Actions.moveTo(floatingPanel.endX, floatingPanel.endY, DURATION),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						onPanelOpened(TAG);
					}
				})));
	}

	public void close() {
		if (!isOpened)
			return;
		isOpened = false;
		setTouchable(Touchable.disabled);
		floatingPanel.clearActions();
		floatingPanel.addAction(Actions.sequence(
				Actions.moveTo(floatingPanel.startX, floatingPanel.startY, DURATION),
				Actions.run(new Runnable() {
					@Override
					public void run() {
						setVisible(false);
						onPanelClosed(TAG);
					}
				})));
	}

	public void onPanelOpened(String panelId) {
	}

	public void onPanelClosed(String panelId) {
	}

	/**
	 * The sliding panel. Closed, it rests at its start position.
	 */
	public static class FloatingPanel extends Group {
		float startX, startY, endX, endY;

		public void setStartPosition(float x, float y) {
			startX = x;
			startY = y;
			setPosition(x, y);
		}

		public void setEndPosition(float x, float y) {
			endX = x;
			endY = y;
		}
	}
}
