/*
 * Stand-in for the Kakao SDK's Kakao class and for Kakao's server, which no registry serves: only the members
 * that the app calls. Sign-in and the services are not rebuilt. The server holds one account, set with
 * setAccount; signing in issues tokens, and every call but login needs a session whose token the server issued.
 * Answers come on the main thread after the call has returned, as a network answer would.
 */
package com.kakao.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Kakao {
    public static final int STATUS_SUCCESS = 0;
    public static final int STATUS_NOT_AUTHORIZED = -401;
    public static final int STATUS_NOT_FOUND = -404;
    /** The request code of a sign-in that comes back through onActivityResult. */
    private static final int LOGIN_REQUEST_CODE = 17797;

    public interface TokenListener {
        void onSetTokens(String accessToken, String refreshToken);
    }

    // Kakao's server: the one account, the tokens it issued, and what it was sent.
    private static String userId;
    private static String nickname;
    private static final List<String> friendIds = new ArrayList<String>();
    private static final Set<String> issuedTokens = new HashSet<String>();
    /** What the server received: messages and payment info, one JSON object each. */
    public static final List<JSONObject> received = new ArrayList<JSONObject>();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private String accessToken;
    private TokenListener tokenListener;

    /** Sets the server's one account; friendIds are comma-separated. Issued tokens and records are dropped. */
    public static void setAccount(String userId, String nickname, String friendIds) {
        Kakao.userId = userId;
        Kakao.nickname = nickname;
        Kakao.friendIds.clear();
        if (!TextUtils.isEmpty(friendIds)) {
            Kakao.friendIds.addAll(Arrays.asList(friendIds.split(",")));
        }
        issuedTokens.clear();
        received.clear();
    }

    /**
     * Every argument is ignored, since no request leaves the process; the SDK's Kakao uses them to
     * reach Kakao's server.
     */
    public Kakao(Context context, String clientId, String clientSecret, String redirectUri) {
    }

    public void setTokenListener(TokenListener tokenListener) {
        this.tokenListener = tokenListener;
    }

    public void setTokens(String accessToken, String refreshToken) {
        this.accessToken = accessToken;
        if (tokenListener != null) {
            tokenListener.onSetTokens(accessToken, refreshToken);
        }
    }

    public boolean isValidSession() {
        return accessToken != null && issuedTokens.contains(accessToken);
    }

    /** There is no KakaoTalk here: login signs in at once. */
    public void login(Activity activity, KakaoResponseHandler handler) {
        signIn(handler);
    }

    /** Signs in for the login request returned OK with an authorization code; does nothing for others. */
    public void onActivityResult(int requestCode, int resultCode, Intent data, Activity activity,
            KakaoResponseHandler handler) {
        Uri uri = data == null ? null : data.getData();
        if (requestCode == LOGIN_REQUEST_CODE && resultCode == Activity.RESULT_OK && uri != null
                && !TextUtils.isEmpty(uri.getQueryParameter("code"))) {
            signIn(handler);
        }
    }

    public void logout(KakaoResponseHandler handler) {
        if (checkSession(handler)) {
            issuedTokens.remove(accessToken);
            setTokens(null, null);
            answer(handler, STATUS_SUCCESS, new JSONObject());
        }
    }

    public void unregister(KakaoResponseHandler handler) {
        if (checkSession(handler)) {
            userId = null;
            friendIds.clear();
            issuedTokens.clear();
            setTokens(null, null);
            answer(handler, STATUS_SUCCESS, new JSONObject());
        }
    }

    public void localUser(KakaoResponseHandler handler) {
        if (checkSession(handler)) {
            answer(handler, STATUS_SUCCESS, user(userId, nickname));
        }
    }

    public void friends(KakaoResponseHandler handler) {
        if (checkSession(handler)) {
            JSONArray friends = new JSONArray();
            for (String friendId : friendIds) {
                friends.put(user(friendId, null));
            }
            answer(handler, STATUS_SUCCESS, put(new JSONObject(), "friends", friends));
        }
    }

    public void sendMessage(Context context, KakaoResponseHandler handler, String receiverId, boolean secret,
            String message, ArrayList<Map<String, String>> metaInfo) {
        if (!checkSession(handler)) {
            return;
        }
        if (!friendIds.contains(receiverId)) {
            answer(handler, STATUS_NOT_FOUND, null);
            return;
        }
        JSONObject record = put(new JSONObject(), "receiver_id", receiverId);
        put(record, "message", message);
        received.add(put(record, "meta_info", new JSONArray(metaInfo)));
        answer(handler, STATUS_SUCCESS, new JSONObject());
    }

    public void sendPaymentInfo(KakaoResponseHandler handler, String market, float price, String currency) {
        if (checkSession(handler)) {
            JSONObject record = put(new JSONObject(), "market", market);
            put(record, "price", Float.toString(price));
            received.add(put(record, "currency", currency));
            answer(handler, STATUS_SUCCESS, new JSONObject());
        }
    }

    private void signIn(KakaoResponseHandler handler) {
        if (userId == null) {
            answer(handler, STATUS_NOT_FOUND, null);
            return;
        }
        String token = UUID.randomUUID().toString();
        issuedTokens.add(token);
        setTokens(token, UUID.randomUUID().toString());
        answer(handler, STATUS_SUCCESS, user(userId, nickname));
    }

    private boolean checkSession(KakaoResponseHandler handler) {
        if (isValidSession()) {
            return true;
        }
        answer(handler, STATUS_NOT_AUTHORIZED, null);
        return false;
    }

    private void answer(final KakaoResponseHandler handler, final int status, final JSONObject result) {
        handler.onStart();
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                if (status == STATUS_SUCCESS) {
                    handler.onComplete(200, status, result);
                } else {
                    handler.onError(status == STATUS_NOT_AUTHORIZED ? 401 : 404, status, result);
                }
            }
        });
    }

    private static JSONObject user(String id, String nickname) {
        return put(put(new JSONObject(), "user_id", id), "nickname", nickname);
    }

    private static JSONObject put(JSONObject object, String name, Object value) {
        try {
            return object.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
