/*
 * Runs one UDP socket on its own thread: run resolves the address and opens the socket, reports
 * THRD_OK to TulApi.OnUdpState, then hands every non-empty received datagram on as THRD_OUT.
 * sendData builds a packet for the resolved address and queues it on a SockSender thread created
 * with this object. stopUdp ends quietly; closeUdp, or failing to open the socket, ends with
 * THRD_EXIT.
 */
package com.cymero.sdk.entity;

import com.cymero.sdk.TulApi;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class UdpSock extends Thread
{
    private static final String TAG = "usock";
    private SockSender ssender = null;

    private String strAddr = null;
    private InetAddress ipAddr = null;
    private int ipPort = 0;
    private DatagramSocket sock0 = null;
    private volatile boolean alived = false;
    /**
     * Datagrams longer than 768 bytes are cut to this size by receive, and the buffer is reused,
     * so each THRD_OUT payload is overwritten by the next.
     */
    private byte[] rcvBuff = new byte[768];

    public UdpSock(String addr, int port)
    {
        strAddr = addr;
        ipPort = port;
        try {
            setPriority(Thread.MAX_PRIORITY);
        } catch (Throwable t)
        {
            t.printStackTrace();

        }

        ssender = new SockSender("udp_sender");
        ssender.start();
        return;
    }

    /**
     * Returns -1 until run has opened the socket or after it is closed; otherwise returns length
     * once the packet is queued, not once it is sent.
     */
    public int sendData(byte[] bytes, int length)
    {
        TLLogger.Log().e(TAG, "sendData olen:  " + length);
        if (sock0 == null)
            return -1;
        DatagramPacket pkt = new DatagramPacket(bytes, length);
        pkt.setAddress(ipAddr);
        pkt.setPort(ipPort);
        ssender.sendData(sock0, pkt);
        return length;
    }

    /**
     * Clears alived before closing, so the receive that fails on the closed socket ends the loop
     * without a THRD_EXIT report.
     */
    public void stopUdp()
    {
        alived = false;
        if (sock0 != null)
        {
            sock0.close();
            sock0 = null;
        }
        interrupt();
        stopSender();
        return;
    }

    /**
     * Leaves alived true, so run reports THRD_EXIT after its receive fails.
     */
    public void closeUdp()
    {
        if (sock0 != null)
        {
            sock0.close();
            sock0 = null;
        }
        stopSender();
        return;
    }

    public void run()
    {
        alived = true;
        try
        {
            ipAddr = InetAddress.getByName(strAddr);
            sock0 = new DatagramSocket();
            int localPort = sock0.getLocalPort();
            sock0.setSendBufferSize(1024);
            TLLogger.Log().i(TAG, "new UDP socket at port: " + localPort);
        } catch (java.net.UnknownHostException uhe)
        {
            ipAddr = null;
            sock0 = null;
        } catch (java.io.IOException ioe)
        {
            TLLogger.Log().e(TAG, "make udp socket failed.");
            sock0 = null;
        } catch (Throwable t)
        {
            TLLogger.Log().e(TAG, "error happened.");
            t.printStackTrace();
            sock0 = null;
        }

        // No failure code is sent here: with sock0 null the loop breaks at once and the exit below
        // reports THRD_EXIT without a prior THRD_OK.
        if (sock0 != null)
        {
            TulApi.OnUdpState(Constants.SockThrd.THRD_OK, null, 0);
        }
        while(!Thread.currentThread().isInterrupted() && alived)
        {
            DatagramPacket pkt = new DatagramPacket(rcvBuff, rcvBuff.length);
            // Read once: stopUdp or closeUdp may clear the field from another thread.
            DatagramSocket s = sock0;
            try {
                if (s  == null)
                    break;
                s.receive(pkt);
            } catch (IOException e)
            {
                break;
            }

            int pktlen = pkt.getLength();
            if (pktlen > 0)
			{
				TulApi.OnUdpState(Constants.SockThrd.THRD_OUT, pkt.getData(), pktlen);
			}

        }

        DatagramSocket s = sock0;
        if (s != null)
        {
            s.close();
            sock0 = null;
        }
        if (alived)
        {
            alived = false;
            TulApi.OnUdpState(Constants.SockThrd.THRD_EXIT, null, 0);
        }
        stopSender();
        TLLogger.Log().i(TAG, "udp thread exited.");

        return;
    }

    /**
     * quit stops the sender's looper, which drops packets still queued; the reference is cleared
     * whether or not the thread was alive.
     */
    private void stopSender()
    {
        try {
            if ( (ssender != null) )
            {
                if (ssender.isAlive())
                {
                    if(ssender != null)
                    {
                        ssender.quit();
                    }
                }

                ssender = null;
            }
        } catch (Throwable t)
        {
            t.printStackTrace();

        }

    }



}
