/*
 * Collects a new password twice in a non-cancelable alert built around the tab_privacy_pw layout,
 * then saves it through Controller.change_Pw for the user id stored under USER_ID. Checks run in
 * order: both fields must be at least 8 characters (the filters cap them at 15), then they must
 * match; only then is the id read and the change attempted. Every button path ends with finish(),
 * so any failed check closes the dialog and the user starts over.
 */
package com.pelrivik.love_calendar.view.fragment_privacy_package;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.view.activity_login_package.CustomFilter;

public class Pass_New_Dialog extends AppCompatActivity {
    LinearLayout layout;
    EditText pw1, pw2;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        InputFilter[] E_Filters = {new CustomFilter(100), new InputFilter.LengthFilter(15)};
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("비밀번호 변경");
        alert.setMessage("새로운 비밀번호를 입력하세요.");
        alert.setCancelable(false);


        // The cast requires the root of tab_privacy_pw to be a LinearLayout; the null parent is
        // acceptable because the alert becomes the view's container.
        layout = (LinearLayout) getLayoutInflater().inflate(R.layout.tab_privacy_pw, null);

        // Kept as fields because the click listener reads them after onCreate has returned.
        pw1 = layout.findViewById(R.id.privacy_new_pw1);
        pw2 = layout.findViewById(R.id.privacy_new_pw2);

        pw1.setFilters(E_Filters);
        pw2.setFilters(E_Filters);

        alert.setView(layout);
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
                String p1 =  pw1.getText().toString();
                String p2 = pw2.getText().toString();
                // Both fields are checked, so "abcd1234" and "1234567" fail here (7 characters),
                // while "abcd1234" in both fields passes to the equality test.
                if(p1.length() < 8 || p2.length() < 8){
                    Toast.makeText(getApplicationContext(), "비밀번호는 8~15글자 이어야 합니다.", Toast.LENGTH_LONG).show();
                    finish();
                }else {
                    // A mismatch only shows a toast; the finish() after this block still closes
                    // the dialog.
                    if (!p1.equals(p2)) {
                        Toast.makeText(getApplicationContext(), "두 개의 비밀번호가 일치하지 않습니다.", Toast.LENGTH_LONG).show();
                    } else {
                        String id = getSharedPreferences("USER_ID", MODE_PRIVATE).getString("ID", "NOT_FOUND");

                        if(id.equals("NOT_FOUND")){
                            String s = "아이디가 저장되어 있지 않습니다. 관리자에게 문의하세요.";
                            Toast.makeText(getApplicationContext(), s, Toast.LENGTH_LONG).show();
                        }else {
                            Controller controller = new Controller();
                            // p1 is sent because it equals p2 at this point.
                            boolean changed = controller.change_Pw(id, p1);
                            if (changed) {
                                Toast.makeText(getApplicationContext(), "변경이 완료되었습니다.", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(getApplicationContext(), "변경에 실패하였습니다. 잠시 후 다시시도해주세요.", Toast.LENGTH_LONG).show();
                            }
                        }

                    }
                    finish();
                }
            }else{
                finish();
            }
        }
    }
}
