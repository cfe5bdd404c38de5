package com.dalderix.student.global;

import com.dalderix.student.model.MenuData;

import java.util.ArrayList;

/**
 * Values shared by every screen.
 */
public class GlobalAppConfiguration {

    /**
     * The school server every APIServer call goes to; by default the stand-in on this machine
     * (stubs/SchoolServer.java).
     */
    public static String BASE_URL = "http://127.0.0.1:8765/";

    public static ArrayList<MenuData> menuDataList = new ArrayList<>();

    /**
     * The last push message received.
     */
    public static String NotiData = "";
}
