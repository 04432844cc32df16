/*
 * Holds a table's settings: its id, its room, whether doubling (katlamali) is on, the bet amount,
 * and whether it is a training table.
 */
package com.zalsabex.okey101.game.model;

public class TableData {

    public int tableId;
    public RoomData room;
    public boolean katlamali;
    public long betCount;
    public boolean isTraining;

    public TableData() {

    }

    /**
     * The bet starts at the room's minimum bet, and room must not be null.
     */
    public TableData(RoomData room) {
        this.room = room;
        betCount = room.minBet;
    }

    /**
     * Shares the same RoomData object rather than copying it, and always clears isTraining
     * whatever tData holds.
     */
    public TableData(TableData tData) {
        this.tableId = tData.tableId;
        this.room = tData.room;
        this.katlamali = tData.katlamali;
        this.betCount = tData.betCount;
        this.isTraining = false;
    }
}
