/*
 * Walks through the app as Android would and prints what it shows. It launches MainActivity and
 * prints the toolbar title and loaded URL, then runs NotificationService with the intent saved in
 * the alarm that launch set. Finally it prints the resulting notification, or "none", and the key
 * labels of MyKeyboard's input view.
 */
package com.gallerio.www.wordinnenglishenhancer;

import static org.robolectric.Shadows.shadowOf;

import MyPack.My;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

// The start (README): does the host's part as Android would and prints what the app shows.
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void start() throws Exception {
        // The system property "site" replaces My.url when it is given; otherwise My.url keeps its
        // value.
        My.url = System.getProperty("site", My.url);
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        System.out.println("Title: " + ((Toolbar) a.findViewById(R.id.toolbar)).getTitle());
        System.out.println("Loaded: " + shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        AlarmManager am = (AlarmManager) a.getSystemService(MainActivity.ALARM_SERVICE);
        // Building the service from the alarm's saved intent does what the alarm firing would do.
        NotificationService s = Robolectric.buildService(NotificationService.class,
                shadowOf(shadowOf(am).getNextScheduledAlarm().operation).getSavedIntent()).create().startCommand(0, 1).get();
        // Unlike the tests' poll, there is no time limit: this waits until the service stops
        // itself.
        while (!shadowOf(s).isStoppedBySelf()) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Notification n = shadowOf((NotificationManager) a.getSystemService(MainActivity.NOTIFICATION_SERVICE)).getNotification(13473);
        System.out.println("Notification: " + (n == null ? "none" : shadowOf(n).getContentTitle() + " / " + shadowOf(n).getContentText()));
        String keys = "Keys:";
        // Appends each key label of the first layout after "Keys:", separated by spaces.
        for (Keyboard.Key k : ((KeyboardView) Robolectric.setupService(MyKeyboard.class).onCreateInputView()).getKeyboard().getKeys()) {
            keys += " " + k.label;
        }
        System.out.println(keys);
    }
}
