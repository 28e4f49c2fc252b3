/*
 * Stores login details and device settings as key-value pairs in one private SharedPreferences
 * file, through the inner MySharedPreferences helper. Each public getter or setter maps to one key
 * constant and supplies its own default when the key is absent: null for strings, false for most
 * flags and fixed numbers for the int settings. The helper reopens the file through the Context on
 * every call and saves with apply, so a value read right after a set already reflects it.
 * accountAvailable depends on the account key, which saveUserInfo writes and removeUserInfo
 * deletes.
 */
package com.dalrovo.ppt.watch.logic;

import android.content.Context;
import android.content.SharedPreferences;

import com.cymero.sdk.entity.TLLogger;

public class RegisterUser {
    public static final String TAG = "reg.io";

    /**
     * These strings are the stored keys; renaming one leaves values saved under the old name
     * unreadable.
     */
    private static final String KeyAccount = "flag_account_string";
    private static final String KeyPassword = "flag_password_string";
    private static final String KeyManaPass = "flag_manager_passwd";
    private static final String KeyNick = "flag_nick_string";
    private static final String KeyEnterprise = "flag_enterprise_string";
    private static final String KeyEnv = "flag_env_string";
    private static final String KeyToneVolume = "flag_tone_volume";
    private static final String KeyNetMode = "flag_net_mode";
    private static final String KeyMediaPing = "flag_media_ping";
    private static final String KeySCNConfig = "flag_scn_config";
    private static final String KeyLocationReportMode = "flag_LocationReportMode";
    private static final String KeySingleTriggerMode = "flag_SingleTriggerMode";
    private static final String KeyVoiceSendNotifyVibratorMode = "flag_VoiceSendNotifyVibratorMode";
    private static final String KeyMsgRecvNotifyVibratorMode = "flag_MsgRecvNotifyVibratorMode";
    private static final String keyBluetoothHpDevAddr = "flag_BluetoothDevAddr";
    private static final String keyBluetoothHpDevName = "flag_BluetoothDevName";
    private static final String keyBluetoothHpOn = "flag_BluetoothOn";
    private static final String KeyAttemptChId = "flag_attempt_cid_string";

    private MySharedPreferences myIO;

    public RegisterUser(Context context) {
        myIO = new MySharedPreferences(context);
    }

    public boolean getLocationReportMode(){
        return myIO.getBoolean(KeyLocationReportMode, false);
    }

    public void setLocationReportMode(boolean isLocationMode){
        myIO.setBoolean(KeyLocationReportMode, isLocationMode);
    }

    public boolean getSingleTriggerMode(){
        return myIO.getBoolean(KeySingleTriggerMode, false);
    }

    public void setSingleTriggerMode(boolean isSingleTriggerOn){
        myIO.setBoolean(KeySingleTriggerMode, isSingleTriggerOn);
    }

    public boolean getVoiceSendNotifyVibratorMode(){
        return myIO.getBoolean(KeyVoiceSendNotifyVibratorMode, false);
    }

    public void setVoiceSendNotifyVibratorMode(boolean isVerbatorOn){
        myIO.setBoolean(KeyVoiceSendNotifyVibratorMode, isVerbatorOn);
    }

    /**
     * Defaults to true, unlike the other flags.
     */
    public boolean getMsgRecvNotifyVibratorMode(){
        return myIO.getBoolean(KeyMsgRecvNotifyVibratorMode, true);
    }

    public void setMsgRecvNotifyVibratorMode(boolean isVerbatorOn){
        myIO.setBoolean(KeyMsgRecvNotifyVibratorMode, isVerbatorOn);
    }

    public boolean getBluetoothHpOnMode(){
        return myIO.getBoolean(keyBluetoothHpOn, false);
    }

    public void setBluetoothHpOnMode(boolean isHpOn){
        myIO.setBoolean(keyBluetoothHpOn, isHpOn);
    }

    public String getBluetoothHpDevName(){
        return myIO.Read(keyBluetoothHpDevName);
    }

    public void setBluetoothHpDevName(String devName){
        myIO.Write(keyBluetoothHpDevName, devName);
    }

    public String getBluetoothHpDevAddr(){
        return myIO.Read(keyBluetoothHpDevAddr);
    }

    public void setBluetoothHpDevAddr(String devAddr){
        myIO.Write(keyBluetoothHpDevAddr, devAddr);
    }

