/*
 * Records how a tile can be processed, as a process type plus a row and a column. NONE with -1, -1
 * means nothing applies.
 */
package com.zalsabex.okey101.game.model;

public class ProcessData {
    
    public static enum ProcessType {
        NONE,
        SERIAL,
        OKEY_SERIAL,
        OKEY_DOUBLE
    }
    
    public ProcessType processType;
    public int row;
    public int col;

    public ProcessData() {
        this.processType = ProcessType.NONE;
        this.row = -1;
        this.col = -1;
    }
    
    /**
     * The row and column are stored exactly as passed; nothing checks their range.
     */
    public ProcessData(ProcessType processType, int row, int col) {
        this.processType = processType;
        this.row = row;
        this.col = col;
    }
    
    /**
     * Copies the three fields so that changes to the copy never reach pdata; TileData's copy
     * constructor relies on this.
     */
    public ProcessData(ProcessData pdata) {
        this.processType = pdata.processType;
        this.row = pdata.row;
        this.col = pdata.col;
    }
    
    /**
     * Puts the object back to the no-argument constructor state, which TileData.isProcessable
     * reads as not processable.
     */
    public void clear() {
        this.processType = ProcessType.NONE;
        this.row = -1;
        this.col = -1;
    }
}
