/*
 * Launches the game to its home scene and checks its outside services through logs, screen text
 * and files: analytics on arrival, a gift granted after a connectivity change, a cloud snapshot
 * written after sign-in, and a paid pack bought and verified with a key pair the test makes. Each
 * test starts from home() and reads the live MApp.data.user that the game changes.
 */
package com.zalsabex.okey101.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zalsabex.okey101.game.ui.home.HomeScene;
import com.zalsabex.okey101.module.PaidStandIn;
import com.zalsabex.okey101.module.StoreModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.Base64;

import device.Billing;
import device.Device;

/** GameActivity with the outside services: analytics, connectivity and a paid purchase. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    /**
     * True when any message under the tag contains the text; entries build up until
     * ShadowLog.clear, so messages from launch still match.
     */
    static boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.contains(text));
    }

    /**
     * Fails unless HomeScene shows within the limit of 60 given to until, then advances one more
     * frame before the test acts.
     */
    static Device home() {
        Device device = Device.launch();
        assertTrue(device.until(HomeScene.class, 60));
        device.frames(1);
        return device;
    }

    @Test
    public void homeScreenReachesAnalyticsAndAConnectivityChangeChecksTheGift() {
        Device device = home();
        assertTrue(logged("Analytics", "screen=Home Screen"));
        assertTrue(logged("Analytics", "design Scene:Home:Start"));

        assertFalse(MAct.isConnected());
        HomeScene home = (HomeScene) device.scene();
        MApp.data.user.hasGift = false; // the launch's gift taken, and its 4 h gone by
        // 5 h is 5 × 3600 × 1000 = 18,000,000 ms, an hour past the 4 h named above.
        MApp.data.user.lastGiftTime -= 5 * 3600 * 1000L;
        home.giftBar.setNoGift();
        assertFalse(device.screen().contains("sent you a gift!"));

        // Fires a connectivity change; the frame after it lets the gift check run and show its
        // notice.
        device.connectivity();
        device.frames(1);
        assertTrue(MAct.isConnected());
        assertTrue(MApp.data.user.hasGift);
        assertTrue(device.screen().contains("sent you a gift!"));
    }

    /** Signing in loads the cloud snapshot, then saves the user into it, which needs the load to have closed it. */
    @Test
    public void theSnapshotLoadedAtSignInIsClosedSoTheUserIsSavedIntoIt() {
        Device device = home();
        device.tap(320, 82); // the privacy popup's accept button
        device.frames(1);
        device.tap(456, 300); // settings
        device.frames(1);
        device.tap(40, 295); // sign in for cloud save
        device.frames(2);
        assertTrue(new File(device.activity().getFilesDir(), "snapshots/lastSnapshot").length() > 0);
    }

    /** The test's own store, which sells for real and signs with the test's key. */
    @Test
    public void aPaidPackVerifiedWithTheStoresKeyAddsItsGoldAndTurnsOffAds() throws Exception {
        Device device = home();
        GameActivity activity = device.activity();
        PaidStandIn paid = new PaidStandIn(activity.getApplication());
        Billing.install(RuntimeEnvironment.getApplication(), paid);
        String sku = StoreModule.PRODUCT_IDS.get(0);
        long gold = MApp.data.user.chips;
        ShadowLog.clear();

        // The store module gets the public half of that pair, X.509-encoded then Base64, so the
        // signature paid.pay makes will verify.
        activity.storeModule.getInventory(activity, Base64.getEncoder().encodeToString(paid.keys.getPublic().getEncoded()));
        device.frames(0.5f);
        activity.storeModule.purchaseConsumableItem(activity, sku);
        // The purchase starts an IntentSender request; its request code routes RESULT_OK and the
        // intent paid.pay builds back to the activity.
        ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
        shadowOf(activity).callOnActivityResult(screen.requestCode, Activity.RESULT_OK, paid.pay(sku));
        device.frames(1);

        assertEquals(gold + StoreModule.getProductAmount(sku), MApp.data.user.chips);
        assertFalse(MApp.data.user.ads);
        assertTrue(device.screen().contains("Purchase complete! 50K gold added"));
        assertTrue(logged("GameDatabase", "true save"));
    }
}
