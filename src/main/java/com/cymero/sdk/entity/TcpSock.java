/*
 * Runs one TCP connection on its own thread: run connects, reports the outcome to
 * TulApi.OnTcpState, then passes each read chunk on as THRD_OUT until the stream ends, a read
 * fails or the thread is stopped. sendData writes on a separate single-worker executor, so writes
 * never wait behind the blocking read. The alived, connected and isKilled flags, shared by run and
 * the stop and close calls, decide which exit is reported.
 */
package com.cymero.sdk.entity;

import android.os.Handler;

import com.cymero.sdk.TulApi;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class TcpSock extends Thread
{
    private static final String TAG = "tsock";
    private static final int TCP_CONNECT_SEC = 15;

    private String strAddr = null;
    private int ipPort = 0;
    private Handler mHandler = null;

    private Socket sock0 = null;
    private InputStream inStream = null;
    private OutputStream outStream = null;

    /**
     * Cleared by stopTcp so that the end of the read loop is not reported; still true at exit
     * means the connection ended on its own or through closeTcp.
     */
    private volatile boolean alived = false;
    private volatile AtomicBoolean connected = new AtomicBoolean(false);
    private byte[] rcvBuff = new byte[256];
    /**
     * Set by stopTcp to keep a failed connect from being reported as THRD_FAIL; run clears it when
     * it starts.
     */
    private volatile boolean    isKilled = false;
    /**
     * One worker at most, started on demand and ended after a second idle.
     */
    private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    public TcpSock(Handler h, String addr, int port)
    {
        mHandler = h;
        strAddr = addr;
        ipPort = port;
        return;
    }

    public void sendData(final byte[] bytes, final int length)
    {
        // Writes run one at a time on the sender, in call order. Write failures are ignored.
        sender.execute(new Runnable(){

            @Override
            public void run()
            {
                try
                {
                    if (outStream != null)
                    {
                        outStream.write(bytes, 0, length);
                    }
                } catch (IOException e)
                {
                    return;
                }

            }
        });

        return;
    }

    /**
     * Clears alived and sets isKilled, then shuts socket input so a blocked read returns -1 and
     * the loop ends; with alived false, run reports nothing on exit.
     */
    public void stopTcp()
    {
        isKilled = true;
        alived = false;
        try{
            if (sock0 != null)
                sock0.shutdownInput();
        }catch (IOException e){}
        this.interrupt();
        return;
    }

    /**
     * Closes streams and socket but leaves alived true, so a blocked read fails, the loop breaks
     * and run reports THRD_EXIT; sendData after this finds outStream null and writes nothing.
     */
    public void closeTcp()
    {
        try {
            if (inStream != null)
            {
                inStream.close();
                inStream = null;
            }

            if (outStream != null)
            {
                outStream.close();
                outStream = null;
            }

            if (sock0 != null)
            {
                sock0.close();
                sock0 = null;
            }

        } catch (IOException e) {
            ;
        }
        return;
        
    }
    public void run()
    {
        int rdLen = 0;
        alived = true;
        //connection state is reset here and set again only on success or failure;
        connected.set(false);
        isKilled    = false;

        try
        {
            InetSocketAddress remoteAddr = new InetSocketAddress(strAddr, ipPort);
            sock0 = new Socket();
            // Waits at most 15 seconds (15 * 1000 ms) for the connection; a timeout is an
            // IOException and takes the failure path below.
            sock0.connect(remoteAddr, TCP_CONNECT_SEC * 1000);
            int localPort = sock0.getLocalPort();

            TLLogger.Log().i(TAG, "new tcp socket at port: " + localPort + " conn = " + sock0.isConnected());
            // A timeout of 0 makes reads block with no limit, so only stopTcp, closeTcp or the
            // peer end them.
            sock0.setSoTimeout(0);
            // Set before the streams are fetched: if fetching them throws, the handler sees
            // connected true, closes everything, and the check below reports THRD_EXIT instead of
            // THRD_FAIL.
            connected.set(true);
            inStream = sock0.getInputStream();
            outStream = sock0.getOutputStream();
        } catch (java.net.UnknownHostException uhe) 
        {
            TLLogger.Log().e(TAG, "tcp unknown host.");
            sock0 = null;
        } catch (java.io.IOException ioe)
        {
            TLLogger.Log().e(TAG, "make tcp socket failed. connected = " + connected);
            if (connected.get())
                closeAll();
            sock0 = null;
        } catch (Throwable t)
        {
            TLLogger.Log().e(TAG, "error happened.");
            t.printStackTrace();
            if (connected.get())
                closeAll();
            sock0 = null;
        }

        if (!connected.get() || sock0 == null)
        {
            //if connected reset,here maybe more than once when reconnection successed.
            if(connected.get())
            {
                TulApi.OnTcpState(Constants.SockThrd.THRD_EXIT, null, 0);
                alived = false;
            }
            else
            {
                if (!isKilled)
                    TulApi.OnTcpState(Constants.SockThrd.THRD_FAIL, null, 0);

                alived = false;
                sock0 = null;
            }
            return;
        }

        TLLogger.Log().i(TAG, "socket OK");
        TulApi.OnTcpState(Constants.SockThrd.THRD_OK, null, 0);

        while( !Thread.currentThread().isInterrupted() && alived)
        {
            try
            {
                if (sock0  == null || inStream == null)
                    break;
                // Reads up to 256 bytes into the one shared buffer, which the next read
                // overwrites, so OnTcpState must use the data before returning; -1 means the peer
                // closed.
                rdLen = inStream.read(rcvBuff, 0, rcvBuff.length);
                if (rdLen < 0)
                    break;
                else if (rdLen > 0)
                {
                    TulApi.OnTcpState(Constants.SockThrd.THRD_OUT, rcvBuff, rdLen);
                }
            } catch (IOException e)
            {
                break;
            }

        }

        closeAll();

        // Reports THRD_EXIT once, only when stopTcp has not already cleared alived.
        if (alived) 
        {
            alived = false;
            TulApi.OnTcpState(Constants.SockThrd.THRD_EXIT, null, 0);
        }
        TLLogger.Log().i(TAG, "tcp thread exited.");

        return;

    }

    private void closeAll()
    {
        try {
            if (inStream != null)
            {
                inStream.close();
                inStream = null;
            }

            if (outStream != null)
            {
                outStream.close();
                outStream = null;
            }

            if (sock0 != null)
            {
                sock0.close();
                sock0 = null;
            }

        } catch (IOException e) {
            sock0 = null;
        }
        return;
    }



}
