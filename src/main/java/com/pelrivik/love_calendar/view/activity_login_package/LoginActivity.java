/*
 * Signs a user in and records what later launches need. A login tap requires a stored token, sends
 * ID, password and token to Controller.login, and reads the single string it returns: the
 * failed-login message, "false" for an account with no matched partner, or otherwise the partner's
 * couple ID. On success it saves the ID, the AUTO flag that IntroActivity reads, and the couple ID
 * when there is one, then opens MainActivity or MainActivity_Match and finishes.
 */
package com.pelrivik.love_calendar.view.activity_login_package;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_main_match_package.MainActivity_Match;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

public class LoginActivity extends AppCompatActivity{

    EditText id, pwd;
    FrameLayout btn_login, btn_Join;
    Button btn1, btn2;
    /**
     * Receives every back press, because onBackPressed below delegates to it without calling
     * super.
     */
    BackPressHandler backPressHandler;
    CheckBox check_login;
    RelativeLayout layout_login;

    /**
     * Must match Controller.login's failure reply character for character, because the reply is
     * compared with equals.
     */
    final String LOGIN_CHECK_FALSE = "아이디 또는 비밀번호를 확인해 주세요.";

    /**
     * This is Controller.login's reply for a user without a matched partner. Any reply other than
     * this and the failure message is treated as the couple ID.
     */
    final String LOGIN_CHECK_NO_COUPLE = "false";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        //이미지 알파값 변경
        Drawable image = getResources().getDrawable(R.drawable.image_login);
        image.setAlpha(100);

        layout_login = findViewById(R.id.login_layout);
        layout_login.setBackground(image);


        //커스텀 필터(100: 영문/숫자) 및 길이 제한 영역
        InputFilter[] filters = new InputFilter[]{
                new CustomFilter(100),
                new InputFilter.LengthFilter(15)};


        // 글자 폰트 변경 영역
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font_yanolja_r.ttf");
        id = findViewById(R.id.login_editID);
        id.setFilters(filters);
        id.setTypeface(typeface);
        pwd = findViewById(R.id.login_editPass);
        pwd.setFilters(filters);
        pwd.setTypeface(typeface);
        check_login = findViewById(R.id.login_checkbox);
        check_login.setTypeface(typeface);

        btn1 = findViewById(R.id.btn1);
        btn2 = findViewById(R.id.btn2);
        btn1.setTypeface(typeface);
        btn2.setTypeface(typeface);

        btn_login = findViewById(R.id.login_btn);
        btn_Join = findViewById(R.id.login_join_btn);

        backPressHandler = new BackPressHandler(this);

        //check 버튼 눌렀을 경우
        check_login.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // This listener only shows a toast. The checkbox state is read again when login is
                // tapped, so toggling it alone saves nothing.
                if(isChecked) {
                    Toast.makeText(getApplicationContext(),"자동 로그인을 설정합니다",Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(getApplicationContext(),"자동 로그인을 해제합니다",Toast.LENGTH_LONG).show();
                }
            }
        });

        //로그인 버튼 눌렀을 경우
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //토큰 값을 가져와서 없으면 토스트 메세지를 띄움.
                SharedPreferences sharedPreference = getSharedPreferences("TOKEN", MODE_PRIVATE);
                //sharedPreference안에 저장된 Preference Key값과 매치되는 Value가 있으면 그 값을, 매치되는 값이 없으면 NOT_FOUND값을 반환.
                String token = sharedPreference.getString("TOKEN","NOT_FOUND");
                // Without a stored token, login is not attempted at all and the user is told to
                // reinstall the app.
                if(token.equals("NOT_FOUND")) {
                    Toast.makeText(getApplicationContext(),"죄송합니다. \n어플 삭제 후 다시 이용해 주세요.",Toast.LENGTH_LONG).show();
                    return;
                }
                String check_id = id.getText().toString();
                String check_pw = pwd.getText().toString();
                // Runs inside the click handler on the UI thread, and its String result is used
                // directly.
                String return_Val = new Controller().login(check_id,check_pw,token);

                //결과값이 아이디 또는 비밀번호 확인 값일 경우 토스트 메세지 띄워주고 아니면 매치된 커플이 없는 경우인가 확인. 그 또한 아닌 경우 매치된 커플 있으니 커플 아이디 저장하고 메인 액티비티로 보낸다.
                if(return_Val.equals(LOGIN_CHECK_FALSE)) {
                    //아이디 또는 비밀번호가 맞지 않는 경우
                    Toast.makeText(getApplication(),return_Val,Toast.LENGTH_LONG).show();
                }
                else
                {
                    //로그인 처리 후 값을 Preference에 저장한다.
                    SharedPreferences sharedPreference_id = getSharedPreferences("USER_ID", MODE_PRIVATE);
                    SharedPreferences.Editor editor_id = sharedPreference_id.edit();
                    // The ID is saved on every successful login, whether or not the box is
                    // checked, so later screens can read the signed-in ID.
                    editor_id.putString("ID", check_id);
                    editor_id.apply();

                    // The same editor variable is reused for several preference files. Each
                    // apply() is called before the variable is reassigned, otherwise the pending
                    // writes would be lost.
                    editor_id = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE).edit();
                    if(check_login.isChecked()) {
                        if(return_Val.equals(LOGIN_CHECK_NO_COUPLE)) {
                            // MATCH_NO makes IntroActivity skip login and open the matching screen
                            // on the next launch.
                            editor_id.putString("AUTO", "MATCH_NO");
                            editor_id.apply();

                            Toast.makeText(getApplication(),"상대방 아이디를 입력해주세요.",Toast.LENGTH_LONG).show();
                            //커플 매칭 액티비티로 이동
                            Intent intent = new Intent(getBaseContext(), MainActivity_Match.class);
                            startActivity(intent);
                            finish();
                        }
                        else
                        {
                            // MATCH_OK sends the next launch straight to MainActivity, and
                            // COUPLE_ID is stored alongside it.
                            editor_id.putString("AUTO", "MATCH_OK");
                            editor_id.apply();

                            editor_id = getSharedPreferences("COUPLE_ID", MODE_PRIVATE).edit();
                            editor_id.putString("COUPLE_ID", return_Val);
                            editor_id.apply();

                            //메인 액티비티로 이동
                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                    else {
                        // FALSE matches neither value IntroActivity tests for, so the next launch
                        // shows this login screen again.
                        editor_id.putString("AUTO", "FALSE");
                        editor_id.apply();

                        if(return_Val.equals(LOGIN_CHECK_NO_COUPLE)){
                            //매칭되지 않은 아이디
                            Toast.makeText(getApplication(),"상대방 아이디를 입력해주세요.",Toast.LENGTH_LONG).show();
                            Intent intent = new Intent(getBaseContext(), MainActivity_Match.class);
                            startActivity(intent);
                            finish();
                        }
                        else {
                            // The couple ID is stored here too, so COUPLE_ID is written on every
                            // matched login whether or not auto-login is on.
                            editor_id = getSharedPreferences("COUPLE_ID", MODE_PRIVATE).edit();
                            editor_id.putString("COUPLE_ID", return_Val);
                            editor_id.apply();

                            Intent intent = new Intent(getBaseContext(), MainActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            }
        });

        //회원가입 버튼 눌렀을 경우.
        btn_Join.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This screen is not finished, so when JoinActivity closes after a successful
                // sign-up the user lands back here to log in.
                Intent intent = new Intent(getBaseContext(),JoinActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        backPressHandler.onBackPressed();
    }
}
