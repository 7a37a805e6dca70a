/*
 * Drives billing through pzActivity's static calls and checks the lines the game hears. Prepare
 * reports whether billing is supported: true in the tests that call Start.bindStore, false in the
 * one that doesn't. A request answers "ok" before the store's outcome. A purchase that fails
 * verification stays owned, unconsumed even by a later launch and prepare.
 */
package com.teldeza.pbglobal4kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.PlayStoreBilling;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

/** Google Play billing: prepare, request and confirm. */
public class BillingTest extends GameHarness {

    @Test
    public void requestIsOkThenTheStoreCancels() {
        Start.bindStore();
        launch(null);
        // Drains the launch's lines so the next assertion sees only prepare's.
        heard();
        pzActivity.billing_prepare();
        assertEquals(Collections.singletonList("nativeBillingPrepare true"), heard());
        pzActivity.billing_request("bean_pack_1", "user-1001");
        // The request is acknowledged first; the cancel follows as a second line.
        assertEquals(Arrays.asList("nativeBillingRequest ok", "nativeBillingRequest canceled"), heard());
    }

    @Test
    public void withoutTheStoreBillingIsNotSupported() {
        launch(null);
        heard();
        pzActivity.billing_prepare();
        assertEquals(Collections.singletonList("nativeBillingPrepare false"), heard());
        pzActivity.billing_request("bean_pack_1", "user-1001");
        assertTrue(heard().contains("nativeBillingRequest not_supported_google"));
    }

    @Test
    public void anUnverifiedPurchaseIsNeitherTakenNorConsumed() throws Exception {
        PlayStoreBilling store = Start.bindStore();
        launch(null);
        pzActivity.billing_prepare();
        heard();
        // The next purchase comes back with a signature that does not verify against the app's
        // key.
        store.answerNextPurchase("c2lnbmF0dXJl");
        pzActivity.billing_request("bean_pack_1", "user-1001");
        assertEquals(Arrays.asList("nativeBillingRequest ok", "nativeBillingRequest failed"), heard());
        // Still owned: the rejected purchase was never consumed.
        assertEquals(1, store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());

        // A second launch and prepare must not consume it either.
        launch(null);
        pzActivity.billing_prepare();
        assertTrue(heard().contains("nativeBillingPrepare true"));
        assertEquals(1, store.getPurchases(3, "", "inapp", null).getStringArrayList("INAPP_PURCHASE_DATA_LIST").size());
    }

    @Test
    public void confirmIsLogged() {
        launch(null);
        pzActivity.billing_confirm("order-1");
        heard();
        // The confirm is checked only through the log, not through the game's lines.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.equals("inapp_billing_confirm: order-1")));
    }
}
