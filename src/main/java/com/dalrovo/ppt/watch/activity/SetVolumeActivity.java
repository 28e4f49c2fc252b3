/*
 * Lets the user set the media (music stream) volume with a vertical seek bar, plus and minus
 * buttons, and the watch's rotary input. initView loads the stream's max and current level into
 * the bar. Every later change, whether dragged, tapped or turned, goes through setProgress, so the
 * seek bar listener is the one place that writes the level to AudioManager and swaps the speaker
 * icon. Rotary scrolls are summed in rotationAccumulator and turned into one-step changes with a
 * short vibration, and the stem primary key is swallowed on this screen.
 */
package com.dalrovo.ppt.watch.activity;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.SeekBar;

import com.ain.utils.YLog;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivitySetvolumeBinding;
import com.dalrovo.ppt.watch.widget.VerticalSeekBar;
import com.evnelix.api.EvneLixManager;

public class SetVolumeActivity extends ITActivity<ActivitySetvolumeBinding> {
    private static final String TAG = "CHANGE_VOLUME";
    private AudioManager audioManager;
    //滚轮音量调节的数据
    private float rotationAccumulator = 0; // 累积的旋转量
    /**
     * Scroll units per volume step; handleRotation divides the accumulator by this and keeps a
     * leftover whose magnitude stays below it.
     */
    private final float ROTATION_THRESHOLD = 0.3f; // 触发音量变化的阈值
    private Vibrator vibrator;
    private VerticalSeekBar volumeSeekBar;
    @Override
    public void initView() {
         volumeSeekBar = findViewById(R.id.seek);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE); // 获取音频管理器实例
        // 获取当前媒体音量（流类型为MUSIC）

        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        YLog.d(TAG, "get max volume==>" + maxVolume);
        YLog.d(TAG, "get current volume==>" + currentVolume);
        //免打扰状态下，默认为0
        boolean undisturbedState = EvneLixManager.getInstance().getUndisturbedState();
        // With do-not-disturb on, the bar starts at 0, but the stream level itself is not written
        // here, because the listener is attached only later.
        if (undisturbedState) {
            currentVolume = 0;
        }

        //设置初始值
        volumeSeekBar.setMax(maxVolume);
        // Set before the listener below is attached, so this initial value does not reach
        // setStreamVolume.
        volumeSeekBar.setProgress(currentVolume);
        if (currentVolume > 0) {
            viewBinding.ivIcon.setImageResource(R.mipmap.ic_setvolume);
        } else {
            viewBinding.ivIcon.setImageResource(R.mipmap.ic_setvoulume0);
        }

        // Fires for user drags and also for the programmatic setProgress calls from the buttons
        // and the rotary handler; fromUser is ignored, so all three paths change the real stream
        // volume.
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                YLog.d(TAG, "onProgressChanged==>" + progress);
                if (progress > 0) {
                    viewBinding.ivIcon.setImageResource(R.mipmap.ic_setvolume);
                } else {
                    viewBinding.ivIcon.setImageResource(R.mipmap.ic_setvoulume0);
                }
                // Flag 0 changes the level without showing the system volume panel or playing a
                // sound; the read-back below only logs what the system accepted.
                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                int get_music_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                YLog.d(TAG, "set volume get_music_volume==>" + get_music_volume);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        viewBinding.ivAdd.setOnClickListener(v -> {
            int progress = volumeSeekBar.getProgress();
            // maxVolume is the value captured in initView, so the plus button stops at the stream
            // maximum and the minus button below stops at 0.
            if (progress < maxVolume) {
                volumeSeekBar.setProgress(progress + 1);
            }
        });
        viewBinding.ivReduce.setOnClickListener(v -> {
            int progress = volumeSeekBar.getProgress();
            if (progress > 0) {
                volumeSeekBar.setProgress(progress - 1);
            }
        });
        // Obtained last; triggerHapticFeedback checks for null, so an earlier call just skips the
        // vibration.
        vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);

    }



    /**
     * Only scroll events from a rotary encoder are handled and consumed; anything else goes to the
     * default handling. AXIS_SCROLL is negated, so a positive axis value lowers the volume.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // 处理滚轮事件
        if (event.getAction() == MotionEvent.ACTION_SCROLL &&
                (event.getSource() & InputDevice.SOURCE_ROTARY_ENCODER) == InputDevice.SOURCE_ROTARY_ENCODER) {

            // 获取滚轮旋转量（负号表示反转方向）
            float rotationDelta = -event.getAxisValue(MotionEvent.AXIS_SCROLL);

            // 累积旋转量（模拟内置表冠的灵敏度）
            handleRotation(rotationDelta);

            return true;
        }

        return super.onGenericMotionEvent(event);
    }

    /**
     * On API 26+ the timings {0, 3} pair with amplitudes {0, 200}, giving a 3 ms pulse at
     * amplitude 200; -1 means no repeat. Older versions get a fixed 50 ms vibration. Nothing
     * happens when there is no vibrator.
     */
    private void triggerHapticFeedback() {
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // 创建短震动效果（适合表冠反馈）
                VibrationEffect effect = VibrationEffect.createWaveform(
                        new long[]{0, 3},    // 震动模式（0=关闭, 3=震动时长(ms)）
                        new int[]{0, 200},   // 对应幅度（0=关闭, 范围0-255）
                        -1                   // 不重复
                );
                vibrator.vibrate(effect);
            } else {

                // 旧版本兼容（固定时长震动）
                vibrator.vibrate(50); // 震动50毫秒
            }
        }
    }

    /**
     * Adds the delta, and once the total reaches the threshold in either direction, changes
     * volume, vibrates and keeps the remainder. Example: 0.4 then 0.3 gives 0.7, 0.7 / 0.3 = 2.33
     * truncates to 2 steps, and 0.7 − 0.6 leaves 0.1; a total of −0.4 gives −1 step and leaves
     * −0.1.
     */
    private void handleRotation(float rotationDelta) {
        // 累积滚动量
        rotationAccumulator += rotationDelta;

        // 计算需要触发的音量变化次数
        if (Math.abs(rotationAccumulator) >= ROTATION_THRESHOLD) {
            // The int cast truncates toward zero before the value is stored as a float, so the
            // result is never zero once the threshold test has passed.
            float completedSteps = (int) (rotationAccumulator / ROTATION_THRESHOLD);

            // 调整音量
            adjustVolume(completedSteps);

            // 触发触觉反馈（模拟机械咔嗒）
            triggerHapticFeedback();

            // 保留剩余的部分
            rotationAccumulator -= completedSteps * ROTATION_THRESHOLD;
        }
    }

    /**
     * Uses only the sign of steps, so one call moves the bar by exactly one level, even when steps
     * is 2 or more.
     */
    private void adjustVolume(float steps) {
        // 将 steps 转换为方向 (-1 或 1)
        int direction = (steps < 0) ? -1 : 1;

        // 获取当前音量
        int currentProgress = volumeSeekBar.getProgress();

        // 计算新音量
        int newProgress = currentProgress + direction;

        // 设置新音量
        volumeSeekBar.setProgress(newProgress);
    }

    @Override
    public void initData() {

    }

    /**
     * Returning true consumes the stem primary button press, so it gets no default handling on
     * this screen.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_STEM_PRIMARY) {
            YLog.d("KeyEvent", "onKeyDown, KEYCODE_STEM_PRIMARY");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Logs every key code, then dispatches normally.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        YLog.d("KeyEvent", "dispatchKeyEvent, "+event.getKeyCode());

        return super.dispatchKeyEvent(event);
    }
}
