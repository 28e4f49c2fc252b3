/*
 * Tracks whether a Bluetooth headset is connected and routes call audio over the headset's SCO
 * link. The constructor asks the adapter for the HEADSET profile proxy; when the proxy arrives,
 * the connected-device list is read and the listener is told connected or disconnected.
 * startListening registers a receiver for ACL, adapter-state and headset connection broadcasts,
 * and only the headset connection-state action changes anything. stopListening can close SCO, then
 * releases the proxy and unregisters the receiver. openSco and closeSco are guarded by sco_open,
 * and they share a main-thread Handler for the delayed BT_SCO step.
 */
package com.dalrovo.ppt.watch.utils;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.ain.utils.YLog;

import java.util.List;

public class BluetoothHeadsetManager {
    private static final String TAG = "BluetoothHeadsetManager";
    
    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    /**
     * Profile proxy. It stays null until onServiceConnected runs, and it is set back to null by
     * stopListening or onServiceDisconnected.
     */
    private BluetoothHeadset bluetoothHeadset;
    /**
     * Last headset seen as connected. It is set by the connection check or by a connected
     * broadcast and cleared on disconnect.
     */
    private BluetoothDevice bluetoothDevice;
    /**
     * Cached result of the last connection check, returned by isBluetoothHeadsetConnected while no
     * proxy is held.
     */
    private boolean isHeadsetConnected = false;
    /**
     * Lets startCheck register the receiver at most once, and lets stopCheck unregister it only
     * when it is registered.
     */
    private boolean isRegistered = false;
    private OnHeadsetStateChangeListener listener;

    /**
     * True from openSco until closeSco, so a repeated open or close call returns without touching
     * AudioManager.
     */
    private boolean sco_open=false;
    private AudioManager mAudioManager;
    /**
     * Bound to the main looper. closeSco removes every pending callback on it, which cancels a
     * BT_SCO=on that has not yet run.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    
    // 耳机状态变化监听器
    public interface OnHeadsetStateChangeListener {
       public  void onHeadsetConnected(BluetoothDevice device);
       public   void onHeadsetDisconnected(BluetoothDevice device);

    }
    
    /**
     * The proxy arrives later through serviceListener, so neither the connection state nor any
     * listener call is available when the constructor returns. Without a Bluetooth adapter the
     * proxy is never requested and bluetoothHeadset stays null.
     */
    public BluetoothHeadsetManager(Context context, OnHeadsetStateChangeListener listener) {
        this.context = context;
        this.listener = listener;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        this.mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        // 获取蓝牙耳机(HEADSET)代理
        if (bluetoothAdapter != null) {
            bluetoothAdapter.getProfileProxy(context, serviceListener, BluetoothProfile.HEADSET);
        }
    }
    
    // 蓝牙耳机(HEADSET)代理监听器
    private BluetoothProfile.ServiceListener serviceListener = new BluetoothProfile.ServiceListener() {
        @Override
        public void onServiceConnected(int profile, BluetoothProfile proxy) {
            // The connection check runs as soon as the proxy is bound, so the listener hears the
            // current state before any broadcast arrives.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = (BluetoothHeadset) proxy;
                // 检查当前连接状态
                checkHeadsetConnection();
            }
        }
        
