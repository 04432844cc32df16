package com.zalsabex.okey101.game.base;

import com.badlogic.gdx.math.MathUtils;
import com.zalsabex.okey101.game.model.BotData;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.okey101.game.model.PlayerData.PlayerType;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Makes the bots: seat opponents and the hourly gift's sender. Golds and level are set by the
 * caller.
 */
public class BotManager {

	private static final String[] MALE_NAMES = {"Ahmet", "Mehmet", "Mustafa", "Ali", "Hasan",
			"Murat", "Emre", "Burak", "Kemal", "Serkan"};
	private static final String[] FEMALE_NAMES = {"Ayşe", "Fatma", "Zeynep", "Elif", "Emine",
			"Merve", "Selin", "Esra", "Derya", "Özlem"};

	// Regions "avatar" 1..n in images/avatars/avatars_bot_male.atlas and avatars_bot_female.atlas.
	private static final int MALE_AVATARS = 10;
	private static final int FEMALE_AVATARS = 10;

	/**
	 * count bots with distinct names (at most 20), each male or female with an avatar of its kind.
	 */
	public static List<PlayerData> generateBots(int count) {
		List<Integer> picks = new ArrayList<Integer>();
		for (int i = 0; i < MALE_NAMES.length + FEMALE_NAMES.length; i++) picks.add(i);
		Collections.shuffle(picks);

		List<PlayerData> bots = new ArrayList<PlayerData>();
		for (int i = 0; i < count; i++) {
			int pick = picks.get(i);
			boolean male = pick < MALE_NAMES.length;
			BotData bot = new BotData();
			bot.setPlayerType(male ? PlayerType.BOT_MALE : PlayerType.BOT_FEMALE);
			bot.setName(male ? MALE_NAMES[pick] : FEMALE_NAMES[pick - MALE_NAMES.length]);
			bot.setAvatarIndex(MathUtils.random(1, male ? MALE_AVATARS : FEMALE_AVATARS));
			bots.add(bot);
		}
		return bots;
	}
}
