/*
 * Wraps a push-to-talk SDK in one process-wide object. init stores the context, starts a worker
 * HandlerThread and then polls on the main handler until the SDK's account, channel, session and
 * device APIs exist. It attaches listener adapters to those APIs and then fires onInitFinish.
 * Public calls such as login, session calls, talk request and release, channel and secret-code
 * operations and history playback are forwarded to those APIs behind null and init-finished
 * checks. SDK events come back through the inner listener classes, which update shared state
 * (current user, session, speaker, member lists, uid-to-nick map) and pass each event to every
 * registered TLLifeCycleCallback. deInit saves nicknames and resets the state so that init can run
 * again.
 */
package com.evnelix.api;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.cymero.sdk.API;
import com.cymero.sdk.AccountApi;
import com.cymero.sdk.ChannelApi;
import com.cymero.sdk.DeviceApi;
import com.cymero.sdk.SessionApi;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.ITLLogger;
import com.cymero.sdk.entity.OnAccountListener;
import com.cymero.sdk.entity.OnChannelListener;
import com.cymero.sdk.entity.OnDeviceListener;
import com.cymero.sdk.entity.OnSessionListener;
import com.cymero.sdk.entity.Session;
import com.cymero.sdk.entity.TLLogger;
import com.cymero.tlDev.DeviceController;
import com.cymero.tlDev.OnDeviceStateListener;
import com.cymero.tlDev.OnTLDevState;
import com.cymero.tlDev.PocFSM;
import com.cymero.tlDev.audio.EncRecorder;
import com.cymero.tlDev.entity.HistoryRecord;
import com.evnelix.history.TalkHistory;
import com.evnelix.ptt.PTTKeyReceiver;
import com.evnelix.utils.AudioFocusManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The instance is only reachable through getInstance and the private constructor does nothing, so
 * every field is set up either by its initializer or by init. Fields are read and written from the
 * main thread, the worker thread and SDK callback threads.
 */
public class EvneLixManager {
    private static final String TAG = "EvneLixManager";

    private final String[] character = {"零", "一", "二", "三", "四","五", "六", "七", "八", "九"};

    /**
     * Set by init or setIntent and handed back by getIntent; nothing else in this class reads it.
     */
    private Intent mIntent;

    private PTTKeyReceiver mPTTKeyReceiver; // 硬按键监听
    /**
     * FIFO of channel ids with presence requests still in flight. getChannelMembers adds an id and
     * onChannelMemberListGet polls one, so each reply is tagged with the oldest pending request;
     * this assumes replies come back in request order.
     */
    private Queue<Integer> mGetChannelMemberListQueue = new LinkedList<>();

    /**
     * Held weakly so that the singleton does not keep the Context alive; get() can return null
     * once the Context is collected.
     */
    private WeakReference<Context> mContextRef;
    /**
     * Created in init on the calling thread's Looper; deInit sets it to null, which stops the
     * delayed init retries and the main-thread posts that check it.
     */
    private Handler mMainHandler = null;
    /**
     * Runs on the worker HandlerThread started in init. It handles nickname loading, history
     * loading and the create-channel timeout, and its looper is quit in deInit.
     */
    private Handler mWorkerHandler = null;

    /**
     * The four SDK APIs stay null until delayInitApi succeeds and are set back to null by deInit,
     * so every caller checks them.
     */
    private AccountApi accountApi = null;
    private ChannelApi channelApi = null;
    private SessionApi sessionApi = null;
    private DeviceApi deviceApi = null;
    /**
     * Time of the last real setPttOn(true); requestTalk ignores any request made within 20 ms of
     * it.
     */
    private long mLastRequestTalkTime = 0;
    private DeviceController mDeviceController;
    private String mEnterprise = "TL1000";
    /**
     * Set only when onSelfStateChange reports state 3. A value of 0 means no user, and
     * getChannelList and getChannelMembers send nothing until it is positive.
     */
    private int mCurrentUserId = 0;
    private String mCurrentUserNick = "";
    /**
     * -1 means nobody holds the floor. It equals mCurrentUserId while this user talks and holds
     * the remote uid while someone else talks.
     */
    private int mSpeakerId = -1;
    private String mCurrentSpeakerNick="";
    public int mMyUid = 0;
    private TalkHistory mTalkHistory;
    private Session mCurrentSession = null;
    /**
     * One shared list that every history fetch clears and refills. Callers receive this same
     * instance, so a later fetch changes a list that was handed out earlier.
     */
    private ArrayList<HistoryRecord> mHistoryList = new ArrayList<>();

    /**
     * Icon URI per uid, filled by setContactIcon and copied onto contacts each time a member list
     * is delivered.
     */
    private Map<Integer, String> mAllIcons =new HashMap<>();

    /**
     * Snapshot of each session's members, keyed by whatever mCurrentGetMembersSessionId held when
     * the reply arrived; getNickNameByUid falls back to it.
     */
    private final Map<Integer, List<Contact>> mAllChannelMemberList = new HashMap<>();
    /**
     * The most recent member list; each reply clears and refills it, and callbacks receive this
     * live list.
     */
    private final List<Contact> mChannelMemberList = new LinkedList<>();
    /**
     * False from the moment members are requested until a member list arrives; history loading
     * uses it to decide between delivering at once and waiting.
     */
    private AtomicBoolean mChannelMembersUpdated = new AtomicBoolean(false);
    /**
     * New latches are created by sessionCall and counted down when a member list arrives. History
     * loading waits on them with a timeout, and both stay null until sessionCall has run once.
     */
    private CountDownLatch mChannelMemberUpdatedLock = null;
    private CountDownLatch mSessionEstablishedLock = null;
    /**
     * Key under which incoming member lists are filed. It is -1 until a session is established or
     * a presence update names a channel.
     */
    private Integer mCurrentGetMembersSessionId = -1;
    /**
     * True while a remote speaker holds the floor; onSessionTalkIndicate uses it to decide whether
     * the FSM must be told that talk has ended.
     */
    private AtomicBoolean mOtherSpeaking = new AtomicBoolean(false);

    /**
     * Nickname per uid, keyed by the uid as a string. It is loaded from preferences as JSON,
     * extended by member lists and nickname changes, and written back by deInit.
     */
    private Map<String, String> mUidToNick = new HashMap<>();

    /**
     * False only while a remote speaker holds a floor reported as not cutable; requestTalk refuses
     * to talk during that time.
     */
    private boolean mCanCut = true;
    private boolean mRequestTalk = false;
    private String mTTSVoicer = "xiaoyan";
    /**
     * mInited is set as soon as init starts and guards against a second init. mInitFinished is set
     * only after the SDK APIs are obtained, and most operations require it.
     */
    private final AtomicBoolean mInited = new AtomicBoolean(false);
    private final AtomicBoolean mInitFinished = new AtomicBoolean(false);
    /**
     * Keeps requestTalk from sending setPttOn(true) a second time until releaseTalk clears it.
     */
    private Boolean isPttPressed = false;
    private AtomicBoolean mReceivedLoginResult = new AtomicBoolean(false);
    private AtomicBoolean mIsTTSSpeaking = new AtomicBoolean(false);

