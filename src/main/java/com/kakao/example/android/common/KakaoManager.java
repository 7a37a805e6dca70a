/*
 * Gives every caller the same lazily built Kakao client: the first getKakao call creates it with
 * that call's context and the client settings in C. Later calls return it unchanged, ignoring
 * their context, until the static field is cleared.
 */
package com.kakao.example.android.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.api.Kakao;

/**
 * Holds the app's one Kakao. Its session's tokens are restored from, and saved to, the preferences named
 * C.PREF_KEY whenever the SDK reports new ones, so that a session outlives a restart.
 */
public class KakaoManager {
    private static final String ACCESS_TOKEN = "access_token";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static Kakao kakao;

    public static Kakao getKakao(Context context) {
        if (kakao == null) {
            final SharedPreferences pref = context.getSharedPreferences(C.PREF_KEY, Context.MODE_PRIVATE);
            kakao = new Kakao(context, C.CLIENT_ID, C.CLIENT_SECRET, C.CLIENT_REDIRECT_URI);
            // On a first start neither key exists, so null is passed for both tokens.
            kakao.setTokens(pref.getString(ACCESS_TOKEN, null), pref.getString(REFRESH_TOKEN, null));
            kakao.setTokenListener(new Kakao.TokenListener() {
                @Override
                public void onSetTokens(String accessToken, String refreshToken) {
                    // commit writes synchronously on the calling thread; a null token stored here
                    // reads back as null on the next restore.
                    pref.edit().putString(ACCESS_TOKEN, accessToken).putString(REFRESH_TOKEN, refreshToken).commit();
                }
            });
        }
        return kakao;
    }
}
