/*
 * Carries one account's id, password, name, gender and push token as a plain bean that Jackson
 * serialises through its getters; AppTest.signUp fills every field but the token and hands it to
 * Controller.create_user.
 */
package com.pelrivik.love_calendar.model;

import java.io.Serializable;

/**
 * Plain data holder for an account, written by Jackson through its getters.
 */
public class User implements Serializable {

    /**
     * Jackson's default naming lowers the getter's leading capital, so getUser_Id yields the key
     * user_Id; renaming a getter renames the key that is written.
     */
    private String user_Id; // 아이디
    private String user_Pw; // 비밀번호
    private String user_Name; // 이름
    private String user_Gender; // 성별
    private String token_number; // 푸시 토큰

    public String getUser_Id() {
        return user_Id;
    }

    public void setUser_Id(String user_Id) {
        this.user_Id = user_Id;
    }

    public String getUser_Pw() {
        return user_Pw;
    }

    public void setUser_Pw(String user_Pw) {
        this.user_Pw = user_Pw;
    }

    public String getUser_Name() {
        return user_Name;
    }

    public void setUser_Name(String user_Name) {
        this.user_Name = user_Name;
    }

    public String getUser_Gender() {
        return user_Gender;
    }

    public void setUser_Gender(String user_Gender) {
        this.user_Gender = user_Gender;
    }

    public String getToken_number() {
        return token_number;
    }

    public void setToken_number(String token_number) {
        this.token_number = token_number;
    }
}
