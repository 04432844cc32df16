/*
 * Runs one table of the tile game: create lays out the header, sort and open buttons, rack, seats,
 * tile controller, popups and mascot, then builds a GameEngine with this scene as its listener and
 * starts it. The engine reports progress through the onEngine* callbacks, which refresh seats,
 * rack, pool and labels and hand each turn either to a bot (engine.botPlay) or to the user.
 * TileController reports user drags, draws and processing through the onUser* callbacks, and these
 * may end the hand through onEngineFinish. Opening sets goes through openSerial and openDouble,
 * which first call seatCanOpenSerial or seatCanOpenDouble; those checks can change the user's
 * SeatData openType and openValue. Rewarded-video flows share the watchType field across
 * onButtonClick and the bus subscriber onNotifyEvent, and the lockGroup overlay blocks touches
 * while they run.
 */
package com.zalsabex.okey101.game.ui.table;

import android.os.Bundle;
import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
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
import com.badlogic.gdx.utils.Timer;
import com.google.gson.Gson;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.event.ClickAction;
import com.zalsabex.okey101.event.ClickEvent;
import com.zalsabex.okey101.event.GameAnalyticsEvent;
import com.zalsabex.okey101.event.NotifyAction;
import com.zalsabex.okey101.event.NotifyEvent;
import com.zalsabex.okey101.event.RewardedAvailableEvent;
import com.zalsabex.okey101.event.SaveSnapshotEvent;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.base.DataHelper;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.base.GameEngine;
import com.zalsabex.okey101.game.base.RackManager;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.ProcessTrackData;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.model.TableData;
import com.zalsabex.okey101.game.model.TableItemData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.ui.common.MascotActor;
import com.zalsabex.okey101.game.ui.common.MessagePopup;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.game.ui.table.component.BotDialog;
import com.zalsabex.okey101.game.ui.table.component.EndGamePopup;
import com.zalsabex.okey101.game.ui.table.component.LuckyPileButton;
import com.zalsabex.okey101.game.ui.table.component.ReviewPanel;
import com.zalsabex.okey101.game.ui.table.component.ScoreTable;
import com.zalsabex.okey101.game.ui.table.component.Seat;
import com.zalsabex.okey101.game.ui.table.component.SeatController;
import com.zalsabex.okey101.game.ui.table.component.TableItemController;
import com.zalsabex.okey101.game.ui.table.component.TableItemMenu;
import com.zalsabex.okey101.game.ui.table.component.TableNotificationDialog;
import com.zalsabex.okey101.game.ui.table.component.Tile;
import com.zalsabex.okey101.game.ui.table.component.TileController;
import com.zalsabex.okey101.game.ui.table.component.TileCounter;
import com.zalsabex.okey101.game.ui.table.component.TitleArrow;
import com.zalsabex.okey101.game.ui.table.component.WatchChangeButton;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.okey101.widget.ClickCallback;
import com.zalsabex.support.common.module.RestModule;
import com.zalsabex.support.common.util.StringUtil;
import com.zalsabex.support.gdx.base.GdxGame;
import com.zalsabex.support.gdx.base.GdxGroup;
import com.zalsabex.support.gdx.base.GdxScene;
import com.zalsabex.support.gdx.util.AnimActor;
import com.zalsabex.support.gdx.util.Colors;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself as the listener of the tile controller, seat controller, engine, item menu,
 * review panel and the watch and lucky buttons, so every one of those callbacks is handled in this
 * one class.
 */
