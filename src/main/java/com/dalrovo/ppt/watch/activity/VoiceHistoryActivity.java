/*
 * Shows up to ten voice history records for the id passed in the intent as a chat list, where
 * tapping a row plays or stops that record through EvneLixManager. initView builds the list,
 * adapter and listeners, and initData, which needs that adapter, loads, sorts and trims the
 * records into the shared records list. The adapter's view holders draw self and other bubbles
 * from that list. lastPlayIndex is the shared playing-row state: playback callbacks set and clear
 * it, and each bind reads it to choose between the speaking animation and a static icon. The music
 * volume is captured at start, set on each tap from the undisturbed state, and restored on
 * destroy. The rotary crown scrolls the list with a short vibration.
 */
package com.dalrovo.ppt.watch.activity;

import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ain.utils.ListUtils;
import com.ain.utils.YLog;
import com.cymero.tlDev.entity.HistoryRecord;
import com.fenvira.androidlib.ITActivity;
import com.dalrovo.ppt.watch.R;
import com.dalrovo.ppt.watch.databinding.ActivityVoiceHistoryBinding;
import com.dalrovo.ppt.watch.databinding.ItemSpeekOtherBinding;
import com.dalrovo.ppt.watch.databinding.ItemSpeekSelfBinding;
import com.dalrovo.ppt.watch.logic.HistorySpeakerManager;
import com.dalrovo.ppt.watch.logic.SessionSpeakManager;
import com.dalrovo.ppt.watch.logic.UserManager;
import com.dalrovo.ppt.watch.utils.ToastUtils;
import com.dalrovo.ppt.watch.widget.TimeUpdaterHelper;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class VoiceHistoryActivity extends ITActivity<ActivityVoiceHistoryBinding> {
    private RAdapter adapter;
    /**
     * Id read from the "data" extra, -1 when absent, and used to fetch the history records.
     */
    private int cid;
    /**
     * Rows on screen, in ascending tag order. initData rebuilds it, and both the adapter and the
     * index mapping between rows and playback read it.
     */
    private List<HistoryRecord> records = new ArrayList<>();
    private AudioManager audioManager;
    /**
     * Music stream volume as it was when initView ran. tryPlayHistory and onDestroy set the stream
     * back to it.
     */
    private int m_cur_volume;
    private Vibrator vibrator;

    @Override
    public void initView() {
        viewBinding.tvTitle.setOnClickListener(v -> finish());
        viewBinding.rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Offsets are in pixels. Rows after the first get a 20 gap above, and the last row gets
        // 114 below.
        viewBinding.rv.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                if (position > 0) {
                    outRect.top = 20;
                }
                if (position == adapter.getItemCount() - 1) {
                    outRect.bottom = 114;
                }
                // Checked last, so the first row's 214 replaces the 20 gap. A list with one row
                // gets both 214 on top and 114 at the bottom.
                if (position == 0) {
                    outRect.top = 214;
                }
            }
        });

        viewBinding.rv.setAdapter(adapter = new RAdapter());
        viewBinding.rv.setScrollbarFadingEnabled(false);
        viewBinding.rv.setVerticalFadingEdgeEnabled(false);


        // Stops history playback whenever a live session reports speaking, so a record does not
        // play over live speech. The reference is kept so onDestroy can unregister it.
        SessionSpeakManager.getInstance().addListener(sessionCallback = new SessionSpeakManager.AbsSpeakCallback() {
            @Override
            public void onSpeaking(int speaking, int speakerId, UserManager.SessionSpeaker speaker) {
                super.onSpeaking(speaking, speakerId, speaker);
                EvneLixManager.getInstance().stopPlayHistory();
            }
        });
        new TimeUpdaterHelper(getLifecycle(), viewBinding.tvTime);
        this.audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
        // Captured once here, before any tap changes the volume, so later restores return to the
        // starting level.
        m_cur_volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        vibrator = ((Vibrator) getSystemService(VIBRATOR_SERVICE));
    }

    @Override
    public void initData() {
        cid = getIntent().getIntExtra("data", -1);

        // Sorted ascending by tag, so the tail kept below holds the ten records with the highest
        // tags.
        ArrayList<HistoryRecord> allRecords = EvneLixManager.getInstance().getAllHistoryRecord(cid);
        Collections.sort(allRecords, new Comparator<HistoryRecord>() {
            @Override
            public int compare(HistoryRecord o1, HistoryRecord o2) {
                return Long.compare(o1.tag * 100L, o2.tag * 100L);
            }
        });

        int size = allRecords.size();
        // Keeps the last ten. For example, 25 records give start 15 and end 25, that is rows
        // 15..24, and 4 records give 0..4, all of them.
        int start = Math.max(0, size - 10);
        int end = size;

        if (records.size() > 0) records.clear();
        List<HistoryRecord> current = allRecords.subList(start, end);
        // addAll copies the entries into records, so the list no longer depends on the subList
        // view of allRecords.
        records.addAll(current);
        // Uses the adapter created in initView, so initView must run first.
        adapter.notifyDataSetChanged();

        HistorySpeakerManager.getInstance().addListener(callback = new HistorySpeakerManager.AbsCallback() {
            @Override
            public void onPlayLastSpeaking(int recIndex, int total) {
                super.onPlayLastSpeaking(recIndex, total);
                // The callback index counts from the end. For example, with 10 rows, recIndex=0
                // maps to row 9. Notify only when the row changes, to avoid rebinding the same row
                // on every progress tick. It arrives on the SDK's thread, so the refresh is posted.
                int trueIndex = records.size() - 1 - recIndex;
                YLog.d("onPlayLastSpeaking," + recIndex + "," + trueIndex);
                if (lastPlayIndex != trueIndex) {
                    lastPlayIndex = trueIndex;
                    viewBinding.rv.post(() -> adapter.notifyItemChanged(trueIndex));
                }
            }

            @Override
            public void onPlayLastSpeakingEnd(int recIndex) {
                super.onPlayLastSpeakingEnd(recIndex);
                YLog.d("onPlayLastSpeakingEnd,".concat(String.valueOf(recIndex)));
                // The old row is saved before the reset, so the posted refresh rebinds the row
                // that was playing. Since lastPlayIndex is now -1, that row shows its static icon.
                int temp = lastPlayIndex;
                lastPlayIndex = -1;

                viewBinding.rv.post(new Runnable() {
                    @Override
                    public void run() {
                        adapter.notifyItemChanged(temp);
                    }
                });
            }
        });


    }

    /**
     * Display row of the record now playing, or -1 when none. Callbacks write it and every bind
     * reads it.
     */
    private int lastPlayIndex = -1;
    private HistorySpeakerManager.AbsCallback callback;
    private SessionSpeakManager.AbsSpeakCallback sessionCallback;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The managers are singletons, so both listeners are removed here to stop them calling
        // into this destroyed activity.
        if (callback != null) {
            HistorySpeakerManager.getInstance().removeListener(callback);
            callback = null;
        }
        if (sessionCallback != null) {
            SessionSpeakManager.getInstance().removeListener(sessionCallback);
            sessionCallback = null;
        }
        // A row is still marked as playing, so playback is stopped before the screen goes away.
        if (lastPlayIndex >= 0) {
            EvneLixManager.getInstance().stopPlayHistory();
        }

        if(audioManager != null) {
            // Flag 0 changes the volume without showing the system volume UI.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_cur_volume, 0);
        }
    }

    /**
     * index is the adapter position of the tapped row. It is mapped to the playback index, which
     * counts from the end.
     */
    private void tryPlayHistory(int index, HistoryRecord vo) {
        YLog.d("History", "try play history");
        // Refused during a live session, and the toast tells the user that history can't play
        // while a call is on.
        if (SessionSpeakManager.getInstance().isSpeaking()) {
            YLog.d("History", "try play history but speaking is true");
            ToastUtils.shortToast(getContext(), "正在通话中,\n不能播放历史语音");
            return;
        }

        // In the undisturbed state the music stream is muted for playback. Otherwise it is put
        // back to the captured volume, undoing any earlier mute.
        if(EvneLixManager.getInstance().getUndisturbedState()) {
            YLog.d("History", "try play history but undisturbed");
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        } else {
            YLog.d("History", "try play history not undisturbed, volume=" + m_cur_volume);
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, m_cur_volume, 0);
        }

        // 显示顺序与播放接口的索引顺序相反
        int trueIndex = records.size() - 1 - index;
        // A tap during playback only stops it. lastPlayIndex is reset by the end callback, which
        // may run before this returns, so the new record does not start until a later tap.
        if (lastPlayIndex != -1 || lastPlayIndex == trueIndex) {
            YLog.d("History", "try play history index not -1 lastPlayIndex is".concat(String.valueOf(trueIndex)));
            EvneLixManager.getInstance().stopPlayHistory();
        } else {
            YLog.d("History", "try play history now");
            EvneLixManager.getInstance().playHistoryRecord(trueIndex, vo);
        }
    }

    /**
     * Only rotary scroll events are handled here, and all other motion goes to super. The axis
     * value is negated and scaled by 80 pixels, so delta 1.0 gives scrollBy(0, -80), which moves
     * the list up. Each handled event also vibrates.
     */
    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        // 检查是否为滚轮事件
        if (event.getAction() == MotionEvent.ACTION_SCROLL &&
                event.isFromSource(InputDevice.SOURCE_ROTARY_ENCODER)) {

            // 获取滚动量

            float delta = event.getAxisValue(MotionEvent.AXIS_SCROLL);

            // 将delta转换为RecyclerView的滚动量
            int scrollAmount = Math.round(-delta * 80);
            // 手动滚动RecyclerView

            viewBinding.rv.scrollBy(0, scrollAmount);
            triggerHapticFeedback();
            // 返回true表示事件已处理
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * 触发轻微的震动反馈
     */
    private void triggerHapticFeedback() {
        // Skipped when the device has no vibrator. On API 26 and up this plays a 3 ms pulse at
        // amplitude 200 with no delay. Older versions use a plain 50 ms vibration.
        if (vibrator != null && vibrator.hasVibrator()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Android 8.0+ 使用VibrationEffect
                VibrationEffect effect = VibrationEffect.createWaveform(
                        new long[]{0, 3}, // 时间序列：开始延迟0ms，震动3ms
                        new int[]{0, 200}, // 振动强度：0表示无振动，200（范围0-255）
                        -1); // 重复：-1表示不重复
                vibrator.vibrate(effect);
            } else {
                // 旧版本使用简单震动
                vibrator.vibrate(50); // 50毫秒震动
            }
        }
    }

    /**
     * Binds a row whose owner is the current user. It sizes the bubble by duration, sets the tap
     * action and avatar, and shows the speaking animation only on the playing row.
     */
    private class SelfVH extends BaseVH {
        private ItemSpeekSelfBinding binding;

        public SelfVH(View itemView) {
            super(itemView);
            binding = ItemSpeekSelfBinding.bind(itemView);
        }

        @Override
        void update(int index) {
            HistoryRecord vo = records.get(index);
            YLog.d("tag =====" + vo.tag);

            // The duration is rounded up to whole seconds. For example, 2300 ms gives 3 and 50 ms
            // gives 1.
            int seconds = (int) Math.ceil(vo.recordLengthInMillisSeconds / 1000.0);
            // Clamps seconds to 1..30. For example, 0 ms gives ceil 0, raised to 1, and 45000 ms
            // gives 45, lowered to 30.
            if (seconds == 0) seconds = 1;
            if (seconds > 30) seconds = 30;
            // Bubble width is seconds/30 of the row, bounded to [0.35, 1]. For example, 15 s gives
            // 0.5, and 3 s gives 0.1, which is raised to 0.35.
            float persent = (float) seconds / 30;
            // Reaching 1.0 happens only at 30 s, since seconds is already capped.
            if (persent >= 1.0f) {
                persent = 1f;
            } else if (persent < 0.35) {
                persent = 0.35f;
            }
            ConstraintLayout constraintLayout = binding.cLayout;
            ConstraintSet set = new ConstraintSet();
            // The row's current constraints are cloned so that only the bubble's percent width
            // changes when applied.
            set.clone(constraintLayout);
            set.constrainPercentWidth(binding.bgSpeak.getId(), persent);
            set.applyTo(constraintLayout);
            // The listener holds the index and record of this bind. Rebinding the holder for
            // another position replaces it.
            binding.getRoot().setOnClickListener(v -> tryPlayHistory(index, vo));
            binding.tvDur.setText(seconds + "″");

            String self_icon_ulr = EvneLixManager.getInstance().getIconByUid(vo.owner);
            if (!TextUtils.isEmpty(self_icon_ulr)) {
                Log.e("TAG", "update: ====self_icon_ulr==" + self_icon_ulr);
            } else {
                Log.e("TAG", "update: ====self_icon_ulr==is null");
            }
            ImageUtils.showImage(self_icon_ulr, R.mipmap.ic_head_logo, R.mipmap.ic_head_logo, binding.ivLogo);

            // lastPlayIndex holds a display row, so it compares directly with the bound position.
            if (lastPlayIndex == index) {
                YLog.d("start animation");
                // A new drawable is loaded on each bind, so the animation starts from its first
                // frame.
                binding.ivSpeaking.setImageDrawable((AppCompatResources.getDrawable(getContext(), R.drawable.speak_self_animation)));
                AnimationDrawable animationDrawable = (AnimationDrawable) binding.ivSpeaking.getDrawable();
                animationDrawable.start();
            } else {
                YLog.d("stop animation");
                // Any running animation is stopped before the static icon replaces it.
                if (binding.ivSpeaking.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) binding.ivSpeaking.getDrawable()).stop();
                }
                binding.ivSpeaking.setImageResource(R.mipmap.ic_speak_r);
            }
        }
    }

    /**
     * Binds a row owned by another user. Sizing, tap action and animation work the same way as in
     * SelfVH, with the other-side layout and drawables.
     */
    private class OtherVH extends BaseVH {
        private ItemSpeekOtherBinding binding;

        public OtherVH(View itemView) {
            super(itemView);
            binding = ItemSpeekOtherBinding.bind(itemView);
        }

        @Override
        void update(int index) {
            HistoryRecord vo = records.get(index);
            YLog.d("tag =====" + vo.tag);
            int seconds = (int) Math.ceil(vo.recordLengthInMillisSeconds / 1000.0);
            if (seconds == 0) seconds = 1;
            if (seconds > 30) seconds = 30;
            float persent = (float) seconds / 30;
            if (persent >= 1.0f) {
                persent = 1f;
            } else if (persent < 0.35) {
                persent = 0.35f;
            }
            ConstraintLayout constraintLayout = binding.cLayout;
            ConstraintSet set = new ConstraintSet();
            set.clone(constraintLayout);
            set.constrainPercentWidth(R.id.bgSpeak, persent);
            set.applyTo(constraintLayout);
            binding.getRoot().setOnClickListener(v -> tryPlayHistory(index, vo));
            binding.tvDur.setText(seconds + "″");
            String other_icon_url = EvneLixManager.getInstance().getIconByUid(vo.owner);
            if (!TextUtils.isEmpty(other_icon_url)) {
                Log.e("TAG", "update: ====other_icon_ulr==" + other_icon_url);
            } else {
                Log.e("TAG", "update: ====other_icon_ulr==is null");
            }

            ImageUtils.showImage(other_icon_url, R.mipmap.ic_head_logo, R.mipmap.ic_head_logo, binding.ivLogo);

            if (lastPlayIndex == index) {
                YLog.d("start animation");
                binding.ivSpeaking.setImageDrawable((AppCompatResources.getDrawable(getContext(), R.drawable.speak_other_animation)));
                AnimationDrawable animationDrawable = (AnimationDrawable) binding.ivSpeaking.getDrawable();
                animationDrawable.start();
            } else {
                if (binding.ivSpeaking.getDrawable() instanceof AnimationDrawable) {
                    ((AnimationDrawable) binding.ivSpeaking.getDrawable()).stop();
                }
                YLog.d("stop animation");
                binding.ivSpeaking.setImageResource(R.mipmap.ic_speak_l);
            }
        }
    }

    /**
     * Common holder type, so the adapter can bind either side with update(position).
     */
    private abstract class BaseVH extends RecyclerView.ViewHolder {

        public BaseVH(@NonNull View itemView) {
            super(itemView);
        }


        abstract void update(int index);
    }

    private class RAdapter extends RecyclerView.Adapter<BaseVH> {

        @NonNull
        @Override
        public BaseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // View type 1 inflates the other-user layout, and any other type gets the self layout.
            if (viewType == 1)
                return new OtherVH(LayoutInflater.from(getContext()).inflate(R.layout.item_speek_other, parent, false));
            else
                return new SelfVH(LayoutInflater.from(getContext()).inflate(R.layout.item_speek_self, parent, false));

        }

        @Override
        public void onBindViewHolder(@NonNull BaseVH holder, int position) {
            holder.update(position);
        }

        @Override
        public int getItemViewType(int position) {
            // Rows owned by the current user are type 2 and everyone else's are type 1.
            if (records.get(position).owner == UserManager.getInstance().getSelfId()) {
                return 2;
            }

            return 1;
        }

        @Override
        public int getItemCount() {
            // Capped at ten, the same limit initData applies when it trims.
            return Math.min(ListUtils.getSize(records), 10);
        }
    }

    public static long getTodayStartTimestamp() {
        return 1748880000000L;
    }

}
