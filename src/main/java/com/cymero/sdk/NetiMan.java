/*
 * Tracks whether a Wi-Fi, mobile, Bluetooth-tethering or companion-proxy network is active and
 * reports transitions to Controller.onPPPStateTurnOn. The constructor reads the state once;
 * startReceiver registers for connectivity broadcasts, and each broadcast re-reads the state,
 * compares it with a snapshot and sends (true,false) for a new or switched network, (false,false)
 * when none remains, or a throttled (true,true) when nothing changed. stopReceiver unregisters it
 * and drops the signal-strength listener, which is created only once mobile is seen.
 */
package com.cymero.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;

import com.cymero.sdk.entity.TLLogger;

public class NetiMan
{
	private static final String TAG  = "neti";
	private Context mContext;
	private NetworkConnectivity networkConnectivityListener=null;
	/**
	 * Written by syncActiveNetworkInfo and read as a set by isNetworkConnected and the receiver.
	 */
	private boolean wifiConnected=false, mobileConnected=false, bluetoothConnected=false, wearConnected=false;
	private String wifiSSID=null;
	/**
	 * Reset by startReceiver so the first broadcast after registering reports init or broken even
	 * when no flag changed.
	 */
	private boolean firstStateReceived=true;
	private PhoneStateListener signalListener=null;
	/**
	 * Minimum gap between two (true,true) notifications from notifyNetworkChange.
	 */
	private static final long NETWORK_CHANGE_THRESHOLD_MS=(30*1000);


	/**
	 * Keeps the application context rather than the caller's, and fills the flags before any
	 * receiver runs.
	 */
	NetiMan(Context c)
	{
		mContext=c.getApplicationContext();
		syncActiveNetworkInfo();
	}

