/*
 * Kinds of store event an IabEvent carries; each constructor takes one.
 */
package com.zalsabex.support.common.event;

public enum IabAction {
    GET_INVENTORY,
    PURCHASE_CONSUMABLE_ITEM,
    INVENTORY_READY,
    INVENTORY_FAIL,
    PURCHASE_VERIFIED,
    PURCHASE_FAIL
}
