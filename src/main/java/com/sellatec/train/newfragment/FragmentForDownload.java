/*
 * Hosts two child fragments, a favorites list and a downloaded-items list, in one content
 * container and switches between them with two tab layouts, adding each child once and afterwards
 * only hiding and showing it. onCreateView runs initView, processBiz and setLisenter in that
 * order, so the views exist before the first tab is selected and the listeners are attached last.
 * mCurrentPosition (0 favorites, 1 downloads), mBeforePosition and mCurrentFragmentTag track the
 * visible tab. isEditStatus tracks the download list's delete mode, which the edit button, the
 * favorites tab and mHandler turn on or off together with the host activity's delete layout.
 * selectedAll and deleteSeletedDownload forward the activity's actions to the download child.
 */
package com.sellatec.train.newfragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForMain;

public class FragmentForDownload extends BaseFragment {

	private RelativeLayout layout_download_tab, layout_favorite_tab;
	private TextView button_edit_download;

	/**
	 * -1 matches no case in selectTab, so the first selection only highlights a tab and deselects
	 * nothing.
	 */
	private int mBeforePosition = -1;
	/**
	 * switchFragment returns at once when asked for the tag stored here, so this must always name
	 * the child actually shown.
	 */
	private String mCurrentFragmentTag = "";
	private int mCurrentPosition = -1;
	private FragmentForFavorite favoriteFragment;
	private FragmentForDownloadOK downloadFragment;

