/*
 * Shows discount notes with an amount field, and the add image opens a DiscountDialog asking for
 * the amount not eligible for the discount. Neither dialog button reads input or changes this
 * screen; both only dismiss the dialog.
 */
package com.aldezo.communityclient.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aldezo.communityclient.BaseActivity;
import com.aldezo.communityclient.R;
import com.aldezo.communityclient.dialog.DiscountDialog;

public class DiscountDeatilsActivity extends BaseActivity implements View.OnClickListener{

   /**
    * Amount input; its watcher keeps the cursor at the end of the text.
    */
   EditText maneyEdt;
    ImageView imageView ;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount_deatils);
        initView();
    }

    @Override
    protected void initView() {
        // mTitleName and mTitleBack are not declared in this class, so they are inherited fields
        // that this method assigns.
        mTitleName = (TextView) findViewById(R.id.title_name);
        mTitleBack = (ImageView) findViewById(R.id.title_back);
        maneyEdt = (EditText) findViewById(R.id.maneyEdt);
        imageView = (ImageView) findViewById(R.id.addimage);
        mTitleName.setText("优惠说明");
        mTitleBack.setOnClickListener(this);
        imageView.setOnClickListener(this);
        maneyEdt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Moving the cursor to the end on each change, and again after it, keeps new input
                // appended at the end of the text.
                maneyEdt.setSelection(maneyEdt.getText().length());
            }

            @Override
            public void afterTextChanged(Editable editable) {
                maneyEdt.setSelection(maneyEdt.getText().length());
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.title_back:
                finish();
                break;
            case R.id.addimage:
                DiscountDialog.Builder builder = new DiscountDialog.Builder(DiscountDeatilsActivity.this);
                builder.setTitle("请输入不享受金额");
                // The positive slot is labelled "取消" and the negative slot "确定"; both listeners
                // only dismiss, so either button closes the dialog the same way.
                builder.setPositiveButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                // create() builds the dialog from the title and buttons set on the builder, and
                // show() displays it.
                builder.create().show();
                break;
        }
    }
}
