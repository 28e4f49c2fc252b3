/*
 * Passes device control to one Controller: listener registration, tone volume, startPoc with a
 * time zone and enterprise, and setPttOn. The only state held is the Controller reference, so API
 * replaces the instance on each service connection.
 */
package com.cymero.sdk;

import com.cymero.sdk.entity.OnDeviceListener;

/**
 * Thin facade. Every call is forwarded to the Controller given at construction.
 */
public class DeviceApi {
    private Controller signalChannel;

    DeviceApi(Controller ctrl) {
        signalChannel = ctrl;
    }

    public void setOnDeviceListener(OnDeviceListener listener) {
        this.signalChannel.setOnDeviceListener(listener);
    }

    public void setToneVolume(int volume) {
        this.signalChannel.setToneVolume(volume);
    }

    public void startPoc(int timeZone, String enterprise) {
        this.signalChannel.startPoc(timeZone, enterprise);
    }

    public void setPttOn(boolean on) {
        this.signalChannel.setPttOn(on);
    }
}
