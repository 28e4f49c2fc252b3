/*
 * Bridges the EvneLix push-to-talk SDK and the rest of the app. init registers an OEM broadcast
 * receiver and starts the SDK with this object as its callback, after which login saves
 * credentials and asks the SDK to log in. Each SDK callback updates shared state (self id and
 * nick, the current session, speaker and PTT flags), then is posted as an EventBus event or handed
 * on to ChannelManager, SessionSpeakManager or HistorySpeakerManager. Talk requests and releases
 * go out through EvneLixManager, and speaker changes and releases drive vibration feedback.
 * Entering or leaving a channel does nothing until onSelfStateChange has supplied a nonzero self
 * id.
 */
package com.dalrovo.ppt.watch.logic;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.os.Vibrator;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.ain.utils.ListUtils;
import com.ain.utils.YLog;
import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.OnLoginResultCallback;
import com.cymero.sdk.entity.Session;
import com.cymero.sdk.entity.TLLogger;
import com.cymero.tlDev.OnDeviceStateListener;
import com.cymero.tlDev.OnTLDevState;
import com.cymero.tlDev.entity.HistoryRecord;
import com.dalrovo.ppt.watch.entity.OemMsgReceiver;
import com.dalrovo.ppt.watch.event.ChannelTalkEvent;
import com.dalrovo.ppt.watch.event.DeleteChannelBean;
import com.dalrovo.ppt.watch.event.InitOkEvent;
import com.dalrovo.ppt.watch.event.LoginEvent;
import com.dalrovo.ppt.watch.event.QueryUserInfoBean;
import com.dalrovo.ppt.watch.event.SessionDeletedBean;
import com.dalrovo.ppt.watch.event.SessionQuiteBeen;
import com.dalrovo.ppt.watch.event.SessionReleasedBean;
import com.dalrovo.ppt.watch.event.SessionStateBean;
import com.dalrovo.ppt.watch.event.SessionUnmonitoredBean;
import com.dalrovo.ppt.watch.utils.NotificationUtils;
import com.evnelix.api.TLLifeCycleCallback;
import com.evnelix.api.EvneLixManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Singleton that receives the EvneLix SDK callbacks and forwards them as EventBus events or to
 * the channel, speak and history managers.
 */
public class UserManager implements OnLoginResultCallback, TLLifeCycleCallback {
    public final static String TAG = "UserManager";

    /**
     * Lazily created single instance returned by getInstance; volatile so a thread reading it sees
     * a fully built object.
     */
    static private volatile UserManager smManager = null;

    /**
     * Enterprise passed to the SDK in init and saved with every login.
     */
    private String selfEntrpr = "TL2000";
    /**
     * Environment saved alongside the account and password on each login.
     */
    private String mEnv = "online";
    private String selfNick = "";
    /**
     * Becomes true in onInitFinish and is never reset here; exposed through isInit().
     */
    private boolean isInit = false;

    /**
     * Session the user is in; cid 0 means no session. onSessionEstablished fills it, while
     * onSessionReleased and a self unmonitor zero it again.
     */
    private volatile Session currSession = new Session(0,0,0,0);
    private String currentSessionName = "";
    /**
     * Zero means not logged in; state 3 in onSelfStateChange sets it, and logout, state -7 or user
     * deletion reset it to zero.
     */
    private int selfId = 0;

    /**
     * isPttPressed blocks repeated talkRequest calls until talkRelease; isPttConfirmed records
     * whether the talk was confirmed, which decides the release vibration; sessionMediaOK is
     * cleared by a BROKEN status while the key is held.
     */
    private volatile boolean isPttPressed = false;
    private volatile boolean isPttConfirmed = false;
    private volatile boolean sessionMediaOK = false;
    private boolean mSomeoneIsSpeaking = false;
    /**
     * Start time in milliseconds of another user's speech, or -1 when nobody else is speaking;
     * static, so it is shared by all instances.
     */
    private static long speakTag = -1;
    /**
     * Id of the last real speaker reported by onSessionTalkIndicate, or -1 after speech has ended.
     */
    private int mCurrentSpeaker = -1;
    /**
     * Starts at -99 so the first state callback never matches a real earlier state;
     * onSelfStateChange compares against it for state -4.
     */
    private int lastSelfStatue = -99;