	/**
	 * Does nothing while a receiver is registered, so repeated calls do not register twice; a
	 * failed registration is only logged.
	 */
	void startReceiver()
	{
		if ( networkConnectivityListener==null )
		{
			firstStateReceived=true;
			networkConnectivityListener = new NetworkConnectivity();
			try
			{
				mContext.registerReceiver(networkConnectivityListener, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			}
			catch (Exception ex)
			{
				TLLogger.Log().e(TAG, "Failed to register receiver: " + ex.getMessage());
			}
		}
	}

	/**
	 * Clears both listeners so a later startReceiver builds a fresh receiver, which also resets
	 * the change throttle.
	 */
	void stopReceiver()
	{
		if ( networkConnectivityListener!=null )
		{
			try
			{
				mContext.unregisterReceiver(networkConnectivityListener);
			}
			catch (Exception e1)
			{
				TLLogger.Log().e(TAG, "Failed to unregister receiver: " + e1.getMessage());
			}
			networkConnectivityListener = null;
		}
		if ( signalListener!=null )
		{
			((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE)).listen(signalListener, PhoneStateListener.LISTEN_NONE);
			signalListener = null;
		}
	}

	/**
	 * Only the flag matching the active network's type name is written; the other three keep their
	 * earlier values, and all four are cleared only when there is no active network.
	 */
	private void syncActiveNetworkInfo()
	{
		ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		final NetworkInfo networkInfo = (cm != null) ? cm.getActiveNetworkInfo() : null;
		if ( networkInfo != null )
		{
			String typeName= networkInfo.getTypeName();
			if ("WIFI".equalsIgnoreCase(typeName))
			{
				wifiConnected = networkInfo.isConnectedOrConnecting();
			}
			else if ("MOBILE".equalsIgnoreCase(typeName))
			{
				mobileConnected = networkInfo.isConnectedOrConnecting();
			}
			else if ("Bluetooth Tethering".equalsIgnoreCase(typeName))
			{
				bluetoothConnected = networkInfo.isConnectedOrConnecting();
			}
			else if ("COMPANION_PROXY".equalsIgnoreCase(typeName))
			{
				wearConnected = networkInfo.isConnectedOrConnecting();
			}
		}
		else
		{
			mobileConnected = wifiConnected = bluetoothConnected=wearConnected=false;
		}
	}

    
    /**
     * Reflects the last sync, not a live query; true if any of the four flags is set.
     */
    boolean isNetworkConnected()
    {
        return wifiConnected || mobileConnected || bluetoothConnected || wearConnected;
    }

	private class NetworkConnectivity extends BroadcastReceiver
	{
		/**
		 * Starts at 0, so the first unchanged-state notification always passes the threshold.
		 */
		private long lastNetiChangedTs=0;
		@Override
        public void onReceive(Context context, Intent intent)
        {
			synchronized (this)
			{
				// Snapshot taken before syncActiveNetworkInfo overwrites the fields, so the
				// branches below can tell what changed.
				boolean oldWifiConnected = wifiConnected;
				boolean oldMobileConnected = mobileConnected;
				boolean oldBluetoothNetworkConnected = bluetoothConnected;
				boolean oldWearNetworkConnected = wearConnected;
				String oldSSID = wifiSSID;

				syncActiveNetworkInfo();

				TLLogger.Log().i(TAG, "on receive network changed. first time: "+firstStateReceived+", wifi: " + oldWifiConnected + " -> " + wifiConnected +
                        ", mobile: " + oldMobileConnected + " -> " + mobileConnected +
                        ", bluetooth: " + oldBluetoothNetworkConnected + " -> " + bluetoothConnected +
                        ", wear: " + oldWearNetworkConnected + " -> " + wearConnected);
				// 获取wifi名字和信号强度
				if (wifiConnected)
				{
					WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
					try {
						WifiInfo info = wifiManager.getConnectionInfo();
						wifiSSID = info.getSSID();
						// One of five buckets, 0 to 4, used only for the log line.
						int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
						TLLogger.Log().i(TAG, "get wifi ssid: " + wifiSSID + ", before was:" + oldSSID
								+ ", wifi signal level:" + level + "level");
					} catch (Exception e)
					{
						TLLogger.Log().e(TAG, "Failed to get WiFi info: " + e.getMessage());
						wifiSSID = null;
					}
				}
				else
				{
					wifiSSID = null;
				}

				// One listener serves every broadcast until stopReceiver removes it.
				if (mobileConnected && signalListener == null)
				{
					TelephonyManager manager = ((TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE));
					manager.listen(signalListener = new PhoneStateListener()
					{
						@Override
						public void onSignalStrengthsChanged(SignalStrength signalStrength)
						{
							// 单位dBm
							//dBm = level * 2 - 113
							int level = signalStrength.getGsmSignalStrength();
							// For example, a reported level of 20 gives 20 * 2 − 113 = −73 dBm.
							int dBm = level * 2 - 113;
							TLLogger.Log().i(TAG, "get mobile signal level: " + dBm + "dBm");
						}
					}, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
				}

				// Any flag flip takes precedence over an SSID change: it reports init if some
				// network remains, otherwise broken.
				if (oldWifiConnected != wifiConnected || oldMobileConnected != mobileConnected
						|| oldBluetoothNetworkConnected != bluetoothConnected || oldWearNetworkConnected != wearConnected)
				{
					if (wifiConnected || mobileConnected || bluetoothConnected || wearConnected)
					{
						notifyInitNetwork();
					}
					else
					{
						notifyNetworkBroken();
					}
				}
				else
				{
					// 切换了无线网络，同样要通知InitNetwork
					if (wifiSSID != null && !wifiSSID.equals(oldSSID))
					{
						notifyInitNetwork();
					}
					else // 与上次状态相同，判断是否第一次初始化
					{
						// Without this, the first broadcast would match the constructor's state
						// and produce only the throttled change notice.
						if (firstStateReceived)
						{
							if (wifiConnected || mobileConnected || bluetoothConnected || wearConnected)
							{
								notifyInitNetwork();
							}
							else
							{
								notifyNetworkBroken();
							}
						}
						else
						{
							// Repeated identical broadcasts end here and are rate-limited by
							// notifyNetworkChange.
							notifyNetworkChange();
						}
					}
				}

				// Cleared after every broadcast, so only the first one takes the branch above.
				firstStateReceived = false;
			}
		}

		private void notifyNetworkBroken()
        {
			Controller.onPPPStateTurnOn(false,false);
        }

		private void notifyNetworkChange()
		{
			long crtTimestamp = System.currentTimeMillis();
			// For example, with calls at t and t+10 s the second is dropped; one at t+30 s passes
			// and restarts the window.
			if ( crtTimestamp-lastNetiChangedTs >= NETWORK_CHANGE_THRESHOLD_MS )
			{
				lastNetiChangedTs=crtTimestamp;
				Controller.onPPPStateTurnOn(true, true);
			}
		}

		private void notifyInitNetwork()
		{
			Controller.onPPPStateTurnOn(true, false);
		}
	}

}
