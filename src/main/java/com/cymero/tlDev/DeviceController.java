/*
 * Exposes device controls by forwarding every call, unchanged, to the PocFSM passed to the
 * constructor, which keeps all the real state; the controller holds only that reference. Setters
 * return nothing, and getters return whatever PocFSM returns. The listener given to
 * setDeviceListener is registered on that same PocFSM, so device events come from it rather than
 * from this class.
 */
package com.cymero.tlDev;

import com.cymero.tlDev.entity.AudioDev;

import java.util.List;

public class DeviceController {

    private PocFSM jPocFsm;

    public DeviceController(PocFSM jPocFsm) {
        this.jPocFsm = jPocFsm;
    }

    public void setDeviceListener(OnDeviceStateListener lsr) {
        this.jPocFsm.setDeviceStateListener(lsr);
    }

    public void setPhoneNetMode(int mode) {
        this.jPocFsm.setNetMode(mode);
    }

    public List<String[]> getPairedBluetooths() {
        return this.jPocFsm.getPairedBluetooths();
    }

    public boolean setBluetoothOn(String bltDevName, String bltDevMac, boolean isOn) {
        return this.jPocFsm.setBluetoothOn(bltDevName, bltDevMac, isOn);
    }

    public void setToneVolume(int volume) {
        this.jPocFsm.setToneVolume(volume);
    }

    public int getToneVolume() {
        return this.jPocFsm.getToneVolume();
    }

    public void setAudioAmpRate(int rate) {
        this.jPocFsm.setAudioAmpRate(rate);
    }

    public int getAudioAmpRate() {
        return this.jPocFsm.getAudioAmpRate();
    }

    public void setDefaultSpeakerOn(boolean on) {
        this.jPocFsm.setDefaultSpeakerOn(on);
    }

    public AudioDev getCurrentAudioDevice() {
        return this.jPocFsm.getCurrentAudioDevice();
    }

    public void setEarPhoneStatus(boolean isEarPhone) {
        this.jPocFsm.setEarPhoneStatus(isEarPhone);
    }

    /**
     * The tone id goes straight to PocFSM.playTone unchanged, so valid ids are whatever that
     * method accepts.
     */
    public void playNotifyTone(int id) {
        this.jPocFsm.playTone(id);
    }

    /**
     * 播放历史录音
     * @param requestCode 请求码
     * @param data 录音数据
     */
    public void playLastSpeaking(int requestCode, byte[] data) {
        this.jPocFsm.playLastSpeaking(requestCode, data);
    }

    /**
     * Stops the playback begun by playLastSpeaking, through PocFSM.stopPlayLast.
     */
    public void stopPlayLastSpeaking() {
        this.jPocFsm.stopPlayLast();
    }

    /**
     * @param isDown 是否是按下按键的动作，否则为抬起按键
     * @param pttKeyCode PTT按键码
     * @param repeatCnt 按键抬起或按下时发生的次数
     */
    public void setPttPressed(boolean isDown, int pttKeyCode, int repeatCnt) {
        this.jPocFsm.setPttPressed(isDown, pttKeyCode, repeatCnt);
    }

    /**
     * Hands out the shared PocFSM so callers can reach operations this class does not forward;
     * changes made through it affect the same state every method here uses.
     */
    public PocFSM getjPocFsm() {
        return jPocFsm;
    }
}