    private Queue<String> mTTSMessageList = new LinkedList<>();

    /**
     * LinkedHashSet keeps callbacks in registration order and ignores adding the same callback
     * twice.
     */
    private LinkedHashSet<TLLifeCycleCallback> mLifecycleCallbackList;

    /**
     * Cleared to null by createChannel and set to false by onCreateChannelResult. The delayed
     * check in createChannel fires its fallback only while it is still null.
     */
    private static Boolean CREATE_CHANNEL_RESULT;
    /**
     * Gate for the secret-code, nickname, icon and SN operations. It starts true and nothing in
     * this class changes it.
     */
    private static Boolean sTL2000ForXiaomi = true ;
    private ConnectivityManager mConnectivityManager;
    private SharedPreferences mDefaultSharedPreference;

    AudioFocusManager audioFocusManager;

    private EvneLixManager() {
    }

    /**
     * Holder idiom: the JVM creates the instance lazily and exactly once, when getInstance first
     * touches this class.
     */
    private static class SingletonHolder {
        private static EvneLixManager sInstance = new EvneLixManager();
    }

    public static EvneLixManager getInstance() {
        return SingletonHolder.sInstance;
    }

    public void setIntent(Intent intent){
        mIntent = intent;
    }

    /**
     * Steps run in dependency order. Handlers are made before the PTT receiver that uses the main
     * handler. The callback set exists before the delayed API init can report to it. Preferences
     * are assigned before loadUidNicks posts its reader to the worker.
     */
    public void init(Context context, String enterprise, ITLLogger logger, TLLifeCycleCallback initCallback,
                     Intent intent) {

        TLLogger.Log().d(TAG,"TL SDK start init");
        // getAndSet lets only the first caller go on. A repeated call returns at once, so its
        // callback is not registered; use addCallback for that.
        if (mInited.getAndSet(true)) {
            TLLogger.Log().d(TAG,"TL SDK has inited");
            return;
        }
        mIntent = intent;
        mEnterprise = enterprise;
        if (null != logger) {
            TLLogger.setLogger(logger);
        }
        mContextRef = new WeakReference<>(context);
        // The no-argument Handler binds to the calling thread's Looper, so init must be called
        // from a thread that has one, normally the main thread.
        mMainHandler = new Handler();
        HandlerThread handlerThread = new HandlerThread("TLSDK_worker_thread");
        handlerThread.start();
        mWorkerHandler = new Handler(handlerThread.getLooper());

        mLifecycleCallbackList = new LinkedHashSet<>();
        mLifecycleCallbackList.add(initCallback);

        // Starts the SDK; the API objects are fetched later, on a delay, by initApi and
        // delayInitApi.
        API.init(mContextRef.get());
        initApi();

        PocFSM pocFSM = new PocFSM(mContextRef.get(), new OnTLDevStateImpl());
        mDeviceController = new DeviceController(pocFSM);
        mDeviceController.setDeviceListener(new OnDeviceStateListenerImpl());
        registerPTTKeyReceiver();
        // Must be assigned before loadUidNicks, whose worker task reads it.
        mDefaultSharedPreference = PreferenceManager.getDefaultSharedPreferences(mContextRef.get());
        loadUidNicks();

        audioFocusManager = new AudioFocusManager(context);
    }

    public AudioFocusManager getAudioFocusManager() {
        return audioFocusManager;
    }

    private boolean needAudioFocus = false;

    public boolean isNeedAudioFocus() {
        return needAudioFocus;
    }

    public void setNeedAudioFocus(boolean needAudioFocus) {
        this.needAudioFocus = needAudioFocus;
    }

    private boolean needSCO = false;

    public boolean isNeedSCO() {
        return needSCO;
    }

    public void setNeedSCO(boolean needSCO) {
        this.needSCO = needSCO;
    }

    public Handler getWorkerHandler() {
        return mWorkerHandler;
    }

    public Context getContext() {
        return mContextRef != null ? mContextRef.get() : null;
    }

    public boolean isOtherSpeaking() {
        return mOtherSpeaking.get();
    }

