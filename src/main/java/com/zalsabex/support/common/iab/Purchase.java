package com.zalsabex.support.common.iab;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A purchase as the billing service reports it (its purchase data JSON, already verified).
 */
public class Purchase {
    final String sku;
    final String token;

    Purchase(String json) throws JSONException {
        JSONObject o = new JSONObject(json);
        sku = o.optString("productId");
        token = o.optString("purchaseToken");
    }

    public String getSku() {
        return sku;
    }
}
