package com.cymero.sdk;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.session.MediaSession;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;

import com.cymero.sdk.entity.Channel;
import com.cymero.sdk.entity.Constants;
import com.cymero.sdk.entity.Contact;
import com.cymero.sdk.entity.OnAccountListener;
import com.cymero.sdk.entity.OnChannelListener;
import com.cymero.sdk.entity.OnDeviceListener;
import com.cymero.sdk.entity.OnLoginResultCallback;
import com.cymero.sdk.entity.OnSessionListener;
import com.cymero.sdk.entity.TLLogger;
import com.cymero.sdk.entity.TcpSock;
import com.cymero.sdk.entity.UdpSock;
import com.cymero.sdk.util.UUIDUtil;
import com.evnelix.api.EvneLixManager;
import com.evnelix.utils.MyTcpSocket;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

public class Controller extends Service {

  private static String TAG="mCtrl";
  private static Handler sHandler;
  private String MyImei = null;
  private String MyIccid = null;
  private int AmrMode = 0;
  private static int sPreUserState = -999;
  private static final AtomicBoolean sLoginSuccess = new AtomicBoolean(false);
  private static String sIconPrefix = "";
  private static final String DEFAULT_ICON_PREFIX = "https://icons.example/avatars/";
  public static TextToSpeech mTTS;
  private static final AtomicBoolean sQueryChannelInfoCountBySDK = new AtomicBoolean(false);
  private static String sRequestJoinSecretCodePassword = null;
  private static final AtomicBoolean sHasRequestLogin = new AtomicBoolean(false);
  private static final AtomicBoolean mReceivedLoginResult = new AtomicBoolean(false);


  private static final String SECRET_CODE_ACTION_CREATE_FAIL = "create_failed";
  private static final String SECRET_CODE_ACTION_CREATE_OK = "create_ok";
  private static final String SECRET_CODE_ACTION_JOIN_OK = "join_ok";
  private static final String SECRET_CODE_ACTION_JOIN_FAIL = "join_failed";
  private static final String SECRET_CODE_ACTION_QUERY_CHANNEL_INFO_OK = "query_channel_ok";
  private static final String SECRET_CODE_ACTION_QUERY_CHANNEL_INFO_FAIL = "query_channel_failed";

  private static final String SECRET_CODE_ACTION_QUERY_OWNER_OK = "query_owner_ok";
  private static final String SECRET_CODE_ACTION_QUERY_OWNER_FAIL = "query_owner_failed";
  private static final String SECRET_CODE_ACTION_QUERY_PASSWORD_OK = "query_password_ok";
  private static final String SECRET_CODE_ACTION_QUERY_PASSWORD_FAIL = "query_password_failed";

  private static final String SECRET_CODE_ACTION_CHANGE_PASSWORD_OK = "change_password_ok";
  private static final String SECRET_CODE_ACTION_CHANGE_PASSWORD_FAIL = "change_password_failed";
  private static final String SECRET_CODE_ACTION_CHANGE_NAME_OK = "change_name_ok";
  private static final String SECRET_CODE_ACTION_CHANGE_NAME_FAIL = "change_name_failed";

  private static final String SECRET_CODE_ACTION_REMOVE_MEMBER_OK = "remove_member_ok";
  private static final String SECRET_CODE_ACTION_REMOVE_MEMBER_FAIL = "remove_member_failed";

  private static final String SECRET_CODE_ACTION_DELETE_OK = "delete_ok";
  private static final String SECRET_CODE_ACTION_DELETE_FAIL = "delete_failed";

  private static final String SECRET_CODE_ACTION_PUB_MSG = "pub_msg";

  private static final String SECRET_CODE_ACTION_USER_DELETE = "user_deleted";
  private static final String SECRET_CODE_ACTION_REMOVE_SN_OK = "sn_bind_removed";

  private static final String SECRET_CODE_ACTION_SET_NICKNAME_OK = "set_nick_ok";
  private static final String SECRET_CODE_ACTION_SET_NICKNAME_FAIL = "set_nick_failed";
  private static final String SECRET_CODE_ACTION_SET_ICON_OK = "set_icon_ok";
  private static final String SECRET_CODE_ACTION_SET_ICON_FAIL = "set_icon_failed";


  private static final String SECRET_CODE_ACTION_ICON_PREFIX = "icon_prefix";
  private static final String SECRET_CODE_ACTION_ICON_NOTIFY = "icon_notify";

  private static final String SECRET_CODE_ACTION_CHANGE_CHANNEL_NAME = "channel_name_changed";
  private static final String SECRET_CODE_MESSAGE_PREFIX = "__management__;channel;";
  private static final String SECRET_CODE_USER_MANAGE_MESSAGE_PREFIX = "__management__;user;";
  private String mIconUrl;


  private static final int MAX_CHANNELS = 40;
  private static final int MAX_CHANNEL_MEMBERS = 30;
  private static int foregroundActivites=1;
  private MediaSession mediaSession;
  private Notification notification;
  private static class ServiceHandler extends Handler {
    Controller mCtrl=null;
    WeakReference<Controller> wrCtrl;
    ServiceHandler(Looper looper, Controller ctrl){
      super(looper);
      wrCtrl = new WeakReference<Controller>(ctrl);
    }
    @Override
    public void handleMessage(Message msg){
      super.handleMessage(msg);

      if((mCtrl=wrCtrl.get())==null){
        return;
      }

      switch (msg.what){
        case MsgCode.PocMsg:{
          if(msg.obj==null){
            TulApi.FlushPocAck();
            break;
          }
          mCtrl.doPocMsg((String)msg.obj);
          break;
        }
        case MsgCode.SimReq: {
          mCtrl.simReq(msg.arg1);
          break;
        }
        case MsgCode.WakelockReq: {
          mCtrl.wakelockReq(msg.arg1);
          break;
        }
        case MsgCode.GpsReq: {
          mCtrl.gpsReq(msg.arg1);
          break;
        }
        case MsgCode.ArmRTC: {
          mCtrl.armRTC(msg.arg2);
          break;
        }
        case MsgCode.UdpReq: {
          mCtrl.doUdpReq(msg.arg1, (byte[])msg.obj, msg.arg2);
          break;
        }
        case MsgCode.TcpReq: {
          mCtrl.doTcpReq(msg.arg1, (byte[])msg.obj, msg.arg2);
          break;
        }
        case MsgCode.NetOnReq: {
          mCtrl.doNetiReq((boolean)msg.obj);
          break;
        }
        case MsgCode.ttsStat: {
          if (null != mCtrl.onDeviceListener){
            mCtrl.onDeviceListener.onTtsState(msg.arg1==0);
          }
          break;
        }
        case MsgCode.pppOn: {
          TulApi.ReportNetiState(msg.arg1);
          if(msg.arg1==1&&msg.arg2!=1){
            if(mCtrl.onAccountListener!=null){
              mCtrl.onAccountListener.onLoginStep(5);
              TLLogger.Log().i(TAG,"onLoginStep 5");
            }
          }
          break;
        }
        case MsgCode.PlayerMeter:{
          if(mCtrl.onDeviceListener!=null){
            mCtrl.onDeviceListener.onPlayerMeter(msg.arg1);
          }
          break;
        }
      }
    }
  }

  public static void OnTtsStarted(){
    mTtsDetector = new TtsDetector();
    sHandler.postDelayed(mTtsDetector, 200);
  }

