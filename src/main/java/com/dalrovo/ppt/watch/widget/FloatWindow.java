/*
 * Shows a draggable overlay window above other apps. The constructor inflates the layout and
 * prepares the window parameters. showFloatWindow attaches the view to the WindowManager on its
 * first call, and touch events move the window by updating its x and y. When more than one display
 * exists, the WindowManager comes from a context bound to the last display. The drag fields are
 * written on ACTION_DOWN and read on each ACTION_MOVE, so a move is placed correctly only after a
 * down has stored the grab offset.
 */
package com.dalrovo.ppt.watch.widget;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.ain.utils.YLog;
import com.dalrovo.ppt.watch.R;

import java.lang.reflect.Field;

public class FloatWindow implements View.OnTouchListener {
    /**
     * Touch point inside the view at ACTION_DOWN. Subtracting it from the finger's screen position
     * keeps the view under the finger at the same grab offset while it is dragged.
     */
    private float mInViewX;
    private float mInViewY;
    private float mDownInScreenX;
    private float mDownInScreenY;
    /**
     * Latest finger position on screen, with Y reduced by the status bar height; updated on down
     * and on each move.
     */
    private float mInScreenX;
    private float mInScreenY;

    private View mFloatLayout;
    private WindowManager.LayoutParams mWindowParams;
    private WindowManager mWindowManager;
    private Context mContext;

    private TextView infoText;
    private ImageView modeImg;


    public FloatWindow(Context ctx) {
        this.mContext = ctx;

        initFloatWindow();
    }

    private void initFloatWindow() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        if (inflater == null) {
            return;// 不添加到WindowsManager，无法显示view，没有地方显示
        }
        // With a null root, the layout's own root params are ignored; mWindowParams supplies the
        // size when the view is added.
        mFloatLayout = inflater.inflate(R.layout.layout_float, null);
        infoText = mFloatLayout.findViewById(R.id.mode_tip);
        modeImg = mFloatLayout.findViewById(R.id.mode_img);
        mFloatLayout.setOnTouchListener(this);
        mFloatLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // 设置FloatWindow的属性
        mWindowParams = new WindowManager.LayoutParams();

        // mContext is replaced only after inflation, so the WindowManager below and later
        // getSysBarHeight calls use the last display's context, while the view was inflated with
        // the original one.
        final DisplayManager dm = (DisplayManager)mContext.getSystemService(Context.DISPLAY_SERVICE);
        final Display[] displays = dm.getDisplays();
        if(displays.length>1 ){
            mContext = mContext.createDisplayContext(displays[displays.length-1]);
        }
        // 获取WindowManager服务
        mWindowManager = (WindowManager) mContext.getSystemService(mContext.WINDOW_SERVICE);

        // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlays; older levels use
        // TYPE_SYSTEM_ALERT.
        if (Build.VERSION.SDK_INT >= 26) {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mWindowParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        mWindowParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_TOUCH_MODAL lets touches outside the overlay reach the windows behind it.
        mWindowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // Top-left gravity makes x and y absolute offsets from the display's top-left corner,
        // which the drag math relies on.
        mWindowParams.gravity = Gravity.START | Gravity.TOP;

        mWindowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWindowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return floatLayoutTouch(event);
    }

    private boolean floatLayoutTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mInViewX = event.getX();
                mInViewY = event.getY();
                mDownInScreenX = event.getRawX();
                mDownInScreenY = event.getRawY() - getSysBarHeight(mContext);

                mInScreenX = event.getRawX();
                mInScreenY = event.getRawY() - getSysBarHeight(mContext);
                break;

            case MotionEvent.ACTION_MOVE:

                mInScreenX = event.getRawX();
                mInScreenY = event.getRawY() - getSysBarHeight(mContext);
                // Example: a grab at (20, 30) inside the view, with the finger at raw (500, 400)
                // and a 60px status bar, gives x = 480 and y = 400 - 60 - 30 = 310.
                mWindowParams.x = (int) (mInScreenX - mInViewX);
                mWindowParams.y = (int) (mInScreenY - mInViewY);

                mWindowManager.updateViewLayout(mFloatLayout, mWindowParams);

                break;

            case MotionEvent.ACTION_UP:
                break;
        }
        // Consuming every event keeps the move events coming for the drag. The view's own touch
        // handling, including its click listener, is not reached.
        return true;
    }

    public void showFloatWindow() {
        YLog.d("showFloatWindow");
        // The view is added only once. Later calls just make it visible again and keep its dragged
        // position.
        if (mFloatLayout.getParent()==null) {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            mWindowManager.getDefaultDisplay().getMetrics(displayMetrics);// 获取output显示
            // Example: on a 1080px-wide display, x = 1080 - 54 = 1026, so the window starts near
            // the right edge; y is twice the status bar height.
            mWindowParams.x = (int) (displayMetrics.widthPixels - displayMetrics.widthPixels * 0.05f);
            mWindowParams.y = getSysBarHeight(mContext)*2;

            mWindowManager.addView(mFloatLayout, mWindowParams);
        }

        mFloatLayout.setVisibility(View.VISIBLE);
    }

    public void hideFloatWindow() {
        YLog.d("hideFloatWindow");

        // GONE hides the view but leaves it attached, so the next showFloatWindow skips addView.
        mFloatLayout.setVisibility(View.GONE);
    }

    public void setFloatLayoutAlpha(boolean flag) {
        if (flag) {
            mFloatLayout.setAlpha(0.5f);
        } else {
            mFloatLayout.setAlpha(1.0f);
        }
    }


    /**
     * Looks up the platform's internal status_bar_height dimension by reflection and converts it
     * to pixels. Any failure is printed and 0 is returned, which leaves the drag Y values
     * unshifted.
     */
    public static int getSysBarHeight(Context context) {
        int statusBarHeight = 0;

        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object dimenInstance = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resId = Integer.parseInt(field.get(dimenInstance).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resId);

        } catch (Exception e) {
            e.printStackTrace();
        }

        return statusBarHeight;
    }




}
