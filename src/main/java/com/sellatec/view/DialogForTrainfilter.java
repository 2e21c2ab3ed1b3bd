/*
 * Filter dialog whose options come from a sort-field request made during construction. When the
 * response reaches privateHandler, addFieldLayout inflates one titled GridView per group into
 * layout_content. Tapping a cell toggles the filter's isSelected flag and its field in
 * selectedFilterList; reset clears both, and finish joins the list with underscores into
 * sortField. Finish then sends that string to the caller's handler as message 1020 and closes the
 * dialog.
 */
package com.sellatec.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForFilter;
import com.sellatec.train.newbean.BeanForFilterGroup;
import com.sellatec.util.Logger;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.view.dialog.BaseDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DialogForTrainfilter extends BaseDialog {

	private Handler mHandler = null;
	private Button button_reset,  button_finish;
	private LinearLayout layout_content = null;
	private ArrayList<BeanForFilterGroup> filterGroupList;
	private List<FilterGroupAdapter> filterAdapterList = new ArrayList<DialogForTrainfilter.FilterGroupAdapter>();
	private List<String> selectedFilterList = new ArrayList<String>();
	private StringBuffer sortField = null;

	/**
	 * msg.what is the string resource id used as the request code in getSortFieldList, and msg.obj
	 * is cast unchecked to the group list. A null or empty list adds no groups.
	 */
	private Handler privateHandler = new Handler() {

		@Override
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case R.string.training_sort_field_list:
				filterGroupList = (ArrayList<BeanForFilterGroup>) msg.obj;
				if (filterGroupList != null && filterGroupList.size() != 0) {
					Logger.i(getContext(), "dev.alpha on handleMessage sortfiledList size = " + filterGroupList.size());
					addFieldLayout();
				}
				break;

			default:
				break;
			}

		}
	};

	/**
	 * setContentView must come before initView so findViewById finds the views, and setListener
	 * must follow initView so the buttons are non-null. The inflater is created before the request
	 * starts.
	 */
	public DialogForTrainfilter(Context context, int theme, Handler mHandler) {
		super(context, theme);
		setContentView(R.layout.dialog_for_trains_filter);
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(getContext());
		initView();
		processBiz();
		setListener();

	}

	public DialogForTrainfilter(Context context, Handler mHandler) {
		super(context);
		setContentView(R.layout.dialog_for_trains_filter);
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(getContext());
		initView();
		processBiz();
		setListener();

	}

	
	/**
	 * Assigned in the constructors; addFieldLayout recreates it if null, and the adapters inflate
	 * rows with it.
	 */
	private LayoutInflater inflater; 
	String[] alreadySelected = null;
	
	/**
	 * Selections are restored only inside addFieldLayout, so this must run before the response
	 * arrives to take effect. For example, "a_b" gives ["a","b"]; null keeps the previous value.
	 */
	public void setInitSelectes(String selected){
		if(selected!= null)
			alreadySelected = selected.split("_");
	}
	
	private void addFieldLayout(){
		
		if(inflater==null)
			inflater = LayoutInflater.from(getContext());
		for(BeanForFilterGroup group : filterGroupList){
			LinearLayout groupLayout = (LinearLayout) inflater.inflate(R.layout.item_for_filter_dialog, null);
			if(group.groupName != null){
				TextView txt = (TextView) groupLayout.findViewById(R.id.txt_filter_group_title);
				txt.setText(group.groupName);
			}
			
			// A group without a value list is never added to the dialog, title included.
			if(group.groupValue != null){
				
				if(sortField == null){
					sortField = new StringBuffer();
				}
				
				// 恢复之前已选中的筛选项
				if(alreadySelected != null && alreadySelected.length>0){
					
					// Each filter whose field equals a stored entry is marked and added to
					// selectedFilterList, so finish includes it without a tap. For example,
					// entries ["a","c"] against fields a, b and c mark a and c.
					for(BeanForFilter filter:group.groupValue)
					{
						for(String str :alreadySelected){
							if(str != null && str.equals(filter.field)){
								filter.isSelected = true;
								selectedFilterList.add(filter.field);
							}
								
						}
					}
					
				}
			
				
				GridView gridView = (GridView) groupLayout.findViewById(R.id.filter_group);
				FilterGroupAdapter adapter = new FilterGroupAdapter(group.groupValue);
				// Adapters are kept so reset can refresh every grid.
				filterAdapterList.add(adapter);
				gridView.setAdapter(adapter);
				layout_content.addView(groupLayout);
			}
			
		}
	}


	@Override
	protected void initView() {
		button_reset = (Button) findViewById(R.id.button_reset);
		button_finish = (Button) findViewById(R.id.button_finish);
		layout_content = (LinearLayout) findViewById(R.id.layout_content);
	}

	@Override
	protected void processBiz() {
		// The request is asynchronous, so sortField is created here before any response can
		// arrive.
		getSortFieldList();
		
		if(sortField == null){
			sortField = new StringBuffer();
		}
		
	}

	@Override
	protected void setListener() {
		button_reset.setOnClickListener(this);
		button_finish.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clears the bean flags and the list, then notifies each adapter so the backgrounds redraw
		// from isSelected.
		case R.id.button_reset:
			if(filterGroupList != null)
			for(BeanForFilterGroup group : filterGroupList){
				if(group.groupValue != null){
					for(BeanForFilter filter: group.groupValue){
						filter.isSelected = false;
					}
				}
			}
			selectedFilterList.clear();
			
			for(FilterGroupAdapter adapter : filterAdapterList){
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.button_finish:
			if(sortField == null){
				sortField = new StringBuffer();
			}
			
			// 选中的字段以"_"连接
			for(int i =0; i<selectedFilterList.size(); i++){
				String field = selectedFilterList.get(i);
				sortField.append(field);
				if(i<selectedFilterList.size()-1){
					sortField.append("_");
				}
			}
			
			Log.i("DialogForTrainfilter", "dev.alpha on OnClick sortField = "+sortField.toString());
			Message msg = new Message();
			// The caller's handler must check for what 1020; obj carries the joined string.
			msg.what = 1020;
			msg.obj = sortField.toString();
			mHandler.sendMessage(msg);
			cancel();
			break;
		default:
			break;
		}

	}

	/**
	 * Sends username, ticket and osType 1 with R.string.training_sort_field_list as the request
	 * code, which is the value privateHandler's switch expects.
	 */
	private void getSortFieldList() {

		HashMap<String, String> datas = new HashMap<String, String>();
		datas.put("username", SharedTools.getString("username", ""));
		datas.put("ticket", SharedTools.getString("ticket", ""));
		datas.put("osType", "1");

		RequestBaseBean bean = new RequestBaseBean(getContext(), R.string.training_sort_field_list, datas, privateHandler, true);
		RequestDataUtils.getInatance().requestData(bean);

	}

	private class FilterGroupAdapter extends BaseAdapter {

		ArrayList<BeanForFilter> groupValue;

		public FilterGroupAdapter(ArrayList<BeanForFilter> groupValue) {
			this.groupValue = groupValue;
		}

		@Override
		public int getCount() {
			return groupValue == null ? 0 : groupValue.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder temp = null;
			if (convertView == null) {
				temp = new ViewHolder();
				// The click listener is attached once per new row and reads clicked.filter, which
				// getView reassigns on every bind. A recycled row therefore toggles the bean it
				// currently shows.
				convertView = inflater.inflate(R.layout.item_for_filter, null);
				temp.textview = (TextView) convertView.findViewById(R.id.txt_for_filter);
				temp.layout__for_filter_item = (RelativeLayout) convertView.findViewById(R.id.layout__for_filter_item);
				final ViewHolder clicked = temp;
				temp.layout__for_filter_item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						if (clicked.filter.isSelected) {
							clicked.filter.isSelected = false;
							// Removal by value drops the first matching field string.
							selectedFilterList.remove(clicked.filter.field);
							clicked.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_unselected);

						} else {
							clicked.filter.isSelected = true;
							selectedFilterList.add(clicked.filter.field);
							clicked.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_selected);
						}

					}
				});

				convertView.setTag(temp);

			} else {
				temp = (ViewHolder) convertView.getTag();
			}

			BeanForFilter filter = groupValue.get(position);

			temp.textview.setText(filter.name);
			// The background is recomputed from isSelected on every bind, so a recycled row does
			// not keep another row's state.
			if (filter.isSelected) {
				temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_selected);
			} else {
				temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_unselected);
			}

			temp.filter = filter;
			return convertView;
		}

	}

	/**
	 * Holds a row's views plus the bean last bound to it; filter stays null until the first
	 * getView completes.
	 */
	static class ViewHolder {

		TextView textview = null;
		RelativeLayout layout__for_filter_item = null;
		BeanForFilter filter = null;
	}

}
