/*
 * Sends every server request the app makes. Each public method packs its arguments into a
 * one-level map whose key names tell the server which action is meant, serializes it to JSON with
 * Jackson, posts it through the Http_Connection task and blocks on get() until the reply body
 * arrives. The fields value, map and builder are shared by all methods and reset at the start of
 * each call, so a result lives only in the return value. Replies come back as raw text, as a
 * parsed list of Calendar_List, or as a boolean that is true only for the exact body "true".
 */
package com.pelrivik.love_calendar.controller;

import android.util.Log;

import com.pelrivik.love_calendar.model.Calendar_List;
import com.pelrivik.love_calendar.model.User;

import java.util.ArrayList;
import java.util.HashMap;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.type.TypeReference;

public class Controller {

    /**
     * Task that performs the POST; its get() result is the reply body, or null when no 200 reply
     * was read.
     */
    Http_Connection forward = new Http_Connection();
    /**
     * Jackson mapper used to write every request map and, in get_Calendars, to read the reply as
     * well.
     */
    ObjectMapper mapper = new ObjectMapper();
    /**
     * Last reply body; every method sets it to null first, so a failed send returns null instead
     * of an earlier reply.
     */
    String value = null;
    HashMap<String,Object> map;
    StringBuilder builder;


    /**
     * Sends the user under the key create_user, giving a body like {"create_user":{...}} with the
     * User's fields written by Jackson's bean rules; returns the server's reply text or null.
     */
    public String create_user(User user){
        value = null;
        map = new HashMap<>();
        map.put("create_user",user);
        builder = new StringBuilder();

        try {
            // If serialization throws, builder stays empty and an empty body is still posted in
            // the next step.
            builder.append(mapper.writeValueAsString(map));

        } catch (Exception e) {
            Log.i("exception : ","CREATE_USER_EXCEPTION");
            e.printStackTrace();
        }
        try {
            // get() waits for doInBackground to finish and yields null when the server answered
            // with a non-200 status or the connection failed.
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("exception : ","CREATE_USER_EXCEPTION_BACK");
        }
        map.clear();
        return value;
    }

    /**
     * Builds a User holding only id, password and device token and sends it under login_user; the
     * reply text is returned unparsed.
     */
    public String login(String id, String pw,String token){
        value = null;
        User user = new User();
        user.setUser_Id(id);
        user.setUser_Pw(pw);
        user.setToken_number(token);
        map = new HashMap<>();
        map.put("login_user",user);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","LOGIN EXCEPTION");
            e.printStackTrace();
        }
        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","LOGIN EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return value;
    }

    /**
     * Asks the server to pair my_id with id; for id "b" and my_id "a" the body is
     * {"match_id":"b","my_id":"a"}, though HashMap key order may differ.
     */
    public String couple_match(String id, String my_id){
        value = null;
        map = new HashMap<>();
        map.put("match_id",id);
        map.put("my_id",my_id);
        builder = new StringBuilder();

        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","COUPLE_MATCH_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","COUPLE_MATCH_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return value;
    }

    /**
     * Accepts a pending match with the partner under ok_match_id; the arguments are (my_id,
     * couple_id), the reverse of couple_match's order.
     */
    public String match_ok(String my_id,String couple_id){
        value = null;
        map = new HashMap<>();
        map.put("ok_match_id",couple_id);
        map.put("my_id",my_id);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_OK_EXCEPTION");
            e.printStackTrace();
        }
        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_OK_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return value;
    }

    /**
     * Declines a pending match with the same shape as match_ok, but the partner's id travels under
     * no_match_id.
     */
    public String match_no(String my_id,String couple_id){
        value = null;
        map = new HashMap<>();
        map.put("no_match_id",couple_id);
        map.put("my_id",my_id);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return value;
    }

    /**
     * Fetches the calendar entries for one user id and returns them parsed, or null when the send,
     * the reply or the parsing fails, or when the reply lacks the calendar_list_datas key.
     */
    public ArrayList<Calendar_List> get_Calendars(String id){
        value = null;
       ArrayList<Calendar_List> list = null;
        map = new HashMap<>();
        map.put("get_calendar_list_user_id",id);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","GET_CALENDARS_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
            // The TypeReference makes Jackson build each array element as a Calendar_List rather
            // than a plain map; a null reply throws here and lands in the catch, leaving list
            // null.
            map = (HashMap) mapper.readValue(value, new TypeReference<HashMap<String, ArrayList<Calendar_List>>>() {});
            // The reply is expected as an object like {"calendar_list_datas":[...]}; other keys
            // are ignored.
            list = (ArrayList<Calendar_List>)map.get("calendar_list_datas");
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }

        return list;
    }

    /**
     * Stores a new entry with the Calendar_List under put_calendar_list and the couple id under
     * put_calendar_id; returns the reply text.
     */
    public String put_Calendar(Calendar_List cal,String couple_id){
        value = null;
        map = new HashMap<>();
        map.put("put_calendar_list",cal);
        map.put("put_calendar_id",couple_id);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return value;
    }

    /**
     * Sends id and password under check_pw and returns true only when the reply is exactly "true",
     * so null, "false" or any other text counts as failure.
     */
    public boolean check_Pw(String user_id,String user_pw){
        value = null;
        map = new HashMap<>();
        User user = new User();
        user.setUser_Id(user_id);
        user.setUser_Pw(user_pw);
        map.put("check_pw",user);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        // Http_Connection drops line breaks, so a body of "true" followed by a newline still
        // compares equal here.
        return "true".equals(value);
    }

    /**
     * Same request and reply rules as check_Pw, with the User carrying user_pw sent under
     * change_pw.
     */
    public boolean change_Pw(String user_id,String user_pw){
        value = null;
        map = new HashMap<>();
        User user = new User();
        user.setUser_Id(user_id);
        user.setUser_Pw(user_pw);
        map.put("change_pw",user);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return "true".equals(value);
    }

    /**
     * Own id goes under break_couple and the partner's under break_couple_id; returns true only
     * for the exact reply "true".
     */
    public boolean break_couple(String id,String couple_id){
        value = null;
        map = new HashMap<>();
        map.put("break_couple",id);
        map.put("break_couple_id",couple_id);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return "true".equals(value);
    }

    /**
     * event_id is written as a JSON number and the title and couple id as strings, e.g.
     * {"remove_event":7,"remove_event_title":"Trip","remove_event_id":"c1"}.
     */
    public boolean remove_Event(int event_id,String event_title,String couple_id){
        value = null;
        map = new HashMap<>();
        map.put("remove_event",event_id);
        map.put("remove_event_title",event_title);
        map.put("remove_event_id",couple_id);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try {
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return "true".equals(value);
    }

    /**
     * Sends the changed entry under update_calendar_list with no couple id, unlike put_Calendar,
     * and returns the reply text.
     */
    public String update_Event(Calendar_List cal){
        value = null;
        map = new HashMap<>();
        map.put("update_calendar_list",cal);
        builder = new StringBuilder();
        try {
            builder.append(mapper.writeValueAsString(map));
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION");
            e.printStackTrace();
        }

        try{
            value = forward.execute(builder.toString()).get();
        } catch (Exception e) {
            Log.i("exception : ","MATCH_NO_EXCEPTION_BACK");
            e.printStackTrace();
        }
        map.clear();
        return value;
    }

}
