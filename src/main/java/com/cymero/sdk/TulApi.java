/*
 * Bridges the native tl_sdk library and the Java side. Static On* methods receive integer codes
 * and dispatch on them: opening, feeding or closing RtAudio, speaking text, or passing socket,
 * SIM, wakelock, GPS and net requests to the static OnPocMessageListener. Payloads for these
 * requests are pulled back out through native getters such as GetT4Tts, GetIpUdp or GetSend2Tcp,
 * sized by the code just received. Both static fields are set through an instance, by the
 * constructor and setOnPocListener, so every callback depends on an instance having been created
 * and wired up first.
 */
package com.cymero.sdk;

import android.speech.tts.TextToSpeech;

import com.cymero.sdk.entity.Constants;
import com.cymero.sdk.entity.TLLogger;
import com.cymero.tlDev.audio.EncRecorder;

import java.util.HashMap;


public class TulApi {
	static {
		// Loads the library that backs all the native methods here; it runs once, when the class
		// is initialised.
		System.loadLibrary("tl_sdk");
	}

	/**
	 * A line slice in a byte buffer. end is the exclusive end offset.
	 */
	private static class LineSlice {
		public int off;
		public int len;
		public LineSlice(int o, int l) {
			off = o; len = l;
		}
		public int end() {
			return (off + len);
		}
	}

	private static final String TAG = "api";

	private static Controller mController;
	private static OnPocMessageListener onPocMsg;

	public TulApi(Controller ctrl) {
		mController = ctrl;
	}

	void setOnPocListener(OnPocMessageListener listener) {
		onPocMsg = listener;
	}

	public static native int Init(int level, String enterprise);
	public static native void CachePath(byte[] cache);
	public static void OnRtcAct(int seconds) {
		TLLogger.Log().i(TAG, "rtc act = " + seconds);
		if (null != onPocMsg) {
			onPocMsg.armRtc(seconds);
		}
	}
	public static native int GetT4Tts(byte[] str, int cnt);
	public static native int AmrDEC3(byte[] data, int off, int len,
			byte[] pcm, int amr12k2);
	public static native int GetPocMsg(byte[] out, int maxlen);
	public static native void ReportTtsState(int state, byte[] out, int pcm);
	public native static void LoadSimCard(int slot, int simed, byte[] info, int len);
	public static native void OnUdpState(int stat, byte[] addr, int port);
	public static native void ReportNetiState(int neti);
	public static void OnNetiReq(int neti) {
		TLLogger.Log().i(TAG, "neti = " + neti);
		if (null != onPocMsg) {
			onPocMsg.setNetOn(neti == 1);
		}
	}
	public static native void ReportAppState(int state);
	
	public native static int GetLSData(int which, byte[] data, int maxLen);
	