    private interface AppStage {
        int BLOCKED = -1;
        int INITIALIZING = 0;
        int LOGIN_USER = 1;
        int USER_ONLINE = 2;
        int SESSION_SWITCHING = 3;
        int USER_IN_SESSION = 4;

        int UNINITIALIZED = 8;
    }

    /**
     * Status codes handled by uiOnTalkRequest. talkRelease passes RELEASE.
     */
    private interface TALKRR {
        int OK = 1;
        int QUEUE = 2;
        int DENY = 3;
        int FAILED = 4;
        int BROKEN = 5;
        int RELEASE = 6;
    }

    /**
     * Pairs a session id with a speaker uid and nick; built per talk indication and handed to
     * SessionSpeakManager.notifySpeaking.
     */
    public class SessionSpeaker {
        public int sid;
        public int uid;
        public String nick = null;

        SessionSpeaker(int sessionId, int speakerId) {
            this.sid = sessionId;
            this.uid = speakerId;
        }
    }

    public int getPublicMessageChannel() {
        return publicMessageChannel;
    }

    /**
     * Channel id of the last public message that was not a deletion of the current channel; -1
     * until such a message arrives.
     */
    int publicMessageChannel = -1;
    /**
     * Text of that message; openWarnActivity decides which warning to show from it.
     */
    String publicMessageChannelMsg = "";

    private Context context;
    /**
     * Set by tlLeaveCurrent and run once by the next onSessionReleased, which then clears it.
     */
    private ChannelQuiteCompleteBlock quiteCompleteBlock;

    public interface ChannelQuiteCompleteBlock {
        void    complete_block();
    }

