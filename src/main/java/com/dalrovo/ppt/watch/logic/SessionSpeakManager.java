/*
 * Holds the app-wide speaking flag and a registry of AbsSpeakCallback listeners in a lazily
 * created singleton. The notify methods pass each talk event to every registered callback in list
 * order. destroyInstance clears the registry and drops the instance, so the next getInstance call
 * returns a fresh object with no listeners and the flag set to false.
 */
package com.dalrovo.ppt.watch.logic;

import com.ain.utils.ListUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SessionSpeakManager {

    private static SessionSpeakManager manager;
    private SessionSpeakManager() {}
    boolean isSpeaking = false;
    /**
     * CopyOnWriteArrayList lets the notify loops walk a snapshot while callbacks add or remove
     * listeners during delivery. The contains checks keep each callback registered at most once.
     */
    private List<AbsSpeakCallback> listeners = new CopyOnWriteArrayList<>();

    public boolean isSpeaking() {
        return isSpeaking;
    }

    public void setSpeaking(boolean speaking) {
        if (isSpeaking == speaking) {
            return ;
        }
        isSpeaking = speaking;
    }

    public synchronized void addListener(AbsSpeakCallback callback) {
        if (!listeners.contains(callback)) {
            listeners.add(callback);
        }
    }

    public synchronized void removeListener(AbsSpeakCallback callback) {
        if (listeners.contains(callback)) {
            listeners.remove(callback);
        }
    }

    public synchronized static SessionSpeakManager getInstance() {
        if (null == manager) {
            manager = new SessionSpeakManager();
        }
        return manager;
    }

    public void notifyTalkAudioLost() {
        if (ListUtils.isValid(listeners)) {
            for (AbsSpeakCallback callback : listeners) {
                if (null != callback) {
                    callback.onSessionTalkAudioLost();
                }
            }
        }
    }

    public void notifySpeaking(int speaking, int speakerId, UserManager.SessionSpeaker speaker) {
        if (ListUtils.isValid(listeners)) {
            for (AbsSpeakCallback callback : listeners) {
                if (null != callback) {
                    callback.onSpeaking(speaking, speakerId, speaker);
                }
            }
        }
    }

    /**
     * Listeners registered before this call are not moved to the next instance, so they must
     * register again.
     */
    public static void destroyInstance() {
        if (null != manager) {
            manager.release();
            manager = null;
        }
    }

    private void release() {
        listeners.clear();
    }

    /**
     * Both hooks have empty bodies, so subclasses override only the events they need.
     */
    public static abstract class  AbsSpeakCallback {
        public void onSpeaking(int speaking, int speakerId, UserManager.SessionSpeaker speaker){}

        public void onSessionTalkAudioLost(){}
    }
}
