/*
 * Shows and dismisses app-wide loading dialogs kept in static fields: one main dialog, pd, and one
 * secondary dialog, pd1. Every show method builds its dialog with MyLoadingDialog; the user can
 * cancel it with back but not by touching outside. Only the three-argument showWaitDialog
 * schedules a Timer timeout. Both dismiss methods go through cleanModeTimerTask, which cancels
 * that shared timer. Exceptions from show and dismiss calls are printed or ignored, and the show
 * methods return true whatever happens.
 */
package com.dalrovo.ppt.watch.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ain.utils.YLog;
import com.dalrovo.ppt.watch.dialog.MyLoadingDialog;

import java.util.Timer;
import java.util.TimerTask;

public class DialogUtils {


    private static String TAG = DialogUtils.class.getSimpleName();

    /**
     * Main dialog; it is null before the first show call and after dismissDialog.
     */
    private static Dialog pd;

    /**
     * Called once if the timed dialog is still showing when the timeout fires. It is public so
     * that callers assign it directly.
     */
    public static LoadingTimeOut timeoutCallback;

    /**
     * Secondary dialog, used only by showWaitDialog1 and dismissDialog1.
     */
    private static Dialog pd1;

    /**
     * The only Timer for pd's timeout; cleanModeTimerTask sets it to null.
     */
    private static Timer timer;

    private static TimerTask timerTask;

    /**
     * Pass -1 for no timeout. Otherwise a Timer dismisses the dialog after timeout milliseconds
     * and then calls timeoutCallback, but only if the dialog is still showing. A previous pd is
     * replaced without being dismissed; a timeout still pending from an earlier call is cancelled.
     */
    public static boolean showWaitDialog(Context context, final String msg, final long timeout) {

        pd = MyLoadingDialog.createLoadingDialog(context, msg);

        pd.setCancelable(true);
        pd.setCanceledOnTouchOutside(false);
        // Cancelling the old Timer drops its pending task, so an earlier timeout cannot dismiss
        // the new dialog.
        if (timer != null) {
            timer.cancel();
        }
        //设置超时关闭
        if(timeout!=-1L){
            // The task runs on the Timer's own background thread. For example, a timeout of 5000
            // fires about five seconds after scheduling.
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    if(isShowWaitDialog()){
                        // dismissDialog clears timeoutCallback, so the callback is taken before it.
                        LoadingTimeOut callback = timeoutCallback;
                        dismissDialog();
                        if(callback!=null){
                            callback.loadTimeout();
                        }
                    }
                }
            };
            timer.schedule(timerTask, timeout);
        }

        try {

            // Skips show when this dialog is already showing. An exception from show is swallowed,
            // and true is still returned.
            if (pd != null && !pd.isShowing()) {
                pd.show();
            }
        } catch (Exception e) {

        }
        return true;
    }

    public static Dialog getPD() {
        return pd;
    }

    /**
     * Dismisses a showing pd first, which also cancels its timeout. This form schedules no timeout
     * of its own.
     */
    public static boolean showWaitDialog(Context context, final String msg) {
        YLog.d(TAG, "showWaitDialog");
        try {

            if (pd != null && pd.isShowing()) {
                dismissDialog();
            }
            pd = MyLoadingDialog.createLoadingDialog(context, msg);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);

            pd.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * Same as the listener form with a null message and no listener.
     */
    public static boolean showWaitDialog(Context context) {
        return showWaitDialogWithListener(context, (DialogInterface.OnCancelListener) null);
    }

    public static boolean showWaitDialogWithListener(Context context, final String msg, DialogInterface.OnCancelListener listener) {
        try {

            // dismissDialog also cancels any pending timeout and clears timeoutCallback.
            dismissDialog();

            pd = MyLoadingDialog.createLoadingDialog(context, msg);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            if (listener != null) {
                pd.setOnCancelListener(listener);
            }
            pd.show();


        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }

    /**
     * Same as the three-argument form with a null message. The listener runs when the user cancels
     * the dialog, for example with back.
     */
    public static boolean showWaitDialogWithListener(Context context, DialogInterface.OnCancelListener listener) {
        try {

            dismissDialog();

            pd = MyLoadingDialog.createLoadingDialog(context, null);
            pd.setCancelable(true);
            pd.setCanceledOnTouchOutside(false);
            if (listener != null) {
                pd.setOnCancelListener(listener);
            }
            pd.show();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return true;

    }


    /**
     * Creates a new pd1 after dismissDialog1; a pd1 that exists but is not showing is simply
     * overwritten.
     */
    public static boolean showWaitDialog1(Context context) {
        try {

            dismissDialog1();

            pd1 = MyLoadingDialog.createLoadingDialog(context, null);
            pd1.setCancelable(true);
            pd1.setCanceledOnTouchOutside(false);

            pd1.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;

    }

    /**
     * pd is cleared even if it was not showing. If dismiss throws, pd keeps its old value because
     * the assignment is skipped.
     */
    public static void dismissDialog() {
        YLog.d(TAG, "dismissDialog");
        try {
            if (pd != null) {
                cleanModeTimerTask();
                pd.dismiss();
                pd = null;

                YLog.d(TAG, "dismissDialog dismiss");
            }
        } catch (Exception e) {

        }

    }

    public static void dismissDialog1() {
        YLog.d(TAG, "dismissDialog1");
        try {
            if (pd1 != null && pd1.isShowing()) {
                // Closing pd1 also cancels pd's timeout and clears timeoutCallback, since both
                // dialogs share one timer. Nothing happens unless pd1 is showing.
                cleanModeTimerTask();
                pd1.dismiss();
                pd1 = null;
                YLog.d(TAG, "dismissDialog1 dismiss");
            }
        } catch (Exception e) {

        }

    }

    /**
     * The timeout task checks this, so the callback is skipped after a manual dismiss.
     */
    public static boolean isShowWaitDialog() {
        if (pd == null) {
            return false;
        } else {
            return pd.isShowing();
        }
    }


    private static void cleanModeTimerTask() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask=null;
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer=null;
        }
        // timeoutCallback is cleared on every dismiss, so it must be set again for each dialog.
        timeoutCallback=null;
    }

    public interface LoadingTimeOut {
        public void loadTimeout();
    }
}
