package com.zalsabex.okey101.game.base;

public class DataHelper {

	// Set when the end-game ad was asked for, so the way back home shows no second ad.
	public static boolean IsAdsShowInEndGame;
}
