/*
 * Lets the user write a note, with three preset tip texts that add their text to the edit box when
 * tapped. Confirming stores any non-empty text in Global.note, sets Global.isBack to true and
 * closes the screen. Leaving by back or the title button does not change Global.
 */
package com.aldezo.communityclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.utils.Global;
import com.aldezo.communityclient.utils.Utils;

public class NoteActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mBackIv;
	private TextView mTitleTv;
	EditText mNoteEt;
	Button mSureBtn;
	String tip1,tip2,tip3;
	String note;
	private TextView mTip1;
	private TextView mTip2;
	private TextView mTip3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_note);
		initView();
	}

	@Override
	protected void initView() {
		mBackIv = (ImageView) findViewById(R.id.title_back);
		mTitleTv = (TextView) findViewById(R.id.title_name);
		mSureBtn = (Button) findViewById(R.id.note_sure_btn);
		mNoteEt = (EditText) findViewById(R.id.note_edit);
		mTip1 = (TextView) findViewById(R.id.tip1);
		mTip2 = (TextView) findViewById(R.id.tip2);
		mTip3 = (TextView) findViewById(R.id.tip3);
		mTitleTv.setText("添加备注");
		mBackIv.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		mTip1.setOnClickListener(this);
		mTip2.setOnClickListener(this);
		mTip3.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.note_sure_btn:
			note = mNoteEt.getText().toString();
			// An empty note only shows a toast and keeps the screen open, so Global is not
			// changed.
			if(Utils.isEmpty(note)) {
				Toast.makeText(this, "尚未添加备注", Toast.LENGTH_SHORT).show();
			}else {
				// The result goes back through the shared Global fields and not through an
				// activity result.
				Global.note = note;
				Global.isBack = true;
				finish();
			}
			break;
		case R.id.tip1:
			// Each tip is added to the end of the current text, not at the cursor. With "abc"
			// already typed, tapping a tip reading "xyz" gives "abcxyz".
			tip1 = mTip1.getText().toString();
			note = mNoteEt.getText().toString();
			note =note+tip1;
			mNoteEt.setText(note);
			break;
		case R.id.tip2:
			tip2 = mTip2.getText().toString();
			note = mNoteEt.getText().toString();
			note =note+tip2;
			mNoteEt.setText(note);
			break;
		case R.id.tip3:
			tip3 = mTip3.getText().toString();
			note = mNoteEt.getText().toString();
			note =note+tip3;
			mNoteEt.setText(note);
			break;

		default:
			break;
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

}
