/*
 * Runs StoreModule under Robolectric without the game. store() wires a listener that records each
 * callback as text in heard; getInventory is followed by idle() so queued main-looper work
 * delivers the callback; buy() starts a purchase on a new activity and hands back the chosen
 * result. Billing.install decides which service answers, and the public key given to getInventory
 * decides which signatures verify.
 */
package com.zalsabex.okey101.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.zalsabex.okey101.R;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import device.Billing;

/** The store's billing through StoreModule and IabHelper, as GameActivity drives them. */
@RunWith(RobolectricTestRunner.class)
public class StoreModuleTest {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Callbacks in arrival order; tests compare the whole list, so an extra or missing callback
     * fails.
     */
    final List<String> heard = new ArrayList<String>();
    /**
     * Set by onInventoryReady for the price checks.
     */
    Inventory inventory;

    StoreModule store() {
        StoreModule store = new StoreModule();
        store.setModuleListener(new StoreModule.OnStoreModuleListener() {
            public void onInventoryReady(Inventory inv) { inventory = inv; heard.add("ready"); }
            public void onInventoryFail() { heard.add("inventory fail"); }
            public void onPurchaseVerificationStarted(Purchase purchase) { }
            public void onPurchaseVerified(Purchase purchase) { heard.add("verified " + purchase.getSku()); }
            public void onPurchaseFail() { heard.add("purchase fail"); }
        });
        return store;
    }

    void idle() {
        // Runs the main looper's queued tasks so the store's posted callbacks arrive before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Buys the first pack and answers the purchase screen as the device or the test's store does. */
    void buy(StoreModule store, int resultCode, Intent data) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String sku = StoreModule.PRODUCT_IDS.get(0);
        store.purchaseConsumableItem(activity, sku);
        // The purchase screen is started as an IntentSender for a result; the shadow keeps the
        // last request so its code can be checked and passed back.
        ShadowActivity.IntentSenderRequest screen = shadowOf(activity).getLastIntentSenderRequest();
        assertEquals(StoreModule.REQUEST_CODE, screen.requestCode);
        // onActivityResult must claim the request code; the idle after it delivers the listener's
        // callback.
        assertTrue(store.onActivityResult(screen.requestCode, resultCode, data));
        idle();
    }

    @Test
    public void storeListsTheSixPacksWithPricesAndAnUnpaidPurchaseFails() {
        Billing.install(app);
        StoreModule store = store();
        // With the app's resource key and the installed service, every listed product reports a
        // price starting with a dollar sign.
        store.getInventory(app, app.getString(R.string.public_key));
        idle();
        assertEquals(List.of("ready"), heard);
        for (String id : StoreModule.PRODUCT_IDS) {
            assertTrue(id, inventory.getSkuDetails(id).getPrice().startsWith("$"));
        }

        // A cancelled result with no data is heard as one purchase failure.
        buy(store, Activity.RESULT_CANCELED, null);
        assertEquals(List.of("ready", "purchase fail"), heard);
    }

    @Test
    public void unreachableServiceFailsOnce() {
        // With no Billing.install the service cannot be reached, so getInventory reports one
        // failure and no ready.
        StoreModule store = store();
        store.getInventory(app, app.getString(R.string.public_key));
        idle();
        assertEquals(List.of("inventory fail"), heard);
    }

    /** A store of the test's own that sells for real, signing with the test's key. */
    @Test
    public void aPaidPurchaseIsCreditedOnlyWhenItsSignatureVerifies() throws Exception {
        PaidStandIn paid = new PaidStandIn(app);
        Billing.install(app, paid);
        String sku = StoreModule.PRODUCT_IDS.get(0);

        StoreModule appKey = store();
        appKey.getInventory(app, app.getString(R.string.public_key));
        idle();
        // With the app's key the signature made by PaidStandIn's key fails, so the paid purchase
        // is reported as failed.
        buy(appKey, Activity.RESULT_OK, paid.pay(sku));
        assertEquals(List.of("ready", "purchase fail"), heard);

        heard.clear();
        // Clears the first purchase so the second pay is the only one owned.
        paid.consumePurchase(3, app.getPackageName(), null);
        StoreModule testKey = store();
        // The test key's public half, encoded and then Base64, is the form getInventory takes for
        // its key.
        testKey.getInventory(app, Base64.getEncoder().encodeToString(paid.keys.getPublic().getEncoded()));
        idle();
        buy(testKey, Activity.RESULT_OK, paid.pay(sku));
        assertEquals(List.of("ready", "verified " + sku), heard);
    }
}