    /**
     * The first call creates the instance and every later call returns the same one; the
     * method-level lock already serialises creation.
     */
    public static synchronized UserManager getInstance() {
        if (null == smManager) {
            synchronized (UserManager.class) {
                smManager = new UserManager();
            }
        }
        return smManager;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private UserManager() {
    }

    /**
     * Turns on audio focus handling in the SDK; the result is always true and onInitFinish ignores
     * it.
     */
    private boolean getPocApis(){
        EvneLixManager.getInstance().setNeedAudioFocus(true);
        return true;
    }

    RegisterUser registerUser;
    /**
     * Must run before login, isLogin or any callback that uses registerUser or context, since both
     * are only set here.
     */
    public void init(Context gApplicationContext){
        YLog.d(TAG, "user manager init");
        // A second call returns early, so the receiver is not registered twice and the SDK is not
        // initialised again.
        if(this.context != null && registerUser != null){
            return;
        }
        // Keeps the application context, which Router calls and the vibrator lookup use later.
        this.context = gApplicationContext.getApplicationContext();
        registerUser = new RegisterUser(gApplicationContext);
        // OEM provisioning broadcasts come from another app, so the receiver is exported.
        IntentFilter oemFilter = new IntentFilter("com.cymero.set.s1");
        oemFilter.addAction("com.cymero.set.g1");
        oemFilter.addAction("unipro.netmode.ret");
        ContextCompat.registerReceiver(this.context, new OemMsgReceiver(registerUser), oemFilter, ContextCompat.RECEIVER_EXPORTED);
        // Passing this as the lifecycle callback routes every on* callback below to this instance;
        // onInitFinish signals completion.
        EvneLixManager.getInstance().init(gApplicationContext, selfEntrpr, new CustomLogger(), this, NotificationUtils.getGobackIntent(gApplicationContext));
    }

    /**
     * The callback is stored before sessionQuit so onSessionReleased can find it. When not logged
     * in, it is neither stored nor ever run, and a second call before the release replaces the
     * first callback.
     */
    public void tlLeaveCurrent(final ChannelQuiteCompleteBlock callback){
        if(selfId == 0){
            return;
        }
        quiteCompleteBlock = callback;
        EvneLixManager.getInstance().sessionQuit();
    }

    /**
     * Only requests the call; the joined session is recorded when onSessionEstablished arrives.
     * The channel name is left empty here.
     */
    public void tlEnterChannel(int type, int cid){
        YLog.d(TAG, "enter channel");
        YLog.d(TAG, "enter channel===selfId is=="+selfId+"user state=="+lastSelfStatue);
        if(selfId != 0){
            YLog.d(TAG, "enter channel action msg, session call channel cid " + cid);
            Channel channel = new Channel(type, cid, "");
            EvneLixManager.getInstance().sessionCall(channel);
        }
    }

    /**
     * Only checks for a stored account, not for an active SDK login; needs init to have run first.
     */
    public boolean isLogin(){
        String account = registerUser.getUserAccount();
        YLog.d(TAG, "check have account, self account is" + account);
        return account != null;
    }

    public RegisterUser getRegisterUser(){
        return this.registerUser;
    }

    /**
     * Logs in again with the stored account; does nothing before init.
     */
    public void login(){
        if(registerUser != null){
            login(registerUser.getUserAccount());
        }
    }

    public void login(String acc){
        YLog.d(TAG, "login account == " + acc);
        // Every login stores the password of setting ptt.login.password (default 888888) together
        // with the enterprise and environment. uiOnAskForLogin reads it back.
        registerUser.saveUserInfo(selfEntrpr, acc, System.getProperty("ptt.login.password", "888888"), mEnv);
        uiOnAskForLogin();
    }

    /**
     * Reads back the stored account and password, passes them to the SDK, then deletes the stored
     * password, so it is kept only for this one attempt. The outcome returns through onLoginResult
     * as a LoginEvent.
     */
    private void uiOnAskForLogin(){
        TLLogger.Log().d(TAG, "uiOnAskForLogin");
        String acc = registerUser.getUserAccount();
        String pass = registerUser.getUserPass();
        TLLogger.Log().i(TAG,"login " + acc);
        EvneLixManager.getInstance().login(acc,pass);
        registerUser.removePassword();
    }

    /**
     * The SN unbind and SDK logout run only while logged in, but stored user info is removed in
     * every case.
     */
    public void tlLogOut(String sn){
        TLLogger.Log().d(TAG, "tlLogOut=" + selfId + ";sn=" + sn);
        if(selfId > 0){
            EvneLixManager.getInstance().removeSNBind(selfId, registerUser.getUserAccount(), sn);
            TLLogger.Log().d(TAG, "removeSNBind=" + selfId + ";sn=" + sn);
            EvneLixManager.getInstance().logout();
            selfId = 0;
        }
        registerUser.removeUserInfo();
    }

    /**
     * Asynchronous; the list comes back through onChannelListGet.
     */
    private void getChannelList(){
        YLog.d(TAG, "getChannelList()");
        EvneLixManager.getInstance().getChannelList();
    }

    private void refreshCacheChannelList(){
        ChannelManager.getInstance().refreshCacheChannelList();
    }

    @Override
    public void onInitFinish() {
        // Marks init done, enables audio focus, then posts InitOkEvent so listeners can proceed.
        isInit = true;
        getPocApis();
        EventBus.getDefault().post(new InitOkEvent());
    }

    /**
     * 登陆的结果
     */
    @Override
    public void onLoginResult(boolean logined, String reason) {
        TLLogger.Log().d(TAG, logined + "=onLoginResult=" + reason);
        EventBus.getDefault().post(new LoginEvent(logined, reason));
    }

    /**
     * Callback when self's state changed
     */
    @Override
    public void onSelfStateChange(int selfId, int state, String selfNick) {
        TLLogger.Log().i(TAG, "*** onSelfStateChange, userId :" + selfId
                + ", state: " + state + ", nick: " + selfNick);
        // Only state 3 stores the self id and nick, which unlocks entering, leaving and logging
        // out. Other states are handled by number without changing them.
        if( state == 3){
            this.selfNick = selfNick;
            this.selfId = selfId;
        } else if ( state == 2){
        } else if( state == -4 ){
            // Opens the offline screen for -4 only when the previous state was 2; -4 following any
            // other state is ignored.
            if(lastSelfStatue == 2){
                Router.openOffline(context);
            }
        } else if (state == 5){
            //被踢了
            Router.openOffline(context);
        } else if ( state == -7 ){
            //删除了用户
            if(this.selfId>0){
                EvneLixManager.getInstance().logout();
                this.selfId = 0;
            }
            // State -7 is handled like onUserDeleted: SDK logout if logged in, stored user info
            // removed, offline screen opened.
            registerUser.removeUserInfo();
            //开启离线界面
            Router.openOffline(context);
        }
        // Recorded after handling so the next callback can compare against this state.
        lastSelfStatue = state;
    }

    /**
     * 是否被打扰
     */
    @Override
    public void onUnDisturbed(boolean isDisturbed) {
        YLog.d(TAG, "onUnDisturbed," + isDisturbed);
    }

    /**
     * 频道列表的回调
     */
    @Override
    public void onChannelListGet(List<Channel> channels) {
        YLog.d(TAG, "onChannelListGet," + channels.size());
        ChannelManager.getInstance().notifyChannelListGet(channels);
    }

    /**
     * 发现变动的频道
     */
    @Override
    public void onChannelListUpdate(int cid) {
        // The changed cid is only logged; the whole channel list is fetched again.
        YLog.d(TAG, "onChannelListUpdate," + cid);
        getChannelList();
    }

    /**
     * 频道内成员的回调
     */
    @Override
    public void onChannelMemberListGet(int cid, List<Contact> contactList) {
        ChannelManager.getInstance().notifyChannelMemberListGet(cid,contactList);
    }

    @Override
    public void onSessionEstablished(int mediaType, int cid, String cname) {
        YLog.d("callback session enter==>");
        YLog.d(TAG, "onSession Established, sessionId "+cid+" , chName "+ cname);
        // A repeated callback for the same cid returns here, so the join notice and
        // SessionStateBean(true) are not posted twice.
        if(currSession.cid == cid) return ;

        currSession.cid = cid;
        currSession.type = mediaType;
        // The old owner is cleared before the owner query goes out; the answer arrives in
        // onQuerySecretCodeChannelOwnerResult.
        currSession.setOwnerInfo(null);
        currentSessionName = cname;

        ChannelManager.getInstance().notifyChannelJoin(mediaType,cid,cname);
        getChannelOwner(cid);


        EventBus.getDefault().post(new SessionStateBean(true));

        refreshCacheChannelList();
    }

    private void getChannelOwner(int cid){
        EvneLixManager.getInstance().querySecretCodeChannelOwner(cid);
    }

    @Override
    public void onSessionReleased() {
        YLog.d("callback session exit==>");
        YLog.d(TAG, "onSession Released====");

        // The previous channel's time is updated before the cid is zeroed, because afterwards the
        // cid is no longer known.
        if(currSession != null){
            if(currSession.cid > 0){
                ChannelManager.getInstance().updateChannelTime(currSession.cid);
            }
            currSession.cid = 0;
            currSession.type = 0;
            currentSessionName = "";
        }

        // A leave started by tlLeaveCurrent posts SessionQuiteBeen and runs its callback once; any
        // other release posts SessionReleasedBean. SessionStateBean(false) follows in both cases.
        if (quiteCompleteBlock != null){
            EventBus.getDefault().post(new SessionQuiteBeen());
            quiteCompleteBlock.complete_block();
            quiteCompleteBlock = null;
        }else{
            EventBus.getDefault().post(new SessionReleasedBean());
        }
        EventBus.getDefault().post(new SessionStateBean(false));
        refreshCacheChannelList();
    }

    @Override
    public void onSessionMonitored(int uid, int mediaType, int sid) {
        TLLogger.Log().i(TAG, "onSessionMonitored : "+uid+";"+mediaType+";"+sid);
    }

    @Override
    public void onSessionUnmonitored(int uid, int mediaType, int sid) {
        TLLogger.Log().i(TAG, "onSessionUnmonitored : "+uid+";"+mediaType+";"+sid);
        // The current session is cleared only when the user who stopped monitoring is self and the
        // sid is the current cid; the event is posted for every uid.
        if (uid == selfId) {
            if(currSession != null && currSession.cid == sid){
                TLLogger.Log().i(TAG, "取消了当前频道监听");
                currSession.cid = 0;
                currSession.type = 0;
                currentSessionName = "";
            }
        }
        EventBus.getDefault().post(new SessionUnmonitoredBean(uid,sid,mediaType));
    }

    @Override
    public void onSessionTalkIndicate(int speakerId, String speakerNick, boolean canCutting) {
        TLLogger.Log().i(TAG, "onSessionTalkIndicate==> speaker : " + speakerId + ",nick:" + speakerNick + ", canCut:" + canCutting);
        EventBus.getDefault().post(new ChannelTalkEvent(speakerId,speakerNick,canCutting));

        // speakerId -1 means nobody is speaking; any other value, including 0, counts as speaking.
        SessionSpeakManager.getInstance().setSpeaking(speakerId != -1);
        SessionSpeaker speaker = new SessionSpeaker(currSession.cid, speakerId);
        // A speakerId of 0 paired with the fixed nick text checked here is rewritten to selfId in
        // the speaker object only; mCurrentSpeaker still gets 0.
        if ((speakerId == 0) && "本机正在讲话".equals(speakerNick)) {
            speaker.uid = selfId;
        }
        speaker.nick = speakerNick;
        // mCurrentSpeaker is not updated on -1, so uiOnSessionSpeaking still sees who was speaking
        // when the stop arrives.
        if (speakerId == -1) {
            uiOnSessionSpeaking(0, speakerId, speaker);
        } else {
            mCurrentSpeaker = speakerId;
            uiOnSessionSpeaking(1, speakerId, speaker);
        }
    }

    @Override
    public void onHistoryRecordUpdated(HistoryRecord historyRecord) {
        YLog.d(TAG, "onHistoryRecordUpdated : "+historyRecord.toString());
        // History callbacks are handed straight to HistorySpeakerManager without changes.
        HistorySpeakerManager.getInstance().notifyHistoryRecordUpdated(historyRecord);
    }

    @Override
    public void onPlayLastSpeaking(int recIndex, int recSize) {
        YLog.d(TAG, "onPlayLastSpeaking : "+recIndex+","+recSize);
        HistorySpeakerManager.getInstance().notifyPlayLastSpeaking(recIndex,recSize);
    }

    @Override
    public void onPlayLastSpeakingEnd(int recIndex) {
        YLog.d(TAG, "onPlayLastSpeakingEnd : "+recIndex);
        HistorySpeakerManager.getInstance().notifyPlayLastSpeakingEnd(recIndex);
    }

    @Override
    public void onHistoryRecordsReady(int cid, ArrayList<HistoryRecord> historyRecords) {
        YLog.d(TAG, "onHistoryRecordsReady : "+cid+","+ ListUtils.getSize(historyRecords));
        HistorySpeakerManager.getInstance().notifyHistoryRecordsReady(cid,historyRecords);
    }

    @Override
    public void onCustomMessage(String message) {
        YLog.d(TAG, "onCustomMessage : "+message);
    }

    @Override
    public void onTalkRequestFailed(int speakerId, String speakerNick) {
        TLLogger.Log().i(TAG,"onTalkRequestFailed==> i : " + speakerId + ",s:"+speakerNick);
    }

    @Override
    public void onCreateChannelResult(boolean success, int cid, String desc) {

    }

    public void onNewSpeakingCatched(HistoryRecord historyRecord) {

    }



    @Override
    public void onSendMessageToChannelResult(boolean result, int messageType, String desc) {

    }

    @Override
    public void onSetUserNickNameResult(boolean success, int code, String message) {

    }

    @Override
    public void onSetUserIconResult(boolean success, int code, String message) {

    }

    @Override
    public void onChannelPresenceUpdate(int cid, int entityId, int state) {
        // The arguments are ignored; any presence change refreshes the member list of the current
        // session, with results coming back through onChannelMemberListGet.
        funcGetPresences(currSession.type, currSession.cid);
    }

    @Override
    public void onCreateSecretCodeChannelResult(boolean success, int cid, String secretCode, String failReason) {
        ChannelManager.getInstance().notifyChannelCreate(success,cid,secretCode,failReason);
    }

    @Override
    public void onChangeSecretCodeChannelNameResult(boolean success, int cid, String channelName, String message) {

    }

    @Override
    public void onDeleteSecretCodeChannelResult(boolean success, int cid, String message) {
        // The bean is posted for failures as well, carrying the success flag and message.
        DeleteChannelBean deleteChannelBean = new DeleteChannelBean(cid);
        deleteChannelBean.setMessage(message);
        deleteChannelBean.setSuccess(success);
        EventBus.getDefault().post(deleteChannelBean);
    }

    @Override
    public void onChangeSecretCodeChannelPasswordResult(boolean success, int cid, String password, String message) {

    }

    @Override
    public void onJoinSecretCodeChannelResult(boolean success, int cid, String reason) {
        ChannelManager.getInstance().notifyJoinSecretCodeChannelResult(success,cid,reason);
    }

    @Override
    public void onQuerySecretCodeChannelPasswordResult(boolean success, int cid, String password, String failReason) {
        ChannelManager.getInstance().notifyQuerySecretCodeChannelPasswordResult(success,cid,password,failReason);
    }

    @Override
    public void onQuerySecretCodeChannelOwnerResult(boolean success, int cid, int ownerUid, String ownerNick, String failReason) {
        // The owner is stored only for a successful answer about the current channel, so a late
        // answer for an earlier channel does not overwrite it; ChannelManager is notified in every
        // case.
        if(success && cid == currSession.cid){
            Contact contact = new Contact(ownerUid,2,false,ownerNick);
            currSession.setOwnerInfo(contact);
        }
        ChannelManager.getInstance().notifyQuerySecretCodeChannelOwnerResult(success, cid, ownerUid, ownerNick, failReason);
    }

    @Override
    public void onFriendListGet(List<Contact> list) {

    }

    @Override
    public void onLoginResult(int result, int cause) {

    }

    @Override
    public void onRemoveSecretCodeChannelMemberResult(boolean success, int cid, String reason) {
        // The member list of that channel is fetched again with media type 0 before the result is
        // passed on.
        Channel channel = new Channel(0,cid,"");
        EvneLixManager.getInstance().getChannelMembers(channel);
        ChannelManager.getInstance().onRemoveSecretCodeChannelMemberResult(success,cid,reason);
    }

    @Override
    public void onQueryUserInfoBySNResult(boolean success, String sn, String reply) {
        YLog.d(TAG, "onQueryUserInfoBySNResult:"+success+";"+sn+";"+reply);
        TLLogger.Log().d(TAG, "onQueryUserInfoBySNResult:"+success+";"+sn+";"+reply);
        QueryUserInfoBean queryUserInfoBean = new QueryUserInfoBean(success, sn, reply);
        EventBus.getDefault().post(queryUserInfoBean);
    }

    @Override
    public void onUserIconUpdate(int uid, String iconUrl) {
        TLLogger.Log().d(TAG, "onUserIconUpdate:"+uid+";"+iconUrl+";");
    }

    @Override
    public void onQueryChannelInfoResult(boolean success, int cid, String info) {
        TLLogger.Log().d(TAG, "onQueryChannelInfoResult:"+cid+";"+info+";");
        ChannelManager.getInstance().notifyQueryChannelInfoResult(success,cid,info);
    }

    @Override
    public void onRemoveSNBindResult(boolean success, int code, String sn) {
        TLLogger.Log().d(TAG, "onRemoveSNBindResult:===="+success+";"+sn+";");
    }

    @Override
    public void onUserDeleted(String user) {
        TLLogger.Log().d(TAG, "onUserDeleted:"+user);
        // Same handling as state -7 in onSelfStateChange.
        if(selfId > 0){
            EvneLixManager.getInstance().logout();
            selfId = 0;
        }
        registerUser.removeUserInfo();
        //开启离线界面
        Router.openOffline(context);
    }

    @Override
    public void onChannelNameChanged(int cid, String name) {
        TLLogger.Log().d(TAG, "onChannelNameChanged:"+cid+", name ="+name);
        // Only the current session's name is tracked here; ChannelManager gets every rename.
        if (null != currSession && currSession.cid == cid && !currentSessionName.equals(name)) {
            currentSessionName = name;
        }
        ChannelManager.getInstance().notifyChannelNameChanged(cid,name);
    }

    @Override
    public void onChannelMemberNickNameChanged(int uid, String nick) {
        ChannelManager.getInstance().notifyChannelMemberNickNameChanged(uid,nick);
    }

    @Override
    public void onPublicMessage(int cid, String message) {
        Log.e(TAG, "onPublicMessage: ==="+cid+"s=="+message );
        // Deletion of the current channel posts SessionDeletedBean and returns without storing the
        // message; a deletion of another channel is stored, but openWarnActivity shows nothing for
        // it.
        if(message.equals("chan_deleted")){
            //删除频道的处理
            if(currSession != null && cid == currSession.cid){
                //当前正在频道内部频道被删除了
                EventBus.getDefault().post(new SessionDeletedBean(cid));
                return;
            }
        }
        // Stored before openWarnActivity, which reads the message field.
        publicMessageChannel = cid;
        publicMessageChannelMsg = message;
        openWarnActivity();
    }

    @Override
    public void onIconDownloadResult(boolean success, byte[] bytes) {
        TLLogger.Log().d(TAG, "onIconDownloadResult:"+success);
    }

    @Override
    public void onSessionTalkAudioLost() {
        SessionSpeakManager.getInstance().notifyTalkAudioLost();
    }

    public void openWarnActivity(){
        // Uses contains, not equals, and checks blocked before dismissed, passing 1 or 2 to
        // Router; any other text shows nothing. Public, so the last stored message can be shown
        // again.
        if(publicMessageChannelMsg.contains( "chan_blocked")){
            Router.openWarnActivity(context,1);
        }else if(publicMessageChannelMsg.contains( "chan_dismissed")){
            Router.openWarnActivity(context,2);
        }
    }

    /**
     * 获取频道内成员的事情
     * @param mediaType
     * @param cid
     */
    private void funcGetPresences(int mediaType, int cid) {
        TLLogger.Log().d(TAG, "funcGetPresences");
        Channel channel = new Channel(mediaType, cid, "");
        EvneLixManager.getInstance().getChannelMembers(channel);
    }

    /**
     * Unregisters from EventBus and then kills its own process, so no code after it runs.
     */
    private void releaseSDK() {
        TLLogger.Log().i(TAG, "releaseSDK ..");
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        try {
            android.os.Process.killProcess(android.os.Process.myPid());
        }catch(Throwable  t ){
            t.printStackTrace();
        }

    }


    public boolean isInit() {
        return isInit;
    }

    /**
     * Static and only logs the change; netMode is not used.
     */
    public static void onPhoneNetModeChanged(int netMode) {
        // 当手机网络的模式发生改变的事后，放到这里来
        TLLogger.Log().i(TAG, "onPhoneNetModeChanged");
    }


    //=====================================================
    //======================= talk method =================
    //=====================================================


    public void talkRequest(){
        YLog.d(TAG, "user talk request");
        // Guards against duplicate requests while the key is held; only talkRelease clears the
        // flag.
        if(isPttPressed){
            YLog.d(TAG, "user talk request but is isPttPressed is true");
            return;
        }
        isPttPressed = true;
        YLog.d(TAG, "user talk request tl2k request talk");
        EvneLixManager.getInstance().requestTalk();
    }

    public void talkRelease(){
        // Cleared first so the next talkRequest is allowed even when the SDK release throws; the
        // catch lets the RELEASE step below still run.
        isPttPressed = false;
        try{
            YLog.d(TAG, "user talk release");
            SessionSpeakManager.getInstance().setSpeaking(false);
            EvneLixManager.getInstance().releaseTalk();
        }catch(Throwable t){
            t.printStackTrace();
        }
        if(currSession != null && currSession.cid>0){
            // RELEASE is sent only while inside a session, and it vibrates only if the talk had
            // been confirmed.
            uiOnTalkRequest(TALKRR.RELEASE, 0);
        }
    }

    /**
     * Never returns null: a missing session is replaced by an empty one with cid 0.
     */
    public Session getCurrentSession(){
        if (currSession == null){
            currSession = new Session(0,0,0,0);
        }
        return currSession;
    }

    public String getCurrentSessionName(){
        return currentSessionName;
    }

    public int getSelfId(){
        return selfId;
    }

    public int getLastSelfStatue(){
        return lastSelfStatue;
    }

    public String getSelfNick() {
        return selfNick;
    }

    /**
     * Unmonitors the current session; the SDK answers through onSessionUnmonitored.
     */
    public void sessionUnmonitor(){
        Channel channel = new Channel(currSession.type,currSession.cid,currentSessionName);
        EvneLixManager.getInstance().sessionUnmonitor(channel);
    }

    /**
     * Small state machine on isPttConfirmed. OK vibrates only on the first confirmation, and
     * RELEASE vibrates only if confirmed before clearing it, so a confirmed talk vibrates once at
     * start and once at release. DENY and FAILED clear it; any unknown status sets it. sess is
     * only logged.
     */
    private void uiOnTalkRequest(int stat, int sess) {
        TLLogger.Log().d(TAG, "uiOnTalkRequest stat:" + stat
                + " sid:" + sess);

        switch ( stat ) {
            case TALKRR.OK:
                if ( !isPttConfirmed ) {
                    voiceSendNotify();
                }
                isPttConfirmed = true;
                break;

            case TALKRR.QUEUE:
                // QUEUE plays SDK notify tone 6 and leaves the confirmation flag unchanged.
                startTone(6);
                break;
            case TALKRR.DENY:
            case TALKRR.FAILED:
                isPttConfirmed = false;
                break;
            // BROKEN clears confirmation, and marks session media not OK only while the key is
            // still held.
            case TALKRR.BROKEN:
                isPttConfirmed = false;
                if ( isPttPressed ) {
                    sessionMediaOK = false;
                }
                break;

            case TALKRR.RELEASE:
                if ( isPttConfirmed ) {
                    voiceSendNotify();
                }
                isPttConfirmed = false;
                break;

            default:
                isPttConfirmed = true;
                break;
        }
    }

    /**
     * Needs init to have set context. Pattern {100,500} waits 100 ms, then vibrates 500 ms, and
     * repeat index -1 plays it once; alarm usage attributes are attached.
     */
    public void voiceSendNotify(){
        TLLogger.Log().d(TAG, "voiceSendNotify stat=====111");
        Vibrator vibrator =(Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = new long[]{100,500};
        AudioAttributes attributes = new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build();
        vibrator.vibrate(pattern,-1,attributes);
    }

    private void startTone(int type) {
        EvneLixManager.getInstance().getDeviceController().playNotifyTone(type);
    }

    /**
     * Gives feedback only when the tracked speaker is another user with a positive id. Example:
     * mCurrentSpeaker 57, selfId 12, newSpeaking 1 sets the speaking flag, stamps speakTag if it
     * is -1, and vibrates. On stop (newSpeaking 0), or for self or id 0, state is reset to -1.
     * SessionSpeakManager is notified in every case.
     */
    private void uiOnSessionSpeaking(int newSpeaking, int speakerId, SessionSpeaker sessionSpeaker) {
        TLLogger.Log().d(TAG, "uiOnSessionSpeaking" + " on:" + newSpeaking
                + " speaker:" + speakerId + ", mCurrentSpeaker :"+mCurrentSpeaker);
        if ( mCurrentSpeaker > 0 && mCurrentSpeaker != selfId ) {
            if (newSpeaking == 1) {
                mSomeoneIsSpeaking = true;
                if(speakTag == -1){
                    speakTag = System.currentTimeMillis();
                }
                voiceSendNotify();
            } else {
                mSomeoneIsSpeaking = false;
                mCurrentSpeaker = -1;
                speakTag = -1;
            }
        } else {
            mSomeoneIsSpeaking = false;
            mCurrentSpeaker = -1;
            speakTag = -1;
        }
        SessionSpeakManager.getInstance().notifySpeaking(newSpeaking,speakerId,sessionSpeaker);
    }

    /**
     * True only between another user's start indication and the next stop or a speaker that fails
     * the check.
     */
    public boolean ismSomeoneIsSpeaking() {
        return mSomeoneIsSpeaking;
    }
}
