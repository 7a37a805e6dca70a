/*
 * Covers what launch tells the game and how the app handles events the game sends: alert dialogs,
 * web pages, mail, the store page and termination. Event payloads are semicolon-separated, and the
 * tests pin down how empty and extra fields split.
 */
package com.teldeza.pbglobal4kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Process;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowProcess;

/** The start and the events that the game sends to the app. */
public class LaunchTest extends GameHarness {

    @Test
    public void launchTellsTheGameAboutTheDevice() {
        // The device is set to the "in" language qualifier, and the game must receive "id" as its
        // language code.
        RuntimeEnvironment.setQualifiers("in");
        launch(null);
        assertTrue(heard().containsAll(Arrays.asList(
                "nativeSendEventToGame userdefault device_type;android",
                "nativeSendEventToGame userdefault market;GOOG",
                "nativeSendEventToGame userdefault version;1.0.0",
                "nativeSendEventToGame userdefault langauge_code;id")));
    }

    @Test
    public void appEventsShowAlertWebPageAndMail() {
        launch(null);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Cleared so only the activities the events start are inspected.
        app.clearNextStartedActivities();

        // The payload splits at the first semicolon into title and message.
        pzActivity.receiveEventFromApp("alert", "Notice;Beans are ready");
        heard();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("Notice", shadowOf(dialog).getTitle());
        assertEquals("Beans are ready", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // A trailing semicolon with nothing after it gives an empty message, not a missing one.
        pzActivity.receiveEventFromApp("alert", "Notice;");
        heard();
        dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());

        pzActivity.receiveEventFromApp("goto_web", "http://example.com/help");
        heard();
        Intent web = app.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://example.com/help", web.getDataString());

        // Mail payloads are address, subject and text; the started activity wraps the mail intent
        // as its EXTRA_INTENT, as a chooser does.
        pzActivity.receiveEventFromApp("send_email", "help@example.com;Hello;Text");
        heard();
        Intent mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("help@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Hello", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Text", mail.getStringExtra(Intent.EXTRA_TEXT));
        pzActivity.receiveEventFromApp("send_email", "help@example.com;Hello;");
        // Only the first two semicolons split, so the text keeps its own semicolon;
        // getNextStartedActivity yields the later mail first, then the empty-text one.
        pzActivity.receiveEventFromApp("send_email", "help@example.com;Hello;Fine; thanks");
        heard();
        mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Fine; thanks", mail.getStringExtra(Intent.EXTRA_TEXT));
        mail = app.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("", mail.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void gotoStoreOpensTheMarketOrElseTheWebPage() {
        launch(null);
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearNextStartedActivities();
        // With activity checking off, the market intent is started as is.
        pzActivity.receiveEventFromApp("goto_store", "");
        heard();
        assertEquals("market://details?id=com.teldeza.pbglobal4kakao", app.getNextStartedActivity().getDataString());

        String page = "http://play.google.com/store/apps/details?id=com.teldeza.pbglobal4kakao";
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(page)), browser);
        // With checkActivities on, starting an intent no activity resolves fails; only the web
        // page resolves, so the event must fall back to it.
        app.checkActivities(true);
        pzActivity.receiveEventFromApp("goto_store", "");
        heard();
        assertEquals(page, app.getNextStartedActivity().getDataString());
    }

    @Test
    public void appTerminateKillsTheProcess() {
        launch(null);
        pzActivity.receiveEventFromApp("app_terminate", "");
        heard();
        // The event must kill the app's own process id.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }
}
