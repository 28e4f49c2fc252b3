/*
 * Watches system Bluetooth broadcasts and keeps a map of addresses whose ACL link is up. It tells
 * one listener when the monitored headset address connects or disconnects, or when the adapter
 * turns off. The constructor registers the broadcast receiver and close unregisters it. An
 * optional HFP detector, built per monitored address, can also report a connection through the
 * same listener. Separately, getPairedDevices checks adapter state, records an error code and
 * caches the bonded devices that setCurrentDevice searches.
 */
package com.cymero.tlDev;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

import com.cymero.tlDev.entity.SubEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BluetoothReceiver {
	private static final String TAG = "blt.receiver";

	public interface BltAclStateListener {
		void onAclStateChanged(String btAddr, int eventID);
	}

	private static final int ST_ACL_CONNECTED = 1;
	private static final int ST_ACL_DISCONNECTED = 2;

	private Context mContext = null;
	private BltAclStateListener aclListener = null;
	private BluetoothAdapter mBluetoothAdapter = null;
	private AudioManager mAudioManager = null;
	private Set<BluetoothDevice> pairedDevices = null;

	private String bltHsAddr = null;

	private Map<String, Integer> bltDevStatus = null;

	/**
	 * Written by initPhoneBluetooth and getPairedDevices and read through getLastError; volatile
	 * so a read from another thread sees the latest code.
	 */
	private volatile int prymeErrorCode = 0;
	/*
	 * Error code: 1-BlueTooth device not found.
	 *             2-BlueTooth device is not opened by user.
	 *             3-Device is not support bluetooth SCO currently.
	 */

	private HFPDeviceDetector hfpDetector = null;

	/**
	 * 设置监听地址设备的ACL事件监听
	 */
	public void setListenHandler(String hsAddr, boolean useHFP, BltAclStateListener listener) {
		aclListener = listener;
		// A null address resets monitoring to the fixed BLTA address and drops any HFP detector; a
		// non-null address with useHFP false keeps whatever detector already exists.
		if (hsAddr == null) {
			bltHsAddr = BLTA;
			if (hfpDetector != null) {
				hfpDetector.release();
				hfpDetector = null;
			}
		} else {
			bltHsAddr = hsAddr;
			if (useHFP) {
				if (hfpDetector != null) {
					hfpDetector.release();
				}
				HFPListener hfpListener = new HFPListener();
				hfpDetector = new HFPDeviceDetector(mContext, bltHsAddr, hfpListener);
			}

		}
	}

	BluetoothStateReceiver bltStateReceiver = null;

	private class BluetoothStateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();

			final BluetoothDevice device = intent
					.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

			TLLogger.Log().i(TAG, "ACL receiver get blt action: " + action 
					+ "  moniAddr:" + bltHsAddr);

			// Every ACL event updates the status map, but the listener is called only when the
			// event's address matches the monitored one.
			if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action))
			{
				TLLogger.Log().i(TAG, "blt device name:" + device.getName() 
						+ " address:" + device.getAddress());
				setBltStatus(device.getAddress(), ST_ACL_CONNECTED);
				if (bltHsAddr != null && device.getAddress().equals(bltHsAddr) && aclListener != null) {
					aclListener.onAclStateChanged(bltHsAddr, SubEvent.EvAclConnected);
				}
			}
			else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action))
			{
				TLLogger.Log().i(TAG, "blt device name:" + device.getName() 
						+ " address:" + device.getAddress());
				setBltStatus(device.getAddress(), ST_ACL_DISCONNECTED);
				if (bltHsAddr != null && device.getAddress().equals(bltHsAddr) && aclListener != null) {
					aclListener.onAclStateChanged(bltHsAddr, SubEvent.EvAclDisconnected);
				}

			}
			else if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				int st = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
				TLLogger.Log().i(TAG, "extra_state: " + st);
				// Both turning-off and off clear the map so no stale connected entries remain; the
				// listener receives the monitored address with EvBltClosed.
				if (st == BluetoothAdapter.STATE_OFF || st == BluetoothAdapter.STATE_TURNING_OFF) {
					clearAllBltStatus();
					if (aclListener != null) {
						aclListener.onAclStateChanged(bltHsAddr, SubEvent.EvBltClosed);
					}
				}
			} else {
				TLLogger.Log().e(TAG, "bluetooth unknow action: " + action);
			}
		}
	};

	private void registerBltReceiver() {
		if (bltStateReceiver == null) {
			bltStateReceiver = new BluetoothStateReceiver();
			IntentFilter aclFilter = new IntentFilter();
			aclFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
			aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
			aclFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
			aclFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
			mContext.registerReceiver(bltStateReceiver, aclFilter);
		}
	}

	private void unregisterBltReceiver() {
		if (bltStateReceiver != null) {
			mContext.unregisterReceiver(bltStateReceiver);
			bltStateReceiver = null;
		}
	}

	private void setBltStatus(String addr, int status) {
		// The map holds only connected addresses: a connect adds or refreshes the entry, a
		// disconnect removes it, and a disconnect for an unknown address changes nothing.
		if (bltDevStatus.containsKey(addr)) {
			if (status == ST_ACL_DISCONNECTED) {
				bltDevStatus.remove(addr);
			} else {
				bltDevStatus.put(addr, status);
			}
		} else {
			if (status != ST_ACL_DISCONNECTED) {
				bltDevStatus.put(addr, status);
			}
		}
	}

	private void clearAllBltStatus() {
		bltDevStatus.clear();
	}

	public BluetoothReceiver(Context context) {
		mContext = context;
		bltHsAddr = BLTA;
		registerBltReceiver();
		bltDevStatus = new HashMap<String, Integer>();
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
	}

	public void close() {
		// The receiver is unregistered before the map is nulled, so no later broadcast reaches
		// setBltStatus with a null map.
		unregisterBltReceiver();
		if (hfpDetector != null) {
			hfpDetector.release();
			hfpDetector = null;
		}
		bltDevStatus.clear();
		bltDevStatus = null;
	}

	/**
	 * 获取已配对设备。
	 * @return 已配对蓝牙设备地址和名称，错误或无配对设备时返回null，具体错误码请调用getLastError()查询。
	 */
	public List<String[]> getPairedDevices() {

		mBluetoothAdapter = initPhoneBluetooth();
		if (mBluetoothAdapter == null) {
			return null;
		}
		// The code is reset only after the checks pass, so a failure keeps its own code for
		// getLastError, while an empty bond list returns null with code 0.
		prymeErrorCode = 0;

		// Cached for setCurrentDevice, which returns null until this has run.
		pairedDevices = mBluetoothAdapter.getBondedDevices();
		if (pairedDevices.size() <= 0) {
			return null;
		}
		List<String[]> devList = new ArrayList<String[]>();
		for (BluetoothDevice device : pairedDevices) {
			devList.add(new String[]{device.getAddress(), device.getName()});
		}
		return devList;
	}

	public int getLastError() {
		return prymeErrorCode;
	}

	public BluetoothDevice setCurrentDevice(String addr) {
		if (pairedDevices == null || addr == null) {
			return null;
		}
		for (BluetoothDevice device : pairedDevices) {
			if (addr.equals(device.getAddress())) {
				return device;
			}
		}
		return null;
	}

	/**
	 * 检查调用蓝牙之前所需的手机状态：蓝牙适配器存在、已开启、SCO可用。
	 */
	private BluetoothAdapter initPhoneBluetooth () {
		// Checks run in order and the first failure sets the code: no adapter is 1, adapter
		// disabled is 2, SCO unavailable off-call is 3.
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		if (adapter == null) {
			prymeErrorCode = 1;
			return null;
		}

		if (!adapter.isEnabled()) {
			prymeErrorCode = 2;
			return null;
		}

		if (!mAudioManager.isBluetoothScoAvailableOffCall()) {
			prymeErrorCode = 3;
			return null;
		}
		return adapter;
	}

	private static final String BLTA = "11:22:33:44:55";

	private class HFPListener implements AudioBase.StatusListener {

		@Override
		public void OnAudioDeviceError(int status) {
		}

		@Override
		public void OnAudioStatusChange(int status) {
		}

		@Override
		public void OnAudioDevConnectChange(int status) {
			// Only connection reports are acted on; status 1 is ON, any other value is logged as
			// OFF and sends no event.
			TLLogger.Log().i(TAG, "HFP detector report " + (status == 1 ? "ON" : "OFF"));
			if (status == 1) {
				if (aclListener != null) {
					aclListener.onAclStateChanged(bltHsAddr, SubEvent.EvAclConnected);
				}
			}
			// The field is cleared after any report, so a later close or setListenHandler has no
			// detector reference left to release.
			hfpDetector = null;
		}
	}
}
