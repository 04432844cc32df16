/*
 * A rate-the-app popup that slides a 280x200 panel from above the visible area down to the centre
 * of the world, showing stars, a wrapped message and three buttons. Each button click plays the
 * click sound, calls the inherited navigate and then notifies the optional ReviewPanelListener
 * through the matching callback. When the panel reports it has closed, the popup removes itself
 * from its parent unless isPermanent is set, which it is not by default.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.FloatingPopup;
import com.zalsabex.okey101.widget.ImageTextButton;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.Colors;

public class ReviewPanel extends FloatingPopup implements ClickCallback {

	I18NBundle bundle;

	TextureAtlas commonAtlas;

	int labelSize = 16;
	Color labelColor = Color.WHITE;

	Label messageLabel;

	ImageTextButton closeButton;
	ImageTextButton laterButton;
	ImageTextButton acceptButton;
	TextureAtlas tableAtlas;
	Image popupBg;
	Image reviewStarsImage;

	ReviewPanelListener popupListener;

	boolean isPermanent;

	public ReviewPanel(GdxScene s) {
		super();
		init();
	}

	public void init() {
		bundle = assetModule.getBundle("strings");
		commonAtlas = assetModule.getAtlas("common/common.atlas");
		tableAtlas = assetModule.getAtlas("table/table.atlas");

		float worldWidth = displayModule.viewport.getWorldWidth();
		float worldHeight = displayModule.viewport.getWorldHeight();

		Vector2 size = new Vector2(280, 200);

		this.floatingPanel.setBounds(0, 0, size.x, size.y);
		// Both positions centre the panel horizontally; it starts with its bottom at the top edge
		// and ends vertically centred. Example: an 800x480 world gives x 260, start y 480 and end
		// y 140.
		this.floatingPanel.setStartPosition((worldWidth - size.x) / 2, worldHeight);
		this.floatingPanel.setEndPosition((worldWidth - size.x) / 2, (worldHeight - size.y) / 2);

		popupBg = new Image(commonAtlas.findRegion("popup_bg"));
		popupBg.setBounds(0, 0, size.x, size.y);
		floatingPanel.addActor(popupBg);

		reviewStarsImage = new Image(assetModule.getTexture("common/review_stars.png"));
		// x 70 with width 140 centres the stars in the 280-wide panel, and y 144 leaves 14 units
		// between their top and the panel top.
		reviewStarsImage.setBounds(70, size.y - 48 - 8, 140, 42);
		floatingPanel.addActor(reviewStarsImage);

		// Cancel sits at the left and Later at the right, each 10 units from its edge (10 and 200
		// + 70 = 270); Rate now is larger and centred, spanning x 95 to 185.
		closeButton = new ImageTextButton.Builder().create().into(floatingPanel).buttonId("cancel")
				.bounds(10, 16, 70, 26).imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("Cancel"), 14)
				.textColor(Colors.COLOR_LIGHT_GRAY).click(this);

		laterButton = new ImageTextButton.Builder().create().into(floatingPanel).buttonId("later").bounds(200, 16, 70, 26)
				.imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("Later"), 14)
				.textColor(Colors.COLOR_LIGHT_GRAY).click(this);

		acceptButton = new ImageTextButton.Builder().create().into(floatingPanel).buttonId("rate").bounds(95, 12, 90, 34)
				.imageEnabled(commonAtlas.findRegion("blue_btn")).text(bundle.get("RateNow"), 14)
				.textColor(Colors.COLOR_GOLD).click(this);

		messageLabel = widgetModule.newLabel("", 15, assetModule.getFont());
		// The message fills the band between the buttons and the stars, from y 48 to 148. Wrapping
		// is on and ellipsis off, so long translations break into lines instead of being cut.
		messageLabel.setBounds(5, 48, popupBg.getWidth() - 5, floatingPanel.getHeight() - 60 - 40);
		messageLabel.setEllipsis(false);
		messageLabel.setWrap(true);
		messageLabel.setAlignment(Align.center);
		messageLabel.setColor(1, 1, 1, 0.8f);

		messageLabel.setText(bundle.get("ReviewMessage"));
		floatingPanel.addActor(messageLabel);

	}

	public void setReviewListener(ReviewPanelListener r) {
		this.popupListener = r;
	}

	@Override
	public void onPanelOpened(String panelId) {
		super.onPanelOpened(panelId);
	}

	@Override
	public void onPanelClosed(String panelId) {
		super.onPanelClosed(panelId);
		// Removing itself on close makes a non-permanent panel single use; the null check covers a
		// popup already detached from its parent.
		if (!isPermanent) {
			Group parent = getParent();
			if (parent != null)
				parent.removeActor(this);
		}
	}

	public interface ReviewPanelListener {
		void onReviewPanelAccept(ReviewPanel panel);
		void onReviewPanelCancel(ReviewPanel panel);
		void onReviewPanelLater(ReviewPanel panel);
	}

	/**
	 * with must run before the other steps, which all use the panel it creates.
	 */
	public static final class Builder {
		ReviewPanel ui;

		public Builder() {
		}

		public Builder with(GdxScene scene) {
			ui = new ReviewPanel(scene);

			return this;
		}

		public Builder into(GdxScene scene) {
			scene.addActor(ui);

			return this;
		}

		public Builder into(Group group) {
			group.addActor(ui);

			return this;
		}

		public Builder setListener(ReviewPanelListener l) {
			ui.setReviewListener(l);
			return this;
		}

		public ReviewPanel build() {
			return ui;
		}

	}

	@Override
	public void onButtonClick(String id) {
		// The sound plays for every id, including ids that match no case.
		MGam.getSound().playClick();
		switch (id) {

		case "cancel":
			// In every case navigate runs before the listener, and a missing listener only skips
			// the callback.
			navigate();

			if (popupListener != null)
				popupListener.onReviewPanelCancel(ReviewPanel.this);
			break;

		case "rate":
			navigate();

			if (popupListener != null)
				popupListener.onReviewPanelAccept(ReviewPanel.this);
			break;

		case "later":
			navigate();

			if (popupListener != null)
				popupListener.onReviewPanelLater(ReviewPanel.this);
			break;

		}
	}
}
