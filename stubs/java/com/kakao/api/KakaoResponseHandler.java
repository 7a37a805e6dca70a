/*
 * Stand-in for the Kakao SDK's KakaoResponseHandler, which no registry serves: only the members that the app
 * calls. Kakao (the stand-in) calls onStart at once and the answer later, on the main thread.
 */
package com.kakao.api;

import android.content.Context;

import org.json.JSONObject;

public abstract class KakaoResponseHandler {
    protected final Context context;

    public KakaoResponseHandler(Context context) {
        this.context = context;
    }

    public void onStart() {
    }

    public abstract void onComplete(int httpStatus, int kakaoStatus, JSONObject result);

    public abstract void onError(int httpStatus, int kakaoStatus, JSONObject result);
}
