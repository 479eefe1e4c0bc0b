/*
 * Shows a fixed closed-shop notice with two choices and reports exactly one answer to the caller.
 * onCreate fills the layout's four texts and wires both buttons and the cancel listener to
 * answer(). answer() dismisses first and then calls the listener. The answered flag stops a second
 * path, such as a cancel arriving after a button, from reporting again.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Utils;

/**
 * Notice shown on a shop page when the shop is closed (打烊, yysj_status "0"). The listener hears
 * true when the user chooses to leave (the leave button or the back key) and false when the user
 * stays to look around; the caller decides what leaving means.
 */
public class DaYangDialog extends Dialog {

    /**
     * Kept only for the screen-width lookup in onCreate.
     */
    private Context context;
    /**
     * May be null; answer() then only dismisses.
     */
    private OnDyListener listener;
    /** Set once a button has answered, so the cancel that dismissing may cause does not answer again. */
    private boolean answered;

    public interface OnDyListener {
        void onBack(boolean isBack);
    }

    public DaYangDialog(Context context, OnDyListener listener) {
        super(context, R.style.DialogTheme);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_dayang);
        // Same width rule as the other tip dialogs: the screen width less a margin.
        getWindow().setLayout(Utils.getScreenW(context) - 60, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView title = (TextView) findViewById(R.id.dayang_title);
        TextView message = (TextView) findViewById(R.id.dayang_message);
        TextView stay = (TextView) findViewById(R.id.dayang_stay);
        TextView back = (TextView) findViewById(R.id.dayang_back);
        title.setText("商家已打烊");
        message.setText("商家休息中，暂不接受下单，营业后再来吧");
        stay.setText("随便看看");
        back.setText("返回");

        stay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        // The back key cancels the dialog: that counts as choosing to leave.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answer(true);
            }
        });
    }

    /**
     * Reports at most one choice. The first call sets answered, dismisses the dialog and then
     * tells the listener. Later calls return at once, such as a double tap or a cancel that
     * follows a button.
     */
    private void answer(boolean isBack) {
        if (answered) {
            return;
        }
        answered = true;
        dismiss();
        if (listener != null) {
            listener.onBack(isBack);
        }
    }
}
