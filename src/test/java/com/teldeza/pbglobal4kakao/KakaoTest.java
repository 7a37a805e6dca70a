/*
 * Exercises Kakao through pzActivity's static calls against the account that the harness sets,
 * reading answers from the lines the game hears. Sign-in can come from kakao_login, from a
 * redirect intent at launch, or from an activity result; logout and unregister end it. Failures
 * come back as lines starting "nativeKakaoError ". Kakao.received is read as the record of what
 * was sent.
 */
package com.teldeza.pbglobal4kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.kakao.api.Kakao;
import com.kakao.example.android.common.C;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

/** Kakao: sign-in, logout, unregister, the user, friends, messages, payments. */
public class KakaoTest extends GameHarness {

    private static Intent redirect(String code) {
        // Appends the code as a query parameter to the client's redirect URI.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(C.CLIENT_REDIRECT_URI + "?code=" + code));
    }

    @Test
    public void loginSessionOutlivesARestart() throws Exception {
        launch(null);
        pzActivity.kakao_login();
        pzActivity.kakao_isAuthenticated();
        assertTrue(heard().containsAll(Arrays.asList("nativeKakaoLogin true", "nativeKakaoIsAuthenticated true")));

        // Only the static client is dropped; the preferences holding the tokens survive, so the
        // new client must restore the session.
        restartProcess();
        launch(null);
        heard();
        pzActivity.kakao_isAuthenticated();
        assertEquals(Collections.singletonList("nativeKakaoIsAuthenticated true"), heard());
    }

    @Test
    public void kakaoRedirectAndActivityResultSignIn() {
        launch(redirect("abc"));
        // Launching with the redirect as the intent signs in without kakao_login.
        assertTrue(heard().contains("nativeKakaoLogin true"));

        pzActivity activity = launch(null);
        // Logged out first, so the sign-in that follows can only come from the activity result.
        pzActivity.kakao_logout();
        heard();
        shadowOf(activity).callOnActivityResult(17797, Activity.RESULT_OK, redirect("def"));
        pzActivity.kakao_isAuthenticated();
        assertEquals(Arrays.asList("nativeKakaoLogin true", "nativeKakaoIsAuthenticated true"), heard());
    }

    @Test
    public void localUserAndFriendsComeFromTheAccount() throws Exception {
        launch(null);
        pzActivity.kakao_login();
        heard();
        pzActivity.kakao_getLocalUser();
        pzActivity.kakao_getFriends();
        List<String> answers = heard();
        // Each answer line is a prefix then a JSON body; stripping the prefix leaves the object.
        JSONObject user = new JSONObject(answers.get(0).substring("nativeKakaoGetLocalUser ".length()));
        assertEquals("1001", user.getString("user_id"));
        assertEquals("Mocha", user.getString("nickname"));
        JSONObject friends = new JSONObject(answers.get(1).substring("nativeKakaoGetFriends ".length()));
        // Index 1 is the second friend, so with friends "1002,1003" passed to setAccount it must
        // be 1003.
        assertEquals("1003", friends.getJSONArray("friends").getJSONObject(1).getString("user_id"));
    }

    @Test
    public void messagesGoToFriendsOnlyWithMetaInfo() throws Exception {
        launch(null);
        pzActivity.kakao_login();
        heard();
        pzActivity.kakao_sendMessage("1002", "Come and brew", null);
        // A non-friend id fails, so only the first message reaches Kakao.received; sent with null
        // meta info, it still carries a meta_info entry whose executeurl is empty.
        pzActivity.kakao_sendMessage("2002", "Come and brew", "kakao://exec");
        List<String> answers = heard();
        assertEquals("nativeKakaoSendMessage true", answers.get(0));
        assertTrue(answers.get(1).startsWith("nativeKakaoError "));
        assertEquals(1, Kakao.received.size());
        assertEquals("", Kakao.received.get(0).getJSONArray("meta_info").getJSONObject(0).getString("executeurl"));
    }

    @Test
    public void logoutEndsTheSessionAndCallsWithoutOneFail() {
        launch(null);
        pzActivity.kakao_login();
        heard();
        pzActivity.kakao_logout();
        assertEquals(Collections.singletonList("nativeKakaoLogout true"), heard());
        pzActivity.kakao_isAuthenticated();
        pzActivity.kakao_getLocalUser();
        List<String> answers = heard();
        // After logout the session check answers false, while a call that needs a session fails
        // with an error line.
        assertEquals("nativeKakaoIsAuthenticated false", answers.get(0));
        assertTrue(answers.get(1).startsWith("nativeKakaoError "));
    }

    @Test
    public void unregisterForgetsTheAccount() {
        launch(null);
        pzActivity.kakao_login();
        heard();
        pzActivity.kakao_unregister();
        assertEquals(Collections.singletonList("nativeKakaoUnregister true"), heard());
        pzActivity.kakao_login();
        // Unregister forgets the account, so a fresh login fails instead of signing in again.
        assertTrue(heard().get(0).startsWith("nativeKakaoError "));
    }

    @Test
    public void paymentInfoReachesKakao() throws Exception {
        launch(null);
        pzActivity.kakao_login();
        // The payment record carries the market as google with the price and currency strings
        // passed unchanged.
        pzActivity.kakao_sendPaymentInfo("1.99", "USD");
        heard();
        JSONObject payment = Kakao.received.get(0);
        assertEquals("google", payment.getString("market"));
        assertEquals("1.99", payment.getString("price"));
        assertEquals("USD", payment.getString("currency"));
    }
}