public class TableScene extends GdxScene implements TileController.OnTileControllerListener,
    SeatController.OnSeatControllerListener,
    GameEngine.OnEngineListener,
    TableItemMenu.TableItemMenuListener,
    ReviewPanel.ReviewPanelListener,
    ClickCallback {

  /**
   * Supplies the room level, which picks the background file and the analytics labels, and the
   * isTraining flag, which stops win, pot and play counts from being added to the user's stats.
   */
  public TableData tableData;
  /**
   * Holds the live game state in engine.gameData. This class treats seat index 0 as the user's
   * seat everywhere and any other index as a bot.
   */
  public GameEngine engine;

  public WatchChangeButton watchChangeButton;
  public LuckyPileButton luckyPileButton;
  public MessagePopup quitPopup;

  public ScoreTable scoreTable;
  /**
   * Dims the table behind the end-game popup. It is shown only when the final hand ends and hidden
   * again by onEngineNewGame, onEngineNextEl and onEngineStartGame.
   */
  Image transparentBg;

  Label betLabel;
  Label potLabel;

  EndGamePopup endGamePopup;

  /**
   * Before the user has opened, shows the total of the serial pers in the rack; after any opening,
   * shows the total of all rack tiles (see onUserRackDataUpdated).
   */
  TileCounter rackTileCounter;
  TileController tileController;
  SeatController seatController;
  TableItemController tableItemController;

  TableItemMenu tableItemMenu;
  TableNotificationDialog notificationDialog;

  TextureAtlas commonAtlas;
  TextureAtlas tileAtlas;
  TextureAtlas tableAtlas;
  TextureAtlas homeAtlas;

  ImageButton itemButton;
  ImageButton backButton;
  ImageButton scoreButton;
  ImageButton soundOffBtn;
  ImageButton soundOnBtn;
  ImageButton backProcessButton;

  I18NBundle bundle;
  final SoundModule soundModule = MGam.sound;
  AnimActor canakAnim;

  /**
   * Set the first time canakAnim plays at the end of a non-final hand, so later hands in the same
   * game skip it. onEngineStartGame resets it to false.
   */
  boolean canakAnimGosterildiMi;
  Texture backgroundTexture;
  private Timer adShowTimer;
  /**
   * A touchable group covering the screen, added above the table actors. While it is visible it
   * takes the touches meant for anything beneath it; the indicator change and the lucky draw show
   * it.
   */
  public Group lockGroup;
  /**
   * 0 means no rewarded video is pending, 1 means an indicator change, 2 means a lucky-pile draw.
   * onButtonClick sets it and onNotifyEvent reads it and puts it back to 0.
   */
  public int watchType = 0;
  public ReviewPanel reviewPanel;
  /**
   * Set to 1 at each game start and at each next hand, and lowered by drawLuckyTile. showLuckyTile
   * does nothing at 0 or below, which allows one lucky draw per hand.
   */
  public int luckyPileUsage;

  public MascotActor mascotActor;

  /**
   * Only stores the table data; every actor and the engine are built later in create.
   */
  public TableScene(GdxGame game, TableData tableData) {
    super(game);
    this.tableData = tableData;
  }

  /**
   * Actors are drawn in the order they are added, so the game actors come first and the overlays,
   * popups, score table and animation come later, on top. The engine is started last so that its
   * callbacks find every actor already built.
   */
  @Override
  public void create() {
    super.create();
    Gdx.gl.glClearColor(0, 0, 0, 1);

    // The background file name is the room level, so each level needs its own jpg under the
    // backgrounds folder.
    backgroundTexture = new Texture(
      Gdx.files.internal(assetModule.getImagePath() + "backgrounds" + "/" + tableData.room.level + ".jpg")
    );
    setBackgroundImage(backgroundTexture);

    bundle = assetModule.getBundle("strings");
    commonAtlas = assetModule.getAtlas("common/common.atlas");
    tileAtlas = assetModule.getAtlas("table/tiles.atlas");
    tableAtlas = assetModule.getAtlas("table/table.atlas");
    homeAtlas = assetModule.getAtlas("home/home.atlas");

    // Both helpers read strings from bundle, so they must run after bundle is assigned above.
    oyuncuResimleriKapaliAcik();
    oyunKatlamaliKapaliAcik();

    // Must run before any layout: it may change RackData.TILE_COUNT, and the returned flag picks
    // the smaller sizes used on wide screens.
    boolean isAspectRatioBigger = updatesForAspectRatio();

    Image image = new Image(tableAtlas.findRegion("bet_bg"));
    // The y value world height minus 21 puts this 21-unit-high strip flush with the top edge; the
    // gold icon and bet label sit inside it.
    image.setBounds(-6, displayModule.viewport.getWorldHeight() - 21, 64, 21);
    addActor(image);

    Image imageGold = new Image(commonAtlas.findRegion("gold"));
    imageGold.setBounds(4, displayModule.viewport.getWorldHeight() - 15, 12, 12);
    addActor(imageGold);

    // Shows 0.0 until onEngineNewGame writes the real bet total.
    betLabel = widgetModule.newLabel(String.valueOf(0.0), 10, assetModule.getFont());
    betLabel.setBounds(20, imageGold.getY(), 50, 12);
    addActor(betLabel);

    Image imagePot = new Image(tableAtlas.findRegion("pot_bg"));
    imagePot.setBounds(displayModule.viewport.getWorldWidth() - 58, displayModule.viewport.getWorldHeight() - 21, 64, 21);
    addActor(imagePot);

    Image imagePotIcon = new Image((tableAtlas.findRegion("pot")));
    imagePotIcon.setBounds(displayModule.viewport.getWorldWidth() - 16, displayModule.viewport.getWorldHeight() - 16, 12, 13);
    addActor(imagePotIcon);

    potLabel = widgetModule.newLabel(String.valueOf(0.0), 10, assetModule.getFont());
    // The label's right edge is worldWidth - 16 - 40 - 4 + 40 = worldWidth - 20, which leaves a
    // 4-unit gap before the pot icon at worldWidth - 16.
    potLabel.setBounds(displayModule.viewport.getWorldWidth() - 16 - 40 - 4, imagePotIcon.getY() + 1, 40, 12);
    potLabel.setAlignment(Align.right);
    addActor(potLabel);

    // Wide screens get a shorter rack (57 instead of 76 high), so the button row moves down to y
    // 56 instead of 78 and the buttons shrink to 24 instead of 32.
    float smallSize = isAspectRatioBigger ? 24 : 32;
    float posY = isAspectRatioBigger ? 56 : 78;
    float buttonSize = isAspectRatioBigger ? 27 : 28;
    ImageButton sortSerialButton = widgetModule.newImageButton(tableAtlas.findRegion("seri_diz"), tableAtlas.findRegion("seri_diz_pressed"));
    sortSerialButton.setBounds(34, posY, smallSize, smallSize);
    addActor(sortSerialButton);
    sortSerialButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        sortRackForSerial();
      }
    });

    ImageButton sortDoubleButton = widgetModule.newImageButton(tableAtlas.findRegion("cift_diz"), tableAtlas.findRegion("cift_diz_pressed"));
    sortDoubleButton.setBounds(70, posY, smallSize, smallSize);
    addActor(sortDoubleButton);
    sortDoubleButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        sortRackForDouble();
      }
    });

    TitleArrow actDizTitle = new TitleArrow(bundle.get("SORT"));
    // The SORT arrow sits at x 2, just left of the sort buttons at x 34 and 70, lifted 4 units to
    // line up with their middle.
    actDizTitle.setBounds(2, sortSerialButton.getY() + 4, 28, isAspectRatioBigger ? 16 : 20);
    addActor(actDizTitle);

    ImageButton openSerialButton = widgetModule.newImageButton(tableAtlas.findRegion("seri_ac"), tableAtlas.findRegion("seri_ac_pressed"));
    openSerialButton.setBounds(138, posY, smallSize, smallSize);
    addActor(openSerialButton);
    openSerialButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        openSerial();
      }
    });

    ImageButton openDoubleButton = widgetModule.newImageButton(tableAtlas.findRegion("cift_ac"), tableAtlas.findRegion("cift_ac_pressed"));
    openDoubleButton.setBounds(173, posY, smallSize, smallSize);
    addActor(openDoubleButton);
    openDoubleButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        openDouble();
      }
    });

    TitleArrow aciDizTitle = new TitleArrow(bundle.get("OPEN"));
    // Placed 30 units left of the open-serial button, at x 108 for the button at x 138.
    aciDizTitle.setBounds(openSerialButton.getX() - 30, openSerialButton.getY() + 4, 28, isAspectRatioBigger ? 16 : 20);
    addActor(aciDizTitle);

    // The seat controller must exist before tileController, because seatController.seatPoints is
    // read and changed further down.
    seatController = new SeatController(this);
    seatController.setOnSeatControllerListener(this);
    addActor(seatController);

    tableItemController = new TableItemController();
    // Item actors live in the area above y 100, clear of the rack and the button row.
    tableItemController.setBounds(0, 100, displayModule.viewport.getWorldWidth(),
        displayModule.viewport.getWorldHeight() - 100);
    addActor(tableItemController);


    Image iskambil = new Image(assetModule.getTexture("table/rack.png"));
    iskambil.setBounds(0, 0, viewport.getWorldWidth(), isAspectRatioBigger ? 57 : 76);
    addActor(iskambil);

    Image okeyLogo = new Image(assetModule.getTexture("table/rack_logo.png"));
    okeyLogo.setBounds(0, isAspectRatioBigger ? 2 : 4, isAspectRatioBigger ? 24 : 28, isAspectRatioBigger ? 22.5f : 26);
    // Centres the logo across the rack: x = (worldWidth - logo width) / 2.
    okeyLogo.setPosition((viewport.getWorldWidth() - okeyLogo.getWidth()) / 2, isAspectRatioBigger ? 2 : 4);
    addActor(okeyLogo);

    // The right-hand margin used for the item and sound buttons: x = worldWidth - 11 - 18.
    int size = 11;
    float posYReverse = isAspectRatioBigger ? 1 : 4;

    backButton = widgetModule.newImageButton(tableAtlas.findRegion("back_btn"), tableAtlas.findRegion("back_btn_pressed"));
    backButton.setBounds(1, posYReverse, buttonSize, buttonSize);
    backButton.addListener(homeClickListener);
    addActor(backButton);

    itemButton = widgetModule.newImageButton(tableAtlas.findRegion("item_btn"), tableAtlas.findRegion("item_btn_pressed"));
    itemButton.setBounds(viewport.getWorldWidth() - size - 18, isAspectRatioBigger ? 28 : 41, buttonSize, buttonSize);
    itemButton.addListener(itemsClickListener);
    addActor(itemButton);

    scoreButton = widgetModule.newImageButton(tableAtlas.findRegion("score_btn"), tableAtlas.findRegion("score_btn_pressed"));
    scoreButton.setBounds(1, isAspectRatioBigger ? 28 : 41, buttonSize, buttonSize);
    scoreButton.addListener(tableClickListener);
    addActor(scoreButton);

    // The on and off buttons share one position, and only one is visible at a time. The user's
    // sounds flag picks the starting one after create; each click stores the new setting and swaps
    // which button shows.
    soundOnBtn = widgetModule.newImageButton(tableAtlas.findRegion("sound_on"), tableAtlas.findRegion("sound_on"));
    soundOnBtn.setBounds(viewport.getWorldWidth() - size - 18, isAspectRatioBigger ? 1 : 4, buttonSize, buttonSize);
    addActor(soundOnBtn);
    soundOnBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        soundModule.setSoundOff();
        soundModule.playClick();
        soundOnBtn.setVisible(false);
        soundOffBtn.setVisible(true);
      }
    });
    soundOffBtn = widgetModule.newImageButton(tableAtlas.findRegion("sound_off"), tableAtlas.findRegion("sound_off"));
    soundOffBtn.setBounds(soundOnBtn.getX(), soundOnBtn.getY(), buttonSize, buttonSize);
    addActor(soundOffBtn);
    soundOffBtn.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        soundModule.setSoundOn(true);
        soundModule.playClick();
        soundOnBtn.setVisible(true);
        soundOffBtn.setVisible(false);
      }
    });

    backProcessButton = widgetModule.newImageButton(tableAtlas.findRegion("geri_al"), tableAtlas.findRegion("geri_al_pressed"));
    backProcessButton.setBounds(isAspectRatioBigger ? 300 : 288, posY, smallSize, smallSize);
    backProcessButton.addListener(backProcessClickListener);
    addActor(backProcessButton);

    // The rack tile counter sits at the right, just above the rack, at the same height on either
    // aspect ratio as the rack's top edge (58 or 76).
    rackTileCounter = new TileCounter(3);
    rackTileCounter.setPosition(displayModule.viewport.getWorldWidth() - rackTileCounter.getWidth() - 10,
        isAspectRatioBigger ? 58 : 76);
    addActor(rackTileCounter);

    // Added after the rack image so the tiles draw over it.
    tileController = new TileController(this);
    tileController.setOnTileControllerListener(this);
    addActor(tileController);

    // The bot dialogs are put on the stage, not in this group, so they can draw above the actors
    // added here.
    seatController.addBotDialogsToParent(getStage());

    Vector2 leftSeatPoint = seatController.seatPoints.get(1);
    // This changes the shared Vector2 in seatController.seatPoints in place, so anything that
    // reads seat point 1 later sees the moved value. On a normal screen the point moves 11 left
    // and 48 down; on a wide screen it moves 8 left and 50 down.
    leftSeatPoint.set(leftSeatPoint.x - 8 - (isAspectRatioBigger ? 0 : 3), leftSeatPoint.y - 50 + (isAspectRatioBigger ? 0 : 2));

    watchChangeButton = new WatchChangeButton.Builder()
        .with(this)
        .into(this)
        .animate(true)
        .onClick(this)
        .bounds(leftSeatPoint.x + 1, leftSeatPoint.y + 1, WatchChangeButton.SIZE.x, WatchChangeButton.SIZE.y);
    // Stays disabled until onEngineStartGame enables it for a game where the user moves first.
    watchChangeButton.setEnabled(false);

    lockGroup = new GdxGroup();
    lockGroup.setBounds(0, 0, displayModule.viewport.getScreenWidth(),
        displayModule.viewport.getScreenHeight());
    lockGroup.setTouchable(Touchable.enabled);
    addActor(lockGroup);

    lockGroup.setVisible(false);

    // Uses the same bounds as the watch button. It stays hidden and disabled until showLuckyTile
    // fades it in.
    luckyPileButton = new LuckyPileButton.Builder()
        .with(this)
        .into(this)
        .animate(true)
        .onClick(this)
        .bounds(leftSeatPoint.x + 1, leftSeatPoint.y + 1, WatchChangeButton.SIZE.x, WatchChangeButton.SIZE.y);
    luckyPileButton.setEnabled(false);

    tableItemMenu = new TableItemMenu();
    tableItemMenu.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
    addActor(tableItemMenu);
    tableItemMenu.setTableItemMenuListener(this);

    notificationDialog = new TableNotificationDialog();
    // Its y comes from tileController's tileTable rect, so tileController must be built before
    // this line.
    notificationDialog.setPosition(93, tileController.tileTable.tableRect.y + 2);
    addActor(notificationDialog);

    // Added after the game actors but before endGamePopup, so it dims the table without covering
    // the popup.
    transparentBg = new Image(assetModule.skin.getDrawable("transparent_black"));
    transparentBg.setBounds(0, 0, displayModule.viewport.getWorldWidth(), displayModule.viewport.getWorldHeight());
    transparentBg.setVisible(false);
    addActor(transparentBg);

    endGamePopup = new EndGamePopup(this);
    endGamePopup.setBounds(0, isAspectRatioBigger ? -10 : 0, displayModule.viewport.getWorldWidth(),
        displayModule.viewport.getWorldHeight());
    addActor(endGamePopup);

    scoreTable = new ScoreTable(this);
    scoreTable.setBounds(0, 0, displayModule.viewport.getWorldWidth(),
        displayModule.viewport.getWorldHeight());
    addActor(scoreTable);
    scoreTable.hide();

    // A 200 by 240 animation centred on the world by subtracting half of each size from half of
    // the world size.
    canakAnim = new AnimActor(assetModule.getAtlas("table/canak_anim.atlas"), 24, 2);
    canakAnim.setBounds(displayModule.viewport.getWorldWidth() / 2 - (200 / 2),
        displayModule.viewport.getWorldHeight() / 2 - (240 / 2), 200, 240);
    // In libGDX, 1 is Align.center, so any scaling pivots around the middle of the actor.
    canakAnim.setOrigin(1);
    addActor(canakAnim);

    // Permanent, so it stays in the scene to be reused. Accepting leaves for HomeScene; cancelling
    // does nothing and the table continues.
    quitPopup = new MessagePopup();
    quitPopup.setMessage(bundle.get("QuitTable"));
    quitPopup.setIsPermanent(true);
    addActor(quitPopup);
    quitPopup.setPopupListener(new MessagePopup.MessagePopupListener() {
      @Override
      public void onMessagePopupAccept(MessagePopup popup) {
        soundModule.playClick();
        getGame().goScene(new HomeScene(getGame(), MainGame.SceneNames.TABLE), 1);
      }

      @Override
      public void onMessagePopupCancel(MessagePopup popup) {

      }
    });
    reviewPanel = new ReviewPanel.Builder()
        .with(this)
        .into(this)
        .setListener(this)
        .build();
    adShowTimer = new Timer();
    mascotActor = new MascotActor(MApp.data.user.mascotData);
    mascotActor.setBounds(35, viewport.getWorldHeight() - 70, 50, 50);
    addActor(mascotActor);
    mascotActor.setSceneState(MascotActor.SceneState.TABLE);

    float mX = MApp.data.user.getMascotData().positionTable.x;
    // An x of 0 or less is read as no saved table position, so the mascot keeps the default spot
    // set just above.
    if (mX > 0) {
      mascotActor.setPosition(mX, MApp.data.user.getMascotData().positionTable.y);
    }

    engine = new GameEngine();
    // The listener is set before newGame and startGame, so any callback they raise reaches this
    // scene.
    engine.setListener(this);
    engine.newGame(tableData);
    engine.startGame();

    if (MApp.data.user.sounds) {
      soundOffBtn.setVisible(false);
    } else {
      soundOnBtn.setVisible(false);
    }

    // Registering makes the @Subscribe methods receive bus events. pause and resume unregister and
    // re-register to match.
    MAct.getBus().register(this);
    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_TABLE_SCREEN));

    Bundle params = new Bundle();
    params.putString("label", "Level " + tableData.room.level);
    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_TABLE_LEVEL, params));

    MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Scene:Table:Start"));
    MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "Game:TableLevel:" + tableData.room.level));
    MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:TableMascot:" + MApp.data.user.mascotData.name));
  }

  @Override
  public void show() {
    super.show();
    // Background music is paused while the table is on screen.
    soundModule.pauseMusic();
  }

  @Override
  public void resume() {
    // Finishes any pending asset loads before the scene resumes, so actors do not draw with assets
    // that are not loaded yet.
    if (assetModule.manager != null) {
      assetModule.manager.finishLoading();
    }
    super.resume();

    if (MAct.getBus() != null) {
      MAct.getBus().register(this);
    }
  }

  /**
   * Unregistering stops rewarded-video and notify events from reaching the scene while it is
   * paused.
   */
  @Override
  public void pause() {
    super.pause();

    if (MAct.getBus() != null) {
      MAct.getBus().unregister(this);
    }
  }

  @Override
  public void dispose() {
    super.dispose();
    // Only the background texture is created by this scene itself; the atlases and the rack
    // textures come from assetModule.
    backgroundTexture.dispose();
    backgroundTexture = null;

    if (engine != null) {
      engine.dispose();
      engine = null;
    }

    adShowTimer.stop();
    adShowTimer.clear();
  }

  /**
   * Back opens the quit popup only while the end-game popup is hidden; while that popup is
   * showing, back is ignored.
   */
  @Override
  public void backPress() {
    if (endGamePopup != null && !endGamePopup.isVisible()) {
      quitPopup.navigate();
    }
  }


  /**
   * Compares width divided by height with 16/9 (about 1.778). For example, 2340 by 1080 gives
   * about 2.17, so the static RackData.TILE_COUNT becomes 44 and the method returns true. At
   * exactly 16:9 or narrower it returns false and leaves TILE_COUNT as it was.
   */
  private boolean updatesForAspectRatio() {
    float aspectRatio = (float) displayModule.viewport.getScreenWidth() / (float) displayModule.viewport.getScreenHeight();
    if (aspectRatio > (float) 16 / (float) 9) {
      RackData.TILE_COUNT = 44;
      return true;
    } else {
      return false;
    }
  }

  private final ClickListener homeClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      soundModule.playClick();
      // The popup is brought to the front because actors added after it could otherwise cover it.
      quitPopup.toFront();
      quitPopup.showWithMessage(bundle.get("QuitTable"));
    }
  };

  private final ClickListener itemsClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      soundModule.playClick();
      tableItemMenu.navigate();
    }
  };

  private final ClickListener tableClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      soundModule.playClick();
      scoreTable.showNormal();
    }
  };

  private final ClickListener backProcessClickListener = new ClickListener() {
    @Override
    public void clicked(InputEvent event, float x, float y) {
      // Undo runs only while TileController.isBackProcess allows it and no tile is being dragged;
      // otherwise the user gets a hint message instead.
      if (TileController.isBackProcess && !Tile.DRAGGING) {
        soundModule.playClick();
        tileController.userProcessTileBack();
      } else {
        notificationDialog.showMessage(bundle.get("undoLastProcessedTile"));
      }
    }
  };

  /**
   * When run, posts a request for the end-game ad on the main thread.
   */
  private final Timer.Task adShowTimerTask = new Timer.Task() {
    @Override
    public void run() {
      MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_ENDGAME));
    }
  };

  /**
   * When run, posts a request for the end-of-round ad on the main thread.
   */
  private final Timer.Task adShowTimerTaskEndRound = new Timer.Task() {
    @Override
    public void run() {
      MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_ENDROUND));
    }
  };

  /**
   * Builds one list from the pool tiles, every non-null tile in each seat's rack, and the
   * indicator. It then logs each tile that appears more than twice.
   */
  public void debugTiles() {
    Gson gson = new Gson();

    List<TileData> allTiles = new ArrayList<>(engine.gameData.tilePool.getTiles());

    for (SeatData data : engine.gameData.seats) {
      for (TileData tileData : data.rack.tiles) {
        if (tileData != null) {
          allTiles.add(tileData);
        }
      }
    }

    allTiles.add(engine.gameData.tilePool.getIndicator());

    Gdx.app.log("TableScene", "allTiles -> " + allTiles.size());

    // Each tile is compared with every tile in the list, itself included, so a count above 2 means
    // three or more copies. Each copy reports on its own, so one tripled tile sends three debug
    // events.
    for (int i = 0; i < allTiles.size(); i++) {
      TileData data1 = allTiles.get(i);
      int sameTileCount = 0;
      for (int j = 0; j < allTiles.size(); j++) {
        TileData data2 = allTiles.get(j);
        // Two tiles count as the same when their okey and joker flags match, their values match,
        // and their colours match ignoring case.
        if (data1.isOkey == data2.isOkey &&
            data1.isJoker == data2.isJoker &&
            data1.value == data2.value &&
            data1.color.equalsIgnoreCase(data2.color)) {
          sameTileCount++;
        }
      }

      if (sameTileCount > 2) {
        Gdx.app.log("TableScene", "there is more than two same tiles -> " + gson.toJson(data1));
        Bundle bundle = new Bundle();
        bundle.putString("action", "WatchChangeIndicator");
        bundle.putString("label", "there is more than two same tiles");
        MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_DEBUG, bundle));
      }
    }

    allTiles.clear();
  }

  /**
   * Acts only on the user's turn, after the draw step, with no tile being dragged; otherwise it
   * just logs.
   */
  public void changeIndicator() {
    if (engine.nextPlayer == 0 && tileController.isUserMoveActive && !Tile.DRAGGING) {
      Gdx.app.log("TABLE", "changeIndicator YES!");

      // Touches are blocked during the swap animation. The callback then rebuilds the rack UI from
      // seat 0's data, removes the lock, and runs the duplicate check.
      lockScreen(true);
      tileController.changeIndicatorTileWithAnim(new Runnable() {
        @Override
        public void run() {
          tileController.syncRackUIWithData(tileController.gameData.getSeat(0).rack);
          lockScreen(false);
          debugTiles();
        }
      });
      MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:ClickDone:WatchChangeIndicator"));
    } else {
      Gdx.app.log("TABLE", "changeIndicator NO!");
    }
  }

  /**
   * The video is requested only after the connection check succeeds. Its result comes back later
   * as a NotifyEvent, and watchType sends it to changeIndicator.
   */
  public void watchAndChange() {
    Gdx.app.log("TABLE", "WatchAndChange / FIRST CALL");
    MAct.getRest().checkGoogleConnection(new RestModule.ConnectionCallback() {
      @Override
      public void onResult(boolean result) {
        if (!result) {
          MessagePopup msgPopup = new MessagePopup();
          msgPopup.setLabelSize(14);
          addActor(msgPopup);
          // A fresh MessagePopup is added for each failed attempt.
          msgPopup.showMessageOnly(bundle.get("needInternetToWatchChange"));
        } else {
          MAct.getBus().postToMain(new ClickEvent(ClickAction.SHOW_REWARD_VIDEO));
          Gdx.app.log("TABLE", "WatchAndChange / SHOW_REWARD_VIDEO");
        }
      }
    });
  }

  /**
   * Needs a remaining lucky draw and a lucky tile in the controller. It fades the button in and
   * starts an endless pulse between 95% and 100% scale, 1.2 seconds per cycle.
   */
  public void showLuckyTile() {
    if (luckyPileUsage <= 0) {
      return;
    }

    if (!tileController.isThereLuckyTile()) {
      return;
    }

    luckyPileButton.setVisible(true);
    luckyPileButton.setOrigin(1);
    luckyPileButton.addAction(Actions.fadeIn(.4f, Interpolation.smooth));
    luckyPileButton.addAction(Actions.forever(Actions.sequence(
        Actions.scaleTo(.95f, .95f, .6f, Interpolation.smooth),
        Actions.scaleTo(1f, 1f, .6f, Interpolation.smooth)
    )));
  }

  /**
   * The button is hidden and its actions cleared only after the 0.4-second fade ends; clearing the
   * actions also stops the endless pulse.
   */
  public void closeLuckyTile() {
    luckyPileButton.addAction(Actions.sequence(
        Actions.fadeOut(.4f, Interpolation.smooth),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            luckyPileButton.setVisible(false);
            luckyPileButton.clearActions();
          }
        })
    ));
  }

  public void watchLuckyTile() {
    MAct.getBus().postToMain(new ClickEvent(ClickAction.SHOW_REWARD_VIDEO));
  }

  /**
   * If the user can no longer draw, the button is just closed and the lucky draw is not used up.
   */
  public void drawLuckyTile() {
    if (!tileController.isUserDrawActive) {
      closeLuckyTile();
      return;
    }

    luckyPileUsage--;
    lockGroup.setVisible(true);
    // The slow pulse is cleared first so only the fast 0.2-second shake runs while the draw is
    // pending.
    luckyPileButton.clearActions();
    luckyPileButton.addAction(Actions.forever(Actions.sequence(
        Actions.scaleTo(.95f, .95f, .1f, Interpolation.smoother),
        Actions.scaleTo(1.05f, 1.05f, .1f, Interpolation.smoother)
    )));

    // After 1.5 seconds the button closes, the lock is removed, and the tile is drawn from the
    // lucky pool.
    luckyPileButton.addAction(Actions.sequence(
        Actions.delay(1.5f),
        Actions.run(new Runnable() {
          @Override
          public void run() {
            closeLuckyTile();
            lockGroup.setVisible(false);
            tileController.userDrawsTileFromLuckyPool();
          }
        })));
    MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:ClickDone:WatchLuckyDash"));
  }

  @Subscribe
  public void onRewardedAvailable(RewardedAvailableEvent event) {
    // Only a RESULT status that reports an available video shows the lucky button. Any other
    // status or an unavailable result only hides the lock.
    if (event.checkStatus == RewardedAvailableEvent.CheckStatus.RESULT && event.isAvailable) {
      showLuckyTile();
    } else {
      lockGroup.setVisible(false);
    }
  }

  @Subscribe
  public void onNotifyEvent(NotifyEvent event) {
    // Events that arrive after the scene is destroyed are dropped before they can touch disposed
    // actors.
    if (isDestroyed()) return;

    switch (event.getAction()) {
      // A finished video runs the action chosen by watchType: 1 changes the indicator and 2 draws
      // the lucky tile. watchType then goes back to 0 so the same reward cannot run twice.
      case REWARDED_VIDEO_COMPLETED:
        if (watchType == 1) {
          changeIndicator();
        } else if (watchType == 2) {
          drawLuckyTile();
        }
        watchType = 0;
        break;
      case REWARDED_VIDEO_ERROR:
        notificationDialog.showMessage(bundle.get("featureNotAvailable"));
        lockGroup.setVisible(false);
        watchType = 0;
        break;
      // Any other notify action also hides the lock and clears watchType.
      default:
        lockGroup.setVisible(false);
        watchType = 0;
        break;
    }
  }


  /**
   * The watch button is disabled as soon as it is used; in the code shown, only onEngineStartGame
   * enables it again. The lucky button stays enabled, and its use is limited through
   * luckyPileUsage.
   */
  @Override
  public void onButtonClick(String name) {
    switch (name) {
      case "watch":
        watchType = 1;
        watchAndChange();
        watchChangeButton.setEnabled(false);
        break;
      case "lucky":
        watchType = 2;
        watchLuckyTile();
        break;
    }
  }

  private void showAds() {
    if (MApp.data.user.ads) {
      // DataHelper.IsAdsShowInEndGame is set only when the user has ads enabled, and
      // onEngineStartGame clears it.
      DataHelper.IsAdsShowInEndGame = true;
      MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_ENDGAME));
    }
  }

  private void showAdsEndRound() {
    if (MApp.data.user.ads) {
      MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ADS_SHOW_ENDROUND));
    }
  }

  /**
   * Adds a grey hint at the top right when the user has turned bot avatars off.
   */
  private void oyuncuResimleriKapaliAcik() {
    if (!MApp.data.user.botAvatarsEnabled) {
      Label helpLabel = widgetModule.newLabel(bundle.get("botAvatarsDisabled"), 9);
      helpLabel.setBounds(296, displayModule.viewport.getWorldHeight() - 11, 100, 11);
      helpLabel.setColor(Colors.COLOR_LIGHT_GRAY);
      addActor(helpLabel);
    }
  }

  /**
   * Adds a grey hint at the top centre when the static GameData.KATLAMALI flag is set.
   */
  private void oyunKatlamaliKapaliAcik() {
    if (GameData.KATLAMALI) {
      Label helpLabel = widgetModule.newLabel(bundle.get("katlamaliOyun"), 9);
      helpLabel.setBounds(130, displayModule.viewport.getWorldHeight() - 11, 100, 11);
      helpLabel.setColor(Colors.COLOR_LIGHT_GRAY);
      addActor(helpLabel);
    }
  }

  private void showCurrentElMessage() {
    // Fills the message with the engine's hand counter, the game's total hand count, and 1 or 0
    // for the katlamali flag.
    String currentElText = bundle.format("currentElMessage", engine.elSayisi, engine.gameData.toplamElSayisi,
        engine.gameData.katlamali ? 1 : 0);
    notificationDialog.showMessage(currentElText);
  }

  @Override
  public void onReviewPanelAccept(ReviewPanel reviewPanel) {
    // Records the rating choice in the user's review data, then posts the redirect and the
    // analytics event.
    MApp.data.user.getReviewData().rateReview();
    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.REDIRECT_THIS_GAME));
    Bundle bundle = new Bundle();
    bundle.putString("label", "Accept");
    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_RATE_US, bundle));
  }

  @Override
  public void onReviewPanelCancel(ReviewPanel reviewPanel) {
    MApp.data.user.getReviewData().cancelReview();
    Bundle bundle = new Bundle();
    bundle.putString("label", "Cancel");
    MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_RATE_US, bundle));
  }

  @Override
  public void onReviewPanelLater(ReviewPanel reviewPanel) {
    // Only records the choice; nothing is sent to analytics for it.
    MApp.data.user.getReviewData().laterReview();
  }

  /**
   * Decides whether seat seatIndex may open serials, and can change its openType and openValue
   * while doing so. A seat already on SERIAL passes, a SERIAL_FIRST seat is promoted to SERIAL and
   * passes, and a seat that has opened doubles is refused with a message.
   */
  private boolean seatCanOpenSerial(int seatIndex) {
    SeatData data = engine.gameData.getSeat(seatIndex);
    if (data.openType == SeatData.OpenType.SERIAL) {
      return true;
    }

    if (data.openType == SeatData.OpenType.SERIAL_FIRST) {
      data.openType = SeatData.OpenType.SERIAL;
      return true;
    }

    if (data.isDoubleOpened()) {
      notificationDialog.showMessage(bundle.get("ciftActinizSeriAcamazsiniz"));
      return false;
    }

    // openValue and the limit check use the total value of the serial pers in the rack, not the
    // tile count.
    int rackSerialValue = RackManager.totalValueOfSerialPersInRack(data.getRack());
    int serialOpenLimit = engine.gameData.seriAcmaAltLimitDegeri();
    boolean anyOpened = engine.gameData.ciftAcanOlduMu(true) || engine.gameData.seriAcanOlduMu(true);

    // This branch is taken when the game is not katlamali and someone has already opened, or when
    // some rack tiles are outside serial pers.
    if ((!engine.gameData.katlamali && anyOpened) ||
        RackManager.tileSizeInAllSerialPers(data.getRack()) != data.getRack().tileCount()) {
      List<TileData> remainingTiles = RackManager.getRemainingTilesInRack(data.getRack());
      List<TileData> farkedilmisTiles = RackManager.getNotProcessTilesInRack(remainingTiles);
      // The value limit applies when the game is not katlamali and someone has opened, or when
      // more than one leftover tile cannot be processed. For example, a total of 105 against a
      // limit of 101 gives SERIAL_FIRST with openValue 105, while 98 shows the limit message and
      // returns false.
      if ((!engine.gameData.katlamali && anyOpened) || farkedilmisTiles.size() > 1) {
        if (rackSerialValue >= serialOpenLimit) {
          data.openType = SeatData.OpenType.SERIAL_FIRST;
          data.openValue = rackSerialValue;
          return true;
        } else {
          String messageSerial = bundle.format("toOpenYouNeedSerialCount", serialOpenLimit);
          notificationDialog.showMessage(messageSerial);
          return false;
        }
      }
      // Only one unprocessable tile is left, so opening finishes the hand
      data.openType = SeatData.OpenType.SERIAL_FIRST;
      // With zero or one such leftover tile, the hand ends at once, and openValue is set to -202
      // in place of a rack total.
      data.openValue = -202;
      onEngineFinish(0, GameEngine.FinishType.SERIAL);
      return true;
    }

    // Every tile is in a serial per; the finish follows after opening
    data.openType = SeatData.OpenType.SERIAL_FIRST;
    // openValue is set to -202 here too, in place of a rack total.
    data.openValue = -202;
    return true;
  }

  /**
   * Decides whether seat seatIndex may open doubles. A seat already on DOUBLE passes, and a
   * DOUBLE_FIRST seat is promoted to DOUBLE. A seat that opened serials may add doubles only after
   * some seat has opened doubles.
   */
  private boolean seatCanOpenDouble(int seatIndex) {
    SeatData data = engine.gameData.getSeat(seatIndex);
    if (data.openType == SeatData.OpenType.DOUBLE) {
      return true;
    }

    if (data.openType == SeatData.OpenType.DOUBLE_FIRST) {
      data.openType = SeatData.OpenType.DOUBLE;
      return true;
    }

    if (data.isSerialOpened()) {
      if (engine.gameData.ciftAcanOlduMu()) {
        return true;
      }
      notificationDialog.showMessage(bundle.get("ciftAcanOlmadi"));
      return false;
    }

    // The value from sizeOfDoublePersInRack is compared with the limit using >=, so a value of 5
    // against a limit of 5 opens, with DOUBLE_FIRST and openValue 5.
    int rackDoubleValue = RackManager.sizeOfDoublePersInRack(data.getRack());
    int doubleOpenLimit = engine.gameData.ciftAcmaAltLimitDegeri();
    if (rackDoubleValue >= doubleOpenLimit) {
      data.openType = SeatData.OpenType.DOUBLE_FIRST;
      data.openValue = rackDoubleValue;
      return true;
    } else {
      String messageDouble = bundle.format("toOpenYouNeedDoubleCount", doubleOpenLimit);
      notificationDialog.showMessage(messageDouble);
      return false;
    }
  }

  /**
   * Ignored while dragging. It sorts seat 0's rack data using the indicator, rebuilds the rack UI
   * from that data, marks the processable tiles again for the current move state, and refreshes
   * the counter.
   */
  private void sortRackForSerial() {
    if (Tile.DRAGGING) return;

    SeatData userSeat = engine.gameData.getSeat(0);
    RackData rackData = userSeat.rack;
    RackManager.sortSerialAndUpdateRackData(rackData, engine.gameData.tilePool.getIndicator());
    tileController.syncRackUIWithData(rackData);
    tileController.activateIslerTiles(tileController.isUserMoveActive);
    onUserRackDataUpdated(rackData);
  }

  /**
   * Same steps as sortRackForSerial, but sorts for double pers.
   */
  private void sortRackForDouble() {
    if (Tile.DRAGGING) return;

    SeatData userSeat = engine.gameData.getSeat(0);
    RackData rackData = userSeat.rack;
    RackManager.sortDoubleAndUpdateRackData(rackData, engine.gameData.tilePool.getIndicator());
    tileController.syncRackUIWithData(rackData);
    tileController.activateIslerTiles(tileController.isUserMoveActive);
    onUserRackDataUpdated(rackData);
  }

  /**
   * The guards run in order: no drag in progress, the user's turn, and the draw already done.
   * Then, when yerdenAlinanTasID is positive, that tile must be inside one of the rack's serial
   * pers.
   */
  private void openSerial() {
    SeatData userSeat = engine.gameData.getSeat(0);
    if (Tile.DRAGGING) {
      return;
    }

    if (engine.nextPlayer != 0) {
      String notYourTurn = bundle.get("notYourTurn");
      notificationDialog.showMessage(notYourTurn);
      return;
    }

    if (!tileController.isUserMoveActive) {
      String tekTasCekmelisiniz = bundle.get("drawTileFirst");
      notificationDialog.showMessage(tekTasCekmelisiniz);
      return;
    }

    if (tileController.yerdenAlinanTasID > 0) {
      if (!RackManager.serialPersContainTileId(userSeat.rack, tileController.yerdenAlinanTasID)) {
        String yerdekiTasıAçınızMessage = bundle.get("yerdekiTasiAcIsle");
        notificationDialog.showMessage(yerdekiTasıAçınızMessage);
        return;
      }
    }

    // seatCanOpenSerial may already set SERIAL_FIRST or end the hand, so the checks below read the
    // openType it left behind.
    boolean canOpenSerial = seatCanOpenSerial(0);
    if (canOpenSerial) {
      // A seat that did not just become SERIAL_FIRST and has every rack tile in serial pers is
      // asked to move one tile first instead of opening.
      if ((userSeat.openType != SeatData.OpenType.SERIAL_FIRST) && (userSeat.rack.tileCount() == RackManager.tileSizeInAllSerialPers(userSeat.rack))) {
        String oneTileMoveMessage = bundle.get("moveOneTileToFinish");
        notificationDialog.showMessage(oneTileMoveMessage);
        return;
      }
      tileController.userOpenSerial();
      onUserRackDataUpdated(userSeat.getRack());
      // The open value label and the table's limit display are set only on the first opening.
      if (userSeat.openType == SeatData.OpenType.SERIAL_FIRST) {
        seatController.seats.get(0).setOpenValueLabel("Seri", userSeat.openValue);
        if (engine.gameData.katlamali) {
          tileController.tileTable.setSerialOpenValue(engine.gameData.seriAcmaAltLimitDegeri());
        }
      }
      // Promoting to SERIAL after the label is drawn makes later calls take the first branch of
      // seatCanOpenSerial.
      if (userSeat.openType == SeatData.OpenType.SERIAL_FIRST) {
        userSeat.openType = SeatData.OpenType.SERIAL;
      }

      // Opening every tile ends the hand as a serial finish.
      if (userSeat.rack.tileCount() == 0) {
        onEngineFinish(0, GameEngine.FinishType.SERIAL);
      }
    }
  }

  /**
   * Same guards as openSerial, but the tile taken from yerdenAlinanTasID must be inside a double
   * per.
   */
  private void openDouble() {
    SeatData userSeat = engine.gameData.getSeat(0);
    if (Tile.DRAGGING) {
      return;
    }

    if (engine.nextPlayer != 0) {
      String notYourTurn = bundle.get("notYourTurn");
      notificationDialog.showMessage(notYourTurn);
      return;
    }

    if (!tileController.isUserMoveActive) {
      String tekTasCekmelisiniz = bundle.get("drawTileFirst");
      notificationDialog.showMessage(tekTasCekmelisiniz);
      return;
    }

    if (tileController.yerdenAlinanTasID > 0) {
      if (!RackManager.doublePersContainTileId(userSeat.rack, tileController.yerdenAlinanTasID)) {
        String yerdekiTasıAçınızMessage = bundle.get("yerdekiTasiAcIsle");
        notificationDialog.showMessage(yerdekiTasıAçınızMessage);
        return;
      }
    }

    boolean canOpenDouble = seatCanOpenDouble(0);
    if (canOpenDouble) {
      // Unlike openSerial, this move-one-tile-first check also applies on the first double
      // opening.
      if (userSeat.rack.tileCount() == RackManager.tileSizeInAllDoublePers(userSeat.rack)) {
        String oneTileMoveMessage = bundle.get("moveOneTileToFinish");
        notificationDialog.showMessage(oneTileMoveMessage);
        return;
      }
      tileController.userOpenDouble();
      onUserRackDataUpdated(userSeat.getRack());
      if (userSeat.openType == SeatData.OpenType.DOUBLE_FIRST) {
        seatController.seats.get(0).setOpenValueLabel("Çift", userSeat.openValue);
        if (engine.gameData.katlamali) {
          tileController.tileTable.setDoubleOpenValue(engine.gameData.ciftAcmaAltLimitDegeri());
        }
      }

      // An empty rack ends the hand: as DOUBLE if the seat has opened doubles, otherwise as NONE.
      if (userSeat.rack.tileCount() == 0) {
        if (userSeat.isDoubleOpened()) {
          onEngineFinish(0, GameEngine.FinishType.DOUBLE);
        } else {
          onEngineFinish(0, GameEngine.FinishType.NONE);
        }
        return;
      } else {
        if (userSeat.openType == SeatData.OpenType.DOUBLE_FIRST) {
          userSeat.openType = SeatData.OpenType.DOUBLE;
          // After a first double opening, a single leftover tile that can be processed ends the
          // hand as DOUBLE, but only once some seat has opened serials.
          if (userSeat.rack.tileCount() == 1) {
            for (TileData tileData : userSeat.rack.tiles) {
              if (tileData != null) {
                if (tileData.isProcessable()) {
                  if (engine.gameData.seriAcanOlduMu()) {
                    onEngineFinish(0, GameEngine.FinishType.DOUBLE);
                    return;
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  @Override
  public void onTableItemClicked(TableItemData tableItemData) {
    Log.d(TAG, "onTableItemClicked: " + tableItemData.itemName);
    // navigate toggles the menu, so this call closes it before the purchase is handled.
    tableItemMenu.navigate();
    // The check uses <, so chips exactly equal to the price still buy the item.
    if (MApp.data.user.chips < tableItemData.itemPrice) {
      MessagePopup msgPopup = new MessagePopup();
      addActor(msgPopup);
      msgPopup.setLabelSize(14);
      msgPopup.showMessageOnly(bundle.get("insufficientGoldsForItem"));
    } else {
      tableItemController.newItem(tableItemData);
      MApp.data.user.decrementGolds(tableItemData.itemPrice);
      // The new chip count is copied into seat 0's player data and its label so the table matches
      // the user's balance.
      engine.gameData.getSeat(0).playerData.golds = MApp.data.user.chips;
      seatController.seats.get(0).setChipCountLabel(MApp.data.user.chips);

      Bundle params = new Bundle();
      params.putString("label", tableItemData.itemName);
      MAct.getBus().postToMain(new NotifyEvent(NotifyAction.ANALYTICS_TABLE_ITEM, params));
      seatController.showBotDialogs(BotDialog.MessageType.FOOD_MESSAGE);

      MAct.getBus().postToMain(new GameAnalyticsEvent(
          GameAnalyticsEvent.GAEventType.Resource,
          GameAnalyticsEvent.GAEventAction.Sink,
          "Gold",
          tableItemData.itemPrice,
          "Gameplay",
          "FoodDrinkItem"));
      MAct.getBus().postToMain(new GameAnalyticsEvent(GameAnalyticsEvent.GAEventType.Design, "User:Buy:TableItem:" + tableItemData.itemName));
    }
  }

  @Override
  public void onUserRackDataUpdated(RackData rackData) {
    // Before the user opens, the counter shows how much the serial pers are worth toward opening;
    // afterwards it shows the value of every rack tile.
    if (!engine.gameData.getSeat(0).isAnyOpen()) {
      rackTileCounter.setCount(RackManager.totalValueOfSerialPersInRack(rackData));
    } else {
      rackTileCounter.setCount(RackManager.totalValueOfTilesInRack(rackData));
    }
  }

  @Override
  public void onUserTileMove(Tile tile, int fromOrder, RackData rackData) {
    SeatData userSeat = engine.gameData.getSeat(0);
    // Eger rackdan cekilen tas ile bitirilebiliyor ise burada islenecektir.
    if (userSeat.rack.tileCount() == 0) {
      boolean anyOpened = engine.gameData.ciftAcanOlduMu(true) || engine.gameData.seriAcanOlduMu(true);
      if (tile.tileData.isOkey) {
        onEngineFinish(0, GameEngine.FinishType.OKEY);
      } else if (userSeat.isDoubleOpened()) {
        onEngineFinish(0, GameEngine.FinishType.DOUBLE);
      } else if ((!engine.gameData.katlamali && anyOpened) || engine.userMoveTileCount != 0) {
        onEngineFinish(0, GameEngine.FinishType.NONE);
      } else {
        onEngineFinish(0, GameEngine.FinishType.SERIAL);
      }
      return;
    }

    // For a normal discard, the engine receives the tile and its old rack slot and then calls
    // onEngineMoveTile.
    engine.moveTile(tile.tileData, fromOrder);
  }

  @Override
  public void onUserTileCanNotMove(int tileDataID) {
    // The tiles the user can draw are highlighted first; the message then explains why the tile
    // could not move.
    tileController.glowDrawableTilesForUser();

    if (engine.nextPlayer != 0) {
      String notYourTurn = bundle.get("notYourTurn");
      notificationDialog.showMessage(notYourTurn);
      return;
    }

    if (!tileController.isUserMoveActive) {
      String tekTasCekmelisiniz = bundle.get("drawTileFirst");
      notificationDialog.showMessage(tekTasCekmelisiniz);
      return;
    }

    // Here any value above -1 counts as a tile taken that must be opened or processed.
    if (tileController.yerdenAlinanTasID > -1) {
      String yerdekiTasıAçınızMessage = bundle.get("yerdekiTasiAcIsle");
      notificationDialog.showMessage(yerdekiTasıAçınızMessage);
    }
  }

  @Override
  public void onUserTileDraw(Tile tile, TileData.TilePlace tilePlace, int drawIndex) {
    // After a draw the user may discard and process, and the lucky-pile button closes because the
    // draw step is over.
    tileController.activateUserMove();
    tileController.activateIslerTiles(true);
    closeLuckyTile();
  }

  @Override
  public void onUserTileIsleme(TileData tileData, RackData rackData, boolean isManually) {
    SeatData userSeat = engine.gameData.getSeat(0);
    // Automatic processing needs an opened seat. A seat that opened doubles also needs some seat
    // to have opened serials. Manual processing skips these checks and only marks the processable
    // tiles again.
    if (!isManually) {
      if (!userSeat.isAnyOpen()) {
        String elAcmadinizIslemeYapamazsiniz = bundle.get("elAcmadinizIslemeYapamazsiniz");
        notificationDialog.showMessage(elAcmadinizIslemeYapamazsiniz);
        return;
      }

      if (userSeat.isDoubleOpened()) {
        if (!engine.gameData.seriAcanOlduMu()) {
          String seriAcilmadiIslemeYapamazsin = bundle.get("seriAcilmadiIslemeYapamazsin");
          notificationDialog.showMessage(seriAcilmadiIslemeYapamazsin);
          return;
        }
      }
    } else {
      tileController.activateIslerTiles(true);
    }

    if (engine.nextPlayer != 0) {
      String notYourTurn = bundle.get("notYourTurn");
      notificationDialog.showMessage(notYourTurn);
    }

    // Eger isleme tan cekilen tas ile bitirilebiliyor ise burada islenecektir.
    if (userSeat.rack.tileCount() == 0) {
      boolean anyOpened = engine.gameData.ciftAcanOlduMu(true) || engine.gameData.seriAcanOlduMu(true);
      if (userSeat.isDoubleOpened()) {
        onEngineFinish(0, GameEngine.FinishType.DOUBLE);
      } else if ((!engine.gameData.katlamali && anyOpened) || engine.userMoveTileCount != 0) {
        onEngineFinish(0, GameEngine.FinishType.NONE);
      } else {
        onEngineFinish(0, GameEngine.FinishType.SERIAL);
      }
    }
  }

  @Override
  public void onUserTileTryToFinish(Tile tile) {
    // Eger rackdan cekilen tas ile bitirilebiliyor ise burada islenecektir.
    SeatData userSeat = engine.gameData.getSeat(0);
    // Acts only when exactly one tile remains, the one being played. An okey tile gives OKEY, a
    // double-opened seat gives DOUBLE, and anything else gives NONE; other rack sizes are ignored.
    if (userSeat.rack.tileCount() == 1) {
      if (tile.tileData.isOkey) {
        onEngineFinish(0, GameEngine.FinishType.OKEY);
      } else if (userSeat.isDoubleOpened()) {
        onEngineFinish(0, GameEngine.FinishType.DOUBLE);
      } else {
        onEngineFinish(0, GameEngine.FinishType.NONE);
      }
    }
  }

  @Override
  public void onUserBackProcess(boolean isBackProcessed) {

  }

  @Override
  public void onUserTileReplace(Tile tile, int fromRackIndex) {

  }

  @Override
  public void onEngineNewGame(GameData gameData) {
    // Returns early if the seat controller has not been built yet.
    if (seatController == null) {
      return;
    }
    transparentBg.setVisible(false);
    tileController.setGameData(gameData);
    tileController.setPoolCountLabel(gameData.tilePool.size());
    // The bet label shows GameDynamics.totalBetCount of the bet count, and the pot label shows the
    // pot count, both through StringUtil.reducedDecimal.
    betLabel.setText(StringUtil.reducedDecimal(GameDynamics.totalBetCount(gameData.betCount)));
    potLabel.setText(StringUtil.reducedDecimal(gameData.potCount));
  }

  /**
   * Resets the board for the next hand: seats, indicator, rack, pool count, moved tiles and table.
   * It then gives the first turn either to a bot or to the user.
   */
  @Override
  public void onEngineNextEl(GameData gameData, int startTurnSeat) {
    if (seatController == null) {
      return;
    }
    transparentBg.setVisible(false);
    tileController.setGameData(gameData);
    tileController.setPoolCountLabel(gameData.tilePool.size());
    betLabel.setText(StringUtil.reducedDecimal(GameDynamics.totalBetCount(gameData.betCount)));
    // Once the pot is broken, the pot label shows the name of the player who broke it instead of
    // an amount.
    if (gameData.isPotBroken) {
      potLabel.setText(gameData.getSeat(engine.playerPotBreak).getPlayerData().getName());
    } else {
      potLabel.setText(StringUtil.reducedDecimal(gameData.potCount));
    }
    seatController.updateSeats(gameData.seats);
    tileController.setIndicatorTile(gameData.tilePool.getIndicator());
    tileController.syncRackUIWithData(gameData.getSeat(0).rack);
    tileController.updatePoolCount(gameData.tilePool.size());
    tileController.clearMovedTiles();
    tileController.tileTable.clearTable();
    seatController.activateSeat(startTurnSeat);
    // When a bot starts, the engine plays for it and user input stays off. When the user starts,
    // move is turned off then on, so it is reset for the new hand.
    if (startTurnSeat != 0) {
      engine.botPlay(startTurnSeat);
      tileController.deactivateUserMove();
    } else {
      tileController.deactivateUserMove();
      tileController.activateUserMove();
    }
    rackTileCounter.setCount(RackManager.totalValueOfSerialPersInRack(gameData.getSeat(0).rack));

    if (!MApp.data.user.botAvatarsEnabled) {
      seatController.fadeOutBotAvatars();
    }
    scoreTable.setSubtitle(engine);
    showCurrentElMessage();
    // The process track is cleared so undo cannot reach into the last hand.
    ProcessTrackData.getInstance().clearTrack();

    luckyPileUsage = 1;
  }

  /**
   * Runs at the start of each game. It does the same board reset as onEngineNextEl, and also
   * enables the watch button when the user starts, picks the bot greeting, updates play stats and
   * saves the user.
   */
  @Override
  public void onEngineStartGame(GameData gameData, int startTurnSeat) {
    DataHelper.IsAdsShowInEndGame = false;
    transparentBg.setVisible(false);
    seatController.updateSeats(gameData.seats);
    tileController.setIndicatorTile(gameData.tilePool.getIndicator());
    tileController.syncRackUIWithData(gameData.getSeat(0).rack);
    tileController.updatePoolCount(gameData.tilePool.size());
    tileController.clearMovedTiles();
    tileController.tileTable.clearTable();
    seatController.activateSeat(startTurnSeat);
    if (startTurnSeat != 0) {
      engine.botPlay(startTurnSeat);
      tileController.deactivateUserMove();
    } else {
      tileController.deactivateUserMove();
      tileController.activateUserMove();
      watchChangeButton.setEnabled(true);
      watchChangeButton.setIndicator(gameData.tilePool.getIndicator());
    }
    rackTileCounter.setCount(RackManager.totalValueOfSerialPersInRack(gameData.getSeat(0).rack));

    // The greeting depends on game history: a starting message for the first game, a win message
    // if the user won the last game, and a continue message otherwise.
    if (engine.gameCount == 0) {
      seatController.showBotDialogs(BotDialog.MessageType.STARTING_MESSAGE);
    } else {
      if (engine.winner == 0) {
        seatController.showBotDialogs(BotDialog.MessageType.WIN_MESSAGE);
      } else {
        seatController.showBotDialogs(BotDialog.MessageType.CONTINUE_MESSAGE);
      }
    }

    if (!MApp.data.user.botAvatarsEnabled) {
      seatController.fadeOutBotAvatars();
    }

    // Training tables show a notice and do not add to the play count.
    if (tableData.isTraining) {
      MessagePopup msgPopup = new MessagePopup();
      addActor(msgPopup);
      msgPopup.setLabelSize(13);
      msgPopup.showMessageOnly(bundle.get("insufficientGoldsButContinue"));
    } else {
      MApp.data.user.incrementGamePlayCount();
    }

    showCurrentElMessage();
    scoreTable.initTable(engine);
    canakAnimGosterildiMi = false;
    ProcessTrackData.getInstance().clearTrack();

    luckyPileUsage = 1;

    ((MainGame) getGame()).database.user = MApp.data.user;
    ((MainGame) getGame()).database.saveUser();
    // The user is saved to the local database, then a snapshot of the encrypted data is posted on
    // the bus.
    MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));
  }

  @Override
  public void onEngineMoveTile(TileData tileData, int fromSeat, int nextTurn) {
    // The seat that just discarded stops being the active seat before the turn moves on.
    Seat fromSeatActor = seatController.seats.get(fromSeat);
    seatController.deactivateSeat(fromSeat);

    // Discarding a tile that could have been processed costs the seat
    // GameData.PENALTY_ISLER_TAS_ATMA, but only while the pool still has tiles.
    if (tileData.isProcessable()) {
      if (engine.gameData.tilePool.size() > 0) {
        engine.gameData.getSeat(fromSeat).addPenalty(GameData.PENALTY_ISLER_TAS_ATMA);
        if (fromSeat == 0) {
          String tasIslemeText = bundle.get("islerTasAttiniz");
          notificationDialog.showMessage(tasIslemeText);
        } else {
          String tasIslemeText = bundle.format("playerIslerTasAtti", fromSeatActor.seatData.playerData.getName());
          notificationDialog.showMessage(tasIslemeText);
        }
      }
    }

    // Only bot discards are animated here, by moving the tile actor from the bot's seat.
    if (fromSeat != 0) {
      tileController.moveTileActor(tileData, fromSeat);
      soundModule.playTileMoveBot();
    } else {
      soundModule.playTileMove();
      watchChangeButton.setEnabled(false);
    }

    // An empty pool after a discard ends the hand with no winner (-1), scored with the false flag.
    // It repeats the final-hand branch of onEngineFinish but without the finish sound, canakAnim
    // or the review panel.
    if (engine.gameData.tilePool.size() == 0) {
      engine.updateDataOnElFinish(-1, GameEngine.FinishType.NONE);
      engine.puanHesaplama(-1, false);
      scoreTable.updateTable(engine);
      scoreTable.hide();
      if (engine.elSayisi < engine.gameData.toplamElSayisi) {
        scoreTable.showOnFinish();
        soundModule.playTilesFinish();
        showAdsEndRound();
      } else {
        // kazananSeat returns -1 when there is no single winner, and that case is handled as a
        // draw.
        int tableWinner = engine.gameData.kazananSeat();
        if (tableWinner > -1) {
          engine.updateDataOnWin(tableWinner);
        }
        if (tableWinner == 0) {
          if (!tableData.isTraining) {
            MApp.data.user.incrementGameWinCount();
          }
          if (engine.gameData.isPotBroken && engine.playerPotBreak == 0) {
            if (!tableData.isTraining) {
              MApp.data.user.incrementBrokenPotCount();
            }
            soundModule.playPot();
            endGamePopup.showBrokeThePot();
          } else {
            endGamePopup.showYouWon();
          }
          soundModule.playApplause(true);
        } else {
          if (tableWinner > 0) {
            if (engine.gameData.isPotBroken && engine.playerPotBreak == tableWinner) {
              endGamePopup.showBotBrokeThePot(tableWinner);
            } else {
              endGamePopup.showBotWon(tableWinner);
            }
          } else {
            engine.updateDataOnDraws();
            endGamePopup.showTilesFinished();
            soundModule.playTilesFinish();
          }
        }
        transparentBg.setVisible(true);
        engine.isUserLevelUp();
        endGamePopup.setInfo(engine.gameData, engine.endGameXp);
        // click has a routine that just opens and closes
        if (tableItemMenu.isOpened()) {
          tableItemMenu.navigate();
        }
        tableItemController.clearItems();
        showAds();
        ((MainGame) getGame()).database.user = MApp.data.user;
        ((MainGame) getGame()).database.saveUser();
        MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));
      }
    } else {
      if (tileData.isOkey) {
        soundModule.playLaugh();
        seatController.showBotDialogs(BotDialog.MessageType.KIDDING_MESSAGE);
      }
      // The turn passes to nextTurn: a bot plays at once, while the user gets the draw step.
      tileController.activateTileHolder(fromSeat);
      seatController.activateSeat(nextTurn);
      if (nextTurn != 0) {
        engine.botPlay(nextTurn);
      } else {
        tileController.activateUserDraw();
      }
    }
  }

  @Override
  public void onEngineDrawTile(TileData tileData, TileData.TilePlace tilePlace, int drawSeat) {
    // The user's own draws are animated by the controller; here only bot draws are animated. The
    // tile holders are turned off after every draw.
    if (drawSeat != 0) {
      tileController.drawTile(tilePlace, drawSeat);
      soundModule.playTileDrawBot();
    }
    tileController.deactivateTileHolders();
  }

  /**
   * Lays the bot's pers on the table one after another, each 0.6 seconds later than the one
   * before, then processes the bot's tiles onto existing pers.
   */
  @Override
  public void onEngineBotOpenProcess(int openSeat, GameEngine.BotOpenData botOpenData, final List<TileData> processList) {
    Seat botSeatActor = seatController.seats.get(openSeat);
    Rectangle fromRect = seatController.getRectForTile(openSeat);

    if (botOpenData.openType == GameEngine.BotOpenType.SERIAL_FIRST_TIME ||
        botOpenData.openType == GameEngine.BotOpenType.SERIAL_NORMAL) {
      for (int i = 0; i < botOpenData.pers.size(); i++) {
        int key = botOpenData.pers.keyAt(i);
        List<TileData> per = botOpenData.pers.get(key);
        // Per i starts after (i + 1) × 0.6 seconds, so three pers land at 0.6, 1.2 and 1.8
        // seconds.
        tileController.tileTable.openSerialPer(per, fromRect, (i + 1) * .6f, true);
      }
      // Only a first-time opening shows the bot's open value and message, and, in a katlamali
      // game, updates the table's serial limit display.
      if (botOpenData.openType == GameEngine.BotOpenType.SERIAL_FIRST_TIME) {
        botSeatActor.setOpenValueLabel("Seri", botSeatActor.seatData.openValue);
        String seriText = bundle.format("playerOpenSeries", botSeatActor.seatData.playerData.getName(),
            botSeatActor.seatData.openValue);
        notificationDialog.showMessage(seriText);
        if (engine.gameData.katlamali) {
          tileController.tileTable.setSerialOpenValue(engine.gameData.seriAcmaAltLimitDegeri());
        }
      }
    } else if (botOpenData.openType == GameEngine.BotOpenType.DOUBLE_FIRST_TIME ||
        botOpenData.openType == GameEngine.BotOpenType.DOUBLE_NORMAL) {
      for (int i = 0; i < botOpenData.pers.size(); i++) {
        int key = botOpenData.pers.keyAt(i);
        List<TileData> per = botOpenData.pers.get(key);
        tileController.tileTable.openDoublePer(per, fromRect, (i + 1) * .6f, true);
      }
      if (botOpenData.openType == GameEngine.BotOpenType.DOUBLE_FIRST_TIME) {
        botSeatActor.setOpenValueLabel("Çift", botSeatActor.seatData.openValue);
        String ciftAcıyorBot = bundle.format("playerOpenDoubles", botSeatActor.seatData.playerData.getName(),
            botSeatActor.seatData.openValue);
        notificationDialog.showMessage(ciftAcıyorBot);
        if (engine.gameData.katlamali) {
          tileController.tileTable.setDoubleOpenValue(engine.gameData.ciftAcmaAltLimitDegeri());
        }
      }
    }

    // Marks the processable tiles again, because the newly opened pers can change which rack tiles
    // fit.
    tileController.activateIslerTiles(false);
    // The processing pass waits pers.size() × 0.6 seconds, until the last per has landed. Each
    // processed tile then gets its own extra delay of (i + 1) × 0.6 seconds.
    Timer.schedule(new Timer.Task() {
      @Override
      public void run() {
        for (int i = 0; i < processList.size(); i++) {
          TileData tileData = processList.get(i);
          tileController.tileTable.tileIsle(tileData, fromRect, (i + 1) * .6f, true);
          tileController.activateIslerTiles(false);
        }
      }
    }, botOpenData.pers.size() * .6f);
  }

  /**
   * Animates the bot's last discard when that discard ends the hand.
   */
  @Override
  public void onEngineBotMoveTileOnFinish(int fromSeat, TileData tileData) {
    tileController.moveTileActor(tileData, fromSeat);
    soundModule.playTileMoveBot();
  }

  /**
   * Stopping the engine first keeps bots from playing on, and user input is turned off before
   * scoring.
   */
  @Override
  public void onEngineFinish(final int winnerSeat, GameEngine.FinishType finishType) {
    engine.stop();
    tileController.deactivateTileHolders();
    tileController.deactivateUserMove();
    seatController.deactivateSeat(winnerSeat);

    engine.updateDataOnElFinish(winnerSeat, finishType);

    // A NONE finish is scored with the false flag; every other finish type uses true.
    if (finishType == GameEngine.FinishType.NONE) {
      engine.puanHesaplama(winnerSeat, false);
    } else {
      engine.puanHesaplama(winnerSeat, true);
    }

    scoreTable.updateTable(engine);
    scoreTable.hide();

    // Before the last hand, the score table is shown. canakAnim plays on a non-NONE finish only
    // the first time in a game, and an end-of-round ad may follow.
    if (engine.elSayisi < engine.gameData.toplamElSayisi) {
      scoreTable.showOnFinish();
      soundModule.playTilesFinish();
      if (finishType != GameEngine.FinishType.NONE) {
        if (!canakAnimGosterildiMi) {
          canakAnimGosterildiMi = true;
          canakAnim.toFront();
          canakAnim.start();
        }
      }
      showAdsEndRound();
    } else {
      int tableWinner = engine.gameData.kazananSeat();

      // kazananSeat returns -1 for no single winner, which falls through to the draw path below.
      if (tableWinner > -1)
        engine.updateDataOnWin(tableWinner);

      if (tableWinner == 0) {
        if (!tableData.isTraining) {
          MApp.data.user.incrementGameWinCount();
        }
        if (engine.gameData.isPotBroken && engine.playerPotBreak == 0) {
          if (!tableData.isTraining) {
            MApp.data.user.incrementBrokenPotCount();
          }
          soundModule.playPot();
          endGamePopup.showBrokeThePot();
        } else {
          endGamePopup.showYouWon();
        }
        soundModule.playApplause(true);
        // The review panel opens only after a user win, and only when the review data's
        // checkIfLaunch allows it.
        if (MApp.data.user.getReviewData().checkIfLaunch()) {
          reviewPanel.navigate();
        }
      } else {
        if (tableWinner > 0) {
          if (engine.gameData.isPotBroken && engine.playerPotBreak == tableWinner) {
            endGamePopup.showBotBrokeThePot(tableWinner);
          } else {
            endGamePopup.showBotWon(tableWinner);
          }
        } else {
          engine.updateDataOnDraws();
          endGamePopup.showTilesFinished();
          soundModule.playTilesFinish();
        }
      }

      transparentBg.setVisible(true);
      soundModule.playFinishGame();
      engine.isUserLevelUp();
      endGamePopup.setInfo(engine.gameData, engine.endGameXp);

      // At the end of the game, canakAnim plays on any non-NONE finish, whatever
      // canakAnimGosterildiMi says.
      if (finishType != GameEngine.FinishType.NONE) {
        canakAnim.toFront();
        canakAnim.start();
      }

      // click has a routine that just opens and closes
      if (tableItemMenu.isOpened()) {
        tableItemMenu.navigate();
      }

      tableItemController.clearItems();
      // Ads and saving come last, after the popup, the animation and the item cleanup.
      showAds();

      ((MainGame) getGame()).database.user = MApp.data.user;
      ((MainGame) getGame()).database.saveUser();
      MAct.getBus().postToMain(new SaveSnapshotEvent(((MainGame) getGame()).database.userEncryptedData()));
    }
  }
}
