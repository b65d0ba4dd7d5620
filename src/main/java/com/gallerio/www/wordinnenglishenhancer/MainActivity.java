/*
 * Shows the web front end in a WebView, with a toolbar, an options menu and a banner ad, and links
 * it to the notification service. onCreate calls My.init before anything reads My's fields. It
 * then either handles a launch from a notification or schedules NotificationService, and only
 * after that builds the toolbar, WebView and ads.
 */
package com.gallerio.www.wordinnenglishenhancer;

import MyPack.My;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class MainActivity extends AppCompatActivity {

    private WebView wvc;
    private float lastPress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        My.init(this);

        // Extra "n" equal to 1 comes from the notification intent built in NotificationService.
        // The stored notification URL goes to the page as cookie "pns", and the notification with
        // the shared id 13473 is removed.
        if (getIntent().getIntExtra("n", 0) == 1) {
            My.setCookie("pns", My.utf8(My.GVal(this, "NTU")));
            cancelNotification();
        } else {
            AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            // A normal launch schedules one service start 30000 ms of elapsed time later, waking
            // the device if needed; the service reschedules itself from onDestroy.
            alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000, PendingIntent.getService(this, 0, new Intent(this, NotificationService.class), 0));
        }

        initToolBar();
        initWebView();
        initAds();
    }

    public void initAds() {
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000"); //Ads
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    public void initWebView() {
        wvc = (WebView) findViewById(R.id.webview);
        if (wvc != null) {
            wvc.getSettings().setJavaScriptEnabled(true);
            wvc.getSettings().setDomStorageEnabled(true);
            // Any load error replaces the page with a bundled error page.
            wvc.setWebViewClient(new WebViewClient() {
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    wvc.loadUrl("file:///android_asset/error.html");
                }
            });
            // Cookies are set before loadUrl so that the first request to url already carries PID
            // and EID.
            My.setCookies();
            wvc.loadUrl(My.url);
        }

    }

    public void initToolBar() {
        Toolbar t = (Toolbar) findViewById(R.id.toolbar);
        if (t != null) {
            t.setTitle(R.string.app_name);
            setSupportActionBar(t);
            t.setNavigationIcon(R.mipmap.wi);
            t.setNavigationOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // wvc is assigned in initWebView, which onCreate runs straight after this
                    // method and before any click can arrive.
                    wvc.loadUrl(My.url);
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.appmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_help) {
            wvc.loadUrl(My.url + "/help");
        } else if (id == R.id.action_ckb) {
            // Opens the system input method picker so the user can switch to an input method such
            // as MyKeyboard.
            InputMethodManager imeManager = (InputMethodManager) getApplicationContext().getSystemService(INPUT_METHOD_SERVICE);
            imeManager.showInputMethodPicker();
        } else if (id == R.id.action_exit) {
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // super is never called, so Back only steps back through WebView history and never closes
        // the activity.
        if (wvc.canGoBack()) {
            wvc.goBack();
        }

    }

    public void cancelNotification() {
        NotificationManager nMgr = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nMgr.cancel(13473);
    }
}
