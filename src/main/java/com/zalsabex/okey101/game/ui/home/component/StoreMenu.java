/*
 * Builds a store panel that is opened and closed by toggling, and that asks for the purchasable
 * items and shows them as a grid. navigate flips isOpened and calls show or close. show slides the
 * panel in, shows the loading label and posts a GET_INVENTORY event on the bus; setProductViews
 * then fills the grid from an Inventory, or showErrorMessage shows a connection error. A tap on a
 * filled item reaches onStoreItemClick, which posts a purchase event for its product id.
 * setReverse flips the layout, and show and close read the same isReverse flag to choose where to
 * slide.
 */
package com.zalsabex.okey101.game.ui.home.component;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.model.ProductData;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.module.StoreModule;
import com.zalsabex.support.common.event.IabAction;
import com.zalsabex.support.common.event.IabEvent;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.SkuDetails;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.util.ArrayList;
import java.util.List;

public class StoreMenu extends GdxGroup implements StoreItem.OnStoreItemListener {

	// module
	final SoundModule soundModule = MGam.sound;

	// resource
	I18NBundle bundle;
	TextureAtlas commonAtlas;
	TextureAtlas avatarAtlas;
	TextureAtlas widgetAtlas;

	// views
	Image bgImage;
	Label title;
	ImageButton closeBtn;
	Group productGroup;
	Group messageGroup;
	Image construction;
	Label messageLabel;
	Label loadingLabel;

	// products
	List<String> productIDs;
	List<String> productNames;

	// model
	boolean isOpened, isReverse;


