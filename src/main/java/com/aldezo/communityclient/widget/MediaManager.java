/*
 * Plays one local audio file at a time through a single static MediaPlayer that is created on
 * first use and then reused. Each playSound resets it and loads the new file, pause halts it, and
 * release frees it so the next playSound builds a new one. All state is static, so every caller
 * shares it and a new clip always cuts off the previous one.
 */
package com.aldezo.communityclient.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放本地录音(RecordButton录的文件):全应用共用一个MediaPlayer
 */
public class MediaManager {

    private static MediaPlayer mMediaPlayer;

    /**
     * Plays the file at filePath from the start, stopping whatever was playing before.
     */
    public static void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // The player is left in the error state; reset makes it usable again.
                    mp.reset();
                    // Returning false makes the player also call the completion listener, which
                    // ends the caller's playback state.
                    return false;
                }
            });
        } else {
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setDataSource(filePath);
            // prepare is synchronous, so the calling thread waits until the file is ready.
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
            mMediaPlayer.reset();
            // The caller's animation stops the same way as after a finished clip.
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }

    public static MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    public static void pause() {
        if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        }
    }

    public static void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }
}
