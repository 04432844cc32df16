/*
 * Draws one game tile as a group of stacked images: the face, the back, an indicator, and a glow
 * overlay that showWrongGlow flashes. It also provides hit rectangles, face-up/face-down toggling
 * and drag handling. Every move or resize recomputes six rectangles in parent coordinates, and
 * overLeft and overRight compare these between tiles. Dragging is gated by one static flag shared
 * by all tiles, so only one tile moves at a time. While held, a tile is lifted to the top of its
 * parent, scaled by 1.2 and reported to the TileController on each move and on release.
 */
package com.zalsabex.okey101.game.ui.table.component;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.ActorGestureListener;
import com.badlogic.gdx.scenes.scene2d.utils.DragListener;
import com.badlogic.gdx.utils.Align;
import com.zalsabex.okey101.base.MGam;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.module.SoundModule;
import com.zalsabex.support.gdx.base.GdxGroup;

public class Tile extends GdxGroup {

    /**
     * Sizes in world units for the hit rectangles, shared by every tile; the constructor may
     * overwrite them, and setRectBounds reads them on every call, so a change affects all tiles.
     */
    public static float INNER_HEIGHT = 6;
    public static float INNER_WIDTH = 6;
    public static float CENTER_HEIGHT = 12;
    public static float CENTER_WIDTH = 12;
    public static float CENTER_INNER = 2;
    public static float OUTER_OFFSET = 4;

    boolean isClosable;
    boolean isDraggable;

    final SoundModule soundModule = MGam.sound;

    public TileData tileData;

    Image frontImage;
    Image backImage;
    Image islerIndicator;

    Image wrongGlow;

    ActorGestureListener gestureListener;
    DragListener dragListener;

    public Rectangle centerOuterRect;
    public Rectangle centerInnerRect;
    public Rectangle leftOuterRect;
    public Rectangle rightOuterRect;
    public Rectangle leftInnerRect;
    public Rectangle rightInnerRect;

    /**
     * Halves of the static sizes, cached when this tile is built; they center the smaller
     * rectangles on the tile's middle.
     */
    float centerHalfWidth;
    float centerHalfHeight;
    float innerHalfWidth;
    float innerHalfHeight;
    float centerInnerHalf;

    /**
     * Set in a drag's touchDown and cleared in its touchUp; while it is true, every other tile's
     * touchDown returns false.
     */
    public static boolean DRAGGING;

    /**
     * True while the back image is shown; the long press uses it to choose which face to turn to.
     */
    boolean isBack;

    public static void tileDragging() {
        Tile.DRAGGING = true;
    }

    public static void tileNotDragging() {
        Tile.DRAGGING = false;
    }

    public static boolean isTileDragging() {
        return Tile.DRAGGING;
    }

    public static Tile newTile(String color, int value) {
        return new Tile(new TileData(color, value));
    }

    public static Tile newTile(TileData tileData) {
        return new Tile(tileData);
    }

    public static Tile newJoker() {
        return new Tile(new TileData(true));
    }

    public static Tile newBackTile() {
        return new Tile(new TileData());
    }