	public StoreMenu() {

		// True when the screen is wider than 16:9; such screens hide the title and lift the
		// product grid by 20 units.
		boolean isWide = ((float) displayModule.viewport.getScreenWidth() / (float) displayModule.viewport.getScreenHeight()) > 1.7777778f ? true : false;

		// bundle
		bundle = assetModule.getBundle("strings");
		// atlas
		commonAtlas = assetModule.getAtlas("common/common.atlas");
		avatarAtlas = assetModule.getAtlas("avatars/avatars_user.atlas");
		widgetAtlas = assetModule.getAtlas("common/widgets.atlas");

		// background image
		bgImage = new Image(assetModule.getTexture("common/submenu_bg.png"));
		bgImage.setBounds(
				0,
				0,
				displayModule.viewport.getWorldWidth(),
				displayModule.viewport.getWorldHeight());
		bgImage.setOrigin(Align.center);
		addActor(bgImage);

		// title label
		title = widgetModule.newLabel(bundle.get("Store"), 18);
		title.setBounds(0, displayModule.viewport.getWorldHeight() - 32, displayModule.viewport.getWorldWidth(), 30);
		title.setColor(Colors.COLOR_SILVER);
		title.setAlignment(Align.center);
		addActor(title);
		if (isWide) title.setVisible(false);

		// close button
		closeBtn = widgetModule.newImageButton(commonAtlas.findRegion("cancel_btn"), commonAtlas.findRegion("cancel_btn_pressed"));
		// A 36-unit square placed 8 units from the right edge and 10 from the top; a click toggles
		// the panel through navigate, the same path used to open it.
		closeBtn.setBounds(
				displayModule.viewport.getWorldWidth() - 36f - 8,
				displayModule.viewport.getWorldHeight() - 36f - 10,
				36f, 36f);
		addActor(closeBtn);
		closeBtn.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				soundModule.playClick();
				navigate();
			}
		});

		// product group
		productGroup = new Group();
		// A 320 by 174 box centred horizontally directly under the title; with a world width of
		// 480 its x is 240 - 160 = 80.
		productGroup.setBounds((displayModule.viewport.getWorldWidth() / 2f) - 160, title.getY() - 174f + (isWide ? 20 : 0), 320, 174f);
		addActor(productGroup);
		productGroup.setVisible(false);

		// message group
		messageGroup = new Group();
		messageGroup.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
		// Disabled so the full-screen message layer does not take touches meant for the actors
		// below it.
		messageGroup.setTouchable(Touchable.disabled);
		addActor(messageGroup);
		messageGroup.setVisible(false);

		construction = new Image(assetModule.getTexture("common/construction.png"));
		construction.setBounds(displayModule.viewport.getWorldWidth() / 2f - 30, 130, 60, 60);
		messageGroup.addActor(construction);

		messageLabel = widgetModule.newLabel("", 14);
		// Sits in the 30 units just below the construction image, inside the message group.
		messageLabel.setBounds(0, construction.getY() - 30, displayModule.viewport.getWorldWidth(), 30);
		messageLabel.setColor(Colors.COLOR_LIGHT_GRAY);
		messageLabel.setAlignment(Align.center);
		messageGroup.addActor(messageLabel);

		// loading label
		loadingLabel = widgetModule.newLabel(bundle.get("Loading"), 15);
		loadingLabel.setBounds(0, 140, displayModule.viewport.getWorldWidth(), 30);
		loadingLabel.setColor(Colors.COLOR_LIGHT_GRAY);
		loadingLabel.setAlignment(Align.center);
		addActor(loadingLabel);

		initProductIDs();
		initProductNames();
	}

	@Override
	public void onStoreItemClick(String productId) {
		// Only the product id travels with the event; the purchase itself happens wherever the bus
		// delivers it.
		MAct.getBus().postToMain(new IabEvent(IabAction.PURCHASE_CONSUMABLE_ITEM, productId));
	}

	private void initProductIDs() {
		productIDs = StoreModule.PRODUCT_IDS;
	}

	/**
	 * Display names matched to PRODUCT_IDS by index, so both lists must keep the same order.
	 */
	private void initProductNames() {
		productNames = new ArrayList<String>();
		productNames.add("50.000");
		productNames.add("225.000");
		productNames.add("675.000");
		productNames.add("1.500.000");
		productNames.add("5.000.000");
		productNames.add("25.000.000");
	}

	/**
	 * Always builds six items, so productIDs and productNames need at least six entries. Items are
	 * added without removing earlier ones; close empties the group through clearProductViews.
	 */
	public void setProductViews(Inventory inventory) {
		for (int i = 0; i < 6; i++) {
			StoreItem storeItem = new StoreItem(i + 1);
			// Three items per row with a 10-unit gap: indices 0 to 2 fill the top row and 3 to 5
			// the bottom row at y 0, so index 4 sits at x = WIDTH + 10.
			if (i < 3)
				storeItem.setPosition((i * StoreItem.WIDTH) + (i * 10), productGroup.getHeight() - StoreItem.HEIGHT);
			else {
				storeItem.setPosition(((i - 3) * StoreItem.WIDTH) + ((i - 3) * 10), 0);
			}
			productGroup.addActor(storeItem);
			storeItem.setVisible(false);

			// Each item starts hidden and becomes visible with a listener only when the inventory
			// has SKU details for its id. With a null inventory every item stays hidden, yet the
			// group is still shown.
			if (inventory != null) {

				SkuDetails skuDetails = inventory.getSkuDetails(productIDs.get(i));

				if (skuDetails != null) {
					storeItem.setProductData(new ProductData(productIDs.get(i), productNames.get(i), skuDetails.getPrice()));
					storeItem.setStoreItemListener(this);
					storeItem.setVisible(true);
				}
			}
		}

		loadingLabel.setVisible(false);
		messageGroup.setVisible(false);
		productGroup.setVisible(true);
	}

	private void clearProductViews() {
		productGroup.clear();
		productGroup.setVisible(false);
		messageGroup.setVisible(false);
		loadingLabel.setVisible(false);
	}

	public void showIndicator() {
		productGroup.setVisible(false);
		messageGroup.setVisible(false);
		loadingLabel.setVisible(true);
	}

	public void showErrorMessage() {
		messageLabel.setText(bundle.get("connectionError"));
		productGroup.setVisible(false);
		messageGroup.setVisible(true);
		loadingLabel.setVisible(false);
	}

	/**
	 * The moves are relative to the current positions, so calls must alternate between true and
	 * false or the actors drift. The product group is placed 5 units under the moved title rather
	 * than shifted by a fixed amount.
	 */
	public void setReverse(boolean isReverse) {
		this.isReverse = isReverse;
		if (isReverse) {
			bgImage.rotateBy(180f);

			title.setY(title.getY() - 40f);
			closeBtn.setY(closeBtn.getY() - 34f);
			productGroup.setY(title.getY() - productGroup.getHeight() - 5);
			messageGroup.setY(messageGroup.getY() - 40f);
		} else {
			bgImage.rotateBy(-180f);

			title.setY(title.getY() + 40f);
			closeBtn.setY(closeBtn.getY() + 34f);
			productGroup.setY(title.getY() - productGroup.getHeight() - 5);
			messageGroup.setY(messageGroup.getY() + 40f);
		}
	}

	public void show() {
		// Slides to y 40 when reversed, matching the 40-unit shift in setReverse. The loading
		// label stays up until setProductViews or showErrorMessage is called.
		addAction(
				Actions.parallel(
						Actions.moveTo(0, isReverse ? 40f : 0, 0.3f),
						Actions.fadeIn(0.3f))
		);
		showIndicator();
		MAct.getBus().postToMain(new IabEvent(IabAction.GET_INVENTORY));
	}

	public void close() {
		// Reversed panels leave upward by one world height, the others downward.
		final float y = -displayModule.viewport.getWorldHeight();
		addAction(
				Actions.parallel(
						Actions.moveTo(0, isReverse ? displayModule.viewport.getWorldHeight() : y, 0.3f),
						Actions.fadeOut(0.3f))
		);
		// Runs at once, not after the 0.3-second animation, so the items vanish while the panel is
		// still sliding out.
		clearProductViews();
	}

	public void navigate() {
		// isOpened starts false, so the first call opens the panel.
		if (!isOpened) {
			isOpened = true;
			show();
		} else {
			isOpened = false;
			close();
		}
	}

}
