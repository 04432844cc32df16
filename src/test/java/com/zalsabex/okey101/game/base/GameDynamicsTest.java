/*
 * Checks GameDynamics' room table, stake arithmetic and level curve, and that BotManager's bots
 * use names and avatars that exist; asset files are read by paths relative to the working
 * directory, so it runs from the module root.
 */
package com.zalsabex.okey101.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.TextureAtlasData;
import com.zalsabex.okey101.game.model.BotData;
import com.zalsabex.okey101.game.model.PlayerData;
import com.zalsabex.okey101.game.model.PlayerData.PlayerType;
import com.zalsabex.okey101.game.model.RoomData;

import org.junit.Test;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GameDynamicsTest {

    @Test
    public void roomsUnlockByLevelAndStakesPayByTheBet() {
        // Level 1 lists all six rooms with only the first unlocked, and a new User's chips cover
        // that room's minimum bet.
        List<RoomData> rooms = GameDynamics.getRoomList(1);
        assertEquals(6, rooms.size());
        assertTrue(rooms.get(0).unlocked && rooms.get(0).minBet <= new User().chips);
        assertFalse(rooms.get(1).unlocked);
        assertEquals(4, GameDynamics.getRoomList(40).stream().filter(r -> r.unlocked).count());
        for (int i = 0; i < rooms.size(); i++) {
            RoomData room = rooms.get(i);
            // Rooms rise strictly in level and minimum bet, and each room's level names its
            // background image file.
            if (i > 0) assertTrue(room.level > rooms.get(i - 1).level && room.minBet > rooms.get(i - 1).minBet);
            assertTrue(new File("src/main/assets/images/backgrounds/" + room.level + ".jpg").isFile());
            // One random draw per room: bot gold is at least ten minimum bets and bot level at
            // least the room's.
            assertTrue(GameDynamics.randomBotGolds(room.level) >= 10 * room.minBet);
            assertTrue(GameDynamics.randomBotLevel(room.level) >= room.level);
        }

        assertEquals(0, GameDynamics.betCount(0));
        assertEquals(0, GameDynamics.totalBetCount(0));
        assertEquals(0, GameDynamics.potCount(0));
        // A bet of 100 totals 400, four times the bet; a zero bet gives zero.
        assertEquals(400, GameDynamics.totalBetCount(100));

        for (int level = 1; level < 150; level++) {
            assertTrue(GameDynamics.totalXpToNextLevel(level) > 0);
            assertTrue(GameDynamics.totalXpToNextLevel(level + 1) > GameDynamics.totalXpToNextLevel(level));
            assertTrue(GameDynamics.getBonus(level) > 0 && GameDynamics.getVideoReward(level) > 0);
        }
    }

    @Test
    public void botsHaveDistinctNamesAndAvatarsTheirAtlasHolds() {
        Set<Integer> male = avatars("avatars_bot_male"), female = avatars("avatars_bot_female");
        // Fifty rounds of three bots: names in a round must differ, and each avatarIndex must be
        // an "avatar" index in the atlas for the bot's type; any other type gets an empty set and
        // fails.
        for (int round = 0; round < 50; round++) {
            List<PlayerData> bots = BotManager.generateBots(3);
            Set<String> names = new HashSet<>();
            for (PlayerData bot : bots) {
                assertTrue(bot instanceof BotData);
                names.add(bot.getName());
                Set<Integer> atlas = bot.playerType == PlayerType.BOT_MALE ? male
                        : bot.playerType == PlayerType.BOT_FEMALE ? female : new HashSet<>();
                assertTrue(bot.playerType + " " + bot.avatarIndex, atlas.contains(bot.avatarIndex));
            }
            assertEquals(3, names.size());
        }
    }

    // The indexes of region "avatar" in images/avatars/<name>.atlas.
    private static Set<Integer> avatars(String name) {
        // The atlas is parsed as data only, with flipping off, so no textures load and no GL
        // context is needed.
        FileHandle atlas = new FileHandle(new File("src/main/assets/images/avatars/" + name + ".atlas"));
        Set<Integer> indexes = new HashSet<>();
        for (TextureAtlasData.Region region : new TextureAtlasData(atlas, atlas.parent(), false).getRegions()) {
            if (region.name.equals("avatar")) indexes.add(region.index);
        }
        return indexes;
    }
}
