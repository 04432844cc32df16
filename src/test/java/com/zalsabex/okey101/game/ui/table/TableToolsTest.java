package com.zalsabex.okey101.game.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.model.RackData;
import com.zalsabex.okey101.game.model.TileData;
import com.zalsabex.okey101.game.model.TileTableData;
import com.zalsabex.okey101.game.ui.home.HomeScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * The table tools as the user reaches them on the device: sorting, opening, processing and undo,
 * table items, the rewarded change of the indicator, the score table, the review panel and quitting.
 */
@RunWith(RobolectricTestRunner.class)
public class TableToolsTest {

    private static Device toTable() {
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        device.tap(320, 82); // the privacy popup's accept button (first start)
        device.tap(95, 160); // play now
        assertTrue(device.until(TableScene.class, 20));
        device.frames(1);
        return device;
    }

    private static TileData tile(String color, int value, int id) {
        TileData tile = new TileData(color, value);
        tile.setTileId(id);
        return tile;
    }

    /** Lays "color value" tiles on the rack from slot first on, each with id 900 + its slot. */
    private static void layTiles(RackData rack, String[] tiles, int first) {
        for (int i = 0; i < tiles.length; i++) {
            String[] face = tiles[i].split(" ");
            rack.addTile(tile(face[0], Integer.parseInt(face[1]), 900 + first + i), first + i);
        }
    }

    @Test
    public void sortOpenSerialProcessAndUndo() {
        Device device = toTable();
        TableScene table = (TableScene) device.scene();
        // The user starts the first game with 22 tiles; the rack is laid as a dealt rack would be.
        RackData rack = table.engine.gameData.getSeat(0).rack;
        rack.clear();
        String[] tiles = {"red 13", "blue 11", "black 1", "red 10", "blue 13", "red 12", "black 12", "blue 10",
                "yellow 3", "red 11", "blue 12", "black 11", "black 13", "blue 6"};
        layTiles(rack, tiles, 0);
        table.tileController.syncRackUIWithData(rack);
        device.frames(1);

        device.tap(86, 94); // sort doubles: no pairs, every tile goes to the end of the rack
        assertNull(rack.tiles[0]);
        assertTrue(rack.tiles[RackData.TILE_COUNT - 1] != null);
        device.tap(50, 94); // sort serial: the three runs lead the rack, worth 128
        assertEquals("black", rack.tiles[0].color);
        assertTrue(device.screen().contains("Label \"128\""));

        device.tap(154, 94); // open serial
        device.frames(1);
        assertEquals(3, rack.tileCount());
        assertTrue(device.screen().contains("Label \"128 Seri\""));

        TileData red9 = tile("red", 9, 950); // a tile that extends the red run on the table
        rack.addTile(red9, 5);
        table.tileController.syncRackUIWithData(rack);
        table.tileController.activateIslerTiles(true);
        device.frames(1);
        device.drag(177, 55, 364, 93); // onto the process holder
        device.frames(1);
        assertFalse(rack.contains(red9));
        device.tap(304, 94); // undo
        device.frames(1);
        assertTrue(rack.contains(red9));
    }

    @Test
    public void undoAfterTheReturnedOkeyIsOpenedKeepsTheTable() {
        Device device = toTable();
        TableScene table = (TableScene) device.scene();
        RackData rack = table.engine.gameData.getSeat(0).rack;
        rack.clear();
        TileData indicator = table.engine.gameData.tilePool.getIndicator();
        TileData okey = tile(indicator.color, indicator.value % 13 + 1, 900); // stands in for red 11
        okey.setIsOkey(true);
        String[] tiles = {"red 13", "blue 11", "red 10", "blue 13", "red 12", "black 12", "blue 10",
                "blue 12", "black 11", "black 13", "yellow 5", "yellow 6", "black 1"};
        rack.addTile(okey, 0);
        layTiles(rack, tiles, 1);
        table.tileController.syncRackUIWithData(rack);
        device.frames(1);
        device.tap(50, 94); // sort serial
        device.tap(154, 94); // open serial: the three runs, the okey in the red one
        device.frames(1);
        assertEquals(3, rack.tileCount());

        TileData red11 = tile("red", 11, 950);
        rack.addTile(red11, 5);
        table.tileController.syncRackUIWithData(rack);
        table.tileController.activateIslerTiles(true);
        device.frames(1);
        device.drag(177, 55, 364, 93); // onto the process holder: red 11 takes the okey's place
        device.frames(1);
        assertTrue(rack.contains(okey));
        device.tap(50, 94); // sort serial
        device.tap(154, 94); // open serial: yellow 5, yellow 6 and the okey
        device.frames(1);
        assertFalse(rack.contains(okey));
        device.tap(304, 94); // undo: the okey is on the table now, so nothing is undone
        device.frames(1);
        TileTableData data = table.engine.gameData.tileTableData;
        assertSame(red11, data.getSerialRow(red11.process.row)[red11.process.col]);
    }

    @Test
    public void itemsChangeIndicatorScoreReviewAndQuit() {
        Device device = toTable();
        TableScene table = (TableScene) device.scene();
        long chips = MApp.data.user.chips;

        device.tap(465, 55); // table items
        device.frames(1);
        device.tap(104, 145); // the first item: tea, 10 gold
        device.frames(1);
        assertEquals(chips - 10, MApp.data.user.chips);
        assertTrue(device.screen().contains("Image tea"));
        device.tap(410, 125); // the tea pulses; a second tap mid-pulse
        device.tap(410, 125);
        device.frames(1);
        assertTrue(device.screen(), device.screen().contains("Image tea @ 398,117 40x40"));

        TileData indicator = table.engine.gameData.tilePool.getIndicator();
        device.tap(419, 160); // watch & change: the video completes and the indicator changes
        device.frames(3); // the screen stays locked while the new indicator turns over
        assertNotSame(indicator, table.engine.gameData.tilePool.getIndicator());

        device.tap(15, 55); // score table
        device.frames(1);
        assertTrue(device.screen().contains("Label \"Score Table\""));
        device.tap(362, 256); // its close button
        device.frames(1);

        table.reviewPanel.navigate(); // offered after a won table
        device.frames(1);
        device.tap(240, 89); // rate now
        device.frames(1);
        assertTrue(device.screen().contains("opened: market://details?id=com.zalsabex.okey101"));

        device.back();
        device.frames(1);
        assertTrue(device.screen().contains("Label \"Do you want to leave the table?\""));
        device.tap(326, 108);
        assertTrue(device.until(HomeScene.class, 5));
    }
}
