/*
 * Shows a month calendar of the couple's schedule entries, marks every day each entry spans, and
 * lists the entries that cover the selected day. onCreateView loads the entries through Controller
 * using the saved user ID and saves the first entry's couple code. It then either enters a
 * no-entries state or decorates the calendar and builds the list adapter. The year, month and day
 * fields hold the selected date: selecting a date rewrites them, day_list filters by them, and the
 * add button passes them on. The checker flag records whether real entries exist and gates both
 * the list refresh and the visibility toast.
 */
package com.pelrivik.love_calendar.view.fragment_calendar_package;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CalendarView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.controller.Controller;
import com.pelrivik.love_calendar.model.Calendar_List;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;

import java.util.ArrayList;
import java.util.Calendar;

public class Tab_Calendar extends Fragment {

    /**
     * ARGB colour handed to EventDecorator for the days that have entries.
     */
    final int CUSTOM_PINK = 0xffff7799;
    /**
     * View kinds passed to MyViewHolder to choose which views it looks up: the placeholder row or
     * an entry row.
     */
    final int ITEM_IS_NULL = 0;
    final int ITEM_IS_NOT_NULL = 1;
    /**
     * 86,400,000 fits in an int.
     */
    final int DAY_IN_MILLIS = 24 * 60 * 60 * 1000;
    /**
     * Divisor that day_list applies to both sides of each comparison; it is a different value from
     * DAY_IN_MILLIS.
     */
    final int DAY_COUNT = 100000;
    View tab_calendar = null;
    /**
     * Selected date with month 1-based, as shown in textView; day_list and the add button subtract
     * 1 to get Calendar's 0-based month.
     */
    int year, month, day;
    RecyclerView recyclerView;
    MaterialCalendarView calendarView;
    TextView textView;
    MyAdapter adapter;
    Typeface typeface;
    /**
     * Stays null until onCreateView fetches it, so when the view is recreated the list already
     * loaded is reused instead of calling Controller again.
     */
    ArrayList<Calendar_List> calendars = null;
    FloatingActionButton fab;
    /**
     * False when the loaded list holds only a placeholder entry with no start time; adapter is
     * then never created, so onDateSelected must not touch it.
     */
    boolean checker = true;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // tab_calendar is null until onCreateView has run, and the pager can report visibility
        // earlier; the toast asking for a first entry appears only when there are none.
        if(isVisibleToUser && checker == false && tab_calendar!=null){
            Toast.makeText(tab_calendar.getContext(), "첫 일정을 등록해주세요.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        tab_calendar = inflater.inflate(R.layout.tab_calendar, container, false);
        // 참조가져오깅
        typeface = Typeface.createFromAsset(tab_calendar.getContext().getAssets(), "font_yanolja_r.ttf");
        recyclerView = tab_calendar.findViewById(R.id.calendar_recyclerview);
        calendarView = tab_calendar.findViewById(R.id.calendar_calendarview);
        textView = tab_calendar.findViewById(R.id.calendar_textView);
        textView.setTypeface(typeface);
        fab = tab_calendar.findViewById(R.id.calendar_fab);
        fab.setOnClickListener(new MyButtonListener(tab_calendar));
        calendarView.addDecorators(new SundayDecorator(), new SaturdayDecorator(),new TodayDecorator());

        // 리스너 등록
        calendarView.setOnDateChangedListener(new MyCalendarListener());

        // textview 초기화
        init_GetDate();


        // 일정 목록이 없으면 사용자 ID로 가져옴
        if (calendars == null) {
            SharedPreferences sharedPreferences = tab_calendar.getContext().getSharedPreferences("USER_ID", Context.MODE_PRIVATE);
            // NOT_FOUND is what Controller receives when no user ID has been saved.
            String id = sharedPreferences.getString("ID", "NOT_FOUND");
            Controller controller = new Controller();
            calendars = controller.get_Calendars(id);
        }

        // 캘린더 가져오면서 settings에 couple code 등록.
        int save_Couple_Code = calendars.get(0).getCouple_code();
        SharedPreferences sharedPreferences = tab_calendar.getContext().getSharedPreferences("COUPLE_CODE", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("COUPLE_CODE", String.valueOf(save_Couple_Code));
        editor.apply();

        // 맨처음 켤때 예외처리
        if (calendars.size() == 1 && calendars.get(0).getCalendar_time() == null) {
            checker = false;
        } else {
            make_Special(calendars);
            recyclerView.setLayoutManager(new LinearLayoutManager(tab_calendar.getContext()));
            // The list starts filtered to today, because init_GetDate has already set the date
            // fields.
            adapter = new MyAdapter(day_list());
            recyclerView.setAdapter(adapter);

            checker = true;
        }


        return tab_calendar;
    }

    public void init_GetDate() {
        CalendarDay today = CalendarDay.today();
        year = today.getYear();
        // The code treats CalendarDay months as 0-based, so the +1 gives the month that is
        // displayed and kept in the month field.
        month = today.getMonth() + 1;
        day = today.getDay();

        textView.setText(" " + year + "년 " + month + "월 " + day + "일");
    }

    /**
     * Returns, in list order, the entries whose start-to-end range includes the selected date,
     * inclusive at both ends; dates are year-month-day strings split on hyphens.
     */
    public ArrayList<Calendar_List> day_list() {
        ArrayList<Calendar_List> result = new ArrayList<Calendar_List>();

        // compare/////////////////
        Calendar click_Day = Calendar.getInstance();
        Calendar start_Day = Calendar.getInstance();
        Calendar end_Day = Calendar.getInstance();
        // All three calendars are set to midnight so only the date counts; their millisecond field
        // is left as getInstance filled it.
        click_Day.set(year, month - 1, day, 0, 0, 0);

        for (int j = 0; j < calendars.size(); j++) {
            String str1[] = calendars.get(j).getCalendar_time().split("-");
            String str2[] = calendars.get(j).getCalendar_end_time().split("-");
            start_Day.set(Integer.parseInt(str1[0]), Integer.parseInt(str1[1]) - 1, Integer.parseInt(str1[2]), 0, 0, 0);
            end_Day.set(Integer.parseInt(str2[0]), Integer.parseInt(str2[1]) - 1, Integer.parseInt(str2[2]), 0, 0, 0);


            // Both differences must be non-negative, meaning the selected day is not before the
            // start and the end is not before the selected day; a one-day entry therefore matches
            // only its own date.
            if (click_Day.getTimeInMillis() / DAY_COUNT - start_Day.getTimeInMillis() / DAY_COUNT >= 0
                    && end_Day.getTimeInMillis() / DAY_COUNT - click_Day.getTimeInMillis() / DAY_COUNT >= 0) {
                result.add(calendars.get(j));
            }
        }

        return result;
    }

    /**
     * Collects every date from each entry's start through its end and hands them all to one
     * EventDecorator; overlapping entries just add the same date again.
     */
    public void make_Special(ArrayList<Calendar_List> list) {
        Calendar cal = Calendar.getInstance();
        Calendar end_Cal = Calendar.getInstance();
        ArrayList<CalendarDay> dates = new ArrayList<CalendarDay>();

        for (int i = 0; i < list.size(); i++) {
            String time[] = list.get(i).getCalendar_time().split("-");
            String time2[] = list.get(i).getCalendar_end_time().split("-");
            int YEAR, MONTH, DAY, YEAR2, MONTH2, DAY2;
            YEAR2 = Integer.parseInt(time2[0]);
            MONTH2 = Integer.parseInt(time2[1]);
            DAY2 = Integer.parseInt(time2[2]);
            YEAR = Integer.parseInt(time[0]);
            MONTH = Integer.parseInt(time[1]);
            DAY = Integer.parseInt(time[2]);

            // Unlike day_list, these set calls keep the current time of day; the span is still
            // counted in whole days by dividing by DAY_IN_MILLIS.
            cal.set(YEAR, MONTH - 1, DAY);
            end_Cal.set(YEAR2, MONTH2 - 1, DAY2);


            long start_Cal_Val, end_Cal_Val;
            start_Cal_Val = cal.getTimeInMillis() / DAY_IN_MILLIS;
            end_Cal_Val = end_Cal.getTimeInMillis() / DAY_IN_MILLIS;


            // Adds end minus start plus one dates and relies on Calendar's lenient rollover of DAY
            // + j: for 2020-01-30 to 2020-02-02, j runs 0 to 3, giving Jan 30, Jan 31, Jan 32
            // (rolled to Feb 1) and Feb 2.
            for (int j = 0; j <= end_Cal_Val - start_Cal_Val; j++) {
                cal.set(YEAR, MONTH - 1, DAY + j);
                CalendarDay day = CalendarDay.from(cal);
                dates.add(day);
            }


        }
        // Each call adds a further decorator; earlier ones are not removed.
        calendarView.addDecorator(new EventDecorator(CUSTOM_PINK, dates, getActivity()));

    }


    private class MyCalendarListener implements CalendarView.OnDateChangeListener, OnDateSelectedListener{

        /**
         * Only the MaterialCalendarView callback below is registered, so this one is left empty.
         */
        @Override
        public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int dayOfMonth) {

        }

        @Override
        public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
            year = date.getYear();
            month = date.getMonth() + 1;
            day = date.getDay();
            textView.setText(" " + year + "년 " + month + "월 " + day + "일");
            // Without entries the adapter was never built, so only the header text changes.
            if (checker == true) {
                // 데이터 바꾸기
                adapter.change_datas(day_list());
                // The adapter is set again after its list is swapped so that the RecyclerView
                // rebinds its rows, since change_datas sends no notify call.
                recyclerView.setAdapter(adapter);
            }
        }
    }
    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView title, start_time, item_null;

