/*
 * Collects a new account's ID, password, confirmation, name and gender, checks them in a fixed
 * order, and hands a filled User to Controller.create_user. Each check stops at the first failure
 * and shows a toast naming the problem, so only one message appears per tap. CustomFilter and
 * length filters limit input while typing, and the server's reply decides whether the screen
 * closes.
 */
package com.pelrivik.love_calendar.view.activity_login_package;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.model.User;

public class JoinActivity extends AppCompatActivity{

    EditText id, pw, pwCheck, name;
    TextView id_T, pw_T, name_T, gender;
    Typeface typeface;
    Button btn;
    User user;
    FrameLayout createBtn;
    RadioButton radio_Man, radio_Woman;
    RadioGroup radioGroup;
    RelativeLayout layout_join;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_join);

        //이미지 알파값 변경
        Drawable image = getResources().getDrawable(R.drawable.image_login);
        // Drawable alpha runs from 0 to 255, so 100 leaves the background image at about 39%
        // opacity behind the form.
        image.setAlpha(100);

        layout_join = findViewById(R.id.join_layout);
        layout_join.setBackground(image);

        // 100: 영문/숫자, 101: 한글
        InputFilter[] E_Filters = new InputFilter[]{
                new CustomFilter(100),
                new InputFilter.LengthFilter(15)};
        // Mode 101 limits the name to the characters in CustomFilter's Hangul pattern, at most 13
        // characters.
        InputFilter[] K_Filters = new InputFilter[]{
                new CustomFilter(101),
                new InputFilter.LengthFilter(13)};

        typeface = Typeface.createFromAsset(getAssets(), "font_yanolja_r.ttf");

        id = findViewById(R.id.join_edit_id);
        id.setFilters(E_Filters);
        pw = findViewById(R.id.join_edit_pw);
        pw.setFilters(E_Filters);
        pwCheck = findViewById(R.id.join_edit_pw_check);
        pwCheck.setFilters(E_Filters);
        name = findViewById(R.id.join_edit_name);
        name.setFilters(K_Filters);
        createBtn = findViewById(R.id.join_create_btn);
        id_T = findViewById(R.id.join_text_id);
        pw_T = findViewById(R.id.join_text_pw);
        name_T = findViewById(R.id.join_text_name);
        gender = findViewById(R.id.join_text_gender);
        btn = findViewById(R.id.join_btn);
        radioGroup = findViewById(R.id.join_radio_group);
        radio_Man = findViewById(R.id.join_radio_man);
        radio_Woman = findViewById(R.id.join_radio_woman);

        createBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fresh User is made on each tap, so fields set during an earlier failed attempt
                // never carry over.
                user = new User();

                String temp = id.getText().toString();
                if(check_edit(temp,"아이디를")) {
                    // IDs need 4 to 15 characters: the filter caps the top and this check sets the
                    // bottom, so "abc" is rejected here.
                    if(temp.length() < 4) {
                        Toast.makeText(getApplicationContext(), "아이디를 양식에 맞게 입력해주세요.", Toast.LENGTH_LONG).show();
                    }
                    else {
                        user.setUser_Id(temp);
                        temp = pw.getText().toString();
                        if(check_edit(temp,"비밀번호를")) {
                            // Passwords need at least 8 characters, so "1234567", with length 7,
                            // fails.
                            if(temp.length() < 8) {
                                Toast.makeText(getApplicationContext(), "비밀번호를 양식에 맞게 입력해주세요.", Toast.LENGTH_LONG).show();
                            }
                            else {
                                user.setUser_Pw(temp);
                                temp = name.getText().toString();
                                if(check_edit(temp,"이름을")) {
                                    user.setUser_Name(temp);
                                    if(radio_Man.isChecked() || radio_Woman.isChecked()){
                                        if(radio_Woman.isChecked()) {
                                            // Gender is stored as the radio button's label text,
                                            // so renaming the label in the layout changes the
                                            // value sent to the server.
                                            user.setUser_Gender(radio_Woman.getText().toString());
                                        }
                                        else
                                            user.setUser_Gender(radio_Man.getText().toString());

                                        //패스워드가 일치하는지 확인
                                        if(check_pw(pw.getText().toString(),pwCheck.getText().toString())) {
                                            // The match check comes last, after every field has
                                            // been copied into user. A mismatch only toasts and
                                            // leaves the screen open.
                                            String toast_Val = new Controller().create_user(user);

                                            Toast.makeText(getApplication(),toast_Val,Toast.LENGTH_LONG).show();

                                            // The screen closes on any reply except the
                                            // duplicate-ID message, so the user can change the ID
                                            // and retry. This depends on Controller returning that
                                            // exact text.
                                            if(!toast_Val.equals("이미 가입된 아이디입니다.")) {
                                                finish();
                                            }
                                        }
                                    }
                                    else {
                                        Toast.makeText(getApplication(),"성별을 체크해 주세요",Toast.LENGTH_LONG).show();
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        change_Font();
    }

    //글자 변경
    private void change_Font(){
        //edit_Text 글자폰트 변경
        id.setTypeface(typeface);
        pw.setTypeface(typeface);
        pwCheck.setTypeface(typeface);
        name.setTypeface(typeface);
        //텍스트뷰 글자폰트 변경
        id_T.setTypeface(typeface);
        pw_T.setTypeface(typeface);
        gender.setTypeface(typeface);
        name_T.setTypeface(typeface);
        //라디오 버튼 글자폰트 변경
        radio_Man.setTypeface(typeface);
        radio_Woman.setTypeface(typeface);
        btn.setTypeface(typeface);
    }

    /**
     * Returns false and toasts the given phrase followed by a fixed prompt when str is null or
     * empty. Whitespace-only text passes.
     */
    public boolean check_edit(String str, String text) {
        if(str == null || str.equals("")) {
            Toast.makeText(getApplicationContext(),text + " 입력해주세요.",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    /**
     * Uses an exact, case-sensitive comparison. str1 must be non-null, which holds here because it
     * comes from getText().toString().
     */
    public boolean check_pw(String str1,String str2) {
        if(!str1.equals(str2)) {
            Toast.makeText(getApplicationContext(),"비밀번호가 일치하지 않습니다.",Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }
}
