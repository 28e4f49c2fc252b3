/*
 * A TCP client that runs on its own thread once started. run connects with a 15-second timeout and
 * reports THRD_OK, then reads chunks of up to 256 bytes and passes each to the callback as
 * THRD_OUT. This continues until the stream ends, a read fails or stopTcp is called; run then
 * closes everything and reports THRD_EXIT, or THRD_FAIL if the connect failed. sendData queues
 * writes on one worker thread in call order, while sendData2 writes on the caller's thread. Both
 * drop the data while the output stream is not open.
 */
package com.evnelix.utils;

import com.cymero.sdk.entity.TLLogger;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

//TCP客户端线程：连接服务器，发送数据并回调收到的数据


public class MyTcpSocket extends Thread {
    private String strAddr = null;
    private int ipPort = 0;

    private Socket sock0 = null;
    private InputStream inStream = null;
    private OutputStream outStream = null;
    private volatile boolean alived = false;
    /**
     * One buffer is reused for every read, so a callback must copy the first len bytes before
     * returning; the next read overwrites them.
     */
    private byte[] rcvBuff = new byte[256];
    // 单个发送线程，空闲一秒后退出
    private final ExecutorService sender = new ThreadPoolExecutor(0, 1, 1, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

    /**
     * The callback is static, so constructing another instance replaces the callback used by every
     * instance.
     */
    private static OnTcpResp tcpSockCB = null;
    private static final String TAG = "tsock";

    /**
     * Given in seconds and multiplied by 1000 at connect, giving 15000 ms.
     */
    private static final int TCP_CONNECT_SEC = 15;

    public interface OnTcpResp {
        void onTcpState(int state, byte[] data, int len);
    }

    public interface SockThrd {
        public static final int THRD_FAIL = -1;//连接失败
        public static final int THRD_OK = 1;//连接成功
        public static final int THRD_OUT = 2;//收到数据
        public static final int THRD_EXIT = 4;//线程退出
    }

    //初始化获得服务的ip地址和端口号
    public MyTcpSocket(String addr, int port, OnTcpResp callback) {
        this.strAddr = addr;
        this.ipPort = port;
        MyTcpSocket.tcpSockCB = callback;
    }

    //在发送线程上按调用顺序发送数据
    public void sendData(final byte[] bytes, final int length) {
        // The Runnable captures the caller's array without copying it, so changing the array
        // before the queued write runs changes what is sent.
        sender.execute(new Runnable() {
            @Override
            public void run() {
                TLLogger.Log().i("lgna", "send " + length);
                try {
                    // Before run has opened the stream, or after it has been closed, the write is
                    // skipped and the data is lost without an error.
                    if (outStream != null) {
                        outStream.write(bytes, 0, length);
                        outStream.flush();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //在调用线程直接发送数据
    public void sendData2(byte[] bytes, int length){
        try {
            if (outStream != null) {
                outStream.write(bytes, 0, length);
                outStream.flush();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    //关闭当前服务,停止线程
    public void stopTcp()
    {
        // Clearing alived first makes run's loop stop and also skips the THRD_EXIT callback, so a
        // stop requested here is not reported as an exit.
        alived = false;
        try{
            // Interrupting a thread does not unblock a socket read; shutting down input makes the
            // pending read return end of stream so the loop can end.
            if (sock0 != null) {sock0.shutdownInput();}
        }catch(IOException ex){}

        interrupt();
    }


    //关闭数据流和连接
    public void closeTcp()
    {
        try{
            if (inStream!= null){inStream.close(); inStream=null;}
            if (outStream!= null){outStream.close(); outStream=null;}
            if (sock0 != null) {sock0.close(); sock0 = null;}
        }catch(IOException ex){}
    }


    @Override
    public void run()
    {
        alived = true;
        try{
            //连接此服务器
            InetSocketAddress remoteAddr = new InetSocketAddress(strAddr, ipPort);
            sock0 = new Socket();
            // A host that does not answer within 15000 ms raises an IOException and is reported as
            // THRD_FAIL.
            sock0.connect(remoteAddr, TCP_CONNECT_SEC*1000);
            int localPort = sock0.getLocalPort();
            TLLogger.Log().i(TAG, "new tcp socket at port: "+localPort
                    +" conn = "+sock0.isConnected());
            // A zero read timeout makes each read block until data arrives, the stream ends or an
            // error occurs.
            sock0.setSoTimeout(0);
            inStream = sock0.getInputStream();
            outStream = sock0.getOutputStream();
        }
        catch(UnknownHostException ex){
            TLLogger.Log().e(TAG, "make tcp socket unknown host."+ex.getMessage());
            // Setting sock0 to null is how every failure path tells the check below to report
            // THRD_FAIL, since the Socket object already exists before connect.
            sock0 = null;
        }
        catch(IOException ex){
            TLLogger.Log().e(TAG, "make tcp socket failed."+ex.getMessage());
            sock0 = null;
        }
        catch(Throwable ex){
            TLLogger.Log().e(TAG, "error happened.");
            ex.printStackTrace();
            sock0 = null;
        }

        if (sock0 != null)
        {
            if (tcpSockCB != null) {
                tcpSockCB.onTcpState(SockThrd.THRD_OK, null, 0);
            }
            int rlen = -1;
            while(!Thread.currentThread().isInterrupted() && alived)
            {
                try{
                    // read returns -1 once the peer closes or input is shut down, which takes the
                    // else branch and ends the loop; a read of 0 bytes is skipped.
                    if (sock0 != null && inStream != null
                            && (rlen = inStream.read(rcvBuff, 0, rcvBuff.length)) >= 0)
                    {
                        if (rlen > 0)
                        {
                            //有数据返回后的记录
                            tcpSockCB.onTcpState(SockThrd.THRD_OUT, rcvBuff, rlen);
                        }
                    }
                    else break;//连接已关闭则中断通信
                }catch(IOException ex){
                    break;
                }
            }
            //释放资源
            try{
                if (inStream != null) {inStream.close(); inStream = null;}
                if (outStream != null) {outStream.close(); outStream = null;}

                if (sock0 != null) {
                    sock0.close(); sock0 = null;}
            }catch(IOException ex){}
            // THRD_EXIT is sent only when the loop ended without stopTcp, that is when the peer
            // closed or a read failed.
            if (alived){alived = false; tcpSockCB.onTcpState(SockThrd.THRD_EXIT, null, 0);}
            TLLogger.Log().i(TAG, "tcp thread exited.");
        }else {
            // A failed connect never sends THRD_OK or THRD_EXIT, only this failure state.
            tcpSockCB.onTcpState(SockThrd.THRD_FAIL, null, 0);
            alived = false;
        }
    }
}
