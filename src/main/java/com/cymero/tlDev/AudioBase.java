/*
 * Shared volume and microphone handling for audio device types, which subclasses specialise
 * through the abstract type, name, mode and close methods. turnOnOutput or turnOnInputNotify
 * applies the configured volume to the current stream once and saves the old level, and
 * turnOffOutput puts that level back. isDeviceOn keeps those calls paired, and turnOnInput and
 * turnOffInput pair up the same way through musicMuted.
 */
package com.cymero.tlDev;

import android.content.Context;
import android.media.AudioManager;

public abstract class AudioBase {
	public static final String TAG = "Audio.Base";

	public static final int STREAM_BLUETOOTH = 6;

	public interface StatusListener {
		public void OnAudioDeviceError(int code);
		public void OnAudioStatusChange(int changedStatus);
		public void OnAudioDevConnectChange(int connectStatus);
	}

	private Context mContext = null;
	protected int currentStream = AudioManager.STREAM_MUSIC;//默认为音乐流
	private AudioManager mAudioManager = null;
	public boolean phoneCallOn = false;
	public boolean isOutputOn = false;

	private boolean isDeviceOn = false;

	private int backupVolume = 0;
	private int backupStream = -1;
	private int pocVolume = 0;

	private boolean musicMuted = false;

	public AudioBase(Context context){
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		pocVolume = 0;
	}

	public abstract int getType();
	public abstract String getName();
	public abstract int setMode(long mode);
	public abstract void close();

	public void initOutputVolume(int input)
	{
		if (input > 0)
		{
			final int maxVolume = mAudioManager.getStreamMaxVolume(currentStream);
			// Maps an input level onto the upper part of the stream range with integer maths: with
			// a maximum of 15, base is 10, so input 5 gives 5+10=15 and input 3 gives 5+6=11.
			final int baseVolume = maxVolume * 2 / 3;
			final int output = (maxVolume - baseVolume) + baseVolume * input / 5;

			pocVolume = output;
			TLLogger.Log().i(TAG, "set poc default volume:" + output + " with input level:" + input);
		}
		else{
			// Zero disables the override: setPttVolume then leaves the stream untouched and
			// nothing is backed up.
			pocVolume = 0;
		}
	}

	public void initAudio()
	{
		// Marks the device on without changing volume, so a later turnOnOutput skips setPttVolume.
		isDeviceOn = true;
	}

	public void setPhoneCallOn(boolean isCalling)
	{
		phoneCallOn = isCalling;
	}

	public void turnOnOutput()
	{
		if (!isDeviceOn) {
			setPttVolume();
			isDeviceOn = true;
		}
	}

	public void turnOnInputNotify()
	{
		if (!isDeviceOn) {
			setPttVolume();
			isDeviceOn = true;
		}
	}

	public boolean turnOnInput()
	{
		if (isDeviceOn) {
			setMusicMute(true);
			musicMuted = true;
		}
		mAudioManager.setMicrophoneMute(false);
		return false;
	}

	public boolean turnOffInput()
	{
		if (musicMuted) {
			setMusicMute(false);
			musicMuted = false;
		}
		return false;
	}

	public void turnOffOutput()
	{
		if (isDeviceOn) {
			restoreVolume();
			isDeviceOn = false;
		}
	}

	/**
	 * 设置POC音量，设置前备份当前音频流的音量。
	 */
	private void setPttVolume()
	{
		if (pocVolume > 0)
		{
			// Saved before overwriting so restoreVolume can bring back the previous level.
			backupVolume(currentStream);
			mAudioManager.setStreamVolume(currentStream, pocVolume, 0);
			TLLogger.Log().d(TAG, "setVolume S-" + currentStream 
					+ " to " + pocVolume + ", get oldVol: " + backupVolume);
		}
	}

	/**
	 * 备份音频流音量。
	 */
	private int backupVolume(int streamType)
	{
		backupStream = streamType;
		backupVolume = mAudioManager.getStreamVolume(backupStream);
		return backupVolume;
	}

	/**
	 * 恢复之前备份的音频流音量
	 */
	private void restoreVolume()
	{
		// -1 means nothing is saved; resetting to it afterwards makes a second restore a no-op.
		if (backupStream != -1)
		{
			mAudioManager.setStreamVolume(backupStream, backupVolume, 0);
			TLLogger.Log().d(TAG, "restoreVolume S" + backupStream + " vol: " + backupVolume);
			backupStream = -1;
		}
	}

	private void setMusicMute(boolean mute)
	{
	}
}
