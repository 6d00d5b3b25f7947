/*
 * Shows a list dialog of alarm offsets and makes the tapped row the activity result. Tapping a row
 * closes the dialog, and every dismissal, by tap or by back, finishes the activity, so the result
 * set in the click listener is what the caller receives.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

/**
 * Alarm choice opened for a result by Tab_New_Item. It answers RESULT_OK with the int extra
 * alarm_time (-1 no alarm, 10 or 30 minutes, 60 one hour, 24 one day before the start) and its
 * label in alarm_time_text, or RESULT_CANCELED when dismissed.
 */
public class Select_Alarm extends AppCompatActivity {
    /**
     * Parallel arrays: which indexes both, so they must keep the same length and order; row 3
     * yields 60 with its label. The units differ by row, minutes for 10, 30 and 60 and one day for
     * 24.
     */
    final String[] ALARM_TEXT = {"알람 없음", "10분 전", "30분 전", "1시간 전", "하루 전"};
    final int[] ALARM_TIME = {-1, 10, 30, 60, 24};

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("알람 설정");
        alertDialogBuilder.setItems(ALARM_TEXT, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent();
                intent.putExtra("alarm_time", ALARM_TIME[which]);
                intent.putExtra("alarm_time_text", ALARM_TEXT[which]);
                // Only a tap sets a result; dismissing without one leaves RESULT_CANCELED with no
                // intent.
                setResult(RESULT_OK, intent);
            }
        }).setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                finish();
            }
        });
        alertDialogBuilder.create().show();
    }
}