	private boolean isEditStatus = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_for_main_download,
				container, false);
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart("MainActivity.Download");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity.Download");
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_download_tab) {
			// While in edit mode a tap on the download tab is ignored, so the checkboxes and marks
			// stay as they are.
			if (!isEditStatus) {
				button_edit_download.setVisibility(View.VISIBLE);
				mBeforePosition = mCurrentPosition;
				mCurrentPosition = 1;
				selectTab();
				switchFragment(getResources().getString(R.string.txt_download_tab), mCurrentPosition);
			}
		} else if (id == R.id.layout_favorite_tab) {
			// Leaving for favorites in edit mode first ends it: the button text is restored, the
			// delete layout is hidden, and the checkboxes are hidden with their marks cleared, so
			// the download list does not come back half-edited.
			if (isEditStatus) {
				isEditStatus = false;
				cancelClickStatus();
				downloadFragment.setCheckBoxInvisible();
				downloadFragment.clearMark();
			}
			button_edit_download.setVisibility(View.INVISIBLE);
			mBeforePosition = mCurrentPosition;
			mCurrentPosition = 0;
			selectTab();
			switchFragment(getResources().getString(R.string.txt_favorite_tab), mCurrentPosition);
		} else if (id == R.id.button_edit_download) {
			// The first branch compares with a hard-coded label, the second with the cancel string
			// that editClickStatus sets; text matching neither does nothing.
			if (button_edit_download.getText().equals("编辑")) {
				editClickStatus();
				isEditStatus = true;
				downloadFragment.setCheckBoxVisible();
			} else if (button_edit_download.getText().equals(getResources().getString(R.string.txt_cancel))) {
				isEditStatus = false;
				cancelClickStatus();
				downloadFragment.setCheckBoxInvisible();
				downloadFragment.clearMark();

			}
		}
	}

	/**
	 * 初始化界面
	 * 
	 * @param view
	 */
	@Override
	protected void initView(View view) {
		layout_download_tab = (RelativeLayout) view.findViewById(R.id.layout_download_tab);
		layout_favorite_tab = (RelativeLayout) view.findViewById(R.id.layout_favorite_tab);
		layout_favorite_tab.setSelected(true);
		button_edit_download = (TextView) view.findViewById(R.id.button_edit_download);
		button_edit_download.setVisibility(View.INVISIBLE);
	}

	/**
	 * 业务初始化
	 */
	@Override
	protected void processBiz() {
		// The tag is set to favorites before switchFragment, which therefore returns at once; the
		// favorites child is placed by the replace transaction below instead, under the same tag
		// so later lookups by tag find it.
		mCurrentFragmentTag = getResources().getString(R.string.txt_favorite_tab);
		mCurrentPosition = 0;
		if (favoriteFragment == null)
			favoriteFragment = new FragmentForFavorite();
		selectTab();
		switchFragment(mCurrentFragmentTag, mCurrentPosition);

		FragmentTransaction transaction = getActivity().getSupportFragmentManager()
				.beginTransaction();
		transaction.replace(R.id.layout_for_download_tab_content, favoriteFragment,
				getResources().getString(R.string.txt_favorite_tab));

		transaction.commit();
	}

	@Override
	protected void setLisenter() {
		layout_download_tab.setOnClickListener(this);
		layout_favorite_tab.setOnClickListener(this);
		button_edit_download.setOnClickListener(this);
	}

	/**
	 * 编辑状态
	 */
	private void editClickStatus() {
		button_edit_download.setText(getResources().getString(R.string.txt_cancel));
		((ActivityForMain) getActivity()).showDeleteLayout(true);
	}

	/**
	 * 非编辑状态
	 */
	private void cancelClickStatus() {
		button_edit_download.setText(getResources().getString(R.string.txt_edit));
		((ActivityForMain) getActivity()).showDeleteLayout(false);
	}

	/**
	 * Given to FragmentForDownloadOK when it is created; a message whose what is 4 ends edit mode
	 * here without touching the child's checkboxes.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 4) {
				isEditStatus = false;
				cancelClickStatus();
			}
		}
	};

	/**
	 * 选择所有
	 */
	public void selectedAll() {
		if (downloadFragment != null) {
			downloadFragment.selectedAll();
		}
	}

	/**
	 * 删除下载的视频
	 */
	public void deleteSeletedDownload() {
		if (downloadFragment != null) {
			downloadFragment.deleteSeletedDownload();
		}
	}

	/**
	 * Shows the child for tag, reusing the one the fragment manager holds under that tag or else
	 * the field instance for position. Example: the first tap on downloads (1) finds nothing
	 * tagged, creates FragmentForDownloadOK with mHandler, adds it under the tag, hides both
	 * children and shows it; a later return finds it by tag and calls its onPause and then
	 * onResume instead of adding it again.
	 */
	private void switchFragment(String tag, int position) {
		if (TextUtils.equals(mCurrentFragmentTag, tag)) {
			return;
		}
		BaseFragment fragment = (BaseFragment) getFragmentManager().findFragmentByTag(tag);
		Log.i("assessmentFragment", "alex.lee on switchFragment tag = " + tag);
		Log.i("assessmentFragment", "alex.lee on switchFragment position = " + position);
		if (fragment == null) {
			switch (position) {
			case 0:
				if (favoriteFragment == null) {
					favoriteFragment = new FragmentForFavorite();
				}
				fragment = favoriteFragment;
				break;
			case 1:
				if (downloadFragment == null) {
					downloadFragment = new FragmentForDownloadOK(mHandler);
				}
				fragment = downloadFragment;
				break;
			// If no fragment exists under the tag and the position is not 0 or 1, the switch is
			// abandoned.
			default:
				return;
			}
		}
		FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
		fragment.onPause();
		Log.i("assessmentFragment", "alex.lee on switchFragment fragment.isAdded() = "
				+ fragment.isAdded());
		if (fragment.isAdded()) {
			fragment.onResume();
		} else {
			ft.add(R.id.layout_for_download_tab_content, fragment, tag);
		}
		// Hiding every known child and then showing the target in the same transaction leaves only
		// the target visible.
		hidAllFragment(ft);
		ft.show(fragment);
		mCurrentFragmentTag = tag;
		ft.commit();
	}

	/**
	 * 隐藏所有的fragment
	 */
	private void hidAllFragment(FragmentTransaction ft) {
		if (favoriteFragment != null) {
			ft.hide(favoriteFragment);
		}
		if (downloadFragment != null) {
			ft.hide(downloadFragment);
		}
	}

	/**
	 * Highlights the current tab and clears the previous one; when both positions are equal the
	 * clearing is skipped, so a repeated tap keeps the tab highlighted. Example: before 0, current
	 * 1 selects downloads and deselects favorites.
	 */
	private void selectTab() {
		switch (mCurrentPosition) {
		case 0:
			layout_favorite_tab.setSelected(true);
			break;
		case 1:
			layout_download_tab.setSelected(true);
			break;
		default:
			break;
		}

		if (mBeforePosition != mCurrentPosition)
		switch (mBeforePosition) {
		case 0:
			layout_favorite_tab.setSelected(false);
			break;
		case 1:
			layout_download_tab.setSelected(false);
			break;
		default:
			break;
		}
	}
}
