/*
 * Plays one network audio clip at a time through a single static MediaPlayer kept across calls.
 * Each call resets that player, so a new clip stops the previous one and replaces its listeners.
 * prepareAsync buffers in the background and the prepared listener starts playback. A failure
 * while setting up reaches the caller through the same two listeners the player uses for a
 * playback error: first the error listener, then, unless it returns true, the completion listener.
 */
package com.aldezo.communityclient.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放订单详情里的网络语音(地址由服务器给出):共用一个MediaPlayer,异步缓冲后播放
 */
public class NMediaManager {

    /**
     * Created on the first call and reused by every later one; nothing in this class releases it.
     */
    private static MediaPlayer mMediaPlayer;

    /**
     * Streams the clip at url; onErrorListener decides about errors (returning false lets the
     * player call onCompletionListener as well).
     */
    public static void playSound(String url, MediaPlayer.OnCompletionListener onCompletionListener,
                                 MediaPlayer.OnErrorListener onErrorListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // reset() stops any clip still playing and returns the player to the idle state, which
            // setDataSource needs before a new address can be set.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(onErrorListener);
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setDataSource(url);
            // Returns at once: buffering runs in the background, then the prepared listener starts
            // playback, or the error listener is called if buffering fails.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // Puts the player back to idle, so the next call can set a new address.
            mMediaPlayer.reset();
            // A bad address ends like an error the listener did not handle.
            if (onErrorListener == null || !onErrorListener.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
                if (onCompletionListener != null) {
                    onCompletionListener.onCompletion(mMediaPlayer);
                }
            }
        }
    }
}
