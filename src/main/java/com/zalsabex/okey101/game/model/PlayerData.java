package com.zalsabex.okey101.game.model;

/**
 * A seat's player. Saved with the user as the gift sender, so it stays a plain object.
 */
public class PlayerData {

	public enum PlayerType {
		USER, BOT_MALE, BOT_FEMALE
	}

	public String name;
	public int avatarIndex;
	public long golds;
	public int level;
	public PlayerType playerType;

	public PlayerData() {
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAvatarIndex(int avatarIndex) {
		this.avatarIndex = avatarIndex;
	}

	public void setGolds(long golds) {
		this.golds = golds;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setPlayerType(PlayerType playerType) {
		this.playerType = playerType;
	}
}
