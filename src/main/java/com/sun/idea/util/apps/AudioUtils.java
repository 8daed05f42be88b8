/*
 * Plays a sound resource through a new SoundPool on each call and frees pools afterwards.
 * playAudio loads the sound and plays it from the load-complete callback, then schedules unload
 * and release on the main looper. releasePool applies the same cleanup to a pool the caller holds,
 * logging any exception instead of throwing it.
 */
package com.sun.idea.util.apps;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Looper;

import com.sun.idea.util.AppUtils;

public class AudioUtils {
    private final Context context;

    public static void releasePool(SoundPool soundPool, int soundID) {
        AudioUtils.unloadAndRelease(soundPool, soundID);
    }

    public static AudioUtils getInstance(Context context) {
        return new AudioUtils(context);
    }

    public AudioUtils(Context context) {
        this.context = context;
    }

    /**
     * The pool is released even after unload, and a failure in either step is logged instead of
     * thrown.
     */
    private static void unloadAndRelease(SoundPool soundPool, int soundID) {
        try {
            soundPool.unload(soundID);
            soundPool.release();
        } catch (Exception e) {
            AppUtils.printStackTrace(e);
        }
    }

    /**
     * Each call builds its own single-stream pool. The pool is released 6500 ms
     * after playback starts.
     */
    public void playAudio(int soundID) {
        SoundPool pool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setLegacyStreamType(AudioManager.STREAM_MUSIC)
                        .build())
                .build();
        // sound1 is the pool's sample id, not the resource id; play and unload need this id.
        int sound1= pool.load(context, soundID, 1);
        // Playback starts in this callback because a sample can only play once loading has
        // finished.
        pool.setOnLoadCompleteListener((soundPool, soundID1, status) -> {
            // Plays at full volume on both channels with priority 1, no loop and normal rate.
            soundPool.play(sound1, 1f, 1f, 1, 0, 1f);
            // 播放后延时释放SoundPool
            (new Handler(Looper.getMainLooper())).postDelayed(() -> {
                soundPool.unload(sound1);
                soundPool.release();
            }, 6500L);
        });
    }
}
