/*
 * Runs as a JUnit test so that Robolectric can host the activities. The server address reaches the
 * app through a system property set before any activity is built. The screen that is reached is
 * built from the very intent the splash started, so its extras carry over.
 */
package com.pelrivik.love_calendar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.Backend;

/**
 * The start example, not a test: starts the backend stand-in, points the app at it, opens the
 * launcher activity on Robolectric (the phone's stand-in) and prints the screen it reaches after
 * the splash with its visible texts. Run: mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        Backend backend = new Backend();
        System.setProperty("love_calendar.server_ip", backend.start());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Two seconds of looper time let the splash's delayed start run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(intro).getNextStartedActivity();
        // Robolectric only records the started intent, so the target activity is built here from
        // its class name and that intent.
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        System.out.println("Screen: " + screen.getClass().getSimpleName());
        print(screen.getWindow().getDecorView());
        backend.stop();
    }

    private static void print(View view) {
        // Hidden views and all their children are skipped. A text view prints its text, or its
        // hint in brackets when the text is empty, and groups recurse depth-first in child order.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println("  [" + view.getClass().getSimpleName() + "] "
                    + (text.getText().length() > 0 ? text.getText() : "(" + text.getHint() + ")"));
        }
        // The instanceof test in the condition makes the loop run zero times for views that are
        // not groups.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
