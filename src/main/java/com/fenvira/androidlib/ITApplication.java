package com.fenvira.androidlib;

import android.app.Application;

import androidx.multidex.MultiDex;

public abstract class ITApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Installed before any other setup, so classes from secondary dex files can load.
        MultiDex.install(this);
        AndroidLib.init(this);
        // Runs last, after AndroidLib.context is set.
        load();
    }

    public abstract void load();
}
