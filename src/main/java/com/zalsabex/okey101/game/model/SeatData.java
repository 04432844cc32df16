/*
 * Holds one seat's state in a game: its rack, its player, how and at what value it opened, and its
 * penalty, total and rack value. It also keeps a list of points, one per el. reset clears only the
 * state of the current el. resetAll also clears the running total and the list of points that
 * build up across els.
 */
package com.zalsabex.okey101.game.model;

import java.util.ArrayList;
import java.util.List;

public class SeatData {

    public static enum OpenType {
        NONE,
        SERIAL_FIRST,
        SERIAL,
        DOUBLE_FIRST,
        DOUBLE,
    }

    public int seatId;
    public RackData rack;
    public PlayerData playerData;

    public OpenType openType;
    public int openValue;

    public int penalty;
    public int total;
    public int rackValue;
    
    public List<Integer> elPoints;

    /**
     * elPoints must exist before resetAll runs, because resetAll clears it. seatId stays -1 until
     * setSeatId is called.
     */
    public SeatData() {
        this.seatId = -1;
        this.rack = new RackData();
        this.playerData = new PlayerData();
        this.elPoints = new ArrayList<Integer>();
        this.resetAll();
    }

    public int getSeatId() {
        return seatId;
    }

    public void setSeatId(int seatId) {
        this.seatId = seatId;
    }

    public RackData getRack() {
        return rack;
    }

    /**
     * Replaces the reference, so the seat and the caller then share the same rack object.
     */
    public void setRack(RackData rack) {
        this.rack = rack;
    }

    public PlayerData getPlayerData() {
        return playerData;
    }

    public void setPlayerData(PlayerData playerData) {
        this.playerData = playerData;
    }
    
    public OpenType getOpenType() {
    	return this.openType;
    }

	public void setOpenType(OpenType openType) {
		this.openType = openType;
	}
	
	public void setOpenValue(int val) {
		openValue = val;
	}
	
	/**
	 * Accumulates, so a negative argument lowers the penalty.
	 */
	public void addPenalty(int penalty) {
		this.penalty += penalty;
	}
	
	public void addTotal(int total) {
		this.total += total;
	}
	
	public void addElPoint(int elPoint) {
		this.elPoints.add(elPoint);
	}
	
	/**
	 * Counts both the first double opening and later double openings as opened.
	 */
	public boolean isDoubleOpened() {
		return openType == OpenType.DOUBLE || openType == OpenType.DOUBLE_FIRST;
	}
	
	public boolean isSerialOpened() {
		return openType == OpenType.SERIAL || openType == OpenType.SERIAL_FIRST;
	}
	
	public boolean isAnyOpen() {
		return openType != OpenType.NONE;
	}

	/**
	 * Leaves total and elPoints alone, so running scores carry over to the next el.
	 */
	public void reset() {
		this.openType = OpenType.NONE;
		this.openValue = 0;
		this.rackValue = 0;
		this.penalty = 0;
	}
	
	public void resetAll() {
		reset();
		this.total = 0;
		this.elPoints.clear();
	}
}
