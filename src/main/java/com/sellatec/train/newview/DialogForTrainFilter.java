/*
 * Shows a filter dialog whose options come from a server request made during construction, with
 * privateHandler as the request's callback. When the reply arrives, addFieldLayout inflates one
 * titled grid per group into layout_content and pre-marks options whose field matches a token from
 * setInitSelectes, so that setter only has effect if called before the reply arrives. Tapping a
 * grid cell toggles the option's isSelected flag and adds or removes its field in
 * selectedFilterList. Reset clears both. Finish joins the list with underscores, posts it to the
 * caller's handler and cancels the dialog.
 */
package com.sellatec.train.newview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("InflateParams")
public class DialogForTrainFilter extends BaseDialog{
	
	/**
	 * Caller's handler; it receives the joined selection string when finish is pressed.
	 */
	private Handler mHandler = null;
	
	/**
	 * Stays null until the server reply arrives, which is why reset checks it before looping.
	 */
	private ArrayList<BeanForFilterGroup> filterGroupList;
	
	//==================控件=======================
	private Button button_reset;
	private Button button_finish;
	private LinearLayout layout_content = null;
	
	//==================数据实例=======================
	
	private LayoutInflater inflater;
	/**
	 * Holds one adapter per group that had a value list, so reset can refresh every grid.
	 */
	List<FilterGroupAdapter> filterAdapterList = new ArrayList<FilterGroupAdapter>();
	
	/**
	 * Field values in the order they were preloaded or tapped; finish joins them in this order.
	 */
	List<String> selectedFilterList = new ArrayList<String>();
	
