/*
 * Builds the settings screen: it inflates the layout, sends every settings row's click to one
 * onClick, fills a horizontal strip with four avatar images and restores the saved choice. Picking
 * an avatar stores its position and image resource id through SharedTools and passes the image to
 * MainActivity's mf. The version row sends a request whose reply arrives in handler, which
 * compares version codes, saves a "newversion" flag and either starts a download or asks first.
 * onResume reads that flag to show or hide the two new-version badge images.
 */
package com.sellatec.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.VersionBean;
import com.sellatec.train.AboutUsAty;
import com.sellatec.train.LoginAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.UpdatePwdAty;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import com.sellatec.util.Tools;
import com.sellatec.util.UpdateApkThread;
import com.sellatec.view.CircleImageView;
import com.sellatec.view.HorizontalListView;
import com.sellatec.view.HorizontalListViewAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 系统设置
 * 
 */

public class ConfigFragment extends BaseFragment {
	private ImageView img_newItem;
	private ImageView img_menu;
	private ImageView img_new;
	private TextView txt_title;
	private RelativeLayout mRel_version, mRel_aboutus, mRel_change_password,
			mRel_clearbuffer, mRel_logout;
	private ArrayList<CircleImageView> data;

	private HorizontalListView hlv;
	private HorizontalListViewAdapter hlva;
	private UpdateApkThread updateThread;
	private VersionBean mVb;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The order matters: initView must fill the view fields before processBiz and setLisenter
		// use them, and initSelectStatus needs the adapter that processBiz creates.
		View rootView = inflater.inflate(R.layout.frag_config, container, false);
		initView(rootView);
		processBiz();
		setLisenter();
		initSelectStatus();
		return rootView;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			((MainActivity)getActivity()).mSlidingMenu.toggle();
			break;
		case R.id.rel_version:
			checkVersion();
			break;
		case R.id.rel_aboutus:

