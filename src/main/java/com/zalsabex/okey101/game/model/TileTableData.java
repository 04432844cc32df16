/*
 * Holds the tiles laid out on the table in two grids, each row a fixed-size array kept in a
 * SparseArray keyed by row index: 22 serial rows of 13 columns and 33 double rows of 2 columns.
 * New sets arrive through addNewPer and are written into the row named by a cursor for their grid
 * (nextSerialRow or nextDoubleRow), which moves down one row after each write. Once a cursor
 * passes the last row, that last row is cleared and reused. Single tiles reach the grid through
 * processTile or replaceTileWithTile, which read the target cell and the kind of move from a
 * tile's process fields. The list views build a row's non-null tiles, optionally with one cell
 * swapped or added, so a candidate row can be checked without writing it.
 */
package com.zalsabex.okey101.game.model;

import android.util.SparseArray;

import com.zalsabex.okey101.game.base.RackManager;

import java.util.ArrayList;
import java.util.List;

public class TileTableData {
    /**
     * Serial rows use twice this count and double rows three times, giving 22 and 33.
     */
    public static final int ROWS = 11;
    /**
     * A sequential set starts at a column derived from value - 1 (see
     * getFirstColForSequentialList), so 13 columns hold values 1 to 13 in columns 0 to 12.
     */
    public static final int COLS_SERIAL = 13;
    public static final int COLS_DOUBLE = 2;
    public static final int ROWS_SERIAL = ROWS * 2;
    public static final int ROWS_DOUBLE = ROWS * 3;

    /**
     * Rows 0 to ROWS_SERIAL-1 are created once and then changed in place, so an array returned by
     * getSerialRow keeps reflecting later writes and clears.
     */
    SparseArray<TileData[]> serialRows;
    SparseArray<TileData[]> doubleRows;
    /**
     * Row that the next sequential or repetitive set is written to; both kinds share this one
     * cursor.
     */
    int nextSerialRow;
    int nextDoubleRow;

    public TileTableData() {
        initSerialRows();
        initDoubleRows();
    }

    /**
     * The new table gets its own row arrays, but the cells point to the same TileData objects as
     * the source, so changing a tile's fields shows in both tables.
     */
    public TileTableData(TileTableData tileTableData) {
        // Builds fresh, empty row arrays first, so the copy loops below fill this table's arrays
        // and not the source's.
        this();

        nextSerialRow = tileTableData.nextSerialRow;
        for (int row = 0; row < ROWS_SERIAL; row++) {
            TileData[] serialRow = getSerialRow(row);
            TileData[] othSerialRow = tileTableData.getSerialRow(row);
            for (int col = 0; col < COLS_SERIAL; col++) {
                serialRow[col] = othSerialRow[col];
            }
        }

        nextDoubleRow = tileTableData.nextDoubleRow;
        for (int row = 0; row < ROWS_DOUBLE; row++) {
            TileData[] doubleRow = getDoubleRow(row);
            TileData[] othDoubleRow = tileTableData.getDoubleRow(row);
            for (int col = 0; col < COLS_DOUBLE; col++) {
                doubleRow[col] = othDoubleRow[col];
            }
        }
    }

    private void initSerialRows() {
        nextSerialRow = 0;
        serialRows = new SparseArray<>();
        for (int row = 0; row < ROWS_SERIAL; row++) {
            TileData[] row_ = new TileData[COLS_SERIAL];

            for (int col = 0; col < COLS_SERIAL; col++) {
                row_[col] = null;
            }
            serialRows.put(row, row_);
        }
    }

    private void initDoubleRows() {
        nextDoubleRow = 0;
        doubleRows = new SparseArray<>();
        for (int row = 0; row < ROWS_DOUBLE; row++) {
            TileData[] row_ = new TileData[COLS_DOUBLE];

            for (int col = 0; col < COLS_DOUBLE; col++) {
                row_[col] = null;
            }
            doubleRows.put(row, row_);
        }
    }

    public int getNextSerialRow() {
        return nextSerialRow;
    }

    public int getNextDoubleRow() {
        return nextDoubleRow;
    }

    public void setNextSerialRow(int serialRow) {
        nextSerialRow = serialRow;
    }

