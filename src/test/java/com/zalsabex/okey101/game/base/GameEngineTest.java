/*
 * Builds a GameEngine on the first level-1 room and checks its rules without a scene: the deal,
 * hand scoring through puanHesaplama, the payouts of a win, the training table for a user short of
 * the bet, and a bot's turn, two private steps reached by reflection. Every chips figure depends
 * on the user MApp.initialize leaves behind.
 */
package com.zalsabex.okey101.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.model.SeatData.OpenType;
import com.zalsabex.okey101.game.model.TableData;
import com.zalsabex.okey101.game.model.TileData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The engine's own rules, without the table scene: dealing, scoring, payouts and a bot's discard.
 */
@RunWith(RobolectricTestRunner.class)
public class GameEngineTest {

    private GameEngine engine;

    @Before
    public void setUp() {
        // The engine's bot timers need a libGDX application; none of them is scheduled here.
        Gdx.app = (Application) Proxy.newProxyInstance(Application.class.getClassLoader(),
                new Class<?>[]{Application.class}, (proxy, method, args) -> null);
        // Set up before the engine is built; the tests then read and change MApp.data.user.
        MApp.initialize();
        engine = new GameEngine();
    }

    @After
    public void tearDown() {
        engine.dispose();
        // Clears the proxy so it does not carry into later tests in the same JVM.
        Gdx.app = null;
    }

    /**
     * Only sets up the game; startGame is left to each test, so some check state with no deal.
     */
    private void newGame(long bet) {
        TableData table = new TableData(GameDynamics.getRoomList(1).get(0));
        table.betCount = bet;
        engine.newGame(table);
    }

    private static void setRack(SeatData seat, OpenType openType, TileData... tiles) {
        seat.rack.clear();
        for (TileData tile : tiles) seat.rack.addTile(tile);
        seat.openType = openType;
    }

    @Test
    public void dealsAGameOf106Tiles() {
        newGame(100);
        engine.startGame();
        GameData game = engine.gameData;

        assertEquals(4, game.seats.size());
        // 22 + 3 × 21 = 85 tiles dealt, leaving 20 in the pool of the 105 counted below.
        assertEquals(22, game.getSeat(0).rack.tileCount());
        for (int i = 1; i < 4; i++) assertEquals(21, game.getSeat(i).rack.tileCount());

        List<TileData> all = new ArrayList<>(game.tilePool.getTiles());
        for (SeatData seat : game.seats) {
            for (TileData tile : seat.rack.tiles) if (tile != null) all.add(tile);
        }
        // 105 tiles in play, plus the indicator: 106.
        assertEquals(105, all.size());
        // A set of ids as large as the list shows no tile is held twice across pool and racks;
        // null rack slots are skipped above.
        Set<Integer> ids = new HashSet<>();
        for (TileData tile : all) ids.add(tile.tileId);
        assertEquals(105, ids.size());

        // The tile after the indicator is the okey: two real okeys, and two false jokers.
        TileData indicator = game.tilePool.getIndicator();
        assertNotNull(indicator);
        // newJokerForIndicator gives the okey's colour and value for this indicator; both tiles
        // flagged isOkey must match it.
        TileData okey = TileData.newJokerForIndicator(indicator);
        int okeys = 0, jokers = 0;
        for (TileData tile : all) {
            if (tile.isOkey) {
                okeys++;
                assertTrue(tile.color.equals(okey.color) && tile.value == okey.value);
            }
            if (tile.isJoker) jokers++;
        }
        assertEquals(2, okeys);
        assertEquals(2, jokers);

        // Every seat stakes the bet.
        assertEquals(850, MApp.data.user.chips);
        assertEquals(GameDynamics.potCount(100), game.potCount);
    }

    @Test
    public void handScoresAndTheWinnersPayout() {
        newGame(100);
        GameData game = engine.gameData;
        setRack(game.getSeat(0), OpenType.SERIAL);
        setRack(game.getSeat(1), OpenType.NONE, new TileData("red", 5));
        setRack(game.getSeat(2), OpenType.SERIAL, new TileData("blue", 3), new TileData("blue", 4));
        game.getSeat(2).penalty = 101;
        setRack(game.getSeat(3), OpenType.DOUBLE, new TileData("black", 6));

        // Seat 0 finished with an empty rack: -101. Unopened seat 1 pays 202 though it holds only
        // red 5. Opened seats count their tiles: seat 2 has 3 + 4 plus its 101 penalty, 108; seat
        // 3 opened on doubles, so its black 6 counts twice, 12.
        engine.puanHesaplama(0, false);
        assertEquals(-101, game.getSeat(0).total);
        assertEquals(202, game.getSeat(1).total);
        assertEquals(7 + 101, game.getSeat(2).total);
        assertEquals(12, game.getSeat(3).total);

        // Next hand seat 3 finishes with doubles: the others' hands count twice, its own -404.
        for (SeatData seat : game.seats) seat.reset();
        setRack(game.getSeat(0), OpenType.NONE, new TileData("red", 1));
        setRack(game.getSeat(1), OpenType.SERIAL, new TileData("blue", 2));
        setRack(game.getSeat(2), OpenType.NONE);
        setRack(game.getSeat(3), OpenType.DOUBLE);
        engine.puanHesaplama(3, true);
        // Totals carry over: unopened seats 0 and 2 each add 404, twice 202; opened seat 1 adds
        // its blue 2 twice, 4; seat 3 goes to 12 - 404 = -392.
        assertEquals(-101 + 404, game.getSeat(0).total);
        assertEquals(202 + 4, game.getSeat(1).total);
        assertEquals(108 + 404, game.getSeat(2).total);
        assertEquals(12 - 404, game.getSeat(3).total);
        // Seat 3's -392 is the lowest of the totals 303, 206, 512 and -392.
        assertEquals(3, game.kazananSeat());

        // The user wins the game after breaking the pot: pot and all four stakes.
        engine.updateDataOnElFinish(0, GameEngine.FinishType.SERIAL);
        engine.updateDataOnWin(0);
        assertEquals(950 + GameDynamics.potCount(100) + GameDynamics.totalBetCount(100), MApp.data.user.chips);
        assertTrue(MApp.data.user.experience > 0);
    }

