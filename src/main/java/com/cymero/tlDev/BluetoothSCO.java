/*
 * Routes app audio over a Bluetooth SCO link, falling back to the loudspeaker when SCO cannot be
 * used. A synchronized state machine in processSco keeps its current state in bltScoStatus and has
 * one do_sco_* handler per state; each handler calls AudioManager and reports to statusListener.
 * Events reach it in three ways: SCO audio-state broadcasts and ACL callbacks are posted to
 * sHandler and turned into events, the public output/input calls send open and close events, and
 * two CountDownTimers retry starting or stopping SCO. When a timer runs out, it injects a
 * connected or disconnected event so the machine can move on. initAudio starts a probe sequence
 * that must end in SCO_DISCONNECTED before the output calls use SCO, and close tears everything
 * down and clears the handler and listener.
 */
package com.cymero.tlDev;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

/**
 * The flags below are shared by the handler thread, the broadcast receiver, the timers and the
 * public calls; most writes happen inside processSco or setPhoneCallOn under this object's lock.
 */
public class BluetoothSCO extends AudioBase {
    /**
     * Mode used to release audio after a probe, a failed start or a stop; its value 0 equals
     * AudioManager.MODE_NORMAL.
     */
    private static final int AUDIO_MODE_OTHER = 0;
    /**
     * Mode set before SCO is started; being static and non-final, it is overwritten for every
     * instance when the constructor calls setUsedAudioModes_19.
     */
    private static int AUDIO_MODE_SCO = 2;
    /**
     * Mode used together with the speakerphone for the loudspeaker fallback.
     */
    private static int AUDIO_MODE_SPK = AudioManager.MODE_NORMAL;

    private Context mContext = null;
    private AudioManager mAudioManager = null;
    private BluetoothReceiver.BltAclStateListener aclListener = null;
    private StatusListener statusListener = null;
    private volatile boolean isPhoneCallOn = false;
    /**
     * Reflects the ACL link as last reported through the handler; initAudio sets it true, and
     * while it is false both turnOnOutput and turnOnInputNotify fall back to the loudspeaker.
     */
    private boolean myAclConnected = false;
    /**
     * Becomes true only in the receiver, when a connected report follows a connecting phase; it is
     * cleared on a disconnected report, on ExitSco, on receiver registration and when a call ends.
     * FSM handlers read it to tell a confirmed link from a connected event injected by the start
     * timer.
     */
    private boolean myScoConnected = false;
    private long magicCode = 0;
    /**
     * When true, turnOffOutput sends no CloseSco, the init probe keeps the link up, and unexpected
     * drops in CONNECTED are retried.
     */
    private boolean scoAlwaysOn = false;

    /**
     * Events fed into processSco; t_ev gives their log names.
     */
    private static final int Blt_EV_OpenSco = 11;
    private static final int Blt_EV_CloseSco = 12;
    private static final int Blt_EV_ExitSco = 13; // just exit bluetooth audio without statusListener callback
    private static final int Blt_EV_AclBroken = 14;
    private static final int Blt_EV_ScoConnected = 15;
    private static final int Blt_EV_ScoDisconnected = 16;
    private static final int Blt_EV_InitTimeout = 17;
    private static final int Blt_EV_DelayStop = 18;
    private static final int Blt_EV_ScoConnecting = 19;
    private static final int Blt_EV_ScoConTimeout = 20;

    /**
     * States held in bltScoStatus; t_st gives their log names.
     */
    private static final int SCO_UNINITIALIZED = 0;
    private static final int SCO_DISCONNECTED = 1;
    private static final int SCO_CONNECTING = 2;
    private static final int SCO_CONNECTED = 3;
    private static final int SCO_DISCONNECTING = 4;
    private static final int SCO_WAIT_CONN = 5;
    private static final int SCO_WAIT_DISCON = 6;
    private static final int SCO_CALL_RECOVER = 7;
    private static final int SCO_DELAY_STOP = 8;

    /**
     * Written to scoInitStep to freeze the init sequence: do_sco_uninitialized has cases only for
     * steps 0 to 3, so every event in SCO_UNINITIALIZED is ignored until delayInitAudio resets the
     * step to 0.
     */
    private static final int scoInitDeny = 5;
    /**
     * Number of automatic restarts allowed after unexpected drops in SCO_CONNECTED;
     * do_sco_connected has a worked example.
     */
    private static final int SCO_RECOVER_TIMES = 2;

    /**
     * How long SCO_DELAY_STOP keeps a link after a close, so that a reopen within this window
     * reuses it without restarting SCO.
     */
    private static final int DelayStopTimer = 12000; // 12s

