/*
 * Base Application that installs MultiDex when the base context is attached. In onCreate it then
 * stores itself in AndroidLib before calling the subclass's load hook.
 */
package com.fenvira.androidlib;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public abstract class ITApplication extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // This runs before load, so code in load can already read AndroidLib.context.
        AndroidLib.init(this);
        load();
    }

    public abstract void load();
}
