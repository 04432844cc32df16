/*
 * Lays out and drives the local user's side of the okey table. It builds the rack slots, the four
 * per-seat discard piles, and the pool, indicator and process places from the viewport size. It
 * then keeps the Tile actors in rackTiles and movedTilesMap in step with GameData. Drag drops
 * reach tileOverlaps, which picks discard, process onto the table, draw onto the rack or reorder
 * from the drop position and the tile's TilePlace. After each accepted drop, seat 0's RackData is
 * rebuilt from the UI and the OnTileControllerListener is told. isUserDrawActive,
 * isUserMoveActive, the static isBackProcess and the ProcessTrackData singleton gate these paths.
 * setGameData must be called before any method that reads gameData.
 */
package com.zalsabex.okey101.game.ui.table.component;

import android.util.Log;
import android.util.SparseArray;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.I18NBundle;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalsabex.okey101.base.MAct;
import com.zalsabex.okey101.event.RewardedAvailableEvent;
import com.zalsabex.okey101.game.base.RackManager;
import com.zalsabex.okey101.game.base.TableManager;
import com.zalsabex.okey101.game.base.TilePool;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.ProcessData;
import com.zalsabex.okey101.game.model.ProcessTrackData;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.ui.table.TableScene;
import com.zalsabex.support.gdx.base.GdxGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * A scene2d group that owns every tile actor on the user's side of the table. The static sizes
 * below are read when places and actors are built, so updatesForAspectRatio must rewrite them
 * before any layout runs.
 */
public class TileController extends GdxGroup {
  /**
   * Mutable statics: updatesForAspectRatio overwrites these and RACK_BOUNDS on wide screens, and
   * because they are static the smaller values hold for every later reader.
   */
  public static float TILE_HEIGHT=34f;
  public static float TILE_WIDTH=25f;
  /**
   * Rack area in world units: x 40, y 2, width 400, height 68. Only its height changes on wide
   * screens. The rack slots and the rack hit test in tileOverlaps are derived from it.
   */
  public static Rectangle RACK_BOUNDS=new Rectangle(40f,2f,400,68f);

  /**
   * Offset from a discard pile's corner to where a tile on that pile is drawn. The same offset is
   * used when tiles are placed on a pile and when a dragged ground tile is sent back.
   */
  public static float TILE_MOVED_OFFSET_X=5f;
  public static float TILE_MOVED_OFFSET_Y=4f;
  /**
   * Size of tiles lying on discard piles, smaller than rack tiles.
   */
  public static float TILE_WIDTH_M=21f;
  public static float TILE_HEIGHT_M=28f;

  /**
   * Set while the user's last process can still be undone through userProcessTileBack.
   * activateUserDraw and deactivateBackProcess clear it.
   */
  public static boolean isBackProcess=false;

  public Viewport viewport;

  TableScene tableScene;

  float worldWidth;
  float worldHeight;
  /**
   * True when the screen is wider than 16:9. The layout code uses it to pick the smaller set of
   * sizes and offsets.
   */
  boolean is189;
  /**
   * Top edge of the rack: 2 + 68 = 70 by default, or 2 + 50 = 52 on a wide screen.
   */
  float rackUpperPoint;
  float tileHalfWidth;
  float tileHalfHeight;

  I18NBundle bundle;
  /**
   * Seat anchor points indexed 0 bottom (above the rack), 1 right, 2 top, 3 left. Tiles drawn by
   * other players fly toward these points, and moved tiles fly in from them.
   */
  public Vector2[] playerPoints;
  public Rectangle poolPlace;
  public Rectangle[] rackTilePlaces;
  /**
   * Discard pile places indexed by pile, matching movedTilesMap keys. Pile 0 is the user's discard
   * place and pile 3 is the pile the user may draw from.
   */
  public Rectangle[] movedTilePlaces;
  public Rectangle indicatorPlace;

  public Rectangle processPlace;

  /**
   * Active indicator actor that can be dragged onto the rack. indicatorInactiveTile is a faded
   * copy drawn underneath, so the place is not left empty once the active one is taken.
   */
  public Tile indicatorTile;
  public Tile indicatorInactiveTile;

  /**
   * Face-down actor the user drags from the pool during a draw turn, or null when no draw is
   * offered.
   */
  public Tile poolTile;
  public Tile[] rackTiles;
  /**
   * Keys 0 to 3, one list per discard pile, oldest first. The last element is the top tile.
   */
  public SparseArray<List<Tile>> movedTilesMap;

  public Image poolHolderActiveImage;
  Image indicatorImage;
  public Image[] tileHolderActiveImages;
  public Image processHolderActiveImage;

  public GameData gameData;
  TextureAtlas tileAtlas;
  TextureAtlas tableAtlas;
  TextureAtlas commonAtlas;
  public boolean isUserDrawActive;
  public boolean isUserMoveActive;
  /**
   * tileId of the tile the user took from pile 3 this turn, or -1 when there is none. While it is
   * set, the drop-back button is shown and discarding to pile 0 is refused.
   */
  public int yerdenAlinanTasID;

  Label poolCountLabel;

  public TextButton dropBackBtn;

  public TileTable tileTable;

  /**
   * The order is fixed: the static sizes are adjusted first, then places are computed from them,
   * then actors are built on those places, and buttons come last because they read
   * movedTilePlaces.
   */
  public TileController(TableScene tableScene) {
    this.tableScene=tableScene;
    viewport=displayModule.viewport;
    bundle=assetModule.getBundle("strings");
    tileAtlas=assetModule.getAtlas("table/tiles.atlas");
    tableAtlas=assetModule.getAtlas("table/table.atlas");
    commonAtlas=assetModule.getAtlas("common/common.atlas");
    worldWidth=tableScene.getViewport().getWorldWidth();
    worldHeight=tableScene.getViewport().getWorldHeight();
    // Must run before rackUpperPoint and the half sizes are read, since it can shrink TILE_WIDTH,
    // TILE_HEIGHT and the rack height.
    is189=updatesForAspectRatio();
    rackUpperPoint=RACK_BOUNDS.getY()+RACK_BOUNDS.getHeight();
    tileHalfWidth=TILE_WIDTH/2;
    tileHalfHeight=TILE_HEIGHT/2;

    yerdenAlinanTasID=-1;

    tileTable=new TileTable(this);

    initPlayerPoints();
    initTilePlaces();
    initStaticActors();
    initButtons();

    setTransform(false);
  }

  /**
   * Compares the screen width-to-height ratio with 1.7777778. For example, 2340x1080 gives about
   * 2.17, so the smaller tile sizes and a 50-unit rack height are applied and the method returns
   * true.
   */
  private boolean updatesForAspectRatio(){
    if((float)displayModule.viewport.getScreenWidth()/displayModule.viewport.getScreenHeight()>1.7777778f){
      TILE_WIDTH=18.1f;
      TILE_HEIGHT=25.0f;
      TILE_WIDTH_M=18f;
      TILE_HEIGHT_M=24.0f;
      RACK_BOUNDS.setHeight(50f);
      return true;
    }
    return false;
  }

  /**
   * Seats 1 and 3 are centred vertically in the space above the rack, from rackUpperPoint to the
   * top of the world.
   */
  private void initPlayerPoints(){
    playerPoints=new Vector2[4];
    playerPoints[0]=new Vector2((worldWidth-Seat.SEAT_WIDTH)/2+10.0f,rackUpperPoint+1f);
    playerPoints[1]=new Vector2(worldWidth-Seat.SEAT_WIDTH-2f,(worldHeight+rackUpperPoint-Seat.SEAT_HEIGHT)/2);
    playerPoints[2]=new Vector2((worldWidth-Seat.SEAT_WIDTH)/2+10.0f,worldHeight-Seat.SEAT_HEIGHT-2f-4f);
    playerPoints[3]=new Vector2(2,(worldHeight+rackUpperPoint-Seat.SEAT_HEIGHT)/2);
  }

