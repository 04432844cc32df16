/*
 * Calls RackManager's sorting and counting and TableManager's laying directly on hand-built racks
 * and tables, with one indicator throughout. Each tile gets an id from a counter that every test
 * instance starts at zero, so equal tiles stay distinct objects with distinct ids. Sorting a rack
 * must come before its sets are counted.
 */
package com.zalsabex.okey101.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalsabex.okey101.game.model.GameData;
import com.zalsabex.okey101.game.model.PerData;
import com.zalsabex.okey101.game.model.ProcessData.ProcessType;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.SeatData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.model.TileTableData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

/**
 * The Okey 101 rules of RackManager and TableManager, called as the table calls them. Robolectric
 * only for android.util.SparseArray.
 */
@RunWith(RobolectricTestRunner.class)
public class RackRulesTest {

    /**
     * Yellow 8 makes yellow 9 the okey, which is why okey() builds a yellow 9.
     */
    private static final TileData INDICATOR = new TileData("yellow", 8);
    private int nextId;

    /**
     * Each call takes the next id, so tiles alike in colour and value, such as the two red 3s,
     * stay distinct.
     */
    private TileData tile(String color, int value) {
        TileData tile = new TileData(color, value);
        tile.setTileId(nextId++);
        return tile;
    }

    private TileData okey() {
        TileData okey = tile("yellow", 9);
        okey.setIsOkey(true);
        return okey;
    }

    private static RackData rack(TileData... tiles) {
        RackData rack = new RackData();
        for (TileData tile : tiles) rack.addTile(tile);
        return rack;
    }

    @Test
    public void serialOpeningNeedsTheOpenLimit() {
        GameData game = new GameData();
        for (int i = 0; i < 4; i++) game.seats.add(new SeatData());
        // Four seats and no serial opening yet give the limit of 101.
        assertEquals(101, game.seriAcmaAltLimitDegeri());

        RackData rack = rack(tile("red", 11), tile("red", 12), tile("red", 13), tile("blue", 11),
                tile("blue", 12), tile("blue", 13), tile("black", 8), tile("black", 9), tile("black", 10),
                tile("yellow", 4), tile("red", 7));
        RackManager.sortSerialAndUpdateRackData(rack, INDICATOR);
        // Runs red and blue 11-12-13 at 36 each and black 8-9-10 at 27 make 99, short of 101;
        // yellow 4 and red 7 fit no set.
        assertEquals(99, RackManager.totalValueOfSerialPersInRack(rack));

        rack.addTile(tile("yellow", 1));
        rack.addTile(tile("red", 1));
        rack.addTile(tile("blue", 1));
        RackManager.sortSerialAndUpdateRackData(rack, INDICATOR);
        // The three 1s form a group worth 3, so 99 + 3 = 102 clears the limit, and yellow 4 and
        // red 7 remain.
        assertEquals(102, RackManager.totalValueOfSerialPersInRack(rack));
        assertEquals(2, RackManager.getRemainingTilesInRack(rack).size());

        // In a katlamali game a later opener must beat the highest serial opening.
        game.katlamali = true;
        game.seats.get(1).openType = SeatData.OpenType.SERIAL;
        game.seats.get(1).openValue = 120;
        // The highest serial opening, 120, plus one.
        assertEquals(121, game.seriAcmaAltLimitDegeri());
    }

    @Test
    public void doubleOpeningNeedsFivePairsAndTheOkeyMakesAPair() {
        GameData game = new GameData();
        assertEquals(5, game.ciftAcmaAltLimitDegeri());

        RackData rack = rack(tile("red", 3), tile("red", 3), tile("blue", 7), tile("blue", 7),
                tile("black", 10), tile("black", 10), tile("yellow", 12), tile("yellow", 12),
                tile("red", 1), tile("blue", 5));
        RackManager.sortDoubleAndUpdateRackData(rack, INDICATOR);
        // Pairs of red 3, blue 7, black 10 and yellow 12; red 1 and blue 5 stay single.
        assertEquals(4, RackManager.sizeOfDoublePersInRack(rack));

        rack.addTile(okey());
        RackManager.sortDoubleAndUpdateRackData(rack, INDICATOR);
        // The okey pairs with one single, making five pairs of 10 tiles and leaving one tile out.
        assertEquals(5, RackManager.sizeOfDoublePersInRack(rack));
        assertEquals(10, RackManager.tileSizeInAllDoublePers(rack));
    }