  public static void OnTtsFinished(int delay){
    sHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        TulApi.ReportTtsState(MsgCode.TtsEnd, null, 0);
      }
    }, delay);
  }

  private void doUdpReq(int op, byte[] data, int portOrLength){
    if(op==Constants.SockReq.START){
      TLLogger.Log().d(TAG, "start udp sock thread to "+EmcuUtils.ipBytes2Str(data)+":"+portOrLength);
      if(udpSock==null){
        udpSock = new UdpSock(EmcuUtils.ipBytes2Str(data), portOrLength);
        udpSock.start();
      }
    }
    else if(op==Constants.SockReq.DATA){
      if(udpSock!=null){
        udpSock.sendData(data, portOrLength);
      }
    }
    else if(op==Constants.SockReq.STOP){
      if(udpSock!=null){
        udpSock.stopUdp();
        try {
          udpSock.join(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        udpSock = null;
      }
    }
    else if(op==Constants.SockReq.CLOSE){
      if(udpSock!=null){
        udpSock.closeUdp();
        udpSock = null;
      }
    }
  }

  private void doTcpReq(int op, byte[] data, int portOrLength){
    if(op==Constants.SockReq.START){
      TLLogger.Log().d(TAG, "start tcp sock thread to "+EmcuUtils.ipBytes2Str(data)+":"+portOrLength);
      if(tcpSock==null){
        tcpSock = new TcpSock(sHandler, EmcuUtils.ipBytes2Str(data), portOrLength);
        tcpSock.start();
      }
    }
    else if(op==Constants.SockReq.DATA){
      if(tcpSock!=null){
        tcpSock.sendData(data, portOrLength);
      }
    }
    else if(op==Constants.SockReq.STOP){
      if(tcpSock!=null){
        tcpSock.stopTcp();
        try {
          tcpSock.join(500);
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
        tcpSock = null;
      }
    }
    else if(op==Constants.SockReq.CLOSE){
      if(tcpSock!=null){
        tcpSock.closeTcp();
        tcpSock = null;
      }
    }
  }
  public void setEnNotifyTone(boolean en, boolean side){
    String atc = "AT+POC=TONESWITCH:" +
            Integer.toString(en?1:0)+","+
            Integer.toString(side?1:0);
    uiDelaySendPoc(atc, 0);
  }

  private void doPocMsg(String msg){
    TLLogger.Log().i(TAG, "<<<"+" "+msg);

    if(msg.equals("+POC:RDY")){
      reportPocStatus(0, 0, null);
      uiDelaySendPoc("AT+POC=0000000101", 0);
      setEnNotifyTone(false, false);
    }
    else if(msg.equals("OK") || msg.equals("ERROR")){
      return;
    }
    else if (msg.equals("+POC:OPEN")){
      reportPocStatus(0, 1, null);
      uiDelaySendPoc("AT+POC=0000000101", 0);
    }
    else{
      if ( msg.length() < 9){
        TLLogger.Log().i(TAG, "unknow ack: "+msg);
        return;
      }

      int type = EmcuUtils.getUint8(EmcuUtils.safeSubString(msg, 7, 9 ));

      switch(EmcuUtils.safeSubString(msg, 0, 7)){
        case "+POC:98": {
          int usrCredit = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 7, 9));
          int detail = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
          if(null != loginResultCallback){
            loginResultCallback.onLoginResult(usrCredit, detail);
          }
          break;
        }
        case "+POC:19":{
          reportPocStatus(0, -5, null);
          break;
        }
        case "+POC:91":{
          int ret = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 7, 9));
          int cid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
          String channelDesc = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 17, msg.length()));
          if(TextUtils.isEmpty(channelDesc)) {
            channelDesc = "超过临时频道数量上限";
          }
          if(ret == 0xff){
            onChannelListener.onCreateChannelResult(false, cid, channelDesc);
          }else if(ret == 1 || ret == 2){
            onChannelListener.onCreateChannelResult(true, cid, null);
            getChannelList(currentUid);
          }
          break;
        }
        case "+POC:82":{
          if (type == 0 || type == 1){
            if(ME!=null){
              TLLogger.Log().i(TAG, "offline "+EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9)));
              reportPocStatus(ME.id, 2, ME.nick);
            }
          }
          else if (type == 2){
            if(ME!=null) {
              ME.id = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
              ME.nick = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 17));
              TLLogger.Log().i(TAG, "online "+ME.id+", nick="+ME.nick);
              reportPocStatus(ME.id, 3, ME.nick);
            }
          }
          else if (type == 8){
            int result = EmcuUtils.getSint32(EmcuUtils.safeSubString(msg, 9, 17));

            if (result == -2){
              reportPocStatus(0, -2, null);
            }
            else if(result == -1){
              reportPocStatus(0, -3, null);
            }
            else if(result == -7 || result == -8){
              reportPocStatus(0, -7, "user deleted");
            }
            else{
              reportPocStatus(0, -4, null);
            }
          }
          break;
        }
        case "+POC:83":{
          int cid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
          if (cid == -1){
            TLLogger.Log().i(TAG, "over "+EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9)));
            reportMediaStatus(cid, null, true);
          }
          else{
            String otherside = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 17));
            TLLogger.Log().i(TAG, "listen "+otherside);
            boolean speaking = (type == 1);
            reportMediaStatus(cid, otherside, speaking);
          }
          break;
        }
        case "+POC:0D":{
          if(type == 0){
            myChCount = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 13));//count
            TLLogger.Log().i(TAG, "get channels ret = "+myChCount);
            myChannels.clear();
            if(myChCount==0){
              if(onChannelListener!=null){
                onChannelListener.onChannelListGet(myChannels);
              }
            }
          }
          break;
        }
        case "+POC:86":{
          currentCid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
          TLLogger.Log().d(TAG, "get channel action msg, currentCid==>" + currentCid);
          if(currentCid>0){
              String channelName = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 17));
              TLLogger.Log().i(TAG, "cid = " + currentCid + " ch = " + channelName);
              TLLogger.Log().d(TAG, "get channel action msg, need open channel cid " + currentCid + ", channel name "
                      + channelName);
              if(onSessionListener!=null){
                TLLogger.Log().d(TAG, "get channel action msg, need open channel cid " + currentCid + ", channel name "
                        + channelName+"listener has post");
                onSessionListener.onSessionEstablished(type, currentCid, channelName);
              }
          }
          else{
            TLLogger.Log().d(TAG, "get channel action msg, need release channel");
            if(onSessionListener!=null){
              TLLogger.Log().d(TAG, "get channel action msg, need release channel listener has post");
              onSessionListener.onSessionReleased();
            }
          }
          break;
        }
        case "+POC:85":{
          if(type == 0){
            int channelsN = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 9, 13));
            if(onChannelListener!=null) {
              onChannelListener.onChannelListUpdate(channelsN);
            }
          }
          else if(type == 1){
            int cid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
            int memberN = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 17, 21));
            int presenceN = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 21, 25));
            TLLogger.Log().i(TAG, "session "+cid+" : "+presenceN+"/"+memberN);
            if(onChannelListener!=null) {
              onChannelListener.onChannelPresenceUpdate(cid, memberN, presenceN);
            }
          }
          break;
        }
        case "+POC:0E":{
          if(type == 0){
            myMembCount = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 13));//mem count
            TLLogger.Log().i(TAG, "get members ret = "+myMembCount);
            myChMembers = new ArrayList<Contact>();
            if(myMembCount==0){
              if(onChannelListener!=null && ME != null){
                Contact self = new Contact(ME.id, 3, true, ME.nick);
                myChMembers.add(self);
                onChannelListener.onChannelMemberListGet(myChMembers);
              }
            }
          }
          break;
        }
        case "+POC:80":{
          int stt = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 13, 17));
          int cid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 17, 25));
          int userCount = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 29, 33));
          int onlineCount = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 33, 37));
          String nick = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 37));

          TLLogger.Log().i(TAG, "get channels type = "+type+" id = "+cid+", "+nick);
          Channel tmpChannel = new Channel(type, cid, nick);
          tmpChannel.memberCount = userCount;
          tmpChannel.presenceCount = onlineCount;

          modifyChannelName(tmpChannel);

          myChannels.add(tmpChannel);
          if(myChCount == myChannels.size()){
            if(onChannelListener!=null){
              onChannelListener.onChannelListGet(myChannels);
            }
          }
          break;
        }
        case "+POC:81":{
          int stt = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 13, 17));
          int uid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 17, 25));
          String nick = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 25));

          myMembCount--;
          TLLogger.Log().i(TAG, "get members "+myMembCount+", "+stt+", id = "+uid+", "+nick+", st="+type);
          Contact member = new Contact(uid, (type&0x2)>0?3:2,(type&0x1)>0?true:false, nick);
          myChMembers.add(member);

          if(myMembCount == 0){
            if(onChannelListener!=null && ME != null){
              Contact self = new Contact(ME.id, 3, true, ME.nick);
              myChMembers.add(self);
              onChannelListener.onChannelMemberListGet(myChMembers);
            }
          }
          break;
        }
        case "+POC:29":{
          if(type == 0){
            myFrdCount = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 9));//cmd type
            myFriends = new ArrayList<Contact>();
            if(myFrdCount==0 && isFriendGetReq){
              if(onAccountListener!=null){
                onAccountListener.onFriendListGet(myFriends);
              }
              isFriendGetReq = false;
            }
          }
          break;
        }
        case "+POC:92":{
          int stt = EmcuUtils.getUint16(EmcuUtils.safeSubString(msg, 13, 17));
          int uid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 17, 25));
          String nick = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 25));

          myFrdCount--;
          TLLogger.Log().i(TAG, "get friends "+myFrdCount+", "+stt+", id = "+uid+", "+nick+", st="+type);
          Contact friend = new Contact(uid, (type&0x2)>0?3:2, false, nick);
          myFriends.add(friend);
          synchronized (Controller.this) {
            if (myFrdCount == 0 && isFriendGetReq) {
              if (onAccountListener != null) {
                onAccountListener.onFriendListGet(myFriends);
              }
              isFriendGetReq = false;
            }
          }
          break;
        }
        case "+POC:96":{
          String[] gpsPara = EmcuUtils.getUcd16(EmcuUtils.safeSubString(msg, 9, msg.length())).split(";");
          if(3 == gpsPara.length){
            if(null != onDeviceListener){
              onDeviceListener.onGpsReportControl(true, Integer.parseInt(gpsPara[2]));
            }
          }else{
            if(null != onDeviceListener){
              onDeviceListener.onGpsReportControl(false, -1);
            }
          }
          break;
        }
        case "+POC:90":{
          int hibernateState = EmcuUtils.getUint8(EmcuUtils.safeSubString(msg, 9));
          if(null != onAccountListener){
            onAccountListener.onHibernateState(hibernateState);
          }
          break;
        }
        case "+POC:93":{
          int last_target_cid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 9, 17));
          int last_target_uid = EmcuUtils.getUint32(EmcuUtils.safeSubString(msg, 17, 25));
          if(null != onAccountListener){
            onAccountListener.onPlayLast(type, last_target_cid, last_target_uid);
          }
          break;
        }
        case "+POC:8A":{
          // management message, carried between '[' and ']'
          String action = EmcuUtils.safeSubString(msg, msg.indexOf("[") + 1, msg.indexOf("]"));
          TLLogger.Log().e(TAG, "realMessage : " + action);
          String[] params = action.split(";");
          for (String item : params){
            TLLogger.Log().e(TAG, "splitManagerMessage item : " + item);
          }
          if(action.startsWith(SECRET_CODE_MESSAGE_PREFIX)){
            try {
              handleSecretCodeChannelMessage(params);
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
              TLLogger.Log().e(TAG, "malformed management message: " + action);
            }
          } else if(action.startsWith(SECRET_CODE_USER_MANAGE_MESSAGE_PREFIX)){
            try {
              handleUserManageMessage(params) ;
            } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
              TLLogger.Log().e(TAG, "malformed management message: " + action);
            }
          }else {
            try {
              JSONObject jsonObject = new JSONObject(action);
              if (jsonObject.get("code").equals(SECRET_CODE_ACTION_CHANGE_CHANNEL_NAME)){
                handleChangeChannelName(jsonObject);
              } else if (jsonObject.get("code").equals("user_nickname_changed")){
                handleChangeNickName(jsonObject);
              }
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
          break;
        }
        case "+POC:07": {
          if("+POC:07000000".equals(msg) && this.onSessionListener != null && ME != null){
            this.onSessionListener.onSessionMonitored(ME.id, 0, mMonitorCid);
          }
          return;
        }
        case "+POC:08": {
          if("+POC:08000000".equals(msg) && this.onSessionListener != null && ME != null){
            this.onSessionListener.onSessionUnmonitored(ME.id, 0, mUnMonitorCid);
          }
          return;
        }
        case "+POC:0B":
        case "+POC:0C":
        case "+POC:8B":{

          break;
        }
        default:{
          TLLogger.Log().i(TAG, "drop ack: "+msg);
          break;
        }
      }
    }
  }

  // 修改本地缓存中频道名称
  private void modifyChannelName(Channel channel) {
    if(mChangedNameChannels.get(channel.cid)!=null)
      channel.name = mChangedNameChannels.get(channel.cid);
  }

  private HashMap<Integer,String> mChangedNameChannels = new HashMap<>();
  // 处理聊天室名称被修改事件
  private void handleChangeChannelName(JSONObject jsonObject) {
    try {
      int cid = Integer.parseInt(jsonObject.getString("cid"));
      String newName = jsonObject.getString("new_name");
      if(mChangedNameChannels.get(cid)!=null)
        mChangedNameChannels.remove(cid);
      mChangedNameChannels.put(cid, newName);
      onChannelListener.onChannelNameChanged(cid, newName);
      for (Channel chl:myChannels) {
        if(chl.cid==cid){
          chl.name = newName;
        }
      }
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  private void handleChangeNickName(JSONObject jsonObject) {
    try {
      int uid = Integer.parseInt(jsonObject.getString("uid"));
      String nickName = jsonObject.getString("new_nickname");
      onChannelListener.onChannelMemberNicknameChanged(uid, nickName);
    } catch (JSONException e) {
      throw new RuntimeException(e);
    }
  }

  private void handleSecretCodeChannelMessage(String[] action) {
    switch (action[2]) {
      case SECRET_CODE_ACTION_CREATE_OK:{
        int cid = Integer.parseInt(action[3]);
        String channelDesc = action[4];
        onChannelListener.onCreateSecretCodeChannelResult(true, cid, channelDesc, null);
        break;
      }
      case SECRET_CODE_ACTION_CREATE_FAIL:{
        int option = -1;
        String message = action[3];
        onChannelListener.onCreateSecretCodeChannelResult(false, option, "", message);
        break;
      }
      case SECRET_CODE_ACTION_JOIN_OK:{
        int cid = Integer.parseInt(action[3]);
        onChannelListener.onJoinSecretCodeChannelResult(true, cid, null);
        break;
      }
      case SECRET_CODE_ACTION_JOIN_FAIL:{
        int cid = -1;
        String message = action[3];
        onChannelListener.onJoinSecretCodeChannelResult(false, cid, message);
        break;
      }
      case SECRET_CODE_ACTION_QUERY_CHANNEL_INFO_OK:{
        int cid = Integer.parseInt(action[action.length - 1]);
        String content = "";
        try {
          JSONObject jsonObject = new JSONObject();
          jsonObject.put("channel_name",action[3]);
          jsonObject.put("channel_members",action[4]);
          jsonObject.put("channel_icon",action[5]);
          jsonObject.put("channel_id",action[6]);
          content = jsonObject.toString();
        } catch (Throwable e) {
          e.printStackTrace();
        }

        if(sQueryChannelInfoCountBySDK.get() && !TextUtils.isEmpty(sRequestJoinSecretCodePassword)){
          sQueryChannelInfoCountBySDK.set(false);
          int countMembers = Integer.parseInt(action[4]);
          if(countMembers >= MAX_CHANNEL_MEMBERS){
            onChannelListener.onJoinSecretCodeChannelResult(false, -1, "max_members");
          }else{
            uiDelaySendPoc(EmcuUtils.packPocCmdWithStringParam(MsgCode.ERequestJoinSecretCodeChannel, sRequestJoinSecretCodePassword), -1);
          }
        }else{
          onChannelListener.onQueryChannelInfoResult(true, cid, content);
        }

        break;
      }
      case SECRET_CODE_ACTION_QUERY_CHANNEL_INFO_FAIL:{
        int option = -1;
        String message = "";
        try {
          if(action[3].contains("password")){
            message = action[3];
          }else{
            option = Integer.parseInt(action[3]);
            message = action[4];
          }
        } catch (Exception e) {
          e.printStackTrace();
        }
        sQueryChannelInfoCountBySDK.set(false);
        onChannelListener.onQueryChannelInfoResult(false, option, message);
        break;
      }
      case SECRET_CODE_ACTION_QUERY_OWNER_OK:{
        int option = Integer.parseInt(action[3]);
        int uid = Integer.parseInt(action[4]);
        String nick = action[5];
        onChannelListener.onQuerySecretCodeChannelOwnerResult(true, option, uid, nick, null);
        break;
      }
      case SECRET_CODE_ACTION_QUERY_OWNER_FAIL:{
        int option = Integer.parseInt(action[3]);
        int uid = -1;
        String nick = null;
        String message = action[4];
        onChannelListener.onQuerySecretCodeChannelOwnerResult(false, option, uid, nick, message);
        break;
      }
      case SECRET_CODE_ACTION_QUERY_PASSWORD_OK:{
        int option = Integer.parseInt(action[3]);
        String password = action[4];
        String cmessage = null;
        onChannelListener.onQuerySecretCodeChannelPasswordResult(true, option, password, cmessage);
        break;
      }
      case SECRET_CODE_ACTION_QUERY_PASSWORD_FAIL:{
        int option = Integer.parseInt(action[3]);
        String password = "";
        String cmessage = action[4];
        onChannelListener.onQuerySecretCodeChannelPasswordResult(false, option, password, cmessage);
        break;
      }
      case SECRET_CODE_ACTION_CHANGE_PASSWORD_OK:{
        int option = Integer.parseInt(action[3]);
        String password = action[4];
        String cmessage = null;
        onChannelListener.onChangeSecretCodeChannelPasswordResult(true, option, password, cmessage);
        break;
      }
      case SECRET_CODE_ACTION_CHANGE_PASSWORD_FAIL:{
        int option = Integer.parseInt(action[3]);
        String password = "";
        String cmessage = action[4];
        onChannelListener.onChangeSecretCodeChannelPasswordResult(false, option, password, cmessage);
        break;
      }
      case SECRET_CODE_ACTION_CHANGE_NAME_OK:{
        int option = Integer.parseInt(action[3]);
        String channelName = action[4];
        String message = null;
        onChannelListener.onChangeSecretCodeChannelNameResult(true, option, channelName, message);
        break;
      }
      case SECRET_CODE_ACTION_CHANGE_NAME_FAIL:{
        int option = Integer.parseInt(action[3]);
        String channelName = null;
        String message = action[4];
        onChannelListener.onChangeSecretCodeChannelNameResult(false, option, channelName, message);
        break;
      }
      case SECRET_CODE_ACTION_REMOVE_MEMBER_OK:{
        int result = Integer.parseInt(action[3]);
        onChannelListener.onRemoveSecretCodeChannelMemberResult(true, result, null);
        break;
      }
      case SECRET_CODE_ACTION_REMOVE_MEMBER_FAIL:{
        int result = Integer.parseInt(action[3]);
        String message = action[4];
        onChannelListener.onRemoveSecretCodeChannelMemberResult(false, result, message);
        break;
      }
      case SECRET_CODE_ACTION_DELETE_OK:{
        int cid = Integer.parseInt(action[3]);
        String channelDesc = null;
        onChannelListener.onDeleteSecretCodeChannelResult(true, cid, channelDesc);
        break;
      }
      case SECRET_CODE_ACTION_DELETE_FAIL:{
        int cid = -1;
        String message = action[3];
        onChannelListener.onDeleteSecretCodeChannelResult(false, cid, message);
        break;
      }
      case SECRET_CODE_ACTION_PUB_MSG:{
        int result = Integer.parseInt(action[3]);
        String message = action[4];
        if(onChannelListener != null) {
          onChannelListener.onPublicMessage(result, message);
        }
        break;
      }
      case SECRET_CODE_ACTION_REMOVE_SN_OK:{
        int result = Integer.parseInt(action[3]);
        onAccountListener.onRemoveSNBindResult(true, -1, null);
        break;
      }
      case SECRET_CODE_ACTION_SET_NICKNAME_OK:{
        int result = Integer.parseInt(action[3]);
        String nick = action[4];
        onAccountListener.onSetUserNickNameResult(true, result, null);
        break;
      }
      case SECRET_CODE_ACTION_SET_NICKNAME_FAIL:{
        int result = Integer.parseInt(action[3]);
        String message = action[4];
        onAccountListener.onSetUserNickNameResult(false, result, message);
        break;
      }
      case SECRET_CODE_ACTION_SET_ICON_OK:{
        int result = Integer.parseInt(action[3]);
        onAccountListener.onSetUserIconResult(true,-1,null);
        break;
      }
      case SECRET_CODE_ACTION_SET_ICON_FAIL:{
        int result = Integer.parseInt(action[3]);
        onAccountListener.onSetUserIconResult(false, result, action[4]);
        break;
      }
      case SECRET_CODE_ACTION_ICON_PREFIX:{
        int result = Integer.parseInt(action[3]);
        sIconPrefix = action[4];
        if(TextUtils.isEmpty(sIconPrefix)){
          sIconPrefix = DEFAULT_ICON_PREFIX;
        }
        break;
      }
      case SECRET_CODE_ACTION_ICON_NOTIFY:{
        int result = Integer.parseInt(action[3]);
        mIconUrl = action[5];
        String iconUrl = makeFullIconUrl(mIconUrl);
        if(TextUtils.isEmpty(iconUrl)){
          mIconUrl = action[4];
          iconUrl = makeFullIconUrl(mIconUrl);
        }
        ME.icon = iconUrl;
        onAccountListener.onUserIconUpdate(result,iconUrl);
        break;
      }
    }
  }

  private void handleUserManageMessage(String[] action) {
    switch (action[2]) {
      case SECRET_CODE_ACTION_USER_DELETE:{
        String user = action[3];
        onAccountListener.onUserDeleted(user);
        break;
      }
      case SECRET_CODE_ACTION_REMOVE_SN_OK:{
        int result = Integer.parseInt(action[3]);
        onAccountListener.onRemoveSNBindResult(true, result, null);
        break;
      }
      case SECRET_CODE_ACTION_SET_NICKNAME_OK:{
        int result = Integer.parseInt(action[3]);
        String nick = action[4];
        onAccountListener.onSetUserNickNameResult(true, result, nick);
        break;
      }
      case SECRET_CODE_ACTION_SET_NICKNAME_FAIL:{
        int result = Integer.parseInt(action[3]);
        String message = action[4];
        onAccountListener.onSetUserNickNameResult(false, result, message);
        break;
      }
      case SECRET_CODE_ACTION_SET_ICON_OK:{
        int result = Integer.parseInt(action[3]);
        onAccountListener.onSetUserIconResult(true, result, null);
        break;
      }
      case SECRET_CODE_ACTION_SET_ICON_FAIL:{
        int result = Integer.parseInt(action[3]);
        String message = action[4];
        onAccountListener.onSetUserIconResult(false, result, message);
        break;
      }
      case SECRET_CODE_ACTION_ICON_PREFIX:{
        int result = Integer.parseInt(action[3]);
        sIconPrefix = action[4];
        if(TextUtils.isEmpty(sIconPrefix)){
          sIconPrefix = DEFAULT_ICON_PREFIX;
        }
        break;
      }
      case SECRET_CODE_ACTION_ICON_NOTIFY:{
        int uid = Integer.parseInt(action[3]);
        mIconUrl = action[5];
        String iconUrl = makeFullIconUrl(mIconUrl);
        if(TextUtils.isEmpty(iconUrl)){
          mIconUrl = action[4];
          iconUrl = makeFullIconUrl(mIconUrl);
        }
        EvneLixManager.getInstance().setContactIcon(uid, iconUrl);
        onAccountListener.onUserIconUpdate(uid, iconUrl);
        break;
      }
      case SECRET_CODE_ACTION_PUB_MSG:{
        int result = Integer.parseInt(action[3]);
        String message = action[4];
        if(onChannelListener != null) {
          onChannelListener.onPublicMessage(result, message);
        }
        break;
      }

    }
  }

  private String makeFullIconUrl(String iconUrl) {
    if(TextUtils.isEmpty(iconUrl)){
      return "";
    }
    if(iconUrl.contains("://")){
      return iconUrl;
    }
    if(TextUtils.isEmpty(sIconPrefix)){
      sIconPrefix = DEFAULT_ICON_PREFIX;
    }
    return sIconPrefix + iconUrl + "?x-oss-process=image/resize,h_48,w_48";
  }

  private void reportPocStatus(int uid, int state, String name){
    if(onAccountListener==null){
      return;
    }
    onAccountListener.onSelfStateChange(uid,state,name);
    // 2 = offline, 3 = online
    if(sPreUserState == 2){
      sLoginSuccess.set(state == 3);
      if(sHasRequestLogin.get() && !mReceivedLoginResult.getAndSet(true)){
        if(sLoginSuccess.get()){
          onAccountListener.onLoginResult(true, "登录成功");
          currentUid = uid;
        }else{
          mReceivedLoginResult.set(false);
          sPreUserState = -999;
          sLoginSuccess.set(false);
          sHasRequestLogin.set(false);
          onAccountListener.onLoginResult(false,"账号或密码错误");
          return;
        }
      }
    }
    sPreUserState = state;
  }
  public void clearAllFlags(){
    mReceivedLoginResult.set(false);
    sPreUserState = -999;
    sLoginSuccess.set(false);
    sHasRequestLogin.set(false);
  }

  private void reportMediaStatus(int cid, String uname, boolean isTalking){
    if(onSessionListener!=null){
      onSessionListener.onSessionTalkIndicate(cid, uname, isTalking);
    }
  }

  public static void onPPPStateTurnOn(boolean status, boolean delay){
    if(status){
      Message msg = sHandler.obtainMessage(MsgCode.pppOn, status?1:0, delay?1:0);
      sHandler.sendMessageDelayed(msg, 200);
    }else {
      sHandler.removeMessages(MsgCode.pppOn);
      TulApi.ReportNetiState(0);
    }
  }

  private void doNetiReq(boolean wantOn){
    TLLogger.Log().i(TAG, "create neti man: "+wantOn);
    if(netiMan==null){
      netiMan=new NetiMan(this);
      netiMan.startReceiver();
    }

    boolean ok = netiMan.isNetworkConnected();

    if(wantOn && ok) {
      onPPPStateTurnOn(true, false);
    }
  }

  public int getCurrentSessionId(){
    return currentCid;
  }

  public int getCurrentSelfUid(){
    return ME!=null?ME.id:currentUid;
  }

  public String getCurrentUserNick(){
    return ME!=null?ME.nick:"";
  }

  public String getCurrentUserIcon(){
    return ME!=null ? ME.icon:"";
  }

  private void armRTC(int seconds){
    if(seconds<=0){
      cancelPendingPing();
    }
    else{
      rtc_seq++;
      scheduleNextPing(seconds);
    }
  }

  private void simReq(int tag){
    switch (tag){
      case 1:{
        if(TextUtils.isEmpty(MyIccid)) {
          MyIccid = UUIDUtil.getUUID(this);
        }
        TLLogger.Log().i(TAG, "simReq myIccid = "+MyIccid);
        if(MyIccid==null || MyIccid.isEmpty()){
          break;
        }

        TulApi.LoadSimCard(1, 0,
                MyIccid.getBytes(), MyIccid.length());

        if(null!=onAccountListener){
          onAccountListener.onLoginStep(2);
        }
        break;
      }
      case 2:{

        if(TextUtils.isEmpty(MyImei)) {
          MyImei = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        }

        TLLogger.Log().i(TAG, "simReq imei = "+MyImei);

        sHandler.post(new Runnable() {
          @Override
          public void run() {
            if(MyImei != null) {
              TulApi.LoadSimCard(2, 0, MyImei.getBytes(), MyImei.length());
              if(null!=onAccountListener){
                onAccountListener.onLoginStep(1);
              }
            }else {
              TulApi.LoadSimCard(2, 0, "0000".getBytes(), 4);
            }
          }
        });

        return;
      }
      case 3:{
        String signal = Integer.toString(phoneSignalStrength);

        TulApi.LoadSimCard(3, 99,
                signal.getBytes(), signal.length());
        if(null!=onAccountListener){
          onAccountListener.onLoginStep(3);
        }
        break;
      }
      case 4:{
        String code = "cn";

        TulApi.LoadSimCard(4, 1, code.getBytes(), code.length());
        if(null!=onAccountListener && phoneSignalStrength > -120){
          onAccountListener.onLoginStep(4);
        }
        break;
      }
      case 5:{
        String code = "4";
        TulApi.LoadSimCard(5, 0, code.getBytes(), code.length());

        break;
      }
      case 6:{
        String code = "WLT5100";
        TulApi.LoadSimCard(6, 0, code.getBytes(), 3);

        break;
      }
      case 7:{
        String code = "pwrd";
        TulApi.LoadSimCard(7, 0, code.getBytes(), code.length());
        break;
      }
      case -1:{
        TLLogger.Log().i(TAG, "restart UE !!!");
        restartUE();
        break;
      }
    }
  }

  private void restartUE(){
    if(onDeviceListener!=null){
      onDeviceListener.onAirplaneMode(true);
    }
    sHandler.postDelayed(new Runnable() {
      @Override
      public void run() {
        if(onDeviceListener!=null){
          onDeviceListener.onAirplaneMode(false);
        }
      }
    }, 500);
  }

  private void wakelockReq(int tag){
  }

  private void gpsReq(int tag){
    if(null != onDeviceListener){
      onDeviceListener.onGpsRequest((tag == 1));
    }
  }

  private void uiDelaySendPoc(String cstr, int ms){
    if(ms<0){
      TulApi.sendPocCmd(cstr.getBytes(), cstr.length());
    }
    else if (ms==0){
      sHandler.post(new Runnable() {
        @Override
        public void run() {
          TulApi.sendPocCmd(cstr.getBytes(), cstr.length());
        }
      });
    }
    else{
      sHandler.postDelayed(new Runnable() {
        @Override
        public void run() {
          TLLogger.Log().i(TAG, "send poc: "+cstr);
          TulApi.sendPocCmd(cstr.getBytes(), cstr.length());
        }
      }, ms);
    }
  }


  public static class PingSender extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      TLLogger.Log().i(TAG, "ping receiver " + intent.getAction() + ", seq=" + intent.getIntExtra(PING_SEQ, 0));
      if (rtc_seq==intent.getIntExtra(PING_SEQ, 0)) {
        TulApi.RtcTimeout(100);
      }
    }
  }

  private static class ScreenReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      if (Intent.ACTION_SCREEN_ON.equals(action)) {
        TulApi.ReportAppState(1);
      }
      else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
        TulApi.ReportAppState(0);
      }
    }
  }

  private class MyTcpCB implements MyTcpSocket.OnTcpResp{

    @Override
    public void onTcpState(int state, byte[] data, int len) {
      Log.i("lgna", "sock resp: "+state);
      if(state == MyTcpSocket.SockThrd.THRD_OK){
        byte[] cmd = makeCheckSNCmd(querySN);
        mySock.sendData2(cmd, cmd.length);
      }
      else if(state == MyTcpSocket.SockThrd.THRD_OUT){
        Log.i("lgna", "sock receive="+len);
        if(data == null || len < 4 || len > data.length){
          Log.i("lgna", "invalid sock response length: "+len);
          return;
        }
        Log.i("lgna", "0x"+Integer.toHexString(data[0])+" 0x"+Integer.toHexString(data[1])+" 0x"+Integer.toHexString(data[2])+" 0x"+Integer.toHexString(data[3]));

        byte[]payload = new byte[len-4];
        System.arraycopy(data, 4, payload, 0, payload.length);

        Log.i("lgna", new String(payload));

        if(onAccountListener!=null){
          onAccountListener.onQueryUserInfoBySNResult(true,"","HHH\\"+new String(payload));
        }
      }
      else if(state == MyTcpSocket.SockThrd.THRD_FAIL){
        mySock = null;
        if(onAccountListener!=null){
          onAccountListener.onQueryUserInfoBySNResult(false,"","not bind");
        }
      }
      else{
        if(mySock!=null) {
          mySock.closeTcp();
          mySock = null;
        }
      }
    }
  }

  private void scheduleNextPing(int seconds) {
    TLLogger.Log().d(TAG, "schedule next ping after " + seconds + "s.");
    Intent intent = new Intent(PING_ACTION);
    intent.putExtra(PING_SEQ, rtc_seq);
    PendingIntent pendingIntent =
            PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)getSystemService(Service.ALARM_SERVICE);

    long triggerAt = SystemClock.elapsedRealtime() + seconds*1000L;

    if (alarmManager != null) {
      alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, triggerAt, pendingIntent);
    }
  }

  private void cancelPendingPing() {
    Intent intent = new Intent(PING_ACTION);
    PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    AlarmManager alarmManager = (AlarmManager)getSystemService(Service.ALARM_SERVICE);
    if (alarmManager != null) {
      alarmManager.cancel(sender);
    }
  }

  private void registerPingReceiver() {
    TLLogger.Log().d(TAG, "register PingReceiver");
    if (pingSender == null) {
      pingSender = new PingSender();
      registerReceiver(pingSender, new IntentFilter(PING_ACTION));
    }
  }

  private void unRegisterPingReceiver(){
    TLLogger.Log().d(TAG, "UN-register PingReceiver");
    if (pingSender != null) {
      this.unregisterReceiver(pingSender);
      pingSender = null;
    }
  }


  private static int rtc_seq = 0;
  private static final String PING_ACTION = "com.cymero.sdk.rtc";
  private static final String PING_SEQ = "rtc.seq";

  public void setOnDeviceListener(OnDeviceListener listener){
    onDeviceListener = listener;
  }

  private int mMonitorCid = -1;
  private int mUnMonitorCid = -1;

  private Runnable mWakeLock = null;
  private PowerManager.WakeLock wlPocBusy = null;

  public void startPoc(int timeZone, String enterprise){
    TulApi.CachePath(getCacheDir().getAbsolutePath().getBytes());
    TulApi.Init(timeZone, enterprise);
    ME = new Contact();
    TLLogger.Log().d(TAG, "startPoc:"+timeZone+";"+enterprise);
  }

  public void logOut(){
    stopPoc();
    try {
      Thread.sleep(500l);
    } catch (InterruptedException e) {
    }
    if(netiMan != null){
      netiMan.stopReceiver();
      netiMan = null;
    }
  }

  public void stopPoc(){
    mReceivedLoginResult.set(false);
    ME = null;
    sPreUserState = -999;
    uiDelaySendPoc("AT+POC=19000000", -1);
  }

  public void setForeground(){
    uiDelaySendPoc(EmcuUtils.packReqKeyCmd(2), 0);
  }

  public void setToneVolume(int volume){
    String atc = "AT+POC=TONEVOL:" + Integer.toString(volume);
    uiDelaySendPoc(atc, 0);
  }

  public void setSmoothFs(int num){
    String atc = "AT+POC=SMOOTHFS:" + Integer.toString(num);
    uiDelaySendPoc(atc, 0);
  }

  private int phoneSignalStrength = -100;
  private boolean netRegistered = true;
  public void setSignalStrength(int asu){
    phoneSignalStrength = asu;
  }
  public void setNetRegistered(){
    netRegistered = true;
  }

  public int setLocation(int precise, String coordinate){
    String atc = "AT+POC=LOCATION:" + precise +"," + coordinate + "\r\n";
    uiDelaySendPoc(atc, 0);
    return 0;
  }

  public int setMyIccid(String iccid){
    MyIccid = iccid;
    return 0;
  }


  private UdpSock udpSock = null;
  private TcpSock tcpSock = null;

  public void setAmrMode(int amrMode){
    AmrMode = amrMode;
    String atc = EmcuUtils.packPocCmd(MsgCode.EReqSetCodec, amrMode, null);
    uiDelaySendPoc(atc, 0);
  }

  public void createSecretCode(String channelName){
    String atc = EmcuUtils.packPocCmdWithStringParam(MsgCode.ERequestCreateSecretCodeChannel, channelName);
    uiDelaySendPoc(atc, -1);
  }

  public void deleteSecretCodeChannel(int cid){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.ERequestDeleteSecretCodeChannel, cid);
    uiDelaySendPoc(atc, -1);
  }

  public void joinSecretCodeChannel(String secretCode){
    if(myChannels.size() >= MAX_CHANNELS){
      sHandler.post(new Runnable() {
        @Override
        public void run() {
          if(onChannelListener != null) {
            onChannelListener.onJoinSecretCodeChannelResult(false, -1, "max_channels");
          }
        }
      });
    }else{
      sQueryChannelInfoCountBySDK.set(true);
      sRequestJoinSecretCodePassword = secretCode;
      queryChannelInfo(secretCode);
    }
  }

  public void querySecretCodeChannelPassword(int cid){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.ERequestQuerySecretCodeChannelPassword, cid);
    uiDelaySendPoc(atc, -1);
  }

  public void querySecretCodeChannelOwner(int cid){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.ERequestQuerySecretCodeChannelOwner, cid);
    uiDelaySendPoc(atc, -1);
  }

  public void changeSecretCodeChannelName(int cid, String channelName){
    String atc = EmcuUtils.packPocCmd(MsgCode.ERequestChangeSecretCodeChannelName, cid, channelName);
    uiDelaySendPoc(atc, -1);
  }

  public void changeSecretCodeChannelPassword(int cid){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.ERequestChangeSecretCodeChannelPassword, cid);
    uiDelaySendPoc(atc, -1);
  }
  public void removeSecretCodeChannelMembers(int cid, List<Integer> uids){
    if(uids == null || uids.isEmpty()){
      return;
    }
    StringBuilder sb = new StringBuilder();
    for (Integer uid:uids) {
      sb.append(uid.intValue()).append(";");
    }
    String atc = EmcuUtils.packPocCmd(MsgCode.ERequestRemoveSecretCodeChannelMember, cid, sb.toString());
    uiDelaySendPoc(atc, -1);
  }

  public void sendMessageToChannel(int cid, String message){
    String atc = EmcuUtils.packPocCmd(MsgCode.ERequestSendChannelMessageToCodeChannel, cid, message);
    uiDelaySendPoc(atc, -1);
  }

  public void removeSNBind(int uid, String sn){
    String atc = EmcuUtils.packPocCmd(MsgCode.ERequestRemoveSNBind, uid, sn);
    uiDelaySendPoc(atc, -1);
  }

  public void setUserNickName(int uid, String nick){
    String atc = EmcuUtils.packPocCmd(MsgCode.ERequestSetCodeChannelMemberNickName, uid, nick);
    uiDelaySendPoc(atc, -1);
  }

  public void setUserIcon(int uid, String iconPath){
    String atc = EmcuUtils.packPocCmd(MsgCode.ERequestSetCodeChannelMemberIcon, uid, iconPath);
    uiDelaySendPoc(atc, -1);
  }
  public void queryChannelInfo(String secretCode){
    String atc = EmcuUtils.packPocCmdWithStringParam(MsgCode.ERequestQueryCodeChannelInfo, secretCode);
    uiDelaySendPoc(atc, -1);
  }

  public void queryUserInfoBySN(String sn){
    querySN = sn;
    if(mySock==null) {
      mySock = bindSock();
      mySock.start();
    }
  }

  public void unbindSN(String sn){
    querySN = "$"+sn;
    if(mySock==null) {
      mySock = bindSock();
      mySock.start();
    }
  }
  private static String querySN=null;

  private MyTcpSocket bindSock(){
    String[] hostPort = System.getProperty("ptt.bind.address", "203.0.113.10:5566").split(":");
    return new MyTcpSocket(hostPort[0], Integer.parseInt(hostPort[1]), new MyTcpCB());
  }

  public byte[] makeCheckSNCmd(String sn){
    byte[] cmd = new byte[4+10+sn.length()];
    cmd[0]=0;
    cmd[1]=0;
    cmd[2]=0;
    cmd[3]=(byte)((10+sn.length())&0xff);
    System.arraycopy("__check__;".getBytes(), 0, cmd, 4, 10);
    System.arraycopy(sn.getBytes(), 0, cmd, 14, sn.length());
    Log.i("lgna", "sbuf: 0x"+Integer.toHexString(cmd[0]&0xff)+", 0x"+Integer.toHexString(cmd[1]&0xff)+", " );
    for(int i=2;i<cmd.length;i++){
      Log.i("lgna", "0x"+Integer.toHexString(cmd[i]&0xff));
    }
    return cmd;
  }

  private static class TtsDetector implements Runnable{
    @Override
    public void run() {
      if(mTtsState==-1){
        sHandler.postDelayed(mTtsDetector, 200);
      }
      else if(mTtsState==1){
        TulApi.ReportTtsState(MsgCode.TtsInit, null, 0);
        sHandler.obtainMessage(MsgCode.ttsStat, MsgCode.TtsInit, 0).sendToTarget();
      }
      else{
        TulApi.ReportTtsState(MsgCode.TtsFail, null, 0);
        sHandler.obtainMessage(MsgCode.ttsStat, MsgCode.TtsFail, 0).sendToTarget();
      }
    }

  }
  private boolean pttOn = false;
  private int listened = 0;
  public void setPttOn(boolean on){
    if(on && !pttOn){
      pttOn=true;
      TLLogger.Log().e(TAG, "send talk request cmd");
      String atc = EmcuUtils.packPocCmdSimple(MsgCode.EReqTalkRequest);
      uiDelaySendPoc(atc, -1);
    }
    else if(!on && pttOn){
      pttOn=false;
      TLLogger.Log().e(TAG, "send talk release cmd");
      String atc = EmcuUtils.packPocCmdSimple(MsgCode.EReqTalkRelease);
      uiDelaySendPoc(atc, -1);
    }
  }

  private void startTone(int tonetype){
    playNotifyTone(tonetype);
  }

  public int listenCh(int callType, int cid){
    TLLogger.Log().i(TAG, "monitor ch: "+cid);
    if(listened == 0){
      mMonitorCid = cid;
      uiDelaySendPoc(EmcuUtils.packPocCmdWithID(MsgCode.EReqMonitor, cid), 0);
      listened = cid;
    }
    else{
      uiDelaySendPoc(EmcuUtils.packPocCmdWithID(MsgCode.EReqUnmonitor, listened), 0);
      mUnMonitorCid = cid;
      listened = 0;
    }
    return 0;
  }
  public int playlast(int actor){
    if(actor==0)
      uiDelaySendPoc(EmcuUtils.packReqKeyCmd(3), 0);
    else
      uiDelaySendPoc(EmcuUtils.packReqKeyCmd(4), 0);

    return 0;
  }

  public void setUnDisturb(boolean status){
    if(status){
      RtAudio.stopPlayer();
    }else{
      RtAudio.resumePlayer();
    }
  }

  public boolean getUnDisturbStatus(){
    return RtAudio.isNeedSilent();
  }

  public void setNotifyTone(boolean enable, boolean notify){
    String atc = "AT+POC=TONESWITCH:" +
            (enable?"1,":"0,")+
            (notify?"1\r\n":"0\r\n");
    uiDelaySendPoc(atc, 0);
  }

  public void playNotifyTone(int toneType){
    String atc = "AT+POC=TONEGEN:3,890,200\r\n";
    uiDelaySendPoc(atc, 0);
  }

  public void ttsSpeak(boolean en, String info){
    if(info!=null && !info.isEmpty()) {
      String cmd = EmcuUtils.packTtsCmd(en, info);
      uiDelaySendPoc(cmd, 0);
    }
  }

  private static int mTtsState = -1;
  private static TtsDetector mTtsDetector = null;

  private static class TTSListener implements TextToSpeech.OnInitListener{
    @Override
    public void onInit(int status) {
      TLLogger.Log().i(TAG, "TTS onInit ret: "+status+", "+(status==TextToSpeech.SUCCESS?"OK":"Fail"));

      mTtsState = 0;

      if(status == TextToSpeech.SUCCESS){
        mTTS.setLanguage(Locale.CHINA);
        mTtsState = 1;
      }
    }
  }


  private PingSender pingSender = null;
  private MyTcpSocket mySock = null;

  class LocalBinder extends Binder {
    Controller getService(){
      TLLogger.Log().i(TAG, "bind service.");
      return Controller.this;
    }
  }
  private final IBinder mBinder = new LocalBinder();

  @Override
  public IBinder onBind(Intent intent) {
    return mBinder;
  }


  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    TLLogger.Log().i(TAG, "onStartCommand.");

    Notification notification = getNotification();
    startForeground(1, notification);

    return Service.START_STICKY;
  }


  @Override
  public void onCreate() {
    TLLogger.Log().i(TAG ,"onCreate service.");

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notification= getNotification();
      startForeground(120,notification);
    }

    sHandler = new ServiceHandler(Controller.this.getMainLooper(), this);

    registerPingReceiver();

    registerScreenReceiver();
    aLifecycleCallbacks = new MyLifecycleCallbacks();
    getApplication().registerActivityLifecycleCallbacks(aLifecycleCallbacks);
    RtAudio.setupContext(this);
    tulApi = new TulApi(this);
    tulApi.setOnPocListener(onPocMsg);
    mTtsState = -1;
    mTTS = new TextToSpeech(this, new TTSListener());

    phoneSignalStrength = -100;
    netRegistered = true;
  }

  public void initMediaSession(Context context) {
    if (mediaSession != null) {
      mediaSession.release();
    }
    mediaSession = new MediaSession(context, "evnelix_controller_media");
    mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS | MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
  }

  private Notification getNotification() {
    Notification.Builder builder = new Notification.Builder(getApplicationContext());
    String channelId="evnelix_controller";
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      channelId=createNotificationChannel();
    }
    initMediaSession(getApplicationContext());
    if (EvneLixManager.getInstance().getIntent() == null) {
      builder
              .setContentTitle(getString(R.string.str_notifTitle))
              .setContentText(getString(R.string.str_notifContent))
              .setSmallIcon(R.drawable.evnelix_logo_r)
              .setLargeIcon(BitmapFactory.decodeResource(
                      Controller.this.getResources(),
                      R.drawable.speak_btn_linking))
              .setWhen(System.currentTimeMillis())
              .setAutoCancel(false)
              .setContentIntent(null)
              .setOngoing(false);
      if (mediaSession != null) {
        builder.setStyle(new Notification.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken()));
      }
    } else {
      PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, EvneLixManager.getInstance().getIntent(), PendingIntent.FLAG_IMMUTABLE);
      builder
              .setContentIntent(pendingIntent)
              .setSmallIcon(R.drawable.evnelix_logo_r)
              .setLargeIcon(BitmapFactory.decodeResource(
                      Controller.this.getResources(),
                      R.drawable.speak_btn_linking))
              .setWhen(System.currentTimeMillis())
              .setAutoCancel(false)
              .setContentTitle(getString(R.string.str_notifTitle))
              .setContentText(getString(R.string.str_notifContent))
              .setOngoing(false);
      if (mediaSession != null) {
        builder.setStyle(new Notification.MediaStyle()
                .setMediaSession(mediaSession.getSessionToken()));
      }
    }
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      builder.setChannelId(channelId);
    }
    return builder.build();
  }

  /**
   * 通知栏
   */
  private String createNotificationChannel() {
    String channelId = "evnelix_controller";
    String channelName = "Controller";
    NotificationChannel channel=null;
    int importance = 0;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      importance = NotificationManager.IMPORTANCE_HIGH;
      channel = new NotificationChannel(channelId, channelName,importance);
      // 不显示icon角标
      channel.setShowBadge(false);
    }
    NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      notificationManager.createNotificationChannel(channel);
    }
    return channelId;
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    stopForeground(true);
    TLLogger.Log().i(TAG, "onDestroy service.");
    if(ME != null){
      ME = null;
      this.stopPoc();

      try {
        Thread.sleep(500l);
      } catch (InterruptedException e) {
        throw new RuntimeException(e);
      }
    }
    stopForeground(true);
    unRegisterPingReceiver();
    unregisterScreenReceiver();
    if(aLifecycleCallbacks != null){
      getApplication().unregisterActivityLifecycleCallbacks(aLifecycleCallbacks);
      aLifecycleCallbacks = null;
    }
    if(netiMan != null){
      netiMan.stopReceiver();
      netiMan = null;
    }

    if(mTTS!=null){
      mTTS.stop();
      mTTS.shutdown();
      mTTS = null;
    }
    if(mTTS!=null){
      mTTS.shutdown();
    }

    if(sHandler!=null){
      sHandler.removeCallbacksAndMessages(null);
    }
    if (mediaSession != null) {
      mediaSession.release();
      mediaSession = null;
    }

    super.onDestroy();
  }

  private MyLifecycleCallbacks aLifecycleCallbacks = null;
  private Application.ActivityLifecycleCallbacks mActivityLifecycleCallbacks = null;
  private ScreenReceiver mScreenReceiver = null;

  private void registerScreenReceiver() {
    IntentFilter filter = new IntentFilter();
    filter.addAction(Intent.ACTION_SCREEN_ON);
    filter.addAction(Intent.ACTION_SCREEN_OFF);
    if (mScreenReceiver==null) {
      mScreenReceiver = new ScreenReceiver();
      this.registerReceiver(mScreenReceiver, filter);
    }
  }
  private void unregisterScreenReceiver(){
    if (mScreenReceiver != null) {
      this.unregisterReceiver(mScreenReceiver);
      mScreenReceiver = null;
    }
  }

  public static class MyLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "lcycCb";

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
      TLLogger.Log().i(TAG, "report APP foreground. "+ foregroundActivites);
      foregroundActivites++;
      if(foregroundActivites==1) {
        TulApi.ReportAppState(4);
      }
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
      TLLogger.Log().i(TAG, "report APP background. "+ foregroundActivites);
      if(foregroundActivites>0) {
        foregroundActivites--;
      }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
  }

  private OnPocMessageListener onPocMsg = new OnPocMessageListener() {
    @Override
    public void onPocAck(String atRsp) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.PocMsg, atRsp).sendToTarget();
      }
    }

    @Override
    public void setNetOn(boolean ok) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.NetOnReq, ok).sendToTarget();
      }
    }

    @Override
    public void armRtc(int seconds) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.ArmRTC, seconds>=0?1:0, seconds).sendToTarget();
      }
    }

    @Override
    public void simRequest(int itemtype) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.SimReq, itemtype, 0).sendToTarget();
      }
    }

    @Override
    public void wakelockRequest(int ison) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.WakelockReq, ison, 0).sendToTarget();
      }
    }

    @Override
    public void gpsRequest(boolean ison) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.GpsReq, ison?1:0, 0).sendToTarget();
      }
    }

    @Override
    public void udpRequest(int action, byte[] data, int len) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.UdpReq, action, len, data).sendToTarget();
      }
    }

    @Override
    public void tcpRequest(int action, byte[] data, int len) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.TcpReq, action, len, data).sendToTarget();
      }
    }

    @Override
    public void playerMeter(int level) {
      if(sHandler!=null) {
        sHandler.obtainMessage(MsgCode.PlayerMeter, level, 0).sendToTarget();
      }
    }

  };

  private NetiMan netiMan = null;
  private Contact ME = null;
  private int currentCid = 0;
  private int currentUid = 0;
  private int myChCount = 0;
  private List<Channel> myChannels = new ArrayList<Channel>();
  private int myMembCount = 0;
  private List<Contact> myChMembers = null;

  private int myFrdCount = 0;
  private List<Contact> myFriends = null;
  private boolean isFriendGetReq = false;

  private TulApi tulApi = null;
  private String mEnterprise = "TL1000";
  private OnDeviceListener onDeviceListener = null;

  public OnAccountListener onAccountListener = null;
  public OnLoginResultCallback loginResultCallback=null;
  public void setOnAccountListener(OnAccountListener listener){
    this.onAccountListener = listener;
  }
  public void setOnLoginResultCallback(OnLoginResultCallback loginResultCallback) {
    this.loginResultCallback = loginResultCallback;
  }

  public void login(String enterprise, String acc, String password){
    sHasRequestLogin.set(true);
    if (ME == null){
      ME = new Contact();
    }
    ME.name = acc;
    ME.id = 0;
    ME.nick = null;
    String atc = EmcuUtils.packUserPass(enterprise, acc, password);
    uiDelaySendPoc(atc, 0);
  }

  public Contact whoAmI(){
    return ME;
  }

  public void addFriend(int targetId){
    String cmd = EmcuUtils.packPocCmdWithID(MsgCode.EReqAddFriend, targetId);
    uiDelaySendPoc(cmd, 0);
  }

  public void removeFriend(int friId){
    String cmd = EmcuUtils.packPocCmdWithID(MsgCode.EReqRemoveFriend, friId);
    uiDelaySendPoc(cmd, 0);
  }

  public void syncFriendList(){
    TLLogger.Log().i(TAG, "Sync friends.");
    uiDelaySendPoc(EmcuUtils.packPocCmdSimple1(MsgCode.EReqGetFriends, 0), 0);
  }

  public void getFriendList(){
    TLLogger.Log().i(TAG, "get friend list.");

    isFriendGetReq = true;

    sHandler.post(new Runnable() {
      @Override
      public void run() {
        synchronized (Controller.this) {
          TLLogger.Log().i(TAG, "(friends==null) = " + (myFriends == null) + ", req = " + isFriendGetReq);
          if (myFriends != null && true == isFriendGetReq) {
            if (onAccountListener != null) {
              onAccountListener.onFriendListGet(myFriends);
            }
            isFriendGetReq = false;
          }
        }
      }
    });
  }




  private OnChannelListener onChannelListener = null;
  public void setOnChannelListener(OnChannelListener listener){
    this.onChannelListener = listener;
  }

  public void getChannelList(int uid){
    String atc = EmcuUtils.packPocCmdSimple(MsgCode.EReqGetChannels);
    uiDelaySendPoc(atc, 0);
  }

  public void getChannelPresences(int channelId, int startIndex, int expectCount){
    String atc = EmcuUtils.packPocCmdSimple(MsgCode.EReqGetMembers);
    uiDelaySendPoc(atc, 0);
  }




  private OnSessionListener onSessionListener=null;
  public void setOnSessionListener(OnSessionListener listener){
    this.onSessionListener = listener;
  }

  public void startDialog(List<Integer> users){
    String atc = EmcuUtils.packPocCmdWithIDs(MsgCode.EReqInvite, users);
    uiDelaySendPoc(atc, 0);
  }

  public void stopDialog(){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.EReqEnter, -2);
    uiDelaySendPoc(atc, 0);
  }

  public void sessionCall(int targetType, int targetId){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.EReqEnter, targetId);
    uiDelaySendPoc(atc, -1);
  }

  public void sessionLeave(){
    String atc = EmcuUtils.packPocCmdWithID(MsgCode.EReqEnter, -1);
    uiDelaySendPoc(atc, 0);
  }
  public  void setMediaPingSeconds(int val){
    if(val < 5 || val > 30){
      String atc = "AT+POC=PINGSEC:1\r\n";

      uiDelaySendPoc(atc, 0);
    }else {
      String atc = "AT+POC=PINGSEC:0," + val + "\r\n";
      uiDelaySendPoc(atc, 0);
    }
  }

  public void reportGps(String gps) {
    String atc = "AT+POC=REPORT_GPS:" + gps + "\r\n";

    uiDelaySendPoc(atc, 0);
  }
  public void reportPatrol(String data) {
    String atc = "AT+POC=REPORT_PATROL:" + data + "\r\n";
    uiDelaySendPoc(atc, 0);
  }

}
