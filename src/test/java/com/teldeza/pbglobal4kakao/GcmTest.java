/*
 * Checks that launch registers with GCM, that the game's gcm_set_registered event sets the stored
 * on-server flag both ways, and that displayMessage broadcasts its text.
 */
package com.teldeza.pbglobal4kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** GCM: registration at the start, the registered flag, and the message broadcast. */
public class GcmTest extends GameHarness {

    @Test
    public void firstStartRegistersAndTheGameSetsTheFlag() {
        pzActivity activity = launch(null);
        assertFalse(GCMRegistrar.getRegistrationId(activity).isEmpty());

        // Read from the registrar's own preferences file, not the app's.
        SharedPreferences gcm = activity.getSharedPreferences("com.google.android.gcm", Context.MODE_PRIVATE);
        pzActivity.receiveEventFromApp("gcm_set_registered", "true");
        heard();
        // Each check reads with the opposite default, so a missing key fails the assertion instead
        // of passing.
        assertTrue(gcm.getBoolean("onServer", false));
        pzActivity.receiveEventFromApp("gcm_set_registered", "false");
        heard();
        assertFalse(gcm.getBoolean("onServer", true));
    }

    @Test
    public void displayMessageBroadcastsTheMessage() {
        CommonUtilities.displayMessage(RuntimeEnvironment.getApplication(), "Beans are ready");
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The first broadcast sent must be the display action carrying the message extra.
        assertEquals(CommonUtilities.DISPLAY_MESSAGE_ACTION, sent.get(0).getAction());
        assertEquals("Beans are ready", sent.get(0).getStringExtra(CommonUtilities.EXTRA_MESSAGE));
    }
}
