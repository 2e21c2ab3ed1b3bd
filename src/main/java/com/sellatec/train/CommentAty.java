/*
 * Collects a comment on a learning item and returns it to the caller as an activity result. The
 * optional "LearnBean" extra fills the header image, title and formatted creation time. Send
 * returns the typed text under "content" with result code 20. Cancel returns nothing.
 */
package com.sellatec.train;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.LearnBean;
import com.sellatec.util.SystemTools;

/**
 * @category 评论
 * */
public class CommentAty extends BaseAty {

	private TextView mtxt_description, mtxt_date;
	private Button mbtn_cancel, mbtn_send;
	private ImageView mimage;
	private EditText medt_content;
	private LearnBean learnbean = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// 显示软键盘
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment_window);
		// The bundle is null when the screen starts without extras. learnbean then stays null, and
		// processBiz leaves the header as laid out.
		Bundle bundle = this.getIntent().getExtras();
		if (bundle != null) {
			learnbean = (LearnBean) bundle.getSerializable("LearnBean");
			Log.e("LearnBean", learnbean.toString());
		}
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Read only in the send branch, when the user submits.
		String content;

		switch (id) {
		case R.id.btn_cancel:
			this.finish();
			overridePendingTransition(R.anim.no_anim,
					R.anim.search_out_from_right);
			break;
		case R.id.btn_send:
			content = medt_content.getText().toString();
			// Only exactly empty text is rejected; text of spaces alone is sent as it is.
			if (content.equals("")) {
				Toast.makeText(this, "评论内容为空", Toast.LENGTH_LONG).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("content", content);
				// The caller must check for code 20 in onActivityResult to read "content".
				// Finishing right after sets the result delivers it.
				CommentAty.this.setResult(20, intent);
				this.finish();
				overridePendingTransition(R.anim.no_anim,
						R.anim.search_out_from_right);
			}
			break;
		}

	}

	@Override
	protected void initView() {
		mbtn_send = (Button) findViewById(R.id.btn_send);
		mbtn_cancel = (Button) findViewById(R.id.btn_cancel);
		mimage = (ImageView) findViewById(R.id.img_photo);
		mtxt_description = (TextView) findViewById(R.id.txt_title_des);
		mtxt_date = (TextView) findViewById(R.id.txt_date);
		medt_content = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	protected void processBiz() {
		if (learnbean != null) {
			// The icon is fixed here and not taken from the bean.
			mimage.setBackgroundResource(R.drawable.word_pdf);
			mtxt_description.setText(learnbean.title);
			mtxt_date.setText(SystemTools.formatString(learnbean.createtime));
		}

	}

	@Override
	protected void setListener() {
		mbtn_send.setOnClickListener(this);
		mbtn_cancel.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CommentAty");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("CommentAty");
		MobclickAgent.onPause(this);
	}

}