    public void setNextDoubleRow(int doubleRow) {
        nextDoubleRow = doubleRow;
    }

    /**
     * Returns the live row array, not a copy; SparseArray.get gives null for an index outside 0 to
     * 21, and the callers that index into the result then fail.
     */
    public TileData[] getSerialRow(int idx) {
        return serialRows.get(idx);
    }

    public TileData[] getDoubleRow(int idx) {
        return doubleRows.get(idx);
    }

    /**
     * Gaps are dropped, so a tile's list position need not match its column.
     */
    public List<TileData> getSerialRowAsList(int row) {
        List<TileData> tiles = new ArrayList<>();
        for (TileData tile : serialRows.get(row)) {
            if (tile != null) {
                tiles.add(tile);
            }
        }
        return tiles;
    }

    /**
     * newTile is included only when the cell at col is already occupied. Example: cells [A, empty,
     * B] with col 1 give [A, B]; with col 2 they give [A, newTile].
     */
    public List<TileData> getSerialRowAsListChange(int row, int col, TileData newTile) {
        List<TileData> tiles = new ArrayList<>();

        TileData[] tileDatas = serialRows.get(row);
        for (int i = 0; i < COLS_SERIAL; i++) {
            TileData tileData = tileDatas[i];
            if (tileData != null) {
                if (i != col) {
                    tiles.add(tileData);
                } else {
                    tiles.add(newTile);
                }
            }
        }
        return tiles;
    }

    /**
     * newTile is placed at col whether that cell is empty or not, and any tile already there is
     * left out. Example: values 4, 5, 6 in columns 3 to 5 with col 6 give [4, 5, 6, newTile].
     */
    public List<TileData> getSerialRowAsListAdd(int row, int col, TileData newTile) {
        List<TileData> tiles = new ArrayList<>();
        TileData[] tileDatas = serialRows.get(row);
        for (int i = 0; i < COLS_SERIAL; i++) {
            TileData tile = tileDatas[i];
            if (i == col) {
                tiles.add(newTile);
            } else if (tile != null) {
                tiles.add(tile);
            }
        }
        return tiles;
    }

    public List<TileData> getDoubleRowAsList(int row) {
        List<TileData> tiles = new ArrayList<>();
        for (TileData tile : doubleRows.get(row)) {
            if (tile != null) {
                tiles.add(tile);
            }
        }
        return tiles;
    }

    /**
     * Same rule as the serial version: newTile appears only in place of an occupied cell.
     */
    public List<TileData> getDoubleRowAsListChange(int row, int col, TileData newTile) {
        List<TileData> tiles = new ArrayList<>();
        TileData[] tileDatas = doubleRows.get(row);
        for (int i = 0; i < COLS_DOUBLE; i++) {
            TileData tile = tileDatas[i];
            if (tile != null) {
                if (i != col) {
                    tiles.add(tile);
                } else {
                    tiles.add(newTile);
                }
            }
        }
        return tiles;
    }

    /**
     * Returns the first column holding an okey, scanning left to right, or -1 when the row has
     * none.
     */
    public int getOkeyColumnInSerialRow(int row) {
        TileData[] tileArr = serialRows.get(row);
        for (int i = 0; i < COLS_SERIAL; i++) {
            TileData tile = tileArr[i];
            if (tile != null && tile.isOkey) {
                return i;
            }
        }
        return -1;
    }