  /**
   * Builds every fixed place from the world size. The discard piles sit above and below the right
   * and left seats, and the pool, indicator and process places run leftward from the right seat.
   */
  private void initTilePlaces(){
    float movedTileWith,movedTileHeight;
    movedTileWith=is189?24f:31f;
    movedTileHeight=is189?29f:36f;

    // Recomputed the same way as playerPoints[1] and playerPoints[3] so the piles line up with
    // those seats.
    Vector2 rightSeatPoint=new Vector2(worldWidth-Seat.SEAT_WIDTH-2f,(worldHeight+rackUpperPoint-Seat.SEAT_HEIGHT)/2);
    Vector2 leftSeatPoint=new Vector2(2,(worldHeight+rackUpperPoint-Seat.SEAT_HEIGHT)/2);
    float poolAdditonalX=0f;
    movedTilePlaces=new Rectangle[4];
    movedTilePlaces[0]=new Rectangle(worldWidth-4f-movedTileWith,rightSeatPoint.y-movedTileHeight-8f,movedTileWith,movedTileHeight);
    movedTilePlaces[1]=new Rectangle(worldWidth-4f-movedTileWith,rightSeatPoint.y+Seat.SEAT_HEIGHT+12f,movedTileWith,movedTileHeight);
    movedTilePlaces[2]=new Rectangle(4f,leftSeatPoint.y+Seat.SEAT_HEIGHT+12f,movedTileWith,movedTileHeight);
    movedTilePlaces[3]=new Rectangle(4f,leftSeatPoint.y-movedTileHeight-8f,movedTileWith,movedTileHeight);

    // The first half of the slots forms the upper row and the second half the lower row. The shift
    // methods keep a tile within its row by using that split.
    rackTilePlaces=new Rectangle[RackData.TILE_COUNT];
    rackTiles=new Tile[RackData.TILE_COUNT];
    // With the default height of 34 the upper row sits at y = 2 + 34 + 2 = 38, the lower row at y
    // = 2, and slot k of either row at x = 40 + 25 * k.
    float rackY=RACK_BOUNDS.getY()+TILE_HEIGHT+2f;

    float rackX=RACK_BOUNDS.getX();
    for(int i=0;i<RackData.TILE_COUNT/2;i++){
      rackTilePlaces[i]=new Rectangle(rackX,rackY,TILE_WIDTH,TILE_HEIGHT);
      rackX+=TILE_WIDTH;
    }

    rackX=RACK_BOUNDS.getX();
    rackY=RACK_BOUNDS.getY();
    for(int i=RackData.TILE_COUNT/2;i<RackData.TILE_COUNT;i++){
      rackTilePlaces[i]=new Rectangle(rackX,rackY,TILE_WIDTH,TILE_HEIGHT);
      rackX+=TILE_WIDTH;
    }

    float w,h,gw,gh;

    w=is189?16:TILE_WIDTH_M;h=is189?22:TILE_HEIGHT_M;
    gw=is189?movedTileWith-4f:movedTileWith-2f;
    gh=is189?movedTileHeight-4f:movedTileHeight;

    // Pool x is the right seat's x plus 10, or plus 14 on wide screens. The indicator is placed w
    // + 4 to its left, and the process place movedTileWith + 6 left of the indicator.
    poolAdditonalX=10+(is189?4:0);
    poolPlace=new Rectangle(rightSeatPoint.x+poolAdditonalX,is189?58f:80f,
        w,h);

    indicatorPlace=new Rectangle(poolPlace.x-w-4f,is189?58f:80f,
        w,h);

    processPlace=new Rectangle(indicatorPlace.x-movedTileWith-6f,is189?56f:75f,
        gw,gh);
  }

  /**
   * Actors are added in draw order, so each frame or background added earlier is drawn beneath the
   * actors added after it.
   */
  private void initStaticActors(){
    movedTilesMap=new SparseArray<>();
    for(int i=0;i<4;i++){
      movedTilesMap.put(i,new ArrayList<>());
    }

    // The active frame is 5 units larger than the pool on every side and is added before the
    // pool's back image, so it shows as a glow around it.
    poolHolderActiveImage=new Image(tableAtlas.findRegion("tile_holder_active"));
    poolHolderActiveImage.setBounds(poolPlace.x-5f,poolPlace.y-5,poolPlace.width+10,poolPlace.height+10f);
    poolHolderActiveImage.setVisible(false);
    addActor(poolHolderActiveImage);

    Image g;

    g= new Image(tileAtlas.findRegion("back"));
    g.setBounds(poolPlace.x,poolPlace.y,poolPlace.width,poolPlace.height);
    addActor(g);

    g= new Image(tableAtlas.findRegion("tile_count_bg"));
    // Centres a 16-unit badge (13 on wide screens) on the pool so the count label drawn over the
    // pool lands on it.
    g.setBounds(poolPlace.x+poolPlace.width*.5f-8f+(is189?1.5f:0f),
        poolPlace.y+poolPlace.height*.5f-8f+(is189?1.5f:0f),
        is189?13:16,is189?13:16);
    addActor(g);

    for(Rectangle r: movedTilePlaces){
      g= new Image(tableAtlas.findRegion("tile_holder_default"));
      g.setBounds(r.x+1f,r.y,r.width-2f+(is189?3:0f),r.height+(is189?3:0f));
      addActor(g);
    }

    // One highlight per discard pile, hidden until activateTileHolder shows exactly one of them.
    tileHolderActiveImages=new Image[4];
    for(int i=0;i<movedTilePlaces.length;i++){
      Rectangle r=movedTilePlaces[i];
      Image image=new Image(tableAtlas.findRegion("tile_holder_active"));
      image.setBounds(r.x,r.y,r.width+(is189?4:0f),r.height+(is189?4:0f));
      image.setVisible(false);
      addActor(image);
      tileHolderActiveImages[i]=image;
    }

    g= new Image(tableAtlas.findRegion("tile_holder_default"));
    g.setBounds(processPlace.x,processPlace.y,processPlace.width,processPlace.height);
    addActor(g);

    processHolderActiveImage=new Image(tableAtlas.findRegion("tile_holder_active"));
    processHolderActiveImage.setBounds(processPlace.x,processPlace.y,processPlace.width,processPlace.height);
    processHolderActiveImage.setVisible(false);
    addActor(processHolderActiveImage);

    // Label arrow placed just left of the process place.
    TitleArrow ta=new TitleArrow(bundle.get("ISLE"));
    ta.setBounds(processPlace.x-28f,processPlace.y+6f-(is189?1:0),28f,is189?16f:20f);
    addActor(ta);

  }

