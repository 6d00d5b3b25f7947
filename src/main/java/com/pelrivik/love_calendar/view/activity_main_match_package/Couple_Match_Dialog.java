/*
 * Shows a non-cancelable accept/decline dialog over a faded background image, for a couple request
 * whose partner id arrives in the "couple_id" intent extra. Both buttons read the signed-in user's
 * id from the USER_ID preferences and pass it, with the partner id, to a Controller call whose
 * returned string is shown in a toast. Accepting also stores the partner id under COUPLE_ID when
 * none is stored yet, moves the AUTO_LOGIN flag from MATCH_NO to MATCH_OK, and restarts at
 * IntroActivity in a cleared task. Declining changes no preferences and just finishes the
 * activity.
 */
package com.pelrivik.love_calendar.view.activity_main_match_package;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_login_package.BackPressHandler;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;

public class Couple_Match_Dialog extends AppCompatActivity {

    ConstraintLayout layout;
    BackPressHandler backPressHandler;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog);
        layout = findViewById(R.id.dialog_layout);
        //뒤로가기 핸들러 만들기
        backPressHandler = new BackPressHandler(this);
        //다이얼로그에 배경사진 넣기
        Drawable image = getResources().getDrawable(R.drawable.image_match);
        // Alpha runs from 0 to 255, so 120 is about 47% opacity and the picture shows faded behind
        // the dialog.
        image.setAlpha(120);
        layout.setBackground(image);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Couple_Match_Dialog.this);
        //제목
        alertDialogBuilder.setTitle("커플 확인");
        // setCancelable(false) keeps the dialog open until one of the two buttons is pressed.
        alertDialogBuilder.setMessage("수락하시겠습니까?").setCancelable(false).setPositiveButton("수락",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //yes버튼을 누를경우 수락한다.
                SharedPreferences sharedPreferences = getSharedPreferences("USER_ID", MODE_PRIVATE);
                Intent mIntent = getIntent();
                String couple_id = mIntent.getStringExtra("couple_id");
                //커넥션 하고 매치 됐는지 실패했는지
                String return_val = new Controller().match_ok(sharedPreferences.getString("ID", "NOT_FOUND"), couple_id);
                // The appended line asks the user to log in again, which matches the restart into
                // IntroActivity below.
                Toast.makeText(getApplicationContext(), return_val+"\n 다시 로그인해주세요.", Toast.LENGTH_LONG).show();

                //커플 아이디 설정하기
                sharedPreferences = getSharedPreferences("COUPLE_ID", MODE_PRIVATE);
                String cou = sharedPreferences.getString("COUPLE_ID","NOT_FOUND");
                // Writes only when nothing is stored, so an id already saved, for example by the
                // match screen, is kept: stored "abc" with extra "xyz" stays "abc".
                if(cou.equals("NOT_FOUND")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("COUPLE_ID", couple_id);
                    editor.apply();
                }
                sharedPreferences = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
                String auto = sharedPreferences.getString("AUTO", "NOT_FOUND");
                // Only the MATCH_NO state is advanced; any other value, such as FALSE or a missing
                // key, is left as it is.
                if (auto.equals("MATCH_NO")) {
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("AUTO", "MATCH_OK");
                    editor.apply();
                }
                //다이얼로그 종료하고 인트로로 가기
                Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
                // NEW_TASK with CLEAR_TASK drops this activity and everything under it, so
                // IntroActivity becomes the root and back cannot return here.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }).setNegativeButton("거절", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //거절하면
                SharedPreferences sharedPreferences = getSharedPreferences("USER_ID", MODE_PRIVATE);
                Intent mIntent = getIntent();
                String couple_id = mIntent.getStringExtra("couple_id");
                // Unlike the accept path, nothing is written to COUPLE_ID or AUTO_LOGIN, and the
                // screen only closes.
                String return_val = new Controller().match_no(sharedPreferences.getString("ID", "NOT_FOUND"), couple_id);
                Toast.makeText(getApplicationContext(),return_val,Toast.LENGTH_LONG).show();
                //다이얼로그 종료
                finish();
            }
        });
        // The dialog is built and shown from onCreate, so it appears again whenever the activity
        // is created.
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    @Override
    public void onBackPressed() {
        //백핸들러로 넘기기
        backPressHandler.onBackPressed();
    }
}
