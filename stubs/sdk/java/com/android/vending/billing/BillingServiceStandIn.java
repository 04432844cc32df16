// Stand-in for the Play Store's in-app billing service (not served here): it sells the six gold packs
// with a title and a price each, owns nothing, and its buy intent leads to a purchase screen that the
// device answers unpaid (cancelled). Logs with tag "Billing".
package com.android.vending.billing;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

public class BillingServiceStandIn extends IInAppBillingService.Stub {
    static final String TAG = "Billing";
    public static final String PURCHASE_ACTION = "com.android.vending.billing.PURCHASE";

    static final String[][] PRODUCTS = {
            {"com.zalsabex.okey101.50k", "50.000 Gold", "$0.99"},
            {"com.zalsabex.okey101.225k", "225.000 Gold", "$3.99"},
            {"com.zalsabex.okey101.675k", "675.000 Gold", "$9.99"},
            {"com.zalsabex.okey101.1500k", "1.500.000 Gold", "$19.99"},
            {"com.zalsabex.okey101.5m", "5.000.000 Gold", "$49.99"},
            {"com.zalsabex.okey101.25m", "25.000.000 Gold", "$99.99"},
    };

    private final Context context;

    public BillingServiceStandIn(Context context) {
        this.context = context;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        Log.i(TAG, "billing supported: " + type + " for " + packageName);
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> asked = skusBundle.getStringArrayList("ITEM_ID_LIST");
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String[] product : PRODUCTS) {
                if (!asked.contains(product[0])) continue;
                // Each entry carries only productId, type, price, title and description; the Play
                // service also sends fields such as price_amount_micros and price_currency_code,
                // so code that reads them finds none here.
                details.add(new JSONObject().put("productId", product[0]).put("type", "inapp")
                        .put("price", product[2]).put("title", product[1]).put("description", product[1]).toString());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Log.i(TAG, "product details: " + details.size() + " of " + asked.size());
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("DETAILS_LIST", details);
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Log.i(TAG, "purchase screen for " + sku);
        Intent screen = new Intent(PURCHASE_ACTION).setPackage("com.android.vending").putExtra("productId", sku);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, screen,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Log.i(TAG, "purchases: none owned");
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        Log.i(TAG, "consume " + purchaseToken + ": not owned");
        // Every token gets 8, the code the Play service gives for a purchase that is not owned,
        // since this service owns nothing.
        return 8;
    }
}
