/*
 * Device event callbacks; an implementation is registered through DeviceApi.setOnDeviceListener.
 */
package com.cymero.sdk.entity;

public interface OnDeviceListener
{
    void onGpsReportControl(boolean start, int interval);
    void onTtsState(boolean ready);
    void onAirplaneMode(boolean on);
    void onPlayerMeter(int level);
    void onGpsRequest(boolean start);
    void onVideoMonitorControl(boolean start, String param);
}
