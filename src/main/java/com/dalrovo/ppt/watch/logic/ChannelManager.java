/*
 * Keeps a process-wide cache of channels and of the current session's members, fed by the notify
 * methods with results from EvneLixManager, and fans these and other channel events out to
 * registered AbsCallback listeners. Incoming lists are cleaned by checkChannelList and
 * checkMemberList, which drop non-positive ids, keep the first entry for each duplicate id and
 * sort the rest. A Handler on the main looper drives two delayed polls, tryRefreshList and
 * tryRefreshSessionMember. Each poll is postponed while its matching last-response timestamp is
 * younger than delay_get_time. Every channel or member list response stamps the member time and
 * re-arms the member poll, so member polling goes on for as long as responses arrive.
 */
package com.dalrovo.ppt.watch.logic;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.util.Log;

import com.ain.utils.YLog;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.TLLogger;
import com.evnelix.api.EvneLixManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class ChannelManager {

    /**
     * Message.what code for the member poll; it is public so callers can pass it to delayRefresh.
     */
    public static final int MSG_WHAT_GET_SESSION_MEMBER = 2;
    private static ChannelManager manager;
    private List<AbsCallback> listeners = new ArrayList<>();
    private List<Channel> cacheChannelList = new ArrayList<>();
    private List<Contact> cacheMemberList = new ArrayList<>();
    /**
     * Holds the last nick seen per uid from notifyChannelMemberNickNameChanged, including uids
     * that are not in the cached member list; release does not clear it.
     */
    private HashMap<Integer, String> nickNameChangedMap = new HashMap<>();
    /**
     * Channel ids in most-recently-used order, front first, maintained only by updateChannelTime.
     */
    private List<Integer> cacheChannelTimeList = new ArrayList<>();
    private final int MSG_WHAT_GET_CHANNEL_LIST = 1;
    /**
     * 5000 ms, used both as the handler delay and as the freshness window the try methods compare
     * against.
     */
    private int delay_get_time = 5 * 1000;
    /**
     * -1 means no response yet; elapsedRealtime minus -1 is then far above delay_get_time, so the
     * first freshness check passes.
     */
    private long lastGetChannelListTime = -1;
    private long lastGetMemberListTime = -1;

    private final String TAG = "ChannelManager";
    /**
     * Counts responses since the last getChannelList call; the value is only logged.
     */
    private int GetChannelListCount = 0;

    /**
     * Bound to the main looper, so both polls and the requests they send run on the main thread
     * whatever thread armed them.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_WHAT_GET_CHANNEL_LIST:
                    tryRefreshList();
                    break;
                case MSG_WHAT_GET_SESSION_MEMBER:
                    tryRefreshSessionMember();
                    break;
            }
        }
    };

    public ChannelManager() {
    }

    /**
     * Created lazily on first call; destroyInstance resets it so the next call builds a fresh
     * instance.
     */
    public static ChannelManager getInstance() {
        if (manager == null) {
            manager = new ChannelManager();
        }
        return manager;
    }

    /**
     * Returns the live cached list, not a copy; the notify methods replace the reference, so a
     * caller holding it keeps the older list.
     */
    public List<Channel> getCacheChannelList() {
        return cacheChannelList;
    }

    public List<Contact> getCacheMemberList() {
        return cacheMemberList;
    }

    public List<Integer> getCacheChannelTimeList() {
        return cacheChannelTimeList;
    }

    /**
     * Moves cid to the front. Because cid is an Integer, remove(cid) removes that value, not the
     * element at that index. Example: [5, 3, 9] with 3 gives [3, 5, 9], and then 7 gives [7, 3, 5,
     * 9].
     */
    public void updateChannelTime(Integer cid) {
        if (cacheChannelTimeList.contains(cid)) {
            cacheChannelTimeList.remove(cid);
            cacheChannelTimeList.add(0, cid);
        } else {
            cacheChannelTimeList.add(0, cid);
        }
    }

    /**
     * Duplicates are judged by equals, so the same callback is registered only once.
     */
    public synchronized void addListener(AbsCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void removeListener(AbsCallback listener) {
        if (listeners.contains(listener)) {
            listeners.remove(listener);
        }
    }

    /**
     * Re-sends the current cache without making a new request; nothing is sent while the cache is
     * empty.
     */
    public synchronized void refreshCacheChannelList() {
        TLLogger.Log().d(TAG, "refreshCacheChannelList");
        if (cacheChannelList.isEmpty()) {
            return;
        }
        TLLogger.Log().d(TAG, "refreshCacheChannelList cacheChannelList size" + cacheChannelList.size());
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onChannelListGet(cacheChannelList);
                }
            }
        }
    }

    /**
     * Resets the counter that notifyChannelListGet logs before requesting a fresh list.
     */
    public synchronized void getChannelList() {
        GetChannelListCount = 0;
        EvneLixManager.getInstance().getChannelList();
    }

    /**
     * Stamps the list and member times and re-arms the member timer before anything else. The
     * periodic member poll then waits a full 5 s after this response.
     */
    public synchronized void notifyChannelListGet(List<Channel> channelList) {
        GetChannelListCount++;
        Log.e(TAG ,"notifyChannelListGet size " + channelList.size() + " times====" + GetChannelListCount );
        lastGetChannelListTime = SystemClock.elapsedRealtime();
        lastGetMemberListTime = SystemClock.elapsedRealtime();
        delayRefresh(MSG_WHAT_GET_SESSION_MEMBER);
        // Builds a cleaned copy: non-positive cids are dropped, the first entry per cid is kept
        // and the result is sorted by cid.
        List<Channel> tempList = checkChannelList(channelList);
        Log.e(TAG ,"notifyChannelListGet checkChannelList size " + tempList.size() );
        // Swaps the reference rather than changing the old list, so lists already handed to
        // listeners keep their contents.
        cacheChannelList = tempList;
        Log.e(TAG ,"notifyChannelListGet cacheChannelList size " + cacheChannelList.size() );
        if (listeners != null) {
            Log.e(TAG ,"notifyChannelListGet listeners");
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onChannelListGet(cacheChannelList);
                }
            }
        }
    }

    public void notifyChannelCreate(boolean success, int cid, String secretCode, String failReason) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onCreateSecretCodeChannelResult(success, cid, secretCode, failReason);
                }
            }
        }
    }

    public void notifyQueryChannelInfoResult(boolean success, int cid, String info) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onQueryChannelInfoResult(success, cid, info);
                }
            }
        }
    }

    public void notifyQuerySecretCodeChannelPasswordResult(boolean success, int cid, String password, String failReason) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onQuerySecretCodeChannelPasswordResult(success, cid, password, failReason);
                }
            }
        }
    }

    public void notifyQuerySecretCodeChannelOwnerResult(boolean success, int cid, int ownerUid, String ownerNick, String failReason) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onQuerySecretCodeChannelOwnerResult(success, cid, ownerUid, ownerNick, failReason);
                }
            }
        }
    }

    public void notifyJoinSecretCodeChannelResult(boolean success, int cid, String reason) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onJoinSecretCodeChannelResult(success, cid, reason);
                }
            }
        }
    }

    public void onRemoveSecretCodeChannelMemberResult(boolean success, int cid, String reason) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onRemoveSecretCodeChannelMemberResult(success, cid, reason);
                }
            }
        }
    }

    public void notifyChannelJoin(int mediaType, int cid, String name) {
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onSessionEstablished(mediaType, cid, name);
                }
            }
        }
    }

    /**
     * cid is only logged; the cache is replaced whichever channel the list belongs to.
     */
    public void notifyChannelMemberListGet(int cid, List<Contact> memberList) {
        YLog.d(TAG, "channel member update ==cid==>" + cid + "==list==>" + memberList);
        // Stamping and re-arming here make the next member poll fire 5 s after this response. This
        // also restarts polling after tryRefreshSessionMember has sent a request.
        lastGetMemberListTime = SystemClock.elapsedRealtime();
        delayRefresh(MSG_WHAT_GET_SESSION_MEMBER);

        cacheMemberList = checkMemberList(memberList);
        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onChannelMemberListGet(cacheMemberList);
                }
            }
        }
    }

    public void notifyChannelNameChanged(int cid, String name) {
        // The copy is shallow, so the renamed Channel is the same object as in the old list, and
        // listeners holding that list see the new name too. Only the first matching cid is
        // renamed, and no re-sort is needed because the cid is unchanged.
        List<Channel> tempList = new ArrayList<>(cacheChannelList);
        for (Channel channel : tempList) {
            if (channel != null && channel.cid == cid) {
                channel.name = name;
                break;
            }
        }
        cacheChannelList = tempList;

        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onChannelListGet(cacheChannelList);
                }
            }
        }
    }

    public void notifyChannelMemberNickNameChanged(int uid, String nick) {
        // Recorded even when uid is not in the cache, so the map can hold nicks for members not
        // yet loaded.
        nickNameChangedMap.put(uid, nick);
        // Unlike the channel rename, every contact with this id is updated. checkMemberList then
        // applies the filter, duplicate removal and ordering again.
        List<Contact> tempList = new ArrayList<>(cacheMemberList);
        for (Contact contact : tempList) {
            if (contact.id == uid) {
                contact.nick = nick;
            }
        }
        cacheMemberList = checkMemberList(tempList);

        if (listeners != null) {
            for (AbsCallback listener : listeners) {
                if (listener != null) {
                    listener.onChannelMemberListGet(cacheMemberList);
                }
            }
        }
    }

    /**
     * Returns a copy so callers cannot change the stored map.
     */
    public HashMap<Integer, String> getNickNameChangedMap() {
        return new HashMap<>(nickNameChangedMap);
    }

    private void tryRefreshSessionMember() {
        // Example: the last response came at 10000 ms and the timer fires at 13000 ms; 3000 is
        // under 5000, so the poll re-arms and checks again at 18000 ms.
        if ((SystemClock.elapsedRealtime() - lastGetMemberListTime) < delay_get_time) {
            TLLogger.Log().d(TAG, "tryRefreshSessionMember but current is null");
            delayRefresh(MSG_WHAT_GET_SESSION_MEMBER);
            return;
        }

        int sessionId = UserManager.getInstance().getCurrentSession().cid;
        int lastSelfStatue = UserManager.getInstance().getLastSelfStatue();
        // Members are requested only when the current session cid is positive and
        // getLastSelfStatue returns 3; otherwise the poll waits another delay_get_time and checks
        // again.
        if (sessionId > 0 && lastSelfStatue == 3) {
            // No timer is armed on this path; the next poll is armed when the reply reaches
            // notifyChannelMemberListGet.
            EvneLixManager.getInstance().getChannelMembers(new Channel(0, sessionId, ""));
        } else {
            TLLogger.Log().d(TAG, "tryRefreshSessionMember but current is null");
            delayRefresh(MSG_WHAT_GET_SESSION_MEMBER);
        }
    }

    public void delayRefresh(int num) {
        // Removing first keeps at most one pending message per code, so repeated calls postpone
        // the poll instead of stacking it.
        handler.removeMessages(num);
        handler.sendEmptyMessageDelayed(num, delay_get_time);
    }

    private void tryRefreshList() {
        // Nothing here re-arms the list poll after a request, and notifyChannelListGet arms only
        // the member poll, so each armed list poll sends at most one request.
        if ((SystemClock.elapsedRealtime() - lastGetChannelListTime) < delay_get_time) {
            TLLogger.Log().d(TAG, "tryRefreshList else ");
            delayRefresh(MSG_WHAT_GET_CHANNEL_LIST);
        } else {
            EvneLixManager.getInstance().getChannelList();
        }
    }


    /**
     * Drops ids of zero or less and keeps the first contact per id. It then sorts self first, then
     * contacts whose isPresent is true, then by ascending id. Example with self id 7: ids 3
     * (absent), 7, 5 (present), 3 again and 0 give 7, 5, 3.
     */
    private List<Contact> checkMemberList(List<Contact> contactList) {
        long selfId = UserManager.getInstance().getSelfId();
        return contactList.stream().filter(ct -> (ct.id > 0)).collect(Collectors.toMap(ct -> ct.id, Function.identity(), (first, duplicate) -> first)).values().stream()
                .sorted(Comparator.comparing((Contact ct) -> ct.id == selfId, Comparator.reverseOrder()).thenComparing((Contact ct) -> ct.isPresent, Comparator.reverseOrder()).thenComparingLong(ct -> ct.id))
                .collect(Collectors.toList());
    }

    /**
     * Applies the same filter and first-wins duplicate rule by cid, then sorts ascending; cids 8,
     * 2, 8, -1 give 2, 8.
     */
    private List<Channel> checkChannelList(List<Channel> channelList) {
        return channelList.stream().filter(cl -> (cl.cid > 0)).collect(Collectors.toMap(ct -> ct.cid, Function.identity(), (first, duplicate) -> first)).values().stream()
                .sorted(Comparator.comparingInt(cl -> cl.cid)).collect(Collectors.toList());
    }

    /**
     * Clears the listeners and pending refreshes and drops the instance; the next getInstance
     * starts empty.
     */
    public static void destroyInstance() {
        if (manager != null) {
            manager.release();
            manager = null;
        }
    }

    /**
     * removeCallbacksAndMessages(null) drops every pending poll; the cached lists are left as they
     * are.
     */
    private void release() {
        listeners.clear();
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Every method is an empty default, so a listener overrides only the events it needs.
     */
    public abstract static class AbsCallback {

        public void onChannelListGet(List<Channel> channelList) {
        }

        public void onChannelMemberListGet(List<Contact> memberList) {
        }

        public void onChannelMemberNickNameChanged() {
        }

        public void onSessionEstablished(int mediaType, int cid, String name) {
        }

        public void onCreateSecretCodeChannelResult(boolean success, int cid, String secretCode, String failReason) {
        }

        public void onQueryChannelInfoResult(boolean success, int cid, String info) {
        }

        public void onQuerySecretCodeChannelPasswordResult(boolean success, int cid, String password, String failReason) {
        }

        public void onQuerySecretCodeChannelOwnerResult(boolean success, int cid, int ownerUid, String ownerNick, String failReason) {
        }

        public void onJoinSecretCodeChannelResult(boolean success, int cid, String reason) {
        }

        public void onRemoveSecretCodeChannelMemberResult(boolean success, int cid, String reason) {
        }

    }

}
