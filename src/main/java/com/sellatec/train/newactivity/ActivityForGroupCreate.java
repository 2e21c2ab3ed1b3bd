/*
 * Collects a group name and description and sends them to create the group; the reply returns to
 * handler under action_create_group, which shows a confirmation dialog whose button closes the
 * screen. An empty name after trimming stops the request with a toast, while the description may
 * be empty.
 */
package com.sellatec.train.newactivity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newnet.HttpRequestHelper;

/**
 * 创建群组
 */
public class ActivityForGroupCreate extends BaseAty {
    private ImageView button_back, button_commit;
    private EditText edit_group_name, edit_group_desc;

    /**
     * Handles only action_create_group, showing the dialog for any message with that id whatever
     * msg.obj holds.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.action_create_group: {
                    new AlertDialog.Builder(ActivityForGroupCreate.this).setTitle("创建成功").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityForGroupCreate.this.finish();
                        }
                    }).show();
                }
                break;
            }
        }
    };

    /**
     * initView must run before setListener, which attaches this activity as click listener to the
     * views it found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_group_create);
        initView();
        processBiz();
        setListener();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_group_create: {
                this.finish();
            }
            break;
            case R.id.button_commit: {
                // Trimming means a name made only of spaces counts as empty.
                String group_name_str = edit_group_name.getText().toString().trim();
                if (null == group_name_str || group_name_str.length() == 0) {
                    Toast.makeText(this, "群组名称不能为空", Toast.LENGTH_LONG).show();
                    return;
                }
                String desc_str = edit_group_desc.getText().toString().trim();
                // The screen stays open after sending; it closes only from the dialog in handler.
                HttpRequestHelper.requestForCreateGroup(this, handler, group_name_str, desc_str, true);
            }
            break;
        }
    }

    @Override
    protected void initView() {
        button_back = (ImageView) findViewById(R.id.button_back_group_create);
        edit_group_name = (EditText) findViewById(R.id.edit_group_name);
        edit_group_desc = (EditText) findViewById(R.id.edit_group_desc);
        button_commit = (ImageView) findViewById(R.id.button_commit);
    }

    /**
     * No intent extras are read, so there is nothing to prepare.
     */
    @Override
    protected void processBiz() {

    }

    @Override
    protected void setListener() {
        button_back.setOnClickListener(this);
        button_commit.setOnClickListener(this);
    }
}
