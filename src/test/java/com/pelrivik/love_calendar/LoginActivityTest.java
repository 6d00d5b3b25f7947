/*
 * Drives the sign-up and login screens against the server the app talks to. Sign-up is checked
 * field by field: each click on create shows the message for the first field still wrong, and only
 * a full, matching form finishes the screen. Login results are checked in the shared preferences
 * that later screens read: the user id, the partner id and the auto-login state. The last tests
 * cover a Controller call that gets no answer and the double back-press exit.
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;

import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_login_package.JoinActivity;
import com.pelrivik.love_calendar.view.activity_login_package.LoginActivity;
import com.pelrivik.love_calendar.view.activity_main_match_package.MainActivity_Match;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class LoginActivityTest extends AppTest {
    /**
     * The login answer for an unknown id or a wrong password, which is also the toast the login
     * screen shows in that case.
     */
    static final String LOGIN_FAILED = "아이디 또는 비밀번호를 확인해 주세요.";

    /**
     * Each assertion pins which check fired first, because each click shows only one message.
     */
    private String createAndToast(JoinActivity join) {
        click(join.findViewById(R.id.join_create_btn));
        return toast();
    }

    @Test
    public void joinChecksEachFieldInOrderAndStaysOpenOnlyForATakenId() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login.findViewById(R.id.login_join_btn));
        JoinActivity join = next(login, JoinActivity.class);

        // Each step fixes only the field the previous message named. The asserts therefore follow
        // the order of the checks: id, id format ("abc" fails), password, password format ("short"
        // fails), name, gender, then the repeated password.
        assertEquals("아이디를 입력해주세요.", createAndToast(join));
        type(join, R.id.join_edit_id, "abc");
        assertEquals("아이디를 양식에 맞게 입력해주세요.", createAndToast(join));
        type(join, R.id.join_edit_id, "alice1");
        assertEquals("비밀번호를 입력해주세요.", createAndToast(join));
        type(join, R.id.join_edit_pw, "short");
        assertEquals("비밀번호를 양식에 맞게 입력해주세요.", createAndToast(join));
        type(join, R.id.join_edit_pw, "password1");
        assertEquals("이름을 입력해주세요.", createAndToast(join));
        type(join, R.id.join_edit_name, "앨리스");
        assertEquals("성별을 체크해 주세요", createAndToast(join));
        ((RadioButton) join.findViewById(R.id.join_radio_woman)).setChecked(true);
        // The check field differs from the password, so the last check refuses.
        type(join, R.id.join_edit_pw_check, "password2");
        assertEquals("비밀번호가 일치하지 않습니다.", createAndToast(join));
        // The login still fails for this id, which shows that the refused form created no account.
        assertEquals("refused before any call", LOGIN_FAILED, new Controller().login("alice1", "password1", "t"));

        type(join, R.id.join_edit_pw_check, "password1");
        assertEquals("회원가입이 완료되었습니다.", createAndToast(join));
        assertTrue(join.isFinishing());
        // "false" is the login answer for a known user without a partner, so the account now
        // exists.
        assertEquals("false", new Controller().login("alice1", "password1", "t"));

        // A second sign-up uses the same id with every other field valid. Only the server's
        // refusal is left, and the screen must stay open so another id can be tried.
        JoinActivity again = Robolectric.buildActivity(JoinActivity.class).setup().get();
        type(again, R.id.join_edit_id, "alice1");
        type(again, R.id.join_edit_pw, "password9");
        type(again, R.id.join_edit_pw_check, "password9");
        type(again, R.id.join_edit_name, "가짜");
        ((RadioButton) again.findViewById(R.id.join_radio_man)).setChecked(true);
        assertEquals("이미 가입된 아이디입니다.", createAndToast(again));
        assertFalse(again.isFinishing());
    }

    @Test
    public void logInKeepsTheUserAndRoutesOnThePartner() {
        // Judging by the stored AUTO values below, the last argument of logIn decides whether AUTO
        // records the match state or "FALSE".
        couple("alice1", "bob1");
        signUp("carol1", "password1");
        giveToken("token-phone");

        // A wrong password keeps the login screen open and shows the failure text as a toast.
        LoginActivity login = logIn("alice1", "wrongpass1", true);
        assertEquals(LOGIN_FAILED, toast());
        assertFalse(login.isFinishing());

        // carol1 has no partner, so login goes to the match screen and stores MATCH_NO.
        started(logIn("carol1", "password1", true), MainActivity_Match.class);
        assertEquals("carol1", prefs("USER_ID").getString("ID", null));
        assertEquals("MATCH_NO", prefs("AUTO_LOGIN").getString("AUTO", null));

        // alice1's partner sends her to the main screen, and both ids are kept. With the flag off,
        // AUTO is "FALSE" rather than a match state.
        started(logIn("alice1", "password1", false), MainActivity.class);
        assertEquals("alice1", prefs("USER_ID").getString("ID", null));
        assertEquals("bob1", prefs("COUPLE_ID").getString("COUPLE_ID", null));
        assertEquals("FALSE", prefs("AUTO_LOGIN").getString("AUTO", null));

        started(logIn("alice1", "password1", true), MainActivity.class);
        assertEquals("MATCH_OK", prefs("AUTO_LOGIN").getString("AUTO", null));
    }

    @Test
    public void aCallThatCannotRunAnswersNothingRatherThanTheLastAnswer() {
        signUp("alice1", "password1");
        Controller controller = new Controller();
        // The second call on the same Controller must give null, not the "false" kept from the
        // first call.
        assertEquals("false", controller.login("alice1", "password1", "t"));
        assertNull(controller.login("alice1", "wrongpass1", "t"));
    }

    @Test
    public void aSecondBackPressSoonAfterTheFirstClosesTheScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The first press only warns. After three idle seconds the next press counts as a new
        // first press, so only the press right after it closes the screen.
        login.onBackPressed();
        assertEquals("'뒤로' 버튼을 한번 더 누르시면 종료됩니다.", toast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        login.onBackPressed();
        assertFalse(login.isFinishing());
        login.onBackPressed();
        assertTrue(login.isFinishing());
    }
}
