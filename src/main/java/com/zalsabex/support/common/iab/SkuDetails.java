package com.zalsabex.support.common.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One product as the billing service describes it (a SKU details JSON).
 */
public class SkuDetails {
    final String sku;
    final String price;

    SkuDetails(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        price = o.optString("price");
    }

    /** The localised display price, e.g. "$0.99". */
    public String getPrice() {
        return price;
    }
}
