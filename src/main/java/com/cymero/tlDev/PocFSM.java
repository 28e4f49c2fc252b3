/*
 * Runs push-to-talk audio as a state machine on its own HandlerThread. Public calls and audio
 * callbacks post messages to mHandler, whose handleMessage passes what, arg1 and obj to onEvent.
 * onEvent handles events that act the same in every state and passes the rest to onBltEvent, which
 * dispatches on pocState to one proc_ handler per state. Those handlers switch the current
 * AudioBase device on, then wait for the EvBltAudioTurnedOn message posted by OnAudioStatusChange
 * before starting speech playback, history playback or a tone through AudioMux, LastSpeechPlayer
 * or NotifySound. The device is phone body, earphone or Bluetooth SCO; the mode is read from
 * SharedPreferences at construction and changed by setBluetoothOn and setEarPhoneStatus.
 */
package com.cymero.tlDev;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.cymero.tlDev.audio.AudioDeviceListener;
import com.cymero.tlDev.audio.AudioMux;
import com.cymero.tlDev.audio.BufferPlayerListener;
import com.cymero.tlDev.audio.EncRecorder;
import com.cymero.tlDev.audio.LastSpeechPlayer;
import com.cymero.tlDev.entity.AudioDev;
import com.cymero.tlDev.entity.Constants;
import com.cymero.tlDev.entity.HistoryRecord;
import com.cymero.tlDev.entity.SubEvent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * As the AudioBase.StatusListener, this class receives the device callbacks at the bottom of the
 * class. Most of them post a message so that state changes still happen on the handler thread.
 */
public class PocFSM implements AudioBase.StatusListener {
	/**
	 * pocState holds one of these six values; t() maps each to its name for the log.
	 */
	private static final int POC_IDLE = 100;				// 空闲状态;
	private static final int POC_WAIT_SPEAKER = 110;	    // 等待发表或停止;
	private static final int POC_NOTIFY_SOUND = 120;		// 整体播放通知声音;
	private static final int POC_WORKING = 170;				// 正在收或发;
	private static final int POC_PLAY_LAST = 190;			// 播放历史语音
	private static final int POC_PL_WAIT_SCO = 200;			// 等待蓝牙输出用通知音
	public static final String TAG = "poc.FSM";

	/**
	 * These are the preferences file and keys for the persisted audio mode and handset address.
	 * release() removes the mode key, so the next constructor falls back to the initial
	 * choosenAudioMode.
	 */
	private static final String FLG_FSMCONFIG = "PocFsmConf.AudioMode";
	private static final String FLG_AUDIOMODE = "audio.output.dev";
	private static final String FLG_HS_ADDR = "bluetooth.handset.addr";
	/**
	 * This is sent as arg2 with EvMakeVibrate; handleMessage forwards only arg1, so onEvent never
	 * sees it.
	 */
	private static final int MUTE_VIBRATE = 200;
	/**
	 * Changed only through setPocState, from the state handlers and leaveBltHandset.
	 */
	private int pocState = POC_IDLE;  
	private Handler mHandler = null;
	private OnDeviceStateListener onDevStateListener = null;
	private boolean isScreenOn = true;
	private Context mContext;
	private OnTLDevState onTLDevState = null;
	private BufferPlayerListener lspListener = null;
	
	private AudioMux audioMux = null;
	private EncRecorder recorder = null;
	private NotifySound nsPlayer = null;
	private LastSpeechPlayer hisPlayer = null;
	private boolean sppConnected = false;
	private boolean isPttPressed = false;
	private boolean playNotice = true; //通知声音是否播放
	
	private BluetoothReceiver bluetoothReceiver = null;
	private AudioBase audioDev = null;
	/**
	 * Kept in 0..5 by setAudioAmpRate and reapplied to a new device in closeBltHandsetFor.
	 */
	private int speakerAmpRate = 0; // audio dev -> 0 ~5 : dev silent ~ dev max volume.
	/**
	 * Passed to each BluetoothSCO built in startBltSCO4AudioDev.
	 */
	private long magicCode = 0;
	
	/**
	 * Frame count handed to audioMux.setSmoothBufferFrames whenever speech playback starts.
	 */
	private int lastMaxMediaIntervalFs = 0;
	private boolean isEarPhone = false;
	private boolean isPhoneBusy = false;
	// audio modes: 1 phone body, 2 bluetooth handset, 3 earphone
	private int choosenAudioMode = Constants.AUDIO_PHONEBODY;
	private boolean isJBlePtt = false;

	private BluetoothDevice currentBlt = null;
	private String currentBltAddr = null;
	/**
	 * scoInitializing blocks repeated initAudio calls in bltInitSco until an ACL change, SCO state
	 * 4 or a device error clears it. scoActivited becomes true on state 4 and false on disconnect
	 * or error.
	 */
	private boolean scoInitializing = false;
	private boolean scoActivited = false;

	/**
	 * Lookup table used only by t() to turn state and event numbers into log text.
	 */
	private ArrayList<K_V> kvList = null;
	/**
	 * History media captured by onEvent for EvPlayLastSpeaking and consumed in proc_pl_wait_sco
	 * once output is on.
	 */
	private byte[] plMedia = null;
	/**
	 * allowListening means remote speech has asked for output; allowTalking means local talk was
	 * granted. The state handlers return to idle only when neither is still needed.
	 */
	private boolean allowListening = false;
	private boolean allowTalking = false;
	/**
	 * Chooses what proc_pl_wait_sco plays: a record number of 0 or more means history playback,
	 * and otherwise notifySoundIdx is played. Each is reset to -1 when the other is chosen.
	 */
	private int historyRecNo = -1;
	private int notifySoundIdx = -1;
	private int notifySoundLoops = 0;
	/**
	 * Set when this class disables the adapter itself. The next error code 0 in OnAudioDeviceError
	 * then clears it instead of calling leaveBltHandset.
	 */
	private boolean isMeOffBluetooth = false;
	private boolean useBltOutput = false;
	private static boolean bltStarted = false;

	/**
	 * Pairs a numeric state or event code with its display name for logging.
	 */
	private class K_V {
		int key;
		String vs;
		K_V(int key, String vs) {
			this.key = key;
			this.vs = vs;
		}
	}