        /**
         * value decides which ids are looked up; the fields for the other kind stay null, so
         * binding must match the kind the holder was made with.
         */
        public MyViewHolder(View itemView, int value) {
            super(itemView);
            if(value == ITEM_IS_NOT_NULL){
                title = itemView.findViewById(R.id.custom_title);
                start_time = itemView.findViewById(R.id.custom_time);
            }else if(value == ITEM_IS_NULL){
                item_null = itemView.findViewById(R.id.tab_item_null);
            }

        }
    }

    private class MyButtonListener implements View.OnClickListener {
        View view;

        public MyButtonListener(View view) {
            this.view = view;
        }

        @Override
        public void onClick(View v) {
                Intent intent = new Intent(view.getContext(), Tab_New_Item.class);
                intent.putExtra("year", year);
                // Tab_New_Item receives the month 0-based, as Calendar uses it.
                intent.putExtra("month", month - 1);
                intent.putExtra("day", day);
                startActivity(intent);
        }

    }

    private class MyAdapter extends RecyclerView.Adapter<MyViewHolder> {
        ArrayList<Calendar_List> datas;

        public MyAdapter(ArrayList<Calendar_List> datas) {
            this.datas = datas;
        }

        /**
         * The layout is chosen from the current list size, not from viewType: an empty list gets
         * the placeholder layout, any other list the entry layout.
         */
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view; MyViewHolder holder;
            if (datas.size() == 0) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_calendar_item_null, parent, false);
                holder = new MyViewHolder(view, ITEM_IS_NULL);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tab_calendar_item, parent, false);
                holder = new MyViewHolder(view, ITEM_IS_NOT_NULL);
            }

            return holder;
        }

        @Override
        public void onBindViewHolder(MyViewHolder holder, int position) {
            if (datas.size() != 0) {
                holder.title.setText(String.valueOf(datas.get(position).getTitle()));
                // An entry with no start time is shown as all day.
                if (datas.get(position).getStart_time() == null) {
                    holder.start_time.setText("하루 종일");
                } else {
                    holder.start_time.setText(String.valueOf(datas.get(position).getStart_time()));
                }

                holder.title.setTypeface(typeface);
                holder.start_time.setTypeface(typeface);
                holder.itemView.setOnClickListener(new Adapter_Inner_Onclick(position, holder.itemView));

            } else if (datas.size() == 0){
                holder.item_null.setTypeface(typeface);
            }
        }

        @Override
        public int getItemCount() {
            // An empty list still reports one row so the placeholder layout has a place to appear.
            if (datas.size() == 0) return 1;
            else return datas.size();
        }

        public void change_datas(ArrayList<Calendar_List> datas) {
            this.datas = datas;
        }

        private class Adapter_Inner_Onclick implements View.OnClickListener {
            int position;
            View view;

            public Adapter_Inner_Onclick(int position, View view) {
                this.position = position;
                this.view = view;
            }

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(view.getContext(), Check_Event.class);
                // The entry is read from datas at click time, at the position captured when the
                // row was bound, and goes into the extra through Intent.putExtra's Serializable or
                // Parcelable overload.
                intent.putExtra("calendar", datas.get(position));
                startActivity(intent);
            }
        }
    }




}
