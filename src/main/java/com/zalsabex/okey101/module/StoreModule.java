/*
 * Wraps an IabHelper billing helper for six fixed coin packs and reports results through
 * OnStoreModuleListener. getInventory creates the helper on first use, runs setup if it is not
 * done, and queries inventory. It then consumes any owned listed products before handing the
 * inventory to the listener. Purchases launch a flow under REQUEST_CODE, so the hosting activity
 * must forward its results through onActivityResult. Consumable purchases are looked up again and
 * consumed before verifyPurchase reports them. Exceptions thrown while starting a helper call are
 * swallowed, and in that case no listener callback follows.
 */
package com.zalsabex.okey101.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zalsabex.support.common.iab.IabHelper;
import com.zalsabex.support.common.iab.IabResult;
import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;

import java.util.ArrayList;
import java.util.List;

public class StoreModule {

    /**
     * Receives every outcome, both for the inventory path and for the purchase paths.
     */
    public interface OnStoreModuleListener {
        void onInventoryReady(Inventory inventory);

        void onInventoryFail();

        void onPurchaseVerificationStarted(Purchase purchase);

        void onPurchaseVerified(Purchase purchase);

        void onPurchaseFail();
    }

    public static final String TAG = "StoreModule";
    /**
     * Passed to launchPurchaseFlow and matched in onActivityResult, so other activity results are
     * left to the caller.
     */
    public static final int REQUEST_CODE = 1001;
    public static final String TEST_ITEM = "android.test.purchased";

    /**
     * Parallel to PRODUCT_AMOUNT_LIST by index, so both lists must keep the same order and length.
     */
    public static final List<String> PRODUCT_IDS = new ArrayList<String>() {{
        this.add("com.zalsabex.okey101.50k");
        this.add("com.zalsabex.okey101.225k");
        this.add("com.zalsabex.okey101.675k");
        this.add("com.zalsabex.okey101.1500k");
        this.add("com.zalsabex.okey101.5m");
        this.add("com.zalsabex.okey101.25m");
    }};

    public static final List<Long> PRODUCT_AMOUNT_LIST = new ArrayList<Long>() {{
        this.add(50000L);
        this.add(225000L);
        this.add(675000L);
        this.add(1500000L);
        this.add(5000000L);
        this.add(25000000L);
    }};

    /**
     * Looks up the amount at the product's index. For example, com.zalsabex.okey101.675k is at
     * index 2 and gives 675000. An unknown id gives 10.
     */
    public static long getProductAmount(String productId) {
        int index = PRODUCT_IDS.indexOf(productId);
        if (index < 0) return 10L;
        return PRODUCT_AMOUNT_LIST.get(index);
    }

    OnStoreModuleListener moduleListener;
    /**
     * Created by getInventory and cleared by dispose. The callbacks check it for null so they stop
     * once the module is disposed.
     */
    IabHelper iabHelper;
    /**
     * Set by getInventory and read by queryInventory and tryConsumeAll. It must be assigned before
     * either of them runs.
     */
    List<String> productIDs;

    public void setModuleListener(OnStoreModuleListener listener) {
        this.moduleListener = listener;
    }

    /**
     * Returns false for other request codes, or before getInventory has created the helper, so the
     * caller can handle the result itself.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || iabHelper == null) return false;
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    public void dispose() {
        if (iabHelper != null) {
            iabHelper.dispose();
            iabHelper = null;
        }
    }

    /**
     * lKey only matters on the first call, because an existing helper is reused on later calls.
     */
    public void getInventory(Context context, String lKey) {
        productIDs = PRODUCT_IDS;
        if (iabHelper == null) iabHelper = new IabHelper(context, lKey);

        if (iabHelper.isSetupDone()) {
            this.queryInventory();
        } else {
            this.startSetup();
        }
    }

    private void startSetup() {
        try {
            iabHelper.startSetup(new IabHelper.OnIabSetupListener() {
                @Override
                public void onSetupFinished(IabResult result) {
                    // A failed setup, or a dispose that happened while setup was running, reports
                    // onInventoryFail and skips the query.
                    if (result == null || !result.isSuccess() || iabHelper == null) {
                        if (moduleListener != null) moduleListener.onInventoryFail();
                        return;
                    }

                    queryInventory();
                }
            });
        } catch (Exception ignore) { }
    }

