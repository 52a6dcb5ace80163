/*
 * Requests and releases transient audio focus on the music stream through the application's
 * AudioManager, using one shared listener so the release matches the request.
 */
package com.vivo.mobilead.util;

import android.content.Context;
import android.media.AudioManager;

/**
 * Takes the audio focus while an ad's video page plays, so other audio pauses, and gives it back.
 */
public class AudioFocusHelper {
    /**
     * It ignores focus changes; it exists so abandonAudioFocus can find the request made with the
     * same listener.
     */
    private static final AudioManager.OnAudioFocusChangeListener LISTENER = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
        }
    };

    public static void requestFocus(Context context) {
        audio(context).requestAudioFocus(LISTENER, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT);
    }

    public static void abandonFocus(Context context) {
        audio(context).abandonAudioFocus(LISTENER);
    }

    private static AudioManager audio(Context context) {
        return (AudioManager) context.getApplicationContext().getSystemService(Context.AUDIO_SERVICE);
    }
}
