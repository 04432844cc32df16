/*
 * Drives the home screen through the Device helper and checks both what device.screen() reports
 * and the user record in MApp.data.user after each step. Every test begins with home(), which
 * launches, waits for HomeScene and may tap the privacy accept point. Taps are fixed screen
 * coordinates, so moving a button breaks each test that taps it. Results are read three ways:
 * screen text, fields of the user or the game's database, and ShadowLog entries matched by tag
 * through logged(). Some tests restart the device to check that state outlives a launch.
 */
package com.zalsabex.okey101.game.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalsabex.okey101.base.MApp;
import com.zalsabex.okey101.game.MainGame;
import com.zalsabex.okey101.game.base.GameDynamics;
import com.zalsabex.okey101.game.ui.table.TableScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import device.Device;
import device.TimeServer;

/**
 * The home screen as a user plays it on the device stand-in: privacy consent, the hourly
 * gift, watch & earn, the store, the tables, cloud save, profile, help and credits.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Set by home() and read by every step after it; JUnit builds a new instance for each test, so
     * no device carries over between tests.
     */
    Device device;

    /** Launches to the home screen and, unless asked to keep it, accepts the first start's privacy popup. */
    String home(boolean acceptPolicy) {
        device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        // The screen is captured before the accept tap, so even with true the caller gets the text
        // that still shows the privacy popup.
        String screen = device.screen();
        if (acceptPolicy) {
            device.tap(320, 82); // the privacy popup's accept button
            device.frames(1);
        }
        return screen;
    }

    /**
     * True when any entry under the tag contains text as a substring; entries pile up until
     * ShadowLog.clear(), so a match may come from any earlier step.
     */
    boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    @Test
    public void privacyIsAskedOnceAndItsAnswerStartsAdsWithConsent() {
        // false keeps the popup open so its link can be tapped before accepting.
        assertTrue(home(false).contains("PolicyPopup"));
        device.tap(240, 115); // the policy link
        assertTrue(device.screen().contains("opened: https://example.com/privacy"));
        device.tap(320, 82); // accept
        device.frames(1);
        assertTrue(logged("AdMost", "user consent: true"));
        // 1 is the state the user record holds once the policy is accepted.
        assertEquals(1, MApp.data.user.getPrivacyPolicyState());
        assertFalse(device.screen().contains("PolicyPopup"));

        // Clearing the log makes the check after the restart prove that the new launch passes
        // consent on by itself, not that the earlier accept is still logged.
        ShadowLog.clear();
        device.restart();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        // The stored answer keeps the popup from showing on a later start.
        assertFalse(device.screen().contains("PolicyPopup"));
        assertTrue(logged("AdMost", "user consent: true"));
    }

    @Test
    public void hourlyGiftIsClaimedOnceThenCountsDownOrTellsOfNoConnection() {
        home(true);
        assertTrue(device.screen().contains("sent you a gift!"));
        long gold = MApp.data.user.chips;
        // Both values are read before the claim; the claim is expected to add exactly this bonus
        // for the current level.
        long bonus = GameDynamics.getBonus(MApp.data.user.level);

        device.tap(408, 20); // the gift bar
        device.frames(0.5f);
        assertTrue(device.screen().contains("BonusPopup"));
        device.tap(240, 160); // closes the bonus popup
        device.frames(0.5f);
        assertEquals(gold + bonus, MApp.data.user.chips);
        assertFalse(MApp.data.user.hasGift);
        // The claim must reach the database, which logs this text when it saves.
        assertTrue(logged("GameDatabase", "true save"));
        // The gold label groups thousands with dots: in a locale that groups with commas, 1250000
        // formats as 1,250,000 and the replace turns it into 1.250.000.
        assertTrue(device.screen().contains(String.format("Label \"%,d\"", gold + bonus).replace(',', '.')));

        device.tap(408, 20); // no gift now: the gift menu with the countdown
        device.frames(1);
        // Fixed countdown text, so it depends on the gift interval and on how little simulated
        // time passes between the claim and this tap.
        assertTrue(device.screen().contains("Next gift in 3 h 59 min"));
        // Opening the menu while no gift is due pays nothing.
        assertEquals(gold + bonus, MApp.data.user.chips);

        device.tap(408, 20); // closes the menu
        device.frames(0.5f);
        // With the time server stopped the gift check cannot get the time; finally starts it again
        // so later tests find it running.
        TimeServer.stop();
        try {
            device.tap(408, 20);
            device.frames(1);
            assertTrue(device.screen().contains("No internet connection. Could not check your gift."));
        } finally {
            TimeServer.start();
        }
    }

    @Test
    public void watchAndEarnPlaysAVideoAndPaysTheVideoReward() {
        home(true);
        long gold = MApp.data.user.chips;
        device.tap(395, 161); // Watch & Earn
        device.frames(1);
        assertTrue(device.screen().contains("RewardedVideoPopup"));
        device.tap(315, 97); // the popup's watch button
        device.frames(1);
        // The payout asserted next follows the video's completion, which this log entry records.
        assertTrue(logged("RewardedVideo", "COMPLETED"));
        // The reward is looked up for the user's level and added to the gold read before the tap.
        assertEquals(gold + GameDynamics.getVideoReward(MApp.data.user.level), MApp.data.user.chips);
        assertTrue(device.screen().contains("BonusPopup"));
    }

    @Test
    public void storeListsTheSixPacksAndAnUnpaidPurchaseFails() {
        home(true);
        long gold = MApp.data.user.chips;
        device.tap(240, 20); // the gold bar
        device.frames(1);
        String store = device.screen();
        // Pack names use the same dot grouping as the gold bar; each index pairs a pack with its
        // price.
        String[] names = {"50.000", "225.000", "675.000", "1.500.000", "5.000.000", "25.000.000"};
        String[] prices = {"$0.99", "$3.99", "$9.99", "$19.99", "$49.99", "$99.99"};
        for (int i = 0; i < 6; i++) {
            // The expected text is the assertion message, so a failure names the missing label.
            assertTrue(names[i], store.contains("Label \"" + names[i] + "\""));
            assertTrue(prices[i], store.contains("Label \"" + prices[i] + "\""));
        }

        device.tap(130, 247); // the first pack
        device.frames(1);
        // With no paid purchase the store shows a failure and the gold stays as it was.
        assertTrue(device.screen().contains("Purchase failed. Please try again."));
        assertEquals(gold, MApp.data.user.chips);
    }

    @Test
    public void tablesListTheRoomsAndAnUnlockedRoomSeatsTheUserAtItsBet() {
        home(true);
        device.tap(243, 161); // Tables
        device.frames(1);
        String rooms = device.screen();
        assertTrue(rooms.contains("RoomSelector"));
        // The fresh user sees the level 5 room listed but still locked.
        assertTrue(rooms.contains("Opens at level 5"));
        long gold = MApp.data.user.chips;

        device.tap(224, 168); // the locked level 5 room
        device.frames(0.5f);
        // Tapping a locked room leaves the home scene in place.
        assertTrue(device.scene() instanceof HomeScene);
        // One step up from the level 1 room's starting bet makes 200, which the table then holds
        // as its bet.
        device.tap(130, 118); // the level 1 room's bet one step up
        device.tap(78, 82); // its Play Now
        assertTrue(device.until(TableScene.class, 10));
        assertEquals(200, ((TableScene) device.scene()).tableData.betCount);
        // The bet is taken once the table runs, so frames pass before the gold is read.
        device.frames(3);
        assertEquals(gold - 200, MApp.data.user.chips);
    }

    @Test
    public void cloudSaveSignsInSavesLoadsAtStartAndSignsOut() {
        home(true);
        device.tap(456, 300); // settings
        device.frames(1);
        device.tap(40, 295); // sign in for cloud save
        device.frames(2);
        // Kept so the test can reach the database; after the restart a new game must be fetched.
        MainGame game = (MainGame) device.scene().getGame();
        assertTrue(game.database.isUserSignedIn);
        device.tap(456, 300);
        device.frames(1);
        String settings = device.screen();
        // After sign-in the reopened settings offers sign-out and no longer offers sign-in.
        assertTrue(settings.contains("Sign out / Switch user"));
        assertFalse(settings.contains("Sign in for cloud save"));
        device.tap(454, 292); // closes the settings
        device.frames(1);

        device.tap(408, 20); // a gold change: the hourly gift
        device.frames(1);
        long gold = MApp.data.user.chips;
        // Exactly one non-empty snapshot file under the app's files directory shows the gold
        // change was written to the cloud save.
        File[] snapshots = new File(device.activity().getFilesDir(), "snapshots").listFiles();
        assertTrue(snapshots != null && snapshots.length == 1 && snapshots[0].length() > 0);
        MApp.data.user.chips = 1; // the local file only
        // saveUser writes the database's own user field, so it is pointed at the edited user
        // first.
        game.database.user = MApp.data.user;
        game.database.saveUser();

        device.restart();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(2);
        // After the restart the gold matches the snapshot and not the 1 written locally, so the
        // start loads the cloud save over the local file.
        assertEquals(gold, MApp.data.user.chips);
        assertEquals("local_player", MApp.data.user.userId);

        device.tap(456, 300);
        device.frames(1);
        device.tap(36, 295); // sign out
        device.frames(2);
        // Read again from the current scene, since the game held earlier belongs to the launch
        // before the restart.
        assertFalse(((MainGame) device.scene().getGame()).database.isUserSignedIn);
    }

    @Test
    public void profileHelpAndCreditsOpenWithTheirContent() {
        home(true);
        // Set directly so the profile must show these values; 1234567 appears as 1.234.567 with
        // dot grouping.
        MApp.data.user.gamePlayed = 7;
        MApp.data.user.chips = 1234567;
        device.tap(74, 21); // the profile bar
        device.frames(1);
        String profile = device.screen();
        assertTrue(profile.contains("ProfileMenu"));
        assertTrue(profile.contains("Label \"Games played\""));
        assertTrue(profile.contains("Label \"7\""));
        assertTrue(profile.contains("Label \"1.234.567\""));
        device.tap(367, 242); // closes it
        device.frames(1);

        device.tap(240, 286); // the title
        device.frames(1);
        assertTrue(device.screen().contains("CreditsMenu"));
        device.tap(367, 237); // closes it
        device.frames(1);

        device.tap(368, 300); // help
        device.frames(1);
        String help = device.screen();
        assertTrue(help.contains("InfoMenu"));
        assertTrue(help.contains("Label \"How to Play\""));
    }
}
