/*
 * Models one tile: its id, value, color, where it lies, the rack slot it sits in, whether it is
 * okey or joker, and a process record. Moving a tile with setPlace to anywhere except the rack
 * clears its rack slot. RackData reads that slot when removing tiles.
 */
package com.zalsabex.okey101.game.model;

import com.zalsabex.okey101.game.base.TilePool;

public class TileData {
	
	public static final String COLOR_BACK = "back";
	public static final String COLOR_JOKER = "joker";
	
	/**
	 * The joker takes the indicator's color and the next value, wrapping at TilePool.TILE_MAX_NUM.
	 * So indicator 5 gives 6, and an indicator at the maximum gives 1. The tileId stays 0.
	 */
	public static TileData newJokerForIndicator(TileData indicator) {
		int jokerValue = indicator.value < TilePool.TILE_MAX_NUM ? indicator.value + 1 : 1;
		TileData joker = new TileData(indicator.color, jokerValue);
		joker.setIsJoker(true);
		return joker;
	}
	
	public static enum TilePlace {
		POOL,
		GROUND,
		RACK,
		INDICATOR,
	}
	
	public int tileId;
	public int value;
	public String color;
	public TilePlace place;
	public int rackIndex;
	public boolean isOkey;
	public boolean isJoker;
	public ProcessData process;
	
	public TileData() {
		color = COLOR_BACK;
		value = 0;
		place = TilePlace.POOL;
		rackIndex = -1;
		process = new ProcessData();
	}
	
	/**
	 * Color is always joker here, whatever the flag is. The flag only sets isJoker.
	 */
	public TileData(boolean isJoker) {
		this();
		color = COLOR_JOKER;
		this.isJoker = isJoker;
	}
	
	public TileData(String color, int value) {
		this();
		this.color = color;
		this.value = value;
	}
	
	/**
	 * The process record is copied into a new ProcessData, so the copy and tileData can be
	 * processed on their own.
	 */
	public TileData(TileData tileData) {
		this.tileId = tileData.tileId;
		this.value = tileData.value;
		this.color = tileData.color;
		this.place = tileData.place;
		this.rackIndex = tileData.rackIndex;
		this.isOkey = tileData.isOkey;
		this.isJoker = tileData.isJoker;
		this.process = new ProcessData(tileData.process);
	}
	
	public void setTileId(int tileId) {
		this.tileId = tileId;
	}
	
	public void setIsOkey(boolean isOkey) {
		this.isOkey = isOkey;
	}
	
	public void setIsJoker(boolean isJoker) {
		this.isJoker = isJoker;
	}
	
	/**
	 * Moving to any place except RACK resets rackIndex to -1. Moving to RACK keeps the old index
	 * until setRackIndex sets a new one.
	 */
	public void setPlace(TilePlace place) {
		this.place = place;
		if (place != TilePlace.RACK) {
			this.rackIndex = -1;
		}
	}
	
	public void setRackIndex(int rackIndex) {
		this.rackIndex = rackIndex;
	}
	
	/**
	 * Compares value and color, ignoring letter case, and ignores tileId. A joker never equals an
	 * okey tile, and an okey tile never equals a joker, even with the same value and color.
	 */
	public boolean isEqual(TileData orj) {
		if ((isJoker && orj.isOkey) || (isOkey && orj.isJoker)) {
			return false;
		}
		return this.value == orj.value && this.color.equalsIgnoreCase(orj.color);
	}
	
	public boolean isProcessable() {
		return process.processType != ProcessData.ProcessType.NONE;
	}
	
	/**
	 * Resets the process record to NONE, after which isProcessable returns false.
	 */
	public void notProcessable() {
		this.process.clear();
	}
}