    public Tile(TileData tileData) {
        this.tileData = tileData;
        TextureAtlas tilesAtlas = assetModule.getAtlas("table/tiles.atlas");
        TextureAtlas tableAtlas = assetModule.getAtlas("table/table.atlas");

        // Face choice: a joker uses the joker region; a positive value uses the color's region at
        // index value; a value of 0 or below shows the back.
        if (this.tileData.isJoker) {
            frontImage = new Image(tilesAtlas.findRegion("joker"));
        } else {
            if (this.tileData.value > 0) {
                frontImage = new Image(tilesAtlas.findRegion(this.tileData.color, this.tileData.value));
            } else {
                frontImage = new Image(tilesAtlas.findRegion("back"));
            }
        }
        // Children are added as face, back, indicator, glow; later children draw over earlier
        // ones, so the glow covers the face.
        frontImage.setFillParent(true);
        addActor(frontImage);

        backImage = new Image(tilesAtlas.findRegion("back"));
        backImage.setFillParent(true);
        backImage.setVisible(false);
        addActor(backImage);

        // Screen aspect ratio. Only above 16:9 are smaller center rectangles and a smaller, lower
        // indicator used. Example: 2400 by 1080 gives 2.22 and takes the first branch; 1920 by
        // 1080 is not above 16:9 and takes the second.
        float ratio = ((float) displayModule.viewport.getScreenWidth()) / displayModule.viewport.getScreenHeight();

        float ix; //indicator.x
        float iy;
        float iw;
        float ih;
        if (ratio > 1.7777777778f) {
            Tile.CENTER_WIDTH = 9;
            Tile.CENTER_HEIGHT = 9;
            Tile.INNER_WIDTH = 6;
            Tile.INNER_HEIGHT = 6;
            Tile.OUTER_OFFSET = 4;
            Tile.CENTER_INNER = 2;
            ix = 5.6f;
            iy = 3;
            iw = 7;
            ih = 7;
        } else {
            ix = 8;
            iy = 4;
            iw = 9.5f;
            ih = 9.5f;
        }


        islerIndicator = new Image(tableAtlas.findRegion("isler_tile_indicator"));
        islerIndicator.setBounds(ix, iy, iw, ih);
        islerIndicator.setVisible(false);
        addActor(islerIndicator);

        wrongGlow = new Image(tableAtlas.findRegion("tile_holder_wrong"));
        wrongGlow.setFillParent(true);
        wrongGlow.setVisible(false);
        addActor(wrongGlow);

        // Computed after the ratio branch, so the halves match the sizes chosen just above.
        centerHalfWidth = Tile.CENTER_WIDTH / 2f;
        centerHalfHeight = Tile.CENTER_HEIGHT / 2f;
        innerHalfWidth = Tile.INNER_WIDTH / 2f;
        innerHalfHeight = Tile.INNER_HEIGHT / 2f;
        centerInnerHalf = Tile.CENTER_INNER / 2f;

        isBack = false;

        initRectBounds();
        // Transform on lets the scale set by scaleForTable and scaleForRack apply to the child
        // images when drawn.
        setTransform(true);
    }

    /**
     * Restarts the glow at full opacity, fades it over 1.2 s and then hides it; clearing first
     * lets a repeated call restart the fade.
     */
    public void showWrongGlow() {
        wrongGlow.clearActions();
        wrongGlow.setVisible(true);
        wrongGlow.setColor(wrongGlow.getColor().r, wrongGlow.getColor().g, wrongGlow.getColor().b, 1f);
        wrongGlow.addAction(
                Actions.sequence(
                        Actions.fadeOut(1.2f),
                        Actions.run(
                                new Runnable() {
                                    @Override
                                    public void run() {
                                        wrongGlow.setVisible(false);
                                    }
                                }
                        )
                )
        );
    }

    public void showIslerIndicator(boolean show) {
        islerIndicator.setVisible(show);
    }

    /**
     * Scales around the middle, so the tile grows or shrinks evenly in place.
     */
    public void scaleForTable(float scale) {
        setOrigin(Align.center);
        setScale(scale);
    }

    /**
     * Scales around the bottom edge, so the tile keeps its base line and grows upward.
     */
    public void scaleForRack(float scale) {
        setOrigin(Align.bottom);
        setScale(scale);
    }

    public boolean isBack() {
        return isBack;
    }

    /**
     * The indicator returns only when tileData.isProcessable() is true; close always hides it.
     */
    public void open() {
        isBack = false;
        frontImage.setVisible(true);
        backImage.setVisible(false);
        if (tileData.isProcessable()) {
            showIslerIndicator(true);
        }
    }

    public void close() {
        isBack = true;
        frontImage.setVisible(false);
        backImage.setVisible(true);
        showIslerIndicator(false);
    }

    /**
     * Hops 24 units up and back over 0.4 s; y is read before the actions start, so the hop ends
     * where the tile was when this was called.
     */
    public void openWithAnim() {
        open();
        float y = getY();
        addAction(
                Actions.sequence(
                        Actions.moveTo(getX(), y + 24, 0.2f),
                        Actions.moveTo(getX(), y, 0.2f)
                )
        );
    }

    public void closeWithAnim() {
        close();
        float y = getY();
        addAction(
                Actions.sequence(
                        Actions.moveTo(getX(), y + 24, 0.2f),
                        Actions.moveTo(getX(), y, 0.2f)
                )
        );
    }

    public void setRackIndex(int rackIndex) {
        tileData.rackIndex = rackIndex;
    }

    public int getRackIndex() {
        return tileData.rackIndex;
    }

