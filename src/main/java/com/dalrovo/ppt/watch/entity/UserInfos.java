/*
 * Mutable holder for the strings uname, unick, chname and dlgname, which read ??? until set, plus
 * battery_level, which starts at 0.
 */
package com.dalrovo.ppt.watch.entity;

/**
 * 用户信息
 */
public class UserInfos {

    public String uname = "???";     //user name
    public String unick = "???";
    public String chname = "???";
    public String dlgname = "???";
    public int battery_level = 0;
}