  /**
   * The drop-back button covers pile 3, the pile the user draws from. Pressing it returns the tile
   * taken from that pile.
   */
  private void initButtons(){
    Rectangle r=movedTilePlaces[3];
    dropBackBtn=widgetModule.newTextButton(bundle.get("dropBack"),
        9,assetModule.getFont(),
        commonAtlas.findRegion("blue_btn"),
        commonAtlas.findRegion("blue_btn_pressed"));
    dropBackBtn.setBounds(r.x,r.y,r.getWidth(),r.getHeight());
    dropBackBtn.addListener(new ClickListener(){
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Ignores the press while any tile is being dragged, so a drop over the button is not
        // taken as a click.
        if(Tile.DRAGGING)
          return;

        activateDropBackButton(false);
        // Passing 0 sends the tile to pile 3, because dropTileBackToGround maps seat 0 to the pile
        // of the seat before it.
        dropTileBackToGround(0);
      }
    });
    addActor(dropBackBtn);
    dropBackBtn.setVisible(false);
  }

  /**
   * Adds an empty actor with the rectangle's bounds, so the layout rectangles become visible when
   * scene2d debug drawing is on.
   */
  private void addRectDebug(Rectangle r){
    Actor a=new Actor();
    a.setBounds(r.x,r.y,r.width,r.height);
    addActor(a);
  }
  private void showRectDebugs(){
    addRectDebug(poolPlace);
    addRectDebug(indicatorPlace);
    for(Rectangle r:movedTilePlaces)
      addRectDebug(r);
    for(Rectangle r:rackTilePlaces)
      addRectDebug(r);
  }

  /**
   * Must be called before drawing, moving or syncing, since those methods read gameData. It also
   * hands the table data to tileTable.
   */
  public void setGameData(GameData gameData) {
    this.gameData = gameData;
    tileTable.setTableData(gameData.tileTableData);
  }

  /**
   * Both the faded copy and the active tile are rebuilt from td. The faded copy is added first so
   * it stays underneath the active tile.
   */
  public void setIndicatorTile(TileData td){
    if(indicatorInactiveTile!=null) {
      indicatorInactiveTile.getParent().removeActor(indicatorInactiveTile);
      indicatorInactiveTile=null;
    }
    indicatorInactiveTile=new Tile(td);
    indicatorInactiveTile.setBounds(indicatorPlace.x,indicatorPlace.y,indicatorPlace.width,indicatorPlace.height);
    indicatorInactiveTile.tileData.setPlace(TileData.TilePlace.INDICATOR);
    indicatorInactiveTile.open();
    indicatorInactiveTile.setAlpha(.7f);
    addActor(indicatorInactiveTile);

    if(indicatorTile!=null) {
      indicatorTile.getParent().removeActor(indicatorTile);
      indicatorTile=null;
    }

    indicatorTile=new Tile(td);
    indicatorTile.tileData.setPlace(TileData.TilePlace.INDICATOR);
    indicatorTile.setBounds(indicatorPlace.x,indicatorPlace.y,indicatorPlace.width,indicatorPlace.height);
    indicatorTile.open();
    addActor(indicatorTile);
  }

  Timer.Task indicatorRunTask;
  Timer.Task indicatorCompleteTask;
  /**
   * Shows a plain image of td, looked up in the tile atlas by color name and value index. Any
   * image shown before it is removed first.
   */
  public void setIndicatorImage(TileData td){
    if(indicatorImage!=null){
      removeActor(indicatorImage);
      indicatorImage.clear();
      indicatorImage=null;
    }
    indicatorImage=new Image(new TextureRegionDrawable(tileAtlas.findRegion(td.color,td.value)));
    indicatorImage.setBounds(indicatorPlace.x,indicatorPlace.y,indicatorPlace.width,indicatorPlace.height);
    addActor(indicatorImage);
  }


  /**
   * Swaps in the pool's new indicator right away, then animates. A task shows a random pool tile
   * every 0.1 s, running 21 times over about 2 s. At 2.2 s a second task stops it, removes the
   * image and shows the real indicator before running onComplete.
   */
  @SuppressWarnings("Duplicates")
  public void changeIndicatorTileWithAnim(Runnable onComplete){
    gameData.tilePool.changeIndicator(gameData);
    indicatorRunTask=Timer.schedule(new Timer.Task() {
      @Override
      public void run() {
        setIndicatorImage(gameData.tilePool.getRandomTile());
      }
    },0,.1f,20);

    indicatorCompleteTask=Timer.schedule(new Timer.Task() {
      @Override
      public void run() {
        indicatorRunTask.cancel();

        if(indicatorImage!=null) {
          removeActor(indicatorImage);
          indicatorImage.clear();
          indicatorImage=null;
        }
        setIndicatorTile(gameData.tilePool.getIndicator());
        if(onComplete!=null)
          onComplete.run();
      }
    }, 2.2f);
  }

  /**
   * Creates the label on the first call and only updates its text after that. updatePoolCount
   * assumes this method has already created it.
   */
  public void setPoolCountLabel(int count){
    if(poolCountLabel==null){
      poolCountLabel=widgetModule.newLabel(String.valueOf(count),is189?10:11);
      poolCountLabel.setBounds(poolPlace.x,poolPlace.y,poolPlace.getWidth(),poolPlace.getHeight());
      poolCountLabel.setColor(Color.DARK_GRAY);
      poolCountLabel.setAlignment(Align.center);
      poolCountLabel.setTouchable(Touchable.disabled);
    }
    else
      poolCountLabel.setText(String.valueOf(count));

    // Re-adding the label to the parent moves it to the end of the parent's children, so it draws
    // above this whole group, including the pool's back image. If there is no parent yet, the
    // label stays unattached until a later call.
    if(getParent()!=null){
      getParent().addActor(poolCountLabel);
    }
  }

  /**
   * Returns the on-screen position of the actor in td's rack slot, or (200, 80) when that slot has
   * no actor. td.rackIndex must be a valid slot index.
   */
  public Vector2 getTilePositionOnRack(TileData td){
    Vector2 v=new Vector2(200,80);
    Tile t=rackTiles[td.rackIndex];
    if(t!=null){
      v.set(t.getX(),t.getY());
    }
    return v;
  }

  /**
   * Same lookup as getTilePositionOnRack, but returns a full rack-tile-sized rectangle, which is
   * the starting bounds for the open animations.
   */
  public Rectangle getTileBoundsOnRack(TileData td){
    Rectangle r=new Rectangle(200,80,TILE_WIDTH,TILE_HEIGHT);
    Tile t=rackTiles[td.rackIndex];
    if(t!=null){
      r.setPosition(t.getX(),t.getY());
    }
    return r;
  }

  /**
   * Target rectangle for a tile dropped on the process place. By default it is offset (4, 4) from
   * the place with size 21x28. On wide screens the offset is (3, 3) and the size is 14x19.
   */
  public Rectangle getProcessTileRect(){
    float x=processPlace.getX()+TILE_MOVED_OFFSET_X-1+(is189?-1f:0),
        y=processPlace.getY()+TILE_MOVED_OFFSET_Y+(is189?-1f:0);
    float w,h;
    w=TILE_WIDTH_M+(is189?-4f:0);
    h=TILE_HEIGHT_M+(is189?-5f:0);
    return new Rectangle(x,y,w,h);
  }

  public void updatePoolCount(int count){
    poolCountLabel.setText(String.valueOf(count));
  }

  /**
   * Rebuilds all rack actors from rack, making the data the source of truth. Old actors are
   * removed before the array is cleared, so no actor is left orphaned on screen.
   */
  @SuppressWarnings("Duplicates")
  public void syncRackUIWithData(RackData rack){
    for(int i=0;i<RackData.TILE_COUNT;i++) {
      Tile t = rackTiles[i];
      if(t!=null){
        removeActor(t);
      }
    }

    for(int i=0;i<RackData.TILE_COUNT;i++) {
      rackTiles[i]=null;
    }

    for(int i=0;i<RackData.TILE_COUNT;i++){
      TileData t=rack.getTile(i);
      if(t!=null){
        Rectangle r=rackTilePlaces[i];
        Tile t1=Tile.newTile(t);
        t1.setBounds(r.x,r.y,r.width,r.height);
        t1.draggable(this);
        // Okey tiles are made closable and start face down on the rack.
        if(t.isOkey){
          t1.closable();
          t1.close();
        }
        rackTiles[i]=t1;
        addActor(t1);
      }
    }

    if(controllerListener!=null)
      controllerListener.onUserRackDataUpdated(rack);
  }

  @SuppressWarnings("Duplicates")
  public void syncRackDataWithRackUI(){
    RackData rack=gameData.getSeat(0).rack;
    rack.clear();
    for(int i=0;i<RackData.TILE_COUNT;i++) {
      if(rackTiles[i]!=null)
        rack.addTile(rackTiles[i].tileData,i);
    }
    if(controllerListener!=null)
      controllerListener.onUserRackDataUpdated(rack);
  }

  /**
   * Removes the actors of all four piles and empties their lists, but keeps the lists in the map.
   * gameData.movedTileDataMap is not touched.
   */
  public void clearMovedTiles(){
    for(int i=0;i<movedTilesMap.size();i++) {
      List<Tile> ts=movedTilesMap.get(movedTilesMap.keyAt(i));
      for (Tile t:ts){
        if(t!=null && t.getParent()!=null){
          t.getParent().removeActor(t);
        }
      }
      ts.clear();
    }
  }

  //tile data and logic

  public TileData addTileToRack(RackData rack, TileData c, int i, Rectangle r){
    if(c==null)
      return null;

    Tile old=rackTiles[i];
    if(old!=null){
      old.getParent().removeActor(old);
    }

    rack.addTile(c,i);

    Rectangle r2=rackTilePlaces[i];
    Tile t=Tile.newTile(rack.getTile(i));
    t.setBounds(r2.x,r2.y,r2.width,r2.height);
    t.draggable(this);
    if(c.isOkey){
      t.closable();
      t.close();
    }
    addActor(t);
    t.setBounds(r.x,r.y,r.width,r.height);
    t.addAction(Actions.parallel(Actions.moveTo(r2.x, r2.y,.2f),
        Actions.sizeTo(r2.width,r2.height,.2f)));
    rackTiles[i]=t;
    return c;
  }

  /**
   * Does nothing when the index is out of range, for example -1 for a tile lying on a pile.
   */
  public void removeTileFromRack(TileData t){
    if(t.rackIndex<0 || t.rackIndex>=rackTiles.length)
      return;

    int index=t.rackIndex;
    Tile tile=rackTiles[index];
    rackTiles[index]=null;
    tile.getParent().removeActor(tile);
  }

  public Tile getTileFromRackById(int id){
    for(Tile t:rackTiles){
      if(t!=null)
        if(t.tileData.tileId==id){
          return t;
        }
    }
    return null;
  }

  /**
   * Scans from the last slot backward. When the rack is full it returns 0, the same result as when
   * slot 0 is the only empty one.
   */
  public int getLastEmptyIndexOnRack(){
    for(int i=rackTiles.length-1;i>=0;i--){
      if(rackTiles[i]==null)
        return i;
    }
    return 0;
  }

  /**
   * Animation only, for another seat's draw from the pool. A back tile flies from the pool toward
   * playerPoints[index], fades out and removes itself. The count shown is read from the pool,
   * whose data is changed elsewhere.
   */
  public void drawTileFromPool(int index){
    Tile t=Tile.newBackTile();

    t.setBounds(poolPlace.x, poolPlace.y,poolPlace.width,poolPlace.height);
    t.close();
    addActor(t);

    Vector2 p = playerPoints[index];
    t.addAction(Actions.sequence(
        Actions.moveTo( p.x + 4f, p.y + 4f,.4f),
        Actions.alpha(0,.2f),
        Actions.run( new Runnable() {
          @Override public void run() {
            t.getParent().removeActor(t);
          }
        })));
    updatePoolCount(gameData.tilePool.size());
  }

  public void drawTileFromGround(int index){
    // Each seat draws from the pile of the seat before it. For example, index 2 takes from pile 1,
    // and index 0 takes from pile 3.
    int groundIndex=(index==0?3:index-1);
    List<Tile> g=movedTilesMap.get(groundIndex);
    if(g.size()==0){
      Gdx.app.error(TAG,"draw tile from ground but ground at index:"+groundIndex+" is empty");
      return;
    }

    // Only the actor list loses its top. The matching TileData list in gameData is not changed
    // here.
    final Tile t = g.remove(g.size()-1);
    Vector2 p = playerPoints[index];
    t.addAction(Actions.sequence(
        Actions.moveTo( p.x + 4f, p.y + 4f,.4f),
        Actions.alpha(0,.2f),
        Actions.run( new Runnable() {
          @Override public void run() {
            t.getParent().removeActor(t);
          }
        })));
  }

  /**
   * A draw from INDICATOR has no animation here. Any other place is logged as an error.
   */
  public void drawTile(TileData.TilePlace place,int index){
    if(place== TileData.TilePlace.POOL){
      drawTileFromPool(index);
    }
    else if(place== TileData.TilePlace.GROUND){
      drawTileFromGround(index);
    }
    else if(place== TileData.TilePlace.INDICATOR){
      // do nothing
    }
    else {
      Gdx.app.error(TAG, "draw tile error!! unknown tile place");
    }
  }

  /**
   * Shows another seat's discard. A new actor fades in at playerPoints[i] over 0.2 s while moving
   * onto pile i over 0.4 s.
   */
  public void moveTileActor(TileData t,int i){
    Rectangle r=movedTilePlaces[i];
    Vector2 p = playerPoints[i];
    Tile tile=Tile.newTile(t);
    tile.tileData.setPlace(TileData.TilePlace.GROUND);
    tile.tileData.setRackIndex(-1);
    tile.setBounds(p.x,p.y,TILE_WIDTH_M,TILE_HEIGHT_M);
    Color c=tile.getColor();
    tile.setColor(c.r,c.g,c.b,0);
    addActor(tile);
    List<Tile> movedTiles=movedTilesMap.get(i);
    movedTiles.add(tile);
    tile.addAction(Actions.parallel(
        Actions.moveTo(r.x+ TILE_MOVED_OFFSET_X,r.y+ TILE_MOVED_OFFSET_Y,.4f),
        Actions.alpha(1,.2f)));

    // Hides every tile but the top two, so the previous top stays visible until the new one covers
    // it. With 5 tiles, indices 0 to 2 are hidden and 3 and 4 stay visible.
    for(int j=0;j<movedTiles.size()-2;j++){
      movedTiles.get(j).setVisible(false);
    }
  }

  /**
   * Shows only the highlight of pile forIndex; forIndex must be 0 to 3.
   */
  public void activateTileHolder(int forIndex){
    for(Image iv:tileHolderActiveImages)
      iv.setVisible(false);
    tileHolderActiveImages[forIndex].setVisible(true);
  }

  public void deactivateTileHolders(){
    for(Image iv:tileHolderActiveImages)
      iv.setVisible(false);
  }

  /**
   * Flashes the two things the user may draw from: the top of pile 3 and the pool tile, if one is
   * offered.
   */
  public void glowDrawableTilesForUser(){
    List<Tile> ts=movedTilesMap.get(3);
    if(ts.size()>0)
      ts.get(ts.size()-1).showWrongGlow();
    if(poolTile!=null)
      poolTile.showWrongGlow();
  }

  public void activateProcessHolder(boolean activate){
    processHolderActiveImage.setVisible(activate);
  }

  /**
   * Showing the button removes and re-adds it so it draws above any tiles added to pile 3 since it
   * was created.
   */
  public void activateDropBackButton(boolean active){
    if(!active){
      dropBackBtn.setVisible(false);
    }
    else{
      Group g=dropBackBtn.getParent();
      g.removeActor(dropBackBtn);
      g.addActor(dropBackBtn);
      dropBackBtn.setVisible(true);
    }
  }


  /**
   * TableManager marks which rack tiles can be processed onto the table. Each marked tile shows
   * its marker unless it is face down. The process-place frame lights only while dragging and only
   * if at least one tile is marked, because it is hidden first.
   */
  public void activateIslerTiles(boolean isDragging){
    TableManager.checkTilesForProcess(gameData.tileTableData,gameData.getSeat(0).rack.tiles);
    Tile t=null;
    processHolderActiveImage.setVisible(false);
    for(int i=0;i<rackTiles.length;i++){
      t=rackTiles[i];
      if(t!=null){
        if(t.tileData.isProcessable()){
          t.showIslerIndicator(!t.isBack());
          if(isDragging){
            processHolderActiveImage.setVisible(true);
          }
        }else{
          t.showIslerIndicator(false);
        }
      }
    }
  }

  /**
   * Opens the user's draw turn. The top of pile 3 becomes draggable, a face-down pool tile is
   * offered if the pool is not empty, and the indicator becomes draggable only when doubles are
   * opened and the rack holds a matching tile.
   */
  public void activateUserDraw(){
    List<Tile> ts=movedTilesMap.get(3);
    if(ts.size()>0){
      Tile t=ts.get(ts.size()-1);
      t.draggable(this);
    }

    if(!gameData.tilePool.isEmpty()){
      // The actor is built from drawableTile(), but userDrawsTileFromPool overwrites its tileData
      // with drawTile() when it is dropped.
      poolTile=Tile.newTile(gameData.tilePool.drawableTile());
      poolTile.setBounds(poolPlace.x,poolPlace.y,poolPlace.width,poolPlace.height);
      poolTile.close();
      poolTile.draggable(this);
      poolTile.tileData.setPlace(TileData.TilePlace.POOL);
      addActor(poolTile);
    }

    SeatData s=gameData.getSeat(0);
    if(indicatorTile!=null && s.isDoubleOpened() && RackManager.rackContainsTile(s.rack,indicatorTile.tileData)){
      indicatorTile.draggable(this);
    }

    poolHolderActiveImage.setVisible(true);
    isBackProcess=false;

    this.isUserDrawActive=true;

    // Posts a CHECK event on the main bus whenever a draw turn begins.
    MAct.getBus().postToMain(new RewardedAvailableEvent(RewardedAvailableEvent.CheckStatus.CHECK));

  }

  public void deactivateUserDraw(){
    isUserDrawActive=false;
  }

  /**
   * Opens the move turn: the pool frame turns off, pile 0 (the user's discard place) lights up,
   * and processable rack tiles are marked with the process frame enabled.
   */
  public void activateUserMove(){
    isUserMoveActive=true;
    poolHolderActiveImage.setVisible(false);
    activateTileHolder(0);
    activateIslerTiles(true);
  }

  /**
   * Ending the move also drops any pending undo of a process, through deactivateBackProcess.
   */
  public void deactivateUserMove(){
    isUserMoveActive=false;
    activateProcessHolder(false);
    activateIslerTiles(false);
    deactivateBackProcess();
  }

  public void activateBackProcess(){
    isBackProcess=true;
    if(controllerListener!=null){
      controllerListener.onUserBackProcess(true);
    }
  }

  /**
   * Clears the saved process track before resetting the flag, so userProcessTileBack sees nothing
   * to undo.
   */
  public void deactivateBackProcess(){
    ProcessTrackData.getInstance().clearTrack();
    isBackProcess=false;
    if(controllerListener!=null){
      controllerListener.onUserBackProcess(false);
    }
  }

  OnTileControllerListener controllerListener;
  public void setOnTileControllerListener(OnTileControllerListener controllerListener) {
    this.controllerListener = controllerListener;
  }

  /**
   * Animates a rejected tile back to where it came from. A GROUND tile can only have come from
   * pile 3, the one pile the user drags from. Only the position is animated, not the size.
   */
  private void tileToInitialPosition(Tile t){

    Rectangle r;
    if(t.tileData.place== TileData.TilePlace.POOL){
      r=poolPlace;
    }
    else if(t.tileData.place== TileData.TilePlace.GROUND){
      r=new Rectangle(movedTilePlaces[3]);
      r.x+=TILE_MOVED_OFFSET_X;
      r.y+=TILE_MOVED_OFFSET_Y;
    }
    else if(t.tileData.place== TileData.TilePlace.INDICATOR){
      r=indicatorPlace;
    }
    else{
      r=rackTilePlaces[t.tileData.rackIndex];
    }

    t.addAction(Actions.moveTo(r.x,r.y,.2f));
  }

  /**
   * Discards the tile onto pile 0. The move turn is ended first, so the flags are already off when
   * the listener hears of it. The tile loses its rack slot, its drag and listeners, is shown face
   * up and shrunk to pile size.
   */
  private void userMovesTile(Tile t,Rectangle r){
    deactivateUserMove();

    RackData rack=gameData.getSeat(0).rack;
    int ci=t.tileData.rackIndex;
    rack.removeTile(ci);
    rackTiles[ci]=null;
    t.tileData.setPlace(TileData.TilePlace.GROUND);
    t.tileData.setRackIndex(-1);
    t.notDraggable();
    t.notClosable();
    t.clearListeners();
    if(t.isBack())
      t.open();

    t.showIslerIndicator(false);
    t.setSize(TILE_WIDTH_M,TILE_HEIGHT_M);
    t.addAction(Actions.moveTo(
        r.getX()+TILE_MOVED_OFFSET_X,
        r.getY()+TILE_MOVED_OFFSET_Y,.2f
    ));

    List<Tile> movedTiles=movedTilesMap.get(0);
    movedTiles.add(t);
    // Keeps only the top two tiles of pile 0 visible, as in moveTileActor.
    for(int j=0;j<movedTiles.size()-2;j++){
      movedTiles.get(j).setVisible(false);
    }

    if (controllerListener != null) {
      controllerListener.onUserTileMove(t, 0, rack);
    }

  }

  /**
   * The dropped pool tile is removed and added again so it draws on top. Its data then becomes the
   * tile drawTile() takes from the pool, and the count is refreshed.
   */
  private void userDrawsTileFromPool(Tile t,int i){
    deactivateUserDraw();
    removeActor(t);
    t.open();

    Rectangle tr=rackTilePlaces[i];
    t.tileData=gameData.tilePool.drawTile();
    updatePoolCount(gameData.tilePool.size());

    if(t.tileData.isOkey)
      t.closable();

    rackTiles[i]=t;
    addActor(t);
    t.setSize(TILE_WIDTH,TILE_HEIGHT);
    t.addAction(Actions.moveTo(
        tr.getX(),
        tr.getY(),.2f
    ));

    // Only one draw is allowed per turn, so the pile-3 top stops being draggable once the user has
    // drawn from the pool.
    List<Tile> ts=movedTilesMap.get(3);
    if(ts.size()>0){
      Tile gt=ts.get(ts.size()-1);
      gt.notDraggable();
      gt.notClosable();
    }

    poolTile=null;

  }

  /**
   * Simulates every pool tile on copies of the pool and of the user's rack, and returns true if at
   * least one would help. A tile helps if it is okey, or if it raises the serial total, the double
   * count or the remaining value, or can be processed, depending on what the user has opened. For
   * example, with a serial total of 30, a 7 that completes 5-6-7 lifts it to 48 and counts.
   */
  public boolean isThereLuckyTile(){
    TilePool tp=new TilePool(gameData.tilePool);

    SeatData userSeat=gameData.getSeat(0);
    RackData rackCopy=new RackData(userSeat.rack);

    RackManager.SortResult result=RackManager.sortSerialAndUpdateRackData(rackCopy,tp.getIndicator());
    RackManager.sortDoubleAndUpdateRackData(rackCopy,tp.getIndicator());

    int rackDoubleSize=RackManager.sizeOfDoublePersInRack(rackCopy);
    int rackSerialSize=RackManager.totalValueOfSerialPers(result.sets);
    int rackRemainSize=RackManager.totalValueOfTilesInList(result.remains);

    TileData drawed;
    int luckyCount=0;
    RackData rackTestCopy;
    for(int i=tp.size()-1;i>=0;i--) {
      if(tp.getTiles().get(i).isOkey){
        luckyCount++;
        continue;
      }
      else {
        drawed = tp.getTiles().get(i);

        rackTestCopy = new RackData(rackCopy);
        rackTestCopy.addTile(drawed);

        // Before any opening, a tile counts if it raises the serial total. Failing that, a tile of
        // value 5 or more counts only if the double count after adding it is at least 5 and above
        // the current count.
        if (!userSeat.isAnyOpen()) {
          int siz = RackManager.totalValueOfSerialPers(RackManager.sortSerialAndUpdateRackData(rackTestCopy, tp.getIndicator()).sets);
          if (siz > rackSerialSize) {
            luckyCount++;
            continue;
          } else{
            if(drawed.value>=5){
              RackManager.sortDoubleAndUpdateRackData(rackTestCopy,tp.getIndicator());
              int dsiz=RackManager.sizeOfDoublePersInRack(rackTestCopy);
              if(dsiz<5)
                continue;
              if(dsiz>rackDoubleSize){
                luckyCount++;
              }
              rackTestCopy.clear();
              continue;
            }
          }
        } else {
          if(userSeat.isSerialOpened()){
            int rackRemSiz=RackManager.totalValueOfTilesInList(RackManager.sortSerialAndUpdateRackData(rackTestCopy, tp.getIndicator()).remains);
            if(rackRemainSize>rackRemSiz) {
              luckyCount++;
              continue;
            }
          }

          if(userSeat.isDoubleOpened()){
            RackManager.sortDoubleAndUpdateRackData(rackTestCopy,tp.getIndicator());
            int dsiz=RackManager.sizeOfDoublePersInRack(rackTestCopy);
            if(dsiz>rackDoubleSize){
              luckyCount++;
              continue;
            }
          }

          TableManager.checkTileForProcess(gameData.tileTableData,drawed);
          if(drawed.isProcessable()){
            luckyCount++;
            continue;
          }
        }

        rackTestCopy.clear();
      }
    }

    return (luckyCount>0);
  }

  /**
   * Draws a helpful pool tile into the last empty rack slot. It returns with nothing drawn if the
   * rack is full, though the draw turn is already ended by then.
   */
  public void userDrawsTileFromLuckyPool(){
    deactivateUserDraw();

    int ix=(-1);
    for(int i=rackTiles.length-1;i>=0;i--){
      if(rackTiles[i]==null){
        ix=i;
        break;
      }
    }
    if(ix==-1)
      return;

    TilePool tp=new TilePool(gameData.tilePool);

    SeatData userSeat=gameData.getSeat(0);
    RackData rackCopy=new RackData(userSeat.rack);

    RackManager.SortResult result=RackManager.sortSerialAndUpdateRackData(rackCopy,tp.getIndicator());
    RackManager.sortDoubleAndUpdateRackData(rackCopy,tp.getIndicator());

    int rackDoubleSize=RackManager.sizeOfDoublePersInRack(rackCopy);
    int rackSerialSize=RackManager.totalValueOfSerialPers(result.sets);
    int rackRemainSize=RackManager.totalValueOfTilesInList(result.remains);


    List<TileData> drawables=new ArrayList<>();
    TileData drawed=null;
    int max=0;
    RackData rackTestCopy;
    for(int i=tp.size()-1;i>=0;i--) {
      TileData td=tp.getTiles().get(i);
      if(td.isOkey){
        drawables.add(td);
        continue;
      }
      else {
        rackTestCopy = new RackData(rackCopy);
        rackTestCopy.addTile(td);

        // While nothing is opened, drawed tracks the tile giving the largest serial total. For
        // example, with a base of 30, tiles giving 40 and 52 are both candidates, and the one
        // giving 52 is kept.
        if (!userSeat.isAnyOpen()) {
          int siz = RackManager.totalValueOfSerialPers(RackManager.sortSerialAndUpdateRackData(rackTestCopy, tp.getIndicator()).sets);
          if (siz > rackSerialSize) {
            drawables.add(td);
            if(siz>max) {
              max = siz;
              drawed = td;
            }
            continue;
          } else{
            if(td.value>=5){
              RackManager.sortDoubleAndUpdateRackData(rackTestCopy,tp.getIndicator());
              int dsiz=RackManager.sizeOfDoublePersInRack(rackTestCopy);
              if(dsiz<5)
                continue;
              if(dsiz>rackDoubleSize){
                drawables.add(td);
              }
              rackTestCopy.clear();
              continue;
            }
          }
        } else {
          if(userSeat.isSerialOpened()){
            int rackRemSiz=RackManager.totalValueOfTilesInList(RackManager.sortSerialAndUpdateRackData(rackTestCopy, tp.getIndicator()).remains);
            if(rackRemainSize>rackRemSiz) {
              drawables.add(td);
              continue;
            }
          }

          if(userSeat.isDoubleOpened()){
            RackManager.sortDoubleAndUpdateRackData(rackTestCopy,tp.getIndicator());
            int dsiz=RackManager.sizeOfDoublePersInRack(rackTestCopy);
            if(dsiz>rackDoubleSize){
              drawables.add(td);
              continue;
            }
          }

          TableManager.checkTileForProcess(gameData.tileTableData,td);
          if(td.isProcessable()){
            drawables.add(td);
          }
        }

      }
    }

    boolean isLucky=false;

    isLucky=(drawables.size()>0);

    TileData td=null;
    // MathUtils.random(1, 100) is never above 100, so this branch runs whenever any candidate
    // exists. The best serial tile wins if one was found; otherwise a random candidate is taken.
    if(isLucky && MathUtils.random(1,100)<=100){
      if(max>0){
        td=drawed;
      }
      else {
        Collections.shuffle(drawables,new Random());
        td=drawables.remove(MathUtils.random(0,drawables.size()-1));
      }
      // remove the same tile from the real pool
      Iterator<TileData> it=gameData.tilePool.getTiles().iterator();
      // Matching is by tile id, because td came from the copied pool, which keeps the ids; its
      // identical twin has another id.
      while(it.hasNext()){
        TileData a=it.next();
        if(a.tileId==td.tileId) {
          it.remove();
          break;
        }
      }
    }
    else{
      // With no candidate, an ordinary draw is taken from the real pool.
      td=gameData.tilePool.drawTile();
    }

    td.setPlace(TileData.TilePlace.RACK);
    td.setRackIndex(ix);

    Tile t=Tile.newTile(td);
    // The tile starts at the lucky pile button on the scene and slides into its slot over 0.3 s.
    t.setBounds(tableScene.luckyPileButton.getX()+2f,tableScene.luckyPileButton.getY()+4f,
        TILE_WIDTH,TILE_HEIGHT);

    t.draggable(this);
    t.open();

    addActor(t);
    updatePoolCount(gameData.tilePool.size());
    if(t.tileData.isOkey)
      t.closable();

    rackTiles[ix]=t;
    t.setSize(TILE_WIDTH,TILE_HEIGHT);
    Rectangle tr=rackTilePlaces[ix];
    t.addAction(Actions.moveTo(
        tr.getX(),
        tr.getY(),.3f
    ));

    // The offered pool tile and the pile-3 top are withdrawn, so no second draw can happen in this
    // turn.
    if(poolTile!=null){
      poolTile.clearListeners();
      poolTile.getParent().removeActor(poolTile);
      poolTile=null;
    }

    List<Tile> ts=movedTilesMap.get(3);
    if(ts.size()>0){
      Tile gt=ts.get(ts.size()-1);
      gt.notDraggable();
      gt.notClosable();
    }

    syncRackDataWithRackUI();

    controllerListener.onUserTileDraw(t, TileData.TilePlace.POOL,0);
  }

  /**
   * Moves the indicator actor onto rack slot i. indicatorTile is cleared while the faded copy
   * stays at the indicator place.
   */
  private void userDrawsTileFromIndicator(Tile t,int i){
    deactivateUserDraw();
    removeActor(t);

    Rectangle tr=rackTilePlaces[i];
    rackTiles[i]=t;
    addActor(t);
    t.setSize(TILE_WIDTH,TILE_HEIGHT);
    t.addAction(Actions.moveTo(
        tr.getX(),
        tr.getY(),.2f
    ));

    List<Tile> ts=movedTilesMap.get(3);
    if(ts.size()>0){
      Tile gt=ts.get(ts.size()-1);
      gt.notDraggable();
      gt.notClosable();
    }

    indicatorTile=null;
    if(poolTile!=null){
      poolTile.clearListeners();
      poolTile.getParent().removeActor(poolTile);
      poolTile=null;
    }
  }

  /**
   * Takes the top of pile 3 into slot i, removing it from both the actor list and
   * gameData.movedTileDataMap.
   */
  private void userDrawsTileFromGround(Tile t,int i){
    deactivateUserDraw();
    Rectangle tr=rackTilePlaces[i];
    rackTiles[i]=t;
    if(t.isBack()){ t.open();}
    if(t.tileData.isOkey)
      t.closable();

    t.setSize(TILE_WIDTH,TILE_HEIGHT);
    t.addAction(Actions.moveTo(
        tr.getX(),
        tr.getY(),.2f
    ));

    List<TileData> tds=gameData.movedTileDataMap.get(3);
    if(tds.size()>0){
      tds.remove(tds.size()-1);
    }

    List<Tile> ts=movedTilesMap.get(3);
    if(ts.size()>0){
      ts.remove(ts.size()-1);
    }
    if(poolTile!=null){
      poolTile.clearListeners();
      if(poolTile.getParent()!=null)
        poolTile.getParent().removeActor(poolTile);
      poolTile=null;
    }


    // Remembers which tile came from the ground, so dropTileBackToGround can return it and
    // discarding to pile 0 is refused while it is held.
    yerdenAlinanTasID=t.tileData.tileId;
    activateDropBackButton(true);
  }

  /**
   * Returns the remembered ground tile to the pile of the seat before toIndex, in both the UI and
   * the data lists. It does nothing if no tile is remembered or toIndex is out of range. The draw
   * turn then reopens so the user can draw again.
   */
  public void dropTileBackToGround(int toIndex){
    if(yerdenAlinanTasID<0)
      return;
    int i=(toIndex==0?3:toIndex-1);

    Rectangle r=movedTilePlaces[i];

    RackData rack=gameData.getSeat(0).rack;
    Tile t=getTileFromRackById(yerdenAlinanTasID);

    // If the tile is no longer on the rack, for example because it was processed or opened, only
    // the state below is reset.
    if(t!=null){
      int ci=t.tileData.rackIndex;
      rack.removeTile(ci);
      rackTiles[ci]=null;
      t.tileData.setPlace(TileData.TilePlace.GROUND);
      t.tileData.setRackIndex(-1);
      t.notClosable();
      if(t.isBack())
        t.open();
      t.showIslerIndicator(false);
      t.setSize(TILE_WIDTH_M,TILE_HEIGHT_M);
      t.addAction(Actions.moveTo(
          r.getX()+TILE_MOVED_OFFSET_X,
          r.getY()+TILE_MOVED_OFFSET_Y,.2f
      ));
      movedTilesMap.get(i).add(t);
      gameData.movedTileDataMap.get(i).add(t.tileData);
    }

    yerdenAlinanTasID=-1;

    deactivateUserMove();

    activateUserDraw();
    activateTileHolder(i);

    if(controllerListener!=null){
      controllerListener.onUserRackDataUpdated(rack);
    }

  }

  /**
   * Processes a rack tile onto the table. It leaves the rack, and processTile may hand back a tile
   * from the table, which takes the freed slot ci and animates from r. The pair is saved so
   * userProcessTileBack can undo it.
   */
  private void userProcessTile(Tile t,Rectangle r,float delay){
    RackData rack=gameData.getSeat(0).rack;
    int ci=t.tileData.rackIndex;
    rack.removeTile(ci);
    rackTiles[ci]=null;
    t.tileData.setPlace(TileData.TilePlace.GROUND);
    t.tileData.setRackIndex(-1);
    t.notDraggable();
    t.notClosable();
    t.clearListeners();
    if(t.isBack())
      t.open();
    t.showIslerIndicator(false);
    t.setSize(TILE_WIDTH_M,TILE_HEIGHT_M);
    removeActor(t);

    TileData ret=gameData.tileTableData.processTile(t.tileData);

    if(ret!=null){
      ret=addTileToRack(rack,ret,ci,r);
    }

    tileTable.tileIsle(t.tileData,r,delay,false);

    ProcessTrackData.getInstance().saveTrack(t.tileData,ret);
    activateBackProcess();

    // If the processed tile was the one taken from the ground, drop-back is no longer possible.
    // isDrawFromGround lets an undo bring the button back.
    if(yerdenAlinanTasID==t.tileData.tileId){
      yerdenAlinanTasID=-1;
      activateDropBackButton(false);
      ProcessTrackData.getInstance().isDrawFromGround=true;
    }
    activateIslerTiles(true);
  }

  /**
   * Undoes the last process saved in ProcessTrackData. If a tile came back from the table, it must
   * still be on the rack; it is returned to the table and the processed tile nt takes its slot.
   */
  public void userProcessTileBack(){
    if(!ProcessTrackData.getInstance().isTracked)
      return;

    RackData rack=gameData.getSeat(0).rack;

    TileData nt,ot;
    nt=ProcessTrackData.getInstance().processedTile;
    ot=ProcessTrackData.getInstance().okeyTile;
    int ci=(-1);
    Tile t;

    if(ot!=null){
      t=getTileFromRackById(ot.tileId);
      // If the returned tile is no longer on the rack, the undo state is cleared and the rack and
      // the table are left as they are.
      if(t==null){
        deactivateBackProcess();
        return;
      }

      ci=t.getRackIndex();
      rack.removeTile(ci);
      rackTiles[ci]=null;
      t.tileData.setPlace(TileData.TilePlace.GROUND);
      t.tileData.setRackIndex(-1);
      t.notDraggable();
      t.notClosable();
      t.clearListeners();
      removeActor(t);

      tileTable.tileReplace(ot,nt,new Rectangle(t.getX(),t.getY(),TILE_WIDTH,TILE_HEIGHT),0,false);
    }
    else{
      // Without a returned tile, only nt is taken off the table, and it goes to the last empty
      // rack slot.
      tileTable.tileReplace(null,nt,null,0,false);
    }
    gameData.tileTableData.replaceTileWithTile(ot,nt);
    // nt animates from processPlace into ot's former slot, or the last empty slot when nothing was
    // returned.
    addTileToRack(rack,nt,ci==-1?getLastEmptyIndexOnRack():ci,processPlace);

    // Restores drop-back when the undone tile had come from the ground and no other ground tile is
    // held.
    if(ProcessTrackData.getInstance().isDrawFromGround && yerdenAlinanTasID==-1){
      yerdenAlinanTasID=nt.tileId;
      activateDropBackButton(true);
    }

    deactivateBackProcess();
    activateIslerTiles(true);

    syncRackDataWithRackUI();

    ProcessTrackData.getInstance().clearTrack();
  }

  /**
   * Opens every serial set found on the rack onto the table. Returns false, changing nothing, when
   * no set is found.
   */
  public boolean userOpenSerial(){
    RackData rack=gameData.getSeat(0).rack;

    SparseArray<List<TileData>> sets=RackManager.getSerialPersInRack(rack);

    if(sets.size()==0){
      return false;
    }

    // The held ground tile leaves the rack with its set, so drop-back is cancelled.
    if(RackManager.serialPersContainTileId(rack,yerdenAlinanTasID)){
      yerdenAlinanTasID=-1;
      activateDropBackButton(false);
    }

    for(int i=0;i<sets.size();i++){
      List<TileData> tds=sets.get(sets.keyAt(i));
      // Bounds are read from rackTiles, whose actors stay in place until syncRackUIWithData runs
      // after the loop, so each set animates from where its first tile sits.
      Rectangle startTileRect=getTileBoundsOnRack(tds.get(0));

      RackManager.removePerFromRack(rack,tds);
      boolean isSerial=RackManager.isValidSequentialSet(tds);
      if(isSerial){
        gameData.tileTableData.addNewSequentialList(tds);
      }
      else if(RackManager.isValidRepetitiveSet(tds)){
        gameData.tileTableData.addNewRepetitiveList(tds);
      }
      // Each set starts 0.4 s after the previous one.
      tileTable.openSerialPer(tds,startTileRect,i*0.4f,false);
    }

    syncRackUIWithData(rack);
    activateIslerTiles(true);
    if(controllerListener!=null)
      controllerListener.onUserRackDataUpdated(rack);

    return true;
  }

  /**
   * Same flow as userOpenSerial for double pairs. Every set is added as a double list and
   * staggered by 0.4 s.
   */
  public boolean userOpenDouble(){
    RackData rack=gameData.getSeat(0).rack;
    SparseArray<List<TileData>> sets=RackManager.getDoublePersInRack(rack);

    if(sets.size()==0){
      return false;
    }

    if(RackManager.doublePersContainTileId(rack,yerdenAlinanTasID)){
      yerdenAlinanTasID=-1;
      activateDropBackButton(false);
    }

    for(int i=0;i<sets.size();i++){
      List<TileData> tds=sets.get(sets.keyAt(i));

      RackManager.removePerFromRack(rack,tds);
      gameData.tileTableData.addNewDoubleList(tds);

      Rectangle startTileRect=getTileBoundsOnRack(tds.get(0));
      tileTable.openDoublePer(tds,startTileRect,i*0.4f,false);
    }

    syncRackUIWithData(rack);
    activateIslerTiles(true);
    if(controllerListener!=null)
      controllerListener.onUserRackDataUpdated(rack);

    return true;
  }

  /**
   * Moves a rack tile into the empty slot i. Its tileData.rackIndex is not changed here; the
   * syncRackDataWithRackUI that follows in tileOverlaps re-adds each tile at its actor's slot.
   */
  private void userChangesTilePosition(Tile t,int i){
    int si=t.tileData.rackIndex;
    rackTiles[si]=null;
    rackTiles[i]=t;
    Rectangle r=rackTilePlaces[i];
    t.addAction(Actions.moveTo(
        r.getX(),
        r.getY(),.2f
    ));
  }

  /**
   * The caller has already cleared the source slot and shifted the neighbours, so only the target
   * slot is set.
   */
  private void userChangesTilePositionByShift(Tile t,int i){
    rackTiles[i]=t;
    Rectangle r=rackTilePlaces[i];
    t.addAction(Actions.moveTo(
        r.getX(),
        r.getY(),.2f
    ));
  }

  /**
   * Makes room at i by pushing tiles right within i's row, up to the first empty slot or the
   * dragged tile's own slot. For example, dropping at 3 with 3 and 4 full and 5 empty moves 4 to 5
   * and 3 to 4, then places t at 3. Returns false with nothing changed if the row has no room.
   */
  private boolean userTilesShiftedRight(Tile t,int i){
    int lower=RackData.TILE_COUNT/2;
    int si=t.tileData.rackIndex;
    int end=i>=lower?RackData.TILE_COUNT:lower;
    int empty=-1;
    for(int ix=i;ix<=end-1;ix++){
      if(rackTiles[ix]==null || ix==si){
        empty=ix;
        break;
      }
    }

    if(empty==-1){
      return false;
    }

    // A tile from the pool, ground or indicator has no slot to free.
    if(si>=0)
      rackTiles[si]=null;
    for(int ix=empty;ix>i;ix--){
      rackTiles[ix]=rackTiles[ix-1];
      rackTiles[ix-1]=null;
      Tile tt=rackTiles[ix];
      Rectangle r=rackTilePlaces[ix];
      tt.addAction(Actions.moveTo(
          r.getX(),
          r.getY(),.2f
      ));
    }

    // The dragged tile is placed last, using the handler that matches where it came from.
    TileData.TilePlace p=t.tileData.place;
    if(p== TileData.TilePlace.POOL){userDrawsTileFromPool(t,i);}
    else if(p== TileData.TilePlace.INDICATOR){ userDrawsTileFromIndicator(t,i);}
    else if(p== TileData.TilePlace.GROUND){ userDrawsTileFromGround(t,i);}
    else if(p== TileData.TilePlace.RACK){userChangesTilePositionByShift(t,i);}

    return true;
  }

  /**
   * Mirror of userTilesShiftedRight, pushing left toward the start of i's row. For example,
   * dropping at 6 with 5 full and 4 empty moves 5 to 4 and 6 to 5, then places t at 6.
   */
  private boolean userTilesShiftedLeft(Tile t,int i){
    int lower=RackData.TILE_COUNT/2;
    int si=t.tileData.rackIndex;
    int end=i<lower?0:lower;
    int empty=-1;
    for(int ix=i;ix>=end;ix--){
      if(rackTiles[ix]==null|| ix==si){
        empty=ix;
        break;
      }
    }

    if(empty==-1)
      return false;

    if(si>=0)
      rackTiles[si]=null;
    for(int ix=empty;ix<i;ix++){
      rackTiles[ix]=rackTiles[ix+1];
      rackTiles[ix+1]=null;
      Tile tt=rackTiles[ix];
      Rectangle r=rackTilePlaces[ix];
      tt.addAction(Actions.moveTo(
          r.getX(),
          r.getY(),.2f
      ));
    }

    TileData.TilePlace p=t.tileData.place;
    if(p== TileData.TilePlace.POOL){userDrawsTileFromPool(t,i);}
    else if(p== TileData.TilePlace.INDICATOR){ userDrawsTileFromIndicator(t,i);}
    else if(p== TileData.TilePlace.GROUND){ userDrawsTileFromGround(t,i);}
    else if(p== TileData.TilePlace.RACK){userChangesTilePositionByShift(t,i);}

    return true;
  }

  /**
   * Decides the result of a drop. The checks run in order: discard to pile 0, the process place, a
   * table row, the pool (a finish attempt), then the rack. Any other drop sends the tile back.
   * Returns true only when the tile was accepted.
   */
  public boolean tileOverlaps(Tile t){
    TileData.TilePlace p=t.tileData.place;
    // The original slot is captured before any handler moves the tile, so onUserTileReplace
    // receives where the tile came from.
    int i=t.tileData.rackIndex;
    SeatData userSeat=gameData.getSeat(0);

    tileTable.hideRowIndicators();

    Rectangle r=movedTilePlaces[0];
    // The discard target is widened by 4 units on each side.
    Rectangle r2=new Rectangle(r.x-4f,r.y-4f,r.width+8f,r.height+8f);
    if(t.centerInnerRect.overlaps(r2) && p== TileData.TilePlace.RACK){
      // Discarding needs the move turn and no held ground tile.
      if(isUserMoveActive && yerdenAlinanTasID<0){
        userMovesTile(t,r);
        syncRackDataWithRackUI();
        return true;
      }
      else{
        if (controllerListener != null) {
          controllerListener.onUserTileCanNotMove(0);
        }

        tileToInitialPosition(t);
        return false;
      }
    }

    else if(t.centerInnerRect.overlaps(processPlace) && p== TileData.TilePlace.RACK){
      // Processing needs the move turn, a tile marked processable and at least one opening by the
      // user.
      if(isUserMoveActive && t.tileData.isProcessable() && userSeat.isAnyOpen()){

        tileTable.resize(1.f);

        userProcessTile(t,getProcessTileRect(),.3f);
        syncRackDataWithRackUI();
        if(controllerListener!=null)
          controllerListener.onUserTileIsleme(t.tileData,userSeat.rack,true);
        return true;
      }
      else {
        if(controllerListener!=null)
          controllerListener.onUserTileIsleme(t.tileData,userSeat.getRack(),false);
        tileToInitialPosition(t);
        return false;
      }
    }

    else if(tileTableDropOverlaps(t)){
      return true;
    }

    else if(t.centerInnerRect.overlaps(poolPlace) && p== TileData.TilePlace.RACK && isUserMoveActive){

      // Dropping a rack tile on the pool during the move turn only reports a finish attempt; the
      // tile itself goes back.
      if(controllerListener!=null)
        controllerListener.onUserTileTryToFinish(t);

      tileTable.resize(1.f);

      tileToInitialPosition(t);
      return false;
    }

    else {
      // First pass over the rack: when the drop covers an occupied slot, the shift direction
      // follows which side of that tile is covered, with a left shift as the fallback.
      if(RACK_BOUNDS.overlaps(t.centerOuterRect)){
        for(int ix=0;ix<RackData.TILE_COUNT;ix++){
          Rectangle rackTilePlace=rackTilePlaces[ix];
          if(rackTilePlace.overlaps(t.centerOuterRect)){
            Tile t2=rackTiles[ix];
            if(t2!=null && t.tileData.rackIndex!=ix){
              if(t.overRight(t2) && userTilesShiftedRight(t,ix)) {
                syncRackDataWithRackUI();
                if (controllerListener != null) {
                  if (p == TileData.TilePlace.POOL || p == TileData.TilePlace.GROUND || p == TileData.TilePlace.INDICATOR) {
                    controllerListener.onUserTileDraw(t, p, 0);
                  } else if (p == TileData.TilePlace.RACK) {
                    controllerListener.onUserTileReplace(t, i);
                  }
                }
                return true;
              }
              else if(t.overLeft(t2) && userTilesShiftedLeft(t,ix)) {
                syncRackDataWithRackUI();
                if (controllerListener != null) {
                  if (p == TileData.TilePlace.POOL || p == TileData.TilePlace.GROUND || p == TileData.TilePlace.INDICATOR) {
                    controllerListener.onUserTileDraw(t, p, 0);
                  } else if (p == TileData.TilePlace.RACK) {
                    controllerListener.onUserTileReplace(t, i);
                  }
                }
                return true;
              }
              else if(t.beforeTile(t2) && userTilesShiftedRight(t,ix)) {
                syncRackDataWithRackUI();
                if (controllerListener != null) {
                  if (p == TileData.TilePlace.POOL || p == TileData.TilePlace.GROUND || p == TileData.TilePlace.INDICATOR) {
                    controllerListener.onUserTileDraw(t, p, 0);
                  } else if (p == TileData.TilePlace.RACK) {
                    controllerListener.onUserTileReplace(t, i);
                  }
                }
                return true;
              }
              else if(userTilesShiftedLeft(t,ix)) {
                syncRackDataWithRackUI();
                if (controllerListener != null) {
                  if (p == TileData.TilePlace.POOL || p == TileData.TilePlace.GROUND || p == TileData.TilePlace.INDICATOR) {
                    controllerListener.onUserTileDraw(t, p, 0);
                  } else if (p == TileData.TilePlace.RACK) {
                    controllerListener.onUserTileReplace(t, i);
                  }
                }
                return true;
              }

            }
          }
        }

        // Second pass: if every left-leaning shift failed, a right shift is tried for the covered
        // occupied slot.
        for(int ix=0;ix<RackData.TILE_COUNT;ix++){
          Rectangle rackTilePlace=rackTilePlaces[ix];
          if(rackTilePlace.overlaps(t.centerOuterRect)){
            Tile t2=rackTiles[ix];
            if(t2!=null && t.tileData.rackIndex!=ix) {
              if (userTilesShiftedRight(t, ix)) {
                syncRackDataWithRackUI();
                if (controllerListener != null) {
                  if (p == TileData.TilePlace.POOL || p == TileData.TilePlace.GROUND || p == TileData.TilePlace.INDICATOR) {
                    controllerListener.onUserTileDraw(t, p, 0);
                  } else if (p == TileData.TilePlace.RACK) {
                    controllerListener.onUserTileReplace(t, i);
                  }
                }
                return true;
              }
            }
          }
        }

        // Last pass: the tile is placed straight into an empty slot under its inner rectangle.
        for(int ix=0;ix<RackData.TILE_COUNT;ix++){
          Rectangle rackTilePlace=rackTilePlaces[ix];
          if(rackTilePlace.overlaps(t.centerInnerRect) && rackTiles[ix]==null){
            if(p== TileData.TilePlace.POOL){userDrawsTileFromPool(t,ix);}
            else if(p== TileData.TilePlace.INDICATOR){ userDrawsTileFromIndicator(t,ix);}
            else if(p== TileData.TilePlace.GROUND){ userDrawsTileFromGround(t,ix);}
            else if(p== TileData.TilePlace.RACK){userChangesTilePosition(t,ix);}
            syncRackDataWithRackUI();
            if(controllerListener!=null){
              if(p== TileData.TilePlace.POOL || p== TileData.TilePlace.GROUND || p== TileData.TilePlace.INDICATOR) {
                controllerListener.onUserTileDraw(t,p,0);
              }
              else if(p== TileData.TilePlace.RACK) {
                controllerListener.onUserTileReplace(t, i);
              }
            }
            return  true;
          }
        }
      }
    }

    tileToInitialPosition(t);
    return false;
  }

  /**
   * Gives live feedback while a tile is dragged. Over the table the table grows to 1.25 and the
   * tile shrinks, and the row under the tile is marked. Elsewhere both return to rack sizing.
   * Returns true only when a row is marked.
   */
  public boolean tileTableDraggingOverlaps(Tile t){
    SeatData s=gameData.getSeat(0);

    if(!isUserMoveActive || !t.tileData.isProcessable() || !s.isAnyOpen()){
      return false;
    }

    if(t.centerInnerRect.overlaps(tileTable.tableExRect)){
      // Grows the table only from its normal size, so repeated calls do not grow it further.
      if(tileTable.factor==1f)
        tileTable.resize(1.25f);

      t.scaleForTable(.5f);
      t.setPosition(t.getX(),t.getY()+10f);

      if(t.centerInnerRect.overlaps(tileTable.tableSerialRect)) {
        tileTable.hideRowIndicators();
        for (int i = 0; i < tileTable.seriRowRects.size(); i++) {
          Rectangle r = tileTable.seriRowRects.get(i);
          if (t.centerInnerRect.overlaps(r)) {
            tileTable.showSerialRowIndicator(i);
            return true;
          }
        }
      }
      else if(t.centerInnerRect.overlaps(tileTable.tableDoubleRect)){
        tileTable.hideRowIndicators();
        for(int i=0;i<tileTable.ciftRowRects.size();i++){
          Rectangle r=tileTable.ciftRowRects.get(i);
          if(t.centerInnerRect.overlaps(r)){
            tileTable.showDoubleRowIndicator(i);
            return true;
          }
        }
      }
    }
    else{
      tileTable.resize(1.f);
      t.scaleForRack(1.2f);
    }

    tileTable.hideRowIndicators();
    return false;
  }

  /**
   * Processes a tile dropped on a table row and returns true when it does. For serial rows an okey
   * fit is checked before a plain serial fit; double rows accept only an okey fit. Otherwise the
   * table is reset and false is returned.
   */
  public boolean tileTableDropOverlaps(Tile t){
    boolean overlaps=false;

    SeatData s=gameData.getSeat(0);

    if(!isUserMoveActive || !t.tileData.isProcessable() || !s.isAnyOpen()){
      return false;
    }

    if(t.centerInnerRect.overlaps(tileTable.tableExRect)){
      if(t.centerInnerRect.overlaps(tileTable.tableSerialRect)){
        // Only rows already in use, below nextSerialRow, are checked.
        for(int i=0;i<tileTable.nextSerialRow;i++){
          Rectangle r=tileTable.seriRowRects.get(i);
          List<Rectangle> trl=tileTable.seriRowTileRects.get(i);

          if(t.centerInnerRect.overlaps(r)){
            for(int ix=0;ix<trl.size();ix++){
              Rectangle tr=trl.get(ix);
              if(t.centerInnerRect.overlaps(tr)){
                ProcessData.ProcessType pt=ProcessData.ProcessType.NONE;

                if(TableManager.tileProcessableOkeyForSerial(tileTable.tableData,i,ix,t.tileData))
                  pt=ProcessData.ProcessType.OKEY_SERIAL;
                else if(TableManager.tileProcessableForSerial(tileTable.tableData,i,ix,t.tileData))
                  pt=ProcessData.ProcessType.SERIAL;

                if(pt== ProcessData.ProcessType.SERIAL || pt== ProcessData.ProcessType.OKEY_SERIAL){
                  Log.w(TAG,"tile overlap SERIAL row:"+i+" col:"+ix);
                  tileTable.resize(1.f);
                  Rectangle startRect=new Rectangle(t.getX(),t.getY(),tileTable.tile_w,tileTable.tile_h);
                  t.tileData.process.row=i;
                  t.tileData.process.col=ix;
                  t.tileData.process.processType=pt;
                  userProcessTile(t,startRect,.1f);
                  syncRackDataWithRackUI();
                  if(controllerListener!=null)
                    controllerListener.onUserTileIsleme(t.tileData,s.rack,true);
                  return true;
                }
              }
            }

            // When no tile rectangle is hit, a tile already marked for a serial process in this
            // row is processed using its stored column.
            if((t.tileData.process.processType== ProcessData.ProcessType.SERIAL
                || t.tileData.process.processType== ProcessData.ProcessType.OKEY_SERIAL)
                && i==t.tileData.process.row){
              tileTable.resize(1.f);
              userProcessTile(t,
                  new Rectangle(t.getX(),t.getY(),tileTable.tile_w,tileTable.tile_h)
                  ,.1f);
              syncRackDataWithRackUI();
              if(controllerListener!=null)
                controllerListener.onUserTileIsleme(t.tileData,s.rack,true);
              return true;
            }

          }
        }
      }
      else if(t.centerInnerRect.overlaps(tileTable.tableDoubleRect)){
        for(int i=0;i<tileTable.nextDoubleRow;i++){
          Rectangle r=tileTable.ciftRowRects.get(i);
          List<Rectangle> trl=tileTable.ciftRowTileRects.get(i);

          if(t.centerInnerRect.overlaps(r)){
            for (int ix=0;ix<trl.size();ix++){
              Rectangle tr=trl.get(ix);
              if(t.centerInnerRect.overlaps(tr) &&
                  TableManager.tileProcessableOkeyForDouble(tileTable.tableData,i,ix,t.tileData)){
                Log.w(TAG,"tile overlap DOUBLE row:"+i+" col:"+ix);
                tileTable.resize(1.f);
                Rectangle startRect=new Rectangle(t.getX(),t.getY(),tileTable.tile_w,tileTable.tile_h);
                t.tileData.process.row=i;
                t.tileData.process.col=ix;
                t.tileData.process.processType= ProcessData.ProcessType.OKEY_DOUBLE;
                userProcessTile(t,startRect,.1f);
                syncRackDataWithRackUI();
                if(controllerListener!=null)
                  controllerListener.onUserTileIsleme(t.tileData,s.rack,true);
                return true;
              }

            }

            // Same fallback for double rows, for a tile already marked OKEY_DOUBLE in this row.
            if(i==t.tileData.process.row && t.tileData.process.processType== ProcessData.ProcessType.OKEY_DOUBLE){
              tileTable.resize(1.f);
              userProcessTile(t,new Rectangle(t.getX(),t.getY(),tileTable.tile_w,tileTable.tile_h),.1f);
              syncRackDataWithRackUI();
              if(controllerListener!=null)
                controllerListener.onUserTileIsleme(t.tileData,s.rack,true);
              return true;
            }
          }
        }
      }
    }
    tileTable.resize(1.f);
    tileTable.hideRowIndicators();

    return overlaps;
  }

  /**
   * Callbacks to the scene for each user action. Seat and index arguments use 0 for the user.
   */
  public interface OnTileControllerListener{
    void onUserTileMove(Tile t, int movedPlayerIndex, RackData rack);
    void onUserRackDataUpdated(RackData rack);
    void onUserTileDraw(Tile t, TileData.TilePlace place, int index);

    void onUserTileReplace(Tile t, int fromRackIndex);
    void onUserTileIsleme(TileData td, RackData rack,boolean isProcessed);

    void onUserTileCanNotMove(int seatId);

    void onUserTileTryToFinish(Tile t);

    void onUserBackProcess(boolean activate);
  }

}
