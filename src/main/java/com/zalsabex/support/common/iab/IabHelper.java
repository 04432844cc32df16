/*
 * Talks to the billing service through its binder interface. startSetup binds it and records
 * whether in-app billing is supported; the query, consume and purchase methods then call the bound
 * service directly and report through one-shot listeners. Purchase data is accepted only when
 * verify checks its signature against the base64 public key given at construction. A purchase
 * spans two calls: launchPurchaseFlow stores a request code and listener, and the hosting activity
 * must pass its activity result to handleActivityResult, which clears them and reports. Exceptions
 * from the service, JSON parsing and signature checks become failure results; dispose unbinds and
 * clears the shared state.
 */
package com.zalsabex.support.common.iab;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;

import com.android.vending.billing.IInAppBillingService;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Client of Google Play's in-app billing service (API version 3): binds the service, asks it for
 * products and purchases, launches the purchase screen and consumes purchases. Purchase data is
 * trusted only when its signature verifies against the app's base64 RSA public key. The service
 * answers in-process or over binder quickly, so each listener is called on the calling thread,
 * exactly once.
 */
public class IabHelper {

    public interface OnIabSetupListener {
        void onSetupFinished(IabResult result);
    }

    public interface QueryInventoryListener {
        void onQueryFinished(IabResult result, Inventory inventory);
    }

    public interface OnConsumeListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    /**
     * Gets back the list it was given and one result per purchase, at the same index.
     */
    public interface OnConsumeMultiListener {
        void onConsumeMultiFinished(List<Purchase> purchases, List<IabResult> results);
    }

    public interface OnIabPurchaseListener {
        void onPurchaseFinished(IabResult result, Purchase purchase);
    }

    // Response codes of the billing service, and this helper's own for a failed signature check.
    static final int BILLING_RESPONSE_RESULT_OK = 0;
    static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * Not a service code: handleActivityResult reports it when a returned purchase fails its
     * signature check or JSON parsing.
     */
    static final int IABHELPER_VERIFICATION_FAILED = -1003;

    static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
    static final String BIND_PACKAGE = "com.android.vending";
    static final int API_VERSION = 3;
    static final String ITEM_TYPE_INAPP = "inapp";

    // Bundle and intent keys of the billing API.
    static final String RESPONSE_CODE = "RESPONSE_CODE";
    static final String RESPONSE_GET_SKU_DETAILS_LIST = "DETAILS_LIST";
    static final String RESPONSE_BUY_INTENT = "BUY_INTENT";
    static final String RESPONSE_INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    static final String RESPONSE_INAPP_SIGNATURE = "INAPP_DATA_SIGNATURE";
    static final String RESPONSE_INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    static final String RESPONSE_INAPP_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";
    static final String GET_SKU_DETAILS_ITEM_LIST = "ITEM_ID_LIST";

    /**
     * Application context (set in the constructor), used for the package name, binding and
     * unbinding, so the helper keeps no reference to the caller's activity.
     */
    final Context context;
    final String base64PublicKey;
    /**
     * Set on connect and cleared on disconnect and dispose. Every billing call uses it inside a
     * try, so a null here ends as error result 6.
     */
    IInAppBillingService service;
    ServiceConnection serviceConnection;
    /**
     * True only after the service connected and isBillingSupported answered OK; the billing
     * methods themselves do not check it.
     */
    boolean setupDone;

    /**
     * Pending purchase state, used together: handleActivityResult matches the request code and
     * needs a non-null listener. A new launch replaces both, so one purchase is pending at a time.
     */
    int purchaseRequestCode;
    OnIabPurchaseListener purchaseListener;