    public int getOkeyColumnInDoubleRow(int row) {
        TileData[] tileArr = doubleRows.get(row);
        for (int i = 0; i < COLS_DOUBLE; i++) {
            TileData tile = tileArr[i];
            if (tile != null && tile.isOkey) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Shifts the start left by the number of okeys before the first plain tile, so that tile lands
     * in column value - 1. Example: [okey, okey, 5, 6] gives cnt 2 and firstCol 5-1-2 = 2, so the
     * okeys sit in columns 2 and 3 and the 5 in column 4. A list of only okeys gives 0.
     */
    public int getFirstColForSequentialList(List<TileData> list) {
        int cnt = 0;
        int firstCol = 0;
        for (TileData tile : list) {
            if (!tile.isOkey) {
                //get first available column
                firstCol = tile.value - 1 - cnt;
                break;
            }
            cnt++;
        }
        return firstCol;
    }

    /**
     * Uses the first plain tile's value. Above 10 the set ends at column value - 1; otherwise it
     * starts there. Example: a set of three 12s gives 12-3 = 9 (columns 9 to 11), and three 7s
     * give 6 (columns 6 to 8). A list of only okeys gives 0.
     */
    public int getFirstColForRepetitiveList(List<TileData> list) {
        int firstCol = 0;
        for (TileData tile : list) {
            if (!tile.isOkey) {
                //get first available column
                firstCol = (tile.value > 10) ?
                        tile.value - list.size() : tile.value - 1;
                break;
            }
        }
        return firstCol;
    }

    /**
     * Returns one less than the first occupied column above 0, or -1 if no column above 0 is
     * occupied. Example: tiles in columns 4 to 7 give 3.
     */
    public int getAvailableHeadColInTable(int row) {
        TileData[] serialRow = getSerialRow(row);
        for (int col = 0; col < COLS_SERIAL; col++) {
            if (serialRow[col] != null) {
                if (col > 0) {
                    return col - 1;
                }
            }
        }
        return -1;
    }

    /**
     * Returns one more than the last occupied column below 12, or -1 if no column below 12 is
     * occupied. Example: tiles in columns 4 to 7 give 8.
     */
    public int getAvailableTailColInTable(int row) {
        TileData[] serialRow = getSerialRow(row);
        for (int col = (COLS_SERIAL - 1); col >= 0; col--) {
            if (serialRow[col] != null) {
                if (col < (COLS_SERIAL - 1)) {
                    return col + 1;
                }
            }
        }
        return -1;
    }

    /**
     * Writes the cell only; the tile's process position and rack index are left as they are.
     */
    public void addTileToSerial(int row, int col, TileData tile) {
        TileData[] r = getSerialRow(row);
        r[col] = tile;
    }

    public void addTileToDouble(int row, int col, TileData tile) {
        TileData[] r = getDoubleRow(row);
        r[col] = tile;
    }

    /**
     * Returns the displaced tile. With a non-null tile it also records the cell in tile.process
     * and gives the displaced tile the newcomer's rackIndex. Passing null just empties the cell.
     */
    public TileData replaceTileInSerial(int row, int col, TileData tile) {
        TileData existing = getSerialRow(row)[col];
        addTileToSerial(row, col, tile);
        if (tile != null) {
            //set table position
            tile.process.row = row;
            tile.process.col = col;
            //replaced tile takes the rack slot of the new tile
            existing.setRackIndex(tile.rackIndex);
        }
        return existing;
    }

    public TileData replaceTileInDouble(int row, int col, TileData tile) {
        TileData existing = getDoubleRow(row)[col];
        addTileToDouble(row, col, tile);
        if (tile != null) {
            //set table position
            tile.process.row = row;
            tile.process.col = col;
            //replaced tile takes the rack slot of the new tile
            existing.setRackIndex(tile.rackIndex);
        }
        return existing;
    }

    /***
     * Replace target tile with {@code tile} */
    public TileData replaceTileWithTile(TileData tile, TileData target) {
        int row = target.process.row;
        int col = target.process.col;
        // SERIAL only writes the cell and returns null; the OKEY kinds swap and return the
        // displaced tile. The cell comes from target, not from tile, and any other process type
        // changes nothing.
        switch (target.process.processType) {
            case SERIAL:
                addTileToSerial(row, col, tile);
                break;
            case OKEY_SERIAL:
                return replaceTileInSerial(row, col, tile);
            case OKEY_DOUBLE:
                return replaceTileInDouble(row, col, tile);
        }
        return null;
    }

    public void addNewSequentialList(List<TileData> seq) {
        // The list is laid out as RackManager.checkForReverseSet returns it, and the start column
        // is computed from that returned order.
        seq = RackManager.checkForReverseSet(seq);
        int firstColForSequentialList = getFirstColForSequentialList(seq);
        // When the cursor has run past row 21, it drops back to 21 and that row is wiped and
        // reused, so rows 0 to 20 are kept and the last row holds the newest set.
        if (nextSerialRow > (ROWS_SERIAL - 1)) {
            nextSerialRow = ROWS_SERIAL - 1;
            //clear old row
            clearSerialRow(nextSerialRow);
        }
        TileData[] row = serialRows.get(nextSerialRow);
        // Fills columns firstCol to firstCol + size - 1, so the set has to fit within the 13
        // columns from its start.
        for (int i = 0, j = firstColForSequentialList; j < firstColForSequentialList + seq.size(); i++, j++) {
            row[j] = seq.get(i);
        }
        nextSerialRow++;
    }

    public void addNewRepetitiveList(List<TileData> seq) {
        // Unlike sequential sets, the list is not passed through checkForReverseSet, so tiles are
        // placed in the order given.
        int firstColForRepetitiveList = getFirstColForRepetitiveList(seq);
        if (nextSerialRow > (ROWS_SERIAL - 1)) {
            nextSerialRow = ROWS_SERIAL - 1;
            //clear old row
            clearSerialRow(nextSerialRow);
        }
        TileData[] row = serialRows.get(nextSerialRow);
        for (int i = 0, j = firstColForRepetitiveList; j < firstColForRepetitiveList + seq.size(); i++, j++) {
            row[j] = seq.get(i);
        }
        nextSerialRow++;
    }

    /**
     * Doubles always start at column 0, so seq may hold at most COLS_DOUBLE tiles.
     */
    public void addNewDoubleList(List<TileData> seq) {
        if (nextDoubleRow > (ROWS_DOUBLE - 1)) {
            nextDoubleRow = ROWS_DOUBLE - 1;
            //clear old row
            clearDoubleRow(nextDoubleRow);
        }

        TileData[] row = doubleRows.get(nextDoubleRow);
        for (int i = 0; i < seq.size(); i++) {
            row[i] = seq.get(i);
        }
        nextDoubleRow++;
    }

    public void addNewPer(PerData perData) {
        // Any other per type is ignored and no cursor moves.
        switch (perData.perType) {
            case SEQUENTIAL:
                addNewSequentialList(perData.per);
                break;
            case REPETITIVE:
                addNewRepetitiveList(perData.per);
                break;
            case DOUBLE:
                addNewDoubleList(perData.per);
                break;
        }
    }

    /**
     * Works like replaceTileWithTile with the tile as its own target: the cell and the kind of
     * move come from tileData.process.
     */
    public TileData processTile(TileData tileData) {
        int row = tileData.process.row;
        int col = tileData.process.col;
        switch (tileData.process.processType) {
            case SERIAL:
                addTileToSerial(row, col, tileData);
                break;
            case OKEY_SERIAL:
                return replaceTileInSerial(row, col, tileData);
            case OKEY_DOUBLE:
                return replaceTileInDouble(row, col, tileData);
        }
        return null;
    }

    public void clearSerialRow(int row) {
        TileData[] serRow = serialRows.get(row);
        for (int i = 0; i < COLS_SERIAL; i++) {
            serRow[i] = null;
        }
    }

    public void clearDoubleRow(int row) {
        TileData[] doubleRow = doubleRows.get(row);
        for (int i = 0; i < COLS_DOUBLE; i++) {
            doubleRow[i] = null;
        }
    }

    /**
     * Nulls the cells in place instead of making new arrays, so row arrays handed out earlier stay
     * valid and read as empty.
     */
    public void clearTable() {
        nextSerialRow = 0;
        for (int row = 0; row < ROWS_SERIAL; row++) {
            TileData[] serRow = serialRows.get(row);
            for (int i = 0; i < COLS_SERIAL; i++) {
                serRow[i] = null;
            }
        }
        nextDoubleRow = 0;
        for (int row = 0; row < ROWS_DOUBLE; row++) {
            TileData[] doubleRow = doubleRows.get(row);
            for (int i = 0; i < COLS_DOUBLE; i++) {
                doubleRow[i] = null;
            }
        }
    }

    /**
     * Once the row maps are null, every row accessor fails, so the table cannot be used again.
     */
    public void destroyTable() {
        clearTable();
        serialRows = null;
        doubleRows = null;
    }
}
