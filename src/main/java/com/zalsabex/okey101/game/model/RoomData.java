/*
 * Describes a betting room: its level, the minimum and maximum bet, and a step size.
 */
package com.zalsabex.okey101.game.model;

public class RoomData {

	public int level;
	public float stepSize;
	public int roomId;
	public long minBet;
	public long maxBet;
	public boolean unlocked;

	/**
	 * Here the step is the whole range, so min 100 and max 500 give a step of 400. roomId and
	 * unlocked stay at their defaults.
	 */
	public RoomData (int level, long min, long max) {
		this.level = level;
		this.minBet = min;
		this.maxBet = max;
		this.stepSize = max - min;
	}

	public RoomData (int level, long min, long max, long stepAcrossRoom) {
		this.level = level;
		this.minBet = min;
		this.maxBet = max;
		this.stepSize = stepAcrossRoom;
	}
}
