/*
 * Keeps one shared record of the last tracked tile action: the processed tile, any okey tile taken
 * with it, and flags. getInstance creates the record lazily and returns the same object each time.
 * The constructor is public too, so separate records can also exist.
 */
package com.zalsabex.okey101.game.model;

public class ProcessTrackData {
	
	private static ProcessTrackData instance;
	
	public static ProcessTrackData getInstance() {
		if (instance == null) {
			instance = new ProcessTrackData();
		}
		return instance;
	}

	public TileData processedTile;
	public TileData okeyTile;
	public boolean isOkeyTaken;
	public boolean isTracked;
	public boolean isDrawFromGround;
	
	public ProcessTrackData() {
		clearTrack();
	}
	
	/**
	 * isOkeyTaken only ever goes from false to true here, so a later save with a null okeyTile
	 * keeps the flag from the earlier save. Only clearTrack resets it. isDrawFromGround is not set
	 * by this method.
	 */
	public void saveTrack(TileData processedTile, TileData okeyTile) {
		this.processedTile = processedTile;
		this.okeyTile = okeyTile;
		if (okeyTile != null) {
			this.isOkeyTaken = true;
		}
		this.isTracked = true;
	}
	
	public void clearTrack() {
		this.processedTile = null;
		this.okeyTile = null;
		this.isOkeyTaken = false;
		this.isTracked = false;
		this.isDrawFromGround = false;
	}
}
