/*
 * Runs the app from a script of calls. run binds the store, builds pzActivity with setup, and for
 * each non-blank line calls a static method by reflection, then settle. settle drains the main
 * looper and, if the app launched PlayStoreBilling's buy screen, creates that screen by hand and
 * feeds its result to pzActivity.s_Activity's onActivityResult, which completes a purchase flow.
 */
package com.teldeza.pbglobal4kakao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;

import com.android.vending.billing.PlayStoreBilling;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start (README): Android is Robolectric, and this plays the game's side. It launches pzActivity with the Play
 * Store's billing stand-in bound, then makes the calls listed in the file that -Dcalls names, one a line: the
 * method's name, then its String arguments, separated by '|'. A bare name is pzActivity's; a full name is another
 * class's static method (com.kakao.api.Kakao.setAccount seeds the Kakao stand-in). After each line the main looper
 * runs, and a buy screen that the app showed answers, so that what the game hears prints in order.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void run() throws Exception {
        // The store goes in first so that any bind the activity makes during setup resolves to it.
        bindStore();
        Robolectric.buildActivity(pzActivity.class).setup();
        settle();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.trim().isEmpty()) {
                // The -1 keeps trailing empty fields: "f|a|" splits into three parts, so f is
                // called with the two Strings "a" and "".
                call(line.split("\\|", -1));
                settle();
            }
        }
    }

    static void call(String... parts) throws Exception {
        String name = parts[0];
        int dot = name.lastIndexOf('.');
        // For "com.kakao.api.Kakao.setAccount" the last '.' splits the class com.kakao.api.Kakao
        // from setAccount; with no '.', dot is -1 and substring(0) keeps the whole name as a
        // pzActivity method.
        Class<?> owner = dot < 0 ? pzActivity.class : Class.forName(name.substring(0, dot));
        Class<?>[] types = new Class<?>[parts.length - 1];
        // Only a public method whose parameters are all String, as many as the line's arguments,
        // can be found, and invoke(null) needs it to be static; otherwise reflection throws and
        // the run fails.
        Arrays.fill(types, String.class);
        owner.getMethod(name.substring(dot + 1), types).invoke(null, (Object[]) Arrays.copyOfRange(parts, 1, parts.length));
    }

    /** Binds the Play Store's billing stand-in, as on a device that has the store. */
    static PlayStoreBilling bindStore() {
        Application app = RuntimeEnvironment.getApplication();
        PlayStoreBilling store = new PlayStoreBilling(app);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = "com.android.vending";
        info.serviceInfo.name = "InAppBillingService";
        // The app's bind intent must carry this action and package to resolve; binding the
        // component then hands this store to the app's connection.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), info);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name), store);
        return store;
    }

    /** Lets the main looper run; a buy screen that the app showed answers, and its result goes back to the app. */
    static void settle() {
        ShadowLooper.idleMainLooper();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Peeking leaves any other started activity in place; only the buy screen is taken off the
        // queue.
        Intent next = app.peekNextStartedActivity();
        if (next != null && next.getComponent() != null
                && next.getComponent().getClassName().equals(PlayStoreBilling.BuyScreen.class.getName())) {
            app.getNextStartedActivity();
            // create runs the screen's onCreate, which sets its result and finishes.
            ShadowActivity screen = shadowOf(Robolectric.buildActivity(PlayStoreBilling.BuyScreen.class, next).create().get());
            ShadowActivity game = shadowOf(pzActivity.s_Activity);
            // The request code is the one the game used when it started the buy intent's sender,
            // so the result arrives under that code.
            game.callOnActivityResult(game.getLastIntentSenderRequest().requestCode, screen.getResultCode(),
                    screen.getResultIntent());
            // Runs whatever onActivityResult posted before the next script line.
            ShadowLooper.idleMainLooper();
        }
    }
}