    /**
     * The handler and its thread are created first, because NotifySound receives mHandler and
     * every listener registered below posts to it.
     */
    public PocFSM(Context context, OnTLDevState onTLDevState) {
    	mContext = context;

    	// Posted events are handled one at a time on this single thread, which keeps the state
    	// fields consistent between handlers.
    	HandlerThread ht = new HandlerThread("PocFSM");
    	ht.start();
    	mHandler = new Handler(ht.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
            	onEvent(msg.what, msg.arg1, msg.obj);
            }
        };

		this.onTLDevState = onTLDevState;
		AudioListener audEvListener = new AudioListener();
		
		audioMux = AudioMux.getInstance();
		audioMux.setPlayerStateListener(audEvListener);
		recorder = EncRecorder.getInstance();
		recorder.setPlayerStateListener(audEvListener);
		hisPlayer = new LastSpeechPlayer(new SLSPListener());
		// This is the default device. It stays in place if the saved handset cannot be opened,
		// because setBlueHandsetOn then leaves useBltOutput false.
		audioDev = new PhoneBodyAudio(mContext, this);
		bluetoothReceiver = new BluetoothReceiver(context);
		nsPlayer = new NotifySound(mHandler, audioMux);

		// Returns the stored mode, or the field's current value (AUDIO_PHONEBODY) when nothing is
		// stored.
		choosenAudioMode = loadCfg_AudMode();
		if (choosenAudioMode == Constants.AUDIO_BLUEHANDSET) {
			setBlueHandsetOn(loadCfg_BltAddr());
		} else if (isEarPhone) {
			choosenAudioMode = Constants.AUDIO_EARPHONE;
			audioDev = new EarPhoneAudio(mContext, this);
			audioDev.setMode(choosenAudioMode);
		} else {
			choosenAudioMode = Constants.AUDIO_PHONEBODY;
			audioDev = new PhoneBodyAudio(mContext, this);
			audioDev.setMode(choosenAudioMode);
		}
		
