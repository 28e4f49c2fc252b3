/*
 * Visible only inside this package. The udp and tcp requests carry a separate len next to the byte
 * array.
 */
package com.cymero.sdk;

/**
 * Engine events relayed by TulApi to the Controller.
 */
interface OnPocMessageListener {
    void onPocAck(String atRsp);
    void setNetOn(boolean ok);
    void armRtc(int seconds);
    void simRequest(int itemtype);
    void wakelockRequest(int ison);
    void gpsRequest(boolean ison);
    void udpRequest(int action, byte[] data, int len);
    void tcpRequest(int action, byte[] data, int len);
    void playerMeter(int level);
}
