package com.zalsabex.okey101.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey101.game.model.RoomData;

import java.util.ArrayList;
import java.util.List;

/**
 * The economy: rooms, stakes, pot, XP per level, gifts and the bots' balances. Every amount made
 * from a stake is 0 for a stake of 0 (training tables).
 */
public class GameDynamics {

	/**
	 * Rooms in ascending stake order: unlock level, minimum bet, maximum bet, bet step. The level
	 * also names the table background, images/backgrounds/<level>.jpg.
	 */
	private static final long[][] ROOMS = {
			{1, 100, 500, 100},
			{5, 500, 2500, 500},
			{15, 2500, 10000, 2500},
			{40, 10000, 50000, 10000},
			{80, 50000, 250000, 50000},
			{120, 250000, 1000000, 250000},
	};

	/**
	 * Every room, unlocked when the user's level has reached the room's level.
	 */
	public static List<RoomData> getRoomList(int userLevel) {
		List<RoomData> rooms = new ArrayList<RoomData>();
		for (long[] r : ROOMS) {
			RoomData room = new RoomData((int) r[0], r[1], r[2], r[3]);
			room.unlocked = userLevel >= room.level;
			rooms.add(room);
		}
		return rooms;
	}

	/**
	 * What one seat stakes, refunded on a draw.
	 */
	public static long betCount(long tableBet) {
		return tableBet;
	}

	/**
	 * The four seats' stakes, paid to the winner.
	 */
	public static long totalBetCount(long tableBet) {
		return 4 * tableBet;
	}

	/**
	 * One pot share, added each game until a seat breaks the pot.
	 */
	public static long potCount(long tableBet) {
		return tableBet / 2;
	}

	public static int totalXpToNextLevel(int level) {
		return 50 * (level + 1);
	}

	/**
	 * The hourly gift: twice the minimum bet of the highest room the level unlocks, at least 500.
	 */
	public static long getBonus(int userLevel) {
		return Math.max(500, 2 * room(userLevel)[1]);
	}

	public static long getVideoReward(int userLevel) {
		return getBonus(userLevel) / 2;
	}

	/**
	 * 10 to 50 minimum bets of the room.
	 */
	public static long randomBotGolds(int roomLevel) {
		return MathUtils.random(10, 50) * room(roomLevel)[1];
	}

	public static int randomBotLevel(int roomLevel) {
		return MathUtils.random(roomLevel, roomLevel + 10);
	}

	// The highest room the level unlocks, or the first room.
	private static long[] room(int level) {
		long[] room = ROOMS[0];
		for (long[] r : ROOMS) {
			if (level >= r[0]) room = r;
		}
		return room;
	}
}
