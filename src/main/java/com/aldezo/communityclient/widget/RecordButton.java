/*
 * A hold-to-talk button that records microphone audio to the path given by setSavePath while it is
 * pressed. Pressing starts a MediaRecorder, moving the finger well above the button marks the
 * release as a cancel, and releasing stops the recorder. A recording that is kept is handed to the
 * listener with its length; otherwise the file is deleted. A main-thread timer ends any recording
 * after 60 seconds, and detaching from the window releases the recorder.
 */
package com.aldezo.communityclient.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.aldezo.communityclient.utils.ToastUtil;

import java.io.File;

/**
 * 按住说话的录音按钮:按下开始录到setSavePath给的文件,松开结束并回调(路径, 毫秒);
 * 上滑松开取消,不足1秒不算
 */
public class RecordButton extends AppCompatButton {

    /**
     * Recordings shorter than one second are deleted with a "too short" message.
     */
    private static final int MIN_RECORD_MS = 1000;
    /**
     * After 60 seconds mMaxTimeReached stops the recording as if the finger had been lifted.
     */
    private static final int MAX_RECORD_MS = 60 * 1000;
    private static final String TEXT_NORMAL = "按住 说话";
    private static final String TEXT_RECORDING = "松开 结束";
    private static final String TEXT_CANCEL = "松开手指,取消录音";

    /**
     * The same file is written on every press, so each new recording replaces the last one.
     */
    private String mSavePath;
    private OnFinishedRecordListener mFinishedListener;
    private MediaRecorder mRecorder;
    private long mStartTime;
    /**
     * Reflects the last move event, so it is the finger's position at release that decides.
     */
    private boolean mCancel;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Ends a recording that reaches the maximum length as if the finger had been lifted.
     */
    private final Runnable mMaxTimeReached = new Runnable() {
        @Override
        public void run() {
            finishRecord(false);
        }
    };

    public RecordButton(Context context) {
        super(context);
        setText(TEXT_NORMAL);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText(TEXT_NORMAL);
    }

    public void setSavePath(String path) {
        this.mSavePath = path;
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.mFinishedListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps a surrounding scroll view from taking over the gesture, which would
                    // cancel the recording.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                startRecord();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRecorder != null) {
                    // Sliding the finger up above the button turns the release into a cancel.
                    mCancel = event.getY() < -getHeight();
                    setText(mCancel ? TEXT_CANCEL : TEXT_RECORDING);
                }
                return true;
            case MotionEvent.ACTION_UP:
                finishRecord(mCancel);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A gesture taken away by the system or a parent always discards the recording.
                finishRecord(true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    private void startRecord() {
        // Without a path nothing is recorded; the later release finds no recorder and only
        // restores the text.
        if (mSavePath == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ToastUtil.show(getContext(), "请允许使用麦克风后再录音");
            if (getContext() instanceof Activity) {
                // Asks for the permission with request code 0; this press still records nothing.
                ActivityCompat.requestPermissions((Activity) getContext(),
                        new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            }
            return;
        }
        File file = new File(mSavePath);
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            // MediaRecorder cannot create missing folders, so the parent directories are created
            // first.
            file.getParentFile().mkdirs();
        }
        // A cancel left over from the previous gesture must not apply to this one.
        mCancel = false;
        try {
            // MediaRecorder needs this order: source, format, encoder, output file, prepare, then
            // start.
            mRecorder = new MediaRecorder();
            mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mRecorder.setOutputFile(mSavePath);
            mRecorder.prepare();
            mRecorder.start();
        } catch (Exception e) {
            e.printStackTrace();
            // Drops the half-set-up recorder, so the release that follows returns early in
            // finishRecord.
            releaseRecorder();
            ToastUtil.show(getContext(), "录音失败,请检查麦克风");
            return;
        }
        // Taken only after start() succeeded, so the measured length covers the actual recording.
        mStartTime = SystemClock.elapsedRealtime();
        // Runs on the main thread through mHandler, the same thread as the touch events, so it and
        // finishRecord never overlap.
        mHandler.postDelayed(mMaxTimeReached, MAX_RECORD_MS);
        setText(TEXT_RECORDING);
    }

    /**
     * Stops the recorder; a kept recording of at least a second goes to the listener, anything
     * else is deleted.
     */
    private void finishRecord(boolean cancel) {
        // Removing the timer first keeps a lift just before 60 seconds from finishing the
        // recording a second time.
        mHandler.removeCallbacks(mMaxTimeReached);
        setText(TEXT_NORMAL);
        // Null when recording never started or already ended, e.g. the 60-second timer fired
        // before the finger was lifted.
        if (mRecorder == null) {
            return;
        }
        // E.g. a press of 800 ms is under MIN_RECORD_MS, so its file is deleted and the short-time
        // message shown.
        long time = SystemClock.elapsedRealtime() - mStartTime;
        boolean stopped = true;
        try {
            mRecorder.stop();
        } catch (RuntimeException e) {
            // stop() throws when nothing was recorded yet (a very short press).
            stopped = false;
        }
        // Released before deciding, so the file is closed before it is deleted or handed on.
        releaseRecorder();
        if (cancel || !stopped || time < MIN_RECORD_MS) {
            new File(mSavePath).delete();
            // A deliberate cancel shows no message; a failed stop or a short press does.
            if (!cancel) {
                ToastUtil.show(getContext(), "录音时间太短");
            }
            return;
        }
        if (mFinishedListener != null) {
            // The path is the one set by setSavePath; the listener should use or copy the file
            // before the next press overwrites it.
            mFinishedListener.onFinishedRecord(mSavePath, time);
        }
    }

    private void releaseRecorder() {
        if (mRecorder != null) {
            mRecorder.release();
            mRecorder = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a pending timer and frees the microphone if the view goes away mid-recording; the
        // file is left as it is.
        mHandler.removeCallbacks(mMaxTimeReached);
        releaseRecorder();
    }

    public interface OnFinishedRecordListener {
        /**
         * @param audioPath 录音文件的路径
         * @param time      录音时长,毫秒
         */
        void onFinishedRecord(String audioPath, long time);
    }
}