    /**
     * Runs on the worker thread and parses the saved JSON object, where each key is a uid string
     * and each value a nickname. For example {"7":"Ann"} puts "7" -> "Ann". Malformed JSON is
     * logged and leaves the map unchanged, and lookups made before the task runs do not see the
     * saved names.
     */
    private void loadUidNicks() {
        if (null == mWorkerHandler) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                String uidToNickString = mDefaultSharedPreference.getString("uid_to_nick", "");

                if (!TextUtils.isEmpty(uidToNickString)) {

                    try {
                        JSONObject jsonObject = new JSONObject(uidToNickString);

                        Iterator<String> keyIter = jsonObject.keys();
                        while (keyIter.hasNext()) {
                            String tmpKey = keyIter.next();
                            String tmpValue = jsonObject.getString(tmpKey);
                            mUidToNick.put(tmpKey, tmpValue);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Schedules the first attempt to fetch the APIs 500 ms later; delayInitApi then retries every
     * 300 ms until it succeeds.
     */
    private void initApi() {
        TLLogger.Log().d(TAG,"initApi");

        if (null != mMainHandler) {
            TLLogger.Log().d(TAG,"mMainHandler post delay init");
            mMainHandler.postDelayed(delayInitApi, 500);
        } else {
            TLLogger.Log().d(TAG,"mMainHandler is null");
        }
    }

    /**
     * Returns null before init has finished, when the account API is missing, or when the SDK
     * reports no current user.
     */
    public String getAlreadyLoginUserName() {
        if (mInitFinished.get() && accountApi != null) {
            Contact me = accountApi.whoAmI();
            return (me == null) ? null : me.name;
        }
        return null;
    }

    /**
     * The callback set is created in init, so this must be called after init. Adding a callback
     * that is already present has no effect.
     */
    public void addCallback(TLLifeCycleCallback lifeCycleCallback) {
        mLifecycleCallbackList.add(lifeCycleCallback);
    }

    public AccountApi getAccountApi() {
        return accountApi;
    }

    public SessionApi getSessionApi() {
        return sessionApi;
    }

    public ChannelApi getChannelApi() {
        return channelApi;
    }

    public DeviceApi getDeviceApi() {
        return deviceApi;
    }

    public DeviceController getDeviceController() {
        return mDeviceController;
    }

    /**
     * Becomes true when init starts, before the SDK APIs are ready; operations that need the APIs
     * wait for the separate finished flag.
     */
    public boolean hasInit() {
        return mInited.get();
    }

    /**
     * The nickname map is turned into JSON before it is cleared, and the SDK is left, history
     * files closed and the receiver removed before the fields are reset. After quitSafely the
     * worker looper runs the messages already due and drops delayed ones, such as a pending
     * create-channel timeout.
     */
    public void deInit() {
        // Taken before mUidToNick is cleared further down, so the saved nicknames survive.
        String uidToNickString = new JSONObject(mUidToNick).toString();

        if (null == mDefaultSharedPreference && !mInited.get()) {
            TLLogger.Log().d(TAG,"FATAL, TL SDK not inited");
        }

        if (null != mDefaultSharedPreference) {
            // Replaces any earlier saved map; apply writes to disk asynchronously.
            mDefaultSharedPreference.edit().remove("uid_to_nick").putString("uid_to_nick", uidToNickString).apply();
        }

        if (mContextRef != null) {
            API.leave(mContextRef.get());
        }

        if (mTalkHistory != null) {
            mTalkHistory.closeFiles();
        }
        unregisterPTTKeyReceiver();

        mCurrentUserId = 0;
        mInited.set(false);
        mInitFinished.set(false);
        mSpeakerId = -1;
        mTalkHistory = null;
        mMainHandler = null;
        if (mWorkerHandler != null) {
            mWorkerHandler.getLooper().quitSafely();
        }
        accountApi = null;
        sessionApi = null;
        deviceApi = null;
        channelApi = null;

        mCurrentGetMembersSessionId = -1;
        if (mAllChannelMemberList != null) {
            mAllChannelMemberList.clear();
        }
        if (mChannelMemberList != null) {
            mChannelMemberList.clear();
        }
        if (mChannelMembersUpdated != null) {
            mChannelMembersUpdated.set(false);
        }
        if (mLifecycleCallbackList != null) {
            mLifecycleCallbackList.clear();
        }

        if (mReceivedLoginResult != null) {
            mReceivedLoginResult.set(false);
        }

        if (mUidToNick != null) {
            mUidToNick.clear();
        }

        if (mIsTTSSpeaking != null) {
            mIsTTSSpeaking.set(false);
        }

        isPttPressed = false;
        if (mTTSMessageList != null) {
            mTTSMessageList.clear();
        }
    }

    /**
     * The outcome arrives later through OnAccountListenerImpl.onLoginResult, except for empty
     * fields, which are reported at once with onLoginResult(false, ...). Called before init has
     * finished, login reschedules itself every 500 ms with no retry limit until the APIs are
     * ready.
     */
    public void login(final String name, final String passWord) {
        TLLogger.Log().d(TAG,"login name: " + name + "; entp: " + mEnterprise);
        // An empty enterprise falls back to the default enterprise string.
        if (TextUtils.isEmpty(mEnterprise)) {
            mEnterprise = "" + "TL1000";
        }

        if (TextUtils.isEmpty(name)) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onLoginResult(false, "用户名不能为空!");
                return;
            }
        }

        if (TextUtils.isEmpty(passWord)) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onLoginResult(false, "密码不能为空!");
                return;
            }
        }

        if (!mInitFinished.get()) {
            // Uses mMainHandler, so login must not be called before init.
            mMainHandler.postDelayed(() -> {
                    login(name, passWord);
            }, 500);
            return;
        }

        if (accountApi != null) {
            accountApi.login(mEnterprise, name, passWord);
            return;
        }
    }

    /**
     * The SDK reports the logout through the account listener; history files are closed here
     * whether or not the account API exists.
     */
    public void logout(){
        if (accountApi != null)
            accountApi.logout();
        if (null != mTalkHistory) {
            mTalkHistory.closeFiles();
        }
    }


    public String getEnterprise(){return mEnterprise;}

    /**
     * Covers several spellings of the PTT down and up broadcast actions. All of them go to one
     * PTTKeyReceiver, which is given the main handler.
     */
    private void registerPTTKeyReceiver() {
        if (mContextRef == null || mContextRef.get() == null) {
            return;
        }
        IntentFilter pttKeyFilter = new IntentFilter();
        pttKeyFilter.addAction("android.intent.action.B_KEY_DOWN");
        pttKeyFilter.addAction("android.intent.action.B_KEY_UP");

        pttKeyFilter.addAction("com.android.intent.ptt.down");
        pttKeyFilter.addAction("android.intent.action.PTT.DOWN");
        pttKeyFilter.addAction("android.intent.action.ptt.DOWN");
        pttKeyFilter.addAction("android.intent.action.PTT.down");

        pttKeyFilter.addAction("com.android.intent.ptt.up");
        pttKeyFilter.addAction("android.intent.action.PTT.UP");
        pttKeyFilter.addAction("android.intent.action.ptt.UP");
        pttKeyFilter.addAction("android.intent.action.PTT.up");

        mPTTKeyReceiver = new PTTKeyReceiver(mMainHandler);
        mContextRef.get().registerReceiver(mPTTKeyReceiver, pttKeyFilter);
    }

    public Intent getIntent(){return mIntent;}

    /**
     * unregisterReceiver throws if the receiver was never registered; that exception is swallowed
     * so deInit can finish.
     */
    private void unregisterPTTKeyReceiver() {
        if (mPTTKeyReceiver != null && mContextRef != null && mContextRef.get() != null) {
            try {
                mContextRef.get().unregisterReceiver(mPTTKeyReceiver);
            } catch (Throwable throwable) {
                // just ignore it
            }
        }
    }



    /**
     * Success needs the account and device APIs. Listeners are attached only on success, and on
     * false delayInitApi tries again later.
     */
    private boolean getPocApis() {
        accountApi = API.getAccountApi();
        channelApi = API.getChannelApi();
        sessionApi = API.getSessionApi();
        deviceApi = API.getDeviceApi();
        if ((null == accountApi) || (null == deviceApi)) {
            return false;
        }
        accountApi.setOnAccountListener(new OnAccountListenerImpl());
        channelApi.setOnChannelListener(new OnChannelListenerImpl());
        sessionApi.setOnSessionListener(new OnSessionListenerImpl());
        deviceApi.setOnDeviceListener(new OnDeviceListenerImpl());
        return true;
    }


    /**
     * New latches are armed before the call, so that history loaders wait for this session's
     * member list. A null channel, type -1, cid 0 or a missing session API still resets the
     * latches but sends nothing.
     */
    public void sessionCall(Channel channel) {
        mChannelMemberUpdatedLock = new CountDownLatch(1);
        mSessionEstablishedLock = new CountDownLatch(1);
        mChannelMembersUpdated.set(false);
        if ((null != channel) && (-1 != channel.type) && (channel.cid != 0) && (sessionApi != null)) {
            sessionApi.sessionCall(channel.type, channel.cid);
        }
    }

