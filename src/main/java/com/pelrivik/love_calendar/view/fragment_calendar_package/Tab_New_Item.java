/*
 * Lets the user create or edit a calendar item, with a title, content, start and end dates, start
 * and end times or an all-day switch, and an optional alarm. Tapping a field opens a picker
 * activity through the inner OnClick listener under a request code. onActivityResult then checks
 * the returned value against the other end of the range before storing it in fields and labels.
 * onCreate wires all listeners before filling defaults, either from an item passed under
 * "calendar" (edit mode) or from year/month/day extras. The save button runs save_Data, which
 * validates the fields, writes through Controller and restarts MainActivity; only after that save
 * succeeds does OnClick schedule an AlarmManager broadcast built from the start date, start time
 * and alarm offset.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.InputFilter;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.model.Calendar_List;
import com.pelrivik.love_calendar.view.activity_login_package.CustomFilter;
import com.pelrivik.love_calendar.view.activity_main_package.MainActivity;

import java.util.Calendar;

public class Tab_New_Item extends AppCompatActivity {
    //REQUEST CODE
    final int REQUEST_CODE_GET_DATE = 1000;

    /**
     * Each picker is started under its own request code so onActivityResult can tell which field
     * the result belongs to; both dates use Select_Date and both times use Select_Time.
     */
    final int REQUEST_CODE_GET_END_DATE = 1005;
    final int REQUEST_CODE_GET_START_TIME = 1001;
    final int REQUEST_CODE_GET_END_TIME = 1002;
    final int REQUEST_CODE_GET_ALARM = 1003;
    final int REQUEST_CODE_GET_COLOR = 1004;
    /**
     * Labels that hold a chosen value are drawn in this colour, while unset placeholders use GRAY.
     */
    final int CUSTOM_PINK = 0xffffb1bc;
    final int GRAY = 0xffaaaaaa;
    TextView start_Date_Text;
    TextView end_Date_Text;
    TextView start_Time_Text;
    TextView end_Time_Text;
    EditText title;
    EditText content;
    /**
     * Start date, with month as a zero-based Calendar.MONTH index that is shown and saved as month
     * + 1. These initial values act as a marker: save_Data refuses a date that still formats as
     * 1592-5-13.
     */
    int year = 1592, month = 4, day = 13;
    /**
     * End date, with the same zero-based month; default_Val and default_Val_Update overwrite these
     * initial values.
     */
    int end_Year = 1593, end_Month = 5, end_Day = 14;
    FrameLayout cancel_Btn;
    FrameLayout save_Btn;
    TextView alarm_Text;
    Switch switch_Btn;
    TextView text1, text2, text3, text4, text5, text6, text7, toolbar_text;
    Button btn1, btn2;
    Typeface typeface;
    /**
     * Hour and minute of the chosen start, kept apart because the alarm time is built from them.
     */
    int start_H, start_M;
    /**
     * Alarm offset returned by Select_Alarm; -1 means no alarm, and OnClick treats 10, 30, 60 and
     * 24 as offsets.
     */
    int alarm_time = -1;
    /**
     * Start and end as HHMM numbers, e.g. 14:05 is 1405. -1 and 2500 mean unset: 2500 is above any
     * HHMM up to 2359, so a start pick always passes against an unset end, and -1 is below any
     * end, so an end pick passes against an unset start.
     */
    int start_time = -1, end_time = 2500;
    /**
     * Zero-padded "HH:mm" strings that save_Data stores; null in both means an all-day item.
     */
    String end, start;
    /**
     * Item passed in for editing, or null for a new item; isUpdate becomes true once it is loaded
     * and makes save_Data update instead of insert.
     */
    Calendar_List update_cal;
    boolean isUpdate = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tab_calendar_new_item);
        //Toolbar 설정
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The title is drawn by the custom toolbar_text view instead of the action bar title, and
        // the up arrow is handled in onOptionsItemSelected.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //폰트 설정
        typeface = Typeface.createFromAsset(getAssets(), "font_yanolja_r.ttf");

        //EditText 필터 설정
        InputFilter[] T_Filters = new InputFilter[]{new CustomFilter(102), new InputFilter.LengthFilter(15)};//제목
        // Title and content share the same CustomFilter but have different length limits of 15 and
        // 25 characters.
        InputFilter[] C_Filters = new InputFilter[]{new CustomFilter(102), new InputFilter.LengthFilter(25)};//내용

        //초기화
        title = findViewById(R.id.calendar_item_title);
        title.setFilters(T_Filters);
        //HTML태그를 사용자 API에 따라서 사용하는 방법이 달라짐
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            // Html.fromHtml with a mode flag exists only from API 24 (N), so older devices use the
            // one-argument form; both render a superscript asterisk before the hint.
            title.setHint(Html.fromHtml("<sup>*</sup> " + "일정"));
        } else {
            title.setHint(Html.fromHtml("<sup>*</sup> " + "일정", Html.FROM_HTML_MODE_LEGACY));
        }

        content = findViewById(R.id.calendar_item_content);
        content.setFilters(C_Filters);
        start_Date_Text = findViewById(R.id.calendar_date_text);
        end_Date_Text = findViewById(R.id.calendar_date_text2);
        start_Time_Text = findViewById(R.id.calendar_start_time);
        end_Time_Text = findViewById(R.id.calendar_end_time);
        cancel_Btn = findViewById(R.id.calendar_cancel_btn);
        save_Btn = findViewById(R.id.calendar_save_btn);
        alarm_Text = findViewById(R.id.calendar_alarm_text);
        switch_Btn = findViewById(R.id.calendar_time_all);
        toolbar_text = findViewById(R.id.calendar_toolbar_text);
        toolbar_text.setTextColor(Color.WHITE);
        text1 = findViewById(R.id.calendar_item1);
        text2 = findViewById(R.id.calendar_item2);
        text3 = findViewById(R.id.calendar_item3);
        text4 = findViewById(R.id.calendar_item4);
        text5 = findViewById(R.id.calendar_item5);
        text6 = findViewById(R.id.calendar_item8);
        text7 = findViewById(R.id.calendar_item9);
        btn1 = findViewById(R.id.calendar_item6);
        btn2 = findViewById(R.id.calendar_item7);

        // The two time listeners are kept in variables so the all-day switch can detach and later
        // reattach the same instances.
        OnClick start_OnClick = new OnClick(REQUEST_CODE_GET_START_TIME);
        OnClick end_OnClick = new OnClick(REQUEST_CODE_GET_END_TIME);

        start_Date_Text.setOnClickListener(new OnClick(REQUEST_CODE_GET_DATE));
        end_Date_Text.setOnClickListener(new OnClick(REQUEST_CODE_GET_END_DATE));
        start_Time_Text.setOnClickListener(start_OnClick);
        end_Time_Text.setOnClickListener(end_OnClick);
        alarm_Text.setOnClickListener(new OnClick(REQUEST_CODE_GET_ALARM));
        // -1 closes the screen without saving and 1 saves; only the save listener gets a Context,
        // which the alarm code needs.
        cancel_Btn.setOnClickListener(new OnClick(-1));

        save_Btn.setOnClickListener(new OnClick(1, getApplicationContext()));

        //하루종일 버튼 클릭 시 상태 변화
        switch_Btn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // All-day sets the time strings to null, which save_Data stores as the all-day
                // marker, and drops the alarm. It also detaches the time pickers so they cannot be
                // opened. Turning it off leaves both times unset.
                if (isChecked) {//하루종일 버튼 ON 시
                    start_Time_Text.setText("하루 종일");
                    end_Time_Text.setText("하루 종일");
                    start_Time_Text.setTextColor(CUSTOM_PINK);
                    end_Time_Text.setTextColor(CUSTOM_PINK);
                    start = null;
                    end = null;
                    start_Time_Text.setOnClickListener(null);
                    end_Time_Text.setOnClickListener(null);

                    alarm_Text.setText("알람 없음");
                    alarm_Text.setTextColor(CUSTOM_PINK);
                    alarm_time = -1;
                } else {//하루종일 버튼 OFF 시
                    start_Time_Text.setText("시작 시간 설정");
                    end_Time_Text.setText("종료 시간 설정");
                    start_Time_Text.setTextColor(GRAY);
                    end_Time_Text.setTextColor(GRAY);
                    start = null;
                    end = null;
                    // Resetting the HHMM values to their unset markers makes save_Data require
                    // both times again while the switch is off.
                    start_time = -1;
                    end_time = 2500;
                    start_Time_Text.setOnClickListener(start_OnClick);
                    end_Time_Text.setOnClickListener(end_OnClick);
                }
            }
        });
        // Runs after every view has been found, since it sets the typeface on all of them.
        change_Font();

        // The switch listener is attached above, so the setChecked calls in both default methods
        // run it and set up the all-day state whenever they change the switch.
        update_cal = (Calendar_List) getIntent().getSerializableExtra("calendar");
        if (update_cal != null)
            default_Val_Update();
        else
            default_Val();
    }

    /**
     * Dates arrive as year-month-day with a one-based month, e.g. "2021-3-7" gives year 2021,
     * month 2, day 7. Times arrive as H:M strings split on ':' and are rebuilt with zero padding,
     * e.g. "9:5" becomes "09:05" with start_time 905. If only one of the two times is null,
     * neither branch runs and the times stay unset.
     */
    private void default_Val_Update() {
        title.setText(update_cal.getTitle());
        content.setText(update_cal.getContent());
        String[] temp_date = update_cal.getCalendar_time().split("-");
        year = Integer.parseInt(temp_date[0]);
        month = Integer.parseInt(temp_date[1]) - 1;
        day = Integer.parseInt(temp_date[2]);
        String[] temp_date2 = update_cal.getCalendar_end_time().split("-");
        end_Year = Integer.parseInt(temp_date2[0]);
        end_Month = Integer.parseInt(temp_date2[1]) - 1;
        end_Day = Integer.parseInt(temp_date2[2]);

        start_Date_Text.setText(year + "년 " + (month + 1) + "월 " + day + "일 ");
        start_Date_Text.setTextColor(CUSTOM_PINK);
        end_Date_Text.setText(end_Year + "년 " + (end_Month + 1) + "월 " + end_Day + "일 ");
        end_Date_Text.setTextColor(CUSTOM_PINK);
        // Both times null marks an all-day item; after the switch listener runs, the alarm label
        // is set back to its placeholder text in grey.
        if (update_cal.getStart_time() == null && update_cal.getEnd_time() == null) {//하루 종일
            switch_Btn.setChecked(true);
            alarm_Text.setText("알람 설정");
            alarm_Text.setTextColor(Color.GRAY);
        } else if (update_cal.getStart_time() != null && update_cal.getEnd_time() != null) {
            start_Time_Text.setText(update_cal.getStart_time());
            start_Time_Text.setTextColor(CUSTOM_PINK);
            String[] start_Time_Temp = update_cal.getStart_time().split(":");
            start_H = Integer.parseInt(start_Time_Temp[0]);
            start_M = Integer.parseInt(start_Time_Temp[1]);
            start_time = start_H * 100 + start_M;
            // Pads hour and minute separately: 9 and 5 give "09:05", 14 and 5 give "14:05", and 9
            // and 30 give "09:30".
            if (String.valueOf(start_M).length() == 1 && String.valueOf(start_H).length() == 1)
                start = "0" + start_H + ":" + "0" + start_M;
            else if (String.valueOf(start_M).length() == 1 && String.valueOf(start_H).length() != 1)
                start = start_H + ":" + "0" + start_M;
            else if (String.valueOf(start_M).length() != 1 && String.valueOf(start_H).length() == 1)
                start = "0" + start_H + ":" + start_M;
            else
                start = start_H + ":" + start_M;

            // The end time goes through the same steps with local H and M, because only the start
            // values feed the alarm.
            end_Time_Text.setText(update_cal.getEnd_time());

            end_Time_Text.setTextColor(CUSTOM_PINK);
            String[] end_Time_Temp = update_cal.getEnd_time().split(":");
            int H = Integer.parseInt(end_Time_Temp[0]);
            int M = Integer.parseInt(end_Time_Temp[1]);
            end_time = H * 100 + M;
            if (String.valueOf(M).length() == 1 && String.valueOf(H).length() == 1)
                end = "0" + H + ":" + "0" + M;
            else if (String.valueOf(M).length() == 1 && String.valueOf(H).length() != 1)
                end = H + ":" + "0" + M;
            else if (String.valueOf(M).length() != 1 && String.valueOf(H).length() == 1)
                end = "0" + H + ":" + M;
            else
                end = H + ":" + M;
        }
        isUpdate = true;
    }

    /**
     * A new item starts as all-day with no alarm, on the date sent in the year, month and day
     * extras, with a zero-based month. The end date copies the start, so a one-day item needs no
     * further date picks.
     */
    private void default_Val() {
        switch_Btn.setChecked(true);
        alarm_Text.setText("알람 없음");
        alarm_Text.setTextColor(CUSTOM_PINK);
        year = getIntent().getIntExtra("year", 1993);
        month = getIntent().getIntExtra("month", 3);
        day = getIntent().getIntExtra("day", 3);
        end_Year = year;
        end_Month = month;
        end_Day = day;
        start_Date_Text.setText(year + "년 " + (month + 1) + "월 " + day + "일 ");
        end_Date_Text.setText(year + "년 " + (month + 1) + "월 " + day + "일 ");
        start_Date_Text.setTextColor(CUSTOM_PINK);
        end_Date_Text.setTextColor(CUSTOM_PINK);
    }

    /**
     * Applies the asset font loaded in onCreate to every label, button and input, so typeface must
     * be set before this runs.
     */
    private void change_Font() {
        start_Date_Text.setTypeface(typeface);
        end_Date_Text.setTypeface(typeface);
        start_Time_Text.setTypeface(typeface);
        end_Time_Text.setTypeface(typeface);
        alarm_Text.setTypeface(typeface);
        text1.setTypeface(typeface);
        text2.setTypeface(typeface);
        text3.setTypeface(typeface);
        text4.setTypeface(typeface);
        text5.setTypeface(typeface);
        text6.setTypeface(typeface);
        text7.setTypeface(typeface);
        toolbar_text.setTypeface(typeface);
        btn1.setTypeface(typeface);
        btn2.setTypeface(typeface);
        title.setTypeface(typeface);
        content.setTypeface(typeface);
    }

    /**
     * Each picker result is checked against the other end of its range. A refused pick shows a
     * toast and breaks out, leaving the old value and label unchanged. A cancelled picker only
     * shows a toast.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        int temp_Y, temp_M, temp_D, H, M;
        switch (requestCode) {
            //기본 날짜 받아오기
            case REQUEST_CODE_GET_DATE:
                String error_Str = "일정 시작 날짜보다 종료날짜가 빠릅니다.";
                if (resultCode == RESULT_OK) {

                    temp_Y = data.getIntExtra("year", 1993);
                    temp_M = data.getIntExtra("month", 3);
                    temp_D = data.getIntExtra("day", 3);
                    Log.d("확인", year + " " + month + " " + day + "\n" + end_Year + " " + end_Month + " " + end_Day);
                    // Compares year, then month, then day: with an end of 2021-4-10 (month index
                    // 3), a start of 2021-4-12 is refused, while an equal date passes.
                    if (temp_Y > end_Year) {
                        make_Toast(error_Str);
                        break;
                    } else if (temp_Y == end_Year && temp_M > end_Month) {
                        make_Toast(error_Str);
                        break;
                    } else if (temp_Y == end_Year && temp_M == end_Month && temp_D > end_Day) {
                        make_Toast(error_Str);
                        break;
                    }
                    year = temp_Y;
                    month = temp_M;
                    day = temp_D;

                    start_Date_Text.setText(year + "년 " + (month + 1) + "월 " + day + "일 ");
                    start_Date_Text.setTextColor(CUSTOM_PINK);
                } else if (resultCode == RESULT_CANCELED)
                    make_Toast("시작날짜 등록을 취소하셨습니다.");
                break;
            //종료날짜 받아오기
            case REQUEST_CODE_GET_END_DATE:
                String error_END_Str = "일정 시작 날짜보다 종료날짜가 빠릅니다.";
                if (resultCode == RESULT_OK) {
                    temp_Y = data.getIntExtra("year", 1993);
                    temp_M = data.getIntExtra("month", 3);
                    temp_D = data.getIntExtra("day", 3);

                    // Mirror of the start check: the new end must not fall before the current
                    // start date.
                    if (year > temp_Y) {
                        make_Toast(error_END_Str);
                        break;
                    } else if (year == temp_Y && month > temp_M) {
                        make_Toast(error_END_Str);
                        break;
                    } else if (year == temp_Y && month == temp_M && day > temp_D) {
                        make_Toast(error_END_Str);
                        break;
                    }
                    end_Year = temp_Y;
                    end_Month = temp_M;
                    end_Day = temp_D;

                    end_Date_Text.setText(end_Year + "년 " + (end_Month + 1) + "월 " + end_Day + "일 ");
                    end_Date_Text.setTextColor(CUSTOM_PINK);
                } else if (resultCode == RESULT_CANCELED)
                    make_Toast("종료날짜 등록을 취소하셨습니다.");
                break;
            //시작 시간 받아오기
            case REQUEST_CODE_GET_START_TIME:
                if (resultCode == RESULT_OK) {
                    H = data.getIntExtra("hour", 0);
                    M = data.getIntExtra("minute", 0);
                    // Times are compared as HHMM numbers only, without the dates, e.g. a start of
                    // 10:30 (1030) against an end of 9:00 (900) is refused, and the old start stays.
                    if (end_time < H * 100 + M) {
                        make_Toast("시작 시간이 종료시간보다 늦습니다.");
                        break;
                    }
                    start_H = H;
                    start_M = M;
                    start_time = start_H * 100 + start_M;
                    if (String.valueOf(start_M).length() == 1 && String.valueOf(start_H).length() == 1)
                        start = "0" + start_H + ":" + "0" + start_M;
                    else if (String.valueOf(start_M).length() == 1 && String.valueOf(start_H).length() != 1)
                        start = start_H + ":" + "0" + start_M;
                    else if (String.valueOf(start_M).length() != 1 && String.valueOf(start_H).length() == 1)
                        start = "0" + start_H + ":" + start_M;
                    else
                        start = start_H + ":" + start_M;

                    start_Time_Text.setText(start);
                    start_Time_Text.setTextColor(CUSTOM_PINK);
                } else if (resultCode == RESULT_CANCELED)
                    make_Toast("시간 등록을 취소하셨습니다.");
                break;
            //종료시간 받아오기
            case REQUEST_CODE_GET_END_TIME:
                if (resultCode == RESULT_OK) {
                    H = data.getIntExtra("hour", 0);
                    M = data.getIntExtra("minute", 0);
                    // An end equal to the start is accepted, and against an unset start (-1) any
                    // end passes.
                    if (H * 100 + M < start_time) {
                        make_Toast("종료시간이 시작시간보다 빠릅니다.");
                        break;
                    }
                    end_time = H * 100 + M;
                    if (String.valueOf(M).length() == 1 && String.valueOf(H).length() == 1)
                        end = "0" + H + ":" + "0" + M;
                    else if (String.valueOf(M).length() == 1 && String.valueOf(H).length() != 1)
                        end = H + ":" + "0" + M;
                    else if (String.valueOf(M).length() != 1 && String.valueOf(H).length() == 1)
                        end = "0" + H + ":" + M;
                    else
                        end = H + ":" + M;

                    end_Time_Text.setText(end);
                    end_Time_Text.setTextColor(CUSTOM_PINK);
                } else if (resultCode == RESULT_CANCELED)
                    make_Toast("종료시간 등록을 취소하셨습니다.");
                break;
            //알람 받아오기
            case REQUEST_CODE_GET_ALARM:
                if (resultCode == RESULT_OK) {
                    alarm_time = data.getIntExtra("alarm_time", -1);
                    // Because all-day clears the start time, an all-day item can only keep "no
                    // alarm" here.
                    if (start == null && alarm_time != -1) {
                        alarm_time = -1;
                        make_Toast("시작시간을 설정해주세요.");
                        break;
                    }
                    // The label text comes from the picker, so this screen never composes the
                    // alarm wording itself.
                    alarm_Text.setText(data.getStringExtra("alarm_time_text"));
                    alarm_Text.setTextColor(CUSTOM_PINK);
                } else if (resultCode == RESULT_CANCELED)
                    make_Toast("알람등록을 취소하셨습니다.");
                break;
            default:
                break;
        }
    }


    /**
     * Uses the application context, so the toast is not tied to this activity's window.
     */
    public void make_Toast(String str) {
        Toast.makeText(getApplicationContext(), str, Toast.LENGTH_LONG).show();
    }

    //DB에 이벤트 정보 저장
    public void save_Data() {
        // Month is stored one-based without padding, e.g. year 2021, month 2, day 7 gives
        // "2021-3-7", the form default_Val_Update parses back.
        String date = year + "-" + (month + 1) + "-" + day;

        String end_Date = end_Year + "-" + (end_Month + 1) + "-" + end_Day;

        String temp_title = title.getText().toString();

        if (temp_title.length() == 0)
            make_Toast("제목을 입력하세요.");
        else {
            String temp_content = content.getText().toString();
            // An empty content is saved as a single space, so the stored content is never an empty
            // string.
            if (temp_content.length() == 0) {
                content.setText(" ");
                temp_content = content.getText().toString();
            }

            Calendar_List cal = new Calendar_List();


            SharedPreferences sharedPreferences = getSharedPreferences("COUPLE_CODE", MODE_PRIVATE);
            // The couple code is kept as a string in preferences and parsed to int; with nothing
            // stored it becomes 0.
            int temp_Code = Integer.parseInt(sharedPreferences.getString("COUPLE_CODE", "0"));
            cal.setCouple_code(temp_Code);
            cal.setCalendar_time(date);
            cal.setCalendar_end_time(end_Date);

            // After the title, the date and then the times are checked. Any failure shows a toast
            // and ends without saving or finishing, which is how OnClick knows not to set an
            // alarm. Times are required only while all-day is off.
            if (date.equals("1592-5-13"))
                make_Toast("날짜를 입력하세요.");
            else if (!switch_Btn.isChecked() && (start_time == -1 || end_time == 2500))
                make_Toast("시간을 설정하세요.");
            else {
                cal.setTitle(temp_title);
                cal.setContent(temp_content);
                cal.setStart_time(start);
                cal.setEnd_time(end);

                SharedPreferences sharedPreferences2 = getSharedPreferences("COUPLE_ID", MODE_PRIVATE);
                String couple_id = sharedPreferences2.getString("COUPLE_ID", "NOT_FOUND");

                // Edit mode copies the existing calendar number so the same record is changed; a
                // new item is stored under the couple id, which is "NOT_FOUND" when none is saved.
                if (isUpdate) {
                    cal.setCalendar_number(update_cal.getCalendar_number());
                    new Controller().update_Event(cal);
                } else
                    new Controller().put_Calendar(cal, couple_id);

                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
                // NEW_TASK with CLEAR_TASK drops the back stack, so MainActivity starts fresh and
                // back cannot return to this form.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                Toast.makeText(getApplicationContext(), "저장되었습니다.", Toast.LENGTH_LONG).show();
                startActivity(intent);
                finish();
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        switch (item.getItemId()) {
            // The toolbar up arrow closes the form without saving.
            case android.R.id.home:
                finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }


    /**
     * Every control uses this one listener class, with CODE choosing the action: a request code
     * opens a picker for a result, -1 finishes and 1 saves. context is set only by the
     * two-argument constructor, which is used for the save button.
     */
    private class OnClick implements View.OnClickListener {
        Intent intent;
        int CODE;
        private Context context;

        public OnClick(int CODE) {
            this.CODE = CODE;
        }
        public OnClick(int CODE, Context context) {
            this.context = context;
            this.CODE = CODE;
        }

        @Override
        public void onClick(View v) {
            if (CODE == REQUEST_CODE_GET_DATE) {
                // The request code passed here is the value onActivityResult switches on.
                intent = new Intent(getBaseContext(), Select_Date.class);
                startActivityForResult(intent, REQUEST_CODE_GET_DATE);
            } else if (CODE == REQUEST_CODE_GET_END_DATE) {
                intent = new Intent(getBaseContext(), Select_Date.class);
                startActivityForResult(intent, REQUEST_CODE_GET_END_DATE);
            } else if (CODE == REQUEST_CODE_GET_START_TIME) {
                intent = new Intent(getBaseContext(), Select_Time.class);
                startActivityForResult(intent, REQUEST_CODE_GET_START_TIME);
            } else if (CODE == REQUEST_CODE_GET_END_TIME) {
                intent = new Intent(getBaseContext(), Select_Time.class);
                startActivityForResult(intent, REQUEST_CODE_GET_END_TIME);
            } else if (CODE == REQUEST_CODE_GET_COLOR) {
                intent = new Intent(getBaseContext(), Select_Color.class);
                startActivityForResult(intent, REQUEST_CODE_GET_COLOR);
            } else if (CODE == REQUEST_CODE_GET_ALARM) {
                intent = new Intent(getBaseContext(), Select_Alarm.class);
                startActivityForResult(intent, REQUEST_CODE_GET_ALARM);
            } else if (CODE == -1)
                finish();
            else if (CODE == 1) {
                // Without an alarm, only the save runs.
                if (alarm_time == -1)
                    save_Data();
                else {
                    // save_Data finishes this screen only once the item is saved; a refused item
                    // gets no alarm.
                    save_Data();
                    if (!isFinishing())
                        return;
                    // 알람 시각 계산 (alarm_time: 10/30분 전, 60 = 1시간 전, 24 = 1일 전)
                    Calendar mCalendar = Calendar.getInstance();
                    // Only the start date and time are used. Calendar is lenient by default, so
                    // out-of-range fields roll over: a start of 9:05 with alarm_time 10 sets
                    // minute -5, giving 8:55, and day 1 with alarm_time 24 sets day 0, the last
                    // day of the previous month.
                    mCalendar.set(Calendar.YEAR, year);
                    mCalendar.set(Calendar.MONTH, month);
                    if (alarm_time == 24) {
                        mCalendar.set(Calendar.DATE, day - 1);
                    } else {
                        mCalendar.set(Calendar.DATE, day);
                    }
                    if (alarm_time == 60) {
                        mCalendar.set(Calendar.HOUR_OF_DAY, start_H - 1);
                    } else {
                        mCalendar.set(Calendar.HOUR_OF_DAY, start_H);
                    }
                    if (alarm_time == 10 || alarm_time == 30) {
                        mCalendar.set(Calendar.MINUTE, start_M - alarm_time);
                    } else
                        mCalendar.set(Calendar.MINUTE, start_M);
                    mCalendar.set(Calendar.SECOND, 0);


                    // Notification channels exist from API 26 (O); the channel is created once,
                    // and later saves find it by its id.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        final String CHANNEL_ID = "notification_ch";
                        final String CHANNEL_NAME = "notification_ch";
                        final String CHANNEL_DESCRIPTION = "channel description";

                        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                        if (notificationManager.getNotificationChannel(CHANNEL_ID) == null) {
                            NotificationChannel channelMessage = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
                            channelMessage.setDescription(CHANNEL_DESCRIPTION);
                            channelMessage.enableLights(true);
                            channelMessage.setLightColor(Color.GREEN);
                            channelMessage.enableVibration(true);
                            channelMessage.setVibrationPattern(new long[]{100, 200, 100, 200});
                            channelMessage.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                            // Register the channel with the system.
                            notificationManager.createNotificationChannel(channelMessage);
                        }
                    }

                    //알람 설정 (BroadcastD)
                    AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
                    // context is not null here, because only the save listener, built with
                    // getApplicationContext(), reaches this branch.
                    Intent intent = new Intent(context.getApplicationContext(), BroadcastD.class);
                    // Request code 0 and an equal intent each time give a matching PendingIntent,
                    // and AlarmManager.set replaces any alarm already scheduled with it, so one
                    // pending alarm is kept at a time.
                    PendingIntent pendingIntent = PendingIntent.getBroadcast(context.getApplicationContext(),
                            0, intent, 0);
                    // RTC_WAKEUP takes wall-clock milliseconds and wakes the device when that time
                    // arrives.
                    am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pendingIntent);
                }
            }
        }
    }
}
