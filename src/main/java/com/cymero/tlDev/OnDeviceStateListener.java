package com.cymero.tlDev;

import com.cymero.tlDev.entity.HistoryRecord;

/**
 * Callbacks for player and recorder meter levels, playback progress of recordings, and newly
 * captured speech. Documented times are in seconds.
 */
public interface OnDeviceStateListener {
    /**
     * 播放器电平表数据检测
     * @param level
     */
    void onPlayerMeter(int level);

    /**
     * 录音电平表数据检测
     * @param level
     */
    void onRecorderMeter(int level);

    /**
     * 播放录音时触发
     * @param codingType 声码器类型
     * @param frameType 帧类型
     * @param totalPlayTime 总播放时长，秒
     */
    void onStartPlaying(int codingType, int frameType, int totalPlayTime);

    /**
     * 停止播放录音
     * @param hadPassedTime 已经播放的时长，秒
     */
    void onPlayStopped(int hadPassedTime);

    /**
     * 播放最后一次录音
     */
    void onPlayLastSpeaking(int hadPassedTime, int totalPlayTime);

    /**
     * 播完最后一次录音触发
     */
    void onPlayLastSpeakingEnd(int stopReason);

    /**
     * 捕获一段说话录音
     */
    void onNewSpeakingCatched(HistoryRecord rpt);
}
