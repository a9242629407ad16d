package com.seltavik.ld.lang.utils;

import android.content.Context;
import android.media.MediaPlayer;

public final class SoundPlayer {
    private Context context;

    public SoundPlayer(Context context) {
        this.context = context;
    }

    /**
     * Plays a raw resource once and releases the player when it completes or errors. A resource
     * that fails to load makes create() return null, and nothing plays.
     */
    public final void play(final int toPlayID) {
        final MediaPlayer mediaPlayer = MediaPlayer.create(this.context, toPlayID);
        if (mediaPlayer == null) {
            return;
        }
        mediaPlayer.setLooping(false);
        mediaPlayer.setVolume(100.0f, 200.0f);
        mediaPlayer.setOnCompletionListener(mp -> release(mp));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> onPlayError(toPlayID, mp, what, extra));
        // create() has already prepared the player, so it starts at once
        start(mediaPlayer);
    }

    private static void start(MediaPlayer mp) {
        if (mp != null) {
            mp.start();
        }
    }

    private static void release(MediaPlayer mp) {
        if (mp != null) {
            mp.reset();
            mp.release();
        }
    }

    private static boolean onPlayError(int toPlayID, MediaPlayer mp, int what, int extra) {
        if (mp != null) {
            mp.reset();
            mp.release();
        }
        System.out.println("Error while playing media:" + toPlayID);
        // Returning true keeps MediaPlayer from also calling the completion listener on the
        // released player.
        return true;
    }
}
