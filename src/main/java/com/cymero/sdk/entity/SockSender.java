/*
 * Moves UDP sends off the caller's thread: sendData posts one send of a packet to this
 * HandlerThread's looper, where posts run in order. The thread must be started before the first
 * call, since that call builds the Handler from getLooper().
 */
package com.cymero.sdk.entity;

import android.os.Handler;
import android.os.HandlerThread;

import java.net.DatagramPacket;
import java.net.DatagramSocket;

public class SockSender extends HandlerThread
{
    private static SockSender ss = null;
    private static final String TAG = "SockSender";
    private Handler ssHandler = null;

    public SockSender(String name)
    {
        super(name);
    }

    public void sendData(final DatagramSocket socket, final DatagramPacket packet)
    {
        if (ssHandler == null)
            ssHandler = new Handler(getLooper());

        ssHandler.post(new Runnable(){
            @Override
            public void run()
            {
                        try
                        {
                            if (socket != null)
                            {
                                TLLogger.Log().e(TAG, "sendData:  " + packet.getLength());
                                socket.send(packet);
                                TLLogger.Log().e(TAG, "sendData done ");
                            }
                        } catch (java.io.IOException e)
                        {
                            // A failed send drops the packet; nothing reports it to the caller.
                            return;
                        }

            }
        });

        return;
    }

}
