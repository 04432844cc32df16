/*
 * Plays real tables through Device: Play now from a launched home screen, then moves made by
 * dragging between rectangles that TileController exposes, taken at their centres. The loops poll
 * engine and controller state, act only when nextPlayer is 0 and the controller allows the move,
 * and otherwise run frames so the bots play, bounded by wall-clock time. Expected gold comes from
 * the bet of 100 and the engine's winner, and the saved user file is decrypted through MApp.file
 * to compare against values read before the game.
 */
package com.zalsabex.okey101.game.ui.table;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Input;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.zalsabex.okey101.base.GameActivity;
import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.base.User;
import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.game.ui.table.component.Tile;
import com.zalsabex.okey101.game.ui.table.component.TileController;
import com.zalsabex.support.gdx.module.DisplayModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.text.NumberFormat;
import java.util.Locale;

import device.Device;

/**
 * A game at the table as the user plays it on the device stand-in: Play now, draw, discard, the bots'
 * turns, the end-game popup, back home.
 */
@RunWith(RobolectricTestRunner.class)
public class TableGameTest {

    @Test
    public void playNowSeatsTheUserAtARoomTableAndChargesTheBet() {
        Device device = home();
        long chips = MApp.data.user.chips;
        TableScene table = playNow(device);

        String screen = device.screen();
        for (int seat = 0; seat < 4; seat++) {
            String name = table.engine.gameData.getSeat(seat).playerData.name;
            assertTrue(name, screen.contains("Label \"" + name + "\""));
        }
        int tiles = 0;
        // Empty rack slots hold null, so only placed tiles are counted.
        for (Tile tile : table.tileController.rackTiles) if (tile != null) tiles++;
        // The starting seat holds one tile more: 22 when the user starts, 21 otherwise.
        assertEquals(table.engine.starter == 0 ? 22 : 21, tiles);
        assertEquals(100, table.tableData.betCount); // the first room's minimum bet
        assertEquals(chips - 100, MApp.data.user.chips);
        // Four seats at 100 each put 400 on the table.
        assertTrue(screen.contains("Label \"400\"")); // the bet of the four seats
        assertTrue(screen, screen.contains("Label \"05\"")); // the doubles needed to open, on the table
    }

    @Test
    public void aGamePlayedToTheEndPaysAndSavesTheUser() throws Exception {
        // Launches directly instead of through home() so the hands setting can be changed and
        // saved before any table is reached.
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        MApp.data.user.elSayisiOptionIndex = 0; // one hand a game, as the settings' smallest option saves it
        MainGame game = (MainGame) device.scene().getGame();
        // saveUser writes database.user, so it is set to the edited user; the restart then loads
        // the one-hand setting.
        game.database.user = MApp.data.user;
        game.database.saveUser();
        device.restart();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        // The popup still shows after the restart, since the first launch never accepted it.
        device.tap(320, 82); // the privacy popup's accept button
        device.frames(0.5f);
        // The user file is decrypted before play so the stats after the game are compared with
        // what was saved, not with memory.
        User before = (User) MApp.file.fromEncryptedJson(Files.readAllBytes(device.activity().getFileStreamPath(GameActivity.FILE_USER_DATA).toPath()), User.class);

        TableScene table = playNow(device);
        // A 150-second wall-clock cap stops the loop if the game never ends.
        long end = System.currentTimeMillis() + 150_000;
        while (!table.endGamePopup.isVisible() && System.currentTimeMillis() < end) {
            TileController tiles = table.tileController;
            // Tile.DRAGGING is checked so no discard starts while an earlier drag is still moving.
            if (table.engine.nextPlayer == 0 && tiles.isUserMoveActive && !Tile.DRAGGING) {
                drag(device, tiles.rackTilePlaces[slot(tiles, false)], tiles.movedTilePlaces[0]); // discard
            } else if (table.engine.nextPlayer == 0 && tiles.isUserDrawActive && tiles.poolTile != null) {
                // The draw only runs while poolTile is present and lands in the first empty slot.
                drag(device, tiles.poolPlace, tiles.rackTilePlaces[slot(tiles, true)]); // draw from the pile
            } else {
                device.frames(0.3f);
            }
        }
        assertTrue(table.endGamePopup.isVisible());
        device.frames(1);
        String screen = device.screen();
        int winner = table.engine.winner;
        // The bet of 100 is taken; a user win pays totalBetCount(100), winner -1 gives the 100
        // back and any other winner pays nothing. With 5000 before and winner -1: 5000 - 100 + 100
        // = 5000.
        long expected = before.chips - 100 + (winner == 0 ? GameDynamics.totalBetCount(100) : winner == -1 ? 100 : 0);
        assertEquals(expected, MApp.data.user.chips);
        assertTrue(screen, screen.contains("+" + table.engine.endGameXp + " xp"));
        assertTrue(screen, screen.contains("show interstitial")); // the end-game ad

        // Read again after the popup to show that the end of the game itself saved the user.
        User saved = (User) MApp.file.fromEncryptedJson(Files.readAllBytes(device.activity().getFileStreamPath(GameActivity.FILE_USER_DATA).toPath()), User.class);
        assertEquals(expected, saved.chips);
        assertEquals(before.gamePlayed + 1, saved.gamePlayed);
        assertEquals(before.gameWin + (winner == 0 ? 1 : 0), saved.gameWin);
        assertEquals(before.experience + table.engine.endGameXp, saved.experience);

        device.tap(190, 52); // the popup's Quit button
        assertTrue(device.until(HomeScene.class, 10));
        device.frames(1);
        // The gold bar groups with dots, so the expected value is formatted with German grouping
        // to match.
        assertTrue(device.screen().contains("Label \"" + NumberFormat.getNumberInstance(Locale.GERMAN).format(expected) + "\"")); // the gold bar
    }

