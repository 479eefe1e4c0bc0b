/*
 * Plays one network audio clip at a time through a single static MediaPlayer reused across calls,
 * resetting it before each new address. Playback starts from the prepared listener once
 * prepareAsync has buffered. The only callback the caller gets is the completion listener. It
 * fires when the clip ends, after a playback error, since the error listener never handles one,
 * and directly when setup throws.
 */
package com.aldezo.communityclient.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 播放跑腿订单的网络语音:共用一个MediaPlayer,异步缓冲后播放
 */
public class NetMediaManager {

    private static MediaPlayer mMediaPlayer;

    public static void playSound(String url, final MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        } else {
            // Stops any clip still playing and returns to idle, so a second tap replaces the first
            // clip instead of failing in setDataSource.
            mMediaPlayer.reset();
        }
        try {
            mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
            mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    // Not handled: the player then calls the completion listener, which resets
                    // the caller's icon and makes the row clickable again.
                    return false;
                }
            });
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.setDataSource(url);
            // Non-blocking; the prepared listener above calls start() once enough has been
            // buffered.
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            // A bad address or an I/O failure during setup still ends with the completion
            // callback, so the caller's UI leaves its playing state.
            mMediaPlayer.reset();
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(mMediaPlayer);
            }
        }
    }
}
