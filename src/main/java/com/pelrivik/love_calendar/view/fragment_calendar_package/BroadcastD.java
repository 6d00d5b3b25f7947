/*
 * Turns an alarm broadcast into one tappable reminder: each receipt builds an intent that restarts
 * the app at IntroActivity in a fresh task, wraps it in a one-shot PendingIntent, and posts the
 * notification under a fixed id, so a newer reminder replaces one still shown.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;

/**
 * Fired by the alarms that Tab_New_Item and Tab_D_Day set. It posts a reminder on the channel
 * notification_ch, which they create before setting the alarm; a tap opens IntroActivity.
 */
public class BroadcastD extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent intro = new Intent(context, IntroActivity.class);
        // NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TASK drops any
        // screens already open so the app starts over from the intro.
        intro.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // FLAG_ONE_SHOT lets the PendingIntent be sent only once, so the first tap uses it up.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intro, PendingIntent.FLAG_ONE_SHOT);

        // From Android O a notification needs a channel id, so the channel constructor is chosen
        // there and the older one otherwise.
        Notification.Builder builder = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? new Notification.Builder(context, "notification_ch") : new Notification.Builder(context);
        builder.setSmallIcon(R.drawable.icon_heart_icon)
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Couple Chain")
                .setContentText("다가오는 일정이 있습니다.")
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 1 keeps the reminder apart from the push messages, which use 0.
        notificationManager.notify(1, builder.build());
    }
}
