/*
 * Before each test, redirects System.out into a buffer, clears KakaoManager's static client as a
 * new process would, and sets the Kakao test account; afterwards it restores System.out. Tests
 * read the game's lines from that buffer through heard.
 */
package com.teldeza.pbglobal4kakao;

import android.content.Intent;

import com.kakao.api.Kakao;
import com.kakao.example.android.common.KakaoManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** What the tests share: the lines that the game hears, a fresh process and Kakao account, and the launch. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameHarness {
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private PrintStream stdout;

    @Before
    public void listen() throws Exception {
        stdout = System.out;
        // Autoflush is on, so each printed line is in the buffer when heard reads it.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        restartProcess();
        Kakao.setAccount("1001", "Mocha", "1002,1003");
    }

    @After
    public void stopListening() {
        System.setOut(stdout);
    }

    /** What a new process starts without: the Kakao that KakaoManager holds. */
    static void restartProcess() throws Exception {
        Field kakao = KakaoManager.class.getDeclaredField("kakao");
        kakao.setAccessible(true);
        // With the field null, the next getKakao builds a client from the stored preferences, as
        // after a real restart.
        kakao.set(null, null);
    }

    static pzActivity launch(Intent intent) {
        pzActivity activity = Robolectric.buildActivity(pzActivity.class, intent).setup().get();
        Start.settle();
        return activity;
    }

    /** The lines that the game heard since the last call. */
    List<String> heard() {
        Start.settle();
        String lines = new String(out.toByteArray(), StandardCharsets.UTF_8);
        out.reset();
        // split drops trailing empty strings, yet with nothing written the list holds one empty
        // string, not zero items.
        return Arrays.asList(lines.split("\n"));
    }
}
