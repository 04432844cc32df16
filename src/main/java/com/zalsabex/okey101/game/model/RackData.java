/*
 * Models a player's rack as a fixed array of TILE_COUNT slots, where null marks an empty slot.
 * Adding a tile stamps the tile with its place and slot index. Removing by tile then uses that
 * stored index rather than searching the array. So a tile's rackIndex must match the slot it sits
 * in.
 */
package com.zalsabex.okey101.game.model;

public class RackData {

	/**
	 * The static field is read in loops over an array sized only when clear first creates it, so
	 * changing the field after racks exist makes the loops and the array sizes differ.
	 */
	public static int TILE_COUNT = 32;
	public TileData[] tiles;

	public RackData() {
		clear();
	}
	
	/**
	 * Copies every tile through TileData's copy constructor, so the new rack shares no tile
	 * objects with rackData.
	 */
	public RackData(RackData rackData) {
		clear();
		for (int i=0; i<TILE_COUNT; i++) {
			TileData tileData = rackData.getTiles()[i];
			if (tileData == null) {
				tiles[i] = null;
			} else {
				tiles[i] = new TileData(tileData);
			}
		}
	}
	
	/**
	 * Reuses the existing array when there is one, so references from getTiles stay valid and are
	 * cleared too.
	 */
	public void clear() {
		if (tiles == null) {
			tiles = new TileData[TILE_COUNT];
		}
		for (int i = 0; i < TILE_COUNT; i++) {
			tiles[i] = null;
		}
	}	

	public boolean empty(int i) {
		return tiles[i] == null;
	}
	
	public int tileCount() {
		int cnt = 0;
		for (TileData tileData : tiles) {
			if (tileData != null) {
				cnt++;
			}
		}
		return cnt;
	}

	public TileData[] getTiles() {
		return tiles;
	}

	public TileData getTile(int i) {
		return tiles[i];
	}
	
	/**
	 * Returns the only tile when exactly one slot is filled, and null for zero or two or more
	 * tiles.
	 */
	public TileData getLastOneTile() {
		if (tileCount() != 1) {
			return null;
		}
		for (TileData tileData : tiles) {
			if (tileData != null) {
				return tileData;
			}
		}
		return null;
	}

	/**
	 * Fills the lowest-numbered empty slot. If every slot is filled the tile is silently not
	 * added.
	 */
	public void addTile(TileData tileData) {
		for (int i = 0; i < TILE_COUNT; i++) {
			if (tiles[i] == null) {
				addTile(tileData, i);
				return;
			}
		}
	}

	public void addTile(TileData tileData, int index) {
		if (tileData == null) {
			return;
		}
		// An out-of-range index, for example -1, falls back to the first free slot instead of
		// failing.
		if (index < 0 || index > TILE_COUNT - 1) {
			addTile(tileData);
			return;
		}
		// An existing tile at index is overwritten without being checked.
		tileData.setPlace(TileData.TilePlace.RACK);
		tileData.setRackIndex(index);
		tiles[index] = tileData;
	}

	/**
	 * Clears the slot named by the tile's own rackIndex. The tile's place and rackIndex are left
	 * as they were.
	 */
	public void removeTile(TileData tileData) {
		if (tileData == null) {
			return;
		}
		if (tileData.rackIndex < 0 || tileData.rackIndex >= TILE_COUNT) {
			return;
		}
		tiles[tileData.rackIndex] = null;
	}
	
	public void removeTile(int index) {
		tiles[index] = null;
	}

	/**
	 * Matches by tileId, not by reference or by value and color.
	 */
	public boolean contains(TileData tileData) {
		for (TileData t : tiles) {
			if (t != null && t.tileId == tileData.tileId) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The source slot must hold a tile. Whatever is in the target slot is overwritten, and the
	 * result is always true.
	 */
	public boolean changeTilePosition(int tile1Index, int tile2Index) {
		TileData tileData = tiles[tile1Index];
		tileData.setRackIndex(tile2Index);
		tiles[tile1Index] = null;
		tiles[tile2Index] = tileData;
		return true;
	}
}
