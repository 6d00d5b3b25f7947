/*
 * Reuses SundayDecorator's weekday test and colour span through its package-private constructor,
 * with SATURDAY and blue.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.graphics.Color;

import java.util.Calendar;

/**
 * Shows Saturdays in blue.
 */
public class SaturdayDecorator extends SundayDecorator {

    public SaturdayDecorator() {
        super(Calendar.SATURDAY, Color.BLUE);
    }
}
