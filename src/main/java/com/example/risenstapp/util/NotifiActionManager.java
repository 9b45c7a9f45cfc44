/*
 * Posts one fixed reminder notification that opens IndexActivity when tapped. The constructor
 * keeps the application context and the NotificationManager. Each notifiActionManager2 call
 * ensures the channel exists and posts again under the same id.
 */
package com.example.risenstapp.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.example.risenstapp.R;
import com.example.risenstapp.activity.IndexActivity;

/**
 * 通知栏提醒
 */
public class NotifiActionManager {

    /**
     * Used for both the channel and the builder; on Android 8 and later the ids must match for the
     * notification to show.
     */
    private static final String CHANNEL_ID = "risen_remind";
    /**
     * Serves as both the notify id and the PendingIntent request code, so each call replaces the
     * earlier reminder instead of adding another.
     */
    private static final int NOTIFY_ID_REMIND = 2;

    private final Context context;
    private final NotificationManager manager;

    public NotifiActionManager(Context context) {
        this.context = context.getApplicationContext();
        this.manager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 有新提醒（首页头部提醒图标变为有提醒时）：发一条通知，点击回到应用
     */
    public void notifiActionManager2() {
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel that already exists changes nothing beyond its name, so this runs
            // on every call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "提醒",
                    NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent intent = new Intent(context, IndexActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // UPDATE_CURRENT refreshes an existing matching PendingIntent; IMMUTABLE stops the
        // receiving side from changing the intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, NOTIFY_ID_REMIND, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.push_small)
                .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                .setContentText("您有新的提醒，请及时查看")
                .setAutoCancel(true)
                .setDefaults(NotificationCompat.DEFAULT_SOUND | NotificationCompat.DEFAULT_VIBRATE)
                .setContentIntent(pendingIntent);
        manager.notify(NOTIFY_ID_REMIND, builder.build());
    }
}
