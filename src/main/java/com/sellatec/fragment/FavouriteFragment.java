/*
 * Lists the user's favourite courses in a pull-to-refresh list, opens a course detail screen on
 * tap and filters the rows as the user types. Every page request goes through loadData, which
 * posts a favourite_list request whose result comes back to handler. handler reads the inherited
 * state to decide whether the response replaces lists, is prepended to it or extends it. onResume
 * sets state to STATE_NORMAL and reloads the first 20 items; refresh reloads the first page, and
 * load-more asks for the next page starting at the current list size.
 */
package com.sellatec.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.FavouriteAdapter;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.MainActivity;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

public class FavouriteFragment extends BaseFragment {

	private ImageView					img_new;
	private EditText					medit_input;
	private ImageView					img_menu;
	private TextView					txt_title;
	/**
	 * The adapter is built over this same list, so handler changes it in place and then notifies
	 * the adapter.
	 */
	private ArrayList<FavouriteBean>	lists	= new ArrayList<FavouriteBean>();
	private FavouriteAdapter			adapter;
	private XListView					listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.frag_favourite, container, false);
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.img_menu) {// 菜单栏按钮
			hideInputSoftBoard(medit_input);
			((MainActivity) getActivity()).mSlidingMenu.toggle();
		}
	}

	@Override
	protected void initView(View view) {
		img_new = (ImageView) view.findViewById(R.id.img_new);
		medit_input = (EditText) view.findViewById(R.id.edit_data);
		img_menu = (ImageView) view.findViewById(R.id.img_menu);

		txt_title = (TextView) view.findViewById(R.id.txt_title);
		listView = (XListView) view.findViewById(R.id.listView);

	}

	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.train_favour));
		loadData(0, 20);
	}

	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
				Intent i = new Intent(getActivity(), CourseDetailAty.class);
				Bundle bundle = new Bundle();
				// 列表带有下拉刷新头部，位置需减一
				FavouriteBean fr = (FavouriteBean) adapter.getItem(position - 1);
				// Builds a LearnBean from the favourite's fields and sets from to "from_favourite"
				// before passing it under the "LearnBean" key.
				LearnBean lb = new LearnBean();
				lb.summary = fr.summary;
				lb.createtime = fr.createtime;
				lb.title = fr.title;
				lb.trainingId = fr.trainingid;
				lb.updatetime = fr.updatetime;
				lb.from = "from_favourite";
				bundle.putSerializable("LearnBean", lb);
				i.putExtras(bundle);
				getActivity().startActivity(i);
				getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
			}
		});

		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(new XListView.IXListViewListener() {
			@Override
			public void onRefresh() {
				state = STATE_REFRESH;
				loadData(0, 20, false);
			}

			@Override
			public void onLoadMore() {
				state = STATE_MORE;
				// Uses the number of rows already held as the start offset; with 20 rows loaded,
				// the request asks for start 20, count 20.
				loadData(lists.size(), 20, false);
			}
		});

		medit_input.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// 这里才是搜索的执行方法
				if (adapter != null) {
					adapter.getFilter().filter(medit_input.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	protected void loadData(int pageScope, int pageCount) {
		// The two-argument form passes dia as true; refresh and load-more call the three-argument
		// form with false.
		loadData(pageScope, pageCount, true);
	}

	private void loadData(int pageScope, int pageCount, boolean dia) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("username", SharedTools.getString("username", ""));
		map.put("ticket", SharedTools.getString("ticket", ""));
		map.put("start", pageScope + "");
		map.put("count", pageCount + "");
		map.put("osType", "1");
		RequestBaseBean bean = new RequestBaseBean(getActivity(), R.string.favourite_list, map, handler, dia);
		RequestDataUtils.getInatance().requestData(bean);

	}

	Handler	handler	= new Handler() {

						@Override
						public void handleMessage(Message msg) {
							// Messages with any other what value are ignored.
							if (msg.what == R.string.favourite_list) {
								ArrayList<FavouriteBean> object = (ArrayList<FavouriteBean>) msg.obj;
								// On a normal load, a non-empty response replaces the list and
								// gets a new adapter, an empty one clears the list, and a null one
								// leaves the list as it was.
								if (STATE_NORMAL == state) {
									if (object != null && !object.isEmpty()) {
										lists.clear();
										lists.addAll(object);
										adapter = new FavouriteAdapter(getActivity(), lists);
										listView.setAdapter(adapter);
										listView.setPullLoadEnable(false);
									}
									if (object != null && object.isEmpty()) {
										lists.clear();
									}
									// Load-more is enabled only when more than five rows are held;
									// 20 rows enables it, 4 rows disables it.
									if (lists.size() > 5) {
										listView.setPullLoadEnable(true);
									} else {
										listView.setPullLoadEnable(false);
									}
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
								} else if (STATE_REFRESH == state) {
									listView.stopRefresh();
									if (object == null || object.isEmpty()) {
										return;
									} else {
										// A refresh prepends only the items of the response that
										// are not already in the list, so the list may be
										// unchanged. The check uses FavouriteBean equality.
										ArrayList<FavouriteBean> fresh = new ArrayList<FavouriteBean>(object);
										fresh.removeAll(lists);
										lists.addAll(0, fresh);
										if (adapter == null) {
											adapter = new FavouriteAdapter(getActivity(), lists);
											listView.setAdapter(adapter);
										} else {
											adapter.notifyDataSetChanged();
										}

										// Here the size of the response, not of the list, decides;
										// a response of 4 items turns load-more off.
										if (object.size() < 5) {
											listView.setPullLoadEnable(false);
										} else {
											listView.setPullLoadEnable(true);
										}
									}
								} else if (STATE_MORE == state) {
									listView.stopLoadMore();
									if (object == null || object.isEmpty()) {
										// An empty or null next page means there is no more data,
										// so load-more is turned off.
										listView.setPullLoadEnable(false);
									} else {
										if (object.size() > 0) {
											lists.addAll(object);
											adapter.notifyDataSetChanged();
										}
									}
								}
							}
						}
					};

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("FavouriteFragment"); // 统计页面
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("FavouriteFragment"); // 统计页面
		// The indicator is hidden when the stored "newversion" value is "0" or missing, and shown
		// for any other value.
		if (SharedTools.getString("newversion", "0").equals("0")) {
			img_new.setVisibility(View.GONE);
		} else {
			img_new.setVisibility(View.VISIBLE);
		}
		// Resets the mode so the reload below is handled as a normal full load, which replaces
		// whatever refresh or load-more had built up.
		state = STATE_NORMAL;
		loadData(0, 20);
	}
}
