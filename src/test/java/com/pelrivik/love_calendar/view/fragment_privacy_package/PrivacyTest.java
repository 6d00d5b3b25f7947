/*
 * Works the privacy tab of a matched couple's main screen: changing the password through the check
 * and new-password dialogs, and breaking the couple. privacyTab prepares alice1 and bob1 and opens
 * that tab. newPassword builds a new-password screen for each try, because every answer closes it.
 */
package com.pelrivik.love_calendar.view.fragment_privacy_package;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AlertDialog;

import com.pelrivik.love_calendar.AppTest;
import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PrivacyTest extends AppTest {

    private MainActivity privacyTab() {
        couple("alice1", "bob1");
        MainActivity main = openMain("alice1");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Idling lets the selected tab's view be created before its buttons are looked up.
        idle();
        return main;
    }

    private String newPassword(String first, String second) {
        Pass_New_Dialog change = Robolectric.buildActivity(Pass_New_Dialog.class).setup().get();
        // pw1 and pw2 are the screen's two entry fields, read when the positive button is pressed.
        change.pw1.setText(first);
        change.pw2.setText(second);
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        // The screen closes after every answer, refused or not.
        assertTrue(change.isFinishing());
        return toast();
    }

    @Test
    public void passwordChangeChecksTheCurrentOneThenTakesANewOneTwice() {
        MainActivity main = privacyTab();
        click(main.findViewById(R.id.privacy_pw));
        Pass_Check_Dialog check = next(main, Pass_Check_Dialog.class);
        // A wrong current password only shows a toast and starts nothing.
        check.input.setText("wrongpass1");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertEquals("비밀번호가 틀렸습니다.", toast());
        assertNull(shadowOf(check).getNextStartedActivity());

        check = Robolectric.buildActivity(Pass_Check_Dialog.class).setup().get();
        check.input.setText("password1");
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        next(check, Pass_New_Dialog.class);
        // Both entries match here, so only the 8 to 15 length rule can refuse the seven
        // characters.
        assertEquals("비밀번호는 8~15글자 이어야 합니다.", newPassword("short12", "short12"));
        assertEquals("두 개의 비밀번호가 일치하지 않습니다.", newPassword("newpass123", "newpass124"));
        assertEquals("변경이 완료되었습니다.", newPassword("newpass123", "newpass123"));
        // The new password works at login, and the answer is the partner's id.
        assertEquals("bob1", new Controller().login("alice1", "newpass123", "token-alice1"));
    }

    @Test
    public void breakingTheCoupleLeavesBothSingleAndReturnsToTheStart() {
        MainActivity main = privacyTab();
        click(main.findViewById(R.id.privacy_break_couple));
        answerPicker(main, Break_Couple_Dialog.class,
                dialog -> ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals("완료되었습니다.", toast());
        started(main, IntroActivity.class);
        assertTrue(main.isFinishing());
        // After the break AUTO is "FALSE", and both logins answer "false", so neither user has a
        // partner.
        assertEquals("FALSE", prefs("AUTO_LOGIN").getString("AUTO", null));
        assertEquals("false", new Controller().login("alice1", "password1", "token-alice1"));
        assertEquals("false", new Controller().login("bob1", "password1", "token-bob1"));
        // The partner's push carries a JSON message that holds the break text under break_couple.
        assertEquals("{\"break_couple\":\"alice1 님과의 커플이 해제되었습니다.\"}", lastPush().data.get("message"));
    }
}
