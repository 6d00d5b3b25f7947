/*
 * Tests the new-event form. The date, time and alarm pickers fill its fields, and checks refuse an
 * end before its start and an alarm without a start time. Turning the all-day switch clears picked
 * times and alarms. Saving puts the event on the server and schedules an alarm whose broadcast
 * posts a notification. form opens the form on a given day with the month counted from zero, and
 * pickTime, pickAlarm and save wrap the clicks each step needs.
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.Switch;

import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.model.Calendar_List;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Select_Alarm;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Select_Date;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Select_Time;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Tab_New_Item;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;

public class NewItemTest extends AppTest {

    private Tab_New_Item form(int year, int month, int day) {
        Intent intent = new Intent(app, Tab_New_Item.class).putExtra("year", year).putExtra("month", month).putExtra("day", day);
        return Robolectric.buildActivity(Tab_New_Item.class, intent).setup().get();
    }

    /**
     * Clicks the time field, then sets the time in the Select_Time dialog and presses its positive
     * button, as a user would.
     */
    private static void pickTime(Activity form, int view, int hour, int minute) {
        click(form.findViewById(view));
        answerPicker(form, Select_Time.class, dialog -> {
            ((TimePickerDialog) dialog).updateTime(hour, minute);
            ((TimePickerDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        });
    }

    @Test
    public void pickersFillTheFormAndItsChecksRefuseWrongOrders() {
        // Month 4 is May, because months count from zero, and the date text ends with a space.
        Tab_New_Item form = form(2030, 4, 10);
        assertEquals("2030년 5월 10일 ", text(form, R.id.calendar_date_text));
        // An end date one day before the start is refused, and the end text keeps the start date.
        pickDate(form, R.id.calendar_date_text2, 2030, 4, 9);
        assertEquals("일정 시작 날짜보다 종료날짜가 빠릅니다.", toast());
        assertEquals("2030년 5월 10일 ", text(form, R.id.calendar_date_text2));
        pickDate(form, R.id.calendar_date_text2, 2030, 5, 2);
        assertEquals("2030년 6월 2일 ", text(form, R.id.calendar_date_text2));
        // Moving the start to 1 June, before the end on 2 June, is accepted.
        pickDate(form, R.id.calendar_date_text, 2030, 5, 1);
        assertEquals("2030년 6월 1일 ", text(form, R.id.calendar_date_text));

        click(form.findViewById(R.id.calendar_alarm_text));
        answerPicker(form, Select_Alarm.class, dialog -> ((AlertDialog) dialog).getListView().performItemClick(null, 2, 2));
        // An alarm picked before any start time exists is refused.
        assertEquals("시작시간을 설정해주세요.", toast());

        ((Switch) form.findViewById(R.id.calendar_time_all)).setChecked(false);
        // With all-day off, an end of 09:05 followed by a start of 10:30 is refused, while a start
        // of 08:00 fits.
        pickTime(form, R.id.calendar_end_time, 9, 5);
        assertEquals("09:05", text(form, R.id.calendar_end_time));
        pickTime(form, R.id.calendar_start_time, 10, 30);
        assertEquals("시작 시간이 종료시간보다 늦습니다.", toast());
        pickTime(form, R.id.calendar_start_time, 8, 0);
        assertEquals("08:00", text(form, R.id.calendar_start_time));

        // Now that a start time exists, the same alarm item 2 is accepted and shown as 30 minutes
        // before.
        click(form.findViewById(R.id.calendar_alarm_text));
        answerPicker(form, Select_Alarm.class, dialog -> ((AlertDialog) dialog).getListView().performItemClick(null, 2, 2));
        assertEquals("30분 전", text(form, R.id.calendar_alarm_text));

        click(form.findViewById(R.id.calendar_date_text));
        answerPicker(form, Select_Date.class, DialogInterface::cancel);
        // Only the cancel toast is checked here.
        assertEquals("시작날짜 등록을 취소하셨습니다.", toast());
    }

    private static String save(Activity form) {
        click(form.findViewById(R.id.calendar_save_btn));
        return toast();
    }

    private static void pickAlarm(Activity form, int item) {
        click(form.findViewById(R.id.calendar_alarm_text));
        answerPicker(form, Select_Alarm.class, dialog -> ((AlertDialog) dialog).getListView().performItemClick(null, item, item));
    }

    @Test
    public void refusedPicksAndTheAllDaySwitchLeaveNoStaleTimeOrAlarm() {
        Tab_New_Item form = form(2030, 4, 10);
        type(form, R.id.calendar_item_title, "여행");
        Switch allDay = form.findViewById(R.id.calendar_time_all);
        allDay.setChecked(false);
        pickTime(form, R.id.calendar_end_time, 9, 5);
        // The refused 10:30 start must not be kept, so with only the end set, saving asks for the
        // times.
        pickTime(form, R.id.calendar_start_time, 10, 30);
        assertEquals("시간을 설정하세요.", save(form));

        // Turning all-day on and off clears the 09:05 end. The 07:00 end is then refused, so no
        // end time remains.
        allDay.setChecked(true);
        allDay.setChecked(false);
        pickTime(form, R.id.calendar_start_time, 8, 0);
        pickTime(form, R.id.calendar_end_time, 7, 0);
        assertEquals("시간을 설정하세요.", save(form));

        // The end is 09:05 while the 08:00 start is still set; the toggle must clear both, so save
        // asks for times again.
        pickTime(form, R.id.calendar_end_time, 9, 5);
        allDay.setChecked(true);
        allDay.setChecked(false);
        assertEquals("시간을 설정하세요.", save(form));

        pickTime(form, R.id.calendar_start_time, 8, 0);
        pickTime(form, R.id.calendar_end_time, 9, 5);
        pickAlarm(form, 2);
        // Turning all-day on after the alarm was picked must drop that alarm, as the check at the
        // end of the test requires.
        allDay.setChecked(true);
        assertEquals("저장되었습니다.", save(form));

        // In a second form the alarm pick is refused, and saving still succeeds.
        Tab_New_Item refused = form(2030, 4, 11);
        type(refused, R.id.calendar_item_title, "여행");
        pickAlarm(refused, 2);
        assertEquals("시작시간을 설정해주세요.", toast());
        assertEquals("저장되었습니다.", save(refused));
        // Neither save may schedule an alarm: the first form's alarm was dropped by the all-day
        // switch, and the second form's was never set.
        assertTrue(shadowOf(app.getSystemService(AlarmManager.class)).getScheduledAlarms().isEmpty());
    }

    @Test
    public void aSavedEventIsOnTheCalendarAndItsAlarmPostsAReminder() {
        couple("alice1", "bob1");
        // The main screen is opened first, so the app's stored user and couple are set before the
        // form saves.
        openMain("alice1");
        Tab_New_Item form = form(2030, 4, 10);
        // An empty title is refused and the form stays open.
        click(form.findViewById(R.id.calendar_save_btn));
        assertEquals("제목을 입력하세요.", toast());
        assertFalse(form.isFinishing());

        type(form, R.id.calendar_item_title, "여행");
        ((Switch) form.findViewById(R.id.calendar_time_all)).setChecked(false);
        pickTime(form, R.id.calendar_start_time, 9, 40);
        pickTime(form, R.id.calendar_end_time, 18, 0);
        click(form.findViewById(R.id.calendar_alarm_text));
        // Alarm item 1 with a 09:40 start; the trigger checked below is 09:30, so this item means
        // ten minutes before.
        answerPicker(form, Select_Alarm.class, dialog -> ((AlertDialog) dialog).getListView().performItemClick(null, 1, 1));
        click(form.findViewById(R.id.calendar_save_btn));
        assertEquals("저장되었습니다.", toast());
        started(form, MainActivity.class);

        List<Calendar_List> events = new Controller().get_Calendars("alice1");
        assertEquals("여행", events.get(0).getTitle());
        // The stored date has no zero padding and counts months from one, and an empty content is
        // saved as a single space.
        assertEquals("2030-5-10", events.get(0).getCalendar_time());
        assertEquals("09:40", events.get(0).getStart_time());
        assertEquals(" ", events.get(0).getContent());

        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The trigger is read in the default time zone, which the hour and minute asserts rely on.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        assertEquals(9, at.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(java.util.Calendar.MINUTE));
        assertEquals(10, at.get(java.util.Calendar.DAY_OF_MONTH));

        // The alarm's pending intent is sent by hand because time is not run forward; idling lets
        // the receiver post the notification.
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        app.sendBroadcast(fired);
        idle();
        Notification reminder = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().get(0);
        // The reminder uses the channel notification_ch and opens the splash screen when tapped.
        assertEquals("notification_ch", reminder.getChannelId());
        assertEquals(IntroActivity.class.getName(), shadowOf(reminder.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(reminder.extras.getString(Notification.EXTRA_TEXT).length() > 0);
    }
}
