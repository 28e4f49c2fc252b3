/*
 * Singleton event hub that relays history-record and last-speaking playback events to registered
 * AbsCallback listeners. Listeners live in a CopyOnWriteArrayList. Adding and removing are
 * synchronized and skip duplicates, while the notify methods iterate over a snapshot without
 * locking, so a listener can unregister itself during a callback without breaking the loop.
 * destroyInstance clears the listeners and drops the instance, so the next getInstance builds a
 * new one.
 */
package com.dalrovo.ppt.watch.logic;

import com.ain.utils.ListUtils;
import com.cymero.tlDev.entity.HistoryRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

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

    /**
     * Listeners are called in registration order on the calling thread.
     */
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
     * Listeners receive recIndex minus one, not the value passed in; 12 arrives as 11. The end
     * event applies the same shift, so start and end indexes match.
     */
    public void notifyPlayLastSpeaking(int recIndex, int recSize){
        recIndex -= 1;
        if (ListUtils.isValid(listeners)){
            for (AbsCallback listener : listeners){
                if (listener != null){
                    listener.onPlayLastSpeaking(recIndex, recSize);
                }
            }
        }
    }

    public void notifyPlayLastSpeakingEnd(int recIndex){
        recIndex -= 1;
        if (ListUtils.isValid(listeners)){
            for (AbsCallback listener : listeners){
                if (listener != null){
                    listener.onPlayLastSpeakingEnd(recIndex);
                }
            }
        }
    }

    /**
     * The same records list is passed to every listener, so all of them share one list instance.
     */
    public void notifyHistoryRecordsReady(int cid, ArrayList<HistoryRecord> records){
        if (ListUtils.isValid(listeners)){
            for (AbsCallback listener : listeners){
                if (listener != null){
                    listener.onHistoryRecordsReady(cid, records);
                }
            }
        }
    }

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
     * Empty defaults let a listener override only the events it handles.
     */
    public abstract static class AbsCallback {

        public void onPlayLastSpeaking(int recIndex, int recSize){}

        public void onPlayLastSpeakingEnd(int recIndex){}

        public void onHistoryRecordUpdated(HistoryRecord record){}

        public void onHistoryRecordsReady(int cid, ArrayList<HistoryRecord> list){}

    }
}
