/*
 * Colours every day on one weekday: shouldDecorate loads each CalendarDay into a shared Calendar
 * and compares its DAY_OF_WEEK, and decorate adds a foreground colour span. The no-argument
 * constructor fixes Sunday and red; the package-private one takes any weekday constant and colour.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.graphics.Color;
import android.text.style.ForegroundColorSpan;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;

import java.util.Calendar;

/**
 * Shows Sundays in red; SaturdayDecorator reuses it for another day of the week.
 */
public class SundayDecorator implements DayViewDecorator {
    /**
     * One Calendar is reused for every day checked rather than allocated each time.
     */
    private final Calendar calendar = Calendar.getInstance();
    private final int dayOfWeek;
    private final int color;

    public SundayDecorator() {
        this(Calendar.SUNDAY, Color.RED);
    }

    SundayDecorator(int dayOfWeek, int color) {
        this.dayOfWeek = dayOfWeek;
        this.color = color;
    }

    @Override
    public boolean shouldDecorate(CalendarDay day) {
        // copyTo writes the day's year, month and day into calendar, from which DAY_OF_WEEK is
        // then derived.
        day.copyTo(calendar);
        return calendar.get(Calendar.DAY_OF_WEEK) == dayOfWeek;
    }

    @Override
    public void decorate(DayViewFacade view) {
        view.addSpan(new ForegroundColorSpan(color));
    }
}