        @Override
        public void onServiceDisconnected(int profile) {
            // All cached headset state is reset here, but the listener is not called.
            if (profile == BluetoothProfile.HEADSET) {
                bluetoothHeadset = null;
                bluetoothDevice = null;
                isHeadsetConnected = false;
                Log.d(TAG, "没有蓝牙耳机连接");
            }
        }
    };

    /**
     * Only registers the broadcast receiver; the current state comes from the proxy callback
     * started in the constructor.
     */
    public void startListening() {
        startCheck();
    }

    /**
     * Pass true to close SCO as well. The proxy is requested only in the constructor, so after
     * this call a later startListening receives broadcasts but has no proxy to query.
     */
    public void stopListening(boolean sco) {
        if (sco) {
            closeSco();
        }
        if (bluetoothAdapter != null && bluetoothHeadset != null) {
            bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, bluetoothHeadset);
            bluetoothHeadset = null;
            bluetoothDevice = null;
        }
        stopCheck();
    }

    public void openSco() {
        if (sco_open) {
            return;
        }
        YLog.d(TAG, "open sco==>");
        // Enables the hands-free parameter and communication mode before starting SCO; closeSco
        // undoes these steps in the reverse order.
        mAudioManager.setParameters("hfp_hf_enable=true");
        mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mAudioManager.startBluetoothSco();
        mAudioManager.setBluetoothScoOn(true);

        // BT_SCO=on is set one second after the SCO start request, on the main thread, unless
        // closeSco runs first. sco_open becomes true at once, not when this runs.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                mAudioManager.setParameters("BT_SCO=on");
            }
        }, 1000);

        sco_open = true;
    }

    public void closeSco() {
        if (!sco_open)
            return;
        YLog.d(TAG, "close sco==>");

        // Must come before the off steps, so a pending BT_SCO=on cannot turn SCO back on after it
        // is closed.
        mHandler.removeCallbacksAndMessages(null);
        mAudioManager.setParameters("BT_SCO=off");
        mAudioManager.stopBluetoothSco();
        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        mAudioManager.setParameters("hfp_hf_enable=false");

        sco_open = false;
    }

    // 检查蓝牙耳机是否已连接
    private boolean isBluetoothHeadsetConnected() {
        if (bluetoothAdapter == null) {
           return false;
        }
        
        if (!bluetoothAdapter.isEnabled()) {
            return false;
        }
        
        // 如果代理已获取，直接检查
        if (bluetoothHeadset != null) {
            return  checkHeadsetConnection();
        }
        
        // 代理未获取，返回当前缓存的状态
        return isHeadsetConnected;
    }
    
    // 检查耳机连接状态
    private boolean checkHeadsetConnection() {
        if (bluetoothHeadset != null) {
            // 权限检查
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
               return false;
            }
            
            List<BluetoothDevice> connectedDevices = bluetoothHeadset.getConnectedDevices();
            // A null list and an empty list both count as disconnected.
            isHeadsetConnected = connectedDevices != null && !connectedDevices.isEmpty();
            
            if (isHeadsetConnected) {
                Log.d(TAG, "蓝牙耳机已连接: " + connectedDevices.get(0).getName());
                bluetoothDevice=connectedDevices.get(0);
                if(listener!=null){
                    listener.onHeadsetConnected(connectedDevices.get(0));
                }
            } else {
                Log.d(TAG, "没有蓝牙耳机连接");
                if(listener!=null){
                    listener.onHeadsetDisconnected(null);
                }
            }
            return isHeadsetConnected;
        }
        return false;

    }
    
    // 开始监听耳机状态
    private void startCheck() {
        if (isRegistered) {
            return;
        }
        
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        
        context.registerReceiver(bluetoothReceiver, filter);
        isRegistered = true;
        Log.d(TAG, "开始监听蓝牙耳机状态");
    }
    
    // 停止监听耳机状态
    private void stopCheck() {
        // If unregistering throws, isRegistered stays true, so a later stopCheck tries again and
        // startCheck will not register a second time.
        if (isRegistered) {
            try {
                context.unregisterReceiver(bluetoothReceiver);
                isRegistered = false;
                YLog.d(TAG, "停止监听蓝牙耳机状态");
            } catch (Exception e) {
                YLog.e(TAG, "停止监听时出错: " + e.getMessage());
            }
        }

    }
    
    // 广播接收器
    private final BroadcastReceiver bluetoothReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Intents without a device extra are dropped before the action is checked. ACL and
            // adapter-state actions pass this check but then have no effect.
            String action = intent.getAction();
            if (action != null) {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                
                if (device  == null) {
                    return;
                }
                
                // 处理连接状态变化
                if (action.equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED)) {
                    // A missing state extra counts as disconnected. Other states, such as
                    // connecting, fall through the switch unhandled.
                    int state = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, BluetoothHeadset.STATE_DISCONNECTED);
                    switch (state) {
                        case BluetoothHeadset.STATE_CONNECTED:
                            Log.d(TAG, "设备已连接");
                            // Devices that fail the headset test are ignored on connect, while a
                            // disconnect of any device is reported to the listener.
                            if (isHeadsetDevice(device)) {
                                if(listener!=null){
                                    bluetoothDevice=device;
                                    listener.onHeadsetConnected(device);
                                }
                            }
                            break;
                        case BluetoothHeadset.STATE_DISCONNECTED:
                            Log.d(TAG, "设备已断开");
                            if(listener!=null){
                                listener.onHeadsetDisconnected(null);
                            }
                            bluetoothDevice=null;
                            break;
                    }
                }
            }
        }
    };
    
    // 判断设备是否为耳机
    private boolean isHeadsetDevice(BluetoothDevice device) {
        // Checks run in order: major class, then specific audio device classes, then name
        // keywords. The first match wins. Any audio/video device (major class) is accepted without
        // the finer checks.
        if (device == null) {
            return false;
        }
        
        int majorClass = device.getBluetoothClass().getMajorDeviceClass();
        int deviceClass = device.getBluetoothClass().getDeviceClass();
        
        if (majorClass == BluetoothClass.Device.Major.AUDIO_VIDEO) {
            return true;
        }
        
        // 耳机设备类别
        if (deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES ||
            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET ||
            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE ||
            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO ||
            deviceClass == BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER) {
            return true;
        }
        
        // 检查设备名称
        String deviceName = device.getName();
        // The name is lowercased before matching, so for example "My AirPods Pro" matches
        // "airpod". A null name means the device is not treated as a headset.
        if (deviceName != null) {
            String lowerName = deviceName.toLowerCase();
            return lowerName.contains("headset") || 
                   lowerName.contains("earphone") || 
                   lowerName.contains("headphone") || 
                   lowerName.contains("earbud") ||
                   lowerName.contains("airpod") ||
                   lowerName.contains("耳机");
        }
        
        return false;
    }
}
