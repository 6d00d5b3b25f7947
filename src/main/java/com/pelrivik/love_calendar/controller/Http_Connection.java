/*
 * Posts one JSON string to a fixed servlet address on a background thread and returns the reply
 * body. The body comes back with its line breaks removed, or as null when the server does not
 * answer 200 or the connection fails.
 */
package com.pelrivik.love_calendar.controller;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Http_Connection extends AsyncTask<String,Void,String> {
    //요청을 보낼 서블릿 주소: 시스템 속성 love_calendar.server_ip 로 바꿀 수 있다.
    String server_ip = System.getProperty("love_calendar.server_ip", "http://api.example:8080/couple_chain/controller/index.jsp");
    URL url = null;
    HttpURLConnection conn = null;
    OutputStream OutStream = null;
    StringBuilder builder = null;

    @Override
    protected String doInBackground(String... strings) {
        try {
            url = new URL(server_ip);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5000);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutStream = conn.getOutputStream(); //outputStream 은 요청 보내기
            // Only strings[0] is sent; getBytes() uses the platform charset, which on Android is
            // UTF-8, as the header declares.
            OutStream.write(strings[0].getBytes());
            OutStream.flush();

            //데이터 받기 부분

            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                String val = null;
                builder = new StringBuilder();
                // readLine strips line endings, so a reply of the two lines "a" and "b" is
                // returned as "ab".
                while ((val = br.readLine()) != null) {
                    builder.append(val);
                }
                br.close();
            } else {
                Log.i("통신 결과", conn.getResponseCode() + "에러");
            }
            OutStream.close();
            conn.disconnect();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // 응답을 받지 못한 경우 null 반환
        return builder == null ? null : builder.toString();
    }
}
