/*
 * Shows a list of fixed duration labels, from ten minutes to more than three hours. The tapped
 * label's text goes to the caller's listener, and then the dialog closes.
 */
package com.aldezo.communityclient.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.aldezo.communityclient.R;
import com.aldezo.communityclient.adapter.PayTimeAdapter;

public class PayDialog extends Dialog {
  OnSelecteTimeDialogListener selecteTimeDialogListener;
  PayTimeAdapter payTimeAdapter;
  ListView listView;
  /**
   * The 19 labels step by ten minutes up to three hours, followed by one open-ended entry. The
   * adapter and the click handler both index this same array.
   */
  String[] infos = {"10分钟", "20分钟", "30分钟", "40分钟", "50分钟", "1小时"
      , "1小时10分钟", "1小时20分钟", "1小时30分钟", "1小时40分钟", "1小时50分钟"
      , "2小时", "2小时10分钟", "2小时20分钟", "2小时30分钟", "2小时40分钟", "2小时50分钟"
      , "3小时", "3小时以上"};

  public PayDialog(Context context, int theme, OnSelecteTimeDialogListener selecteTimeDialogListener) {
    super(context, theme);
    this.selecteTimeDialogListener = selecteTimeDialogListener;
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.dialog_time);

    listView = (ListView) findViewById(R.id.time_select);
    payTimeAdapter = new PayTimeAdapter(getContext(), infos);
    listView.setAdapter(payTimeAdapter);
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes infos directly, so the adapter must list the entries in array
        // order; for example, position 5 passes "1小时". The listener must not be null.
        selecteTimeDialogListener.selecteTimes(infos[position]);
        dismiss();
      }
    });
  }

  public interface OnSelecteTimeDialogListener {
    void selecteTimes(String info);
  }
}
