/*
 * Shows the training-check screen: a title bar and a three-page ViewPager holding a practice
 * library and two course lists, with three tab labels kept in step with the pager. onCreateView
 * looks up the views, builds the pager, attaches listeners and then selects page 0. Tab taps and
 * page swipes both end in setCurPoint, which restyles the tabs and moves the pager. On resume it
 * shows the new-version badge from the shared "newversion" flag that ConfigFragment writes.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.FragmentAdapter;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.SearchAty;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;

/**
 * 训练检查
 * 
 */
public class CheckFragment extends BaseFragment {
	private ImageView img_new;
	private ImageView img_search;
	private ImageView img_menu;
	private TextView txt_title;
	private TextView mTxt_practice, mTxt_course, mTxt_operation;
	private ViewPager mViewpage;
	private FragmentAdapter mAdapter;
	private ArrayList<Fragment> mFragmentsList;
	/**
	 * Never reassigned in this class, so it stays -1 and onCreateView always selects page 0 after
	 * building the pager.
	 */
	private int mIndex = -1;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.frag_check, container, false);
		// initView must run first because processBiz and setLisenter use the views it looks up,
		// and setCurPoint needs the adapter and fragment list that processBiz creates.
		initView(rootView);
		processBiz();
		setLisenter();
		if (-1 == mIndex) {
			setCurPoint(0);
		}
		return rootView;

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.img_search:
			// The "from" extra tells SearchAty it was opened from this screen, and the custom
			// animation slides it in from the right.
			Intent intent = new Intent(getActivity(), SearchAty.class);
			intent.putExtra("from", "from_check");
			getActivity().startActivity(intent);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);

			break;

		case R.id.img_menu:
			((MainActivity)getActivity()).mSlidingMenu.toggle();
			break;
		// Tab ids map to page indexes 0, 1 and 2, the order in which processBiz adds the
		// fragments.
		case R.id.bar_practice:
			setCurPoint(0);
			break;
		case R.id.bar_course:
			setCurPoint(1);
			break;
		case R.id.bar_operation:
			setCurPoint(2);
			break;

		default:
			break;
		}

	}

	@Override
	protected void initView(View rootView) {
		img_new = (ImageView) rootView.findViewById(R.id.img_new);
		img_search = (ImageView) rootView.findViewById(R.id.img_search);
		img_menu = (ImageView) rootView.findViewById(R.id.img_menu);
		txt_title = (TextView) rootView.findViewById(R.id.txt_title);
		mTxt_practice = (TextView) rootView.findViewById(R.id.bar_practice);
		mTxt_course = (TextView) rootView.findViewById(R.id.bar_course);
		mTxt_operation = (TextView) rootView.findViewById(R.id.bar_operation);
		mViewpage = (ViewPager) rootView.findViewById(R.id.viewpage);
	}

	@Override
	protected void processBiz() {
		img_search.setVisibility(View.VISIBLE);
		txt_title.setText(getResources().getString(R.string.train_check));

		/* 设置adapter */
		mFragmentsList = new ArrayList<Fragment>();
		mFragmentsList.add(new PracticeLibFragment());
		mFragmentsList.add(new FragmentForOkCourse());
		mFragmentsList.add(new FragmentForNokCourse());
		mAdapter = new FragmentAdapter(getChildFragmentManager(),
				mFragmentsList);
		// With three pages and a limit of 2 on each side, all three child fragments stay created
		// whichever page is showing.
		mViewpage.setOffscreenPageLimit(2);
		mViewpage.setAdapter(mAdapter);
		mViewpage.setCurrentItem(0);

		((MainActivity)getActivity()).mSlidingMenu.setTouchModeBehind(0);
	}

	@Override
	protected void setLisenter() {
		img_search.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		mTxt_practice.setOnClickListener(this);
		mTxt_course.setOnClickListener(this);
		mTxt_operation.setOnClickListener(this);

		// Swipes reach setCurPoint through this listener, so the tabs follow the pager the same
		// way they follow taps.
		mViewpage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Only the first page lets the sliding menu be opened by swiping
				if (position >= 1) {
					((MainActivity) getActivity()).mSlidingMenu
							.setTouchModeAbove(2);
				} else {
					((MainActivity) getActivity()).mSlidingMenu
							.setTouchModeAbove(1);
				}
				setCurPoint(position);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});

	}

	/**
	 * Gives exactly one tab the selected state and white text and the other two black text, then
	 * shows that page. For example, index 1 selects mTxt_course and moves the pager to
	 * FragmentForOkCourse. Negative indexes return without changing anything.
	 */
	private void setCurPoint(int index) {
		if (index < 0 || index > mFragmentsList.size()) {
			return;
		}

		if (index == 0) {

			mTxt_practice.setSelected(true);
			mTxt_course.setSelected(false);
			mTxt_operation.setSelected(false);
			
			mTxt_practice.setTextColor(getResources().getColor(R.color.white));
			mTxt_course.setTextColor(getResources().getColor(R.color.black));
			mTxt_operation.setTextColor(getResources().getColor(R.color.black));

		} else if (index == 1) {

			mTxt_practice.setSelected(false);
			mTxt_course.setSelected(true);
			mTxt_operation.setSelected(false);
			
			mTxt_practice.setTextColor(getResources().getColor(R.color.black));
			mTxt_course.setTextColor(getResources().getColor(R.color.white));
			mTxt_operation.setTextColor(getResources().getColor(R.color.black));

		} else {
			mTxt_practice.setSelected(false);
			mTxt_course.setSelected(false);
			mTxt_operation.setSelected(true);
			
			mTxt_practice.setTextColor(getResources().getColor(R.color.black));
			mTxt_course.setTextColor(getResources().getColor(R.color.black));
			mTxt_operation.setTextColor(getResources().getColor(R.color.white));
		}
		mViewpage.setCurrentItem(index);
		mAdapter.notifyDataSetChanged();

	}

	@Override
	public void onPause() {
		super.onPause();
		// Pairs with the onPageStart call in onResume under the same page name.
		MobclickAgent.onPageEnd("CheckFragment");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("CheckFragment");
		// A missing key defaults to "0" and hides the badge. Any other value shows it;
		// ConfigFragment stores "1" when the server reports a higher versionCode.
		if(SharedTools.getString("newversion", "0").equals("0")){
	   		  img_new.setVisibility(View.GONE);
	   	  }else{
	   		  img_new.setVisibility(View.VISIBLE);
	   	  }
	}
}
