/*
 * Requests and releases media audio focus and forwards focus changes to registered callbacks. It
 * also reports the current media volume as a fraction of its maximum. requestAudioFocus asks for
 * permanent focus through AudioFocusRequest on API 26 and later, or through the stream and
 * listener call on older versions. abandonAudioFocus releases focus through the same path, and one
 * shared listener turns each loss into onAudioFocusLost and a plain gain into onAudioFocusGained.
 * Without a context there is no AudioManager, and every method then acts as if focus were granted
 * and volume were full.
 */
package com.evnelix.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Build;
import android.widget.Toast;

import com.cymero.sdk.entity.TLLogger;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

//音频焦点管理，并提供当前媒体音量比例

/**
 * 音频焦点的申请、释放及焦点变化回调
 */
public class AudioFocusManager {

    String TAG = "AudioFocusManager";
    Context mContext;

    private AudioManager audioManager;
    private AudioFocusRequest audioFocusRequest;

    private List<AudioFocusCallback> focusChangeListeners;


    public AudioFocusManager(Context context) {
        // CopyOnWriteArrayList iterates over a snapshot, so a callback may add or remove listeners
        // while a focus change is being dispatched without a ConcurrentModificationException.
        focusChangeListeners = new CopyOnWriteArrayList<>();
        // With a null context, audioManager stays null, and requestAudioFocus, abandonAudioFocus
        // and volumeRatio short-circuit on that.
        if (context != null) {
            mContext = context;
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }

        TLLogger.Log().e(TAG, "audioManager  inited=" + audioManager);

    }

    public void addAudioFocusChangeListener(AudioFocusCallback listener) {
        if (listener != null) {
            // Duplicates are kept: a listener added twice is called twice per change, and one
            // remove call takes out only one occurrence.
            focusChangeListeners.add(listener);
        }
    }

    public void removeAudioFocusChangeListener(AudioFocusCallback listener) {
        if (listener != null) {
            focusChangeListeners.remove(listener);
        }

    }

    public int requestAudioFocus() {
        // Reports success when there is no AudioManager, so callers go on as if focus were held.
        if (audioManager == null) return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
        int result = 0;


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build();
            // The request is kept in a field because abandonAudioFocusRequest must be given the
            // same request object that was used to gain focus.
            audioFocusRequest = new AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                    .setAudioAttributes(audioAttributes)
                    .setOnAudioFocusChangeListener(audioFocusChangeListener)
                    .build();

            result = audioManager.requestAudioFocus(audioFocusRequest);
        } else {
            result = audioManager.requestAudioFocus(audioFocusChangeListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN);
        }

        // Any result other than granted shows a long toast. Any exception from building or showing
        // the toast is swallowed, so the result is still logged and returned.
        if (result != AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
            try {
                if (mContext != null)
                    Toast.makeText(mContext, "系统音频资源繁忙", Toast.LENGTH_LONG).show();
            } catch (Exception ignored) {

            }
        }

        TLLogger.Log().e(TAG, "requestAudioFocus=" + result);

        return result;
    }


    public int abandonAudioFocus() {

        TLLogger.Log().e(TAG, "abandonAudioFocus=" + audioManager);

        if (audioManager == null) return AudioManager.AUDIOFOCUS_REQUEST_GRANTED;

        int result = 0;
        // On API 26 and later, if no request was ever built (abandon before any request), this
        // falls back to the listener-based abandon.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && audioFocusRequest != null) {

            TLLogger.Log().e(TAG, "abandonAudioFocus 1=" + audioManager);

            result = audioManager.abandonAudioFocusRequest(audioFocusRequest);
        } else {

            TLLogger.Log().e(TAG, "abandonAudioFocus 2=" + audioManager);
            result = audioManager.abandonAudioFocus(audioFocusChangeListener);
        }
        return result;
    }

    /**
     * A single listener instance is shared, so the pre-26 request and abandon refer to the same
     * object and the system can match them.
     */
    AudioManager.OnAudioFocusChangeListener audioFocusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            TLLogger.Log().e(TAG, "focusChange=" + focusChange);
            // Only the three loss codes and AUDIOFOCUS_GAIN reach callbacks; any other code, such
            // as a transient gain, is only logged.
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_LOSS:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:

                    for (AudioFocusCallback callback : focusChangeListeners) {

                        TLLogger.Log().e(TAG, "audio focus manager callback lost");

                        if (callback != null) {
                            callback.onAudioFocusLost();
                        }
                    }
                    break;

                case AudioManager.AUDIOFOCUS_GAIN:

                    for (AudioFocusCallback callback : focusChangeListeners) {

                        TLLogger.Log().e(TAG, "audio focus manager callback gain");

                        if (callback != null) {
                            callback.onAudioFocusGained();
                        }
                    }
                    break;
            }
        }
    };

    public float volumeRatio() {
        if (audioManager == null) return 1.0f;
        float currentV = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxV = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // Example: a music stream volume of 7 out of a maximum of 15 gives 7/15 ≈ 0.47.
        float ratio = currentV / maxV;

        TLLogger.Log().e(TAG, "volumeRatio =" + ratio);

        return ratio;
    }

    public interface AudioFocusCallback {
        void onAudioFocusGained();

        void onAudioFocusLost();
    }
}
