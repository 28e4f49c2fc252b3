/*
 * Plays short alert sounds through one cached MediaPlayer per sound id, held in a static array
 * that every caller shares. Ids 0 and 11 play the device's notification sound and ringtone, read
 * from system settings. Other ids open the asset file named at that index of PLAYER_SOUND_NAMES,
 * so id 3 plays sound_media_on.wav. stopSound and clearSound release players, so the next
 * playSound builds them again. Vibration and an alert flag are kept alongside, and playSound does
 * not read the flag.
 */
package com.cymero.tlDev;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Vibrator;
import android.provider.Settings;

import java.io.IOException;

public class Sound {
    public final static String TAG = "algebra.sdk.sound";
    public final static int PLAYER_NEWINFO = 0;
    public final static int PLAYER_MEDIA_ON = 1;
    public final static int PLAYER_MEDIA_OFF = 2;
    public final static int PLAYER_MEDIA_OTHER_ON = 3;
    public final static int PLAYER_MEDIA_OTHER_OFF = 4;
    public final static int PLAYER_MEDIA_KNOCK = 5;
    public final static int PLAYER_MEDIA_ERROR = 6;
    public final static int PLAYER_CALL_BEGIN = 7;
    public final static int PLAYER_CALL_END = 8;
    public final static int PLAYER_CALL_ERROR = 9;
    public final static int PLAYER_CALL_DIAL = 10;
    public final static int PLAYER_INCOMING_RING = 11;
    /**
     * Sizes the player array; asset sounds also need a name at their index in PLAYER_SOUND_NAMES,
     * which has entries for ids 0 to 10.
     */
    public final static int PLAYER_IDS_MAX = 18;

    private static final String[] PLAYER_SOUND_NAMES = {
            "0",
            "sound_speaker_on.wav",
            "sound_speaker_off.wav",
            "sound_media_on.wav",
            "sound_media_off.wav",
            "sound_media_knock.wav",
            "sound_media_error.wav",
            "sound_callbegin.ogg",
            "sound_callend.ogg",
            "sound_callerror.ogg",
            "sound_call_dial.ogg"
    };

    /**
     * Created on the first playSound and set back to null by clearSound.
     */
    public static MediaPlayer[] mediaPlayer = null;
    private static boolean alert = true;
    private static Vibrator vibrator = null;
    /**
     * Last settings value loaded into a system-sound player; one value serves both id 0 and id 11.
     */
    private static String currentSystemMusic = "";

    public static void setSoundAlert(boolean on) {
        alert = on;
    }

    public static boolean isAlert(){
        return alert;
    }

    public static void vibrate(Context c) {
        if (c != null) {
            vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
            // Vibrates for a fixed 50 ms; the Vibrator is looked up again on every call.
            if (vibrator != null) vibrator.vibrate(50);
        }
    }

    public static void vibrate(int ms, Context c) {
        if (c != null) {
            vibrator = (Vibrator) c.getSystemService(Context.VIBRATOR_SERVICE);
            if (vibrator != null) vibrator.vibrate(ms);
        }
    }

    public static void playSound(int id, Context c) {
        playSound(id, false, c);
    }

    /**
     * Reuses the cached player for id, building and preparing it synchronously the first time,
     * then starts it and applies the loop flag.
     */
    public static void playSound(int id, boolean loop, Context c) {
        try {
            if (mediaPlayer == null) {
                TLLogger.Log().d(TAG, "create new media players list.");
                mediaPlayer = new MediaPlayer[PLAYER_IDS_MAX];
            }

            if ((id == PLAYER_NEWINFO) ||  (id == PLAYER_INCOMING_RING)) {
                if (c != null) {
                    String tipSoundName = (id == PLAYER_INCOMING_RING) ? Settings.System.RINGTONE
                            : Settings.System.NOTIFICATION_SOUND;

                    String newMusic = Settings.System.getString(c.getContentResolver(), tipSoundName);
                    // Nothing plays when the device has no such sound set.
                    if (newMusic == null) return;
                    // A player is rebuilt when none is cached or when the setting now names a
                    // different sound than the one last loaded; the old player is released first.
                    if ((mediaPlayer[id] == null) || !newMusic.equals(currentSystemMusic)) {
                        currentSystemMusic = newMusic;

                        if (mediaPlayer[id] != null) mediaPlayer[id].release();
                        mediaPlayer[id] = new MediaPlayer();
                        mediaPlayer[id].setDataSource(currentSystemMusic);
                        mediaPlayer[id].prepare();
                    }

                    if (mediaPlayer[id] != null) {
                        // Unlike the asset branch, start is called even if this player is already
                        // playing.
                        mediaPlayer[id].start();
                        mediaPlayer[id].setLooping(loop);
                    }
                }
            } else {
                // asset sounds, one cached player per id
                if (mediaPlayer[id] == null) {
                    mediaPlayer[id] = new MediaPlayer();
                    AssetFileDescriptor descriptor = c.getAssets().openFd(PLAYER_SOUND_NAMES[id]);
                    // The offset and length select the asset's bytes within the descriptor's file.
                    mediaPlayer[id].setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor
                            .getLength());
                    descriptor.close();
                    mediaPlayer[id].setAudioStreamType(AudioManager.STREAM_MUSIC);
                    mediaPlayer[id].prepare();
                    TLLogger.Log().d(TAG, "new media player " + mediaPlayer[id].toString());
                    mediaPlayer[id].setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                        @Override
                        public void onCompletion(MediaPlayer mp) {
                            TLLogger.Log().d(TAG, "media player completed " + mp.toString());
                        }
                    });
                }

                // A player that is still playing is left alone, so repeated calls do not restart
                // it.
                if ((mediaPlayer[id] != null) && !mediaPlayer[id].isPlaying()) {
                    TLLogger.Log().d(TAG, "start " + mediaPlayer[id].toString());
                    mediaPlayer[id].start();
                    mediaPlayer[id].setLooping(loop);
                }
            }
        } catch (IOException e) {
            // A player that failed to open or prepare is not kept.
            if (mediaPlayer[id] != null) {
                // Clearing the slot lets the next call for this id try to open the sound again.
                mediaPlayer[id].release();
                mediaPlayer[id] = null;
            }
        } catch (IllegalStateException ex) {
        }
    }

    public static void clearSound() {
        try {
            if (mediaPlayer != null) {
                for (MediaPlayer player : mediaPlayer) {
                    if (player != null) {
                        player.stop();
                        player.release();
                    }
                }
                // Dropping the array makes the next playSound allocate a new one.
                mediaPlayer = null;
            }
        } catch (IllegalStateException ex) {
        }
    }

    /**
     * id must lie within 0 to 17; the slot is emptied so that a later playSound for the same id
     * builds a new player.
     */
    public static void stopSound(int id) {
        try {
            if (mediaPlayer != null) {
                MediaPlayer player = mediaPlayer[id];
                if (player != null) {
                    player.stop();
                    player.release();
                    mediaPlayer[id] = null;
                }
            }
        } catch (IllegalStateException ex) {
        }
    }
}