    @Test
    public void aUserShortOfTheBetPlaysTrainingAndWinsNoGold() {
        // 50 chips is under the bet of 100, so newGame must mark the table as training.
        MApp.data.user.chips = 50;
        newGame(100);
        assertTrue(engine.gameData.table.isTraining);
        engine.startGame();
        engine.updateDataOnElFinish(0, GameEngine.FinishType.OKEY);
        engine.updateDataOnWin(0);
        // In training neither stake nor win moves the gold, yet experience still rises.
        assertEquals(50, MApp.data.user.chips);
        assertTrue(MApp.data.user.experience > 0);
    }

    @Test
    public void aBotDiscardsItsLooseTileOrFinishesWithItsLast() {
        newGame(100);
        SeatData bot = engine.gameData.getSeat(1);
        TileData yellow9 = new TileData("yellow", 9);
        setRack(bot, OpenType.NONE, new TileData("red", 1), new TileData("red", 2), new TileData("red", 3),
                new TileData("black", 12), new TileData("blue", 4), new TileData("blue", 5),
                new TileData("blue", 6), yellow9);
        engine.nextPlayer = 1;

        // Holding runs red 1-2-3 and blue 4-5-6 plus black 12 and yellow 9, the bot discards
        // yellow 9, recorded under seat 1, keeps 7 tiles, passes the turn to seat 2 and returns
        // true.
        assertTrue(engine.botMoveAction(1));
        assertEquals(List.of(yellow9), engine.gameData.movedTileDataMap.get(1));
        assertEquals(7, bot.rack.tileCount());
        assertEquals(2, engine.nextPlayer);

        setRack(bot, OpenType.SERIAL, new TileData("black", 12));
        // On an opened rack of one tile the call returns false and the rack ends empty.
        assertFalse(engine.botMoveAction(1));
        assertEquals(0, bot.rack.tileCount());
    }

    @Test
    public void anOpenedBotKeepsItsLastProcessableTileToDiscard() throws Exception {
        newGame(100);
        GameData game = engine.gameData;
        game.tileTableData.addNewSequentialList(List.of(new TileData("red", 1), new TileData("red", 2),
                new TileData("red", 3)));
        TileData red4 = new TileData("red", 4), red5 = new TileData("red", 5);
        red5.setTileId(1);
        SeatData bot = game.getSeat(1);
        setRack(bot, OpenType.SERIAL, red4, red5);

        // botIslemeAction is private, so reflection reaches it; it returns the tiles laid, in
        // order.
        Method process = GameEngine.class.getDeclaredMethod("botIslemeAction", int.class);
        process.setAccessible(true);
        // Red 4 extends the red 1-2-3 run to four; red 5 could follow but stays in the rack, the
        // one tile kept to discard.
        assertEquals(List.of(red4), process.invoke(engine, 1));
        assertEquals(4, game.tileTableData.getSerialRowAsList(0).size());
        assertEquals(1, bot.rack.tileCount());
        assertTrue(bot.rack.contains(red5));
    }

    @Test
    public void aBotsOkeyReplacedByTheTileItStandsForIsLaidAgainAfterIt() throws Exception {
        newGame(100);
        GameData game = engine.gameData;
        TileData red1 = new TileData("red", 1), red2 = new TileData("red", 2), red3 = new TileData("red", 3);
        game.tileTableData.addNewSequentialList(List.of(red1, red2, red3));
        TileData okey = new TileData("black", 7), red4 = new TileData("red", 4), black12 = new TileData("black", 12);
        okey.setIsOkey(true);
        okey.setTileId(1);
        black12.setTileId(2);
        SeatData bot = game.getSeat(1);
        setRack(bot, OpenType.SERIAL, okey, red4, black12);

        Method process = GameEngine.class.getDeclaredMethod("botIslemeAction", int.class);
        process.setAccessible(true);
        // Red 4 and the okey are both laid, red 4 first; the run ends red 1 to 4 with the okey
        // after it, and only black 12 stays.
        assertEquals(List.of(red4, okey), process.invoke(engine, 1));
        assertEquals(List.of(red1, red2, red3, red4, okey), game.tileTableData.getSerialRowAsList(0));
        assertEquals(1, bot.rack.tileCount());
        assertTrue(bot.rack.contains(black12));
    }
}
