/*
 * Builds and drives the end-of-round overlay on the table scene: a full-screen background, a
 * central popup with quit and again buttons, pot, balance and level rows, an animated xp label,
 * four per-seat score widgets and a sign-in button. The constructor lays everything out once from
 * the viewport's world size and leaves the group hidden. setInfo fills in the numbers and seat
 * scores, then one show method reveals the overlay with the matching win, pot-break, bot or
 * tiles-finished elements and moves it above its siblings. hide switches those elements off and
 * stops their looping actions; the again button calls it before the engine starts the next game.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.event.GameAnalyticsEvent.GAEventType;
import com.zalsabex.okey101.event.SignInOutEvent;
import com.zalsabex.okey101.event.SignInOutEvent.SignAction;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.PlayerData.PlayerType;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.okey101.widget.ImageTitleButton;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.util.Colors;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class EndGamePopup extends GdxGroup implements ClickCallback {
	/**
	 * Static, and reassigned in initBounds on every construction, so the latest popup's layout
	 * wins; the pot, balance and level rows and the seat score widgets are all placed relative to
	 * it.
	 */
	public static Rectangle RACK_BOUNDS;
	public static final float TILE_WIDTH=22;
	public static final float TILE_HEIGHT=30;
	/**
	 * Holds four SeatScore actors created in initSeatPoints; setInfo reads them by seat index, so
	 * a game may have at most four seats.
	 */
	List<SeatScore> seatScores;

	final SoundModule soundModule=MGam.sound;
	ClickListener backClickListener=new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();
			// Leaves the table for the home scene, passing TABLE as the scene being left.
			tableScene.getGame().goScene(new HomeScene(tableScene.getGame(), MainGame.SceneNames.TABLE), 1);
		}
	};
	ClickListener continueClickListener=new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();
			// hide runs first so the overlay and its endless pulse and bob actions are cleared
			// before the engine continues and starts the next round.
			hide();
			tableScene.engine.continueGame();
			tableScene.engine.startGame();
		}
	};

	private final ClickListener tableClickListener=new ClickListener() {
		@Override
		public void clicked(InputEvent event, float x, float y) {
			soundModule.playClick();
			tableScene.scoreTable.showNormal();
		}
	};

	TableScene tableScene;

	I18NBundle bundle;
	TextureAtlas commonAtlas;
	TextureAtlas tileAtlas;
	TextureAtlas tableAtlas;
	/**
	 * True when the screen is wider than 16:9; the layout then uses smaller buttons and button
	 * text, a shorter popup and small vertical shifts.
	 */
	boolean is189;

	Image winnerImage;
	Image popupImage;
	Label wonLabel;
	Group wonLabelContainer;
	Label congratulations;
	Label tilesFinishedLabel;
	/**
	 * Baseline Y saved at construction, because hide clears the bobbing action wherever it
	 * stopped; showTilesFinished resets to this value so each showing bobs around the same spot.
	 */
	float tilesFinishedLabelY;
	Image avatarBgImage;
	Image avatarImage;
	Label nameLabel;
	Label potLabel;
	Label balanceLabel;
	Label levelLabel;
	Group xpLabelContainer;
	Label xpLabel;
	/**
	 * Snapshot of the xp container's layout, restored in setInfo before replaying the scale-in
	 * animation.
	 */
	Rectangle xpLabelBounds;
	ImageTitleButton sinButton;

	public EndGamePopup(TableScene tableScene) {
		this.tableScene=tableScene;
		bundle=assetModule.getBundle("strings");
		commonAtlas=assetModule.getAtlas("common/common.atlas");
		tileAtlas=assetModule.getAtlas("table/tiles.atlas");
		tableAtlas=assetModule.getAtlas("table/table.atlas");

		Image bgImage=new Image(assetModule.getTexture("table/end_bg.png"));
		bgImage.setBounds(0, 0, tableScene.getViewport().getWorldWidth(), tableScene.getViewport().getWorldHeight());
		addActor(bgImage);
		// Uses the screen's pixel size, not the world size, so the result depends on the device's
		// real aspect ratio.
		is189=updatesForAspectRatio();

		winnerImage=new Image(assetModule.getTexture("table/end_winner.png"));
		winnerImage.setBounds(0, 0, tableScene.getViewport().getWorldWidth(), 54);
		winnerImage.setVisible(false);
		addActor(winnerImage);

		popupImage=new Image(assetModule.getTexture("table/end_popup.png"));
		// The 282-wide popup is centred horizontally (x = W/2 - 141); with a world height of 480
		// its bottom sits at 240 - 98 = 142, or 146 on wide screens.
		popupImage.setBounds(tableScene.getViewport().getWorldWidth() / 2f - 141, tableScene.getViewport().getWorldHeight() / 2f - 88 - 10 + (is189 ? 4 : 0),
				282, is189 ? 170 : 176);
		addActor(popupImage);

		TextButton btn=widgetModule.newTextButton(bundle.get("quit"), is189 ? 13 : 16, assetModule.getFont(), commonAtlas.findRegion("blue_btn"),
				commonAtlas.findRegion("blue_btn_pressed"));

		// Both buttons are 80 wide, at W/2 - 90 and W/2 + 10, leaving a 20-unit gap centred under
		// the popup and hanging below its bottom edge.
		btn.setBounds(tableScene.getViewport().getWorldWidth() / 2f - 90, popupImage.getY() - (is189 ? 12 : 30), 80, is189 ? 27 : 40);
		btn.addListener(backClickListener);
		addActor(btn);

		btn=widgetModule.newTextButton(bundle.get("again"), is189 ? 13 : 16, assetModule.getFont(), commonAtlas.findRegion("blue_btn"),
				commonAtlas.findRegion("blue_btn_pressed"));
		btn.setBounds(tableScene.getViewport().getWorldWidth() / 2f + 10, popupImage.getY() - (is189 ? 12 : 30), 80, is189 ? 27 : 40);
		btn.addListener(continueClickListener);
		addActor(btn);

		wonLabel=widgetModule.newLabel("", 22, assetModule.getFont("adam_gorry_lights.otf"));
		wonLabel.setBounds(0, 0, popupImage.getWidth() + 20, 42);
		wonLabel.setColor(Colors.COLOR_SILVER);
		wonLabel.setAlignment(Align.center);
		wonLabelContainer=new Group();
		// Sits on the popup's top edge and extends 10 past it on each side; the centred origin
		// makes the pulse in showYouWon grow evenly from the middle.
		wonLabelContainer.setBounds(popupImage.getX() - 10, popupImage.getY() + popupImage.getHeight() - (is189 ? 5 : 0), popupImage.getWidth() + 20, 42);
		wonLabelContainer.setOrigin(Align.center);
		wonLabelContainer.setVisible(false);
		wonLabelContainer.addActor(wonLabel);
		addActor(wonLabelContainer);

		congratulations=widgetModule.newLabel(bundle.get("CONGRATULATIONS"), 14);
		// Placed directly above the won label container, overlapping it by 2.
		congratulations.setBounds(popupImage.getX(), wonLabelContainer.getY() + wonLabelContainer.getHeight() - 2, popupImage.getWidth(), 16);
		congratulations.setAlignment(Align.center);
		congratulations.setColor(Colors.COLOR_LIGHT_GRAY);
		congratulations.setVisible(false);
		addActor(congratulations);

		tilesFinishedLabel=widgetModule.newLabel(bundle.get("DRAWS"), 19);
		tilesFinishedLabel.setBounds(popupImage.getX(), popupImage.getY() + popupImage.getHeight(), popupImage.getWidth(), 58);
		tilesFinishedLabel.setColor(Colors.COLOR_LIGHT_GRAY);
		tilesFinishedLabel.setAlignment(Align.center);
		tilesFinishedLabel.setVisible(false);
		addActor(tilesFinishedLabel);
		tilesFinishedLabelY=tilesFinishedLabel.getY();

		avatarBgImage=new Image(commonAtlas.findRegion("avatar_bg"));
		avatarBgImage.setBounds(popupImage.getX() + 4, popupImage.getY() + popupImage.getHeight() + 6 - (is189 ? 4 : 0), 46, 46);
		avatarBgImage.setVisible(false);
		addActor(avatarBgImage);

		avatarImage=new Image();
		avatarImage.setBounds(avatarBgImage.getX() + 1, avatarBgImage.getY() + 1, 44, 44);
		avatarImage.setVisible(false);
		addActor(avatarImage);

		nameLabel=widgetModule.newLabel("", 18);
		nameLabel.setBounds(avatarBgImage.getX() + avatarBgImage.getWidth() + 12, avatarBgImage.getY(), popupImage.getWidth() - avatarBgImage.getWidth(), 42);
		nameLabel.setAlignment(Align.center | Align.left);
		nameLabel.setVisible(false);
		addActor(nameLabel);

		// Must run after popupImage is positioned, because RACK_BOUNDS is derived from it, and
		// before the rows and seat scores below, which read RACK_BOUNDS.
		initBounds();

		Label capLabel=widgetModule.newLabel(bundle.get("Pot"), 16);
		// The pot, balance and level rows sit 30, 60 and 90 below the rack's bottom edge, each
		// raised by 5 on wide screens.
		capLabel.setBounds(RACK_BOUNDS.getX() + 36, RACK_BOUNDS.getY() - 30 + (is189 ? 5 : 0), 60, 20);
		addActor(capLabel);

		Image goldImage=new Image(tableAtlas.findRegion("pot"));
		goldImage.setBounds(capLabel.getX() + capLabel.getWidth() + 10, capLabel.getY() - 4, 24, 24);
		addActor(goldImage);

		potLabel=widgetModule.newLabel("", 14);
		potLabel.setBounds(goldImage.getX() + goldImage.getWidth() + 6, capLabel.getY(), RACK_BOUNDS.getWidth() - 90, 20);
		addActor(potLabel);

		capLabel=widgetModule.newLabel(bundle.get("Balance"), 16);
		capLabel.setBounds(RACK_BOUNDS.getX() + 36, RACK_BOUNDS.getY() - 60 + (is189 ? 5 : 0), 60, 20);
		addActor(capLabel);


		goldImage=new Image(commonAtlas.findRegion("gold"));
		goldImage.setBounds(capLabel.getX() + capLabel.getWidth() + 10, capLabel.getY() - 4, 24, 24);
		addActor(goldImage);

		balanceLabel=widgetModule.newLabel("", 14);
		balanceLabel.setBounds(goldImage.getX() + goldImage.getWidth() + 6, capLabel.getY(), RACK_BOUNDS.getWidth() - 90, 20);
		addActor(balanceLabel);

		capLabel=widgetModule.newLabel(bundle.get("Level"), 16);
		capLabel.setBounds(RACK_BOUNDS.getX() + 36, RACK_BOUNDS.getY() - 90 + (is189 ? 5 : 0), 60, 20);
		addActor(capLabel);

		Image levelBgImage=new Image(commonAtlas.findRegion("level_bg"));
		levelBgImage.setBounds(capLabel.getX() + capLabel.getWidth() + 10, capLabel.getY() - 4, 24, 24);
		addActor(levelBgImage);

		levelLabel=widgetModule.newLabel("", 11);
		levelLabel.setBounds(levelBgImage.getX(), levelBgImage.getY() + 1, 24, 24);
		levelLabel.setAlignment(Align.center);
		addActor(levelLabel);

		xpLabelContainer=new Group();
		xpLabelContainer.setBounds(levelBgImage.getX() + levelBgImage.getWidth() + 6, capLabel.getY(), 100, 20);
		// Transform is enabled so the scale actions in setInfo actually scale the xp label when it
		// is drawn.
		xpLabelContainer.setTransform(true);
		addActor(xpLabelContainer);

		xpLabel=widgetModule.newLabel("", 14);
		xpLabel.setBounds(0, 0, 100, 20);
		xpLabel.setColor(Colors.COLOR_GREEN);
		xpLabelContainer.addActor(xpLabel);
		xpLabelBounds=new Rectangle(xpLabelContainer.getX(), xpLabelContainer.getY(), xpLabelContainer.getWidth(), xpLabelContainer.getHeight());

		ImageButton imgBtn=widgetModule
			.newImageButton(commonAtlas.findRegion("table_btn"), commonAtlas.findRegion("table_btn_pressed"));
		// Top-right corner, 90 in from the right edge and 31 below the top; it opens the score
		// table.
		imgBtn.setBounds(displayModule.viewport.getWorldWidth() - 90, displayModule.viewport.getWorldHeight() - 31, 32, 32);
		imgBtn.addListener(tableClickListener);
		addActor(imgBtn);

		sinButton=new ImageTitleButton.Builder().create().into(this).buttonId("signIn")
			.bounds(4, tableScene.getViewport().getWorldHeight() - 44, 60, 48).text(bundle.get("SignInCloudSaving"), 8).textSize(80, 24)
			.imageEnabled(new TextureRegion(assetModule.getTexture("common/save_icon2.png"))).imageSize(24, 24).space(4).click(this);

		// The signed-in state is checked only here, so the button stays as it was at construction.
		if (((MainGame)tableScene.getGame()).database.isUserSignedIn) sinButton.setVisible(false);

		setVisible(false);
		setTransform(false);
		// Runs last because the seat widgets are positioned from popupImage and RACK_BOUNDS.
		initSeatPoints();
	}

	// true when the screen is wider than 16:9
	private boolean updatesForAspectRatio() {
		// 16:9 is about 1.7777778, so 2160x1080 gives 2.0 and counts as wider, while exactly 16:9,
		// such as 1920x1080, does not.
		return displayModule.viewport.getScreenWidth() / (float)displayModule.viewport.getScreenHeight() > 1.7777778f;
	}

	private void initBounds() {
		// The 242-wide rack is centred horizontally; with height 62, its top edge ends 4 below the
		// popup's top edge.
		RACK_BOUNDS=new Rectangle(tableScene.getViewport().getWorldWidth() / 2f - 121, popupImage.getY() + popupImage.getHeight() - 66, 242, 62);
	}

	private void initSeatPoints() {
		seatScores=new ArrayList<SeatScore>();

		float x=popupImage.getX();
		float y=RACK_BOUNDS.y + 5;

		for (int i=0; i < 4; i++) {
			SeatScore seatScore=new SeatScore();
			// Each widget is offset by its own width from the popup's left edge, so the four sit
			// side by side, 5 above the rack's bottom edge.
			seatScore.setPosition(i * seatScore.getWidth() + x, y);
			addActor(seatScore);
			seatScores.add(seatScore);
		}

	}

	/**
	 * Female and male bots have their own atlases; every other player type uses the user atlas.
	 */
	private TextureAtlas getAvatarAtlasForType(PlayerType playerType) {
		if (playerType == PlayerType.BOT_FEMALE) {
			return assetModule.getAtlas("avatars/avatars_bot_female.atlas");
		} else if (playerType == PlayerType.BOT_MALE) {
			return assetModule.getAtlas("avatars/avatars_bot_male.atlas");
		} else {
			return assetModule.getAtlas("avatars/avatars_user.atlas");
		}
	}

	private AtlasRegion getAvatarRegion(PlayerType playerType, int index) {
		// with bot avatars disabled, bots use a generic user avatar by gender
		if (playerType != PlayerType.USER && !MApp.data.user.botAvatarsEnabled) {
			// When bot avatars are off, a female bot gets user avatar 2, and a male bot or any
			// other non-user type gets user avatar 1.
			index=playerType == PlayerType.BOT_FEMALE ? 2 : 1;
			playerType=PlayerType.USER;
		}
		return getAvatarAtlasForType(playerType).findRegion("avatar", index);
	}

	public void setInfo(GameData gameData, int xpPoint) {
		// A broken pot shows 0; otherwise German number formatting groups thousands with dots,
		// e.g. 1234567 becomes "1.234.567".
		String potString=gameData.isPotBroken ? "0" : NumberFormat.getNumberInstance(Locale.GERMAN).format(gameData.potCount);
		potLabel.setText(potString);
		balanceLabel.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(MApp.data.user.chips));
		levelLabel.setText(String.valueOf(MApp.data.user.level));
		xpLabel.setText("+" + xpPoint + " xp");
		xpLabelContainer.setScale(1);
		// Scale and bounds are reset first, so a scale-in left unfinished from an earlier round
		// does not carry over.
		xpLabelContainer.setBounds(xpLabelBounds.getX(), xpLabelBounds.getY(), xpLabelBounds.getWidth(), xpLabelBounds.getHeight());
		xpLabelContainer.setColor(Color.CLEAR);
		// The container starts transparent at triple size; scaleBy(-2, -2) over 0.5 s brings it
		// from 3 back to 1 while it fades in.
		xpLabelContainer.setScale(3);
		xpLabelContainer
			.addAction(Actions.parallel(Actions.scaleBy(-2, -2, 0.5f), Actions.fadeIn(0.5f)));

		// Seat i fills score widget i, so more than four seats would run past seatScores.
		for (int i=0; i < gameData.seats.size(); i++) {
			SeatData seatData=gameData.seats.get(i);
			seatScores.get(i).setWithSeatData(seatData);
		}
	}

	public void updatePlayerBalance() {
		balanceLabel.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(MApp.data.user.chips));
	}

	public void showYouWon() {
		setVisible(true);
		Group parent=getParent();
		// Removing and re-adding the group moves it to the end of the parent's children, so it
		// draws above them; the popup must already have a parent.
		parent.removeActor(this);
		parent.addActor(this);

		wonLabel.setText(bundle.format("YOUWON"));
		winnerImage.setVisible(true);
		congratulations.setVisible(true);
		wonLabelContainer.setVisible(true);
		// Scale and bounds are reset because hide can clear the pulse while the scale is away from
		// 1.
		wonLabelContainer.setScale(1);
		wonLabelContainer.setBounds(popupImage.getX() - 10, popupImage.getY() + popupImage.getHeight() - (is189 ? 5 : 0), popupImage.getWidth() + 20, 42);

		wonLabelContainer
			.addAction(Actions.forever(Actions.sequence(Actions.scaleBy(0.05f, 0.05f, 0.5f), Actions.scaleBy(-0.05f, -0.05f, 0.5f))));
	}

	public void showBrokeThePot() {
		showYouWon();
		// Reuses the whole win layout and only replaces the headline text.
		wonLabel.setText(bundle.format("BROKETHEPOT"));
	}

	public void showTilesFinished() {
		setVisible(true);
		Group parent=getParent();
		parent.removeActor(this);
		parent.addActor(this);
		tilesFinishedLabel.setVisible(true);
		// Restores the baseline before reading x and y, so the bob range stays fixed across
		// showings.
		tilesFinishedLabel.setY(tilesFinishedLabelY);

		float x=tilesFinishedLabel.getX();
		float y=tilesFinishedLabel.getY();
		tilesFinishedLabel
			.addAction(Actions.forever(Actions.sequence(Actions.moveTo(x, y + 10, 1.0f), Actions.moveTo(x, y - 10, 1.0f))));
	}

	/**
	 * Shows the seat's avatar and name label; callers set the name text afterwards.
	 */
	private void showBot(int seatIndex) {
		SeatData seatData=tableScene.engine.gameData.seats.get(seatIndex);
		setVisible(true);
		Group parent=getParent();
		parent.removeActor(this);
		parent.addActor(this);

		avatarImage.setVisible(true);
		avatarImage.setDrawable(new TextureRegionDrawable(
			getAvatarRegion(seatData.playerData.playerType, seatData.getPlayerData().avatarIndex)));
		avatarBgImage.setVisible(true);
		nameLabel.setVisible(true);
	}

	public void showBotWon(int seatIndex) {
		showBot(seatIndex);
		SeatData seatData=tableScene.engine.gameData.seats.get(seatIndex);
		nameLabel.setText(bundle.format("playerWonThisGame", seatData.getPlayerData().getName()));
	}

	public void showBotBrokeThePot(int seatIndex) {
		showBot(seatIndex);
		SeatData seatData=tableScene.engine.gameData.seats.get(seatIndex);
		nameLabel.setText(bundle.format("playerBrokeThePot", seatData.getPlayerData().getName()));
	}

	/**
	 * The xp label and seat scores are left alone here; setInfo refreshes them before the next
	 * showing.
	 */
	public void hide() {
		setVisible(false);
		avatarBgImage.setVisible(false);
		avatarImage.setVisible(false);
		nameLabel.setVisible(false);
		winnerImage.setVisible(false);
		tilesFinishedLabel.setVisible(false);
		tilesFinishedLabel.clearActions();
		congratulations.setVisible(false);
		wonLabelContainer.setVisible(false);
		wonLabelContainer.clearActions();
	}

	@Override
	public void onButtonClick(String buttonId) {
		// Only the "signIn" button is handled: it posts a sign-in request and an analytics design
		// event to the main bus.
		switch (buttonId) {

			case "signIn": {
				MAct.getBus().postToMain(new SignInOutEvent(SignAction.IN));
				MAct.getBus().postToMain(new GameAnalyticsEvent(GAEventType.Design, "User:Click:SignInButton:EndGame"));
				break;
			}

			default:
				break;
		}
	}
}
