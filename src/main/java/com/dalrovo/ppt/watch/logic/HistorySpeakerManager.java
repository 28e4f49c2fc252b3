package com.dalrovo.ppt.watch.logic;

import com.ain.utils.ListUtils;
import com.cymero.tlDev.entity.HistoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide relay of history-record and playback events to registered callbacks.
 */
public class HistorySpeakerManager {

    private static HistorySpeakerManager manager;
    private List<AbsCallback> listeners = new CopyOnWriteArrayList<>();

    public static HistorySpeakerManager getInstance(){
        if (manager == null){
            manager = new HistorySpeakerManager();
        }
        return manager;
    }

    public synchronized void addListener(AbsCallback listener){
        if (!listeners.contains(listener)){
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AbsCallback listener){
        if (listeners.contains(listener)){
            listeners.remove(listener);
        }
    }

    public void notifyHistoryRecordUpdated(HistoryRecord record){
       if (ListUtils.isValid(listeners)){
           for (AbsCallback listener : listeners){
               if (listener != null){
                   listener.onHistoryRecordUpdated(record);
               }
           }
       }
    }

    /**
     * Listeners receive uid minus one, not the value passed in; 12 arrives as 11. The end event
     * applies the same shift, so start and end ids match.
     */
    public void notifyPlayLastSpeaking(int uid, int duration){
        uid -= 1;
        if (ListUtils.isValid(listeners)){
            for (AbsCallback listener : listeners){
                if (listener != null){
                    listener.onPlayLastSpeaking(uid, duration);
                }
            }
        }
    }

    public void notifyPlayLastSpeakingEnd(int uid){
        uid -= 1;
        if (ListUtils.isValid(listeners)){
            for (AbsCallback listener : listeners){
                if (listener != null){
                    listener.onPlayLastSpeakingEnd(uid);
                }
            }
        }
    }

    /**
     * The same records list is passed to every listener, so all of them share it.
     */
    public void notifyHistoryRecordsReady(int uid, ArrayList<HistoryRecord> records){
        if (ListUtils.isValid(listeners)){
            for (AbsCallback listener : listeners){
                if (listener != null){
                    listener.onHistoryRecordsReady(uid, records);
                }
            }
        }
    }

    /**
     * Clears the listeners and drops the instance; the next getInstance starts with none.
     */
    public static void destroyInstance() {
        if (manager != null) {
            manager.release();
            manager = null;
        }
    }

    private void release() {
        listeners.clear();
    }
    /**
     * Empty defaults let a subclass override only the events it needs.
     */
    public abstract static class AbsCallback {

        public void onPlayLastSpeaking(int uid, int duration){}

        public void onPlayLastSpeakingEnd(int uid){}

        public void onHistoryRecordUpdated(HistoryRecord record){}

        public void onHistoryRecordsReady(int uid, ArrayList<HistoryRecord> list){}

    }
}
