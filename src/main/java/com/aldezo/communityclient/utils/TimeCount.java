/*
 * A CountDownTimer whose callbacks drive one button. After start(), each onTick disables the
 * button and writes the remaining seconds, and onFinish restores it. cancel() stops the ticks
 * without calling onFinish, which leaves the button disabled.
 */
package com.aldezo.communityclient.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.TextView;

import com.aldezo.communityclient.R;

/**
 * Countdown on the "get SMS code" button: after start() the button is disabled and shows the
 * seconds left ("45秒后重新获取"); when the time is up it is enabled again with "重新获取验证码".
 * A null button is allowed (nothing is shown).
 */
public class TimeCount extends CountDownTimer {

    private final TextView button;
    private final Context context;

    /**
     * millisInFuture: length of the countdown; countDownInterval: how often the text is updated;
     * button: the button (or text) that shows it; context: for the texts.
     */
    public TimeCount(long millisInFuture, long countDownInterval, TextView button, Context context) {
        super(millisInFuture, countDownInterval);
        this.button = button;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (button == null) {
            return;
        }
        // Both are set on every tick, so a button enabled elsewhere during the countdown is
        // disabled again.
        button.setClickable(false);
        button.setEnabled(false);
        // Rounded up, so the first tick shows the full length rather than one second less.
        long seconds = (millisUntilFinished + 999) / 1000;
        // With 44 001 ms left, (44 001 + 999) / 1000 = 45 seconds are shown.
        button.setText(context.getString(R.string.wait_second_after, String.valueOf(seconds)));
    }

    @Override
    public void onFinish() {
        if (button == null) {
            return;
        }
        button.setText(context.getString(R.string.retry_get_sms_code));
        button.setClickable(true);
        button.setEnabled(true);
    }
}
