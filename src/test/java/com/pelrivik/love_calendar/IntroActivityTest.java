/*
 * Checks that the splash screen starts nothing at once and, after two seconds of main-looper time,
 * starts the screen chosen by the "AUTO" value under "AUTO_LOGIN". It expects the login screen
 * when no value is stored, the match screen for "MATCH_NO" and the main screen for "MATCH_OK".
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;
import com.pelrivik.love_calendar.view.activity_login_package.LoginActivity;
import com.pelrivik.love_calendar.view.activity_main_match_package.MainActivity_Match;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

public class IntroActivityTest extends AppTest {

    private String routeAfterSplash() {
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // peek only looks, so nothing is started before time moves on, and the get below still
        // receives the intent from the delayed step.
        assertEquals(null, shadowOf(intro).peekNextStartedActivity());
        // Moves the main looper's clock two seconds, so delayed posts that are due by then run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return shadowOf(intro).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void splashRoutesOnTheAutoLoginState() {
        // No AUTO value is stored yet; each later call builds a fresh splash that reads the value
        // just written.
        assertEquals(LoginActivity.class.getName(), routeAfterSplash());
        prefs("AUTO_LOGIN").edit().putString("AUTO", "MATCH_NO").apply();
        assertEquals(MainActivity_Match.class.getName(), routeAfterSplash());
        prefs("AUTO_LOGIN").edit().putString("AUTO", "MATCH_OK").apply();
        assertEquals(MainActivity.class.getName(), routeAfterSplash());
    }
}
