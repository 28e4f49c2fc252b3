/*
 * Gives an app static access to the Controller service. init starts the service and binds to it
 * through the application context. When the binder arrives, onServiceConnected builds four new
 * facades around the same Controller. leave, or a lost connection, sets all four to null, so
 * callers must null-check every getter and fetch again after a rebind instead of keeping an old
 * facade.
 */
package com.cymero.sdk;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;

import com.cymero.sdk.entity.TLLogger;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Static entry: starts and binds the Controller service and hands out the facades over it. The
 * getters return null until the service is bound.
 */
public class API {
    private static final String TAG = "api";
    private static AccountApi accountApi;
    private static ChannelApi channelApi;
    private static SessionApi sessionApi;
    private static DeviceApi deviceApi;
    private static boolean bound;

    /**
     * One shared static connection object, so the unbindService call in leave passes the same
     * instance that init bound with.
     */
    private static final ServiceConnection conn = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast assumes the binder is a Controller.LocalBinder. Every facade built here
            // wraps that one Controller instance.
            Controller ctrl = ((Controller.LocalBinder) service).getService();
            accountApi = new AccountApi(ctrl);
            channelApi = new ChannelApi(ctrl);
            sessionApi = new SessionApi(ctrl);
            deviceApi = new DeviceApi(ctrl);
            TLLogger.Log().i(TAG, "controller bound");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            clear();
        }
    };

    public static void init(Context context) {
        // Unbinding must go through the context that did the binding, so both init and leave use
        // the application context.
        Context app = context.getApplicationContext();
        Intent intent = new Intent(app, Controller.class);
        // From API 26 the platform restricts starting services from the background, so
        // startForegroundService is used there; the platform then requires the service to call
        // startForeground soon after.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            app.startForegroundService(intent);
        } else {
            app.startService(intent);
        }
        // bindService returns false when no binding could be made. leave unbinds only when this
        // was true, because unbinding a connection that is not registered throws.
        bound = app.bindService(intent, conn, Context.BIND_AUTO_CREATE);
    }

    public static void leave(Context context) {
        Context app = context.getApplicationContext();
        if (bound) {
            app.unbindService(conn);
            bound = false;
        }
        // Runs whether or not a binding existed, because onServiceDisconnected is not called on an
        // explicit unbind.
        clear();
        app.stopService(new Intent(app, Controller.class));
    }

    private static void clear() {
        accountApi = null;
        channelApi = null;
        sessionApi = null;
        deviceApi = null;
    }

    public static AccountApi getAccountApi() {
        return accountApi;
    }

    public static ChannelApi getChannelApi() {
        return channelApi;
    }

    public static SessionApi getSessionApi() {
        return sessionApi;
    }

    public static DeviceApi getDeviceApi() {
        return deviceApi;
    }

    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes());
            // BigInteger with signum 1 reads the digest as unsigned but loses leading zero bytes,
            // and %032x pads them back. For example, a digest that starts 0x00 0x1a prints 30 hex
            // digits, which are left-padded to 32.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
