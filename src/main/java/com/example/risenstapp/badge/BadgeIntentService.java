/*
 * Posts a notification for each queued intent and sets the launcher badge count through
 * ShortcutBadger. onStart fetches the NotificationManager before the intent is queued.
 * onHandleIntent then runs on the IntentService worker thread and reads the badgeCount, title and
 * description extras. It removes the previous notification and posts a new one that opens
 * IndexActivity in a fresh task.
 */
package com.example.risenstapp.badge;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.IndexActivity;

import me.leolin.shortcutbadger.ShortcutBadger;

public class BadgeIntentService extends IntentService {
    private NotificationManager mNotificationManager;
    /**
     * Id of the last notification posted. Each message cancels it and then increments it: the
     * first message cancels 0 and posts 1, the next cancels 1 and posts 2. A new service instance
     * starts again at 0.
     */
    private int notificationId = 0;

    public BadgeIntentService() {
        super("BadgeIntentService");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // super.onStart queues the intent for the worker thread, so the manager is set first.
        mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        super.onStart(intent, startId);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if(intent!=null){
            // A missing extra gives a badge count of 0; a missing title or description is passed
            // to the builder as null.
            int badgeCount = intent.getIntExtra("badgeCount", 0);
            String title = intent.getStringExtra("title");
            String desc = intent.getStringExtra("description");

            if (mNotificationManager != null) {
                mNotificationManager.cancel(notificationId);
                notificationId++;
                Intent mainIntent = new Intent(this, IndexActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
                // Request code 10 is fixed and FLAG_UPDATE_CURRENT is set, so every notification
                // reuses one PendingIntent instead of creating a new one each time.
                Notification newMessageNotification = new Notification.Builder(getApplicationContext())
                        .setContentTitle(title).setContentText(desc)
                        .setSmallIcon(R.drawable.push_small)
                        .setDefaults(Notification.DEFAULT_SOUND|Notification.DEFAULT_VIBRATE)
                        .setContentIntent(PendingIntent.getActivity(this, 10, mainIntent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .build();
                // The badge is applied to the notification object before notify, so the
                // notification as posted carries the count.
                ShortcutBadger.applyNotification(getApplicationContext(), newMessageNotification, badgeCount);
                mNotificationManager.notify(notificationId, newMessageNotification);
            }
        }
    }
}
