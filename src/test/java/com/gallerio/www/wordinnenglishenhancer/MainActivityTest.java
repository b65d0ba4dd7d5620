/*
 * Robolectric tests that launch MainActivity and check what it shows: the toolbar, the loaded URL,
 * WebView settings, the cookies, the alarm that targets NotificationService, menu actions, back
 * handling and the error page. Before each test, setup resets My.vPID and launches a fresh
 * activity, then keeps its WebView and Toolbar. The last test calls My.init directly to check
 * where vEID and vPID come from.
 */
package com.gallerio.www.wordinnenglishenhancer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import MyPack.My;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlarmManager;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity a;
    private WebView w;
    private Toolbar t;

    @Before
    public void launch() {
        // Clearing vPID makes every launch set it again; the last test reads the value that launch
        // left behind.
        My.vPID = null;
        a = Robolectric.setupActivity(MainActivity.class);
        w = (WebView) a.findViewById(R.id.webview);
        t = (Toolbar) a.findViewById(R.id.toolbar);
    }

    /**
     * The last URL passed to loadUrl, as the WebView shadow recorded it.
     */
    private String loaded() {
        return shadowOf(w).getLastLoadedUrl();
    }

    @Test
    public void launchShowsTheSiteAndSetsTheAlarm() {
        assertEquals("Word in English Enhancer", t.getTitle());
        assertNotNull(t.getNavigationIcon());
        assertEquals(My.url, loaded());
        assertTrue(w.getSettings().getJavaScriptEnabled() && w.getSettings().getDomStorageEnabled());
        // The expected cookies are built from whatever vPID launch produced, so the test does not
        // depend on its value.
        assertEquals(My.utf16(My.Crypt(My.vPID)), My.getCookie("PID"));
        assertEquals(My.utf16(My.Crypt(My.vPID + "@user.example")), My.getCookie("EID"));
        AlarmManager am = (AlarmManager) a.getSystemService(MainActivity.ALARM_SERVICE);
        // The alarm launch schedules must carry a PendingIntent whose intent starts
        // NotificationService.
        assertEquals(NotificationService.class.getName(),
                shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void toolbarIconReloadsTheSite() {
        // Loading another address first makes a reload of My.url visible.
        w.loadUrl("http://elsewhere.example");
        // Clicks every toolbar child rather than finding the navigation button, so the test passes
        // if any child reloads the site.
        for (int i = 0; i < t.getChildCount(); i++) {
            t.getChildAt(i).performClick();
        }
        assertEquals(My.url, loaded());
    }

    @Test
    public void menuHelpChangeKeyboardAndExit() {
        shadowOf(a).clickMenuItem(R.id.action_help);
        assertEquals(My.url + "/help", loaded());
        // The change-keyboard item must leave the help page loaded and must not finish the
        // activity.
        shadowOf(a).clickMenuItem(R.id.action_ckb);
        assertEquals(My.url + "/help", loaded());
        assertFalse(a.isFinishing());
        shadowOf(a).clickMenuItem(R.id.action_exit);
        assertTrue(a.isFinishing());
    }

    @Test
    public void backGoesBackOnlyWithHistory() {
        ShadowWebView s = shadowOf(w);
        // With empty history, back must not call goBack; with two entries it calls goBack once and
        // the activity stays open.
        a.onBackPressed();
        assertEquals(0, s.getGoBackInvocations());
        s.pushEntryToHistory("http://app.example/a");
        s.pushEntryToHistory("http://app.example/b");
        a.onBackPressed();
        assertEquals(1, s.getGoBackInvocations());
        assertFalse(a.isFinishing());
    }

    @Test
    public void failedPageShowsErrorAsset() throws Exception {
        // -2 is WebViewClient.ERROR_HOST_LOOKUP, reported for the main URL.
        shadowOf(w).getWebViewClient().onReceivedError(w, -2, "host lookup", My.url);
        assertEquals("file:///android_asset/error.html", loaded());
        // read() returns -1 on an empty stream, so this requires at least one byte in error.html.
        assertTrue(a.getAssets().open("error.html").read() > 0);
    }

    @Test
    public void initFallsBackForEidAndPid() {
        // Adds a "com.google" account, which init is expected to use for vEID.
        shadowOf(AccountManager.get(a)).addAccount(new Account("ali@mail.example", "com.google"));
        String kept = My.vPID;
        My.vPID = null;
        My.init(a);
        assertEquals("ali@mail.example", My.vEID);
        // With no ANDROID_ID stored, init must give the same vPID that launch gave.
        assertEquals(kept, My.vPID);
        Settings.Secure.putString(a.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        My.vPID = null;
        My.init(a);
        // Once ANDROID_ID is set, init uses it as vPID.
        assertEquals("a1b2", My.vPID);
    }
}
