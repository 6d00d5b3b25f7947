/*
 * Rejects typed or pasted text that falls outside a character set chosen by the constructor's mode
 * value, for use in an EditText's filter array.
 */
package com.pelrivik.love_calendar.view.activity_login_package;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

public class CustomFilter implements InputFilter {
    final int ENGLISH_NUMBER = 100;
    final int HANGUL = 101;
    final int ALL = 102;

    /**
     * Mode 100, 101 or 102 picks a pattern, and any other value makes filter accept everything by
     * returning null.
     */
    int value=0;
    public CustomFilter(int value) {
        this.value=value;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {

        if(value == ENGLISH_NUMBER) {

            Pattern ps = Pattern.compile("^[a-zA-Z0-9]+$");
            // The whole inserted chunk is tested at once, so pasting "ab!" drops all three
            // characters. A deletion has an empty source and gets "" back, which still removes the
            // text.
            if(!ps.matcher(source).matches()) {
                return "";
            }
        }
        else if(value == HANGUL) {

            Pattern ps = Pattern.compile("^[\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025\u00b7\ufe55]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
        }
        else if(value==ALL){
            Pattern ps = Pattern.compile("^[a-zA-Z0-9\uac00-\ud7a3\u3131-\u314e\u314f-\u3163\u318d\u119e\u11a2\u2022\u2025a\u00b7\ufe55 !~.,=\u2606\u2605\u2665\u2661_@?':^()<>*]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
        }
        return null;
    }
}
