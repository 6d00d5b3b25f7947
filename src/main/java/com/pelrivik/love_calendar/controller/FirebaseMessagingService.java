/*
 * Receives push data from Firebase Cloud Messaging and turns it into a local notification.
 * onNewToken keeps the device token in the TOKEN preferences file. onMessageReceived first makes
 * sure the notification_ch channel exists on Android 8.0 and later, then hands the data field
 * message to sendPushNotification. That method parses the text as a JSON object of strings, acts
 * on the first key it recognises, may move the AUTO value in the AUTO_LOGIN preferences, and picks
 * the activity to open. sendMessage then posts a notification whose tap launches that activity.
 */
package com.pelrivik.love_calendar.controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;
import com.pelrivik.love_calendar.view.activity_main_match_package.Couple_Match_Dialog;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.StringTokenizer;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {
    //상대 파트너가 매칭 요청을 하거나 매칭 요청을 응답을 받을시
    //데이터 receive 이후에 푸시 알림을 생성함.

    //알림이 매칭 요청인지 아닌지 구분하는 필드이다.
    final String MATCH = "match_couple";
    final String MATCH_COMPLETE = "match_ok";
    final String MATCH_FALSE = "match_no";
    final String NEW_EVENT = "new_event";
    final String BREAK_COUPLE = "break_couple";
    final String REMOVE_EVENT = "remove_event";

    //로그인할 때 서버로 보낼 기기 토큰을 저장한다.
    @Override
    public void onNewToken(String token) {
        // The token is stored under the key TOKEN in the file TOKEN; apply() writes
        // asynchronously, and each new token replaces the old one.
        getSharedPreferences("TOKEN", MODE_PRIVATE).edit().putString("TOKEN", token).apply();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        //Oreo(8.0) 이상 부턴 새로운 기능이 추가 되었으므로 다음과 같이 적용해서 채널을 이용한다.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
            // The null check builds the channel only on the first message; later messages reuse
            // it, so edits to these settings reach only installs where the channel does not yet
            // exist.
            if(notificationManager.getNotificationChannel("notification_ch")==null) {
                // This id must match the one passed to Notification.Builder in sendMessage, or
                // notifications on 8.0+ have no channel to post to.
                NotificationChannel channelMessage = new NotificationChannel("notification_ch","notification_ch", NotificationManager.IMPORTANCE_DEFAULT);
                channelMessage.setDescription("channel description");
                channelMessage.enableLights(true);
                channelMessage.setLightColor(Color.GREEN);
                channelMessage.enableVibration(true);
                channelMessage.setVibrationPattern(new long[]{100,200,100,200});
                channelMessage.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                notificationManager.createNotificationChannel(channelMessage);
            }
        }
        // If the data has no message entry, msg is null, parsing fails and no notification is
        // shown.
        String msg = remoteMessage.getData().get("message");
        sendPushNotification(msg);
    }

    private void sendPushNotification(String msg) {
        ObjectMapper mapper = new ObjectMapper();
        HashMap<String, String> data = null;

        try {
            // The payload must be a flat JSON object with string values; nested objects or
            // non-JSON text make readValue throw, and the method returns without a notification.
            data = mapper.readValue(msg, new TypeReference<HashMap<String, String>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        StringTokenizer token;
        Intent intent;

        // Keys are tested in this fixed order, so a payload carrying several of them acts only on
        // the first one found; a payload with none of them posts nothing.
        if (data.containsKey(MATCH)) {
            msg = data.get(MATCH);
            // StringTokenizer splits on whitespace, so for the value "u12 wants to match" the
            // sender id is u12, while the full text still becomes the notification body; the value
            // needs at least one non-blank token.
            token = new StringTokenizer(msg);
            String msg_send_id = token.nextToken();
            intent = new Intent(this, Couple_Match_Dialog.class);
            intent.putExtra("couple_id", msg_send_id);
            // NEW_TASK is needed to start an activity from a service context, and CLEAR_TASK
            // removes the app's existing task so the dialog opens alone.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendMessage(intent, msg);
        } else if (data.containsKey(MATCH_COMPLETE)) {
            msg = data.get(MATCH_COMPLETE);
            SharedPreferences pref_auto_login = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
            String saved_auto_match_message = pref_auto_login.getString("AUTO", "NOT_FOUND");

            // Only the MATCH_NO state is promoted to MATCH_OK; NOT_FOUND or any other stored value
            // is left as is.
            if (saved_auto_match_message.equals("MATCH_NO")) {
                SharedPreferences.Editor editor = pref_auto_login.edit();
                editor.putString("AUTO", "MATCH_OK");
                editor.apply();
            }
            intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendMessage(intent, msg);
        } else if (data.containsKey(MATCH_FALSE)) {
            msg = data.get(MATCH_FALSE);
            intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendMessage(intent, msg);
        }else if(data.containsKey(NEW_EVENT)){
            msg = data.get(NEW_EVENT);
            intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendMessage(intent, msg);
        }else if(data.containsKey(BREAK_COUPLE)){
            msg = data.get(BREAK_COUPLE);
            SharedPreferences pref_auto_login = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
            String saved_auto_match_message = pref_auto_login.getString("AUTO", "NOT_FOUND");
            // Mirror of the match_ok branch: a stored MATCH_OK becomes FALSE, and other values are
            // untouched.
            if (saved_auto_match_message.equals("MATCH_OK")) {
                SharedPreferences.Editor editor = pref_auto_login.edit();
                editor.putString("AUTO", "FALSE");
                editor.apply();
            }
            intent = new Intent(this, IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendMessage(intent, msg);
        }else if(data.containsKey(REMOVE_EVENT)){
            msg = data.get(REMOVE_EVENT);
            intent = new Intent(this,IntroActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            sendMessage(intent, msg);
        }
    }


    private void sendMessage(Intent intent, String msg) {
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
        // whose extras are replaced by the newest intent, so only the latest couple_id survives;
        // FLAG_ONE_SHOT lets it fire once.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        // Both branches notify with id 0, so a new push replaces the notification already shown
        // instead of stacking beside it.
        NotificationManager notificationmanager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new Notification.Builder(getApplicationContext(), "notification_ch");
            // On 8.0+ the channel decides light, vibration and sound, so this branch sets none of
            // them.
            builder.setSmallIcon(R.drawable.icon_heart_icon)
                    .setTicker("Couple Chain")
                    .setWhen(System.currentTimeMillis())
                    .setNumber(1)
                    .setContentTitle("Couple Chain")
                    .setContentText(msg)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            //  builder.build()는 Notification 객체를 반환한다.
            notificationmanager.notify(0, builder.build());
        } else {
            // Before 8.0 there is no channel, so vibration and sound come from setDefaults here
            // instead.
            builder = new Notification.Builder(getApplicationContext());
            builder.setSmallIcon(R.drawable.icon_heart_icon)
                    .setTicker("Couple Chain")
                    .setWhen(System.currentTimeMillis())
                    .setNumber(1)
                    .setContentTitle("Couple Chain")
                    .setContentText(msg)
                    .setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            //  builder.build()는 Notification 객체를 반환한다.
            notificationmanager.notify(0, builder.build());
        }
    }
}
