/*
 * Asks for the current password in a non-cancelable alert hosted by an activity. If
 * Controller.check_Pw accepts it for the id stored under USER_ID, it starts Pass_New_Dialog to
 * collect the new password. The EditText is kept in a field so the confirm listener can read it
 * after onCreate has returned. Every button path finishes this activity, so at most the next
 * dialog stays on screen.
 */
package com.pelrivik.love_calendar.view.fragment_privacy_package;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.widget.EditText;
import android.widget.Toast;

import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_login_package.CustomFilter;

public class Pass_Check_Dialog extends AppCompatActivity {
    EditText input;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        // LengthFilter caps typing at 15 characters; both filters apply to every edit of the
        // field.
        InputFilter[] E_Filters = {new CustomFilter(100), new InputFilter.LengthFilter(15)};

        alert.setTitle("비밀번호 확인");
        alert.setMessage("현재 비밀번호를 입력하세요.");
        alert.setCancelable(false);

        input = new EditText(this);
        // The password input type, together with the transformation method, masks the typed
        // characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        input.setTransformationMethod(PasswordTransformationMethod.getInstance());
        input.setHint("현재 비밀번호를 입력하세요");
        input.setFilters(E_Filters);
        alert.setView(input);

        alert.setPositiveButton("확인", new OnClick(true))
                .setNegativeButton("취소",new OnClick(false));

        alert.show();
    }

    private class OnClick implements DialogInterface.OnClickListener{
        boolean check;

        public OnClick(boolean b){
            check = b;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            if(check){
                String id = getSharedPreferences("USER_ID", MODE_PRIVATE).getString("ID","NOT_FOUND");

                // The password is checked only when a user id is stored; otherwise the user only
                // sees a toast.
                if(!id.equals("NOT_FOUND")) {
                    boolean checker;
                    String pw = input.getText().toString();
                    Controller controller = new Controller();
                    checker = controller.check_Pw(id, pw);
                    // Only the id is logged, never the typed password.
                    Log.d("확인", id);
                    if(checker){
                        String s = "새로운 비밀번호를 입력해주세요.";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        // Pass_New_Dialog receives no extras; it reads the user id from USER_ID
                        // itself. It is started before finish() below, so it opens as this
                        // activity closes.
                        Intent intent = new Intent(getApplicationContext(), Pass_New_Dialog.class);
                        startActivity(intent);
                    }else{
                        String s = "비밀번호가 틀렸습니다.";
                        Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                    }
                }else{
                    String s = "아이디가 저장되어 있지 않습니다. 관리자에게 문의하세요.";
                    Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                }
                // Runs after the toast and the optional launch in all three confirm outcomes.
                finish();
            }else{
                finish();
            }
        }
    }
}
