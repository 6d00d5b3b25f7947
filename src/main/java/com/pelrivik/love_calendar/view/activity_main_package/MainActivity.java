/*
 * Hosts the main three-tab screen: a toolbar with a custom-font title, a TabLayout with calendar,
 * heart and more icons, and a ViewPager whose adapter builds Tab_Calendar, Tab_D_Day and
 * Tab_Privacy for positions 0, 1 and 2. Swipes update the selected tab through
 * TabLayoutOnPageChangeListener and tab taps move the pager through MyTabLayout_Listener, so the
 * two stay in step in both directions. Back presses are delegated to BackPressHandler. Each time
 * the activity is created it also shows a review request dialog unless the "review" preference
 * flag is already true.
 */
package com.pelrivik.love_calendar.view.activity_main_package;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.widget.TextView;

import com.pelrivik.love_calendar.R;
import com.pelrivik.love_calendar.view.activity_login_package.BackPressHandler;
import com.pelrivik.love_calendar.view.fragment_calendar_package.Tab_Calendar;
import com.pelrivik.love_calendar.view.fragment_d_day_package.Tab_D_Day;
import com.pelrivik.love_calendar.view.fragment_privacy_package.Tab_Privacy;

public class MainActivity extends AppCompatActivity {
    private TabLayout tabLayout;
    private ViewPager viewPager;
    BackPressHandler backPressHandler;
    TextView title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //툴바 설정
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //기본 타이틀 안보이게 하기
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        //폰트 설정
        Typeface typeface = Typeface.createFromAsset(getAssets(),"font_yanolja_r.ttf");

        tabLayout = findViewById(R.id.tabLayout);
        //백핸들러 만들기
        backPressHandler = new BackPressHandler(this);
        //폰트 설정
        title = findViewById(R.id.main_title);
        title.setTypeface(typeface);
        title.setTextColor(Color.WHITE);

        //텝 아이콘 설정
        Resources resources = getResources();
        final Drawable icon_calendar = resources.getDrawable(R.drawable.icon_tab_calendar);
        final Drawable icon_heart = resources.getDrawable(R.drawable.icon_tab_heart);
        final Drawable icon_more = resources.getDrawable(R.drawable.icon_tab_more);

        // Tabs are added in the same order as the adapter positions, so tab index 0, 1 and 2 match
        // the calendar, d-day and privacy fragments.
        tabLayout.addTab(tabLayout.newTab().setIcon(icon_calendar));
        tabLayout.addTab(tabLayout.newTab().setIcon(icon_heart));
        tabLayout.addTab(tabLayout.newTab().setIcon(icon_more));

        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.pager);

        // FragmentPagerAdapter keeps created fragments in this manager and calls getItem only when
        // a position has no fragment yet.
        final TabPagerAdapter pagerAdapter  = new TabPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0); // 탭바 이동
        // Page swipes select the matching tab; the listener added next does the reverse for tab
        // taps.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new MyTabLayout_Listener());
        //리뷰작성 화면
        make_ReView();
    }

    @Override
    public void onBackPressed() {
        //만든 핸들러에 백버튼 이벤트를 처리하도록 지시
        backPressHandler.onBackPressed();
    }

    public class TabPagerAdapter extends FragmentPagerAdapter
    {
        /**
         * These values serve as the switch labels in getItem; TAB_COUNT must equal the number of
         * labels and of tabs added in onCreate.
         */
        private final int TAB_CALENDAR = 0;
        private final int TAB_DIARY = 1;
        private final int TAB_ETC = 2;
        private final int TAB_COUNT = 3;

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position)
        {
            // Any position outside 0 to 2 falls past the switch and returns this null; getCount
            // keeps the pager to positions 0 through 2.
            Fragment fragment = null;
            switch (position)
            {
                case TAB_CALENDAR:
                    fragment = new Tab_Calendar();
                    Log.d("tab_calendar:", "0");
                    return fragment;
                case TAB_DIARY:
                    fragment = new Tab_D_Day();
                    Log.d("tab_diary","1");
                    return fragment;
                case TAB_ETC:
                    fragment = new Tab_Privacy();
                    Log.d("tab_etc","2");
                    return fragment;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }

    public class MyTabLayout_Listener implements TabLayout.OnTabSelectedListener
    {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the pager to the tapped tab's index, which is valid because tab and page order
            // are the same.
            viewPager.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    }

    /**
     * Shows the review prompt only while the "review" flag in the "review" preferences is false,
     * which is its default when never written.
     */
    protected void make_ReView() {
        final SharedPreferences sharedPreferences = getSharedPreferences("review", MODE_PRIVATE);
        boolean value = sharedPreferences.getBoolean("review", false);
        if (!value) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
            //제목
            alertDialogBuilder.setTitle("리뷰 작성을 부탁드립니다!!");
            // The prompt cannot be dismissed by back or an outside touch, only by its two buttons.
            alertDialogBuilder.setMessage("리뷰를 남겨주세요!! \n개발자에게 큰 힘이 됩니다!!").setCancelable(false).setPositiveButton("수락", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    //yes버튼을 누를경우 수락한다.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The flag is saved before the store page opens, so accepting once stops the
                    // prompt on every later launch.
                    editor.putBoolean("review", true);
                    editor.apply();
                    String url = "https://play.google.com/store/apps/details?id=com.pelrivik.love_calendar";
                    // ACTION_VIEW hands the store page address to whichever installed app handles
                    // it.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                }
            }).setNegativeButton("거절", new DialogInterface.OnClickListener() {
                // Declining writes nothing, so the flag stays false and the prompt appears again
                // the next time onCreate runs.
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
    }
}
