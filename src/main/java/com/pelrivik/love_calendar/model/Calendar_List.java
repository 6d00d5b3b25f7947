/*
 * Holds one calendar entry for a couple as a plain bean: eight private fields, each with a getter
 * and setter, and no logic or validation. Because it implements Serializable, an instance can be
 * passed whole wherever Java serialization is accepted, such as a Bundle extra. All times are kept
 * as Strings, so any format or start-before-end ordering is up to whoever fills them.
 */
package com.pelrivik.love_calendar.model;

import java.io.Serializable;

public class Calendar_List implements Serializable {

    /**
     * The int fields default to 0 until their setters run, so an entry built without them reports
     * couple code 0 and entry number 0.
     */
    private int couple_code; // 커플 코드
    private String title; // 타이틀 명
    private String content; // 작성내용
    private String calendar_time; // 달력시간
    private String start_time; // 일정 시작시각
    private String end_time; // 일정 종료시각
    private String calendar_end_time; // 캘린더 리스트 영역에 해당 날 뜨게 하는 시각
    private int calendar_number; // 달력 일정 저장 넘버

    public String getCalendar_end_time() {
        return calendar_end_time;
    }

    public void setCalendar_end_time(String calendar_end_time) {
        this.calendar_end_time = calendar_end_time;
    }

    public int getCouple_code() {
        return couple_code;
    }

    public void setCouple_code(int couple_code) {
        this.couple_code = couple_code;
    }

    public int getCalendar_number() {
        return calendar_number;
    }

    public void setCalendar_number(int calendar_number) {
        this.calendar_number = calendar_number;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCalendar_time() {
        return calendar_time;
    }

    public void setCalendar_time(String calendar_time) {
        this.calendar_time = calendar_time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }
}
