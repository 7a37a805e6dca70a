/*
 * Stand-in for the Play Store's in-app billing service, which cannot be had here: the store and its payments are
 * not rebuilt. It answers unpaid: in-app billing is supported, nothing is owned, and the buy screen (BuyScreen)
 * answers canceled. Only a test's own call, answerNextPurchase, makes the buy screen answer a purchase, with the
 * signature that the test gives; the purchase is then owned until it is consumed.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class PlayStoreBilling extends IInAppBillingService.Stub {
    private static final int RESULT_OK = 0;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    /** The store whose buy screen is shown: the last one made. */
    private static PlayStoreBilling store;

    private final Context context;
    /** Owned purchases by token: item, purchase data and signature. */
    private final Map<String, String[]> owned = new LinkedHashMap<String, String[]>();
    private String nextSignature;

    public PlayStoreBilling(Context context) {
        this.context = context;
        store = this;
    }

    /** For a test only: the next buy screen answers a purchase signed with this signature. */
    public void answerNextPurchase(String signature) {
        nextSignature = signature;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return apiVersion == 3 && "inapp".equals(type) ? RESULT_OK : RESULT_BILLING_UNAVAILABLE;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        // Answers OK even for an item already owned, where the Play Store answers
        // ITEM_ALREADY_OWNED.
        Intent screen = new Intent(context, BuyScreen.class)
                .putExtra("sku", sku)
                .putExtra("developerPayload", developerPayload);
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putParcelable("BUY_INTENT",
                PendingIntent.getActivity(context, 0, screen, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        ArrayList<String> items = new ArrayList<String>();
        ArrayList<String> data = new ArrayList<String>();
        ArrayList<String> signatures = new ArrayList<String>();
        for (String[] purchase : owned.values()) {
            items.add(purchase[0]);
            data.add(purchase[1]);
            signatures.add(purchase[2]);
        }
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", RESULT_OK);
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", items);
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return owned.remove(purchaseToken) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED;
    }

    /** The buy screen: canceled, unless a test asked for a purchase. */
    public static class BuyScreen extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (store.nextSignature == null) {
                setResult(RESULT_CANCELED);
            } else {
                String sku = getIntent().getStringExtra("sku");
                String token = UUID.randomUUID().toString();
                Map<String, String> purchase = new HashMap<String, String>();
                purchase.put("orderId", "order-" + token);
                purchase.put("packageName", getPackageName());
                purchase.put("productId", sku);
                purchase.put("developerPayload", getIntent().getStringExtra("developerPayload"));
                purchase.put("purchaseToken", token);
                // This purchase data has no purchaseTime or purchaseState, fields that the Play
                // Store's purchase JSON carries.
                String data = new JSONObject(purchase).toString();
                store.owned.put(token, new String[] { sku, data, store.nextSignature });
                setResult(RESULT_OK, new Intent()
                        .putExtra("RESPONSE_CODE", RESULT_OK)
                        .putExtra("INAPP_PURCHASE_DATA", data)
                        .putExtra("INAPP_DATA_SIGNATURE", store.nextSignature));
                store.nextSignature = null;
            }
            finish();
        }
    }
}
