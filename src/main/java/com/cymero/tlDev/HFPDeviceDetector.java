/*
 * Checks once whether the Bluetooth device with a given address is connected over the headset
 * profile, and reports the answer to an AudioBase.StatusListener. The constructor asks the adapter
 * for a HEADSET profile proxy, which arrives later through HFPListener. The listener then compares
 * each connected device's address with the stored one, calls OnAudioDevConnectChange with 1 or 0,
 * and closes the proxy. Because the proxy is closed, no later connection changes are reported.
 */
package com.cymero.tlDev;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;

import java.util.List;

public class HFPDeviceDetector {
    private BluetoothAdapter mBluetoothAdapter = null;
    private BluetoothHeadset btHFP = null;
    public static final String TAG = "blt.hfp";
    private String deviceAddr = null;
    private boolean isConnected = false;
    private AudioBase.StatusListener connectivityListener = null;

    public HFPDeviceDetector(Context mContext, String devAddr, AudioBase.StatusListener connChangedLsr){
        this.deviceAddr = devAddr;
        this.isConnected = false;
        this.connectivityListener = connChangedLsr;

        TLLogger.Log().i(TAG, "bluetooth connectivity detecotor for " + deviceAddr);

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        mBluetoothAdapter.getProfileProxy(mContext, new HFPListener(), BluetoothProfile.HEADSET);
    }

    public void release() {
        if(mBluetoothAdapter != null && btHFP != null){
            mBluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, btHFP);
        }
    }

    /**
     * The proxy arrives only after the constructor has returned, so the listener is called
     * asynchronously and never from inside the constructor.
     */
    private class HFPListener implements BluetoothProfile.ServiceListener {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            if (profile == BluetoothProfile.HEADSET) {
                btHFP = (BluetoothHeadset) proxy;

                checkDevice(deviceAddr, btHFP.getConnectedDevices());
                release();
            }
        }

        @Override
        public void onServiceDisconnected(int profile) {
            if (profile == BluetoothProfile.HEADSET) {
                // Dropping the reference keeps release from closing a proxy that the service has
                // already disconnected.
                btHFP = null;
            }
        }

        /**
         * Matching is exact string equality, so devAddr must use the same format as
         * BluetoothDevice.getAddress. A null or empty list falls through and reports 0.
         */
        private void checkDevice(String onlineAddr, List<BluetoothDevice> btdevs) {
            // 只用来检测设备是否已连接
            if (btdevs != null && btdevs.size() != 0) {
                for (BluetoothDevice btd : btdevs) {
                    TLLogger.Log().d(TAG, "check " + btd.getName() + " with " + onlineAddr);

                    if (btd.getAddress().equals(onlineAddr)) {
                        isConnected = true;
                        connectivityListener.OnAudioDevConnectChange(1);
                        break;
                    }
                }
            }

            if(!isConnected){
                connectivityListener.OnAudioDevConnectChange(0);
            }
        }
    }
}
