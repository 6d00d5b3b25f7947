/*
 * Checks couple pairing end to end: the request screen, the push that reaches the partner's phone,
 * and the accept or reject answer. request types an id into MainActivity_Match and returns the
 * toast it produced; receive feeds a JSON payload to FirebaseMessagingService as a data message
 * and returns the newest notification posted; dialogFrom opens Couple_Match_Dialog with a sender's
 * id as couple_id. Assertions read toasts, backend.pushes, the AUTO_LOGIN and COUPLE_ID
 * preferences and the intents that screens and notifications start.
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.controller.FirebaseMessagingService;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;
import com.pelrivik.love_calendar.view.activity_main_match_package.Couple_Match_Dialog;
import com.pelrivik.love_calendar.view.activity_main_match_package.MainActivity_Match;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import backend.Backend;

public class CoupleMatchTest extends AppTest {

    private String request(MainActivity_Match match, String id) {
        type(match, R.id.match_couple_edit, id);
        click(match.findViewById(R.id.match_couple_btn));
        // Returns the latest toast of the test, so a request that showed none would return an
        // earlier text.
        return toast();
    }

    private Notification receive(String message) {
        // The payload goes under the data key message, the only key the tests ever set.
        RemoteMessage remote = new RemoteMessage.Builder("x").addData("message", message).build();
        Robolectric.setupService(FirebaseMessagingService.class).onMessageReceived(remote);
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        // Throws if nothing was posted; a test expecting no notification reads the list itself.
        return shown.get(shown.size() - 1);
    }

    private Couple_Match_Dialog dialogFrom(String sender) {
        Intent intent = new Intent(app, Couple_Match_Dialog.class).putExtra("couple_id", sender);
        return Robolectric.buildActivity(Couple_Match_Dialog.class, intent).setup().get();
    }

    @Test
    public void requestRefusesTheOwnIdAndShowsEachAnswer() {
        // dave1 and erin1 are paired so one request meets a taken id; carol1 signs up but never
        // logs in; only bob1 is both single and logged in, so his request alone succeeds.
        couple("dave1", "erin1");
        signUp("alice1", "password1");
        signUp("bob1", "password1");
        signUp("carol1", "password1");
        new Controller().login("bob1", "password1", "token-bob1");
        giveToken("token-phone");
        MainActivity_Match match = next(logIn("alice1", "password1", true), MainActivity_Match.class);

        // Asking for alice1's own id gets the prompt to enter the partner's id.
        assertEquals("상대방의 아이디를 입력해주세요.", request(match, "alice1"));
        assertEquals("아이디가 존재하지 않습니다.", request(match, "nobody"));
        assertEquals("해당 아이디에 이미 커플이 존재합니다.", request(match, "dave1"));
        assertEquals("상대방이 아직 로그인하지 않았습니다.", request(match, "carol1"));
        // Counting pushes around the successful request proves it sends exactly one, to bob1's
        // token.
        int pushes = backend.pushes.size();
        assertEquals("요청을 보냈습니다.", request(match, "bob1"));
        assertEquals(pushes + 1, backend.pushes.size());
        assertEquals("token-bob1", lastPush().token);

        // With an unknown id stored as the phone's own USER_ID, the same request to bob1 now fails
        // with the failure toast.
        prefs("USER_ID").edit().putString("ID", "ghost").apply();
        assertEquals("요청 실패\n상대방이 로그인되지 않았습니다.", request(match, "bob1"));
    }

    @Test
    public void logoutBeforeMatchingTurnsAutoLoginOff() {
        // Starting from MATCH_NO, logout from the match screen must return to IntroActivity and
        // leave AUTO as FALSE.
        prefs("AUTO_LOGIN").edit().putString("AUTO", "MATCH_NO").apply();
        MainActivity_Match match = Robolectric.buildActivity(MainActivity_Match.class).setup().get();
        click(match.findViewById(R.id.match_couple_logout_btn));
        started(match, IntroActivity.class);
        assertEquals("FALSE", prefs("AUTO_LOGIN").getString("AUTO", null));
    }

    @Test
    public void pushTokenReachesTheServerAndARequestOpensTheAnswerScreen() {
        signUp("alice1", "password1");
        signUp("bob1", "password1");
        giveToken("token-phone");
        // bob1 logs in on this phone after giveToken, so the request push goes to token-phone.
        logIn("bob1", "password1", true);
        MainActivity_Match match = next(logIn("alice1", "password1", true), MainActivity_Match.class);
        request(match, "bob1");

        Backend.Push push = lastPush();
        assertEquals("token-phone", push.token);
        // The push's message is fed back into the service, closing the loop from request to
        // notification.
        Notification notification = receive(push.data.get("message"));
        assertEquals("alice1 님이 커플 요청을 보냈습니다.", notification.extras.getString(Notification.EXTRA_TEXT));
        // The saved intent is what a tap on the notification starts: the answer screen, with the
        // requester as couple_id.
        Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(Couple_Match_Dialog.class.getName(), opens.getComponent().getClassName());
        assertEquals("alice1", opens.getStringExtra("couple_id"));
    }

    @Test
    public void aBrokenPushPostsNothingAndTheLatestRequestOpensWithItsSender() {
        FirebaseMessagingService service = Robolectric.setupService(FirebaseMessagingService.class);
        // A message without data and one with malformed JSON must both pass without throwing or
        // posting anything.
        service.onMessageReceived(new RemoteMessage.Builder("x").build());
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("message", "{match_ok").build());
        assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());

        receive("{\"match_couple\": \"alice1 님이 커플 요청을 보냈습니다.\"}");
        // After two requests the newest notification's tap must open with carol1, not the earlier
        // alice1.
        Notification latest = receive("{\"match_couple\": \"carol1 님이 커플 요청을 보냈습니다.\"}");
        assertEquals("carol1", shadowOf(latest.contentIntent).getSavedIntent().getStringExtra("couple_id"));
    }

    @Test
    public void matchOkAndBreakCouplePushesMoveAutoLogin() {
        prefs("AUTO_LOGIN").edit().putString("AUTO", "MATCH_NO").apply();
        // A match_ok push moves AUTO from MATCH_NO to MATCH_OK and its tap opens IntroActivity; a
        // break_couple push then sets FALSE.
        Notification ok = receive("{\"match_ok\": \"bob1 ok\"}");
        assertEquals("MATCH_OK", prefs("AUTO_LOGIN").getString("AUTO", null));
        assertEquals(IntroActivity.class.getName(), shadowOf(ok.contentIntent).getSavedIntent().getComponent().getClassName());
        receive("{\"break_couple\": \"bye\"}");
        assertEquals("FALSE", prefs("AUTO_LOGIN").getString("AUTO", null));
    }

    @Test
    public void acceptingPairsTheTwoAndRejectingLeavesThemSingle() {
        signUp("alice1", "password1");
        signUp("bob1", "password1");
        giveToken("token-phone");
        logIn("bob1", "password1", true);
        // alice1 logs in through Controller with her own token, so pushes meant for her can be
        // checked by token.
        new Controller().login("alice1", "password1", "token-alice1");

        new Controller().couple_match("bob1", "alice1");
        Couple_Match_Dialog reject = dialogFrom("alice1");
        // Refusing shows a toast, finishes the screen, pushes a match_no message naming bob1, and
        // alice1's login still answers false as an unpaired login does.
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("커플 요청을 거절했습니다.", toast());
        assertTrue(reject.isFinishing());
        assertEquals("{\"match_no\":\"bob1 님이 커플 요청을 거절했습니다.\"}", lastPush().data.get("message"));
        assertEquals("false", new Controller().login("alice1", "password1", "token-alice1"));

        new Controller().couple_match("bob1", "alice1");
        Couple_Match_Dialog accept = dialogFrom("alice1");
        // Accepting restarts at IntroActivity, stores alice1 as COUPLE_ID, sets MATCH_OK and
        // pushes to alice1's token.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // Masking with both flags checks that each is set while ignoring any other flags.
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(newTask, started(accept, IntroActivity.class).getFlags() & newTask);
        assertEquals("alice1", prefs("COUPLE_ID").getString("COUPLE_ID", null));
        assertEquals("MATCH_OK", prefs("AUTO_LOGIN").getString("AUTO", null));
        assertEquals("token-alice1", lastPush().token);
        // Logging in as alice1 on the same phone now lands on MainActivity and rewrites COUPLE_ID
        // with her partner bob1.
        started(logIn("alice1", "password1", true), MainActivity.class);
        assertEquals("bob1", prefs("COUPLE_ID").getString("COUPLE_ID", null));
    }
}
