/*
 * Runs a local HTTP server and points My.url at it. The server answers /msg with the answer field
 * and stores the Cookie header it receives. Each test runs NotificationService once through poll,
 * then checks notification 13473, the cookie that was sent, the alarm, and where tapping the
 * notification leads.
 */
package com.gallerio.www.wordinnenglishenhancer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import MyPack.My;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotification;

@RunWith(RobolectricTestRunner.class)
public class NotificationServiceTest {

    private HttpServer site;
    private String answer, cookie;
    /**
     * Application context and system managers, shared with the service under test.
     */
    private final Context c = RuntimeEnvironment.getApplication();
    private final NotificationManager nm = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
    private final AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);

    @Before
    public void startSite() throws Exception {
        site = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        site.createContext("/msg", x -> {
            cookie = x.getRequestHeaders().getFirst("Cookie");
            // A length of 0 sends the body chunked, so an answer of any length fits.
            x.sendResponseHeaders(200, 0);
            x.getResponseBody().write(answer.getBytes());
            x.close();
        });
        site.start();
        My.url = "http://127.0.0.1:" + site.getAddress().getPort();
    }

    @After
    public void stopSite() {
        site.stop(0);
    }

    /**
     * Sets the server's answer and starts the service. It then waits up to 500 × 10 ms, about 5 s,
     * for stopSelf, idling the main looper each pass so that posted work runs. The test fails if
     * the service never stops.
     */
    private NotificationService poll(String msg) throws Exception {
        answer = msg;
        NotificationService s = Robolectric.buildService(NotificationService.class).create().startCommand(0, 1).get();
        for (int i = 0; i < 500 && !shadowOf(s).isStoppedBySelf(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(shadowOf(s).isStoppedBySelf());
        return s;
    }

    @Test
    public void pollPostsTheSiteMessageAndSetsTheAlarmAgain() throws Exception {
        // The answer has four fields split by "|"; with a leading "n", the second field becomes
        // the title and the third the text.
        NotificationService s = poll("n|New word|Serendipity|http://app.example/w/1");
        assertEquals(My.vRCK, cookie);
        ShadowNotification n = shadowOf(shadowOf(nm).getNotification(13473));
        assertEquals("New word|Serendipity", n.getContentTitle() + "|" + n.getContentText());
        // No alarm is set right after polling; one is set only when onDestroy runs.
        assertNull(shadowOf(am).peekNextScheduledAlarm());
        s.onDestroy();
        assertNotNull(shadowOf(am).peekNextScheduledAlarm());
    }

    @Test
    public void otherAnswerPostsNothing() throws Exception {
        // A first field other than "n" posts nothing.
        poll("x|Title|Text|http://app.example/w/2");
        assertNull(shadowOf(nm).getNotification(13473));
    }

    @Test
    public void openingTheNotificationShowsItsPage() throws Exception {
        poll("n|New word|Serendipity|http://app.example/w/3");
        Intent it = shadowOf(shadowOf(nm).getNotification(13473).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), it.getComponent().getClassName());
        // With vNTU cleared, opening the notification's intent must store its fourth field in the
        // pns cookie, cancel the notification and leave no alarm set.
        My.vNTU = null;
        Robolectric.buildActivity(MainActivity.class, it).setup();
        assertEquals(My.utf8("http://app.example/w/3"), My.getCookie("pns"));
        assertNull(shadowOf(nm).getNotification(13473));
        assertNull(shadowOf(am).peekNextScheduledAlarm());
    }
}
