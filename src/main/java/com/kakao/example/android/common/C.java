/*
 * Shared constants. The redirect URI is built from CLIENT_ID once, when the class loads, so
 * reassigning CLIENT_ID later leaves it unchanged.
 */
package com.kakao.example.android.common;

public class C {
    public static final String PREF_KEY = "com.teldeza.pbglobal4kakao.auth.pref.key";
	
    public static String CLIENT_ID = "YOUR_KAKAO_CLIENT_ID";
    public static String CLIENT_SECRET = "YOUR_KAKAO_CLIENT_SECRET";
    public static String CLIENT_REDIRECT_URI = "kakao" + C.CLIENT_ID + "://exec";
}