    public IabHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.base64PublicKey = base64PublicKey;
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Binds the billing service; the listener hears once whether in-app billing can be used. */
    public void startSetup(final OnIabSetupListener listener) {
        // Setting the package restricts this bind to the store app's billing service.
        Intent intent = new Intent(BIND_ACTION).setPackage(BIND_PACKAGE);
        serviceConnection = new ServiceConnection() {
            // Held by the connection and cleared on first connect. A later reconnect after the
            // service restarts updates service without calling the listener again.
            OnIabSetupListener pending = listener;

            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                OnIabSetupListener l = pending;
                pending = null;
                if (l == null) return;
                IabResult result;
                try {
                    // A null binder gives a null service and counts as unavailable (3). Otherwise
                    // the service's own code is used, e.g. 0 when inapp billing is supported at
                    // API 3.
                    int response = service == null ? BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE
                            : service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    result = new IabResult(response, "Billing support");
                } catch (Exception e) {
                    result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Billing support: " + e);
                }
                // Only an OK answer marks setup done; service stays set even when billing is
                // unsupported.
                setupDone = result.isSuccess();
                l.onSetupFinished(result);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // Calls made after this end as error results until the system reconnects;
                // setupDone keeps its value.
                service = null;
            }
        };
        // No matching service, or a refused bind, reports unavailable at once on the caller's
        // thread instead of waiting for a connection that will not come.
        if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()
                || !context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)) {
            // Cleared so dispose does not unbind a connection that was never bound.
            serviceConnection = null;
            listener.onSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device"));
        }
    }

    public void dispose() {
        // Unbinds only a connection startSetup actually bound. Clearing purchaseListener makes a
        // late purchase result return false from handleActivityResult.
        if (serviceConnection != null) context.unbindService(serviceConnection);
        serviceConnection = null;
        service = null;
        setupDone = false;
        purchaseListener = null;
    }

    /** Owned purchases only. */
    public void queryInventoryAsync(QueryInventoryListener listener) {
        queryInventoryAsync(false, null, listener);
    }

    /** Owned purchases, and with querySkuDetails the details of the given SKUs. */
    public void queryInventoryAsync(boolean querySkuDetails, List<String> skus, QueryInventoryListener listener) {
        // Filled in place and handed to the listener only on success; on failure the listener gets
        // null.
        Inventory inventory = new Inventory();
        IabResult result;
        try {
            // The null fourth argument is the continuation token. No later token is read, so only
            // the purchases in this one reply are listed.
            Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
            int response = owned.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                List<String> data = owned.getStringArrayList(RESPONSE_INAPP_PURCHASE_DATA_LIST);
                List<String> signatures = owned.getStringArrayList(RESPONSE_INAPP_SIGNATURE_LIST);
                // The data and signature lists are parallel: entry i of one belongs to entry i of
                // the other.
                for (int i = 0; i < data.size(); i++) {
                    // An owned purchase whose signature does not verify is not the user's.
                    if (!verify(data.get(i), signatures.get(i))) continue;
                    Purchase purchase = new Purchase(data.get(i));
                    // Keyed by SKU, so a second verified purchase of the same SKU replaces the
                    // first.
                    inventory.purchaseMap.put(purchase.sku, purchase);
                }
            }
            // Details are requested only after the owned query succeeded. response then holds the
            // details code, so a failure of either query fails the whole result.
            if (response == BILLING_RESPONSE_RESULT_OK && querySkuDetails) {
                Bundle query = new Bundle();
                // Copied into an ArrayList because the Bundle takes that type. A null skus list
                // throws here and ends as error 6.
                query.putStringArrayList(GET_SKU_DETAILS_ITEM_LIST, new ArrayList<String>(skus));
                Bundle details = service.getSkuDetails(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, query);
                response = details.getInt(RESPONSE_CODE);
                if (response == BILLING_RESPONSE_RESULT_OK) {
                    for (String json : details.getStringArrayList(RESPONSE_GET_SKU_DETAILS_LIST)) {
                        SkuDetails skuDetails = new SkuDetails(json);
                        inventory.skuMap.put(skuDetails.sku, skuDetails);
                    }
                }
            }
            // Example: owned OK but details answering 6 gives a failed result with response 6, and
            // the listener gets a null inventory.
            result = new IabResult(response, "Inventory query");
        } catch (Exception e) {
            result = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Inventory query: " + e);
        }
        // Called outside the try, so an exception thrown by the listener reaches the caller
        // instead of becoming a failure result.
        listener.onQueryFinished(result, result.isSuccess() ? inventory : null);
    }

    /** A null purchase fails. */
    public void consumeAsync(Purchase purchase, OnConsumeListener listener) {
        // Runs synchronously on the caller's thread; the listener gets the same purchase object
        // back with its result.
        listener.onConsumeFinished(purchase, consume(purchase));
    }

    /** Consumes each purchase in turn, then reports once, also for an empty list. */
    public void consumeAsync(List<Purchase> purchases, OnConsumeMultiListener listener) {
        List<IabResult> results = new ArrayList<IabResult>();
        // Results line up with purchases by index, and one failure does not stop the rest.
        for (Purchase purchase : purchases) results.add(consume(purchase));
        listener.onConsumeMultiFinished(purchases, results);
    }

    IabResult consume(Purchase purchase) {
        try {
            // The purchase token identifies what is consumed; the SKU only labels the message. A
            // null purchase throws here and becomes error 6.
            int response = service.consumePurchase(API_VERSION, context.getPackageName(), purchase.token);
            return new IabResult(response, "Consume " + purchase.sku);
        } catch (Exception e) {
            return new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Consume: " + e);
        }
    }

    /**
     * Asks the service for the purchase screen of the SKU and starts it for a result with the
     * request code; the listener hears once, from {@link #handleActivityResult} or at once when the
     * screen cannot be started.
     */
    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnIabPurchaseListener listener, String extraData) {
        IabResult failure;
        try {
            Bundle buy = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            int response = buy.getInt(RESPONSE_CODE);
            if (response == BILLING_RESPONSE_RESULT_OK) {
                PendingIntent pendingIntent = buy.getParcelable(RESPONSE_BUY_INTENT);
                // Stored before the screen starts, because its result arrives later through
                // handleActivityResult.
                purchaseRequestCode = requestCode;
                purchaseListener = listener;
                activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
                return;
            }
            failure = new IabResult(response, "Buy intent for " + sku);
        } catch (Exception e) {
            failure = new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Purchase flow: " + e);
        }
        // Any failure clears the pending listener, including one stored just before
        // startIntentSenderForResult threw. A later result with the same code is then ignored.
        purchaseListener = null;
        listener.onPurchaseFinished(failure, null);
    }

    /** Takes the purchase screen's result; true when it was the result of the pending purchase. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, or no pending purchase, return false so the activity can handle the
        // result itself.
        if (requestCode != purchaseRequestCode || purchaseListener == null) return false;
        OnIabPurchaseListener listener = purchaseListener;
        // Cleared before the listener runs. Clearing afterwards would wipe a new purchase the
        // listener launches.
        purchaseListener = null;

        Purchase purchase = null;
        IabResult result;
        // A cancelled screen or a missing intent is reported as user canceled (1).
        if (resultCode != Activity.RESULT_OK || data == null) {
            result = new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED, "Purchase canceled");
        } else if (data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK) != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(data.getIntExtra(RESPONSE_CODE, 0), "Purchase failed");
        } else {
            String purchaseData = data.getStringExtra(RESPONSE_INAPP_PURCHASE_DATA);
            String signature = data.getStringExtra(RESPONSE_INAPP_SIGNATURE);
            try {
                // A bad signature and bad JSON both end in -1003 with purchase still null. A null
                // purchaseData also fails here, because verify returns false for it.
                if (!verify(purchaseData, signature)) throw new SecurityException("signature");
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful");
            } catch (Exception e) {
                result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Purchase verification failed: " + e);
            }
        }
        listener.onPurchaseFinished(result, purchase);
        return true;
    }

    /** RSA SHA1withRSA signature over the purchase data, checked with the app's public key. */
    boolean verify(String data, String signature) {
        try {
            // The key is decoded from base64 X.509 form on every call. A malformed key or
            // signature makes verify return false, as any exception does.
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64PublicKey)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // The signature covers the exact UTF-8 bytes of the purchase data string, so the data
            // is checked before it is parsed.
            sig.update(data.getBytes(StandardCharsets.UTF_8));
            return sig.verify(Base64.getDecoder().decode(signature));
        } catch (Exception e) {
            return false;
        }
    }
}
