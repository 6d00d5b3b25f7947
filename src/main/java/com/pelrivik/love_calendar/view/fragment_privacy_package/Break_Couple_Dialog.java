/*
 * Runs the couple-removal confirmation as an activity with no layout of its own: onCreate builds
 * and shows an alert, and each button gets an OnClick whose flag selects the path. The confirm
 * path reads the stored user id and couple id from two preference files and asks Controller to
 * break the couple. On success it downgrades a "MATCH_OK" auto-login flag to "FALSE". Every path
 * through onClick ends in finish().
 */
package com.pelrivik.love_calendar.view.fragment_privacy_package;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelrivik.love_calendar.controller.Controller;

/**
 * Hosts only a confirmation dialog. The result is RESULT_OK only after break_couple succeeds and
 * RESULT_CANCELED on every other path; Tab_Privacy restarts at IntroActivity only on RESULT_OK.
 */
public class Break_Couple_Dialog extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle("커플 탈퇴");
        // Not cancelable, so back or an outside tap cannot dismiss the dialog; the activity ends
        // only through a button, where the result is set before finish().
        alertDialogBuilder.setMessage("모든 정보가 사라집니다.\n그래도 하시겠습니까?")
                .setCancelable(false)
                .setPositiveButton("확인", new OnClick(true))
                .setNegativeButton("취소",new OnClick(false));
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * One listener class serves both buttons: check is true for the confirm button and false for
     * the cancel button.
     */
    private class OnClick implements DialogInterface.OnClickListener {
        boolean check;

        public OnClick(boolean b){
            check = b;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(check) {
                // "NOT_FOUND" is the default returned when no id is stored, so it doubles as the
                // missing-id marker; a stored id equal to that text would be treated as missing.
                String id = getSharedPreferences("USER_ID", MODE_PRIVATE).getString("ID", "NOT_FOUND");

                if(id.equals("NOT_FOUND")){
                    setResult(RESULT_CANCELED);
                    String s = "아이디가 저장되어 있지 않습니다. 관리자에게 문의하세요.";
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                    finish();
                }else {
                    // Stays false when no couple id is stored, so that case also reaches the
                    // failure branch below and finishes with RESULT_CANCELED.
                    boolean checker = false;
                    String couple_id = getSharedPreferences("COUPLE_ID", MODE_PRIVATE).getString("COUPLE_ID", "NOT_FOUND");
                    if (!couple_id.equals("NOT_FOUND")) {
                        Controller controller = new Controller();
                        // The Controller's boolean alone decides between the success branch and
                        // the failure branch below.
                        checker = controller.break_couple(id, couple_id);
                    } else {
                        String s = "아이디가 저장되어 있지 않습니다. 관리자에게 문의하세요.";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                    }

                    if(checker){
                        String s = "완료되었습니다.";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        SharedPreferences sharedPreferences = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);

                        // Only a "MATCH_OK" value is rewritten, here to "FALSE" (Tab_Privacy's
                        // logout writes "NOT_FOUND"); any other value is left as it is. apply()
                        // updates the in-memory preferences at once and writes to disk in the
                        // background.
                        if (sharedPreferences.getString("AUTO", "NOT_FOUND").equals("MATCH_OK")) {
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("AUTO", "FALSE");
                            editor.apply();
                        }

                        // setResult must come before finish() so that Tab_Privacy's
                        // onActivityResult receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    }else{
                        String s = "실패하였습니다. 잠시 뒤 다시 시도해주세요";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            }else{
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

}
