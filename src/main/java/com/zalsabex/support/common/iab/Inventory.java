package com.zalsabex.support.common.iab;

import java.util.HashMap;
import java.util.Map;

/**
 * The verified purchases the user owns and the details of the queried products, by SKU.
 */
public class Inventory {
    final Map<String, SkuDetails> skuMap = new HashMap<String, SkuDetails>();
    final Map<String, Purchase> purchaseMap = new HashMap<String, Purchase>();

    /** Null when the SKU was not queried or the store does not know it. */
    public SkuDetails getSkuDetails(String sku) {
        return skuMap.get(sku);
    }

    /** Null when the SKU is not owned. */
    public Purchase getPurchase(String sku) {
        return purchaseMap.get(sku);
    }
}
