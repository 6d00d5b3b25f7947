/*
 * Builds the privacy tab: inflates tab_privacy, applies a font loaded from assets to six text
 * views, and routes clicks on three rows through one OnClick that switches on the view id. Logout
 * clears a "MATCH_OK" auto-login flag and restarts at LoginActivity in a new task. Password change
 * opens Pass_Check_Dialog. Couple removal opens Break_Couple_Dialog for a result, and
 * onActivityResult restarts at IntroActivity only when that result is RESULT_OK. The view field
 * saved in onCreateView supplies the Context for all of these, so clicks and results rely on
 * onCreateView having run.
 */
package com.pelrivik.love_calendar.view.fragment_privacy_package;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.view.activity_login_package.IntroActivity;
import com.pelrivik.love_calendar.view.activity_login_package.LoginActivity;

public class Tab_Privacy extends Fragment {
    TextView user_information, logout_text, change_pw_text, break_couple_text, ask, email;
    FrameLayout logout, change_pw, break_couple;
    Typeface typeface;
    View view;
    /**
     * Must match the case in onActivityResult; support Fragment request codes must fit in the
     * lower 16 bits, and 999 does.
     */
    final int REQUEST_CODE = 999;

    /**
     * The framework needs a public no-argument constructor to re-create the fragment.
     */
    public Tab_Privacy(){

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View convertView = inflater.inflate(R.layout.tab_privacy, container, false);

        // The font loads from assets on every onCreateView; createFromAsset throws if the asset
        // file is absent.
        typeface = Typeface.createFromAsset(convertView.getContext().getAssets(),"font_yanolja_r.ttf");

        logout = convertView.findViewById(R.id.privacy_logout);
        change_pw = convertView.findViewById(R.id.privacy_pw);
        break_couple = convertView.findViewById(R.id.privacy_break_couple);

        // Kept so that the listener and onActivityResult can reach a Context.
        view = convertView;

        user_information = convertView.findViewById(R.id.privacy_user_information);
        user_information.setTypeface(typeface);
        logout_text = convertView.findViewById(R.id.privacy_logout_text);
        logout_text.setTypeface(typeface);
        change_pw_text = convertView.findViewById(R.id.privacy_change_pw_text);
        change_pw_text.setTypeface(typeface);
        break_couple_text = convertView.findViewById(R.id.privacy_break_couple_text);
        break_couple_text.setTypeface(typeface);
        ask = convertView.findViewById(R.id.privacy_request);
        ask.setTypeface(typeface);
        email = convertView.findViewById(R.id.privacy_email);
        email.setTypeface(typeface);

        // A single instance is shared by the three rows and tells them apart by view id.
        OnClick listener = new OnClick();
        logout.setOnClickListener(listener);
        change_pw.setOnClickListener(listener);
        break_couple.setOnClickListener(listener);

        return convertView;

    }

    private class OnClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()){
                case R.id.privacy_logout:
                    SharedPreferences sharedPreferences = view.getContext().getSharedPreferences("AUTO_LOGIN", Context.MODE_PRIVATE);

                    // Logout acts only when auto-login is "MATCH_OK"; any other value leaves the
                    // user on this tab with a toast.
                    if (sharedPreferences.getString("AUTO", "NOT_FOUND").equals("MATCH_OK")) {
                        SharedPreferences.Editor editor = sharedPreferences.edit();
                        editor.putString("AUTO", "NOT_FOUND");
                        editor.apply();
                        Intent intent = new Intent(view.getContext().getApplicationContext(), LoginActivity.class);
                        // NEW_TASK plus CLEAR_TASK empties the back stack, so back cannot return
                        // to the logged-in screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        Toast.makeText(view.getContext().getApplicationContext(), "자동 로그인이 해제되었습니다.", Toast.LENGTH_LONG).show();
                        // The host activity is finished as well once LoginActivity has been
                        // started.
                        getActivity().finish();
                    }else{
                        Toast.makeText(view.getContext().getApplicationContext(), "자동 로그인이 설정되어 있지 않습니다.", Toast.LENGTH_LONG).show();
                    }
                    break;
                case R.id.privacy_pw:
                    Intent intent = new Intent(view.getContext().getApplicationContext(), Pass_Check_Dialog.class);
                    startActivity(intent);
                    break;
                case R.id.privacy_break_couple:
                    Intent intent2 = new Intent(view.getContext().getApplicationContext(), Break_Couple_Dialog.class);
                    // The result returns to this fragment's onActivityResult under REQUEST_CODE.
                    startActivityForResult(intent2, REQUEST_CODE);
                    break;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case REQUEST_CODE:
                // Any other result, including RESULT_CANCELED from a failed or declined removal,
                // leaves the tab unchanged.
                if (resultCode == Activity.RESULT_OK){
                    Intent intent = new Intent(view.getContext().getApplicationContext(), IntroActivity.class);
                    // Clears the task so the removed couple's screens cannot be reached with back.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    getActivity().finish();
                }
                break;
        }
    }
}