			Intent in2 = new Intent(getActivity(), AboutUsAty.class);
			getActivity().startActivity(in2);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;
		case R.id.rel_change_password:
			Intent in3 = new Intent(getActivity(), UpdatePwdAty.class);
			getActivity().startActivity(in3);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;
		// Confirming deletes the cache directory's entries and always shows the "cleared" toast,
		// whatever the individual deletes return.
		case R.id.rel_clearbuffer:
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("确定要清除缓存?");

			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							deleteFilesByDirectory(getActivity().getCacheDir());
							dialog.dismiss();
							Toast.makeText(getActivity(), "缓存已经清除",Toast.LENGTH_LONG).show();
						}
					});

			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
			builder.show();
			break;
		// The need-login flag is written before LoginAty starts, and MainActivity is then
		// finished, so back does not return to this screen.
		case R.id.rel_logout:
			SharedTools.setBoolean("key_need_login", true);
			Intent in4 = new Intent(getActivity(), LoginAty.class);
			getActivity().startActivity(in4);
			((MainActivity)getActivity()).finish();

			break;
		default:
			break;
		}
	}

	@Override
	protected void initView(View rootView) {
		img_newItem = (ImageView) rootView.findViewById(R.id.img_newItem);
		img_new = (ImageView) rootView.findViewById(R.id.img_new);
		img_menu = (ImageView) rootView.findViewById(R.id.img_menu);
		txt_title = (TextView) rootView.findViewById(R.id.txt_title);
		mRel_version = (RelativeLayout) rootView.findViewById(R.id.rel_version);
		mRel_aboutus = (RelativeLayout) rootView.findViewById(R.id.rel_aboutus);
		mRel_change_password = (RelativeLayout) rootView
				.findViewById(R.id.rel_change_password);
		mRel_clearbuffer = (RelativeLayout) rootView.findViewById(R.id.rel_clearbuffer);
		mRel_logout = (RelativeLayout) rootView.findViewById(R.id.rel_logout);
		hlv = (HorizontalListView) rootView
				.findViewById(R.id.horizontalListView1);

	}

	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.set));

		data = new ArrayList<CircleImageView>();
		// The loop runs for i = 1 to 4, giving four views at adapter positions 0 to 3: photo2,
		// photo3, photo4, and touxiang from the default branch.
		for (int i = 1; i < 5; i++) {
			CircleImageView view = new CircleImageView(getActivity());
			// The 100 by 100 size is in pixels, not density-independent units.
			view.setLayoutParams(new ViewGroup.LayoutParams(100, 100));
			view.setScaleType(ImageView.ScaleType.CENTER_CROP);
			switch (i) {
			case 1:
				view.setImageResource(R.drawable.photo2);
				break;
			case 2:
				view.setImageResource(R.drawable.photo3);
				break;
			case 3:
				view.setImageResource(R.drawable.photo4);
				break;
			default:
				view.setImageResource(R.drawable.touxiang);
				break;
			}
			data.add(view);
		}
		hlva = new HorizontalListViewAdapter(getActivity(), data);
		hlva.notifyDataSetChanged();
		hlv.setAdapter(hlva);
	}

	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		mRel_version.setOnClickListener(this);
		mRel_aboutus.setOnClickListener(this);
		mRel_change_password.setOnClickListener(this);
		mRel_clearbuffer.setOnClickListener(this);
		mRel_logout.setOnClickListener(this);

		hlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long arg3) {
				// The list position is saved as "photoid" so initSelectStatus can restore the
				// highlight, and the image resource id is saved as "resourceid".
				hlva.setSelectIndex(position);
				hlva.notifyDataSetChanged();
				CircleImageView view2 = data.get(position);

				// 保存选中的图片到share
				SharedTools.setInt("resourceid", view2.getImageResourceId());
				SharedTools.setInt("photoid", position);
				// 点击处理选择操作
				((MainActivity)getActivity()).mf
						.setPhotoImage(view2.getImageResourceId());
			}
		});

		// At the left edge of the strip, touch mode 1 lets a swipe open the sliding menu. In the
		// middle, mode 2 leaves horizontal swipes to the list. onRightBorder is empty, so the mode
		// set by onCenter stays in force there.
		hlv.setOnScrollBorderListener(new HorizontalListView.OnScrollBorderListener() {

			@Override
			public void onLeftBorder() {
				// 开放左滑菜单
				((MainActivity)getActivity()).mSlidingMenu
						.setTouchModeAbove(1);
			}

			@Override
			public void onCenter() {
				// 禁止左滑菜单，中间滑动模式支持ListView左右滑动
				((MainActivity)getActivity()).mSlidingMenu
						.setTouchModeAbove(2);
			}

			@Override
			public void onRightBorder() {

			}
		});

	}

	private void initSelectStatus() {

		// A value of -1 means no avatar was ever chosen. The first image is then selected,
		// "photoid" becomes 0, and the photo2 resource id is stored under "resid".
		int index = SharedTools.getInt("photoid", -1);
		if (-1 == index) {
			hlva.setSelectIndex(0);
			SharedTools.setInt("resid", R.drawable.photo2);
			SharedTools.setInt("photoid", 0);
		} else {
			hlva.setSelectIndex(index);
		}
	}

	/**
	 * Only direct children are deleted. File.delete fails on a subdirectory that still holds
	 * files, and that failure is ignored, so nested content can remain.
	 */
	private void deleteFilesByDirectory(File directory) {
		if (directory != null && directory.exists() && directory.isDirectory()) {
			for (File item : directory.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * 检查版本
	 */
	private void checkVersion() {
		// Username and ticket default to empty strings when nothing is stored. The reply comes
		// back to handler as a message whose what equals R.string.check_version.
		HashMap<String, String> reqParams = new HashMap<String, String>();
		reqParams.put("username", SharedTools.getString("username", ""));
		reqParams.put("ticket", SharedTools.getString("ticket", ""));
		reqParams.put("os", "2");
		reqParams.put("osType", "1");
		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
				R.string.check_version, reqParams, handler);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Messages with any other what, or a null bean, are ignored. For example, a server
			// versionCode of 12 against an installed 11 sets "newversion" to "1" and then
			// downloads at once if isForced, or shows the upgrade dialog if not. A server code of
			// 11 or lower sets "0". If the package lookup fails, the trace is printed and the flag
			// stays as it was.
			if (msg.what == R.string.check_version) {
				mVb = (VersionBean) msg.obj;
				if (mVb != null) {
					try {
						PackageInfo packageInfo = getActivity()
								.getPackageManager().getPackageInfo(
										getActivity().getPackageName(), 0);
						if (mVb.versionCode > packageInfo.versionCode) {
							SharedTools.setString("newversion", "1");
							if (mVb.isForced) {
								downLoadApk(mVb.appUrl);
							} else {
								updateVersion(mVb.appUrl);
							}
						} else {
							SharedTools.setString("newversion", "0");
						}
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		};
	};
	private void downLoadApk(String url) {
		// Once a download thread has been created, any later call only shows the "downloading"
		// toast and starts nothing.
		if (updateThread != null) {
			Toast.makeText(getActivity(), "正在下载，请稍后再试",
					Toast.LENGTH_SHORT).show();
		} else {
			// The apk is saved under StorageUtils' file directory, with a name taken from the URL
			// by Tools.getNameByUrl.
			String fileDir = StorageUtils.getFileDir(getActivity());
			updateThread = new UpdateApkThread(url, fileDir,
					Tools.getNameByUrl(url), getActivity());
			updateThread.start();
		}
	}
	
	/**
	 * Only "更新" leads to downLoadApk. Cancelling just closes the dialog, and the "newversion" flag
	 * already saved by handler stays "1".
	 */
	private void updateVersion(final String url) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("软件升级")
				.setMessage("尊敬的用户,您当前使用的版本过旧,为保证您正常使用,请下载安装最新版.")
				// 设置内容
				.setPositiveButton("更新", // 设置确定按钮
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								downLoadApk(url);
							}
						}).setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
		builder.create().show(); // 生成Dialog对象并且显示
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ConfigFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ConfigFragment");
		// A missing flag defaults to "0", which hides the badges. Any other value shows them.
		// Because handler writes the flag while the screen may already be showing, the badges
		// change only on the next onResume.
		if (SharedTools.getString("newversion", "0").equals("0")) {
			img_new.setVisibility(View.GONE);
			img_newItem.setVisibility(View.GONE);
		} else {
			img_new.setVisibility(View.VISIBLE);
			img_newItem.setVisibility(View.VISIBLE);
		}
	}

}