    private void queryInventory() {
        try {
            iabHelper.queryInventoryAsync(true, productIDs, new IabHelper.QueryInventoryListener() {

                @Override
                public void onQueryFinished(IabResult result, final Inventory inv) {
                    if (result == null || !result.isSuccess() || iabHelper == null) {
                        if (moduleListener != null) moduleListener.onInventoryFail();
                        return;
                    }

                    // Pending purchases of listed products are consumed before the inventory is
                    // reported.
                    tryConsumeAll(inv, new IabHelper.OnConsumeMultiListener() {

                        @Override
                        public void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results) {
                            // Reports the inventory object from the query, whatever the individual
                            // consume results were.
                            if (moduleListener != null) moduleListener.onInventoryReady(inv);
                        }

                    });
                }

            });
        } catch (Exception ignore) { }
    }

    /**
     * Collects the owned purchase of each listed product and passes the list to consumeAsync, even
     * when the list is empty.
     */
    private void tryConsumeAll(Inventory inventory, IabHelper.OnConsumeMultiListener listener) {
        List<Purchase> purchases = new ArrayList<Purchase>();
        for (String productID : productIDs) {
            Purchase purchase = inventory.getPurchase(productID);
            if (purchase != null) purchases.add(purchase);
        }
        try {
            iabHelper.consumeAsync(purchases, listener);
        } catch (Exception ignore) { }
    }

    /**
     * Verifies without consuming. It needs getInventory to have created the helper; otherwise the
     * call throws, the exception is swallowed, and no callback follows.
     */
    public void purchaseNonConsumableItem(Activity activity, final String productId) {
        try {
            iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, new IabHelper.OnIabPurchaseListener() {

                @Override
                public void onPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result == null || result.isFailure() || !result.isSuccess()) {
                        if (moduleListener != null) moduleListener.onPurchaseFail();
                        return;
                    }

                    // If the returned SKU differs from the requested one, no listener method is
                    // called.
                    if (purchase.getSku().equals(productId)) verifyPurchase(purchase);
                }

            }, "");
        } catch (Exception ignore) { }
    }

    /**
     * Unlike the non-consumable path, the item is consumed first and only then verified.
     */
    public void purchaseConsumableItem(Activity activity, final String productId) {
        try {
            iabHelper.launchPurchaseFlow(activity, productId, REQUEST_CODE, new IabHelper.OnIabPurchaseListener() {

                @Override
                public void onPurchaseFinished(IabResult result, Purchase purchase) {
                    if (result == null || result.isFailure() || !result.isSuccess()) {
                        if (moduleListener != null) moduleListener.onPurchaseFail();
                        return;
                    }

                    if (purchase.getSku().equals(productId)) consumeItem(productId);
                }

            }, "");
        } catch (Exception ignore) { }
    }

    /**
     * Queries the inventory again to get the Purchase record for productId, consumes it, and
     * verifies the consumed purchase only on success.
     */
    private void consumeItem(final String productId) {
        try {
            iabHelper.queryInventoryAsync(new IabHelper.QueryInventoryListener() {

                @Override
                public void onQueryFinished(IabResult result, Inventory inventory) {
                    if (result.isFailure()) {
                        if (moduleListener != null) moduleListener.onPurchaseFail();
                        return;
                    }

                    try {
                        iabHelper.consumeAsync(inventory.getPurchase(productId), new IabHelper.OnConsumeListener() {

                            @Override
                            public void onConsumeFinished(Purchase purchase, IabResult result) {
                                if (result == null || result.isFailure() || !result.isSuccess()) {
                                    if (moduleListener != null) moduleListener.onPurchaseFail();
                                    return;
                                }

                                verifyPurchase(purchase);
                            }

                        });
                    } catch (Exception ignore) { }
                }
            });
        } catch (Exception ignore) { }
    }

    /**
     * Calls onPurchaseVerificationStarted and then onPurchaseVerified in turn, with no other check
     * between them.
     */
    private void verifyPurchase(Purchase purchase) {
        if (moduleListener != null) moduleListener.onPurchaseVerificationStarted(purchase);
        if (moduleListener != null) moduleListener.onPurchaseVerified(purchase);
    }

}
