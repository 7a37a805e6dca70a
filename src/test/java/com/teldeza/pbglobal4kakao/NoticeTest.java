/*
 * Checks when the box-full notice gets posted. Each test sends events through
 * pzActivity.receiveEventFromApp. startServices then creates and starts by hand every
 * BaristaIntentService the app asked for, because Robolectric only records startService calls.
 * noticesAfter waits for one service to stop itself and reads what NotificationManager holds. The
 * cases are the game destroyed, the game on screen, a canceled wait and a newer notice replacing
 * an older one.
 */
package com.teldeza.pbglobal4kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The box-full notice. */
public class NoticeTest extends GameHarness {

    /** Starts the service with each intent that the app started it with, as Android would. */
    private static List<BaristaIntentService> startServices() {
        List<BaristaIntentService> started = new ArrayList<BaristaIntentService>();
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            // create and startCommand play the system's part of calling onCreate and
            // onStartCommand; every start gets flags 0 and start id 1.
            started.add(Robolectric.buildService(BaristaIntentService.class, intent).create().startCommand(0, 1).get());
        }
        return started;
    }

    /** Waits until the service has stopped itself, then gives the notices that were posted. */
    private static List<Notification> noticesAfter(BaristaIntentService service) throws Exception {
        // Polls every 50 ms, for at most 20 s, for the service's stopSelf; if it never comes, the
        // assert below fails the test instead of hanging it.
        long deadline = System.currentTimeMillis() + 20000;
        while (!shadowOf(service).isStoppedBySelf() && System.currentTimeMillis() < deadline) {
            Thread.sleep(50);
        }
        assertTrue(shadowOf(service).isStoppedBySelf());
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // These are all of the application's notifications, not only this service's, so a count
        // includes any posted earlier in the same test.
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void noticeComesWhenTheGameIsGoneAndOnDestroyRestartsIt() throws Exception {
        ActivityController<pzActivity> game = Robolectric.buildActivity(pzActivity.class).setup();
        pzActivity.receiveEventFromApp("local_noti", "box_full;1;Beans are ready");
        heard();
        // Forgets the starts that came with the event, so get(0) below is a start made while the
        // game is torn down; if destroy starts nothing, get(0) throws.
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        game.pause().stop().destroy();
        List<Notification> notices = noticesAfter(startServices().get(0));
        assertEquals(1, notices.size());
        assertEquals("Beans are ready", shadowOf(notices.get(0)).getContentText());
    }

    @Test
    public void noNoticeWhileTheGameIsOnScreen() throws Exception {
        launch(null);
        pzActivity.receiveEventFromApp("local_noti", "box_full;1;Beans are ready");
        heard();
        assertEquals(0, noticesAfter(startServices().get(0)).size());
    }

    @Test
    public void cancelLocalNotiEndsTheWaitWithoutANotice() throws Exception {
        ActivityController<pzActivity> game = Robolectric.buildActivity(pzActivity.class).setup();
        game.pause();
        pzActivity.receiveEventFromApp("local_noti", "box_full;1;Beans are ready");
        pzActivity.receiveEventFromApp("cancel_local_noti", "");
        heard();
        assertEquals(0, noticesAfter(startServices().get(0)).size());
    }

    @Test
    public void aNewerNoticeReplacesTheOneThatWaits() throws Exception {
        ActivityController<pzActivity> game = Robolectric.buildActivity(pzActivity.class).setup();
        game.pause();
        pzActivity.receiveEventFromApp("local_noti", "box_full;1;Beans are ready");
        // The text keeps its own ';': with "box_full;6;Beans; all of them" the expected content
        // text is "Beans; all of them", everything after the second ';'.
        pzActivity.receiveEventFromApp("local_noti", "box_full;6;Beans; all of them");
        heard();
        List<BaristaIntentService> services = startServices();
        noticesAfter(services.get(0));
        // Both services have stopped by now and notices are app-wide, so a count of 1 shows the
        // first wait ended without posting.
        List<Notification> notices = noticesAfter(services.get(1));
        assertEquals(1, notices.size());
        assertEquals("Beans; all of them", shadowOf(notices.get(0)).getContentText());
    }
}