    // Handler message codes; the ACL codes are the states passed in by the ACL listener
    private static final int MSG_SCO_CONNECTED = 1068;
    private static final int MSG_SCO_DISCONNECTED = 1070;
    private static final int MSG_ACL_CONNECTED = 1072;
    private static final int MSG_ACL_BROKEN = 1074;
    private static final int MSG_SCO_RECOVERED = 1076;
    private static final int MSG_SCO_ERROR = 1078;
    private static final int MSG_DEVICE_ERROR = 1080;
    private static final int MSG_INIT_TIMEOUT = 1082;
    private static final int MSG_DELAY_STOP = 1084;
    private static final int MSG_SCO_CONNECTING = 1086;

    // error code reported when the SCO link cannot be initialized
    private static final int SCO_INIT_ERROR = 3;

    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * created this object. Broadcasts, ACL changes and delayed self-messages all become processSco
     * calls here.
     */
    private Handler sHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_SCO_CONNECTED:
                    // stopScoBroner returns true only if the start timer was still running, so
                    // scoBroned records whether this link came from a start attempt made here.
                    // do_sco_connected uses that flag to decide whether to retry a drop or delay a
                    // close.
                    scoBroned = stopScoBroner();
                    processSco(Blt_EV_ScoConnected);
                    break;
                case MSG_SCO_CONNECTING:
                    processSco(Blt_EV_ScoConnecting);
                    break;
                case MSG_SCO_DISCONNECTED:
                    // The stop timer is cancelled first so that its onFinish cannot inject a
                    // second disconnected event for the same drop.
                    stopScoKiller();
                    processSco(Blt_EV_ScoDisconnected);
                    break;
                case MSG_SCO_ERROR:
                    statusListener.OnAudioDeviceError(0);
                    break;
                case MSG_DEVICE_ERROR:
                    statusListener.OnAudioDeviceError(0);
                    break;
                case MSG_ACL_BROKEN:
                    // The flag makes the listener hear 0 once per drop; unregistering the receiver
                    // stops SCO reports until the receiver is registered again.
                    if (myAclConnected) {
                        myAclConnected = false;
                        statusListener.OnAudioDevConnectChange(0);
                        unregisterScoReceiver();
                    }
                    break;
                case MSG_ACL_CONNECTED:
                    if (!myAclConnected) {
                        myAclConnected = true;
                        statusListener.OnAudioDevConnectChange(1);
                    }
                    break;
                case MSG_INIT_TIMEOUT:
                    processSco(Blt_EV_InitTimeout);
                    break;
                case MSG_DELAY_STOP:
                    processSco(Blt_EV_DelayStop);
                    break;
                case Blt_EV_ScoConTimeout:
                    processSco(Blt_EV_ScoConTimeout);
                    break;
            }
        }
    };

    public static final String TAG = "blt.SCO";
    /**
     * Written only through next_sco_state.
     */
    private int bltScoStatus = SCO_UNINITIALIZED;
    /**
     * Set when SCO came up from a start attempt or was reopened while connected; it makes
     * CONNECTED retry unexpected drops and makes a close take the 12000 ms delayed-stop path.
     */
    private boolean scoBroned = false;
    /**
     * Counts restarts after unexpected drops; it is reset on entering CONNECTED and by a connected
     * event while still in CONNECTED or DELAY_STOP.
     */
    private int scoRecoverTimes = 0;
    /**
     * Step of the init sequence in SCO_UNINITIALIZED: 0 waits for the first SCO report, 1 runs the
     * start timer, 2 holds the link until the delayed stop, and 3 waits for the link to drop;
     * scoInitDeny freezes it.
     */
    private int scoInitStep = 0;
    /**
     * Retry timers for starting and stopping SCO; each is null when not running.
     */
    private CountDownTimer scoBroner = null;
    private CountDownTimer scoKiller = null;
    AudioScoStateReceiver audioStateReceiver = null;
    /**
     * True from registration or a connecting report until the next connected, disconnected or
     * error report; a connected report confirms the link only while this is true.
     */
    private boolean scoConnecting = false;


    /**
     * Opens no SCO link itself; it wires the audio service and the ACL listener and selects the
     * Bluetooth stream, and initAudio starts the link.
     */
    public BluetoothSCO(Context context, StatusListener listener, long magic) {
        super(context);
        mContext = context;
        statusListener = listener;
        magicCode = magic;
        mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
        aclListener = new AclStateListener();
        setUsedAudioModes_19();
        currentStream = STREAM_BLUETOOTH; // Bluetooth SCO stream
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setUsedAudioModes_19() {
        AUDIO_MODE_SCO = AudioManager.MODE_IN_COMMUNICATION;
    }

    /**
     * ACL changes reach sHandler only through calls on this listener.
     */
    public BluetoothReceiver.BltAclStateListener getAclStateListener() {
        return aclListener;
    }

    public int getType() {
        return 2;
    }

    public int setMode(long bltMode) {
        magicCode = bltMode;
        return 0;
    }

    @Override
    public void close() {
        // The order matters: input is stopped and the receiver removed before ExitSco, so no new
        // SCO reports arrive during teardown. Pending messages are dropped before sHandler is
        // nulled, because posted runnables and delayed messages would otherwise run processSco
        // after teardown.
        super.turnOffInput();
        unregisterScoReceiver();
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
        processSco(Blt_EV_ExitSco);
        // The start and stop timers are cancelled too, so neither ticks nor finishes after close.
        stopScoBroner();
        stopScoKiller();
        // This drops pending delayed stops, init timeouts and posted runnables such as the
        // post-call recovery; from here on, the receiver and the ACL listener see a null sHandler
        // and post nothing.
        sHandler.removeCallbacksAndMessages(null);
        sHandler = null;
        statusListener = null;
    }

    @Override
    public String getName() { return "sco"; }

    /**
     * Only transitions act: a call ending schedules recovery, and a call starting freezes the FSM.
     * A repeated value is just stored.
     */
    public void setPhoneCallOn(boolean onCall) {
        synchronized (this) {
            if (isPhoneCallOn && !onCall) {
                TLLogger.Log().d(TAG, "init SCO after phone-call.");
                myScoConnected = false;
                unregisterScoReceiver();
                // After 2000 ms the FSM enters SCO_CALL_RECOVER and the receiver is registered
                // again, so the next SCO report is handled by do_sco_call_recover.
                sHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        next_sco_state(SCO_CALL_RECOVER);
                        mAudioManager.setMode(AUDIO_MODE_SCO);
                        registerScoReceiver();
                    }
                }, 2000);
            } else if (!isPhoneCallOn && onCall) {
                TLLogger.Log().d(TAG, "phone-call started, in: " + t_st(bltScoStatus));
                // This freezes the init steps and drops every pending message, including a
                // recovery runnable from an earlier call end. The receiver stays registered, but
                // its reports are ignored in SCO_UNINITIALIZED during the call.
                scoInitStep = scoInitDeny;
                next_sco_state(SCO_UNINITIALIZED);
                stopScoBroner();
                sHandler.removeCallbacksAndMessages(null);
            }
            isPhoneCallOn = onCall;
        }
    }

    @Override
    public void initAudio() {
        super.initAudio();
        // ACL is assumed up at init; after JMI_SCO_INIT_DELAY (1500 ms), SCO mode is set and the
        // receiver registered, which starts init step 0.
        myAclConnected = true;
        delayInitAudio(JMI_SCO_INIT_DELAY);
    }

    /**
     * The state is set at once, so output calls made during the delay use the loudspeaker. The
     * runnable is the only place that resets scoInitStep to 0, so it is also what lifts a freeze
     * set by scoInitDeny.
     */
    private void delayInitAudio(int delay) {
        next_sco_state(SCO_UNINITIALIZED);
        sHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scoInitStep = 0;
                next_sco_state(SCO_UNINITIALIZED);
                mAudioManager.setMode(AUDIO_MODE_SCO);
                registerScoReceiver();
            }
        }, delay);
    }

    @Override
    public boolean turnOnInput() {
        return super.turnOnInput();
    }

    @Override
    public boolean turnOffInput() {
        return super.turnOffInput();
    }

    @Override
    public void turnOnInputNotify() {
        // While ACL is down or SCO is uninitialized or recovering from a call, audio goes to the
        // loudspeaker and the listener is told 1 at once, with no FSM event.
        if (!myAclConnected || bltScoStatus == SCO_UNINITIALIZED || bltScoStatus == SCO_CALL_RECOVER) {
            mAudioManager.setMode(AUDIO_MODE_SPK);
            mAudioManager.setSpeakerphoneOn(true);
            super.turnOnOutput();
            statusListener.OnAudioStatusChange(1);
            return;
        }
        // handsetAudioMode sets SCO mode only when coming from SCO_DISCONNECTED; OpenSco is then
        // handled by the current state.
        handsetAudioMode();
        super.turnOnInputNotify();
        processSco(Blt_EV_OpenSco);
    }


    @Override
    public void turnOnOutput() {
        // Same loudspeaker fallback as turnOnInputNotify.
        if (!myAclConnected || bltScoStatus == SCO_UNINITIALIZED || bltScoStatus == SCO_CALL_RECOVER) {
            mAudioManager.setMode(AUDIO_MODE_SPK);
            mAudioManager.setSpeakerphoneOn(true);
            super.turnOnOutput();
            statusListener.OnAudioStatusChange(1);
            return;
        }
        handsetAudioMode();
        super.turnOnOutput();
        processSco(Blt_EV_OpenSco);
    }

    @Override
    public void turnOffOutput() {
        // In these states turnOnOutput opened no SCO link, so there is nothing to close and only 0
        // is reported.
        if (bltScoStatus == SCO_UNINITIALIZED || bltScoStatus == SCO_CALL_RECOVER) {
            statusListener.OnAudioStatusChange(0);
            return;
        }
        if (!scoAlwaysOn) {
            processSco(Blt_EV_CloseSco);
        } else {
            TLLogger.Log().i(TAG, "ignore turnOffOutput, because of Bluetooth-is-KeepedOn.");
        }
        super.turnOffOutput();
    }

    /**
     * Only SCO_DISCONNECTED switches the mode here; the other states leave it as it is.
     */
    private void handsetAudioMode() {
        if (bltScoStatus == SCO_DISCONNECTED)
            mAudioManager.setMode(AUDIO_MODE_SCO);
    }

    private void recoverAudioMode() {
        mAudioManager.setMode(AudioManager.MODE_NORMAL);
    }

    /**************** FSM ************************/
    private String t_ev(int ev) {
        // Log name of an event; unknown codes give "???".
        switch (ev) {
            case Blt_EV_OpenSco:
                return "Blt_EV_OpenSco";
            case Blt_EV_CloseSco:
                return "Blt_EV_CloseSco";
            case Blt_EV_ExitSco:
                return "Blt_EV_ExitSco";
            case Blt_EV_AclBroken:
                return "Blt_EV_AclBroken";
            case Blt_EV_ScoConnected:
                return "Blt_EV_ScoConnected";
            case Blt_EV_ScoDisconnected:
                return "Blt_EV_ScoDisconnected";
            case Blt_EV_InitTimeout:
                return "Blt_EV_InitTimeout";
            case Blt_EV_DelayStop:
                return "Blt_EV_DelayStop";
            case Blt_EV_ScoConnecting:
                return "Blt_EV_ScoConnecting";
            case Blt_EV_ScoConTimeout:
                return "Blt_EV_ScoConTimeout";
            default:
                return "???";
        }
    }

    private String t_st(int st) {
        switch (st) {
            case SCO_CONNECTED:
                return "SCO_CONNECTED";
            case SCO_CONNECTING:
                return "SCO_CONNECTING";
            case SCO_DISCONNECTED:
                return "SCO_DISCONNECTED";
            case SCO_DISCONNECTING:
                return "SCO_DISCONNECTING";
            case SCO_WAIT_CONN:
                return "SCO_WAIT_CONN";
            case SCO_WAIT_DISCON:
                return "SCO_WAIT_DISCON";
            case SCO_CALL_RECOVER:
                return "SCO_CALL_RECOVER";
            case SCO_DELAY_STOP:
                return "SCO_DELAY_STOP";
            case SCO_UNINITIALIZED:
                return "SCO_UNINITIALIZED";
            default:
                return "???";
        }
    }

    /**
     * Logging happens outside the lock. ExitSco is handled in every state: it stops SCO only if a
     * link is confirmed and leaves the state UNINITIALIZED with scoInitStep unchanged. Any other
     * event goes to the current state's handler, and a handler with no matching case ignores it.
     * The lock serializes handler messages, timer callbacks and public calls with setPhoneCallOn.
     */
    private void processSco(int ev) {
        TLLogger.Log().i(TAG, "processSco EV: " + t_ev(ev) + " at ST: " + t_st(bltScoStatus));
        synchronized (this) {
            if (ev == Blt_EV_ExitSco) {
                if (myScoConnected) {
                    myScoConnected = false;
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }
                next_sco_state(SCO_UNINITIALIZED);
                return;
            }
            switch (bltScoStatus) {
                case SCO_UNINITIALIZED:
                    do_sco_uninitialized(ev);
                    break;
                case SCO_DISCONNECTED:
                    do_sco_disconnected(ev);
                    break;
                case SCO_CONNECTING:
                    do_sco_connecting(ev);
                    break;
                case SCO_CONNECTED:
                    do_sco_connected(ev);
                    break;
                case SCO_DISCONNECTING:
                    do_sco_disconnecting(ev);
                    break;
                case SCO_WAIT_CONN:
                    do_sco_waitconn(ev);
                    break;
                case SCO_WAIT_DISCON:
                    do_sco_waitdisc(ev);
                    break;
                case SCO_CALL_RECOVER:
                    do_sco_call_recover(ev);
                    break;
                case SCO_DELAY_STOP:
                    do_sco_delaystop(ev);
                    break;
            }
        }
    }

    /**
     * Entering CONNECTED resets the retry counter, so each stable connection gets a fresh
     * SCO_RECOVER_TIMES budget.
     */
    private void next_sco_state(int st) {
        if (st == SCO_CONNECTED) {
            scoRecoverTimes = 0;
        }
        bltScoStatus = st;
    }

    /**
     * Probes SCO once, holds it for 1000 ms, tears it down and ends in SCO_DISCONNECTED. Example:
     * a connecting report starts the start timer (step 1); a confirmed connected report tells the
     * listener 4 and posts DelayStop in 1000 ms (step 2); DelayStop stops SCO and arms a 1000 ms
     * init timeout (step 3); a disconnected report cancels the timeout and leaves the state
     * SCO_DISCONNECTED.
     */
    private void do_sco_uninitialized(int ev) {
        switch (scoInitStep) {
            case 0: // initAudio
                if (ev == Blt_EV_ScoConnecting) {
                    startScoBroner();
                    scoInitStep = 1;
                } else if (ev == Blt_EV_ScoConnected) {
                    // A confirmed link was reported before any start timer ran, so the step jumps
                    // straight to 2.
                    mAudioManager.setBluetoothScoOn(true);
                    if (statusListener != null) statusListener.OnAudioDevConnectChange(4);
                    sHandler.sendEmptyMessageDelayed(MSG_DELAY_STOP, 1000);
                    scoInitStep = 2;
                } else if (ev == Blt_EV_ScoDisconnected) {
                    startScoBroner();
                    scoInitStep = 1;
                }
                break;
            case 1: // start ScoBroner
                if (ev == Blt_EV_ScoConnected) {
                    // A start-timer finish also arrives as ScoConnected; with myScoConnected still
                    // false the probe failed, so the mode is released, SCO_INIT_ERROR is reported
                    // and the step stays 1.
                    if (myScoConnected) {
                        if (statusListener != null) statusListener.OnAudioDevConnectChange(4);
                        sHandler.sendEmptyMessageDelayed(MSG_DELAY_STOP, 1000);
                        scoInitStep = 2;
                    } else {
                        mAudioManager.setMode(AUDIO_MODE_OTHER);
                        if (statusListener != null)
                            statusListener.OnAudioDeviceError(SCO_INIT_ERROR);
                    }
                } else if (ev == Blt_EV_ScoDisconnected) {
                    mAudioManager.setMode(AUDIO_MODE_OTHER);
                    mAudioManager.setBluetoothScoOn(false);
                    mAudioManager.stopBluetoothSco();
                }
                break;
            case 2: // SCO connected, wait for the delayed stop
                if (ev == Blt_EV_DelayStop) {
                    // With scoAlwaysOn the link is kept: the state jumps to CONNECTED with
                    // scoBroned set, so later drops are retried.
                    if (!scoAlwaysOn) {
                        mAudioManager.setMode(AUDIO_MODE_OTHER);
                        mAudioManager.setBluetoothScoOn(false);
                        mAudioManager.stopBluetoothSco();
                        // If no disconnected report arrives within 1000 ms, InitTimeout reports
                        // SCO_INIT_ERROR and the step stays 3.
                        sHandler.sendEmptyMessageDelayed(MSG_INIT_TIMEOUT, 1000);
                        scoInitStep = 3;
                    } else {
                        scoBroned = true;
                        next_sco_state(SCO_CONNECTED);
                        mAudioManager.stopBluetoothSco();
                    }
                }
                break;
            case 3:
                if (ev == Blt_EV_ScoDisconnected) {
                    sHandler.removeMessages(MSG_INIT_TIMEOUT);
                    next_sco_state(SCO_DISCONNECTED);
                } else if (ev == Blt_EV_InitTimeout) {
                    if (statusListener != null)
                        statusListener.OnAudioDeviceError(SCO_INIT_ERROR);
                }
                break;
        }
    }

    /**
     * Any connected or connecting report after a call restarts the start timer from a cleared
     * confirmation and moves to CONNECTING; a disconnected report releases the mode and waits in
     * SCO_DISCONNECTED for an open.
     */
    private void do_sco_call_recover(int ev) {
        switch (ev) {
            case Blt_EV_ScoConnected:
            case Blt_EV_ScoConnecting:
                myScoConnected = false;
                startScoBroner();
                next_sco_state(SCO_CONNECTING);
                break;
            case Blt_EV_ScoDisconnected:
                mAudioManager.setMode(AUDIO_MODE_OTHER);
                next_sco_state(SCO_DISCONNECTED);
                break;
        }
    }

    /**
     * Both outcomes reach CONNECTED: a confirmed link delays the status-1 callback by
     * SCO_1ST_DING_DELAY (240 ms), and a timer finish without confirmation reports it at once. A
     * close during connecting still reports 1 and waits for the outcome in SCO_WAIT_CONN.
     */
    private void do_sco_connecting(int ev) {
        switch (ev) {
            case Blt_EV_ScoConnecting:
                break;
            case Blt_EV_ScoConnected:
                if (myScoConnected) {
                    sHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (statusListener != null) statusListener.OnAudioStatusChange(1);
                        }
                    }, SCO_1ST_DING_DELAY);
                    next_sco_state(SCO_CONNECTED);
                } else {
                    statusListener.OnAudioStatusChange(1);
                    next_sco_state(SCO_CONNECTED);
                }
                break;
            case Blt_EV_CloseSco:
                statusListener.OnAudioStatusChange(1);
                next_sco_state(SCO_WAIT_CONN);
                break;
            default:
                break;
        }
    }

    /**
     * A close arrived while connecting. A confirmed link is then kept for DelayStopTimer (12000
     * ms) in DELAY_STOP; an unconfirmed one ends in DISCONNECTED with 0 reported and the mode back
     * to normal. OpenSco returns to CONNECTING.
     */
    private void do_sco_waitconn(int ev) {
        switch (ev) {
            case Blt_EV_ScoConnected:
                statusListener.OnAudioStatusChange(1);
                if (myScoConnected) {
                    sHandler.sendEmptyMessageDelayed(MSG_DELAY_STOP, DelayStopTimer);
                    next_sco_state(SCO_DELAY_STOP);
                } else {
                    next_sco_state(SCO_DISCONNECTED);
                    statusListener.OnAudioStatusChange(0);
                    recoverAudioMode();
                }
                break;
            case Blt_EV_ScoDisconnected:
                TLLogger.Log().e(TAG, "connecting SCO get sco-disconnected.");
                break;
            case Blt_EV_OpenSco:
                statusListener.OnAudioStatusChange(0);
                next_sco_state(SCO_CONNECTING);
                break;
            case Blt_EV_CloseSco:
            default:
                break;
        }
    }

    /**
     * Example with SCO_RECOVER_TIMES = 2 and scoBroned set: on the first drop 0 < 2 restarts SCO
     * and the counter becomes 1; on the second drop 1 < 2 restarts again (counter 2); on the third
     * drop 2 < 2 fails, so the loudspeaker is used, the state becomes DISCONNECTED and the counter
     * goes back to 0. A ScoConnected event in between clears the counter.
     */
    private void do_sco_connected(int ev) {
        switch (ev) {
            case Blt_EV_ScoDisconnected:
                if (isPhoneCallOn) { // call-recover
                    scoBroned = false;
                    next_sco_state(SCO_DISCONNECTED);
                } else if (scoBroned || scoAlwaysOn) {
                    TLLogger.Log().e(TAG, "un-excepted sco disconnect " +
                            (scoRecoverTimes + 1) + "-times CONNECTED state. duringCall:" + isPhoneCallOn);
                    if (scoRecoverTimes++ < SCO_RECOVER_TIMES) mAudioManager.startBluetoothSco();
                    else {
                        mAudioManager.setMode(AUDIO_MODE_SPK);
                        mAudioManager.setSpeakerphoneOn(true);
                        next_sco_state(SCO_DISCONNECTED);
                        scoRecoverTimes = 0;
                    }
                } else {
                    next_sco_state(SCO_DISCONNECTED);
                }
                break;
            case Blt_EV_ScoConnected:
                if (scoRecoverTimes > 0) {
                    TLLogger.Log().i(TAG, "sco connection RECOVER successfully.");
                    scoRecoverTimes = 0;
                }
                break;
            case Blt_EV_CloseSco:
                // For a confirmed link: a link from a start attempt outside a call is kept 12000
                // ms; during a call the FSM is frozen in UNINITIALIZED; otherwise the stop timer
                // runs. For an unconfirmed link: if a restart is under way the stop is delayed,
                // otherwise SCO is stopped now and 0 is reported.
                if (myScoConnected) {
                    if (scoBroned && !isPhoneCallOn ) {
                        sHandler.sendEmptyMessageDelayed(MSG_DELAY_STOP, DelayStopTimer);
                        next_sco_state(SCO_DELAY_STOP);
                        break;
                    }
                    if (isPhoneCallOn) { // call-recover
                        scoInitStep = scoInitDeny;
                        next_sco_state(SCO_UNINITIALIZED);
                        break;
                    }
                    next_sco_state(SCO_DISCONNECTING);
                    startScoKiller();
                } else {
                    if (scoRecoverTimes > 0) {
                        TLLogger.Log().e(TAG, "close SCO when sco RECOVERING.");
                        sHandler.sendEmptyMessageDelayed(MSG_DELAY_STOP, DelayStopTimer);
                        next_sco_state(SCO_DELAY_STOP);
                        break;
                    }
                    recoverAudioMode();
                    mAudioManager.stopBluetoothSco();
                    statusListener.OnAudioStatusChange(0);
                    next_sco_state(SCO_DISCONNECTED);
                }
                break;
            case Blt_EV_OpenSco:
                // No AudioManager call is needed; marking scoBroned makes a later close take the
                // delayed-stop path.
                scoBroned = true;
                statusListener.OnAudioStatusChange(1);
                break;
            default:
                break;
        }
    }

    /**
     * Holds a link after a close. An open within 12000 ms reuses it; expiry, a close or a drop
     * ends it. Each exit other than expiry cancels the pending DelayStop.
     */
    private void do_sco_delaystop(int ev) {
        switch (ev) {
            case Blt_EV_OpenSco:
                sHandler.removeMessages(MSG_DELAY_STOP);
                scoBroned = true;
                statusListener.OnAudioStatusChange(1);
                next_sco_state(SCO_CONNECTED);
                break;
            case Blt_EV_CloseSco:
                sHandler.removeMessages(MSG_DELAY_STOP);
                if (isPhoneCallOn) { // call-recover
                    scoInitStep = scoInitDeny;
                    next_sco_state(SCO_UNINITIALIZED);
                    break;
                }
                next_sco_state(SCO_DISCONNECTING);
                startScoKiller();
                break;
            case Blt_EV_DelayStop:
                // During a call the link is left alone and only the state changes.
                if (!isPhoneCallOn) {
                    if (myScoConnected) {
                        next_sco_state(SCO_DISCONNECTING);
                        startScoKiller();
                    } else {
                        mAudioManager.setMode(AUDIO_MODE_OTHER);
                        next_sco_state(SCO_DISCONNECTED);
                    }
                } else {
                    next_sco_state(SCO_DISCONNECTED);
                }
                break;
            case Blt_EV_ScoDisconnected:
                sHandler.removeMessages(MSG_DELAY_STOP);
                scoRecoverTimes = 0;
                mAudioManager.setMode(AUDIO_MODE_OTHER);
                next_sco_state(SCO_DISCONNECTED);
                break;
            case Blt_EV_ScoConnected:
                scoRecoverTimes = 0;
                break;
        }
    }


    /**
     * The stop timer is running. An open arriving now is deferred to WAIT_DISCON until the drop is
     * seen, and 0 is reported meanwhile.
     */
    private void do_sco_disconnecting(int ev) {
        switch (ev) {
            case Blt_EV_ScoDisconnected:
                statusListener.OnAudioStatusChange(0);
                next_sco_state(SCO_DISCONNECTED);
                break;
            case Blt_EV_OpenSco:
                statusListener.OnAudioStatusChange(0);
                next_sco_state(SCO_WAIT_DISCON);
                break;
            default:
                break;
        }
    }

    private void do_sco_waitdisc(int ev) {
        // After the drop the pending open is carried out: the start timer runs unless a link is
        // confirmed again. A close cancels the pending open and returns to DISCONNECTING.
        switch (ev) {
            case Blt_EV_ScoDisconnected:
                statusListener.OnAudioStatusChange(0);
                if(!myScoConnected) {
                    startScoBroner();
                    next_sco_state(SCO_CONNECTING);
                } else {
                    statusListener.OnAudioStatusChange(1);
                    next_sco_state(SCO_CONNECTED);
                }
                break;
            case Blt_EV_CloseSco:
                statusListener.OnAudioStatusChange(1);
                next_sco_state(SCO_DISCONNECTING);
            default:
                break;
        }
    }

    private void do_sco_disconnected(int ev) {
        switch (ev) {
            // If a link is still confirmed, SCO is switched on directly and the state goes
            // straight to CONNECTED; otherwise the start timer drives the connection.
            case Blt_EV_OpenSco:
                if(!myScoConnected) {
                    startScoBroner();
                    next_sco_state(SCO_CONNECTING);
                } else {
                    statusListener.OnAudioStatusChange(1);
                    mAudioManager.setBluetoothScoOn(true);
                    mAudioManager.startBluetoothSco();
                    next_sco_state(SCO_CONNECTED);
                }
                break;
            case Blt_EV_CloseSco:
                statusListener.OnAudioStatusChange(0);
                break;
            case Blt_EV_ScoConnected:
                next_sco_state(SCO_CONNECTED);
                break;
            default:
                break;
        }
    }

    // ===================== Start/Stop SCO Timers ===============================
    private static final int startScoWaitingMs = 3000;
    /**
     * The stop timer lasts 2100 ms, with ticks every 2100/3*2 = 1400 ms.
     */
    private static final int stopScoWaitingMs = 2100;
    /**
     * The start timer ticks every SCO_TESTON_TIME*2 = 2000 ms within its 3000 ms window.
     */
    private static final int SCO_TESTON_TIME = 1000;
    private static final int JMI_SCO_INIT_DELAY = 1500;
    /**
     * Delay before the first status-1 callback after a confirmed connect.
     */
    private static final int SCO_1ST_DING_DELAY = 240;

    /**
     * Each tick retries startBluetoothSco. If no connected report cancels the timer within 3000
     * ms, onFinish turns on the speakerphone and injects ScoConnected with myScoConnected
     * unchanged, so the current state can move on; the handlers check myScoConnected to tell this
     * from a real link.
     */
    private void startScoBroner() {
        scoBroner = new CountDownTimer(startScoWaitingMs, SCO_TESTON_TIME * 2) {   // start SCO
            @Override
            public void onTick(long millisUntilFinished) {
                TLLogger.Log().i(TAG, "ScoBroner tick:"+millisUntilFinished);
                mAudioManager.startBluetoothSco();
            }

            @Override
            public void onFinish() {
                TLLogger.Log().e(TAG, "start SCO failed.");
                mAudioManager.setSpeakerphoneOn(true);
                scoBroner = null;
                processSco(Blt_EV_ScoConnected);
            }
        };
        TLLogger.Log().i(TAG, "start ScoBroner.");
        mAudioManager.setBluetoothScoOn(true);
        scoBroner.start();
    }

    /**
     * Reports whether a running start timer was cancelled; the handler stores this in scoBroned.
     */
    private boolean stopScoBroner() {
        if (scoBroner != null) {
            scoBroner.cancel();
            scoBroner = null;
            return true;
        }
        return false;
    }

    /**
     * Each tick releases the mode and stops SCO. If no disconnected report cancels the timer
     * within 2100 ms, onFinish injects ScoDisconnected so the FSM still leaves DISCONNECTING.
     */
    private void startScoKiller() {
        scoKiller = new CountDownTimer(stopScoWaitingMs, stopScoWaitingMs/3*2) {    // stop SCO
            @Override
            public void onTick(long millisUntilFinished) {
                TLLogger.Log().i(TAG, "ScoKiller tick:"+millisUntilFinished);
                mAudioManager.setMode(AUDIO_MODE_OTHER);
                mAudioManager.setBluetoothScoOn(false);
                mAudioManager.stopBluetoothSco();
            }

            @Override
            public void onFinish() {
                TLLogger.Log().e(TAG, "stop SCO failed.");
                scoKiller = null;
                processSco(Blt_EV_ScoDisconnected);
            }
        };
        TLLogger.Log().i(TAG, "start ScoKiller.");
        scoKiller.start();
    }

    private void stopScoKiller() {
        if (scoKiller != null) {
            scoKiller.cancel();
            scoKiller = null;
        }
    }
    // ===================== END of SCO Timers ===============================

    private void registerScoReceiver() {
        // Registers at most once until unregistered. Each registration opens a new connecting
        // phase and clears the confirmation, so only a connected report after this can set
        // myScoConnected.
        if (audioStateReceiver == null) {
            scoConnecting = true;
            myScoConnected = false;
            audioStateReceiver = new AudioScoStateReceiver();
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            mContext.registerReceiver(audioStateReceiver, filter);
        }
    }

    private void unregisterScoReceiver() {
        if (audioStateReceiver != null) {
            mContext.unregisterReceiver(audioStateReceiver);
            audioStateReceiver = null;
        }
    }

    /**
     * Turns SCO audio-state broadcasts into handler messages, setting scoConnecting and
     * myScoConnected on the broadcast thread before posting. A missing state extra gives -1, which
     * matches no branch and is ignored.
     */
    private class AudioScoStateReceiver extends BroadcastReceiver {
        public static final int SCO_STATE_CONNECTED = AudioManager.SCO_AUDIO_STATE_CONNECTED;
        public static final int SCO_STATE_CONNECTING = AudioManager.SCO_AUDIO_STATE_CONNECTING;
        public static final int SCO_STATE_DISCONNECTED = AudioManager.SCO_AUDIO_STATE_DISCONNECTED;
        public static final int SCO_STATE_ERROR = AudioManager.SCO_AUDIO_STATE_ERROR;

        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
            TLLogger.Log().i(TAG, "SCO receiver get sco state: " + state);
            if (state == SCO_STATE_CONNECTED) {
                if (scoConnecting) {
                    scoConnecting = false;
                    myScoConnected = true;
                    if (sHandler != null) sHandler.sendEmptyMessage(MSG_SCO_CONNECTED);
                } else {
                    // A connected report with no connecting phase before it does not confirm the
                    // link and is posted as MSG_SCO_RECOVERED.
                    if (sHandler != null) sHandler.sendEmptyMessage(MSG_SCO_RECOVERED);
                }
            } else if (state == SCO_STATE_DISCONNECTED) {
                scoConnecting = false;
                myScoConnected = false;
                if (sHandler != null) sHandler.sendEmptyMessage(MSG_SCO_DISCONNECTED);
            } else if (state == SCO_STATE_ERROR) {
                scoConnecting = false;
                if (sHandler != null) sHandler.sendEmptyMessage(MSG_SCO_ERROR);
            } else if (state == SCO_STATE_CONNECTING) {
                scoConnecting = true;
                if (sHandler != null) sHandler.sendEmptyMessage(MSG_SCO_CONNECTING);
            }
        }
    }

    private class AclStateListener implements BluetoothReceiver.BltAclStateListener {
        @Override
        public void onAclStateChanged(String addr, int state) {
            // The ACL state value itself becomes the message code, so only states equal to
            // MSG_ACL_CONNECTED or MSG_ACL_BROKEN change anything in handleMessage.
            if (sHandler != null) sHandler.obtainMessage(state).sendToTarget();
        }
    }
}
