/*
 * Lets the user join a team by typing a six-digit code on an on-screen number pad, sending it as a
 * channel query and waiting for the answer. Digits are appended until the field holds six, which
 * calls queryTeam. That shows a wait dialog, sets isJoining and posts message 1 to the main-thread
 * handler as a 20 s timeout. The ChannelManager callback registered in initData cancels that
 * timeout and clears isJoining, then opens the team detail screen or shows a scrolling error.
 * isFinish and the cleanup in onDestroy keep late results and timeouts away from a destroyed
 * screen.
 */
package com.dalrovo.ppt.watch.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;

import androidx.annotation.NonNull;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.fenvira.androidlib.util.ActivityStackManager;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityPasswordteamBinding;
import com.dalrovo.ppt.watch.logic.ChannelManager;
import com.dalrovo.ppt.watch.logic.Router;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.DialogUtils;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.evnelix.api.EvneLixManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 密码加入
 */
public class PasswordTeamActivity extends ITActivity<ActivityPasswordteamBinding> {

    /**
     * Kept so onDestroy can remove this exact listener from the ChannelManager singleton;
     * otherwise the singleton would keep calling into this screen.
     */
    private ChannelManager.AbsCallback absCallback;
    /**
     * Set only in onDestroy and checked first by the channel callback, so a result arriving after
     * destruction does nothing.
     */
    boolean isFinish;
    /**
     * True from queryTeam until the callback or the timeout handles the request; the handler
     * reports a timeout only while it is still true.
     */
    boolean isJoining;
    /**
     * Bound to the main looper so the timeout can touch views directly; message 1 is the only
     * message this screen posts.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // A result callback clears isJoining and removes message 1 first. So this only acts
            // when no answer came within the timeout.
            if (isJoining) {
                isJoining = false;
                DialogUtils.dismissDialog();
                // Clearing the field also hides ivClean through the text watcher.
                viewBinding.edit.setText("");
                ToastUtils.shortToast(getContext(), "请求失败,请重新输入");
            }
        }
    };

    @Override
    public void initView() {
        viewBinding.queeText.setVisibility(View.GONE);
        viewBinding.edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Toggles the clear icon from the field's current length after every change,
                // whether from the keypad, the clear icon or code.
                if (viewBinding.edit.getText().length() > 0) {
                    viewBinding.ivClean.setVisibility(View.VISIBLE);
                } else {
                    viewBinding.ivClean.setVisibility(View.GONE);
                }
            }
        });
        viewBinding.edit.setText("");
        initListener(new NumberKeyboardListener() {
            @Override
            public void onNum(String num) {
                viewBinding.edit.setHint(getString(R.string.str_enter));
                String code = viewBinding.edit.getText().toString();
                // Example: with "12345", pressing 7 gives "123457", length 6, so the query runs.
                // If six digits are already there, the press adds nothing but queryTeam runs again
                // with the same code.
                if (code.length() < 6) {
                    code += num;
                    viewBinding.edit.setText(code);
                }
                if (code.length() >= 6) {
                    queryTeam(code);
                }
            }
        });
        viewBinding.ivClean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 删除编辑框中的最后一个字符
                String text = viewBinding.edit.getText().toString();
                if (text.isEmpty()) {
                    return;
                }
                // Drops the last character; the empty check above keeps this from becoming
                // substring(0, -1).
                text = text.substring(0, viewBinding.edit.getText().length() - 1);
                viewBinding.edit.setText(text);
            }
        });
    }

    /**
     * Shows the wait dialog and sets isJoining before the query, so both are in place for a fast
     * callback or for the timeout. Waits 1000 * 20 = 20000 ms (20 s) for an answer.
     */
    private void queryTeam(String code) {
        DialogUtils.showWaitDialog(getContext());
        isJoining = true;
        YLog.d("joinTeam =init=" + UserManager.getInstance().isInit());
        EvneLixManager.getInstance().queryChannelInfo(code);
        mHandler.sendEmptyMessageDelayed(1, 1000 * 20);
    }

    /**
     * Wires the ten digit buttons, each passing its own digit as a one-character string to the
     * listener.
     */
    private void initListener(NumberKeyboardListener numberKeyboardListener) {
        findViewById(R.id.btn_0).setOnClickListener(v -> numberKeyboardListener.onNum("0"));
        findViewById(R.id.btn_1).setOnClickListener(v -> numberKeyboardListener.onNum("1"));
        findViewById(R.id.btn_2).setOnClickListener(v -> numberKeyboardListener.onNum("2"));
        findViewById(R.id.btn_3).setOnClickListener(v -> numberKeyboardListener.onNum("3"));
        findViewById(R.id.btn_4).setOnClickListener(v -> numberKeyboardListener.onNum("4"));
        findViewById(R.id.btn_5).setOnClickListener(v -> numberKeyboardListener.onNum("5"));
        findViewById(R.id.btn_6).setOnClickListener(v -> numberKeyboardListener.onNum("6"));
        findViewById(R.id.btn_7).setOnClickListener(v -> numberKeyboardListener.onNum("7"));
        findViewById(R.id.btn_8).setOnClickListener(v -> numberKeyboardListener.onNum("8"));
        findViewById(R.id.btn_9).setOnClickListener(v -> numberKeyboardListener.onNum("9"));
    }

