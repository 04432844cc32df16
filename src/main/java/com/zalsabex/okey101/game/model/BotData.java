/*
 * Player record for a bot that also holds its own list of private tiles, which starts out empty.
 */
package com.zalsabex.okey101.game.model;

import java.util.ArrayList;
import java.util.List;

public class BotData extends PlayerData {
	
	public List<TileData> privateTiles;

	public BotData() {
		super();
		privateTiles = new ArrayList<TileData>();
	}
}
