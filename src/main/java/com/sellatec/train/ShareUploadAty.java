/*
 * Lets the user attach a file or a gallery photo, upload it, and then publish it as a share whose
 * title comes from the text box. The label of txt_add doubles as the screen's state: "添加附件" opens
 * a bottom popup with the pickers, and after a successful pick onActivityResult stores the path in
 * filePath and switches the label to "上传". Tapping it again posts the file through
 * AsyncHttpClient. The shared handler then chains the steps: a 1000 message carries the upload
 * result into loadData, 1001 reports a failure, and the share_share reply closes the screen.
 */
package com.sellatec.train;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.util.DialogUtil;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareUploadAty extends BaseAty {

	private TextView txt_cancel;
	private TextView txt_upload, txt_add;
	private LinearLayout linear_main;
	private ImageView image;

	/**
	 * Request codes for the two pickers; onActivityResult uses them to tell a generic file pick
	 * from a gallery pick and to choose how the result is shown.
	 */
	private final int FILE_WITH_DATA = 3000;

	private final int PHOTO_PICKED_WITH_DATA = 3001;

	private Button btnCamera, btnPicture, btnCancle;

	private PopupWindow mPopupWindow;

	private EditText edit_content;

	/**
	 * Static, so every instance of this activity shares it and it outlives a recreated activity.
	 * onActivityResult writes it and onClick reads it; nothing here resets it after an upload.
	 */
	private static String filePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shareupload);
		initView();
		processBiz();
		setListener();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_cancel:
			setResult(RESULT_CANCELED);
			finish();
			overridePendingTransition(R.anim.no_anim, R.anim.search_out_from_right);
			break;
		case R.id.txt_add:
			// The label text is compared literally, so changing either string in the layout or in
			// onActivityResult or the handler breaks this branch choice.
			if ("添加附件".equals(txt_add.getText().toString())) {
				InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(edit_content.getWindowToken(), 0);
				this.showBottoPopupWindow();
			} else if ("上传".equals(txt_add.getText().toString())) {
				// A null path means no pick has succeeded yet, so the upload is refused before the
				// progress dialog opens.
				if (filePath == null) {
					Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
					break;
				}
				try {
					// The dialog is only dismissed by the handler, on message 1001 or share_share,
					// so every upload outcome must end in one of those messages.
					DialogUtil.progressDialogShow(this, "正在上传");
					upload(new File(filePath));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.btnDismiss:
			this.dismissPopup();
			break;
		case R.id.btnCamera:
			this.showFileChooser();
			this.dismissPopup();
			break;
		case R.id.btnPicture:
			this.pickPhotoFromGallery();
			this.dismissPopup();
			break;
		default:
		}
	}

	/**
	 * Second step of a share: sends the stored credentials, the title, and the uploaded file's
	 * description to the share_share endpoint. RequestDataUtils replies to handler under that same
	 * id.
	 */
	private void loadData(String summary, String data) {
		HashMap<String, String> mapParams = new HashMap<String, String>();

		mapParams.put("username", SharedTools.getString("username", ""));
		mapParams.put("ticket", SharedTools.getString("ticket", ""));
		String editable = edit_content.getEditableText().toString().trim();
		// An empty or blank text box falls back to the fixed title "我的分享".
		mapParams.put("title", TextUtils.isEmpty(editable) ? "我的分享" : editable);
		mapParams.put("summary", summary);
		mapParams.put("data", data);
		mapParams.put("osType", "1");
		RequestBaseBean bean = new RequestBaseBean(ShareUploadAty.this, R.string.share_share, mapParams, handler);
		RequestDataUtils.getInatance().requestData(bean);
	}

	@SuppressWarnings("deprecation")
	public void showBottoPopupWindow() {

		// Closes any popup that is still open so that repeated taps never stack several windows.
		dismissPopup();

		View popuView = getLayoutInflater().inflate(R.layout.sellatec_choice_pic, null);

		mPopupWindow = new PopupWindow(popuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(R.style.AnimationPreview);
		mPopupWindow.showAtLocation(linear_main, Gravity.BOTTOM, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setTouchable(true);
		mPopupWindow.setOutsideTouchable(true);
		// A background drawable is set so that touches outside the popup can dismiss it.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

		btnCamera = (Button) popuView.findViewById(R.id.btnCamera);
		btnPicture = (Button) popuView.findViewById(R.id.btnPicture);
		btnCancle = (Button) popuView.findViewById(R.id.btnDismiss);

		// The popup buttons route back into this activity's onClick, which runs the picker and
		// then closes the popup.
		btnCamera.setOnClickListener(this);
		btnPicture.setOnClickListener(this);
		btnCancle.setOnClickListener(this);

	}

	private void showFileChooser() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		// Accepts any MIME type but only openable content, so the chooser offers providers that
		// can stream the file.
		intent.setType("*/*");
		intent.addCategory(Intent.CATEGORY_OPENABLE);

		startActivityForResult(Intent.createChooser(intent, "请选择一个要上传的文件"), FILE_WITH_DATA);
	}

	protected void pickPhotoFromGallery() {
		final Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
		intent.setType("image/*");
		startActivityForResult(intent, PHOTO_PICKED_WITH_DATA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK, so a cancelled picker leaves filePath and the label unchanged.
		if ((resultCode == -1) && (requestCode == FILE_WITH_DATA)) {
			if (data.getData() != null) {
				// Resolves the returned content Uri to a filesystem path through the DATA column.
				// Providers without that column, or with an empty cursor, leave filepath null and
				// the user is asked to pick again.
				String[] filePathColumn = { MediaStore.Audio.Media.DATA };

				Cursor cur = getContentResolver().query(data.getData(), filePathColumn, null, null, null);
				String filepath = null;
				if (cur != null) {
					int columnIndex = cur.getColumnIndex(filePathColumn[0]);
					if (cur.moveToFirst() && columnIndex >= 0) {
						filepath = cur.getString(columnIndex);
					}
					cur.close();
				}
				if (filepath == null) {
					Toast.makeText(this, "获取失败请重新选择!", Toast.LENGTH_SHORT).show();
					return;
				}

				filePath = filepath;

				image.setVisibility(View.VISIBLE);
				// A generic file icon is shown instead of a preview, because the file may not be
				// an image.
				image.setBackgroundResource(R.drawable.file_icon);

				txt_add.setText("上传");
			}
		} else if ((resultCode == -1) && (requestCode == PHOTO_PICKED_WITH_DATA)) {
			if (data.getData() != null) {
				try {
					Uri uri = data.getData();

					String[] filePathColumn = { MediaStore.Images.Media.DATA };
					Cursor c = getContentResolver().query(uri, filePathColumn, null, null, null);
					if (c != null) {
						// Unlike the file branch, a missing DATA column throws here. The outer
						// catch only logs it, so the label stays unchanged.
						int columnIndex = c.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						c.moveToFirst();
						filePath = c.getString(columnIndex);
					}
					c.close();
					// 图像缩放
					Bitmap bm = makeTempFile(uri);

					image.setVisibility(View.VISIBLE);
					image.setImageBitmap(bm);

					txt_add.setText("上传");

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(this, "获取失败请重新选择!", 0).show();
			}
		}
	}

	public void upload(File file) throws FileNotFoundException {

		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();

		params.put("upload", file);

		// The credentials travel in the query string, while the file goes as the multipart part
		// named "upload".
		String string = "username=" + SharedTools.getString("username", "") + "&ticket=" + SharedTools.getString("ticket", "") + "&osType=1";
		String url = getResources().getString(R.string.file_upload_host) + getResources().getString(R.string.file_upload) + "?" + string;

		// Every outcome is turned into a handler message so that the UI work happens in
		// handleMessage. HTTP or parse failures become 1001.
		client.post(url, params, new JsonHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				handler.sendEmptyMessage(1001);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				super.onFailure(statusCode, headers, throwable, errorResponse);
				handler.sendEmptyMessage(1001);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				super.onSuccess(statusCode, headers, response);
				JSONObject json;
				String code;
				try {
					json = response;
					code = json.getString("code");
					Message msg = handler.obtainMessage();
					// The server's code is compared as a string. Any other value, including a
					// missing "data" object, ends in 1001 or in a logged JSONException.
					if ("200".equals(code)) {
						msg.obj = json.getJSONObject("data");
						msg.what = 1000;
					} else {
						msg.what = 1001;
					}
					handler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void initView() {
		txt_cancel = (TextView) findViewById(R.id.txt_cancel);
		txt_upload = (TextView) findViewById(R.id.txt_upload);
		txt_add = (TextView) findViewById(R.id.txt_add);
		linear_main = (LinearLayout) findViewById(R.id.linear_main);
		image = (ImageView) findViewById(R.id.image);

		edit_content = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	protected void processBiz() {

	}

	public void dismissPopup() {
		if (mPopupWindow != null && mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}

	@Override
	protected void setListener() {
		txt_cancel.setOnClickListener(this);
		txt_upload.setOnClickListener(this);
		txt_add.setOnClickListener(this);
	}

	/**
	 * Receives both the upload callbacks and the share_share reply, and moves the flow through
	 * upload, share and finish.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case R.string.share_share:
				// The share reply's obj is read as a String and shown to the user as the summary
				// text.
				String summary = (String) msg.obj;
				DialogUtil.progressDialogDismiss();
				Toast.makeText(ShareUploadAty.this, summary, Toast.LENGTH_LONG).show();
				// The UI is reset before finish, although the static filePath keeps the last path.
				image.setVisibility(View.GONE);
				txt_add.setText("添加附件");
				finish();
				break;

			case 1001:
				DialogUtil.progressDialogDismiss();
				Toast.makeText(ShareUploadAty.this, "附近上传失败", Toast.LENGTH_LONG).show();
				break;

			case 1000:
				JSONObject json = (JSONObject) msg.obj;

				// The uploaded file's JSON object is wrapped in brackets, so the data parameter is
				// a one-element JSON array.
				loadData("我分享的", "[" + json + "]");
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Decodes the picked image at reduced resolution so that the preview does not load a full-size
	 * photo into memory. It returns null if any step throws.
	 */
	public Bitmap makeTempFile(Uri sourceUri) {
		Bitmap bm = null;
		try {
			// The targets are half the screen size. On a 1080×1920 screen they are 540×960.
			int windowWidth = getWindowManager().getDefaultDisplay().getWidth() / 2;
			int windowHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

			// Determine how much to scale down the image
			// 图片的原始尺寸分别是w0和h0，通常我们会使用Options的inJustDecodeBounds属性（设置为true）来获取原始尺寸信息，而不用比较原始图片
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;// 设置为true,仅返回图片实际的宽和高，宽和高是赋值给opts.outWidth，opts.outHeight
			// This bounds-only pass fills outWidth and outHeight without allocating pixels.
			BitmapFactory.decodeStream(getContentResolver().openInputStream(sourceUri), null, opts);
			int scaleFactor = (int) Math.ceil((float) opts.outHeight / (float) windowHeight);
			int widthScaleFactor = (int) Math.ceil((float) opts.outWidth / (float) windowWidth);

			// Decode the image file into a Bitmap sized to fill the view
			if (scaleFactor > 1 || widthScaleFactor > 1) {
				if (scaleFactor > widthScaleFactor) {
					opts.inSampleSize = scaleFactor;
				} else {
					opts.inSampleSize = widthScaleFactor;
				}
			}
			opts.inJustDecodeBounds = false;// 设置为false才会decode bitmap

			// A fresh stream is opened because the bounds pass has already read the first one.
			bm = BitmapFactory.decodeStream(getContentResolver().openInputStream(sourceUri), null, opts);

			return bm;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bm;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Page timing for analytics: onPageStart here is paired with onPageEnd in onPause under
		// the same page name.
		MobclickAgent.onPageStart("ShareUploadAty");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ShareUploadAty");
		MobclickAgent.onPause(this);
	}

}
