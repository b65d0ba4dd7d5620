/*
 * Polls the server for a message and turns it into a notification. Each start runs My.init and
 * then the http task on url + "/msg". The task's result goes to showNotification, after which the
 * service stops, and onDestroy schedules the next start 30000 ms later, so each finished poll
 * leads to the next.
 */
package com.gallerio.www.wordinnenglishenhancer;

import MyPack.My;
import MyPack.http;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v7.app.NotificationCompat;

public class NotificationService extends Service {

    public int onStartCommand(Intent intent, int flags, int startId) {
        My.init(this);
        // Skips starting the task while an earlier request is still running.
        if (request.getStatus() != AsyncTask.Status.RUNNING) {
            request.execute(My.url + "/msg");
        }
        return Service.START_NOT_STICKY;
    }

    public void showNotification(String msg) {
        // Message format: type|title|text|notification url
        String[] sa = msg.split("\\|");
        // Only type "n" produces a notification. For example, "n|Title|Body|/page" shows Title and
        // Body and stores "/page" as NTU, which MainActivity sends as cookie "pns" when the
        // notification is tapped.
        if (sa[0].equals("n")) {
            My.vNTU = sa[3];
            My.PVal(this, "NTU", sa[3]);
            Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Intent it = new Intent(this, MainActivity.class);
            it.putExtra("n", 1);
            PendingIntent pIntent = PendingIntent.getActivity(this, 0, it, 0);
            NotificationCompat.Builder mBuilder = (NotificationCompat.Builder) new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.wi)
                    .setContentTitle(sa[1])
                    .setContentText(sa[2])
                    .setContentIntent(pIntent)
                    .setSound(sound)
                    .setPriority(Notification.PRIORITY_HIGH);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // The fixed id makes each new notification replace the previous one, and MainActivity
            // cancels it by the same id.
            mNotificationManager.notify(13473, mBuilder.build());
        }
    }

    private http request = new http() {
        @Override
        public void onPostExecute(String res) {
            showNotification(res);
            stopSelf();

        }
    };


    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service runs only when started.
        return null;
    }

    @Override
    public void onDestroy() {
        AlarmManager alarm = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 30000, PendingIntent.getService(this, 0, new Intent(this, NotificationService.class), 0));
    }
}
