/*
 * Exercises the main screen of a matched couple: the tab bar and pager staying in step, the
 * one-time review prompt, the day list and its add button and row clicks, editing and deleting on
 * the event detail screen, and logout. Events are put through Controller in the partner's name
 * before the screen opens, so they reach the screen through its own load. Dates use the calendar
 * library's CalendarDay, whose months count from zero, while stored date strings count from one.
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.model.Calendar_List;
import com.pelrivik.love_calendar.view.activity_login_package.LoginActivity;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Check_Event;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Tab_New_Item;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;

public class MainActivityTest extends AppTest {
    /**
     * Today as the stored date string, without zero padding; getMonth counts from zero, hence the
     * +1 (May gives 5).
     */
    static final String TODAY = CalendarDay.today().getYear() + "-" + (CalendarDay.today().getMonth() + 1) + "-" + CalendarDay.today().getDay();

    /**
     * Builds a one-day event. Null start and end times make it all-day, and the list then shows
     * "하루 종일" in the time column.
     */
    static Calendar_List event(String title, String date, String start, String end) {
        Calendar_List cal = new Calendar_List();
        cal.setCouple_code(1);
        cal.setTitle(title);
        cal.setContent("내용");
        cal.setCalendar_time(date);
        cal.setCalendar_end_time(date);
        cal.setStart_time(start);
        cal.setEnd_time(end);
        return cal;
    }

    /** Taps a day of the calendar, as MaterialCalendarView does on a touch of that day. */
    static void pick(MainActivity main, CalendarDay day) throws Exception {
        // onDateClicked is not public, so reflection calls it on the screen's calendar view with
        // selected true. The idle call lets the screen's reaction run.
        Method clicked = MaterialCalendarView.class.getDeclaredMethod("onDateClicked", CalendarDay.class, boolean.class);
        clicked.setAccessible(true);
        clicked.invoke(main.findViewById(R.id.calendar_calendarview), day, true);
        idle();
    }

    @Test
    public void tabsAndPagerMoveTogetherAndTheReviewPromptKeepsItsAnswer() {
        couple("alice1", "bob1");
        MainActivity main = openMain("alice1");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        ViewPager pager = main.findViewById(R.id.pager);
        assertEquals(Color.WHITE, ((TextView) main.findViewById(R.id.main_title)).getCurrentTextColor());
        assertEquals(3, tabs.getTabCount());
        // Both directions are checked: selecting a tab must move the pager, and moving the pager
        // must select the tab.
        tabs.getTabAt(2).select();
        assertEquals(2, pager.getCurrentItem());
        pager.setCurrentItem(1);
        assertEquals(1, tabs.getSelectedTabPosition());

        // The review prompt is open on the first start; accepting it stores review=true and opens
        // the store page for the app.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs("review").getBoolean("review", false));
        Intent store = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.pelrivik.love_calendar", store.getDataString());
        // A second main screen built after the answer must show no new dialog, so the stored
        // answer keeps the prompt away.
        int shown = ShadowDialog.getShownDialogs().size();
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void calendarListsThePickedDaysEventsAndTheButtonAddsOnThatDay() throws Exception {
        couple("alice1", "bob1");
        CalendarDay today = CalendarDay.today();
        // Another day in the same month: the day before today, or the 2nd when today is the 1st,
        // so the date stays valid.
        CalendarDay other = CalendarDay.from(today.getYear(), today.getMonth(), today.getDay() == 1 ? 2 : today.getDay() - 1);
        String otherDate = other.getYear() + "-" + (other.getMonth() + 1) + "-" + other.getDay();
        // Putting events under bob1, the partner, places them on the couple's shared list that
        // alice1's screen loads.
        new Controller().put_Calendar(event("오늘 일정", TODAY, null, null), "bob1");
        new Controller().put_Calendar(event("다른 날", otherDate, "09:00", "10:00"), "bob1");
        MainActivity main = openMain("alice1");

        // The screen stores the couple code from the loaded list, and this first couple has code
        // 1.
        assertEquals("1", prefs("COUPLE_CODE").getString("COUPLE_CODE", null));
        // On opening, the list shows today's events.
        View row = row(main, R.id.calendar_recyclerview, 0);
        assertEquals("오늘 일정", rowText(row, R.id.custom_title));
        assertEquals("하루 종일", rowText(row, R.id.custom_time));

        // Picking the other day replaces the list, and a timed event shows its start time.
        pick(main, other);
        row = row(main, R.id.calendar_recyclerview, 0);
        assertEquals("다른 날", rowText(row, R.id.custom_title));
        assertEquals("09:00", rowText(row, R.id.custom_time));
        // The add button passes the picked day, not today, to the form, with the month still
        // counted from zero.
        click(main.findViewById(R.id.calendar_fab));
        Intent add = started(main, Tab_New_Item.class);
        assertEquals(other.getMonth(), add.getIntExtra("month", -1));
        assertEquals(other.getDay(), add.getIntExtra("day", -1));

        // row is still the view bound to the other day's event, and clicking it opens the detail
        // screen with that event attached.
        row.performClick();
        Calendar_List shown = (Calendar_List) started(main, Check_Event.class).getSerializableExtra("calendar");
        assertEquals("다른 날", shown.getTitle());

        // A day a year ahead has no events, so the list holds one placeholder row with the
        // empty-list text.
        pick(main, CalendarDay.from(today.getYear() + 1, 0, 1));
        assertEquals("등록된 일정이 없습니다.", rowText(row(main, R.id.calendar_recyclerview, 0), R.id.tab_item_null));
    }

    @Test
    public void aNewCoupleIsAskedForItsFirstEvent() {
        couple("alice1", "bob1");
        MainActivity main = openMain("alice1");
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Leaving the calendar tab and coming back to it prompts for a first event while the
        // couple has none.
        tabs.getTabAt(1).select();
        tabs.getTabAt(0).select();
        assertEquals("첫 일정을 등록해주세요.", toast());
    }

    @Test
    public void checkEventEditsThroughTheFormAndDeletes() {
        couple("alice1", "bob1");
        new Controller().put_Calendar(event("영화", TODAY, "19:05", "21:00"), "bob1");
        openMain("alice1");
        // The events are read back so the detail screen gets the stored event with its calendar
        // number, which edit and delete match on.
        ArrayList<Calendar_List> events = new Controller().get_Calendars("alice1");
        Intent show = new Intent(app, Check_Event.class).putExtra("calendar", events.get(0));

        Check_Event check = Robolectric.buildActivity(Check_Event.class, show).setup().get();
        // On the detail screen's dialog the positive button opens the form, already filled from
        // the event.
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        Tab_New_Item edit = next(check, Tab_New_Item.class);
        assertEquals("영화", text(edit, R.id.calendar_item_title));
        assertEquals("19:05", text(edit, R.id.calendar_start_time));
        type(edit, R.id.calendar_item_title, "연극");
        // Saving must update the event in place: there is still one event, the title is new and
        // the start time is unchanged.
        click(edit.findViewById(R.id.calendar_save_btn));
        started(edit, MainActivity.class);
        events = new Controller().get_Calendars("alice1");
        assertEquals(1, events.size());
        assertEquals("연극", events.get(0).getTitle());
        assertEquals("19:05", events.get(0).getStart_time());

        // The detail screen is rebuilt with the updated event, because delete matches on both the
        // number and the title and the old extra still has the old title.
        check = Robolectric.buildActivity(Check_Event.class, show.putExtra("calendar", events.get(0))).setup().get();
        clickDialog(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("삭제되었습니다.", toast());
        started(check, MainActivity.class);
        // After the delete, the list holds only the placeholder entry for an empty calendar, which
        // has no title.
        assertEquals(null, new Controller().get_Calendars("alice1").get(0).getTitle());
    }

    @Test
    public void logoutOnlyActsWithAutoLogin() {
        couple("alice1", "bob1");
        MainActivity main = openMain("alice1");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Idling lets the privacy tab's view be created before its logout button is looked up.
        idle();
        click(main.findViewById(R.id.privacy_logout));
        started(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        // With auto-login on, logout returns to login, closes the main screen and sets AUTO to
        // NOT_FOUND.
        assertEquals("NOT_FOUND", prefs("AUTO_LOGIN").getString("AUTO", null));

        // A fresh main screen now runs with AUTO at NOT_FOUND, so a second logout only shows the
        // toast saying auto-login is not set.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        idle();
        click(main.findViewById(R.id.privacy_logout));
        assertEquals("자동 로그인이 설정되어 있지 않습니다.", toast());
    }
}
