/*
 * Checks that settings choices and the mascot's dragged position reach the home screen and the
 * table and survive a restart, that the settings menu picks its sign button from the sign-in state
 * each time it opens, and that the home links open their pages. Each test starts from toHome(),
 * which launches, waits for HomeScene and taps the first-start privacy accept point, so every
 * later step is a fixed-coordinate tap or drag through Device.
 */
package com.zalsabex.okey101.game.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.ui.table.TableScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import device.Device;

/**
 * Settings, the mascot and the links on the home screen, on the device stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * No frame runs after the accept tap, so callers run frames themselves before reading the
     * screen.
     */
    private static Device toHome() {
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        device.tap(320, 82); // the privacy popup's accept button (first start)
        return device;
    }

    @Test
    public void settingsAndMascotReachTheTableAndAreKept() {
        Device device = toHome();
        device.tap(456, 300); // settings
        device.frames(1);
        device.tap(402, 224); // game mode: raising
        device.tap(402, 164); // hands: 5
        device.tap(402, 104); // mascot: bunny
        device.frames(1);
        // Choosing a mascot raises a message; it is closed before the avatar and name taps.
        device.tap(326, 108); // the mascot message's ok
        device.frames(1);
        device.tap(220, 156); // next avatar
        // Tapping at the field's end makes the typed text append, so the check below only asks
        // that the name contains Ali.
        device.tap(235, 229); // the name field, at its end
        device.type("Ali");
        device.tap(454, 292); // close
        device.frames(1);
        // The whole saved name is read back and used to match the labels by exact text and
        // position.
        String name = MApp.data.user.name;
        assertTrue(name.contains("Ali"));
        String home = device.screen();
        assertTrue(home.contains("Label \"" + name + "\" @ 48,23"));
        assertTrue(home.contains("Image avatar#2 @ 8,6"));

        // The position the mascot reports after the drag is what the restart below must bring
        // back.
        device.drag(260, 70, 100, 200); // the mascot
        device.frames(1);
        assertTrue(device.screen().contains("MascotActor @ 70,170"));

        device.tap(95, 160); // play now
        assertTrue(device.until(TableScene.class, 20));
        device.frames(1);
        String table = device.screen();
        // The hands and mode chosen in settings show up together in the table's hand label.
        assertTrue(table.contains("Label \"Hand 1/5 - Raising\""));
        assertTrue(table.contains("Label \"" + name + "\" @ 241,98"));
        assertTrue(table.contains("Image avatar#2 @ 211,80"));

        device.restart();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        home = device.screen();
        assertTrue(home.contains("Label \"" + name + "\" @ 48,23"));
        assertTrue(home.contains("MascotActor @ 70,170"));
        // elSayisiOptionIndex 2 and oyunTuruOptionIndex 1 are the indexes the setting taps stored,
        // read back after the restart.
        assertEquals(2, MApp.data.user.elSayisiOptionIndex);
        assertEquals(1, MApp.data.user.oyunTuruOptionIndex);
    }

    @Test
    public void eachOpeningShowsTheSignButtonThatFitsTheSignInState() {
        Device device = toHome();
        device.tap(456, 300); // settings, signed out
        device.frames(1);
        assertTrue(device.screen().contains("Sign in for cloud save"));
        device.tap(454, 292); // close
        device.frames(1);
        ((MainGame) device.scene().getGame()).database.isUserSignedIn = true; // the cloud check answers late
        // The flag is changed while the menu is closed, so this opening must read it again rather
        // than reuse the earlier button.
        device.tap(456, 300);
        device.frames(1);
        String settings = device.screen();
        assertTrue(settings.contains("Sign out / Switch user"));
        assertFalse(settings.contains("Sign in for cloud save"));
    }

    @Test
    public void linksOpenTheirPages() {
        Device device = toHome();
        device.frames(1);
        device.tap(26, 300); // facebook
        assertTrue(device.screen().contains("opened: https://www.facebook.com/ExampleGamePage"));
        device.tap(70, 300); // the other game (rummy in English)
        device.frames(1);
        // The other-game link opens its page only after the confirm popup's yes.
        device.tap(326, 108); // yes
        assertTrue(device.screen().contains("opened: market://details?id=com.zalsabex.rummy"));
    }
}
