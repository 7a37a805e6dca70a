/*
 * Runs billing as setup, then use: startSetup binds the service and checks support, which sets
 * mSetupDone. launchPurchaseFlow then starts the store's buy screen and stores the request code
 * and listener, which handleActivityResult takes back and answers with a verified Purchase or
 * null. queryInventoryAsync and consumeAsync post their service calls to a main-looper Handler and
 * report IabResult values. Results carry a store code or a negative helper code. dispose unbinds
 * and drops the pending listener, after which purchases fail until setup runs again.
 */
package com.teldeza.pbglobal4kakao.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.json.JSONException;

/**
 * Talks to the Play Store's in-app billing service through its version 3 interface. Asynchronous calls answer on
 * the main thread. Each purchase is verified with the public key given to the helper (SHA1withRSA over the
 * purchase data); one that fails, or any when the key can't be read, is not taken.
 */
public class IabHelper {
    // The store's response codes
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    /**
     * Reported when nothing answers the bind intent, before any binding is tried.
     */
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    // The helper's own codes
    public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
    /**
     * Helper codes are all negative, so they never equal the OK code and IabResult.isFailure holds
     * for each.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;
    public static final int IABHELPER_VERIFICATION_FAILED = -1003;
    public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
    public static final int IABHELPER_USER_CANCELLED = -1005;
    public static final int IABHELPER_NOT_SET_UP = -1006;

    private static final String TAG = "IabHelper";
    /**
     * Passed to every service call; support is checked for this version only.
     */
    private static final int API_VERSION = 3;
    /**
     * Every call uses this one item type, so only one-time in-app items are bought, listed or
     * consumed.
     */
    private static final String ITEM_TYPE_INAPP = "inapp";
    /**
     * Keys of the bundles and intent extras that the service returns.
     */
    private static final String RESPONSE_CODE = "RESPONSE_CODE";
    private static final String BUY_INTENT = "BUY_INTENT";
    private static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";
    private static final String INAPP_PURCHASE_DATA_LIST = "INAPP_PURCHASE_DATA_LIST";
    private static final String INAPP_DATA_SIGNATURE_LIST = "INAPP_DATA_SIGNATURE_LIST";

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inventory);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase purchase);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase purchase, IabResult result);
    }

    private final Context mContext;
    private final String mSignatureBase64;
    /**
     * Bound to the main looper, so async listeners run on the UI thread whatever thread made the
     * call; it also defers the no-service failure until after startSetup returns.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    /**
     * Set only by a successful isBillingSupported check; launchPurchaseFlow refuses to run until
     * it is true.
     */
    private boolean mSetupDone = false;
    /**
     * Null until the service connects, and again after a disconnect or dispose.
     */
    private IInAppBillingService mService;
    private ServiceConnection mServiceConn;
    /**
     * These two hold the one pending purchase: a second launchPurchaseFlow before the first result
     * arrives replaces both, and the first listener is never called.
     */
    private int mRequestCode;
    private OnIabPurchaseFinishedListener mPurchaseListener;

    public IabHelper(Context ctx, String base64PublicKey) {
        // The application context is kept so the helper holds no activity and the binding outlives
        // any single activity.
        mContext = ctx.getApplicationContext();
        // Decoded on each verification, not here: a key that is not valid base64 makes every
        // purchase fail verification instead of making the constructor throw.
        mSignatureBase64 = base64PublicKey;
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    /** Binds the store's billing service; the listener hears whether in-app billing is supported. */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setting the package makes the intent explicit, which newer Android releases require for
        // bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        // No matching service means no store; the failure is posted rather than called directly so
        // the listener always hears back later, as it does on success.
        if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                            "Billing service unavailable on device."));
                }
            });
            return;
        }
        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                logDebug("Billing service connected.");
                mService = IInAppBillingService.Stub.asInterface(service);
                int response;
                try {
                    // Any code but zero, including 3 for unavailable billing, leaves setup undone.
                    response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // A remote exception is folded into the response, so the listener hears failure
                // either way and mSetupDone stays false.
                mSetupDone = response == BILLING_RESPONSE_RESULT_OK;
                // Called directly: service connection callbacks already arrive on the main thread.
                listener.onIabSetupFinished(new IabResult(response,
                        mSetupDone ? "Setup successful." : "Error checking for billing v3 support."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The binding itself stays; if the system reconnects, onServiceConnected runs
                // again, repeating the check and calling the setup listener once more.
                mService = null;
            }
        };
        // BIND_AUTO_CREATE starts the service if it is not running; the listener is reached only
        // through onServiceConnected.
        mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    public void dispose() {
        // Cleared first so a purchase launched after dispose fails with IABHELPER_NOT_SET_UP.
        mSetupDone = false;
        if (mServiceConn != null) {
            // Guarded because setup may have returned early without a connection; unbinding one
            // never bound would throw.
            mContext.unbindService(mServiceConn);
        }
        mServiceConn = null;
        mService = null;
        // With no listener, handleActivityResult returns false for a result that arrives after
        // dispose.
        mPurchaseListener = null;
    }

    /** Shows the store's buy screen; its answer comes through handleActivityResult. */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener,
            String extraData) {
        // Answered synchronously on the caller's thread, unlike the async calls.
        if (!mSetupDone) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_NOT_SET_UP, "Billing is not set up."), null);
            return;
        }
        try {
            logDebug("Constructing buy intent for " + sku);
            // extraData goes to the store as the developer payload and comes back inside the
            // purchase data, where Purchase reads it.
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
                    ITEM_TYPE_INAPP, extraData);
            int response = buyIntentBundle.getInt(RESPONSE_CODE);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable(BUY_INTENT);
            // Stored only once a buy intent exists, so a refused request leaves any earlier
            // pending purchase untouched.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The store's screen answers in the activity's onActivityResult, which must pass the
            // result to handleActivityResult.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            // The listener stored just above is dropped, so a later result with this request code
            // is ignored.
            mPurchaseListener = null;
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent."), null);
        } catch (RemoteException e) {
            // Thrown by getBuyIntent, before any state is stored, so nothing needs clearing.
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_REMOTE_EXCEPTION,
                    "Remote exception while starting purchase flow."), null);
        }
    }

    /** Returns false for a result that is not the purchase flow's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // A result is claimed only when its code matches the last launch and a purchase is
        // pending; launching with 1001 and receiving 1002 returns false and leaves the result to
        // the activity.
        if (requestCode != mRequestCode || mPurchaseListener == null) {
            return false;
        }
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback so each purchase is answered once, even if the listener
        // starts another purchase.
        mPurchaseListener = null;

        // Checked first, so a cancel is reported as such whether or not data came back.
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_USER_CANCELLED, "User canceled."), null);
            return true;
        }
        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result."), null);
            return true;
        }
        // A missing code defaults to OK, so such an intent is judged by the result code and the
        // signature alone.
        int response = data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
        String purchaseData = data.getStringExtra(INAPP_PURCHASE_DATA);
        String signature = data.getStringExtra(INAPP_DATA_SIGNATURE);
        IabResult result;
        Purchase purchase = null;
        // Checks run in order: the store's verdict, then the signature, then parsing; a Purchase
        // is built only after the signature holds, so every failure reaches the listener with
        // null.
        if (resultCode != Activity.RESULT_OK || response != BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Problem purchasing item.");
        } else if (!verifyPurchase(purchaseData, signature)) {
            result = new IabResult(IABHELPER_VERIFICATION_FAILED, "Signature verification failed.");
        } else {
            try {
                // Parsed only after verification; malformed JSON here still yields BAD_RESPONSE
                // and a null purchase.
                purchase = new Purchase(purchaseData);
                result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success.");
            } catch (JSONException e) {
                result = new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
            }
        }
        listener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    /** The inventory holds the owned purchases that pass verification. */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        // The service call runs on the main thread once this message is reached, not on a
        // background thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                Inventory inventory = new Inventory();
                IabResult result;
                try {
                    // A null continuation token asks for the first page of owned items.
                    Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response != BILLING_RESPONSE_RESULT_OK) {
                        result = new IabResult(response, "Error refreshing inventory.");
                    } else {
                        ArrayList<String> dataList = owned.getStringArrayList(INAPP_PURCHASE_DATA_LIST);
                        ArrayList<String> signatureList = owned.getStringArrayList(INAPP_DATA_SIGNATURE_LIST);
                        // The lists run in step, the i-th signature covering the i-th data string;
                        // a purchase failing verification is skipped while the result still
                        // reports success, so two owned items with one bad signature give an
                        // inventory of one.
                        for (int i = 0; i < dataList.size(); i++) {
                            if (verifyPurchase(dataList.get(i), signatureList.get(i))) {
                                // Malformed JSON on any item ends the loop with BAD_RESPONSE,
                                // keeping only the items added before it.
                                inventory.addPurchase(new Purchase(dataList.get(i)));
                            }
                        }
                        result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                    }
                } catch (RemoteException e) {
                    result = new IabResult(IABHELPER_REMOTE_EXCEPTION, "Remote exception while refreshing inventory.");
                } catch (JSONException e) {
                    result = new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing JSON response while refreshing inventory.");
                }
                // The inventory is passed on failure too, empty or partial, never null.
                listener.onQueryInventoryFinished(result, inventory);
            }
        });
    }

    /**
     * Posted to the main looper like the inventory query; a consumed item can be bought again.
     */
    public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                int response;
                try {
                    // The token comes from the parsed JSON; a purchase parsed without one sends an
                    // empty string.
                    response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
                } catch (RemoteException e) {
                    response = IABHELPER_REMOTE_EXCEPTION;
                }
                // The message names the SKU either way; after IabResult appends the code it reads
                // like "Consumed bean_pack_1 (response: 0)".
                listener.onConsumeFinished(purchase, new IabResult(response,
                        (response == BILLING_RESPONSE_RESULT_OK ? "Consumed " : "Error consuming ") + purchase.getSku()));
            }
        });
    }

    /**
     * Rebuilds the RSA key from its base64 X.509 form on each call and checks the signature over
     * the purchase bytes; a bad key, bad base64 or wrong signature all end in false.
     */
    private boolean verifyPurchase(String signedData, String signature) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT)));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(key);
            // getBytes uses the platform default charset, UTF-8 on Android.
            sig.update(signedData.getBytes());
            if (sig.verify(Base64.decode(signature, Base64.DEFAULT))) {
                return true;
            }
            Log.e(TAG, "Signature verification failed.");
        } catch (GeneralSecurityException e) {
            Log.e(TAG, "Purchase not verified: " + e);
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException for bad input, which is not a
            // GeneralSecurityException and needs its own catch.
            Log.e(TAG, "Purchase not verified, bad base64: " + e);
        }
        return false;
    }

    private void logDebug(String msg) {
        // Only debug messages are gated; the verification errors above always log.
        if (mDebugLog) {
            Log.d(TAG, msg);
        }
    }
}