    @Override
    public void initData() {
        // The assignment inside the call keeps the registered instance for removal in onDestroy.
        ChannelManager.getInstance().addListener(absCallback = new ChannelManager.AbsCallback() {

            @Override
            public void onQueryChannelInfoResult(boolean success, int channel_id, String info) {
                super.onQueryChannelInfoResult(success, channel_id, info);
                if (isFinish) {
                    return;
                }
                // Dismissing the dialog, removing message 1 and clearing isJoining before
                // branching means the timeout cannot also report this request.
                DialogUtils.dismissDialog();
                mHandler.removeMessages(1);
                isJoining = false;
                if (!success) {
                    // "wrong_password" shows the not-found message and stays here. "max_members"
                    // and "max_channels" open the full-team screen, with a tip text or an empty
                    // one, and close this screen. Any other failure shows the generic message.
                    if ("wrong_password".equals(info)) {
                        viewBinding.edit.setText("");
                        show_error_msg("口令不存在，请重新输入");
                    } else if ("max_members".equals(info)) {
                        viewBinding.edit.setText("");
                        show_error_msg("口令错误重新输入");
                        Router.openJoinTeamMax(getContext(),getString(R.string.str_teammax_tip));
                        finish();
                    } else if ("max_channels".equals(info)){
                        viewBinding.edit.setText("");
                        show_error_msg("口令错误重新输入");
                        Router.openJoinTeamMax(getContext(),"");
                        finish();
                    } else {
                        viewBinding.edit.setText("");
                        show_error_msg("口令错误重新输入");
                    }
                } else {
                    // The field still holds the six digits here, since the success path clears
                    // nothing before reading it.
                    String pwd = viewBinding.edit.getText().toString();
                    String channel_icon = "";
                    // info is parsed as JSON only when it mentions channel_icon; a parse failure
                    // leaves the icon empty and the detail screen still opens.
                    if (!TextUtils.isEmpty(info) && info.contains("channel_icon")) {
                        try {
                            channel_icon = new JSONObject(info).getString("channel_icon");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    Router.openJoinTeamDetail(getContext(), channel_id, pwd,channel_icon);
                    // Pops InitiateJoinTeamActivity from the activity stack as well as finishing
                    // this screen.
                    ActivityStackManager.getInstance().popSingleActivity(InitiateJoinTeamActivity.class);
                    finish();
                }
            }
        });
    }

    /**
     * Scrolls the message across like a marquee: translationX runs from 300 to -320 over 1000 * 4
     * = 4000 ms at constant speed. The input is hidden meanwhile, then cleared and shown again
     * when the animation ends.
     */
    private void show_error_msg(String error_msg) {
        // 创建属性动画
        ObjectAnimator animator = ObjectAnimator.ofFloat(viewBinding.queeText, "translationX", 300f, -320f);
        animator.setDuration(1000L * 4);
        animator.setInterpolator(new LinearInterpolator()); // 使用线性插值器（匀速）
        // 添加监听器，动画开始时显示提示，结束时隐藏提示并恢复输入框
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animator) {
                viewBinding.queeText.setVisibility(View.VISIBLE);
                viewBinding.queeText.setText(error_msg);
                viewBinding.edit.setVisibility(View.GONE);
                viewBinding.ivClean.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                viewBinding.queeText.setVisibility(View.GONE);
                viewBinding.edit.setText("");
                viewBinding.edit.setVisibility(View.VISIBLE);
                viewBinding.ivClean.setVisibility(View.VISIBLE);
            }
        });
        // 启动动画
        animator.start();
    }


    public interface NumberKeyboardListener {
        void onNum(String num);
    }

    @Override
    protected void onDestroy() {
        if (absCallback != null) {
            ChannelManager.getInstance().removeListener(absCallback);
            absCallback = null;

        }
        // Set after the listener is removed; any callback already in progress still sees it before
        // touching views.
        isFinish = true;
        // A pending join timeout must not reach the destroyed screen.
        mHandler.removeMessages(1);
        DialogUtils.dismissDialog();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the primary stem button, so the base class never handles that
        // press.
        if (keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent","onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Logs every key code, then passes the event on unchanged.
        YLog.d("KeyEvent","dispatchKeyEvent, " + event.getKeyCode());
        return super.dispatchKeyEvent(event);
    }
}
