/*
 * Acts as a billing service whose purchases are signed with its own RSA key pair, made in the
 * constructor. pay builds the purchase JSON for a SKU, signs it with SHA1withRSA, stores data and
 * signature in two parallel lists and returns both in the purchase screen's result Intent.
 * getPurchases adds those stored lists to the parent's bundle, and consumePurchase empties them.
 */
package com.zalsabex.okey101.module;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.BillingServiceStandIn;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.Base64;

/**
 * For tests only: a billing stand-in set to paid. It signs with a key of its own, which the app's
 * placeholder key cannot verify, so a test reaches "paid" only by handing StoreModule this key.
 */
public class PaidStandIn extends BillingServiceStandIn {
    public final KeyPair keys;
    final ArrayList<String> owned = new ArrayList<String>();
    final ArrayList<String> signatures = new ArrayList<String>();

    public PaidStandIn(Application app) throws Exception {
        super(app);
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        keys = generator.generateKeyPair();
    }

    public Intent pay(String sku) throws Exception {
        // The token is derived from the SKU: a SKU sku gives token-sku.
        String data = "{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku + "\"}";
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(keys.getPrivate());
        // The signed bytes are the exact UTF-8 text returned as INAPP_PURCHASE_DATA, so only this
        // text with the matching public key verifies.
        signature.update(data.getBytes("UTF-8"));
        String signed = Base64.getEncoder().encodeToString(signature.sign());
        // owned and signatures stay index-aligned, since getPurchases hands them out as paired
        // lists.
        owned.add(data);
        signatures.add(signed);
        return new Intent().putExtra("RESPONSE_CODE", 0)
                .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", signed);
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = super.getPurchases(apiVersion, packageName, type, continuationToken);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", owned);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        // Every purchase is cleared whatever the token, so a later pay starts from empty lists; 0
        // reports success.
        owned.clear();
        signatures.clear();
        return 0;
    }
}
