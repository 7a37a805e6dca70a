/*
 * Parses one purchase JSON string into order, product, payload and token, keeping the raw text for
 * toString; the token getter is package-private for the helper's consume call.
 */
package com.teldeza.pbglobal4kakao.util;

import org.json.JSONException;
import org.json.JSONObject;

/** An in-app purchase, read from the store's purchase data. */
public class Purchase {
    private final String mOriginalJson;
    private final String mOrderId;
    private final String mSku;
    private final String mDeveloperPayload;
    private final String mToken;

    public Purchase(String jsonPurchaseInfo) throws JSONException {
        mOriginalJson = jsonPurchaseInfo;
        JSONObject o = new JSONObject(jsonPurchaseInfo);
        // optString gives an empty string for a missing key, so no field is ever null; only
        // malformed JSON throws.
        mOrderId = o.optString("orderId");
        mSku = o.optString("productId");
        mDeveloperPayload = o.optString("developerPayload");
        mToken = o.optString("purchaseToken");
    }

    public String getOrderId() {
        return mOrderId;
    }

    public String getSku() {
        return mSku;
    }

    public String getDeveloperPayload() {
        return mDeveloperPayload;
    }

    String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "PurchaseInfo:" + mOriginalJson;
    }
}