		// Built here so that t() can name states and events in the log from the first event on.
		kvList = init_sview();
		setPocState(POC_IDLE);
    }

    /**
     * May be null; every use of onDevStateListener checks for null first.
     */
    void setDeviceStateListener(OnDeviceStateListener listener) {
    	this.onDevStateListener = listener;
    }
	
    public void setUnDistube(boolean isUnDistube) {
    	if (audioMux != null) {
    		audioMux.setUnDistube(isUnDistube);
    	}
    }
	/**
	 * Stops the mux and the recorder, clears the stored mode, leaves Bluetooth output if it is
	 * active and closes the receiver, then quits the looper.
	 */
	public void release() {
		TLLogger.Log().i(TAG, "PocFSM released.");
		if (audioMux != null) {
			audioMux.release();
		}
		if (recorder != null) {
			recorder.stopRecord(0, 0, "", 0);
		}
		SharedPreferences flags = mContext.getSharedPreferences(FLG_FSMCONFIG, 
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = flags.edit();
		editor.remove(FLG_AUDIOMODE);
		editor.apply();
		if (useBltOutput) {
			leaveBltHandset();
		}
		if (bluetoothReceiver != null) {
			bluetoothReceiver.close();
			bluetoothReceiver = null;
		}
		// quitSafely lets messages that are already due run but drops delayed ones, such as the
		// 4-second phone-call runnable.
		mHandler.getLooper().quitSafely();
	}
	
	public void startSpeechTrans(int sid, int selId, long guid) {
		audioMux.startSpeechTrans(sid, selId, guid);
	}
	
	public void stopSpeechTrans(int sid, int selId, long guid) {
		audioMux.stopSpeechTrans(sid, selId, guid);
	}
	
	/**
	 * Rounds up to whole 20-unit frames. For example, 45 becomes 64/20 = 3, 40 becomes 59/20 = 2,
	 * and 0 stays 0.
	 */
	private void setLastMaxInterval(int interval) {
		lastMaxMediaIntervalFs = interval + 19;
		lastMaxMediaIntervalFs = lastMaxMediaIntervalFs / 20;
	}
	
	/**
	 * Added tones are enabled only when the volume is exactly 2.
	 */
	public void setToneVolume(int volume) {
		NotifySound.setToneVolume(volume);
		audioMux.enableAddTone(volume == 2);
	}
	
	public int getToneVolume() {
		return NotifySound.getToneVolume();
	}
	
	/**
	 * Swaps only between phone body and earphone. A Bluetooth mode is left alone, and repeating
	 * the same status does nothing except store it again.
	 */
	public void setEarPhoneStatus(boolean isEarPhone) {
		// change audioMode
		if (this.isEarPhone && !isEarPhone) {
			if (choosenAudioMode == Constants.AUDIO_EARPHONE) {
				choosenAudioMode = Constants.AUDIO_PHONEBODY;
				audioDev.close();
				audioDev = new PhoneBodyAudio(mContext, this);
			}
		}
		else if (!this.isEarPhone && isEarPhone) {
			if (choosenAudioMode == Constants.AUDIO_PHONEBODY) {
				choosenAudioMode = Constants.AUDIO_EARPHONE;
				audioDev.close();
				audioDev = new EarPhoneAudio(mContext, this);
			}
		}
		this.isEarPhone = isEarPhone;
	}
	
	/**
	 * Ignored while a phone call is active, so the call keeps control of the audio path.
	 */
	void setDefaultSpeakerOn(boolean isOn) {
		if (isPhoneBusy) {
			return;
		}
		if (isOn) {
			audioDev.turnOnOutput();
		} else {
			audioDev.turnOffOutput();
		}
	}

	/**
	 * A call mutes the mux at once. Unmuting waits 4000 ms on the handler thread and is skipped if
	 * another call began meanwhile, so a quick second call does not briefly unmute.
	 */
	private void setPhoneCallOn(boolean isBusy) {
		isPhoneBusy = isBusy;
		if (audioDev != null) {
			audioDev.setPhoneCallOn(isBusy);
		}
		if (isPhoneBusy) {
			audioMux.setPhoneCallOn(true);
		} else {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isPhoneBusy) {
						audioMux.setPhoneCallOn(false);
					}
				}
			}, 4000);
		}
	}
	
	/**
	 * Everything other than Bluetooth output is reported as AUDIO_PHONEBODY with the phone model
	 * as its name, and with status 1.
	 */
	AudioDev getCurrentAudioDevice() {
		AudioDev dev = new AudioDev();
		if (useBltOutput) {
			dev.type = Constants.AUDIO_BLUEHANDSET;
			dev.name = loadCfg_BltAddr();
			dev.status = sppConnected ? 1 : 0;
			dev.sco = scoActivited;
		} else {
			dev.type = Constants.AUDIO_PHONEBODY;
			dev.name = Build.MODEL;
			dev.status = 1;
		}
		return dev;
	}
	
	void playTone(int toneType) {
		// Posted, so that the output-on event it causes is handled after the state change.
		mHandler.obtainMessage(SubEvent.EvPlayNotifySound, toneType, 16).sendToTarget();
	}
	
	private void setScreenOn(boolean isOn) {
		isScreenOn = isOn;
	}
	
	/**
	 * Looks the address up among paired devices. If it is found, the old device is closed, an SCO
	 * device replaces it and the receiver listens for ACL changes on that address. If it is not
	 * found, audioDev is untouched and false is returned.
	 */
	private boolean openBltHandset(String addr) {
		bluetoothReceiver.getPairedDevices();
		currentBlt = bluetoothReceiver.setCurrentDevice(addr);

		if (currentBlt != null) {
			clearOldDevices();
			String hfpName = currentBlt.getName();
			currentBltAddr = currentBlt.getAddress();
			scoInitializing = false;
			scoActivited = false;
			BluetoothReceiver.BltAclStateListener lis = startBltSCO4AudioDev(currentBlt.getName());
			sppConnected = false;
			TLLogger.Log().i(TAG, "unknow HFP device: " + hfpName + " used.");
			bluetoothReceiver.setListenHandler(currentBlt.getAddress(), true, lis);
		}
		return currentBlt != null;
	}
	
	/**
	 * The new BluetoothSCO becomes audioDev immediately, and its ACL listener is returned so the
	 * receiver can feed it connection changes.
	 */
	private BluetoothReceiver.BltAclStateListener startBltSCO4AudioDev(String gName) {
		BluetoothReceiver.BltAclStateListener lis = null;
		// general bluetooth devices, use SCO to send voice;
		BluetoothSCO bltSCO = new BluetoothSCO(mContext, this, magicCode);
		lis = bltSCO.getAclStateListener();
		audioDev = bltSCO;
		return lis;
	}
	
	/**
	 * Returns false without changes unless Bluetooth mode is selected. Otherwise it saves the
	 * fallback mode and forces pocState to idle whatever the current state is.
	 */
	private boolean leaveBltHandset() {
		TLLogger.Log().i(TAG, "leave bluetooth hs.");
		if (choosenAudioMode != Constants.AUDIO_BLUEHANDSET) {
			return false;
		}
		
		choosenAudioMode = closeBltHandsetFor();
		saveCfg_AudMode(choosenAudioMode);
		setPocState(POC_IDLE);
		return true;
	}
	
	/**
	 * Stops listening for ACL changes and closes the Bluetooth device. It then builds an earphone
	 * or phone-body device, sets its mode, reapplies the stored volume and returns that mode.
	 */
	private int closeBltHandsetFor() {
		int currMode = Constants.AUDIO_PHONEBODY;
		useBltOutput = false;
		bluetoothReceiver.setListenHandler(null, false, null);
		clearOldDevices();
		currMode = isEarPhone ? Constants.AUDIO_EARPHONE : Constants.AUDIO_PHONEBODY;
		if (currMode == Constants.AUDIO_EARPHONE) {
			audioDev = new EarPhoneAudio(mContext, this);				
		} else {
			audioDev = new PhoneBodyAudio(mContext, this);	
		}
		audioDev.setMode(currMode);
		audioDev.initOutputVolume(speakerAmpRate);
		return currMode;
	}
	
	List<String[]> getPairedBluetooths() {
		if (bluetoothReceiver != null) {
			return bluetoothReceiver.getPairedDevices();
		}
		return null;
	}

	/**
	 * The scoInitializing guard turns repeated calls during an initialization into no-ops.
	 */
	private void bltInitSco() {
		if (!scoInitializing) {
			if (audioDev != null) {
				audioDev.initAudio();					
			}
			scoInitializing = true;
			scoActivited = false;
		}
	}

	private void clearOldDevices() {
		audioDev.close();
	}
	
	/**
	 * Only t() reads these names, so a code here that differs from SubEvent affects nothing but
	 * log text.
	 */
	private ArrayList<K_V> init_sview() {
		ArrayList<K_V> kvList = new ArrayList<K_V>();
		kvList.add(new K_V(POC_IDLE, "POC_IDLE"));
		kvList.add(new K_V(POC_WAIT_SPEAKER, "POC_WAIT_SPEAKER"));
		kvList.add(new K_V(POC_NOTIFY_SOUND, "POC_NOTIFY_SOUND"));
		kvList.add(new K_V(POC_WORKING, "POC_WORKING"));
		kvList.add(new K_V(POC_PLAY_LAST, "POC_PLAY_LAST"));
		kvList.add(new K_V(POC_PL_WAIT_SCO, "POC_PL_WAIT_SCO"));

		kvList.add(new K_V(1006, "EvBltSppConnected"));
		kvList.add(new K_V(1010, "EvBltAudioStateChange"));
		kvList.add(new K_V(1012, "EvAclConnectivityChange"));
		kvList.add(new K_V(1014, "EvBltProfileConnected"));
		kvList.add(new K_V(1016, "EvNotifyAllowSpeaking"));
		kvList.add(new K_V(1018, "EvAudioOutputRequest"));
		kvList.add(new K_V(1020, "EvBltRfBroken"));
		kvList.add(new K_V(1024, "EvAudioOutputRelease"));
		kvList.add(new K_V(1028, "EvDelayStopEnd"));
		kvList.add(new K_V(1030, "EvBltBroken"));
		kvList.add(new K_V(1032, "EvBltPttReceived"));
		kvList.add(new K_V(1034, "EvPlayLastSpeaking"));
		kvList.add(new K_V(1036, "EvPlayLastSpeakingEnd"));
		kvList.add(new K_V(1038, "EvBltPttPressed"));
		kvList.add(new K_V(1040, "EvBltPttReleased"));
		kvList.add(new K_V(1042, "EvBltAudioTurnedOn"));
		kvList.add(new K_V(1044, "EvBltAudioTurnedOff"));
		kvList.add(new K_V(1046, "EvSpeechSenderDelayed"));

		kvList.add(new K_V(1088, "EvRtStartPlay"));
		kvList.add(new K_V(1052, "EvPlayNotifySound"));
		kvList.add(new K_V(1064, "EvMakeVibrate"));
		kvList.add(new K_V(1066, "EvNotifySoundEnd"));
		kvList.add(new K_V(1056, "EvTalkRequestDeny"));
		kvList.add(new K_V(1060, "EvScreenOn"));

		kvList.add(new K_V(1092, "EvRtStopPlay"));
		kvList.add(new K_V(2000, "GaiaUnhandled"));
		kvList.add(new K_V(2002, "GaiaConnected"));
		kvList.add(new K_V(2004, "GaiaError"));
		kvList.add(new K_V(2008, "GaiaDisconnected"));
		
		return kvList;
	}
	
	/**
	 * Unknown codes come back as a space followed by the number; for example, 999 gives " 999".
	 */
	private String t(int v) {
		for (K_V kv : kvList) {
			if (kv.key == v) {
				return kv.vs;
			}
		}
		return " " + v;
	}
	
	/**
	 * Events in this first block are handled the same in every state; all others fall through to
	 * onBltEvent and depend on pocState.
	 */
	public void onEvent(int ev, int arg1, Object o) {
		TLLogger.Log().i(TAG, "PocFSM onEvent " + t(ev) + 
				" arg2: " + arg1 + " when " + t(pocState));
		if (ev == SubEvent.EvScreenOn) { // screen on/off
			setScreenOn(arg1 == 1);
			return;
		}
		// arg1 is the AudioManager SCO state posted by OnAudioDevConnectChange, so 1 means
		// connected. With Bluetooth output, a connection restarts SCO setup, and anything else
		// releases a held PTT.
		if (ev == SubEvent.EvAclConnectivityChange) { // ACL connectivity change
			sppConnected = false;
			scoInitializing = false;
			if (useBltOutput) {
				if (arg1 == 1) {
					bltInitSco();
				} else {
					hwErrorCausedPttRelease();
				}
			}
			return;
		} else if (ev == 1048) {
			if (isPttPressed) {
				audioMux.setPlayerMuteOn(false);
			}
			return;
		} else if (ev == SubEvent.EvMakeVibrate) { // make vibrate
			if (nsPlayer != null) {
				nsPlayer.playNotifySound(NotifySound.VIBRATOR);
			}
			return;
		} else if (ev == SubEvent.EvRtStartPlay) { // realtime play started
			// tag, session_id and speaker come as JSON;
			// realtime notifications;
			try {
				// o is the JSON string built in AudioListener.onPlayStarted; the tag is narrowed
				// to int. Malformed JSON is ignored.
				JSONObject jo = new JSONObject((String)o);
				long tag = jo.getLong("tag");
				int sid = jo.getInt("session_id");
				int speaker = jo.getInt("speaker");
				if (onDevStateListener != null) {
					onDevStateListener.onStartPlaying(speaker, sid, (int)tag);
				}
			} catch (JSONException e) {
				;
			}
			return;
		} else if (ev == SubEvent.EvRtStopPlay || ev == SubEvent.EvRtPausePlay) { // realtime play stopped
			// For EvRtStopPlay, arg1 is the tag narrowed to int, placed there by onPlayStopped.
			if (onDevStateListener != null) {
				onDevStateListener.onPlayStopped(arg1);
			}
			return;
		} else if (ev == SubEvent.EvRecMeter) { // recorder meter
			if (onDevStateListener != null) {
				onDevStateListener.onRecorderMeter(arg1);
			}
			return;
		} else if (ev == SubEvent.EvPlyMeter) { // player meter
			if (onDevStateListener != null) {
				onDevStateListener.onPlayerMeter(arg1);
			}
			return;
		} else if (ev == SubEvent.EvPttStatusChanged) { // ptt key received
			// o is the JSONObject built by setPttPressed; a missing key leaves sid or selfId at 0.
			JSONObject jo = (JSONObject) o;
			int sid = 0, selfId = 0;
			try {
				sid = jo.getInt("sid");
				selfId = jo.getInt("selfId");
			} catch (Throwable e) {;}
			// When Bluetooth is selected but SCO is not active, SCO setup is started again before
			// the press or release is handled.
			if (useBltOutput && !scoActivited) {
				TLLogger.Log().e(TAG, "bluetooth handset selected, but SCO de-actived.");
				if (!scoInitializing) {
					bltInitSco();
				}
			}
			if (arg1 == 1) {
				isPttPressed = true;
				// talkRequest asks onTLDevState for the floor. On refusal, the error tone is
				// passed through the current state's handler instead of the press.
				if (talkRequest()) {
					onBltEvent(SubEvent.EvBltPttPressed, arg1);
				} else {
					onBltEvent(SubEvent.EvPlayNotifySound, NotifySound.MEDIA_ERROR);
				}
				// The press vibrates whether or not talking was granted.
				nsPlayer.playNotifySound(NotifySound.VIBRATOR);
			}
			// Acts only after a recorded press, so a repeated release is ignored. The recorder is
			// stopped after the state handler has seen the release.
			if (arg1 == 0 && isPttPressed) {
				isPttPressed = false;
				talkRelease();
				onBltEvent(SubEvent.EvBltPttReleased, arg1);
				recorder.stopRecord(sid, selfId, "", 0);
			}
			return;
		} else if (ev == SubEvent.EvPhoneCallIncoming) { // phone call state
			// An incoming call ends a held talk before the call flags are set.
			if (arg1 == 1 && isPttPressed) {
				isPttPressed = false;
				talkRelease();
				onBltEvent(SubEvent.EvBltPttReleased, 0);
			}
			setPhoneCallOn(arg1 == 1);
			return;
		} else if (ev == SubEvent.EvPlayLastSpeaking) { // play last speaking
			// History playback starts only from idle with media present; otherwise the listener
			// gets failure code 1. arg1 is the record number.
			if (pocState == POC_IDLE && o != null) {
				plMedia = (byte[])o;
				onBltEvent(ev, arg1);
			} else {
				if (lspListener != null) {
					lspListener.onPlaylastFailed(1);
				}
			}
			return;
		} else if (ev == SubEvent.EvTalkRequestDeny) { // talk request denied
			if (isPttPressed) {
				isPttPressed = false;
				talkRelease();
				onBltEvent(SubEvent.EvBltPttReleased, arg1);
			}
			onBltEvent(SubEvent.EvPlayNotifySound, NotifySound.MEDIA_ERROR);
			return;
		} else if (ev == 1050) { // unmute output
			TLLogger.Log().i(TAG, "unmute output.");
			// Runs in every state: input is switched off and the error tone is played directly.
			audioDev.turnOffInput();
			nsPlayer.playNotifySound(NotifySound.MEDIA_ERROR);
			return;
		}
		onBltEvent(ev, arg1); // to state proc.
	}
	
	/**
	 * Releases a held PTT the same way a key release does, but without stopping the recorder.
	 */
	private void hwErrorCausedPttRelease() {
		if (isPttPressed) {
			isPttPressed = false;
			talkRelease();
			onBltEvent(SubEvent.EvBltPttReleased, 0);
		}
	}
	
	private void onBltEvent(int ev, int arg1) {
		// The end of sound 2 (end-talk tone) is handled before state dispatch while idle, where it
		// closes output; in other states it goes to the state's own handler.
		if (ev == SubEvent.EvNotifySoundEnd && arg1 == NotifySound.MEDIA_OFF && pocState == POC_IDLE) {
			audioDev.turnOffOutput();
			return;
		}

		// An event that the current state's handler does not list is dropped, not queued.
		if (pocState == POC_IDLE) {
			proc_idle(ev, arg1);
		} else if (pocState == POC_WAIT_SPEAKER) {
			proc_wait_speaker(ev, arg1);
		} else if (pocState == POC_NOTIFY_SOUND) {
			proc_notify_sound(ev, arg1);
		} else if (pocState == POC_WORKING) {
			proc_working(ev, arg1);
		} else if (pocState == POC_PLAY_LAST) {
			proc_play_last(ev, arg1);
		} else if (pocState == POC_PL_WAIT_SCO) {
			proc_pl_wait_sco(ev, arg1);
		}
	}
	
	/**
	 * Idle waits for a request. PTT presses and output requests go to POC_WAIT_SPEAKER, and tones
	 * or history playback go to POC_PL_WAIT_SCO; each switches the device on first.
	 */
	private void proc_idle(int ev, int arg1) {
		switch (ev) {
		case SubEvent.EvBltPttPressed: // ptt pressed
			allowTalking = false;
			audioDev.turnOnInputNotify();
			setPocState(POC_WAIT_SPEAKER);
			break;
		case SubEvent.EvAudioOutputRequest: // audio output request
			allowListening = true;
			audioDev.turnOnOutput();
			setPocState(POC_WAIT_SPEAKER);
			break;
		case SubEvent.EvPlayNotifySound: // play notify sound
			historyRecNo = -1;
			// arg1 is packed: the low 16 bits hold the sound index and bits 16 to 19 the loop
			// count, e.g. 0x30005 gives sound 5 played 3 times. A plain index leaves the loop
			// count at 0.
			notifySoundIdx = arg1 & 0xFFFF;
			notifySoundLoops = (arg1 >> 16) & 0xF;
			audioDev.turnOnOutput();
			setPocState(POC_PL_WAIT_SCO);
			break;
		case SubEvent.EvPlayLastSpeaking: // play last speaking
			// A record number of 0 or more makes proc_pl_wait_sco play history instead of a tone.
			historyRecNo = arg1;
			notifySoundIdx = -1;
			audioDev.turnOnOutput();
			setPocState(POC_PL_WAIT_SCO);
			break;
		// Output came on with nothing pending, so it is switched off again.
		case SubEvent.EvBltAudioTurnedOn: // audio turned on
			audioDev.turnOffOutput();
			break;
		case SubEvent.EvStopPlayLast: // stop playing last
		{
			// Stopping is still honoured here: the position is reported and output turned off.
			int pos = hisPlayer.stopPlayLast();
			audioDev.turnOffOutput();
			if (lspListener != null) {
				lspListener.onPlaylastStopped(pos);
			}
			setPocState(POC_IDLE);
			break;
		}
	
		default: break;
		}
	}
	
	/**
	 * Waits for EvBltAudioTurnedOn before doing anything audible. Listening takes priority over a
	 * granted talk, which takes priority over a PTT press that is merely held.
	 */
	private void proc_wait_speaker(int ev, int arg1) {
		switch (ev) {
		case SubEvent.EvNotifyAllowRecording: // notify allow speaking
			if (isPttPressed) {
				// 抢占;
				allowTalking = true;
				audioMux.setPlayerMuteOn(true);
			}
			break;
	
		case SubEvent.EvAudioOutputRequest: // allow listening;
			audioDev.turnOnOutput();
			allowListening = true;
			break;

		case SubEvent.EvBltPttReleased: // ptt released
			allowTalking = false;
			// The state stays here while an output request is still pending.
			if (!allowListening) {
				setPocState(POC_IDLE);
			}
			break;

		case SubEvent.EvAudioOutputRelease: // audio output release
			allowListening = false;
			if (!isPttPressed) {
				setPocState(POC_IDLE);
			}
			break;
		case SubEvent.EvBltAudioTurnedOn: // audio turned on
			if (allowListening) {
				// Remote speech begins with the smoothing buffer sized from
				// lastMaxMediaIntervalFs.
				audioMux.setSmoothBufferFrames(lastMaxMediaIntervalFs);
				audioMux.startPlaySpeech();
				setPocState(POC_WORKING);
			} else if (allowTalking) {
				notifyAllowTalk();
				// A held but ungranted PTT also moves to POC_NOTIFY_SOUND, where a later
				// EvNotifyAllowRecording grants it.
				setPocState(POC_NOTIFY_SOUND);
			} else if (isPttPressed) {
				setPocState(POC_NOTIFY_SOUND);
			}
			break;
		default :break;
		}
	}
	
	/**
	 * A start tone is playing, or a grant is awaited, before the microphone opens. Input opens
	 * only when the MEDIA_ON tone finishes.
	 */
	private void proc_notify_sound(int ev, int arg1) {
		switch (ev) {
		case SubEvent.EvNotifyAllowRecording: // notify allow speaking
			allowTalking = true;
			audioMux.setPlayerMuteOn(true);
			notifyAllowTalk();
			break;

		case SubEvent.EvAudioOutputRequest: // audio output request
			allowListening = true;
			audioMux.setSmoothBufferFrames(lastMaxMediaIntervalFs);
			audioMux.startPlaySpeech();
			setPocState(POC_WORKING);
			break;
		case SubEvent.EvBltPttReleased: // ptt released
			audioDev.turnOffOutput();
			allowTalking = false;
			setPocState(POC_IDLE);
			break;
			
		case SubEvent.EvNotifySoundEnd: // notify sound end
			if (allowTalking) {
				// Only the end of the MEDIA_ON tone opens input; the ends of other tones are
				// ignored here.
				if (arg1 == NotifySound.MEDIA_ON) {
					onTLDevState.onPttBeepEnd();
					audioDev.turnOnInput();
					setPocState(POC_WORKING);
				} 
			}
			break;
		case SubEvent.EvPlayNotifySound: // play notify sound
			// Only the low 16 bits are used, so any loop count packed into arg1 is ignored in this
			// state.
			nsPlayer.playNotifySound(arg1 & 0xFFFF);
			break;

		default: break;
		}
	}

	/**
	 * Speech is being played, recorded, or both.
	 */
	private void proc_working(int ev, int arg1) {
		switch (ev) {
		case SubEvent.EvNotifyAllowRecording: // notify allow speaking
			allowTalking = true;
			audioMux.setPlayerMuteOn(true);
			notifyAllowTalk();
			setPocState(POC_NOTIFY_SOUND);
			break;
		case SubEvent.EvAudioOutputRequest: // allow listening;
			allowListening = true;
			audioMux.setSmoothBufferFrames(lastMaxMediaIntervalFs);
			audioMux.startPlaySpeech();
			break;
		case SubEvent.EvBltPttReleased: // ptt released
			// A release matters only after a grant. It plays the end tone and stays here while
			// remote speech is still playing.
			if (allowTalking) {
				allowTalking = false;
				notifyEndTalk();
				if (!allowListening) {
					setPocState(POC_IDLE);
				}
			}
			break;
		case SubEvent.EvAudioOutputRelease: // audio output release
			if (allowListening) {
				allowListening = false;
				// If talk was not granted but PTT is still held, output stays on and the state
				// goes to POC_NOTIFY_SOUND to wait for a grant.
				if (!allowTalking) {
					if (isPttPressed) {
						setPocState(POC_NOTIFY_SOUND);
					} else {
						audioDev.turnOffOutput();
						setPocState(POC_IDLE);
					}
				}
			}
			break;
			
		case SubEvent.EvPlayNotifySound: // play notify sound
			nsPlayer.playNotifySound(arg1 & 0xFFFF);
			break;

		// notify player unmuted;
		case 1046:
			// t() logs this code as EvSpeechSenderDelayed. It unmutes the player and drops a
			// granted talk together with its PTT flag, so a later key release is ignored by
			// onEvent.
			audioMux.setPlayerMuteOn(false);
			if (allowTalking) {
				allowTalking = false;
				isPttPressed = false;
				audioDev.turnOffInput();
			}
			if (!allowListening) {
				setPocState(POC_IDLE);
			}
			break;
		case SubEvent.EvNotifySoundEnd: // notify sound end
			// Same as in POC_NOTIFY_SOUND, but the state stays POC_WORKING because it is already
			// active.
			if (allowTalking) {
				if (arg1 == NotifySound.MEDIA_ON) {
					onTLDevState.onPttBeepEnd();
					audioDev.turnOnInput();
				} 
			}
			break;

		default:break;
		}
	}
	
	/**
	 * Output was requested, and this waits for it to come on before starting the queued history
	 * record or tone. A PTT press or output request arriving first abandons that playback and
	 * leaves the device on for the new use.
	 */
	private void proc_pl_wait_sco(int ev, int arg1) {
		switch (ev) {
		case SubEvent.EvBltAudioTurnedOn: // audio turned on
			if (historyRecNo >= 0) {
				// If playback cannot start, output goes off, the listener gets failure code 1 and
				// the state returns to idle.
				if (!hisPlayer.playLastSpeaking(historyRecNo, plMedia)) {
					audioDev.turnOffOutput();
					if (lspListener != null) {
						lspListener.onPlaylastFailed(1);
					}
					setPocState(POC_IDLE);
					return;
				}
			} else {
				nsPlayer.playNotifySound(notifySoundIdx);
			}
			// POC_PLAY_LAST covers both history playback and tone loops.
			setPocState(POC_PLAY_LAST);
			break;

		case SubEvent.EvBltPttPressed: // ptt pressed
			setPocState(POC_WAIT_SPEAKER);
			break;	

		case SubEvent.EvAudioOutputRequest: // audio output request
			allowListening = true;
			setPocState(POC_WAIT_SPEAKER);
			break;
		default:break;
		}
	}
	
	private void proc_play_last(int ev, int arg1) {
		switch (ev) {
		case SubEvent.EvStopPlayLast: // stop playing last
			int pos = hisPlayer.stopPlayLast();
			audioDev.turnOffOutput();
			if (lspListener != null) {
				lspListener.onPlaylastStopped(pos);
			}
			setPocState(POC_IDLE);
			break;
		// Posted by SLSPListener.onPlaylastStopped when history playback ends.
		case SubEvent.EvLastSpeakingEnd: // play last speaking end
			audioDev.turnOffOutput();
			setPocState(POC_IDLE);
			break;
		case SubEvent.EvAudioOutputRequest: // audio output request
			// Remote speech preempts history playback; output is already on, so speech starts at
			// once.
			pos = hisPlayer.stopPlayLast();
			if (lspListener != null) {
				lspListener.onPlaylastStopped(pos);
			}
			allowListening = true;
			audioMux.startPlaySpeech();
			setPocState(POC_WORKING);
			break;	
		case SubEvent.EvBltPttPressed: // ptt pressed
			// onEvent has already run talkRequest, which plays the start tone, so POC_NOTIFY_SOUND
			// opens input when that tone ends.
			pos = hisPlayer.stopPlayLast();
			if (lspListener != null) {
				lspListener.onPlaylastStopped(pos);
			}
			setPocState(POC_NOTIFY_SOUND);
			break;	
		case SubEvent.EvNotifySoundEnd: // notify sound end
			// Only the end of the looped sound counts; during history playback notifySoundIdx is
			// -1. With 3 loops, the first play comes from proc_pl_wait_sco, then the count goes 2
			// (replay), 1 (replay) and 0 (stop), for three plays. A count of 0 or 1 stops after
			// one play.
			if (arg1 == notifySoundIdx) {
				if (--notifySoundLoops > 0) {
					nsPlayer.playNotifySound(notifySoundIdx);
				} else {
					notifySoundIdx = -1;
					audioDev.turnOffOutput();
					setPocState(POC_IDLE);
				}
			}
		default:break;
		}
	}
	
	/**
	 * When granted, the player is muted so that received speech does not mix with the start tone
	 * or the talk.
	 */
	private boolean talkRequest() {
		TLLogger.Log().i(TAG, "talk request, start sender!");
		if (onTLDevState.onPttPressed(true)) {
			audioMux.setPlayerMuteOn(true);
			notifyAllowTalk();
			return true;
		}
		return false;
	}
	
	/**
	 * Unmutes the player and tells onTLDevState before the end tone is played.
	 */
	private void talkRelease() {
		TLLogger.Log().i(TAG, "talk released, stop sender!");
		audioMux.setPlayerMuteOn(false);
		onTLDevState.onPttPressed(false);
		notifyEndTalk();
	}
	
	/**
	 * After deviceShutDown, the start and end tones are skipped.
	 */
	public void notifyAllowTalk() {
		TLLogger.Log().i(TAG, "notifyAllowTalk==="+playNotice);
		if(!playNotice){
			return ;
		}
		nsPlayer.playNotifySound(NotifySound.MEDIA_ON);
	}

	public void notifyEndTalk() {
		TLLogger.Log().i(TAG, "notifyEndTalk==="+playNotice);
		if(!playNotice){
			return ;
		}
		TLLogger.Log().e(TAG, "play end talk notify");
		nsPlayer.playNotifySound(NotifySound.MEDIA_OFF);
	}
	
	/**
	 * playNotice is not set back to true anywhere in this class.
	 */
	public void deviceShutDown(){
		playNotice = false;
	}

	/**
	 * These three tones ignore playNotice.
	 */
	public void notifyError() {
		nsPlayer.playNotifySound(NotifySound.MEDIA_ERROR);
	}
	
	public void notifyAddSpeaking() {
		nsPlayer.playNotifySound(NotifySound.MEDIA_OTHER_ON);
	}

	public void notifyEndSpeaking() {
		nsPlayer.playNotifySound(NotifySound.MEDIA_OTHER_OFF);
	}

	private void setPocState(int state) {
		pocState = state;
	}
	
	private void saveCfg_AudMode(int audMode) {
		// apply() writes in the background, so a read right after this can still see the old
		// value.
		SharedPreferences flags = mContext.getSharedPreferences(FLG_FSMCONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = flags.edit();
		editor.putInt(FLG_AUDIOMODE, audMode);
		editor.apply();
	}
	
	private int loadCfg_AudMode() {
		SharedPreferences flags = mContext.getSharedPreferences(FLG_FSMCONFIG, Context.MODE_PRIVATE);
		return flags.getInt(FLG_AUDIOMODE, choosenAudioMode);
	}
	
	private void saveCfg_BltAddr(String addr) {
		SharedPreferences flags = mContext.getSharedPreferences(FLG_FSMCONFIG, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = flags.edit();
		editor.putString(FLG_HS_ADDR, addr);
		editor.apply();
	}
	
	private String loadCfg_BltAddr() {
		SharedPreferences flags = mContext.getSharedPreferences(FLG_FSMCONFIG, Context.MODE_PRIVATE);
		return flags.getString(FLG_HS_ADDR, "");
	}
	
	/**
	 * Disabling marks isMeOffBluetooth first, so the device error that follows does not run
	 * leaveBltHandset a second time. Handset fallback happens here directly.
	 */
	private void setBluetoothOn(boolean enable) {
		BluetoothAdapter ba = BluetoothAdapter.getDefaultAdapter();
		boolean isEnabled = ba.isEnabled();
		if (!isEnabled && enable) {
			ba.enable();
		} else if (isEnabled && !enable) {
			isMeOffBluetooth = true;
			closeBltHandsetFor();
			ba.disable();
		}
	}
	
    /**
     * Turns AudioMux and EncRecorder callbacks into handler messages so that their effects run on
     * the state-machine thread. Tags are narrowed to int.
     */
    private class AudioListener implements AudioDeviceListener {
		@Override
		public void onOutputRequest(int request, long tagId) {
			// Request 0 asks for output; any other value only makes the phone vibrate.
			if (request == 0) {
				mHandler.obtainMessage(SubEvent.EvAudioOutputRequest, 16, (int)tagId).sendToTarget();
			} else {
				mHandler.obtainMessage(SubEvent.EvMakeVibrate, 16, MUTE_VIBRATE).sendToTarget();;
			}
		}

		@Override
		public void onOutputRelease(long tagId) {
			mHandler.obtainMessage(SubEvent.EvAudioOutputRelease, 16, (int)tagId).sendToTarget();
		}

		@Override
		public void onPlayStarted(int sessionId, int speaker, long tag) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("tag", tag);
				jo.put("session_id", sessionId);
				jo.put("speaker", speaker);
			} catch (JSONException e) {}
			// The tag in arg2 is not forwarded by handleMessage; onEvent reads it from the JSON
			// string instead.
			mHandler.obtainMessage(SubEvent.EvRtStartPlay, 16, (int)tag, jo.toString()).sendToTarget();
		}

		@Override
		public void onPlayStopped(long tag) {
			JSONObject jo = new JSONObject();
			try {
				jo.put("tag", tag);
			} catch (JSONException e) {}
			mHandler.obtainMessage(SubEvent.EvRtStopPlay, (int)tag, 16, jo.toString()).sendToTarget();
		}

		@Override
		public void onSpeechCatched(int sessionId, int speaker, HistoryRecord record) {
			if (onDevStateListener != null) {
				onDevStateListener.onNewSpeakingCatched(record);
			}
		}
    }

    /**
     * Receives LastSpeechPlayer callbacks. A stop is posted as EvLastSpeakingEnd so that
     * proc_play_last can release output.
     */
    private class SLSPListener implements BufferPlayerListener {
		@Override
		public void onPlaylastStarted(int id, int dur) {
			if (onDevStateListener != null) {
				onDevStateListener.onPlayLastSpeaking(id, dur);
			}
		}

		@Override
		public void onPlaylastStopped(int id) {
			// The id travels in arg2, which handleMessage does not forward; the listener gets it
			// directly below.
			mHandler.obtainMessage(SubEvent.EvLastSpeakingEnd, 16, id).sendToTarget();
			if (onDevStateListener != null) {
				onDevStateListener.onPlayLastSpeakingEnd(id);
			}
		}

		@Override
		public void onPlaylastFailed(int errcode) {
			if (onDevStateListener != null) {
				// A failure is reported as playback of record 0 with duration 0; the error code is
				// not passed on.
				onDevStateListener.onPlayLastSpeaking(0, 0);
			}
		}
    }

	@Override
	public void OnAudioDevConnectChange(int newState) {
		// Connect and disconnect are posted with the SCO state in arg1 for onEvent's ACL handling.
		// A value of 4 is handled directly here: SCO is marked active, initialization ends and
		// sound 5 is played.
		if (newState == AudioManager.SCO_AUDIO_STATE_CONNECTED ||
				newState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
			if (newState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED) {
				scoActivited = false;
			}
			mHandler.obtainMessage(SubEvent.EvAclConnectivityChange, newState, 16).sendToTarget();
		} else if (newState == 4) {
			scoActivited = true;
			scoInitializing = false;
			nsPlayer.playNotifySound(5);
		}
	}

	@Override
	public void OnAudioStatusChange(int newState) {
		// 1 posts EvBltAudioTurnedOn, which the waiting states act on; 0 posts
		// EvBltAudioTurnedOff; any other value is ignored.
		if (newState == 1) {
			mHandler.obtainMessage(SubEvent.EvBltAudioTurnedOn, 16, newState).sendToTarget();
		} else if (newState == 0) {
			mHandler.obtainMessage(SubEvent.EvBltAudioTurnedOff, 16, newState).sendToTarget();
		}
	}

	@Override
	public void OnAudioDeviceError(int errorCode) {
		// Code 0 leaves the handset unless setBluetoothOn(false) caused it. Code 2 is posted. In
		// every case the SCO flags are reset afterwards.
		if (errorCode == 0) { // deactive current audio dev
			if (!isMeOffBluetooth) {
				leaveBltHandset(); // audioDev changed.
			} else {
				isMeOffBluetooth = false;
			}
		} else if (errorCode == 2) {
			mHandler.obtainMessage(SubEvent.EvBltAudioDevError, 16, errorCode).sendToTarget();
		}
		scoActivited = false;
		scoInitializing = false;
	}

	public void setAudioAmpRate(int rate) {
		// Negative rates are ignored and values above 5 are clamped; for example, 7 becomes 5.
		if (rate >= 0) {
			if (rate > 5) {
				rate = 5;
			}
			speakerAmpRate = rate;
			if (audioDev != null) {
				audioDev.initOutputVolume(speakerAmpRate);
			}
		}
	}

	public int getAudioAmpRate() {
		return speakerAmpRate;
	}
	
	void setNetMode(int mode) {
	}
	
	/**
	 * The mode and address are saved only when the handset was opened; otherwise the stored
	 * configuration is unchanged.
	 */
	private boolean setBlueHandsetOn(String bleAddr) {
		// open remote bluetooth to speaker device
		useBltOutput = openBltHandset(bleAddr);
		if (useBltOutput) {
			choosenAudioMode = Constants.AUDIO_BLUEHANDSET;
			saveCfg_AudMode(Constants.AUDIO_BLUEHANDSET);
			saveCfg_BltAddr(bleAddr);
		} 
		return useBltOutput;
	}
	
	private boolean setBltHandsetOn(String bltName, String bltAddr) {
		TLLogger.Log().d(TAG, "UI choose blt device:"+ bltName + " addr:" + bltAddr);
		// Called while Bluetooth is already in use, it turns Bluetooth off and returns false
		// instead of switching devices, so selecting a new handset needs a second call.
		if (useBltOutput) {
			leaveBltHandset(); // bluetooth switch
			return false;
		}
		
		return setBlueHandsetOn(bltAddr);
	}
	
	public boolean setBluetoothOn(String devName, String devAddr, boolean isOn) {
		// set device on & off
		if (isOn) {
			boolean ret = setBltHandsetOn(devName, devAddr);
			bltStarted = ret;
			// On success the stored volume level goes back to 0; it is not applied to the new
			// device here.
			if (ret) {
				speakerAmpRate = 0;
			}
			return ret;
		}
		bltStarted = false;
		return leaveBltHandset();
	}

	public void playLastSpeaking(int historyRecNo, byte[] media) {
		TLLogger.Log().i(TAG, "playLastSpeaking idx "+historyRecNo);
		// The record number travels in arg1 and the media in obj; onEvent accepts it only while
		// idle.
		mHandler.obtainMessage(SubEvent.EvPlayLastSpeaking, historyRecNo, 16, media).sendToTarget();
	}
	
	public void stopPlayLast() {
		// Posted, so the current state's handler decides whether there is anything to stop.
		mHandler.obtainMessage(SubEvent.EvStopPlayLast, 16, 0).sendToTarget();
	}
	
	public void setPttPressed(boolean isDown, int sid, int selfId) {
		JSONObject jo = new JSONObject();
		try {
			jo.put("sid", sid);
			jo.put("selfId", selfId);
		} catch (Throwable e) {}
		// The press state travels in arg1 and the ids in a JSONObject, which onEvent reads for the
		// recorder stop on release.
		mHandler.obtainMessage(SubEvent.EvPttStatusChanged, isDown ? 1 : 0, 0, jo).sendToTarget();
	}

	public boolean isBleConnected(String mac) {
		return false;
	}

	public boolean setBlePttOn(String bleAddr, BluetoothDevice dev, boolean isJBlePtt) {
		return false;
	}
}
