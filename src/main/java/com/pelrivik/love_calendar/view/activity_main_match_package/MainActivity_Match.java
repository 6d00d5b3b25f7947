/*
 * Lets a signed-in user without a partner type the partner's id and send a couple request, or log
 * out. The id field passes through a CustomFilter and a 15-character cap. Pressing match stores
 * the typed id under COUPLE_ID, compares it with the user's own id from USER_ID, and, if they
 * differ, hands both to Controller.couple_match; the reply is toasted only when it equals one of
 * the five reply strings held in the constants. Logging out sets the AUTO_LOGIN flag to FALSE and
 * restarts at IntroActivity in a cleared task.
 */
package com.pelrivik.love_calendar.view.activity_main_match_package;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_login_package.CustomFilter;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;

public class MainActivity_Match extends AppCompatActivity {

    RelativeLayout layout;
    EditText couple_id;
    Button match_btn;
    Button logout_btn;
    /**
     * These constants are compared with equals against the Controller reply, so they must match it
     * character for character; a reply equal to none of them shows no toast at all.
     */
    final String NOT_EXIST ="아이디가 존재하지 않습니다.";
    final String EXIST_COUPLE = "해당 아이디에 이미 커플이 존재합니다.";
    final String NOT_LOGIN = "상대방이 아직 로그인하지 않았습니다.";
    final String MATCH_OK = "요청을 보냈습니다.";
    /**
     * Unlike the other four, this reply is never shown as-is; it is replaced by a longer message
     * in the last branch.
     */
    final String MATCH_MISS = "missLogin";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_match_couple);

        layout = findViewById(R.id.match_layout);

        Drawable alpha = getResources().getDrawable(R.drawable.image_match);
        alpha.setAlpha(120);
        layout.setBackground(alpha);

        //Edit Text 필터설정
        InputFilter[] filterArr = new InputFilter[2];
        filterArr[0] = new CustomFilter(100);
        // Filters run in array order; LengthFilter drops any characters that would push the text
        // past 15.
        filterArr[1] = new InputFilter.LengthFilter(15);//아이디 최대 길이 설정
        //Edit text 설정
        couple_id = findViewById(R.id.match_couple_edit);
        couple_id.setFilters(filterArr);

        match_btn = findViewById(R.id.match_couple_btn);
        logout_btn = findViewById(R.id.match_couple_logout_btn);

        //로그아웃 버튼
        logout_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences sharedPreferences = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // Writing FALSE replaces whatever AUTO state was stored, including MATCH_NO, which
                // the couple dialog looks for.
                editor.putString("AUTO", "FALSE");
                editor.apply();
                Toast.makeText(getApplicationContext(), "로그아웃 되었습니다.", Toast.LENGTH_LONG).show();

                Intent intent = new Intent(getApplicationContext(), IntroActivity.class);
                // Clearing the task keeps back from returning to this screen after logout.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        //매치 버튼
        match_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //상대방 아이디를 SHARED PREFERENCE에 저장
                String couple_id_STR = couple_id.getText().toString();
                SharedPreferences sharedPreference = getSharedPreferences("COUPLE_ID", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPreference.edit();
                // The id is saved before the self-match check and before any reply, so COUPLE_ID
                // holds the last typed id even when the request is refused; because the couple
                // dialog writes COUPLE_ID only when it is absent, this value wins there.
                editor.putString("COUPLE_ID", couple_id_STR);
                editor.apply();
                //매치 시작
                sharedPreference = getSharedPreferences("USER_ID", MODE_PRIVATE);
                // "ERROR" is the default when no user id was saved, and it then takes part in the
                // comparison below.
                String user_id = sharedPreference.getString("ID", "ERROR");
                //상대아이디와 자신의 아이디가 동일할 경우
                if (user_id.equals(couple_id_STR)) {
                    Toast.makeText(getApplicationContext(), "상대방의 아이디를 입력해주세요.", Toast.LENGTH_LONG).show();
                } else {
                    //아닐경우 매치에 돌입한다.
                    //결과물은 위의 다섯개가 나오며, 각각에 해당하는 행위에대해서 분기처리한다.
                    String return_val = new Controller().couple_match(couple_id_STR, user_id);

                    // The first four known replies are shown unchanged, so each branch only guards
                    // against unknown replies.
                    if (return_val.equals(NOT_EXIST)) {
                        Toast.makeText(getApplicationContext(), return_val, Toast.LENGTH_LONG).show();
                    } else if (return_val.equals(EXIST_COUPLE)) {
                        Toast.makeText(getApplicationContext(), return_val, Toast.LENGTH_LONG).show();
                    } else if (return_val.equals(NOT_LOGIN)) {
                        Toast.makeText(getApplicationContext(), return_val, Toast.LENGTH_LONG).show();
                    } else if (return_val.equals(MATCH_OK)) {
                        Toast.makeText(getApplicationContext(), return_val, Toast.LENGTH_LONG).show();
                    }else if(return_val.equals(MATCH_MISS)){
                        String real_val ="요청 실패\n상대방이 로그인되지 않았습니다.";
                        Toast.makeText(getApplicationContext(), real_val, Toast.LENGTH_LONG).show();
                    }
                }
            }
        });
    }
}