    /**
     * Results come through onCreateChannelResult. If none has arrived after 1500 ms, the worker
     * reports success with cid 1 and null description to every callback and asks for the channel
     * list again.
     */
    public void createChannel(List<Integer> idlist){
        CREATE_CHANNEL_RESULT = null;
        if (null != sessionApi) {
            sessionApi.startDialog(idlist);
        }

        mWorkerHandler.postDelayed(new Runnable(){
            @Override
            public void run(){
                if(EvneLixManager.CREATE_CHANNEL_RESULT==null){
                    for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList)
                        tlLifeCycleCallback.onCreateChannelResult(true,1,null);
                     getChannelList();
                }
            }

        }, 1500);

    }

    public void sessionQuit() {
        if (null == sessionApi) {
            return ;
        }
        sessionApi.sessionLeave();
    }

    /**
     * Checks run in a set order: audio focus if needAudioFocus is set, with a refusal undone by
     * releaseTalk; then the floor, where a remote speaker that cannot be cut produces
     * onTalkRequestFailed; then init; then a 20 ms throttle. For example, if the last PTT-on was
     * at t=1000 ms, a request at t=1010 ms is logged and dropped.
     */
    public void requestTalk() {

        if (needAudioFocus) {
            int result = getAudioFocusManager().requestAudioFocus();
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                releaseTalk();
                return;
            } else {
                getAudioFocusManager().addAudioFocusChangeListener(audioFocusTalkCallback);
            }
        }

        // Reports the current speaker's id and nickname so that the app can show who holds the
        // floor.
        if (!mCanCut) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onTalkRequestFailed(mSpeakerId, mCurrentSpeakerNick);
                mDeviceController.getjPocFsm().notifyError();
            }
            return;
        }

        if (!mInitFinished.get()) {
            TLLogger.Log().e(TAG,"sdk not init finished");
            return;
        }

        if ((System.currentTimeMillis() - mLastRequestTalkTime) < 20) {
            TLLogger.Log().e(TAG,"too many requests");
            return;
        }
        {
            mRequestTalk = true;
            requireWakelock();

            try {
                // The FSM is told about every accepted request, but the SDK PTT line is switched
                // on only once per press because isPttPressed guards it.
                mDeviceController.getjPocFsm().notifyAllowTalk();
                if (!isPttPressed
                        && null != deviceApi) {
                    mLastRequestTalkTime = System.currentTimeMillis();
                    deviceApi.setPttOn(true);
                    isPttPressed = true;
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
        }
    }

    /**
     * Needs a logged-in user; the list arrives through onChannelListGet.
     */
    public void getChannelList() {
        if ((null != channelApi) && (mCurrentUserId > 0)) {
            channelApi.channelListGet(mCurrentUserId);
        }
    }

    /**
     * Queues the cid so that the reply can be tagged, asks the SDK for the channel's presence and
     * clears the updated flag so that history loading waits for the new list. Only the channel's
     * cid and type are used, and nothing is sent before a user is logged in.
     */
    public void getChannelMembers(Channel channel) {
        Throwable trace = new Throwable("getChannelMembers");
        TLLogger.Log().e(TAG,"getChannelMembers : " + trace);
        if (channelApi != null && (mCurrentUserId > 0)) {
            mGetChannelMemberListQueue.add(channel.cid);
            channelApi.channelPresenceGet(mCurrentUserId, channel.type, channel.cid);
            mChannelMembersUpdated.set(false);
        }
    }

    /**
     * The flags and audio focus are released even before init has finished, which keeps the state
     * consistent when requestTalk backs out after a focus refusal.
     */
    public void releaseTalk() {
        isPttPressed = false;
        mRequestTalk = false;

        getAudioFocusManager().removeAudioFocusChangeListener(audioFocusTalkCallback);
        getAudioFocusManager().abandonAudioFocus();
        if (!mInitFinished.get()) {
            TLLogger.Log().e(TAG,"sdk not init finished");
            return;}
        try {
            mDeviceController.getjPocFsm().notifyEndTalk();
            if (null != deviceApi) {
                TLLogger.Log().e(TAG,"set ptt false");
                deviceApi.setPttOn(false);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    public void deviceShutDown() {
        if (mDeviceController != null) {
            mDeviceController.getjPocFsm().deviceShutDown();
        }
    }

    /**
     * Monitoring is requested on behalf of the current user id; the result comes through
     * onSessionMonitored.
     */
    public void sessionMonitor(Channel channel) {
        if ((null != channel)&&(sessionApi != null)) {
            sessionApi.sessionMonitor(mCurrentUserId, channel.type, channel.cid);
        }
    }

    public void sessionUnmonitor(Channel channel) {
        if ((null != channel)&&(sessionApi != null)) {
            sessionApi.sessionUnmonitor(mCurrentUserId, channel.type, channel.cid);
        }
    }

    public void setUndisturbedState(boolean state) {
        if (accountApi == null) {
            return ;
        }
        accountApi.setUndisturbedState(state);
    }

    /**
     * Reports false when the account API is not available.
     */
    public boolean getUndisturbedState() {
        if (accountApi == null) {
            return false;
        }
        return accountApi.getUndisturbedState();
    }

    /**
     * Sends an app-supplied message to every registered callback without touching the SDK.
     */
    public void notifyCustomMessage(String msg) {
        for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
            tlLifeCycleCallback.onCustomMessage(msg);
        }
    }

    /**
     * Returns -1 when no session is established.
     */
    public int getCurrentSessionId() {
        if (mCurrentSession != null) {
            return mCurrentSession.cid;
        }
        return -1;
    }

    public int getCurrentUserId() {return mCurrentUserId;}

    public String getCurrentUserNick() {return mCurrentUserNick;}

    /**
     * Synchronous: reads every record for the current user and the given session, then fills in
     * nicknames. Records stay empty when TalkHistory has not been created yet. The returned list
     * is shared and is cleared by the next fetch.
     */
    public ArrayList<HistoryRecord> getAllHistoryRecord(int session) {
        mHistoryList.clear();
        if (mTalkHistory != null) {
            HistoryRecord[] historyRecords = mTalkHistory.getAllHistoryRecords(mCurrentUserId, session);
            Collections.addAll(mHistoryList, historyRecords);
        }

        for (HistoryRecord historyRecord : mHistoryList) {
            historyRecord.nickName = getNickNameByUid(session, historyRecord.owner);
        }
        return mHistoryList;
    }

    /**
     * The result arrives through onHistoryRecordsReady on the worker thread; nothing happens once
     * the worker handler is null.
     */
    public void getAllHistoryRecordAsync(final int session) {
        if (null == mWorkerHandler) {
            return;
        }
        mWorkerHandler.post(new Runnable() {
            @Override
            public void run() {
                getAllHistoryRecordsInternal(session);
            }
        });
    }

    /**
     * Waits up to 5 s for the session latch. If sessionCall never created it, the null access
     * throws inside the try and the wait is skipped. Members already present mean nicknames are
     * filled and the records delivered at once; otherwise a second worker task waits up to 2 s
     * more, so delivery can take about 7 s in all.
     */
    private void getAllHistoryRecordsInternal(final int session) {
        //等待session建立成功!
        try {
            if (mSessionEstablishedLock.getCount() > 0) {
                mSessionEstablishedLock.await(5, TimeUnit.SECONDS);
            }
        } catch (Throwable e1) {
        }
        mHistoryList.clear();
        if (mTalkHistory != null) {
            HistoryRecord[] historyRecords = mTalkHistory.getAllHistoryRecords(mCurrentUserId, session);
            Collections.addAll(mHistoryList, historyRecords);
        }

        if (mChannelMembersUpdated.get()) {
            for (HistoryRecord historyRecord : mHistoryList) {
                historyRecord.nickName = getNickNameByUid(session, historyRecord.owner);
            }
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onHistoryRecordsReady(session, mHistoryList);
            }
        } else {
            if (null == mWorkerHandler) {
                return;
            }
            // Posting the second wait lets worker tasks already queued run before it, instead of
            // blocking them behind this one.
            mWorkerHandler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The same null latch is tolerated here; after the timeout, records are
                        // delivered with whatever nicknames can be found.
                        if (mChannelMemberUpdatedLock.getCount() > 0) {
                            mChannelMemberUpdatedLock.await(2, TimeUnit.SECONDS);
                        }
                    } catch (Throwable e1) {
                    }

                    for (HistoryRecord historyRecord : mHistoryList) {
                        historyRecord.nickName = getNickNameByUid(session, historyRecord.owner);
                    }

                    for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                        tlLifeCycleCallback.onHistoryRecordsReady(session, mHistoryList);
                    }
                }
            });
        }
    }

    /**
     * The global uid-to-nick map wins; the session's member snapshot is the fallback, and "" is
     * returned when neither knows the uid. For example, uid 42 missing from the map but listed
     * with nick "Bo" in session 7 gives "Bo".
     */
    private String getNickNameByUid(int session, int uid) {
        if (!TextUtils.isEmpty(mUidToNick.get(String.valueOf(uid)))) {
            return mUidToNick.get(String.valueOf(uid));
        }

        List<Contact> channelMembers = mAllChannelMemberList.get(session);
        if (channelMembers == null) {
            return "";
        }
        for (Contact c : channelMembers) {
            if (uid == c.id) {
                return c.nick;
            }
        }
        return "";
    }

    /**
     * Requests audio focus first when needAudioFocus is set. It then reads the record's media into
     * a buffer of mediaDataLen bytes and hands it to DeviceController, whose listener reports
     * progress through onPlayLastSpeaking and onPlayLastSpeakingEnd.
     */
    public void playHistoryRecord( int index, HistoryRecord historyRecord) {
        if (needAudioFocus) {
            int result = getAudioFocusManager().requestAudioFocus();
            if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                stopPlayHistory();
                return;
            } else {
                getAudioFocusManager().addAudioFocusChangeListener(audioFocusPlayHistoryCallback);
            }
        }
        int rawDataLength = historyRecord.mediaDataLen;
        TLLogger.Log().d(TAG,"tlPlayRecord idx:" + index + " raw_data_len:" + rawDataLength);
        byte[] rawDataArray = new byte[rawDataLength];

        // TalkHistory and DeviceController count records from 1, so list index 0 is record 1. The
        // number of bytes copied is only logged.
        int copied = mTalkHistory.readSpeechBuffer(historyRecord.session, index + 1, rawDataArray, 0);

        TLLogger.Log().d(TAG,"tlPlayRecord  ret:" + copied);

        mDeviceController.playLastSpeaking(index + 1, rawDataArray);
    }

    /**
     * Also called by the history focus callback when focus is lost; it removes that listener and
     * abandons focus.
     */
    public void stopPlayHistory(){
        TLLogger.Log().d(TAG,"stopPlayHistory");
        mDeviceController.stopPlayLastSpeaking();

        getAudioFocusManager().removeAudioFocusChangeListener(audioFocusPlayHistoryCallback);
        getAudioFocusManager().abandonAudioFocus();
    }



    /**
     * Relays account events to every callback; only onSelfStateChange also updates local state.
     */
    private class OnAccountListenerImpl implements OnAccountListener {

        @Override
        public void onLoginResult(boolean loginSuccess, String reason) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                TLLogger.Log().e(TAG,"onLoginResult : " + tlLifeCycleCallback);
                    tlLifeCycleCallback.onLoginResult(loginSuccess, reason);
            }
        }

        @Override
        public void onSelfStateChange(int uid, int state, String name) {
            // State 0 marks the SDK as initialised. State 3 is the only one that records the user
            // id and nick and points TalkHistory at that user.
            if (state == 0) {
                mInited.set(true);
                TLLogger.Log().d(TAG,"sdk onInitFinish end");
            }
            if (state == 3) {
                mCurrentUserId = uid;
                mCurrentUserNick = name;
                if ((null != mTalkHistory) && (mCurrentUserId > 0)) {
                    mTalkHistory.updateUserId(mCurrentUserId);
                }
            }
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                    tlLifeCycleCallback.onSelfStateChange(uid, state, name);
            }
        }

        @Override
        public void onLoginStep(int step) {
        }

        //获取，同事列表信息
        @Override
        public void onFriendListGet(List<Contact> friendList) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                    tlLifeCycleCallback.onFriendListGet(friendList);
            }
        }

        @Override
        public void onLogger(int level, String msg) {
            // Logs only a fixed marker; the level and message are not used.
            TLLogger.Log().e(TAG,"onLogger, ");
        }

        //免打扰结果
        @Override
        public void onUnDisturbed(boolean result) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                    tlLifeCycleCallback.onUnDisturbed(result);
            }
        }


        @Override
        public void onUserIconUpdate(int uid, String iconUrl) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onUserIconUpdate(uid, iconUrl);
            }
        }

        @Override
        public void onQueryUserInfoBySNResult(boolean success, String sn, String userInfo) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onQueryUserInfoBySNResult(success, sn, userInfo);
            }
        }

        @Override
        public void onSetUserIconResult(boolean success, int uid, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSetUserIconResult(success, uid, message);
            }
        }

        @Override
        public void onSetUserNickNameResult(boolean success, int uid, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSetUserNickNameResult(success, uid, message);
            }
        }

        @Override
        public void onRemoveSNBindResult(boolean success, int code, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onRemoveSNBindResult(success, code, message);
            }
        }

        @Override
        public void onIconDownloadResult(boolean success, byte[] bitmapArray) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onIconDownloadResult(success, bitmapArray);
            }
        }


        @Override
        public void onPlayLast(int type, int cid, int uid) {
        }

        @Override
        public void onHibernateState(int state) {
        }

        @Override
        public void onUserDeleted(String user) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onUserDeleted(user);
            }
        }

    }

    /**
     * Relays channel events. Member-list replies also update the nickname map, the snapshots and
     * the latches, and presence updates trigger a fresh member fetch.
     */
    private class OnChannelListenerImpl implements OnChannelListener {
        @Override
        public void onChannelListGet(List<Channel> channelList) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChannelListGet(channelList);
            }
        }


        @Override
        public void onChannelListUpdate(int channelID) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChannelListUpdate(channelID);
            }
        }

        /**
         * Replaces the current list, files a copy under the current key, merges nicknames, sets
         * the flag and then releases both latches. The try blocks allow for latches that are still
         * null. The reply is tagged with the oldest queued cid, or with the current session's cid,
         * or with the key, and icons are applied before delivery.
         */
        @Override
        public void onChannelMemberListGet(List<Contact> contactList) {
            mChannelMemberList.clear();
            mChannelMemberList.addAll(contactList);
            // A copy, because mChannelMemberList is cleared and refilled on the next reply.
            mAllChannelMemberList.put(mCurrentGetMembersSessionId, new ArrayList<>(contactList));

            for (Contact contact : contactList) {
                mUidToNick.put(String.valueOf(contact.id), contact.nick);
            }

            mChannelMembersUpdated.set(true);

            try {
                mSessionEstablishedLock.countDown();
            } catch (Throwable t) {
            }

            try {
                mChannelMemberUpdatedLock.countDown();
            } catch (Throwable throwable) {
            }

            // For example, with requests for channels 5 and 9 queued, this reply is tagged 5 and
            // the next one 9.
            Integer cid = mGetChannelMemberListQueue.poll();
            if (cid == null) {
                cid = mCurrentSession != null ? mCurrentSession.cid : mCurrentGetMembersSessionId;
            }
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                for (Contact contact : mChannelMemberList){
                    String uri = mAllIcons.get(contact.id);
                    contact.setIcon(uri);
                }
                tlLifeCycleCallback.onChannelMemberListGet(cid, mChannelMemberList);
            }
        }

        @Override
        public void onChannelMemberNicknameChanged(int uid, String newNick) {
            // Stored before callbacks run so that later history lookups use the new nickname.
            mUidToNick.put(String.valueOf(uid), newNick);
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChannelMemberNickNameChanged(uid, newNick);
            }
        }

        //频道中成员更新
        @Override
        public void onChannelPresenceUpdate(int cid, int entityId, int state) {
            Channel channel = new Channel(0, cid, "");
            mCurrentGetMembersSessionId = channel.cid;
            getChannelMembers(channel);

            TLLogger.Log().e(TAG,"onChannelPresenceUpdate, " + cid + "， " + entityId + "， " + state);
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChannelPresenceUpdate(cid, entityId, state);
            }
        }

        @Override
        public void
        onCreateSecretCodeChannelResult(boolean success, int cid, String secretCode, String message)
        { for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onCreateSecretCodeChannelResult(success, cid, secretCode, message);
            } }

        @Override
        public void onDeleteSecretCodeChannelResult(boolean success, int cid, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onDeleteSecretCodeChannelResult(success, cid, message);
            }
        }

        @Override
        public void onJoinSecretCodeChannelResult(boolean success, int cid, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onJoinSecretCodeChannelResult(success, cid, message);
            }
        }

        @Override
        public void onQuerySecretCodeChannelPasswordResult(boolean success, int cid, String password, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onQuerySecretCodeChannelPasswordResult(success, cid, password, message);
            }
        }

        @Override
        public void onQuerySecretCodeChannelOwnerResult(boolean success, int cid, int uid, String nick, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onQuerySecretCodeChannelOwnerResult(success, cid, uid, nick, message);
            }
        }

        @Override
        public void onChangeSecretCodeChannelNameResult(boolean success, int cid, String channelName, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChangeSecretCodeChannelNameResult(success, cid, channelName, message);
            }
        }

        @Override
        public void onChangeSecretCodeChannelPasswordResult(boolean success, int cid, String password, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChangeSecretCodeChannelPasswordResult(success, cid, password, message);
            }
        }

        @Override
        public void onRemoveSecretCodeChannelMemberResult(boolean success, int cid, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onRemoveSecretCodeChannelMemberResult(success, cid, message);
            }
        }

        //创建频道结果
        @Override
        public void onCreateChannelResult(boolean success, int cid, String channelDesc) {
            // Set whatever the success value, which keeps the 1500 ms fallback in createChannel
            // from reporting as well.
            CREATE_CHANNEL_RESULT = false;
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onCreateChannelResult(success, cid, channelDesc);
            }
        }

        @Override
        public void onQueryChannelInfoResult(boolean success, int cid, String info) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onQueryChannelInfoResult(success, cid, info);
            }
        }

        @Override
        public void onSendMessageToChannelResult(boolean result, int id, String message) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSendMessageToChannelResult(result, id, message);
            }
        }

        @Override
        public void onPublicMessage(int from, String content) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onPublicMessage(from, content);
            }
        }

        @Override
        public void onChannelNameChanged(int cid, String newName) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onChannelNameChanged(cid, newName);
            }
        }



    }

    /**
     * Tracks the current session and speaker and turns talk indications into FSM and recorder
     * actions.
     */
    private class OnSessionListenerImpl implements OnSessionListener {
        /**
         * The key and session are recorded at once so member replies file correctly. Callbacks and
         * the opening of history files are delayed 100 ms on the main handler, and TalkHistory is
         * created for the current user on first use.
         */
        @Override
        public void onSessionEstablished(final int sessionType, final int sessionId, final String name) {
            mCurrentGetMembersSessionId = sessionId;
            TLLogger.Log().e(TAG,"onSessionEstablished, sessionId " + sessionId + " , name " + name);
            mCurrentSession = new Session(sessionType, sessionId);
            if (null == mMainHandler) {
                return;
            }
            mMainHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                        tlLifeCycleCallback.onSessionEstablished(sessionType, sessionId, name);
                    }

                    if (null == mTalkHistory) {
                        mTalkHistory = new TalkHistory(mContextRef.get(), mCurrentUserId);
                    }

                    // Checked again because onSessionReleased may have cleared the session during
                    // the 100 ms delay.
                    if (null != mCurrentSession) {
                        mTalkHistory.openFiles4Write(mCurrentUserId, mCurrentSession.cid);
                    }
                }
            },100);
        }

        @Override
        public void onSessionReleased() {
            TLLogger.Log().e(TAG,"onSessionReleased, ");
            mCurrentSession = null;
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSessionReleased();
            }
            if (null != mTalkHistory) {
                mTalkHistory.closeFiles();
            }
        }

        //监听频道成功
        @Override
        public void onSessionMonitored(int uid, int type, int cid) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSessionMonitored(uid,type,cid);
            }
        }

        @Override
        public void onSessionUnmonitored(int uid, int type, int cid) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSessionUnmonitored(uid,type,cid);
            }
        }

        /**
         * speakerId 0 means this user holds the floor, a positive id means a remote speaker, and a
         * negative id means the floor has ended. For example, remote uid 12 speaking followed by
         * -1 gives mSpeakerId 12, which differs from the current user, so the recording is stopped
         * under the session's cid and uid 12, and mSpeakerId returns to -1.
         */
        @Override
        public void onSessionTalkIndicate(int speakerId, String speakerNick, boolean cutable) {

            TLLogger.Log().e(TAG,"onSessionTalkIndicate cancut=" + cutable + ", mCurrentUserId=" + mCurrentUserId + ", speaker=" + speakerId +
                    ", mSpeakerId=" + mSpeakerId );

            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSessionTalkIndicate(speakerId, speakerNick, cutable);
            }
            if (speakerId == 0) {
                mSpeakerId = mCurrentUserId;
                mCurrentSpeakerNick=speakerNick;
                mOtherSpeaking.set(false);

                // This user's own speech is recorded only when the floor is reported as not
                // cutable.
                if (!cutable) {
                    EncRecorder.getInstance().startRecordSelf();
                }
                mCanCut = true;
            } else if (speakerId > 0) {
                mCanCut = cutable;
                mSpeakerId = speakerId;
                mCurrentSpeakerNick=speakerNick;
                mOtherSpeaking.set(true);

                // A remote speaker gets the FSM's allow-talk signal, and recording of the incoming
                // speech starts.
                mDeviceController.getjPocFsm().notifyAllowTalk();
                EncRecorder.getInstance().startRecord(true);

            } else {
                mCanCut = true;
                mCurrentSpeakerNick="";
                // The FSM is told to end talk only when a remote speaker actually held the floor.
                if (mOtherSpeaking.get()) {
                    mDeviceController.getjPocFsm().notifyEndTalk();
                }
                mOtherSpeaking.set(false);

                if (((mSpeakerId != mCurrentUserId)) && (mCurrentSession != null)) {
                    TLLogger.Log().i(TAG,"stop recorder for mCurrentSession " + mCurrentSession.toString());
                    EncRecorder.getInstance().stopRecord(mCurrentSession.cid, mSpeakerId, speakerNick, 0);
                }
                mSpeakerId = -1;
            }
        }

        @Override
        public void onMonitorSessionSync(int reason, int sessionId, List<Integer> entityIds) {
        }
    }

    /**
     * Device events are accepted but ignored, apart from logging the TTS state.
     */
    private class OnDeviceListenerImpl implements OnDeviceListener {

        @Override
        public void onGpsReportControl(boolean start, int interval) {
        }

        @Override
        public void onTtsState(boolean state) {
            TLLogger.Log().e(TAG,"onTtsState, " + state);
        }

        @Override
        public void onAirplaneMode(boolean isAirplaneMode) {

        }

        @Override
        public void onPlayerMeter(int level) {

        }

        @Override
        public void onGpsRequest(boolean start) {
        }

        @Override
        public void onVideoMonitorControl(boolean start ,String param) {
        }
    }

    private class OnTLDevStateImpl implements OnTLDevState {
        /**
         * Returns false for every PTT press and ignores the end of the PTT beep.
         */
        @Override
        public boolean onPttPressed(boolean pressed) {
            return false;
        }

        @Override
        public void onPttBeepEnd() {
        }
    }

    /**
     * Turns device-controller events into history storage and playback callbacks; meter and
     * start/stop events are ignored.
     */
    private class OnDeviceStateListenerImpl implements OnDeviceStateListener {
        @Override
        public void onRecorderMeter(int length) {
        }

        /**
         * Saves the captured speech to TalkHistory on the main thread, then tells callbacks 200 ms
         * later through onHistoryRecordUpdated. The save relies on mTalkHistory having been
         * created by onSessionEstablished.
         */
        @Override
        public void onNewSpeakingCatched(HistoryRecord hisRec) {

            TLLogger.Log().e(TAG,"onNewSpeakingCatched  tag, " + hisRec);
            if (null == mMainHandler) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    TLLogger.Log().i(TAG,"save new speech: " + hisRec.recordLengthInMillisSeconds);
                    mTalkHistory.dumpSpeechBuffer(hisRec.played, hisRec.session, hisRec.owner,
                           hisRec.tag,hisRec.mediaData,hisRec.recordDateBytes,hisRec.recordLengthInMillisSeconds,
                            hisRec.nickName);

                    // deInit may have set the handler to null while the save was running, in which
                    // case no update is sent.
                    if (null == mMainHandler) {
                        return;
                    }
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            TLLogger.Log().e(TAG,"onHistoryRecordUpdated " + hisRec);
                            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                                tlLifeCycleCallback.onHistoryRecordUpdated(hisRec);
                            }
                        }
                    }, 200);
                }
            });
        }

        @Override
        public void onPlayLastSpeaking(int recIndex, int recSize) {
            TLLogger.Log().e(TAG,"onPlayLastSpeaking");
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onPlayLastSpeaking(recIndex, recSize);
            }
        }

        @Override
        public void onPlayLastSpeakingEnd(int recIndex) {
            TLLogger.Log().e(TAG,"onPlayLastSpeakingEnd");
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onPlayLastSpeakingEnd(recIndex);
            }
        }

        @Override
        public void onStartPlaying(int codingType, int frameType, int totalPlayTime) {
        }

        @Override
        public void onPlayerMeter(int level) {
        }

        @Override
        public void onPlayStopped(int recIndex) {
        }
    }

    public void requireWakelock() {
    }

    public void setLogger(TLLogger logger) {
    }

    /**
     * Retries every 300 ms until getPocApis succeeds, or stops if deInit has set mMainHandler to
     * null. On success it sets tone volume 2, marks init finished and sends onInitFinish 2000 ms
     * later. For example, success on the third try at about 1100 ms gives onInitFinish at about
     * 3100 ms.
     */
    private final Runnable delayInitApi = new Runnable() {
        @Override
        public void run() {
            if (getPocApis()) {
                deviceApi.setToneVolume(2);

                // startPoc is called only when the SDK reports no current user, so an existing
                // login is not restarted.
                if (accountApi.whoAmI() == null) {
                    deviceApi.startPoc(0, mEnterprise);
                }
                mInitFinished.set(true);

                if (null != mMainHandler) {
                    mMainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                                tlLifeCycleCallback.onInitFinish();
                            }

                        }
                    }, 2000);
                } else {
                    for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                        tlLifeCycleCallback.onInitFinish();
                    }
                }
            } else {
                if (null != mMainHandler) {
                    TLLogger.Log().d(TAG, "init api waiting ...");
                    mMainHandler.postDelayed(delayInitApi, 300);
                }
            }
        }
    };



    /**
     * This and the following secret-code calls run only while the static gate flag is true and the
     * channel API exists. Their results come back through the matching OnChannelListenerImpl
     * callbacks.
     */
    public void createSecretCodeChannel(String channelName) {

            if (sTL2000ForXiaomi) {

                TLLogger.Log().i("createSecretCodeChannel", "createSecretCodeChannel channelApi>>> " + channelApi);
                if (channelApi != null) channelApi.createSecretCodeChannel(channelName);
            }

    }

    public void deleteSecretCodeChannel(int cid) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.deleteSecretCodeChannel(cid);
        }
    }



    public void joinSecretCodeChannel(String secretCode) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.joinSecretCodeChannel(secretCode);
        }
    }


    public void querySecretCodeChannelPassword(int cid) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.querySecretCodeChannelPassword(cid);
        }
    }

    public void querySecretCodeChannelOwner(int cid) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.querySecretCodeChannelOwner(cid);
        }
    }


    public void changeSecretCodeChannelPassword(int cid) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.changeSecretCodeChannelPassword(cid);
        }
    }



    public void changeSecretCodeChannelName(int cid, String newChannelName) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.changeSecretCodeChannelName(cid, newChannelName);
        }
    }


    /**
     * A null or empty member list sends nothing.
     */
    public void removeSecreteCodeChannelMembers(int cid, List<Integer> memberIds) {
        if ((memberIds != null) && (!memberIds.isEmpty()))
            if (sTL2000ForXiaomi) {
                if (channelApi != null) channelApi.removeSecretCodeChannelMembers(cid, memberIds);
            }
    }



    public void queryChannelInfo(String channelName){
        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.queryChannelInfo(channelName);
        }
    }


    public void sendMessageToChannel(int cid,String content){

        if (sTL2000ForXiaomi) {
            if (channelApi != null) channelApi.sendMessageToChannel(cid,content);
        }
    }

    /**
     * Type and value are joined with ";" into one argument; for example "a" and "b" become "a;b".
     */
    public void removeSNBind(int uid,String snType,String snValue) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) accountApi.removeSNBind(uid, snType+";"+snValue);
        }
    }

    /**
     * An empty nick is rejected with "nick is null", and a nick over 35 UTF-8 bytes with "nick too
     * long". For example, 12 CJK characters at 3 bytes each make 36 bytes and are rejected, while
     * 11 make 33 and are sent.
     */
    public void setUserNickName(int uid, String newName){
        if (TextUtils.isEmpty(newName)){
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSetUserNickNameResult(false, uid, "nick is null");
            }
            return;
        }
        try {
            if(newName.getBytes("UTF-8").length> 35){
                for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                    tlLifeCycleCallback.onSetUserNickNameResult(false, uid, "nick too long");
                }
                return;
            }
        } catch (UnsupportedEncodingException e) {
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSetUserNickNameResult(false, uid, "unknown error");
            }
            return;
        }

        if (sTL2000ForXiaomi) {
            if (channelApi != null) accountApi.setUserNickName(uid,newName );
        }
    }

    public void setUserIcon(int uid, String uri) {
        if (sTL2000ForXiaomi) {
            if (channelApi != null) accountApi.setUserIcon(uid,uri );
        }
    }

    /**
     * Result arrives through onQueryUserInfoBySNResult.
     */
    public void queryUserInfoBySN(String snBind){
        if (sTL2000ForXiaomi) {
            accountApi.queryUserInfoBySN(snBind);
        }
    }


    public void unbindSN( String sn) {
        if (sTL2000ForXiaomi) {
            accountApi.unbindSN(sn);
        }
    }

    /**
     * An empty URL returns without any callback. Otherwise a new OkHttpClient fetches the URL
     * asynchronously, and onIconDownloadResult runs on OkHttp's callback thread, not the main
     * thread. Transport failures and non-2xx responses both report false with null bytes.
     */
    public void downloadIcon(String iconUrl){
        TLLogger.Log().d(TAG,"downloadIcon iconUrl:" + iconUrl);
        if (TextUtils.isEmpty(iconUrl))
            return;

        OkHttpClient client = new OkHttpClient();

        Request request=new Request.Builder()
                .url(iconUrl)
                .build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                    tlLifeCycleCallback.onIconDownloadResult(false, null);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (response.isSuccessful()){
                    byte[] iconBytes = response.body().bytes();
                    for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                        tlLifeCycleCallback.onIconDownloadResult(true, iconBytes);
                    }
                }else {
                    response.close();
                    for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                        tlLifeCycleCallback.onIconDownloadResult(false, null);
                    }
                }
            }
        });
    }


    /**
     * BitmapFactory returns null when the bytes cannot be decoded.
     */
    public static Bitmap convertBytesToBitmap (byte[] bytes){
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }


    /**
     * Updates the first matching contact in the current list and records the URI so that future
     * member lists get it as well.
     */
    public void setContactIcon(int uid, String uri) {
        for (Contact contact : mChannelMemberList) {
            if (contact.id == uid) {
                contact.setIcon(uri);
                break;
            }
        }
        mAllIcons.put(uid,uri);
    }

    /**
     * Returns null for a uid with no recorded icon.
     */
    public String getIconByUid(int uid){
        return mAllIcons.get(uid); }

    /**
     * Registered by requestTalk after focus is granted and removed by releaseTalk. Losing focus
     * only notifies callbacks through onSessionTalkAudioLost and does not release talk itself.
     */
    AudioFocusManager.AudioFocusCallback audioFocusTalkCallback = new AudioFocusManager.AudioFocusCallback() {
        @Override
        public void onAudioFocusGained() {
            //处理当audioFocus改变时的具体行为
            Log.e(TAG, "onAudioFocusGained: =======");
        }

        @Override
        public void onAudioFocusLost() {
            //处理当audioFocus改变时的具体行为
            Log.e(TAG, "onAudioFocusLost: =======");
            for (TLLifeCycleCallback tlLifeCycleCallback : mLifecycleCallbackList) {
                tlLifeCycleCallback.onSessionTalkAudioLost();
            }
        }
    };

    /**
     * Registered by playHistoryRecord. Losing focus stops playback, which also removes this
     * listener and abandons focus.
     */
    AudioFocusManager.AudioFocusCallback audioFocusPlayHistoryCallback = new AudioFocusManager.AudioFocusCallback() {
        @Override
        public void onAudioFocusGained() {
        }

        @Override
        public void onAudioFocusLost() {
            //处理当audioFocus改变时的具体行为
            stopPlayHistory();
        }
    };
}
