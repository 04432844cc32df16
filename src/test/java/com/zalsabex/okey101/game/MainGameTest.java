/*
 * Runs the whole game through Device under Robolectric: one test saves a user through the game's
 * database, restarts and finds the chips and name again; the other accepts the privacy popup,
 * presses BACK on home, accepts the quit popup and expects the activity destroyed.
 */
package com.zalsabex.okey101.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.ui.home.HomeScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * The game as the activity runs it on the device stand-in: launch, saved progress, quit.
 */
@RunWith(RobolectricTestRunner.class)
public class MainGameTest {

    @Test
    public void launchShowsHomeAndRestartShowsTheSavedUser() {
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));

        MApp.data.user.name = "Tester";
        MApp.data.user.chips = 123456;
        MainGame game = (MainGame) device.scene().getGame();
        // Points the database at the live user before saving, so the values just set are the ones
        // written.
        game.database.user = MApp.data.user;
        game.database.saveUser();

        // The activity is rebuilt, so the checks below read what was saved.
        device.restart();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        assertEquals(123456, MApp.data.user.chips);
        assertTrue(device.screen().contains("Label \"Tester\""));
    }

    @Test
    public void backOnHomeAsksAndQuits() {
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        device.tap(320, 82); // the privacy popup's accept button (first start)
        device.frames(1);

        device.back();
        device.frames(1);
        assertTrue(device.screen().contains("MessagePopup"));
        device.tap(326, 108); // the quit popup's accept button
        device.frames(1);
        assertTrue(device.activity().isDestroyed());
    }
}
