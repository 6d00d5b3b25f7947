/*
 * Shows one calendar event in a dialog and acts on the button pressed, all through a single
 * listener. The message joins the date range, the time range or the all-day text, and the content.
 * Delete reads the couple id from the COUPLE_ID preferences, asks Controller to remove the event,
 * reports the outcome in a toast and reopens MainActivity in a cleared task; every button then
 * finishes this activity.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.model.Calendar_List;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

/**
 * Shows the event passed in the "calendar" extra. Edit opens Tab_New_Item with the same extra,
 * its edit mode; delete removes the event and returns to MainActivity.
 */
public class Check_Event extends AppCompatActivity {
    /**
     * Set once in onCreate and read by OnClick for both edit and delete.
     */
    Calendar_List calendar;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The caller must put the extra; without it calendar is null and the next line throws.
        calendar = (Calendar_List) getIntent().getSerializableExtra("calendar");
        // Null times are how an all-day event is stored.
        String time = calendar.getStart_time() == null ? "하루 종일" : calendar.getStart_time() + " ~ " + calendar.getEnd_time();

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(calendar.getTitle());
        // Not cancelable, because finish() runs only from the button listener.
        alertDialogBuilder.setMessage(calendar.getCalendar_time() + " ~ " + calendar.getCalendar_end_time() + "\n" + time + "\n\n" + calendar.getContent())
                .setCancelable(false)
                .setPositiveButton("수정", new OnClick())
                .setNegativeButton("삭제", new OnClick())
                .setNeutralButton("닫기", new OnClick());
        alertDialogBuilder.create().show();
    }

    /**
     * One instance per button, all alike; the which argument tells the three buttons apart.
     */
    private class OnClick implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                Intent intent = new Intent(getApplicationContext(), Tab_New_Item.class);
                intent.putExtra("calendar", calendar);
                startActivity(intent);
            } else if (which == DialogInterface.BUTTON_NEGATIVE) {
                // With no couple id saved, NOT_FOUND is passed to remove_Event unchanged.
                String couple_id = getSharedPreferences("COUPLE_ID", MODE_PRIVATE).getString("COUPLE_ID", "NOT_FOUND");
                // The answer only picks the toast; MainActivity is reopened whether removal
                // succeeded or failed.
                boolean checker = new Controller().remove_Event(calendar.getCalendar_number(), calendar.getTitle(), couple_id);
                String s = checker ? "삭제되었습니다." : "삭제에 실패하였습니다. 잠시 뒤 다시 시도해주세요";
                Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                // As after a save, MainActivity restarts alone and reloads the calendar.
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
            // Reached by all three buttons, including close (BUTTON_NEUTRAL), which matches
            // neither branch.
            finish();
        }
    }
}