    @Test
    public void okeyStandsInAsAJokerAndSetsFollowTheirRules() {
        RackData rack = rack(tile("red", 5), tile("red", 6), okey(), tile("black", 13));
        RackManager.sortSerialAndUpdateRackData(rack, INDICATOR);
        // The okey completes red 5-6-7; it counts 101 on a rack left in hand.
        assertEquals(18, RackManager.totalValueOfSerialPersInRack(rack));
        // Left in hand, the rack is 5 + 6 + 101 + 13 = 125.
        assertEquals(5 + 6 + 101 + 13, RackManager.totalValueOfTilesInRack(rack));

        // Runs do not wrap from 13 to 1, and every tile of a run shares one colour.
        assertFalse(RackManager.isValidSequentialSet(Arrays.asList(tile("red", 12), tile("red", 13), tile("red", 1))));
        assertFalse(RackManager.isValidSequentialSet(Arrays.asList(tile("red", 4), tile("blue", 5), tile("red", 6))));
        assertTrue(RackManager.isValidRepetitiveSet(Arrays.asList(tile("red", 7), tile("blue", 7), okey())));
        assertFalse(RackManager.isValidRepetitiveSet(Arrays.asList(tile("red", 7), tile("red", 7), tile("blue", 7))));
    }

    @Test
    public void tilesAreProcessedOntoSetsOnTheTable() {
        TileTableData table = new TileTableData();
        table.addNewSequentialList(Arrays.asList(tile("red", 5), tile("red", 6), tile("red", 7)));

        TileData red8 = tile("red", 8);
        // checkTileForProcess only marks where red 8 could go, SERIAL at col 7; processTile below
        // lays it, taking the run to four.
        TableManager.checkTileForProcess(table, red8);
        assertEquals(ProcessType.SERIAL, red8.process.processType);
        assertEquals(7, red8.process.col);
        TileData red11 = tile("red", 11);
        // Red 11 touches neither end of red 5-6-7.
        TableManager.checkTileForProcess(table, red11);
        assertFalse(red11.isProcessable());
        table.processTile(red8);
        assertEquals(4, table.getSerialRowAsList(0).size());

        // A tile the okey stands for takes its place, and the okey goes back to the player.
        TileData okey = okey();
        table.addNewSequentialList(Arrays.asList(tile("blue", 3), okey, tile("blue", 5)));
        TileData blue4 = tile("blue", 4);
        TableManager.checkTileForProcess(table, blue4);
        assertEquals(ProcessType.OKEY_SERIAL, blue4.process.processType);
        assertSame(okey, table.processTile(blue4));

        // A bot lays every tile it can, one after another: red 9, then red 10.
        RackData rack = rack(tile("red", 10), tile("black", 1), tile("red", 9));
        List<TileData> laid = TableManager.checkAllProcessAndUpdateRack(table, rack);
        // Red 9 goes onto the red 5 to 8 run, then red 10, which fits only once red 9 is down;
        // black 1 stays.
        assertEquals(2, laid.size());
        assertEquals(1, rack.tileCount());

        // Of two equal tiles for the same end, only one is laid; the other stays in the rack.
        table = new TileTableData();
        table.addNewSequentialList(Arrays.asList(tile("blue", 1), tile("blue", 2), tile("blue", 3)));
        rack = rack(tile("blue", 4), tile("blue", 4), tile("black", 1));
        assertEquals(1, TableManager.checkAllProcessAndUpdateRack(table, rack).size());
        assertEquals(2, rack.tileCount());
    }

    @Test
    public void aGroupIsLaidInItsColumnsAndATileDroppedInPlaceStays() {
        TileTableData table = new TileTableData();
        PerData group = new PerData(PerData.PerType.REPETITIVE,
                Arrays.asList(tile("red", 12), tile("blue", 12), tile("black", 12), tile("yellow", 12)));
        table.addNewPer(group);
        assertEquals(group.per, table.getSerialRowAsList(0));
        // Rows are arrays indexed by column; the group's first tile, red 12, sits at column 8.
        assertSame(group.per.get(0), table.getSerialRow(0)[8]);

        RackData rack = rack(tile("red", 3));
        // Moving a tile to the slot it already holds keeps it in the rack, still one tile.
        rack.changeTilePosition(0, 0);
        assertEquals(1, rack.tileCount());
    }
}