    /**
     * True when this tile's left part covers the narrow strip at the other tile's right edge,
     * meaning this tile lies over t's right side.
     */
    public boolean overLeft(Tile t) {
        return leftOuterRect.overlaps(t.rightInnerRect);
    }

    public boolean overRight(Tile t) {
        return rightOuterRect.overlaps(t.leftInnerRect);
    }

    /**
     * Splits indexes at half of TILE_COUNT. If both indexes are in the same half, it compares them
     * directly; across halves, it compares this tile's offset into its half with the other's. If
     * bIndex were 15: 3 against 17 compares 3 < 2, false; 17 against 3 compares 2 < 3, true; 4
     * against 9 compares 4 < 9, true.
     */
    public boolean beforeTile(Tile t) {
        int bIndex = RackData.TILE_COUNT / 2;

        int rIndex = this.tileData.rackIndex;
        int rIndex2 = t.tileData.rackIndex;

        return rIndex < bIndex && rIndex2 >= bIndex ? rIndex < (rIndex2 - bIndex) :
                rIndex >= bIndex && rIndex2 < bIndex ? (rIndex - bIndex) < rIndex2 :
                        rIndex < rIndex2;
    }

    /**
     * Placeholders at the current position so the fields are set; setRectBounds gives them their
     * real sizes once the tile has bounds.
     */
    private void initRectBounds() {
        centerInnerRect = new Rectangle(getX(), getY(), Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
        centerOuterRect = new Rectangle(getX(), getY(), Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
        leftOuterRect = new Rectangle(getX(), getY(), Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
        rightOuterRect = new Rectangle(getX(), getY(), Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
        leftInnerRect = new Rectangle(getX(), getY(), Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
        rightInnerRect = new Rectangle(getX(), getY(), Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
    }

    /**
     * Example with a 30 by 40 tile at (100, 50) and sizes 12, 6 and 2: centerOuter (109, 64, 12,
     * 12), centerInner (114, 69, 2, 2), leftOuter (100, 50, 24, 40), rightOuter (106, 50, 24, 40),
     * leftInner (100, 67, 6, 6), rightInner (124, 67, 6, 6). Scale is not included.
     */
    private void setRectBounds() {
        centerOuterRect.set(getX() + getWidth() * 0.5f - centerHalfWidth, getY() + getHeight() * 0.5f - centerHalfHeight, Tile.CENTER_WIDTH, Tile.CENTER_HEIGHT);
        centerInnerRect.set(getX() + getWidth() * 0.5f - centerInnerHalf, getY() + getHeight() * 0.5f - centerInnerHalf, Tile.CENTER_INNER, Tile.CENTER_INNER);
        leftOuterRect.set(getX(), getY(), getWidth() - Tile.INNER_WIDTH, getHeight());
        rightOuterRect.set(getX() + Tile.INNER_WIDTH, getY(), getWidth() - Tile.INNER_WIDTH, getHeight());
        leftInnerRect.set(getX(), getY() + getHeight() * 0.5f - innerHalfHeight, Tile.INNER_WIDTH, INNER_HEIGHT);
        rightInnerRect.set(getX() + getWidth() - Tile.INNER_WIDTH, getY() + getHeight() * 0.5f - innerHalfHeight, Tile.INNER_WIDTH, Tile.INNER_HEIGHT);
    }

    /**
     * Moves the rectangles without resizing them, for position-only changes; the offsets match
     * setRectBounds.
     */
    private void setRectPositions() {
        centerOuterRect.setPosition(getX() + getWidth() * 0.5f - centerHalfWidth, getY() + getHeight() * 0.5f - centerHalfHeight);
        centerInnerRect.setPosition(getX() + getWidth() * 0.5f - centerInnerHalf, getY() + getHeight() * 0.5f - centerInnerHalf);
        leftOuterRect.setPosition(getX(), getY());
        rightOuterRect.setPosition(getX() + Tile.INNER_WIDTH, getY());
        leftInnerRect.setPosition(getX(), getY() + getHeight() * 0.5f - innerHalfHeight);
        rightInnerRect.setPosition(getX() + getWidth() - Tile.INNER_WIDTH, getY() + getHeight() * 0.5f - innerHalfHeight);
    }

    @Override
    public void setBounds(float x, float y, float width, float height) {
        super.setBounds(x, y, width, height);
        setRectBounds();
    }

    @Override
    public void setPosition(float x, float y) {
        super.setPosition(x, y);
        setRectPositions();
    }

    /**
     * Recomputed after every draw, so the rectangles follow size changes that bypass setBounds,
     * such as setSize.
     */
    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        setRectBounds();
    }

    /**
     * The flag ensures only one gesture listener is ever added; a long press flips the tile with
     * the hop animation.
     */
    public void closable() {
        if (isClosable) return;
        isClosable = true;
        addListener(gestureListener = new ActorGestureListener() {
            @Override
            public boolean longPress(Actor actor, float x, float y) {
                if (isBack) {
                    openWithAnim();
                } else {
                    closeWithAnim();
                }
                return false;
            }
        });
    }

    /**
     * Removes the long-press listener and leaves the tile face-up, so a tile that can no longer be
     * flipped is not left showing its back.
     */
    public void notClosable() {
        if (!isClosable) return;
        isClosable = false;
        if (gestureListener == null) return;
        removeListener(gestureListener);
        open();
    }

    public void notDraggable() {
        if (!isDraggable) return;
        isDraggable = false;
        removeListener(dragListener);
    }

    /**
     * A null controller, or a tile that is already draggable, leaves everything unchanged.
     */
    public void draggable(final TileController tileController) {
        if (tileController == null) return;
        if (isDraggable) return;
        isDraggable = true;
        dragListener = new DragListener() {

            // Offset from the tile's corner to the touch point, set in touchDown so the grabbed
            // spot stays under the pointer while dragging.
            float dx = Tile.this.getX();
            float dy = Tile.this.getY();

            @Override
            public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Refuses a touch while another tile is being dragged, or one the drag listener
                // itself refuses (another button). Returning false means this listener gets no
                // drag events for that touch.
                if (Tile.isTileDragging() || !super.touchDown(event, x, y, pointer, button)) {
                    return false;
                }
                Tile.tileDragging();
                soundModule.playTileDraw();

                // Stops any running hop so it cannot pull the tile away from the pointer.
                Tile.this.clearActions();
                dx = event.getStageX() - Tile.this.getX();
                dy = event.getStageY() - Tile.this.getY();
                // Removing and re-adding the tile moves it to the end of its parent's children, so
                // it draws above the other tiles while held.
                Group group = Tile.this.getParent();
                group.removeActor(Tile.this);
                group.addActor(Tile.this);

                Tile.this.scaleForRack(1.2f);

                return true;
            }

            @Override
            public void touchDragged(InputEvent event, float x, float y, int pointer) {
                super.touchDragged(event, x, y, pointer);
                // setPosition is overridden, so this also moves the hit rectangles before the
                // controller checks overlaps.
                Tile.this.setPosition(event.getStageX() - dx, event.getStageY() - dy);
                tileController.tileTableDraggingOverlaps(Tile.this);
            }

            @Override
            public void touchUp(InputEvent event, float x, float y, int pointer, int button) {

                // Clamps the drop into the world one edge at a time. Example: in a world 800 wide,
                // a 30-wide tile at x 790 moves to x 770, and a tile at x -12 moves to 0.
                if (Tile.this.getX() + Tile.this.getWidth() > tileController.viewport.getWorldWidth()) {
                    Tile.this.setPosition(tileController.viewport.getWorldWidth() - Tile.this.getWidth(), Tile.this.getY());
                }
                if (Tile.this.getY() + Tile.this.getHeight() > tileController.viewport.getWorldHeight()) {
                    Tile.this.setPosition(Tile.this.getX(), tileController.viewport.getWorldHeight() - Tile.this.getHeight());
                }
                if (Tile.this.getX() < 0) {
                    Tile.this.setPosition(0, Tile.this.getY());
                }
                if (Tile.this.getY() < 0) {
                    Tile.this.setPosition(Tile.this.getX(), 0);
                }

                // Scale returns to 1 before the controller checks overlaps, so the check sees the
                // tile at normal size; the shared flag is cleared only after that check.
                Tile.this.scaleForRack(1);

                tileController.tileOverlaps(Tile.this);
                Tile.tileNotDragging();
                soundModule.playTileMove();

                // Called last, so the drag listener ends its drag after the tile has settled.
                super.touchUp(event, x, y, pointer, button);
            }
        };
        addListener(dragListener);
    }
}
