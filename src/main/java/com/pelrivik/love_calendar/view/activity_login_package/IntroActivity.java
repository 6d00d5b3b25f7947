/*
 * Shows a splash layout for two seconds, then routes by the AUTO flag that LoginActivity stores in
 * the AUTO_LOGIN preferences. MATCH_OK opens MainActivity, MATCH_NO opens MainActivity_Match, and
 * any other value, including FALSE or an absent key, opens LoginActivity. Each branch calls
 * finish(), so Back cannot return to the splash.
 */
package com.pelrivik.love_calendar.view.activity_login_package;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.view.activity_main_match_package.MainActivity_Match;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

public class IntroActivity extends AppCompatActivity {
    // Handler 라는 Object 가 있습니다.
    // Handler 를 통해 UI를 변경할 수 있습니다.
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        // The Handler is created on the main thread, so the delayed Runnable runs on the UI
        // thread, where starting activities is allowed.
        handler = new Handler();

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The preferences are read inside the Runnable, so the value used is the one
                // present when the delay ends, not at onCreate.
                SharedPreferences sharedPreference = getSharedPreferences("AUTO_LOGIN", MODE_PRIVATE);
                //sharedPreference안에 저장된 Preference Key값과 매치되는 Value가 있으면 그 값을, 매치되는 값이 없으면 NOT_FOUND값을 반환.
                if(sharedPreference.getString("AUTO", "NOT_FOUND").equals("MATCH_OK")) {
                    Intent intent = new Intent(getBaseContext(), MainActivity.class);
                    startActivity(intent);
                    finish();
                }
                else if(sharedPreference.getString("AUTO", "NOT_FOUND").equals("MATCH_NO")) {
                    Intent intent = new Intent(getBaseContext(), MainActivity_Match.class);
                    startActivity(intent);
                    finish();
                }
                else {
                    //자동로그인 하지 않았을 경우
                    Intent intent = new Intent(getBaseContext(),LoginActivity.class);
                    startActivity(intent);
                    finish();
                }
            }
        }, 2000);
    }
}
