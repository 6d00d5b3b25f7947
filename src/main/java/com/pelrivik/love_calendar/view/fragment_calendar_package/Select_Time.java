/*
 * Puts a TimePickerDialog that opens on the current time inside an activity, so callers can start
 * it for a result; confirming stores hour and minute, and any dismissal finishes the activity.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.TimePicker;

import java.util.Calendar;

/**
 * Time picker opened for a result by Tab_New_Item. It answers RESULT_OK with the int extras hour
 * (0-23) and minute, or RESULT_CANCELED when dismissed.
 */
public class Select_Time extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Calendar now = Calendar.getInstance();
        // The final constructor argument true selects 24-hour mode, so 2 pm arrives as hour 14.
        TimePickerDialog dialog = new TimePickerDialog(this, new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                Intent intent = new Intent();
                intent.putExtra("hour", hourOfDay);
                intent.putExtra("minute", minute);
                // Set only on confirm; a back press finishes with RESULT_CANCELED and no intent.
                setResult(RESULT_OK, intent);
            }
        }, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        // On confirm the dialog dismisses after the set callback, so setResult has already run
        // when finish() is called.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
