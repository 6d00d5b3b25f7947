/*
 * Counts the days since the couple's start date and lists milestone dates counted from it,
 * scheduling an alarm the day before each milestone that is still ahead. Tapping the count opens
 * Select_Date for a result. onActivityResult turns the chosen date into a day number and saves it
 * only if it is not in the future, storing it in the DAY preferences with its year, 0-based month
 * and day. calculate_Day turns a day number into the count shown. D_Day_Adapter builds each row
 * from the year, month and day fields, so those must hold the start date before an adapter is set.
 */
package com.pelrivik.love_calendar.view.fragment_d_day_package;

import android.app.Activity;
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
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.view.fragment_calendar_package.BroadcastD;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Select_Date;

import java.util.Calendar;

public class Tab_D_Day extends Fragment {

    final int REQUEST_CODE_GET_DATE = 1000;
    /**
     * Milliseconds per day; dividing millis by it gives the day numbers that are saved, compared
     * and used as alarm request codes.
     */
    final int DAY_IN_MILLIS = 24 * 60 * 60 * 1000;

    TextView d_day, start_day_text, d_day_text;
    Animation blink_Ani;
    int year, month, day;
    View tab_day;
    Typeface typeface;
    SharedPreferences sharedPreferences;
    RecyclerView recyclerView;
    /**
     * Row values in display order: values up to 40 are shown as yearly anniversaries, larger ones
     * as day counts from the start date.
     */
    int items[] = {100, 200, 300, 1, 400, 500, 600, 700, 2, 800, 900, 1000, 3, 1100, 1200, 1300, 1400, 4, 1500, 1600, 1700, 1800
            , 5, 1900, 2000, 2100, 6, 2200, 2300, 2400, 2500, 7, 2600, 2700, 2800, 2900, 8, 3000, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30};

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager can mark this tab visible before onCreateView has made its views.
        if(isVisibleToUser && d_day != null){
            if(d_day.getText().toString().equals("0")){
                Toast.makeText(tab_day.getContext().getApplicationContext(), "연애 시작일을 입력해주세요.", Toast.LENGTH_LONG).show();
                d_day.startAnimation(blink_Ani);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tab_day = inflater.inflate(R.layout.tab_d_day, container, false);
        // 참조 가져오기

        typeface = Typeface.createFromAsset(tab_day.getContext().getAssets(), "font_yanolja_r.ttf");
        d_day = tab_day.findViewById(R.id.d_day_day);
        d_day.setTypeface(typeface);
        start_day_text = tab_day.findViewById(R.id.d_day_start_day);
        start_day_text.setTypeface(typeface);
        d_day_text = tab_day.findViewById(R.id.d_day_text);
        d_day_text.setTypeface(typeface);
        recyclerView = tab_day.findViewById(R.id.d_day_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(tab_day.getContext()));
        // 리스너 설정
        d_day.setOnClickListener(new OnClick());


        // 셜레드 프리퍼런스에서 시간정보 가져옴
        sharedPreferences = tab_day.getContext().getSharedPreferences("DAY", Context.MODE_PRIVATE);
        // -1 means no start date has been saved yet.
        long lDay = sharedPreferences.getLong("DAY",-1);

        // 처음 앱 설치후 처음 켰을 때 -- 입력하라고 문구 날리면서 글자 깜빡이는 애니메이션
        if(lDay == -1){
            // The blink animation is loaded only here, when no start date exists, which is the
            // case setUserVisibleHint plays it for.
            blink_Ani = AnimationUtils.loadAnimation(tab_day.getContext().getApplicationContext(), R.anim.d_day_blink_text);
        }else{
            // 값을 이미 넣었을 때
            year = sharedPreferences.getInt("year",-1);
            month = sharedPreferences.getInt("month",-1);
            day = sharedPreferences.getInt("day",-1);
            // month is stored 0-based, so 1 is added for display.
            start_day_text.setText(year + "." + (month + 1) + "." + day + " ~");
            String count = String.valueOf(calculate_Day(lDay));
            d_day.setText(count);

            D_Day_Adapter adapter = new D_Day_Adapter();
            recyclerView.setAdapter(adapter);


        }


        return tab_day;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 리퀘스트 코드 값이 REQUEST_CODE_GET_DATE일 떄만 결과를 가져와서 사용함.
        if (requestCode == REQUEST_CODE_GET_DATE && resultCode == Activity.RESULT_OK) {
            // Fallbacks used only if the result lacks these extras.
            year = data.getIntExtra("year", 1993);
            month = data.getIntExtra("month", 3);
            day = data.getIntExtra("day", 3);


            Calendar start_day_calendar = Calendar.getInstance();
            start_day_calendar.set(year, month, day, 0, 0, 0);
            Log.d("초 설정 전, 바꿔서는 안됨.", String.valueOf(start_day_calendar.getTimeInMillis()));
            // Hours, minutes and seconds are zeroed, so dividing by DAY_IN_MILLIS gives this
            // date's day number in the same way calculate_Day computes today's.
            long start_day = start_day_calendar.getTimeInMillis() / DAY_IN_MILLIS;
            Log.d("확인2", String.valueOf(start_day_calendar.getTimeInMillis()));
            String count = String.valueOf(calculate_Day(start_day));
            // A result of "0" means the picked date is in the future. It is neither shown nor
            // saved, the saved start date stays in use, and setUserVisibleHint treats "0" as "no
            // start date".
            if (!count.equals("0")) {
                start_day_text.setText(year + "." + (month + 1) + "." + day + " ~");
                d_day.setText(count);
                // 셜레드프리퍼런스 - 저장
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putInt("year", year);
                editor.putInt("month", month);
                editor.putInt("day", day);
                editor.putLong("DAY", start_day);
                editor.apply();
                // 아답터 새로 만들어주깅
                D_Day_Adapter adapter = new D_Day_Adapter();
                recyclerView.setAdapter(adapter);
            } else {
                // Back to the saved start date, which the rows are counted from.
                year = sharedPreferences.getInt("year", -1);
                month = sharedPreferences.getInt("month", -1);
                day = sharedPreferences.getInt("day", -1);
            }
        }

    }

    /**
     * Counts the start date as day 1: a start of today gives 0 + 1 = 1 and yesterday gives 2,
     * while a future start shows a toast and returns 0.
     */
    public int calculate_Day(long day) {
        int result;
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        // Today at midnight divided by DAY_IN_MILLIS, matching how start day numbers are made, so
        // the difference counts whole days.
        long long_today = today.getTimeInMillis() / DAY_IN_MILLIS;

        long count_day = long_today - day;
        if (count_day < 0) {
            Toast.makeText(tab_day.getContext().getApplicationContext(), "날짜를 다시 설정해주세요.", Toast.LENGTH_LONG).show();
            result = 0;
        } else {
            count_day++;
            result = (int) count_day;
        }
        return result;
    }

    private class OnClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // daypicker
            final Intent intent = new Intent(tab_day.getContext().getApplicationContext(), Select_Date.class);
            // The picked date comes back in onActivityResult under this request code.
            startActivityForResult(intent, REQUEST_CODE_GET_DATE);
        }
    }

    private class D_Day_Adapter extends RecyclerView.Adapter<D_Day_ViewHolder> {

        @Override
        public D_Day_ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_d_day_item, parent, false);
            D_Day_ViewHolder holder = new D_Day_ViewHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(D_Day_ViewHolder holder, int position) {

            // Values up to 40 get the anniversary label and larger ones the day label; for
            // example, 3 is the third anniversary and 300 is day 300.
            if (items[position] <= 40) {
                holder.day.setText(items[position] + "주년");
            } else {
                holder.day.setText(items[position] + "일");
            }

            Calendar cal = Calendar.getInstance();
            // 알람 설정할 때 쓰일 칼렌더
            Calendar alarm_Cal = Calendar.getInstance();

            if (items[position] <= 40) {
                // A year row keeps the start month and day; Calendar's lenient set rolls an
                // invalid date, such as Feb 29 in a non-leap year, over to Mar 1.
                cal.set(year + items[position], month, day);
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH);
                holder.date.setText(y + "년 " + (m + 1) + "월 " + d + "일");

                // The alarm goes off the day before the milestone, with d - 1 rolling back across
                // month ends; it keeps the current time of day from getInstance.
                alarm_Cal.set(y, m, d - 1);
            } else {
                // Minus one because the start date is day 1: for a start of 2020-01-01, the 100
                // row is Jan 1 plus 99 days, which is April 9, 2020.
                cal.set(year, month, day + items[position] - 1);
                int y = cal.get(Calendar.YEAR);
                int m = cal.get(Calendar.MONTH);
                int d = cal.get(Calendar.DAY_OF_MONTH);
                holder.date.setText(y + "년 " + (m + 1) + "월 " + d + "일");

                alarm_Cal.set(y, m, d - 1);
            }

            // today and cal both carry the current time of day, so their day numbers differ by
            // whole days.
            Calendar today = Calendar.getInstance();
            long today_day = today.getTimeInMillis() / DAY_IN_MILLIS;
            long cal_day = cal.getTimeInMillis() / DAY_IN_MILLIS;
            long count = cal_day - today_day;

            // Past milestones show the days elapsed with "+", future ones the days left with "-",
            // and only future ones schedule an alarm.
            if (count == 0) {
                holder.count.setText("오늘");
            } else if (count < 0) {
                holder.count.setText("+" + Math.abs(count) + "일");
            } else if (count > 0) {
                holder.count.setText("-" + count + "일");
                // 여기서 alarm 실행 ------------
                make_Alarm(alarm_Cal);
            }

            holder.day.setTypeface(typeface);
            holder.date.setTypeface(typeface);
            holder.count.setTypeface(typeface);

        }

        @Override
        public int getItemCount() {
            return items.length;
        }

        // 알람 setting 및 여러가지 셋팅 메소드
        public void make_Alarm(Calendar cal) {
            // 1) 노티피케이션 채널 설정 - 버전 확인
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager =
                        (NotificationManager) tab_day.getContext().getSystemService(Context.NOTIFICATION_SERVICE);

                // 채널이 존재하는지 활인한다.(any null)
                if (notificationManager.getNotificationChannel("notification_ch") == null) {
                    NotificationChannel channelMessage = new NotificationChannel("notification_ch", "notification_ch",
                            NotificationManager.IMPORTANCE_DEFAULT);
                    channelMessage.setDescription("channel description");
                    channelMessage.enableLights(true);
                    channelMessage.setLightColor(Color.GREEN);
                    channelMessage.enableVibration(true);
                    channelMessage.setVibrationPattern(new long[]{100, 200, 100, 200});
                    channelMessage.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

                    notificationManager.createNotificationChannel(channelMessage);
                }
            }

            // 2) 알림 설정
            // 알림 서비스 객체 구현
            AlarmManager am = (AlarmManager) tab_day.getContext().getSystemService(Context.ALARM_SERVICE);
            // 실행할 broadcast receiver를 설정할 Intent 객체 생성
            Intent intent = new Intent(tab_day.getContext().getApplicationContext(), BroadcastD.class);
            // 알림을 송신할 broadcast intent를 구현
            // The day of the alarm is its request code, so each anniversary keeps an alarm of its own.
            int request_code = (int) (cal.getTimeInMillis() / DAY_IN_MILLIS);
            PendingIntent sender = PendingIntent.getBroadcast(tab_day.getContext().getApplicationContext(), request_code, intent, 0);
            // alarmmanager에 실행할 pendingintent 등록

            am.set(AlarmManager.RTC_WAKEUP,
                    cal.getTimeInMillis(), sender);
        }


    }

    private class D_Day_ViewHolder extends RecyclerView.ViewHolder {
        TextView day, date, count;

        /**
         * Every row uses the same layout, so all three views are always looked up.
         */
        public D_Day_ViewHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.d_day_item_day);
            date = itemView.findViewById(R.id.d_day_item_date);
            count = itemView.findViewById(R.id.d_day_item_count);

        }
    }

}
