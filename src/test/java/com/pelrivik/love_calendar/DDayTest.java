/*
 * Checks the D-day tab after pairing: opening it with no start date shows a prompt, a future start
 * is refused and nothing is stored, and a start 99 days back shows day 100 and fills the
 * anniversary list. Expected dates add 1 to Calendar's 0-based month, and list rows are built
 * through row.
 */
package com.pelrivik.love_calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.support.design.widget.TabLayout;
import android.view.View;

import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;
import com.pelrivik.love_calendar.view.fragment_d_day_package.Tab_D_Day;

import org.junit.Test;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Calendar;

public class DDayTest extends AppTest {

    private static void pickStart(MainActivity main, Calendar day) {
        pickDate(main, R.id.d_day_day, day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    }

    private static String date(Calendar day) {
        return day.get(Calendar.YEAR) + "년 " + (day.get(Calendar.MONTH) + 1) + "월 " + day.get(Calendar.DAY_OF_MONTH) + "일";
    }

    @Test
    public void aPickedStartCountsTheDaysAndListsTheAnniversaries() {
        couple("alice1", "bob1");
        MainActivity main = openMain("alice1");
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).select();
        assertEquals("연애 시작일을 입력해주세요.", toast());

        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickStart(main, tomorrow);
        // Tomorrow is refused: the counter stays 0 and DAY is never written, so its default -1
        // comes back.
        assertEquals("날짜를 다시 설정해주세요.", toast());
        assertEquals("0", text(main, R.id.d_day_day));
        assertEquals(-1, prefs("DAY").getLong("DAY", -1));

        Calendar start = Calendar.getInstance();
        // 99 days back reads as 100 because the start day itself counts as day 1.
        start.add(Calendar.DAY_OF_MONTH, -99);
        pickStart(main, start);
        assertEquals("100", text(main, R.id.d_day_day));
        assertEquals(start.get(Calendar.YEAR) + "." + (start.get(Calendar.MONTH) + 1) + "." + start.get(Calendar.DAY_OF_MONTH) + " ~",
                text(main, R.id.d_day_start_day));
        assertTrue(prefs("DAY").getLong("DAY", -1) > 0);

        // Row 0 is the 100-day mark, which falls on today, so its count shows the word for today
        // instead of a number.
        View hundred = row(main, R.id.d_day_recyclerview, 0);
        assertEquals("100일", rowText(hundred, R.id.d_day_item_day));
        assertEquals(date(Calendar.getInstance()), rowText(hundred, R.id.d_day_item_date));
        assertEquals("오늘", rowText(hundred, R.id.d_day_item_count));
        // Row 3 is the first anniversary, about 266 days ahead when the year has no leap day
        // between, so its count would read -266일.
        View year = row(main, R.id.d_day_recyclerview, 3);
        Calendar first = (Calendar) start.clone();
        first.set(Calendar.YEAR, start.get(Calendar.YEAR) + 1);
        long daysLeft = ChronoUnit.DAYS.between(LocalDate.now(),
                LocalDate.of(first.get(Calendar.YEAR), first.get(Calendar.MONTH) + 1, first.get(Calendar.DAY_OF_MONTH)));
        assertEquals("1주년", rowText(year, R.id.d_day_item_day));
        assertEquals(date(first), rowText(year, R.id.d_day_item_date));
        assertEquals("-" + daysLeft + "일", rowText(year, R.id.d_day_item_count));
        // Row 4 is only built, which must not throw.
        row(main, R.id.d_day_recyclerview, 4);
        assertTrue(shadowOf(main.getSystemService(AlarmManager.class)).getScheduledAlarms().size() >= 2);
    }

    @Test
    public void theTabMayBeMarkedVisibleBeforeItHasItsViews() {
        // Called on a fresh fragment before it has views; the test passes if nothing throws.
        new Tab_D_Day().setUserVisibleHint(true);
    }
}