	private StringBuffer sortField = null;
	
	
	/**
	 * Messages whose what is not this request's string resource id are ignored. A null or empty
	 * list returns early, leaving only the two buttons.
	 */
	private Handler privateHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == R.string.training_sort_field_list){
				filterGroupList = (ArrayList<BeanForFilterGroup>) msg.obj;
				if(filterGroupList == null || filterGroupList.size() == 0){
					return;
				}
				Logger.i(getContext(), "alex.doe on handleMessage sortfiledList size = " + filterGroupList.size());
				addFieldLayout();
			}
		};
	};
	
	public DialogForTrainFilter(Context context,int mHandle, Handler mHandler) {
		super(context,mHandle);
		setContentView(R.layout.dialog_for_trains_filter);
		
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(getContext());
	
		// initView must run before setListener, which dereferences the buttons it looks up.
		initView();
		processBiz();
		setListener();
	}
	
	public DialogForTrainFilter(Context context, Handler mHandler) {
		super(context);
		setContentView(R.layout.dialog_for_trains_filter);
		
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(getContext());
		
		initView();
		processBiz();
		setListener();
	}
	
	/**
	 * For example, "a_b" becomes ["a","b"]; only addFieldLayout reads these tokens.
	 */
	String[] alreadySelected = null;
	public void setInitSelectes(String selectes){
		if(selectes == null){
			return;
		}
		alreadySelected = selectes.split("_");
	}
	
	
	@SuppressLint("InflateParams")
	private void addFieldLayout(){
		if(inflater == null){
			inflater = LayoutInflater.from(getContext());
		}
		for(BeanForFilterGroup group : filterGroupList){
			LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.item_for_filter_dialog, null);
			if(group.groupName != null){
				TextView txt_title = (TextView) layout.findViewById(R.id.txt_filter_group_title);
				txt_title.setText(group.groupName);
			}
			
			// A group without values is skipped before addView, so its inflated layout and title
			// are never shown.
			if(group.groupValue == null){
				continue;
			}
			
			if(sortField == null){
				sortField = new StringBuffer();
			}
			
			// Each option whose field equals any token is marked and recorded, so the grid opens
			// with those cells already highlighted.
			if(alreadySelected != null && alreadySelected.length > 0){
				for(BeanForFilter filter : group.groupValue){
					for(String selectedItem : alreadySelected){
						if(selectedItem != null && selectedItem.equals(filter.field)){
							filter.isSelected = true;
							selectedFilterList.add(filter.field);
						}
					}
				}
			}
			
			GridView item_group = (GridView) layout.findViewById(R.id.filter_group);
			// The adapter shares group.groupValue, so taps, reset and preloading all act on the
			// same BeanForFilter objects.
			FilterGroupAdapter adapter = new FilterGroupAdapter(group.groupValue);
			filterAdapterList.add(adapter);
			item_group.setAdapter(adapter);
			
			this.layout_content.addView(layout);
		}
	}
	
	@Override
	protected void initView() {
		button_reset = (Button) this.findViewById(R.id.button_reset);
		button_finish = (Button) this.findViewById(R.id.button_finish);
		layout_content = (LinearLayout) this.findViewById(R.id.layout_content);
	}

	@Override
	protected void processBiz() {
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
		case R.id.button_reset:// 重置按钮
			// Reset clears the flags on the beans and the list, then notifies every adapter so
			// each cell redraws with the unselected background.
			if(filterGroupList != null){
				for(BeanForFilterGroup group : filterGroupList){
					if(group.groupValue == null){
						continue;
					}
					for(BeanForFilter filter : group.groupValue){
						filter.isSelected = false;
					}
				}
			}
			selectedFilterList.clear();
			for(FilterGroupAdapter adapter : filterAdapterList){
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.button_finish: // 点击完成按钮，完成筛选
			if(sortField == null){
				sortField = new StringBuffer();
			}
			// For example, ["x","y","z"] appends "x_y_z"; the separator is skipped after the last
			// element.
			for(int i = 0 ; i < selectedFilterList.size(); i++){
				String s = selectedFilterList.get(i);
				sortField.append(s);
				if(i < selectedFilterList.size() - 1){
					sortField.append("_");
				}
			}
			Log.i("DialogForTrainfilter", "alex.doe on OnClick sortField = " + sortField.toString());
			Message msg = new Message();
			msg.what = 1020;
			msg.obj = sortField.toString();
			// The dialog is cancelled only after the message is queued on the caller's handler.
			mHandler.sendMessage(msg);
			cancel();
			break;
		}
		
	}
	
	private void getSortFieldList(){
		HashMap<String, String> params = new HashMap<String, String>();
		// Credentials are read from shared storage, defaulting to empty strings; osType is fixed
		// at "1".
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		// The cast requires the dialog's context to be a ContextWrapper. The resource id passed
		// here is the what value that privateHandler matches on.
		RequestBaseBean mReqest = new RequestBaseBean(((ContextWrapper) getContext()).getBaseContext(), R.string.training_sort_field_list, params, privateHandler, true);
		RequestDataUtils.getInatance().requestData(mReqest);
	}
	
	/**
	 * Feeds one group's options to a GridView; getItem and getItemId return placeholders, and only
	 * getCount and getView are meaningful.
	 */
	private class FilterGroupAdapter extends BaseAdapter{
		ArrayList<BeanForFilter> groupValue;
		
		public FilterGroupAdapter(ArrayList<BeanForFilter> groupValue) {
			this.groupValue = groupValue;
		}

		@Override
		public int getCount() {
			return groupValue == null? 0 : groupValue.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder temp ;
		    View v;  
		    // The click listener is attached only when a view is first inflated. It reads
		    // temp.filter at click time, so recycled views act on whichever option was bound last.
		    if(convertView==null){  
		        v=inflater.inflate(R.layout.item_for_filter, null);
		        temp = new ViewHolder();
		        temp.textview = (TextView) v.findViewById(R.id.txt_for_filter);
		        temp.layout__for_filter_item = (RelativeLayout) v.findViewById(R.id.layout__for_filter_item);
		        temp.layout__for_filter_item.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A tap updates the bean, the list and the background directly, without
						// notifying the adapter.
						if(temp.filter.isSelected){
							temp.filter.isSelected = false;
							selectedFilterList.remove(temp.filter.field);
							temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_unselected);
						}else{
							temp.filter.isSelected = true;
							selectedFilterList.add(temp.filter.field);
							temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_selected);
						}
					}
				});
		        v.setTag(temp);
		    }else{  
		        v=convertView;  
		        temp=(ViewHolder)convertView.getTag();  
		    }
		    
		    BeanForFilter filter = groupValue.get(position);
		    
		    temp.textview.setText(filter.name);
		    if(filter.isSelected){
		    	temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_selected);
		    }else{
		    	temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_unselected);
		    }
		    
		    // Rebinding on every call keeps the click listener pointing at the option now shown in
		    // this recycled view.
		    temp.filter = filter;
		    
		    return v;
		}
		
	} 
	
	static class ViewHolder{
		TextView textview = null;
		RelativeLayout layout__for_filter_item = null;
		BeanForFilter filter = null;
	}

}
