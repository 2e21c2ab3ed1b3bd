/*
 * Hosts three child fragments (product, business, active) in a ViewPager, with a row of three tabs
 * above it. A tab click and a swipe both end in setCurPoint, which highlights the matching tab and
 * moves the pager, so tabs and pages stay in step. The pager's page listener also switches the
 * sliding menu's touch mode, depending on whether the first page is showing.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.sellatec.adapter.MainAdapter;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.SearchAty;

import java.util.ArrayList;

public class MainFragment2 extends BaseFragment{
	private ImageView img_search,img_menu;
	private TextView txt_title;
	private ViewPager viewpager;
	private MainAdapter adapter;
	private TextView txt_product,txt_business,txt_active;
	private LinearLayout linear_product,linear_business,linear_active;
	/**
	 * List order sets the page index: 0 product, 1 business, 2 active, which are the positions
	 * setCurPoint and the tab clicks use.
	 */
	private ArrayList<Fragment> fragmentsList;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.frag_data1, container, false);
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}
	
	@Override
	protected void initView(View view) {
		img_menu = (ImageView)view.findViewById(R.id.img_menu);
		txt_title = (TextView)view.findViewById(R.id.txt_title);
		linear_product = (LinearLayout)view.findViewById(R.id.linear_product);
		linear_business = (LinearLayout)view.findViewById(R.id.linear_business);
		linear_active = (LinearLayout)view.findViewById(R.id.linear_active);
		txt_product = (TextView)view.findViewById(R.id.txt_product);
		txt_business = (TextView)view.findViewById(R.id.txt_business);
		txt_active = (TextView)view.findViewById(R.id.txt_active);
		viewpager = (ViewPager)view.findViewById(R.id.viewpager);
		img_search = (ImageView)view.findViewById(R.id.img_search);
	}

	@Override
	protected void processBiz() {
		img_search.setVisibility(View.VISIBLE);
		txt_title.setText(getResources().getString(R.string.train_data));
		fragmentsList = new ArrayList<Fragment>();
		fragmentsList.add(ProductFragment.newInstance());
		fragmentsList.add(BusinessFragment.newInstance());
		fragmentsList.add(ActiveFragment.newInstance());
		// The child fragment manager is used because the pages live inside this fragment, not
		// directly in the activity.
		adapter = new MainAdapter(getChildFragmentManager(), fragmentsList);
		// With three pages, a limit of 2 keeps all of them alive, so switching tabs does not
		// rebuild a page.
		viewpager.setOffscreenPageLimit(2);
		viewpager.setAdapter(adapter);
		viewpager.setCurrentItem(0);
	}
	
	@Override
	protected void setLisenter() {
		img_search.setOnClickListener(this);
		img_menu.setOnClickListener(this);
		linear_product.setOnClickListener(this);
		linear_business.setOnClickListener(this);
		linear_active.setOnClickListener(this);
		// One listener handles swipes; setCurPoint keeps the tab highlight in step with the page
		// shown.
		viewpager.setOnPageChangeListener(pagerLisener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			((MainActivity)getActivity()).mSlidingMenu.toggle();
			break;
		case R.id.img_search:
			Intent it = new Intent(getActivity(),SearchAty.class);
			it.putExtra("from", "from_data");
			getActivity().startActivity(it);
			getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			break;
		case R.id.linear_product:
			setCurPoint(0);
			break;
		case R.id.linear_business:
			setCurPoint(1);
			break;
		case R.id.linear_active:
			setCurPoint(2);
			break;
		}
	}
	
	/**
	 * The chosen tab gets the data_titlebg background and white text, the other two transparent
	 * and black. Any position other than 0 or 1 falls to the last branch and highlights the active
	 * tab.
	 */
	private void setCurPoint(int position){
		if(position == 0){
			txt_product.setBackgroundResource(R.drawable.data_titlebg);
			txt_product.setTextColor(getResources().getColor(R.color.white));
			txt_business.setBackgroundColor(Color.TRANSPARENT);
			txt_business.setTextColor(getResources().getColor(R.color.black));
			txt_active.setBackgroundColor(Color.TRANSPARENT);
			txt_active.setTextColor(getResources().getColor(R.color.black));
		}else if(position == 1){
			txt_product.setBackgroundColor(Color.TRANSPARENT);
			txt_product.setTextColor(getResources().getColor(R.color.black));
			txt_business.setBackgroundResource(R.drawable.data_titlebg);
			txt_business.setTextColor(getResources().getColor(R.color.white));
			txt_active.setBackgroundColor(Color.TRANSPARENT);
			txt_active.setTextColor(getResources().getColor(R.color.black));
		}else {
			txt_product.setBackgroundColor(Color.TRANSPARENT);
			txt_product.setTextColor(getResources().getColor(R.color.black));
			txt_business.setBackgroundColor(Color.TRANSPARENT);
			txt_business.setTextColor(getResources().getColor(R.color.black));
			txt_active.setBackgroundResource(R.drawable.data_titlebg);
			txt_active.setTextColor(getResources().getColor(R.color.white));
		}
		// When the page changes, this triggers onPageSelected, which calls setCurPoint again with
		// the same position. That second call stops there, since ViewPager does not reselect the
		// page it is already on.
		viewpager.setCurrentItem(position);
		// Tells the adapter its data changed after the page switch.
		adapter.notifyDataSetChanged();
	}
	
	ViewPager.OnPageChangeListener pagerLisener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			// sliding menu touch mode: 2 on later pages, 1 on the first page
			if(position>=1){
				((MainActivity)getActivity()).mSlidingMenu.setTouchModeAbove(2);
			}else {
				((MainActivity)getActivity()).mSlidingMenu.setTouchModeAbove(1);
			}
			// Swiping routes through setCurPoint too, so the tab highlight follows the page.
			setCurPoint(position);
		}
		
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
			
		}
		
	};

}
