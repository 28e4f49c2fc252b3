/*
 * Turns push-to-talk key broadcasts into talk requests on the shared EvneLixManager instance. Each
 * of six "down" action strings calls requestTalk and each matching "up" string calls releaseTalk.
 * Intents with no action are logged and dropped, and any other action is logged as unknown. The
 * receiver keeps no pressed state of its own, so pairing downs with ups is left to the sender and
 * the manager.
 */
package com.evnelix.ptt;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.cymero.tlDev.TLLogger;
import com.evnelix.api.EvneLixManager;

//收听用户点按手麦信号

/**
 *  PTT KEY Broadcast receiver
 *  */

public class PTTKeyReceiver extends BroadcastReceiver {
    private static final String TAG = "PTTKeyReceiver" ;

    public final static String MEDIA_BUTTON 	= "android.intent.action.MEDIA_BUTTON";
    public final static String B_KEY_DOWN 		= "android.intent.action.B_KEY_DOWN";
    public final static String B_KEY_UP 		= "android.intent.action.B_KEY_UP";

    public final static String PTT_DOWN_0 	= "com.android.intent.ptt.down";
    public final static String PTT_UP_0 		= "com.android.intent.ptt.up";

    public final static String PTT_DOWN_1 	= "android.intent.action.PTT.DOWN";    
    public final static String PTT_UP_1 	    = "android.intent.action.PTT.UP";  

    public final static String PTT_DOWN_2 	= "android.intent.action.ptt.DOWN";
    public final static String PTT_UP_2 		= "android.intent.action.ptt.UP";

    public final static String PTT_DOWN_3 	= "android.intent.action.PTT.down";
    public final static String PTT_UP_3 		= "android.intent.action.PTT.up";

    public final static String PTT_DOWN_4	 = "com.ptt.key.down";
    public final static String PTT_UP_4 		= "com.ptt.key.up";

    public final static String PTT_DOWN_5	 = "com.hebs.action.ACTION_START_PTT";
    public final static String PTT_UP_5 		= "com.hebs.action.ACTION_STOP_PTT";


    private Handler mHandler ;

    public PTTKeyReceiver(Handler handler){
        mHandler = handler ;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Some callers can deliver a null intent, so it is logged and ignored rather than
        // dereferenced.
        if(null == intent) {
            TLLogger.Log().e(TAG, "intent is null");
            return;
        }

        String action = intent.getAction() ;
        // TextUtils.isEmpty covers both a null action and an empty string, so the switch below
        // never sees null, which would throw.
        if(TextUtils.isEmpty(action)){
            TLLogger.Log().e(TAG, "action is null");
            return;
        }

        // Every action is logged both to TLLogger and to logcat at error level, including the ones
        // that go on to be handled.
        TLLogger.Log().e(TAG, "onReceive action is :" + action);
        Log.e(TAG, "onReceive action is :" + action);

        // A string switch compares with equals, which is case-sensitive, so PTT_DOWN_1
        // ("PTT.DOWN") and PTT_DOWN_3 ("PTT.down") are different actions and each needs its own
        // case.
        switch(action){
            case PTT_DOWN_0:
            case PTT_DOWN_1:
            case PTT_DOWN_2:
            case PTT_DOWN_3:
            case PTT_DOWN_4:
            case PTT_DOWN_5:
                EvneLixManager.getInstance().requestTalk();
                break;
            case PTT_UP_0:
            case PTT_UP_1:
            case PTT_UP_2:
            case PTT_UP_3:
            case PTT_UP_4:
            case PTT_UP_5:
                EvneLixManager.getInstance().releaseTalk();
                break;
            default:
                TLLogger.Log().e(TAG, "unknow ptt key: " + action);
                break;
        }
    }
}
