/*
 * Lays out and animates the tiles opened on the table, drawn as TileSmall actors inside the given
 * parent group. The constructor adds the background, two row indicators and two counters, then
 * builds empty rectangle and tile grids, and resize computes every row and cell rectangle from the
 * viewport and a scale factor. The open methods and tileIsle create a TileSmall at a start
 * rectangle, store it in a grid slot after removing any tile already there, and animate it to that
 * slot's rectangle. resize re-applies bounds to the stored tiles, and clearTable empties both
 * grids, rewinds the row cursors and resets the counters. setTableData must be called before
 * openSerialPer or clearTable, because both read tableData.
 */
package com.zalsabex.okey101.game.ui.table.component;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sizeTo;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.zalsabex.okey101.game.base.RackManager;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.model.TileTableData;
import com.zalsabex.support.gdx.MGdx;
import com.zalsabex.support.gdx.module.AssetModule;
import com.zalsabex.support.gdx.module.DisplayModule;
import com.zalsabex.support.gdx.module.WidgetModule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TileTable {
    /**
     * Nominal tile and table size at factor 1. resizeRects derives the live tile_w and tile_h from
     * the table size, which come to 9 and about 10.9 at factor 1.
     */
    public static final float TILE_W = 9.0f, TILE_H = 11.0f;
    public static final float TABLE_W = 300.0f, TABLE_H = 124.0f;
    /**
     * Seconds. The move-and-size animation of a placed tile takes 0.6 s, and its fade in runs
     * within the first 0.1 s of that move.
     */
    private static final float ISLEME_ANIM_TIME = 0.6f;
    private static final float FADE_IN_TIME = 0.1f;
    private static final float OPEN_ANIM_TIME = 0.6f;

    public final DisplayModule displayModule = MGdx.display;
    public final AssetModule assetModule = MGdx.asset;
    public final WidgetModule widgetModule = MGdx.widget;

    TileTableData tableData;

    TextureAtlas tilesAtlas, tableAtlas;
    Group parent;
    /**
     * Table, serial-area and double-area bounds, rewritten in place by resizeRects. tableExRect is
     * the table grown by 10 on the left and right, 5 below and 25 above.
     */
    public Rectangle tableExRect, tableSerialRect, tableDoubleRect, tableRect;
    /**
     * Size of one cell, set by resizeRects and reused by the row indicators.
     */
    float tile_w, tile_h;
    float factor = 1.0f;
    /**
     * True when the screen is wider than 16:9. It is computed once in the constructor, so later
     * resize calls keep that result and lower the table by 13.
     */
    boolean is189;

    Image background, seriRowIndicator, doubleRowIndicator;

    TileCounter serialCounter, doubleCounter;

    public TileTable(Group parent) {
        this.parent = parent;
        tilesAtlas = assetModule.getAtlas("table/tiles.atlas");
        tableAtlas = assetModule.getAtlas("table/table.atlas");

        is189 = updatesForAspectRatio();

        // Actors are added in this order, so the background draws below the indicators and
        // counters, and tiles added later draw above all of them.
        background = new Image(assetModule.getTexture("table/tile_container_bg.png"));
        parent.addActor(background);

        seriRowIndicator = new Image(tableAtlas.findRegion("tile_holder_active"));
        seriRowIndicator.setVisible(false);
        parent.addActor(seriRowIndicator);

        doubleRowIndicator = new Image(tableAtlas.findRegion("tile_holder_active"));
        doubleRowIndicator.setVisible(false);
        parent.addActor(doubleRowIndicator);

        serialCounter = new TileCounter(3);
        serialCounter.setCount(101);
        parent.addActor(serialCounter);

        doubleCounter = new TileCounter(2);
        doubleCounter.setCount(5);
        parent.addActor(doubleCounter);

        // Both grids must exist before resize: resizeRects writes into the prebuilt rectangles and
        // resizeTiles walks the tile arrays.
        initRects();

        initTiles();

        resize(1.0f);
    }

    public void setTableData(TileTableData tableData) {
        this.tableData = tableData;
    }

    private boolean updatesForAspectRatio() {
        // Uses screen pixels, not world units, so the test follows the physical display. For
        // example, 2340x1080 gives about 2.17 and counts as wide.
        float ratio = (float) displayModule.viewport.getScreenWidth() / (float) displayModule.viewport.getScreenHeight();
        return ratio > 1.7777778f;
    }

    /**
     * One rectangle per serial row, in row index order. resizeRects positions indexes 0 to 21, so
     * this list needs at least 22 entries.
     */
    public List<Rectangle> seriRowRects;
    List<Rectangle> ciftRowRects;

    /**
     * Cell rectangles keyed by row index, each list COLS_SERIAL long and filled from its row
     * rectangle.
     */
    Map<Integer, List<Rectangle>> seriRowTileRects; // 13
    Map<Integer, List<Rectangle>> ciftRowTileRects; // 2

    /**
     * The tile actor shown in each cell, or null when the cell is empty. Keyed like the rectangle
     * maps, so the same row and column address both.
     */
    Map<Integer, TileSmall[]> seriTiles; // 13
    Map<Integer, TileSmall[]> ciftTiles; // 2

    /**
     * Creates zero-sized rectangles once so resizeRects can update them in place. Only the
     * constructor calls this, so the lists and maps keep their identity for the life of the table.
     */
    private void initRects() {
        tableRect = new Rectangle(0, 0, 0, 0);
        tableExRect = new Rectangle(0, 0, 0, 0);

        tableSerialRect = new Rectangle(0, 0, 0, 0);
        tableDoubleRect = new Rectangle(0, 0, 0, 0);

        seriRowRects = new ArrayList<>();
        for (int i = 0; i < TileTableData.ROWS_SERIAL; i++) {
            Rectangle rect = new Rectangle(0, 0, 0, 0);
            seriRowRects.add(rect);
        }

        seriRowTileRects = new HashMap<>();
        for (int i = 0; i < TileTableData.ROWS_SERIAL; i++) {

            List<Rectangle> rowTiles = new ArrayList<>();
            for (int j = 0; j < TileTableData.COLS_SERIAL; j++) {
                rowTiles.add(new Rectangle(0, 0, 0, 0));
            }

            seriRowTileRects.put(i, rowTiles);

        }

        ciftRowRects = new ArrayList<>();
        for (int i = 0; i < TileTableData.ROWS_DOUBLE; i++) {
            Rectangle rect = new Rectangle(0, 0, 0, 0);
            ciftRowRects.add(rect);
        }

        ciftRowTileRects = new HashMap<>();
        for (int i = 0; i < TileTableData.ROWS_DOUBLE; i++) {

            List<Rectangle> rowTiles = new ArrayList<>();
            for (int j = 0; j < TileTableData.COLS_DOUBLE; j++) {
                rowTiles.add(new Rectangle(0, 0, 0, 0));
            }

            ciftRowTileRects.put(i, rowTiles);

        }

    }

    /**
     * Every slot starts null, which the resize, open and clear methods all treat as an empty cell.
     */
    private void initTiles() {
        seriTiles = new HashMap<>();
        for (int i = 0; i < TileTableData.ROWS_SERIAL; i++) {
            TileSmall[] rowTiles = new TileSmall[TileTableData.COLS_SERIAL];
            for (int j = 0; j < TileTableData.COLS_SERIAL; j++) {
                rowTiles[j] = null;
            }
            seriTiles.put(i, rowTiles);
        }

        ciftTiles = new HashMap<>();
        for (int i = 0; i < TileTableData.ROWS_DOUBLE; i++) {
            TileSmall[] rowTiles = new TileSmall[TileTableData.COLS_DOUBLE];
            for (int j = 0; j < TileTableData.COLS_DOUBLE; j++) {
                rowTiles[j] = null;
            }
            ciftTiles.put(i, rowTiles);
        }
    }

    /**
     * resize the table, row and tile rects: two serial columns of 11 rows, three double columns of 11 rows
     */
    private void resizeRects(float x, float y, float w, float h) {
        tableRect.set(x, y, w, h);
        tableExRect.set(tableRect.x - 10, tableRect.y - 5, tableRect.getWidth() + 20, tableRect.getHeight() + 30);

        background.setBounds(x, y, w, h);

        // Both counters sit 2 units above the table's top edge, one near the left end and one near
        // the right end.
        serialCounter.setPosition(x + 40, y + h + 2);
        doubleCounter.setPosition(x + w - 60, y + h + 2);

        // >>> serial rect
        tableSerialRect.set(x, y, 26f * w / 32f, h);

        // >>> doubles rect
        tableDoubleRect.set(x + tableSerialRect.getWidth(), y, 6f * w / 32f, h);

        // One-unit border at the top and bottom of the background.
        float borderH = 1;

        // The width holds 32 cells plus 12 units of margin and gaps. At w = 300 this gives (300 -
        // 12) / 32 = 9, and 11 rows in h = 124 give (124 - 4) / 11, about 10.9.
        tile_w = (w - 12) / 32f;
        tile_h = (h - borderH * 2 - 2) / 11f;

        // A serial row spans 13 cells, which is 117 units at factor 1.
        float sizeX = tile_w * 13;

        // Only the indicator sizes are set here; the show methods place and widen them later.
        seriRowIndicator.setBounds(0, 0, sizeX, tile_h);
        doubleRowIndicator.setBounds(0, 0, tile_w * 2, tile_h);

        // >>> serial rects
        float rowNo, orgY = y - borderH;
        int row;
        float rx = x + 2, ry;

        // First serial column. Rows stack from the top down with ry = y + h - 2 - rowNo * tile_h,
        // so at factor 1 row 0 sits at about y + 111.1 and row 10 at y + 2.
        rowNo = 1;
        for (row = 0; row < 11; row++, rowNo++) {
            ry = h - borderH + orgY - rowNo * tile_h;

            seriRowRects.get(row).set(rx, ry, sizeX, tile_h);

        }
        // The second serial column starts one row width plus a 2 unit gap further right (x + 121
        // at factor 1) and holds rows 11 to 21 at the same heights.
        rx += tile_w * 13 + 2;
        rowNo = 1;
        for (row = 11; row < 22; row++, rowNo++) {
            ry = h - borderH + orgY - rowNo * tile_h;

            seriRowRects.get(row).set(rx, ry, sizeX, tile_h);
        }

        // Each row rectangle is split into equal cells from left to right, so cell col starts col
        // * tile_w after the row's x.
        for (row = 0; row < TileTableData.ROWS_SERIAL; row++) {
            Rectangle rowRect = seriRowRects.get(row);
            List<Rectangle> rowTileRects = seriRowTileRects.get(row);

            for (int col = 0; col < TileTableData.COLS_SERIAL; col++) {
                Rectangle tileRect = rowTileRects.get(col);
                tileRect.set(rowRect.x + col * tile_w, rowRect.y, tile_w, tile_h);
            }

        }

        // Double rows are 2 cells wide, which is 18 units at factor 1.
        float sizeX2 = tile_w * 2;

        // >>> double rects
        rx += tile_w * 13 + 2;
        // Three double columns follow the serial area, 2 units apart. At factor 1 they start at x
        // + 240, x + 260 and x + 280 and hold rows 0-10, 11-21 and 22-32, so the double lists need
        // at least 33 entries.
        rowNo = 1;
        for (row = 0; row < 11; row++, rowNo++) {
            ry = h - borderH + orgY - rowNo * tile_h;

            ciftRowRects.get(row).set(rx, ry, sizeX2, tile_h);
        }
        rx += tile_w * 2 + 2;
        rowNo = 1;
        for (row = 11; row < 22; row++, rowNo++) {
            ry = h - borderH + orgY - rowNo * tile_h;

            ciftRowRects.get(row).set(rx, ry, sizeX2, tile_h);
        }
        rx += tile_w * 2 + 2;
        rowNo = 1;
        for (row = 22; row < 33; row++, rowNo++) {
            ry = h - borderH + orgY - rowNo * tile_h;

            ciftRowRects.get(row).set(rx, ry, sizeX2, tile_h);
        }

        // Same split into cells as for the serial rows.
        for (row = 0; row < TileTableData.ROWS_DOUBLE; row++) {
            Rectangle rowRect = ciftRowRects.get(row);
            List<Rectangle> rowTileRects = ciftRowTileRects.get(row);

            for (int col = 0; col < TileTableData.COLS_DOUBLE; col++) {
                Rectangle tileRect = rowTileRects.get(col);
                tileRect.set(rowRect.x + col * tile_w, rowRect.y, tile_w, tile_h);
            }

        }

    }

    /**
     * resize the previous tiles
     */
    private void resizeTiles() {
        // Moves already placed tiles onto their freshly computed cell rectangles and skips empty
        // slots.
        for (int row = 0; row < TileTableData.ROWS_SERIAL; row++) {
            TileSmall[] rowTiles = seriTiles.get(row);
            List<Rectangle> rowTileRects = seriRowTileRects.get(row);

            for (int col = 0; col < rowTiles.length; col++) {
                TileSmall tile = rowTiles[col];
                Rectangle tileRect = rowTileRects.get(col);

                if (tile != null)
                    tile.setBounds(tileRect.x, tileRect.y, tileRect.getWidth(), tileRect.getHeight());

            }

        }

        for (int row = 0; row < TileTableData.ROWS_DOUBLE; row++) {
            TileSmall[] rowTiles = ciftTiles.get(row);
            List<Rectangle> rowTileRects = ciftRowTileRects.get(row);

            for (int col = 0; col < rowTiles.length; col++) {
                TileSmall tile = rowTiles[col];
                Rectangle tileRect = rowTileRects.get(col);

                if (tile != null)
                    tile.setBounds(tileRect.x, tileRect.y, tileRect.getWidth(), tileRect.getHeight());

            }
        }

    }

    /**
     * Only width and height scale with factor. x centres the table horizontally, and y centres it
     * shifted up by 39: a world height of 480 gives (480 + 78 - 124) / 2 = 217, or 204 on wide
     * screens.
     */
    public void resize(float factor) {
        this.factor = factor;

        float w = TABLE_W * factor;
        float x = (displayModule.viewport.getWorldWidth() - w) / 2.0f;
        float y = (displayModule.viewport.getWorldHeight() + 78.0f - TABLE_H) / 2.0f;

        resizeRects(x, is189 ? y - 13.0f : y, w, TABLE_H * factor);

        resizeTiles();
    }

    public void showSerialRowIndicator(int row) {
        // An out-of-range row is ignored, and the indicator keeps its previous state.
        if (row < 0 || row >= TileTableData.ROWS_SERIAL)
            return;

        Rectangle rect = seriRowRects.get(row);

        // Extends two cells past each end of the row: at factor 1 it starts 18 units left of the
        // row and is 117 + 36 = 153 wide.
        seriRowIndicator.setBounds(rect.x - tile_w * 2, rect.y, rect.getWidth() + tile_w * 4, rect.getHeight());
        seriRowIndicator.setVisible(true);
    }

    public void showDoubleRowIndicator(int row) {
        if (row < 0 || row >= TileTableData.ROWS_DOUBLE)
            return;

        Rectangle rect = ciftRowRects.get(row);

        // Extends one cell past each end, giving 18 + 18 = 36 units wide at factor 1.
        doubleRowIndicator.setBounds(rect.x - tile_w, rect.y, rect.getWidth() + tile_w * 2, rect.getHeight());
        doubleRowIndicator.setVisible(true);
    }

    public void hideRowIndicators() {
        if (seriRowIndicator.isVisible()) {
            seriRowIndicator.setVisible(false);
        }

        if (doubleRowIndicator.isVisible()) {
            doubleRowIndicator.setVisible(false);
        }

    }

    /**
     * Row cursors for the next opened run or pair. Each open call advances its cursor by one, and
     * only clearTable resets them.
     */
    int nextSerialRow = 0;
    int nextDoubleRow = 0;

    /**
     * Next row in the table
     */
    public void openSerialPer(List<TileData> tiles, Rectangle rect, float delay, boolean fade) {
        List<TileData> newRow = RackManager.checkForReverseSet(tiles);

        int openCol = 0;

        // The starting column comes from tableData, with separate lookups for a sequential set and
        // a repetitive set.
        if (RackManager.isValidSequentialSet(tiles)) {
            openCol = this.tableData.getFirstColForSequentialList(tiles);
        }
        else {
            openCol = this.tableData.getFirstColForRepetitiveList(tiles);
        }

        // Once every row is used, the cursor stays on the last row and that row is emptied first,
        // so each further run overwrites the last row.
        if (nextSerialRow > TileTableData.ROWS_SERIAL - 1) {
            nextSerialRow = TileTableData.ROWS_SERIAL - 1;
            clearSerialRow(TileTableData.ROWS_SERIAL - 1);
        }

        List<Rectangle> rects = seriRowTileRects.get(nextSerialRow);
        TileSmall[] rowTileArr = seriTiles.get(nextSerialRow);

        int j = 0;

        // i walks the destination columns from openCol while j walks the tiles. For example,
        // openCol 3 with 4 tiles fills columns 3 to 6, so openCol plus the run length must not
        // pass COLS_SERIAL.
        for (int i = openCol; i < newRow.size() + openCol; i++) {
            TileData tile = newRow.get(j);
            TileSmall tileSmall = new TileSmall(tile);

            // rect gives one tile's start bounds, and tile j starts j widths to its right, so the
            // run keeps its shape as it moves in.
            tileSmall.setBounds((rect.getX() + j * rect.getWidth()), rect.getY(), rect.getWidth(), rect.getHeight());

            parent.addActor(tileSmall);

            // A tile already in the slot is removed from the parent, so only the new actor is
            // drawn there.
            TileSmall oldTile = rowTileArr[i];
            if (oldTile != null) {
                // clear tile
                parent.removeActor(oldTile);
            }

            rowTileArr[i] = tileSmall;

            Rectangle tileRect = rects.get(i);
            animateTileIsleme(tileSmall, tileRect, delay, fade);

            j++;

        }

        nextSerialRow++;
    }

    public void openDoublePer(List<TileData> tiles, Rectangle rect, float delay, boolean fade) {
        // Pairs always start at column 0 of the next double row, and the same last-row wrap
        // applies as for serial runs.
        if (nextDoubleRow > TileTableData.ROWS_DOUBLE - 1) {
            nextDoubleRow = TileTableData.ROWS_DOUBLE - 1;
            clearDoubleRow(TileTableData.ROWS_DOUBLE - 1);
        }

        List<Rectangle> rects = ciftRowTileRects.get(nextDoubleRow);
        TileSmall[] rowTileArr = ciftTiles.get(nextDoubleRow);

        // The list must not be longer than the row's COLS_DOUBLE slots.
        for (int i = 0; i < tiles.size(); i++) {
            TileData tile = tiles.get(i);

            TileSmall tileSmall = new TileSmall(tile);
            parent.addActor(tileSmall);

            TileSmall oldTile = rowTileArr[i];
            if (oldTile != null) {
                // clear tile
                parent.removeActor(oldTile);
            }

            rowTileArr[i] = tileSmall;

            Rectangle tileRect = rects.get(i);
            tileSmall.setBounds((rect.getX() + i * rect.getWidth()), rect.getY(), rect.getWidth(), rect.getHeight());
            animateTileIsleme(tileSmall, tileRect, delay, fade);
        }

        nextDoubleRow++;
    }

    private void animateTileIsleme(TileSmall tile, Rectangle rect, float delay, boolean fade) {
        // With fade, alpha is first set to 0 so fadeIn runs from 0 to 1 during the move. Without
        // fade, the tile keeps its current alpha.
        if (fade) {
            // start fully transparent so the tile fades in while moving
            Color c = tile.getColor();
            tile.setColor(c.r, c.g, c.b, 0.0f);

            // delay postpones the whole parallel group, so move, size and fade all start together
            // after delay seconds.
            tile.addAction(delay(delay, parallel(moveTo(rect.x, rect.y, ISLEME_ANIM_TIME), sizeTo(rect.width, rect.height, ISLEME_ANIM_TIME), Actions.fadeIn(FADE_IN_TIME))));
        }
        else {
            tile.addAction(delay(delay, parallel(moveTo(rect.x, rect.y, ISLEME_ANIM_TIME), sizeTo(rect.width, rect.height, ISLEME_ANIM_TIME))));
        }
    }

    /**
     * Same move as animateTileIsleme, but the sequence removes okeyTile from the parent only after
     * the move and resize have finished.
     */
    private void animateTileIslemeWithOkey(TileSmall tile, TileSmall okeyTile, Rectangle fromRect, Rectangle toRect, float delay, boolean fade) {

        if (fade) {
            // start fully transparent so the tile fades in while moving
            Color c = tile.getColor();
            tile.setColor(c.r, c.g, c.b, 0.0f);

            tile.addAction(delay(delay,
                    Actions.sequence(parallel(moveTo(toRect.x, toRect.y, ISLEME_ANIM_TIME), sizeTo(toRect.width, toRect.height, ISLEME_ANIM_TIME), Actions.fadeIn(FADE_IN_TIME)),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    parent.removeActor(okeyTile);

                                }
                            }))

            ));

        }
        else {
            tile.addAction(delay(delay,
                    Actions.sequence(parallel(moveTo(toRect.x, toRect.y, ISLEME_ANIM_TIME), sizeTo(toRect.width, toRect.height, ISLEME_ANIM_TIME)),
                            Actions.run(new Runnable() {
                                @Override
                                public void run() {
                                    parent.removeActor(okeyTile);
                                }
                            }))));
        }

    }

    /**
     * @param data tile data whose process tells where the tile is placed on the table
     * @param rect - the starting rect of the isleme action
     * @param delay animation will start after this amount of time
     * @param fade - fade tile in
     */
    public void tileIsle(TileData data, Rectangle rect, float delay, boolean fade) {
        // process gives the target row and column; the switch then picks which grid they index.
        int row = data.process.row;
        int col = data.process.col;
        List<Rectangle> rects;
        TileSmall[] rowTileArr;

        // OKEY_DOUBLE targets the double grid, and OKEY_SERIAL and SERIAL target the serial grid.
        // Any other type returns before a tile is created.
        switch (data.process.processType) {
            case OKEY_DOUBLE:
                rects = ciftRowTileRects.get(row);
                rowTileArr = ciftTiles.get(row);
                break;
            case OKEY_SERIAL:
                rects = seriRowTileRects.get(row);
                rowTileArr = seriTiles.get(row);
                break;
            case SERIAL:
                rects = seriRowTileRects.get(row);
                rowTileArr = seriTiles.get(row);
                break;
            default:
                return;
        }

        TileSmall tileSmall = new TileSmall(data);

        tileSmall.setBounds(rect.x, rect.y, rect.getWidth(), rect.getHeight());

        parent.addActor(tileSmall);

        // The new tile is added before the old one is removed, and afterwards the slot holds only
        // the new actor.
        TileSmall oldTile = rowTileArr[col];
        if (oldTile != null) {
            parent.removeActor(oldTile);
        }

        rowTileArr[col] = tileSmall;

        Rectangle tileRect = rects.get(col);
        animateTileIsleme(tileSmall, tileRect, delay, fade);

    }

    /**
     * Removes the tile at the place of oldData and, if given, animates newData into that place.
     *
     * @param newData tile to put in place, may be null
     * @param oldData tile whose process tells the place on the table
     * @param rect - the starting rect of the new tile, may be null
     * @param delay animation will start after this amount of time
     * @param fade - fade tile in
     */
    public void tileReplace(TileData newData, TileData oldData, Rectangle rect, float delay, boolean fade) {
        int row = oldData.process.row;
        int col = oldData.process.col;

        List<Rectangle> rects;
        TileSmall[] rowTileArr;

        switch (oldData.process.processType) {
            case OKEY_DOUBLE:
                rects = ciftRowTileRects.get(row);
                rowTileArr = ciftTiles.get(row);
                break;
            case OKEY_SERIAL:
                rects = seriRowTileRects.get(row);
                rowTileArr = seriTiles.get(row);
                break;
            case SERIAL:
                rects = seriRowTileRects.get(row);
                rowTileArr = seriTiles.get(row);
                break;
            default:
                return;
        }

        // The old actor is removed and the slot cleared even when no replacement follows.
        TileSmall oldTile = rowTileArr[col];
        if (oldTile != null) {
            parent.removeActor(oldTile);
        }

        rowTileArr[col] = null;

        // A replacement is created only when both newData and rect are given; otherwise the cell
        // stays empty.
        if (newData != null) {
            if (rect != null) {
                TileSmall tileSmall = new TileSmall(newData);

                tileSmall.setBounds(rect.x, rect.y, rect.getWidth(), rect.getHeight());

                parent.addActor(tileSmall);

                rowTileArr[col] = tileSmall;

                Rectangle tileRect = rects.get(col);
                animateTileIsleme(tileSmall, tileRect, delay, fade);
            }
        }

    }

    /**
     * Sahadaki taç taslarinin adedi
     */
    public void setSerialOpenValue(int value) {
        // Replaces the number shown by the serial counter; clearTable sets it back to 101.
        serialCounter.setCount(value);
    }

    public void setDoubleOpenValue(int value) {
        // clearTable sets this counter back to 5.
        doubleCounter.setCount(value);
    }

    /** call to remove the tiles from clearing row */
    private void clearSerialRow(int row) {
        // Removes each tile through its own parent and nulls its slot, leaving the other rows
        // untouched.
        TileSmall[] rowTiles = seriTiles.get(row);
        for (int i = 0; i < TileTableData.COLS_SERIAL; i++) {
            TileSmall tile = rowTiles[i];
            if (tile != null) {
                tile.getParent().removeActor(tile);
                rowTiles[i] = null;
            }
        }
    }

    /** call to remove the tiles from clearing row */
    private void clearDoubleRow(int row) {
        TileSmall[] rowTiles = ciftTiles.get(row);
        for (int i = 0; i < TileTableData.COLS_DOUBLE; i++) {
            TileSmall tile = rowTiles[i];
            if (tile != null) {
                tile.getParent().removeActor(tile);
                rowTiles[i] = null;
            }
        }
    }

    /**
     * Empties every cell of both grids but keeps the rectangles, so a later open or resize needs
     * no rebuild.
     */
    private void clearTiles() {
        for (int i = 0; i < TileTableData.ROWS_SERIAL; i++) {
            TileSmall[] rowTileArr = seriTiles.get(i);
            for (int j = 0; j < TileTableData.COLS_SERIAL; j++) {
                TileSmall tile = rowTileArr[j];
                if (tile != null) {
                    tile.getParent().removeActor(tile);
                    rowTileArr[j] = null;
                }
            }
        }

        for (int i = 0; i < TileTableData.ROWS_DOUBLE; i++) {
            TileSmall[] rowTileArr = ciftTiles.get(i);
            for (int j = 0; j < TileTableData.COLS_DOUBLE; j++) {
                TileSmall tile = rowTileArr[j];
                if (tile != null) {
                    tile.getParent().removeActor(tile);
                    rowTileArr[j] = null;
                }
            }
        }

    }

    /**
     * Actors are removed first, then the row cursors are reset so the next runs start at row 0,
     * then tableData is cleared, which needs setTableData to have been called. The counters return
     * to their constructor values.
     */
    public void clearTable() {
        clearTiles();
        nextSerialRow = 0;
        nextDoubleRow = 0;

        tableData.clearTable();

        serialCounter.setCount(101);
        doubleCounter.setCount(5);
    }
}
