/*
 * Carries one store action plus the payload its constructor sets: an inventory, a purchase with a
 * credited amount, or a product id. Fields a constructor does not set stay null, or zero for
 * amount.
 */
package com.zalsabex.support.common.event;

import com.zalsabex.support.common.iab.Inventory;
import com.zalsabex.support.common.iab.Purchase;

/**
 * A store request (to the activity) or a store result (to the game).
 */
public class IabEvent {

    private final IabAction action;
    private Inventory inventory;
    private Purchase purchase;
    private String productId;
    // The gold credited for PURCHASE_VERIFIED.
    public long amount;

    public IabEvent(IabAction action) {
        this.action = action;
    }

    public IabEvent(IabAction action, Inventory inventory) {
        this.action = action;
        this.inventory = inventory;
    }

    /**
     * This is the only constructor that sets amount, which stays public and writable, unlike the
     * final action.
     */
    public IabEvent(IabAction action, Purchase purchase, long amount) {
        this.action = action;
        this.purchase = purchase;
        this.amount = amount;
    }

    /**
     * With this form, getInventory and getPurchase return null, so receivers must pick the getter
     * from the action.
     */
    public IabEvent(IabAction action, String productId) {
        this.action = action;
        this.productId = productId;
    }

    public IabAction getAction() {
        return action;
    }

    public Inventory getInventory() {
        return inventory;
    }

    public Purchase getPurchase() {
        return purchase;
    }

    public String getProductId() {
        return productId;
    }
}
