/*
 * Static holder for the application Context. init stores the Context and then calls
 * DisplayUtil.init, so context stays null until init runs.
 */
package com.fenvira.androidlib;

import android.content.Context;

import com.fenvira.androidlib.util.DisplayUtil;

public class AndroidLib {

    public static Context context;

    public static void init(Context context){
        AndroidLib.context = context;
        DisplayUtil.init();
    }

}