    /**
     * True whenever the account key holds a string; saving a null account or calling
     * removeUserInfo makes it false. The enterprise and account are logged before the check.
     */
    public boolean accountAvailable() {
        TLLogger.Log().i(TAG, "check " + myIO.Read(KeyEnterprise) + " " + myIO.Read(KeyAccount));
        return null != myIO.Read(KeyAccount);
    }

    public boolean getSCNConfig(){
        return myIO.getBoolean(KeySCNConfig, false);
    }

    public String getEnterprise() {
        return myIO.Read(KeyEnterprise);
    }

    public String getUserAccount() {
        return myIO.Read(KeyAccount);
    }

    public String getUserPass() {
        return myIO.Read(KeyPassword);
    }

    public String getUserEnv() {
        return myIO.Read(KeyEnv);
    }

    public String getUserNick() {
        return myIO.Read(KeyNick);
    }

    /**
     * Returns a constant rather than a stored value.
     */
    public String getOperator() {
        return "8354";
    }

    /**
     * Returns 5 when no value has been saved.
     */
    public int getMediaPingSeconds() {
        return myIO.getInt(KeyMediaPing, 5);
    }

    public void setMediaPingSeconds(int seconds) {
        myIO.setInt(KeyMediaPing, seconds);
    }

    /**
     * Package-private, like the tone and net-mode methods below; 0 is returned when nothing was
     * saved.
     */
    void saveUserAttemptCh(int channelid){myIO.setInt(KeyAttemptChId, channelid);  }

    int getUserAttemptCh(){return myIO.getInt(KeyAttemptChId, 0);  }

    void setToneVolume(int volume) {
        myIO.setInt(KeyToneVolume, volume);
    }

    int getToneVolume() {
        // Falls back to 2 when no volume has been saved.
        return myIO.getInt(KeyToneVolume, 2);
    }

    void setNetMode(int mode) {
        myIO.setInt(KeyNetMode, mode);
    }

    int getNetMode() {
        return myIO.getInt(KeyNetMode, 0);
    }

    /**
     * Makes four separate writes, each applied on its own; a null argument removes that key, as
     * putString with null does.
     */
    public void saveUserInfo(String enterprise, String account, String password, String env) {
        myIO.Write(KeyEnterprise, enterprise);
        myIO.Write(KeyAccount, account);
        myIO.Write(KeyPassword, password);
        myIO.Write(KeyEnv, env);
    }

    public void saveUserNick(String nick) {
        myIO.Write(KeyNick, nick);
    }

    /**
     * Clears only the account and password; enterprise, env and nick stay stored, and
     * accountAvailable turns false.
     */
    public void removeUserInfo() {
        myIO.Remove(KeyAccount);
        myIO.Remove(KeyPassword);
    }

    /**
     * Keeps the account, so accountAvailable stays true.
     */
    public void removePassword() {
        myIO.Remove(KeyPassword);
    }

    /**
     * Non-static inner class that holds the Context passed to RegisterUser and opens the same
     * named file for every operation.
     */
    private class MySharedPreferences {
        /**
         * Name of the preferences file; every key of the outer class is stored in it.
         */
        static final String EvneLixRegisterInfo = "register.info.evnelix";

        private Context mContext;

        MySharedPreferences(Context ctorCtx) {
            mContext = ctorCtx;
        }

        boolean getBoolean(final String key, final boolean defVal) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo,
                    Context.MODE_PRIVATE);
            return spinfo.getBoolean(key, defVal);
        }

        void setBoolean(final String key, final boolean val) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spinfo.edit();
            editor.putBoolean(key, val);
            // apply changes the in-memory values at once and writes to disk in the background,
            // without reporting failure.
            editor.apply();
        }

        /**
         * A key must always be read with the type it was written with; SharedPreferences throws
         * ClassCastException on a mismatch.
         */
        int getInt(final String key, final int defVal) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo,
                    Context.MODE_PRIVATE);
            return spinfo.getInt(key, defVal);
        }

        void setInt(final String key, final int val) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo,
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spinfo.edit();
            editor.putInt(key, val);
            editor.apply();
        }

        String Read(String key) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo, Context.MODE_PRIVATE);
            // The null default is what lets accountAvailable tell a missing account from a saved
            // one.
            return spinfo.getString(key, null);
        }

        void Write(final String key, final String value) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spinfo.edit();
            editor.putString(key, value);
            editor.apply();
        }

        void Remove(final String key) {
            SharedPreferences spinfo = mContext.getSharedPreferences(EvneLixRegisterInfo, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = spinfo.edit();
            editor.remove(key);
            editor.apply();
        }
    }
}
