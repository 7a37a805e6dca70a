/*
 * Checks the engine bridge. Connectivity broadcasts reach the game only for Wi-Fi and mobile.
 * Enter and Done on the text field hand focus back to the GL surface and tell the game once each.
 * The static mIsRun follows pause and resume, and sendEventToGame passes its two strings through.
 */
package com.teldeza.pbglobal4kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;

import java.util.Arrays;
import java.util.Collections;

import org.cocos2dx.lib.EditTextEx;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The game's engine side: connectivity, the text field, pause and resume, events. */
public class EngineTest extends GameHarness {

    /**
     * Delivers the broadcast to the receivers registered for it, with the context that registered them, as Android
     * does (Robolectric would hand them its ContextImpl instead).
     */
    private static void connectivityChanged(pzActivity activity, int type, boolean noConnectivity) {
        // A connected network of the given type; only the type and the no-connectivity extra
        // change between calls.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
                NetworkInfo.State.CONNECTED);
        Intent intent = new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                .putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, info)
                .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, noConnectivity);
        // Only receivers the application registered for the connectivity action are called,
        // standing in for a real broadcast.
        for (BroadcastReceiver receiver : shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(intent)) {
            receiver.onReceive(activity, intent);
        }
    }

    @Test
    public void connectivityOnWifiOrMobileReachesTheGame() {
        pzActivity activity = launch(null);
        heard();
        connectivityChanged(activity, ConnectivityManager.TYPE_WIFI, false);
        // Mobile with no-connectivity set reports false; three broadcasts give two lines, so the
        // Bluetooth change must produce none.
        connectivityChanged(activity, ConnectivityManager.TYPE_MOBILE, true);
        connectivityChanged(activity, ConnectivityManager.TYPE_BLUETOOTH, false);
        assertEquals(Arrays.asList("nativeConnectivityChanged true", "nativeConnectivityChanged false"), heard());
    }

    @Test
    public void enterAndDoneCloseTheKeyboardAndGiveFocusBack() {
        pzActivity activity = launch(null);
        EditTextEx textField = (EditTextEx) activity.findViewById(R.id.textField);
        textField.requestFocus();
        // Drains lines from launch and focus so each check sees only handleKeyboardClosed.
        heard();
        // True means the field consumed Enter before the input method saw it.
        assertTrue(textField.dispatchKeyEventPreIme(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER)));
        assertTrue(activity.findViewById(R.id.test_demo_gl_surfaceview).hasFocus());
        assertEquals(Collections.singletonList("handleKeyboardClosed"), heard());

        // Focus goes back to the field so Done starts from the same state as Enter.
        textField.requestFocus();
        textField.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertTrue(activity.findViewById(R.id.test_demo_gl_surfaceview).hasFocus());
        assertEquals(Collections.singletonList("handleKeyboardClosed"), heard());
    }

    @Test
    public void pauseAndResumeFollowMIsRun() {
        // setup runs create, start and resume, so mIsRun is already true before any pause.
        ActivityController<pzActivity> controller = Robolectric.buildActivity(pzActivity.class).setup();
        assertTrue(pzActivity.mIsRun);
        controller.pause();
        assertFalse(pzActivity.mIsRun);
        controller.resume();
        assertTrue(pzActivity.mIsRun);
    }

    @Test
    public void sendEventToGameReachesTheGame() {
        launch(null);
        heard();
        // The event name and payload reach the game as one space-separated line.
        pzActivity.sendEventToGame("userdefault", "score;42");
        assertEquals(Collections.singletonList("nativeSendEventToGame userdefault score;42"), heard());
    }
}