	/**
	 * The listener receives null, unlike FlushPocAck, which passes each text line.
	 */
	public static void OnPocAck(int id) {
		if (null != onPocMsg) {
			onPocMsg.onPocAck(null);
		}
	}
	/**
	 * off is clamped to the last index, CR and LF bytes are skipped, and the slice is then
	 * extended until the next CR or LF or until it reaches maxlen. For "\nab\ncd" with maxlen 6
	 * and off 0, this returns off 1 and len 2. Called again from 3, it returns off 4 and len 2.
	 */
	private static LineSlice get1Line(byte[] ack, int off, int maxlen) {
		if (off >= ack.length - 1) {
			off = ack.length - 1;
		}
		LineSlice rst = new LineSlice(off, 0);
		// skip leading line breaks, then extend up to the next one
		do {
			if (ack[rst.off] != '\r' && ack[rst.off] != '\n') {
				do {
					if (ack[rst.end()] == '\r' || ack[rst.end()] == '\n') {
						return rst;
					}
					rst.len++;
				} while (maxlen - rst.end() > 0);
				return rst;
			}
			rst.off++;
		} while (maxlen - rst.end() > 0);
		return rst;
	}
	/**
	 * The native queue is drained into a 64 KiB buffer and split into lines. Each line goes to the
	 * listener, and the next search starts at the end of that line. A zero-length slice, such as a
	 * trailing run of line breaks, ends the loop.
	 */
	public static void FlushPocAck() {
		final int maxlen = 1024 * 64;
		byte[] ack = new byte[maxlen];
		int len = GetPocMsg(ack, maxlen);
		if (len > 0) {
			int off = 0;
			while (off < len) {
				LineSlice pos = get1Line(ack, off, len);
				if (!(pos.len > 0)) {
					return;
				}
				off = pos.end();
				if (null != onPocMsg) {
					String line = new String(ack, pos.off, pos.len);
					onPocMsg.onPocAck(line);
				}
			}
		}
	}
	/**
	 * The code selects the action: 0 marks speech as started, -1 shuts the engine down, -2 only
	 * logs whether speech is active, and a positive value is the byte length of the text to fetch
	 * and speak at volume 0.1, flushing the queue.
	 */
	public static void OnTTS(int tts) {
		if (Controller.mTTS != null) {
			if (tts == 0) {
				Controller.OnTtsStarted();
			}
			else if (tts == -1) {
				TLLogger.Log().i(TAG, "poc deinit tts: " + tts);

				Controller.mTTS.shutdown();
            }
			else if (tts == -2) {
				boolean hasOld = Controller.mTTS.isSpeaking();
				TLLogger.Log().i(TAG, "poc stop tts: " + tts + ", when speaking = " + hasOld);

			}
			else if (tts > 0) {
				byte[] msg = new byte[tts];
				int len = GetT4Tts(msg, tts);
				TLLogger.Log().i(TAG, "tts " + new String(msg) + ", strlen = " + len);
				{
					HashMap<String, String> myHashAlarm = new HashMap();  
					myHashAlarm.put(TextToSpeech.Engine.KEY_PARAM_VOLUME, "0.1");

					Controller.mTTS.speak(new String(msg), 
							TextToSpeech.QUEUE_FLUSH, myHashAlarm);
				}
				// Every three bytes, rounded up, add 180; for example, len 7 gives ((7+2)/3)*180 =
				// 540.
				Controller.OnTtsFinished(((len + 2) / 3) * 180);
			}
		}
	}
	/**
	 * 8000 and 16000 open the player at that rate, 0 closes it, and 160 to 3200 is a chunk size:
	 * native code fills the shared dataBuf, which is then written to the track. Other values are
	 * ignored.
	 */
	public static void OnPlayer(int len) {
		TLLogger.Log().i(TAG, "on player " + len);
		final int buff = 3200;
		if (len == 8000 || len == 16000) {
			try {
				RtAudio.openPlayer(len);
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
		else if (len == 0) {
			try {
				RtAudio.closePlayer();
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
		else if (len >= 160 && len <= buff) {
			byte[] data = dataBuf;
			try {
				LoadPlayer(data, len);
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
			try {
				RtAudio.writePlayer(data, len);
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
	}
	public static void OnPlayerMeter(int val) {
		if (onPocMsg != null) {
			onPocMsg.playerMeter(val);
		}
	}
	/**
	 * One buffer reused for every playback chunk; its 3200 bytes match the upper bound OnPlayer
	 * accepts.
	 */
	private static byte[] dataBuf = new byte[3200];
	/**
	 * Same code scheme as OnPlayer, but chunks of 320 to 1600 bytes are read from the microphone
	 * into a fresh array and handed to native code. A value of 2 stops EncRecorder's
	 * self-recording, using the controller's current session, uid and nick.
	 */
	public static void OnRecorder(int len) {
		TLLogger.Log().i(TAG, "on recorder " + len);
		final int buff = 1600;
		if (len == 8000 || len == 16000) {
			try {
				RtAudio.openRecorder(len);
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
		else if (len == 0) {
			try {
				RtAudio.closeRecorder();
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
		else if (len >= 320 && len <= buff) {
			byte[] data = new byte[len];
			try {
				RtAudio.readRecorder(data, len);
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
			try {
				LoadRecorder(data, len);
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
		else if (len == 2){
			try {
				EncRecorder.getInstance().stopRecordSelf(mController.getCurrentSessionId(), mController.getCurrentSelfUid(), mController.getCurrentUserNick());
			} catch (Throwable eor) {
				eor.printStackTrace();
			}
		}
	}
	/**
	 * Only -1 and slots 1 to 7 reach the listener; any other value is just logged.
	 */
	public static void OnSimCard(int slot) {
		TLLogger.Log().i(TAG, "on sim req: " + slot);
		if (slot == -1) {
			if (null != onPocMsg) {
				onPocMsg.simRequest(slot);
			}
		}
		else if (slot >= 1 && slot <= 7) {
			if (null != onPocMsg) {
				onPocMsg.simRequest(slot);
			}
		}
	}
	/**
	 * -1 and 2 map to 0, 0 and 1 map to 1; other values are ignored.
	 */
	public static void OnWakelockReq(int request) {
		if (request == -1 || request == 2) {
			if (null != onPocMsg) {
				onPocMsg.wakelockRequest(0);
			}
		}
		else if (request == 0 || request == 1) {
			if (null != onPocMsg) {
				onPocMsg.wakelockRequest(1);
			}
		}
	}
	public static void OnGpsReq(int use) {
		if (null != onPocMsg) {
			onPocMsg.gpsRequest(use == 1);
		}
	}
	/**
	 * -1 means STOP and any other negative value CLOSE. 0 fetches the address into a 16-byte
	 * buffer, with the port as the return value. A positive value is the payload size, fetched by
	 * GetSend2Udp and sent as DATA. OnTcpRequest follows the same scheme.
	 */
	public static void OnUdpRequest(int type) {
		if (type < 0) {
			if (null != onPocMsg) {
				onPocMsg.udpRequest((type == -1) ? Constants.SockReq.STOP : Constants.SockReq.CLOSE, null, 0);
			}
		}
		else {
			if (type == 0) {
				byte[] ip = new byte[16];
				int port = GetIpUdp(ip);
				if (null != onPocMsg) {
					onPocMsg.udpRequest(Constants.SockReq.START, ip, port);
				}
			}
			else {
				byte[] msg = new byte[type];
				GetSend2Udp(msg, type);
				if (null != onPocMsg) {
					onPocMsg.udpRequest(Constants.SockReq.DATA, msg, type);
				}
			}
		}
	}
	public static void OnTcpRequest(int type) {
		if (type < 0) {
			if (null != onPocMsg) {
				onPocMsg.tcpRequest((type == -1) ? Constants.SockReq.STOP : Constants.SockReq.CLOSE, null, 0);
			}
		}
		else {
			if (type == 0) {
				byte[] ip = new byte[16];
				int port = GetIpTcp(ip);
				if (null != onPocMsg) {
					onPocMsg.tcpRequest(Constants.SockReq.START, ip, port);
				}
			}
			else {
				byte[] msg = new byte[type];
				GetSend2Tcp(msg, type);
				if (null != onPocMsg) {
					onPocMsg.tcpRequest(Constants.SockReq.DATA, msg, type);
				}
			}
		}
	}
	public static native void OnTcpState(int type, byte[] ip, int ipsz);
	public static native void RtcTimeout(int mode);

	private static native int SendPocCmd(byte[] cmd, int len);
	/**
	 * Logs the command as text and then hands the bytes to native code, returning its result.
	 */
	public static int sendPocCmd(byte[] cmd, int len) {
		TLLogger.Log().i(TAG, ">>> " + new String(cmd));
		return SendPocCmd(cmd, len);
	}
	public static native int GetIpUdp(byte[] ip);
	public static native int GetIpTcp(byte[] ip);
	public static native int GetSend2Udp(byte[] msg, int buflen);
	public static native int GetSend2Tcp(byte[] msg, int buflen);

	public static native void LoadPlayer(byte[] data, int len);
	public static native void LoadRecorder(byte[] data, int len);

	public static native int GetLSSize(int which);
	
	
	/**
	 * Looks up fixed format codes and returns a length; for example, 4 gives 12 and 124 gives 0.
	 * Any code not listed returns -1.
	 */
	public static int amr_format2len(int fmt) {
		if (fmt == 124) return 0;
		else if (fmt == 68) return 5;
		else if (fmt == 4) return 12;
		else if (fmt == 12) return 13;
		else if (fmt == 20) return 15;
		else if (fmt == 28) return 17;
		else if (fmt == 36) return 19;
		else if (fmt == 11*4) return 20;
		else if (fmt == 52) return 26;
		else if (fmt == 15*4) return 31;
		else return -1;
	}



	/**
	 * Only logs the state it receives.
	 */
	public static void OnAccountCheckoutResult(String state) {
		TLLogger.Log().i(TAG, "OnAccountCheckoutResult : " + state);

	}

}
