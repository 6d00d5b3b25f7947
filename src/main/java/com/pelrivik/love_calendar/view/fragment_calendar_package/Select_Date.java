/*
 * Puts a DatePickerDialog that opens on today's date inside an activity, so callers can start it
 * for a result. The set listener stores the chosen date as the result, and the dismiss listener,
 * which follows it, finishes the activity.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Date picker opened for a result by Tab_New_Item and Tab_D_Day. It answers RESULT_OK with the
 * int extras year, month (0-based, as Calendar) and day, or RESULT_CANCELED when dismissed.
 */
public class Select_Date extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // today only seeds the picker's first selection.
        Calendar today = Calendar.getInstance();
        // Fires only when the user confirms; back or cancel skips it, so no result is set.
        DatePickerDialog dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                Intent intent = new Intent();
                intent.putExtra("year", year);
                // month comes straight from the picker and is 0-based, so March arrives as 2;
                // DDayTest.date adds 1 before printing.
                intent.putExtra("month", month);
                intent.putExtra("day", dayOfMonth);
                setResult(RESULT_OK, intent);
            }
        }, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        // Every way out of the dialog closes the screen; without a date the result stays cancelled.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        dialog.show();
    }
}