    @Test
    public void aTilePressedWithAnotherMouseButtonLeavesTheRackDraggable() {
        Device device = home();
        // The mascot must be on the table for the right click on it below.
        MApp.data.user.mascotData.setMascotIndex(1); // a mascot from the store, shown at the table
        TableScene table = playNow(device);
        TileController tiles = table.tileController;
        int from = slot(tiles, false), to = slot(tiles, true);
        Tile tile = tiles.rackTiles[from];
        Rectangle place = tiles.rackTilePlaces[from];
        // A right-button press must leave the tile at scale 1.
        rightClick(table, place.x + place.width / 2, place.y + place.height / 2); // no drag
        device.frames(0.3f);
        assertEquals(1, tile.getScaleX(), 0);

        // A left-button drag afterwards still moves the same tile, so the right press left the
        // rack draggable.
        drag(device, place, tiles.rackTilePlaces[to]);
        assertSame(tile, tiles.rackTiles[to]);

        // 25,25 in the mascot's own space is taken as its centre and turned into stage coordinates
        // for rightClick.
        Vector2 mascot = table.mascotActor.localToStageCoordinates(new Vector2(25, 25)); // its centre
        rightClick(table, mascot.x, mascot.y);
        device.frames(0.5f);
        assertEquals(1, table.mascotActor.getScaleX(), 0);
    }

    @Test
    public void theLuckyTileButtonShowsItsTileAfterARoundOfBots() {
        Device device = home();
        TableScene table = playNow(device);
        TileController tiles = table.tileController;
        long end = System.currentTimeMillis() + 60_000;
        // Only discards are made while the loop waits, within 60 seconds, for the lucky pile
        // button to appear.
        while (!table.luckyPileButton.isVisible() && System.currentTimeMillis() < end) {
            if (table.engine.nextPlayer == 0 && tiles.isUserMoveActive && !Tile.DRAGGING) {
                drag(device, tiles.rackTilePlaces[slot(tiles, false)], tiles.movedTilePlaces[0]); // discard
            } else {
                device.frames(0.3f);
            }
        }
        device.frames(0.5f);
        String screen = device.screen();
        assertTrue(screen, screen.contains("LuckyPileButton"));
        // Only the text from the button's name on is searched, so its images must come later in
        // the screen text.
        String lucky = screen.substring(screen.indexOf("LuckyPileButton"));
        assertTrue(lucky, lucky.contains("Image images/table/btn_ad_tile_bg.png"));
        assertTrue(lucky, lucky.contains("Image images/table/btn_ad_arrows.png"));
    }

    private static Device home() {
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        // Half a second of frames follows the tap so the popup has closed before Play now.
        device.tap(320, 82); // the privacy popup's accept button (first start)
        device.frames(0.5f);
        return device;
    }

    private static TableScene playNow(Device device) {
        device.tap(95, 160); // Play now
        assertTrue(device.until(TableScene.class, 10));
        device.frames(1);
        return (TableScene) device.scene();
    }

    /** The first empty rack slot, or the first with a tile. */
    private static int slot(TileController tiles, boolean empty) {
        // Walks from slot 0 until a slot's emptiness matches the request; the caller must know
        // such a slot exists, or the index runs past the array.
        int i = 0;
        while ((tiles.rackTiles[i] == null) != empty) i++;
        return i;
    }

    /** A mouse's right button pressed and released at world coordinates. */
    private static void rightClick(TableScene table, float worldX, float worldY) {
        // The stage takes screen pixels with y counted from the top, so world coordinates are
        // scaled and y is flipped: with a scale of 2 and a height of 640, world 100,50 maps to
        // 200,540.
        float scale = Device.WIDTH / DisplayModule.WORLD_WIDTH; // screen pixels, y down, as the stage takes them
        int x = Math.round(worldX * scale), y = Math.round(Device.HEIGHT - worldY * scale);
        // Pointer 0 with the right button; press and release go straight to the stage with no
        // frames between them.
        table.getStage().touchDown(x, y, 0, Input.Buttons.RIGHT);
        table.getStage().touchUp(x, y, 0, Input.Buttons.RIGHT);
    }

    private static void drag(Device device, Rectangle from, Rectangle to) {
        // Drags centre to centre, then runs frames so the drop settles before the caller reads the
        // rack.
        device.drag(from.x + from.width / 2, from.y + from.height / 2, to.x + to.width / 2, to.y + to.height / 2);
        device.frames(0.3f);
    }
}
