/*
 * Base class for the app's Robolectric tests. Before each test it starts a new Backend and puts
 * its address in the love_calendar.server_ip system property, and it stops the backend after the
 * test. Helpers act as a user would, typing, clicking and answering dialogs and pickers, then idle
 * the main looper so posted work has run before a test asserts. Higher helpers chain these: couple
 * pairs two accounts through Controller alone, and openMain gives the phone a token and logs in to
 * MainActivity. Tests read outcomes from preferences, toasts, started intents and backend.pushes.
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.controller.FirebaseMessagingService;
import com.pelrivik.love_calendar.model.User;
import com.pelrivik.love_calendar.view.activity_login_package.LoginActivity;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Select_Date;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.Consumer;

import backend.Backend;

/** The phone (Robolectric) with the app pointed at a fresh backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Replaced before every test, so no accounts or pushes carry over between tests.
     */
    protected Backend backend;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        backend = new Backend();
        // start() answers the address, which is stored before any helper reaches Controller.
        System.setProperty("love_calendar.server_ip", backend.start());
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, 0);
    }

    protected static void idle() {
        // Runs every task queued on the main looper; without it, work posted by a click, such as
        // dialog callbacks and toasts, would not have happened when the test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static void clickDialog(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, CharSequence text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Checks that `from` started `cls` next, and answers its intent. */
    protected static Intent started(Activity from, Class<? extends Activity> cls) {
        // Each call removes one started intent, so successive calls check starts in order; when
        // nothing was started the intent is null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Checks that `from` started `cls` next, and opens it as the phone would. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // any dialog it shows exist when it is returned.
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** Opens the picker that `from` started for a result, answers its dialog and hands its result back. */
    protected static void answerPicker(Activity from, Class<? extends Activity> picker, Consumer<Dialog> choose) {
        // The same intent is later the key that receiveResult matches against the pending request.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), intent.getComponent().getClassName());
        Activity opened = Robolectric.buildActivity(picker, intent).setup().get();
        choose.accept(ShadowDialog.getLatestDialog());
        idle();
        // Result code and intent are read after choose and the idle, so a dialog dismissed without
        // a choice hands back RESULT_CANCELED and null.
        shadowOf(from).receiveResult(intent, shadowOf(opened).getResultCode(), shadowOf(opened).getResultIntent());
        idle();
    }

    /** Taps a date field of `from` and picks that date in Select_Date. */
    protected static void pickDate(Activity from, int view, int year, int month, int day) {
        click(from.findViewById(view));
        // updateDate moves the picker before the positive click, so onDateSet gets exactly these
        // values; month is 0-based.
        answerPicker(from, Select_Date.class, dialog -> {
            ((DatePickerDialog) dialog).updateDate(year, month, day);
            ((DatePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    protected Backend.Push lastPush() {
        // Throws an index error when no push has been sent yet.
        return backend.pushes.get(backend.pushes.size() - 1);
    }

    protected static void signUp(String id, String pw) {
        User user = new User();
        user.setUser_Id(id);
        user.setUser_Pw(pw);
        user.setUser_Name("홍길동");
        user.setUser_Gender("여자");
        // Creates the account straight through Controller, with no screen, using a fixed name and
        // gender.
        new Controller().create_user(user);
    }

    /** Hands the phone its push token, as firebase-messaging does. */
    protected static void giveToken(String token) {
        Robolectric.setupService(FirebaseMessagingService.class).onNewToken(token);
    }

    /** Logs in through LoginActivity and answers the screen it leaves for. */
    protected static LoginActivity logIn(String id, String pw, boolean auto) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.login_editID, id);
        type(login, R.id.login_editPass, pw);
        ((android.widget.CheckBox) login.findViewById(R.id.login_checkbox)).setChecked(auto);
        // Where the login leads is left to the caller, which checks it with started or next.
        click(login.findViewById(R.id.login_btn));
        return login;
    }

    /** Logs in as a member of a couple with auto-login, and opens the main screen. */
    protected static MainActivity openMain(String id) {
        giveToken("token-" + id);
        // Needs an account already paired with password1, as couple makes it; an unpaired login
        // goes to MainActivity_Match instead and next fails its class check.
        MainActivity main = next(logIn(id, "password1", true), MainActivity.class);
        idle();
        return main;
    }

    /** The row that a RecyclerView's adapter makes for a position. */
    @SuppressWarnings("unchecked")
    protected static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = recycler.getAdapter();
        // Builds and binds a fresh holder instead of reading a laid-out child, so any position can
        // be checked without a layout pass.
        RecyclerView.ViewHolder holder = adapter.createViewHolder(recycler, adapter.getItemViewType(position));
        adapter.bindViewHolder(holder, position);
        return holder.itemView;
    }

    protected static String rowText(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Two users paired through the backend, each logged in on a phone of their own. */
    protected static void couple(String a, String b) {
        signUp(a, "password1");
        signUp(b, "password1");
        // Both log in first because CoupleMatchTest shows a request to someone not yet logged in
        // is refused.
        new Controller().login(a, "password1", "token-" + a);
        new Controller().login(b, "password1", "token-" + b);
        new Controller().couple_match(b, a);
        // After match_ok the pair counts as a couple, so openMain can log either one in to
        // MainActivity.
        new Controller().match_ok(b, a);
    }
}
