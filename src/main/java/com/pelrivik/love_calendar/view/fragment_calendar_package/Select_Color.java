package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.support.v7.app.AppCompatActivity;

/**
 * Colour choice that Tab_New_Item can open with REQUEST_CODE_GET_COLOR; no screen opens it yet.
 */
public class Select_Color extends AppCompatActivity {
}
