/*
 * Event codes, each built by a chain of additions and subtractions starting from Event.EvSYSTEM,
 * with names for Bluetooth, Sco and Acl links, push-to-talk, playback, meters and notification
 * events.
 */
package com.cymero.tlDev.entity;

/**
 * Interface fields are implicitly public static final, so a class that implements this interface
 * can use these names without qualifying them.
 */
public interface SubEvent {

    /**
     * Each code is computed from the one before it, sometimes with a negative step. For example,
     * EvBltSppConnected = 10 + 996 = 1006, EvAudioOutputRequest = 1018, then
     * EvNotifyAllowRecording = 1016 and EvBltProfileConnected = 1014, while EvBltAudioStateChange
     * drops back to 1010. As written, every value is even, all lie between 1006 and 1100 except
     * EvBltAudioDevError = 1100 + 926 = 2026, none repeat, and none match an Event code. Changing
     * one step shifts every later code and can create a collision.
     */
    public static final int EvBltSppConnected = Event.EvSYSTEM + 996
            , EvBltHandsetClose = EvBltSppConnected + 2
            , EvAclConnectivityChange = EvBltHandsetClose + 4
            , EvAudioOutputRequest = EvAclConnectivityChange + 6
            , EvNotifyAllowRecording = EvAudioOutputRequest - 2
            , EvBltProfileConnected = EvNotifyAllowRecording - 2
            , EvAudioOutputRelease = EvBltProfileConnected + 10
            , EvBltAudioStateChange = EvAudioOutputRelease - 14
            , EvBltInitialized = EvBltAudioStateChange + 20
            , EvDelayStopEnd = EvBltInitialized - 2
            , EvPttStatusChanged = EvDelayStopEnd + 4
            , EvPlayLastSpeaking = EvPttStatusChanged + 2
            , EvLastSpeakingEnd = EvPlayLastSpeaking + 2
            , EvBltPttPressed = EvLastSpeakingEnd + 2
            , EvBltPttReleased = EvBltPttPressed + 2
            , EvBltAudioTurnedOn = EvBltPttReleased + 2
            , EvBltAudioTurnedOff = EvBltAudioTurnedOn + 2
            , EvSpeechTransCutted = EvBltAudioTurnedOff + 2
            , EvSpeechSenderDelayed = EvSpeechTransCutted + 2
            , EvSpeechSenderBroken = EvSpeechSenderDelayed + 2
            , EvPlayNotifySound = EvSpeechSenderBroken + 2
            , EvStopPlayLast = EvPlayNotifySound + 2
            , EvTalkRequestDeny = EvStopPlayLast + 2
            , EvScreenOn = EvTalkRequestDeny + 4
            , EvPhoneCallIncoming = EvScreenOn + 2
            , EvMakeVibrate = EvPhoneCallIncoming + 2
            , EvNotifySoundEnd = EvMakeVibrate + 2
            , EvScoConnected = EvNotifySoundEnd + 2
            , EvScoDisconnected = EvScoConnected + 2
            , EvAclConnected = EvScoDisconnected + 2
            , EvScoPConn = EvAclConnected + 4
            , EvBltScoError = EvScoPConn + 2
            , EvAclDisconnected = EvBltScoError - 4
            , EvBltClosed = EvAclDisconnected + 6
            , EvInitTimeout = EvBltClosed + 2
            , EvDelayStop = EvInitTimeout + 2
            , EvScoConnecting = EvDelayStop + 2
            , EvRtStartPlay = EvScoConnecting + 2
            , EvRtPausePlay = EvRtStartPlay + 2
            , EvRtStopPlay = EvRtPausePlay + 2
            , EvRecMeter = EvRtStopPlay + 2
            , EvPlyMeter = EvRecMeter + 2
            , EvLastMaxMediaInterval = EvPlyMeter + 4
            , EvBltAudioDevError = EvLastMaxMediaInterval + 926
    ;		}
