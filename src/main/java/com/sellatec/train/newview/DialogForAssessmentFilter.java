/*
 * Shows a filter dialog for assessment questions: the user toggles status options laid out in
 * grids, and the chosen field codes are returned joined by underscores. The constructor splits the
 * previous selection string, initView finds the views, processBiz builds the built-in status group
 * and calls addFieldLayout to inflate one titled grid per group, and setListener wires the two
 * buttons. Selection is held in two places that are kept in step: the isSelected flag on each
 * BeanForFilter and the selectedFilterList of field codes. Finish joins that list and posts it to
 * the caller's Handler as message 1020, then closes the dialog.
 */
package com.sellatec.train.newview;

import android.annotation.SuppressLint;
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

import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForFilter;
import com.sellatec.train.newbean.BeanForFilterGroup;
import com.sellatec.train.newfragment.FragmentForAssessment;
import com.sellatec.util.Logger;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class DialogForAssessmentFilter extends BaseDialog {

	private Button button_reset;
	private Button button_finish;
	private Handler mHandler = null;	
	private LinearLayout layout_content = null;
	private LayoutInflater inflater;
	
	/**
	 * Holds one adapter per displayed group so that Reset can make every grid redraw after
	 * clearing the flags.
	 */
	private List<FilterGroupAdapter> filterAdapterList = new ArrayList<FilterGroupAdapter>();
	/**
	 * Field codes of the chosen options, in the order they were selected; Finish joins them in
	 * this order.
	 */
	private List<String> selectedFilterList = new ArrayList<String>();

	private ArrayList<BeanForFilterGroup> filterGroupList;
	/**
	 * Output buffer that Finish appends to. It is created empty in processBiz or addFieldLayout
	 * and never cleared, and the dialog cancels itself right after Finish.
	 */
	private StringBuffer sortField = null;
	/**
	 * Codes from the constructor's string split on underscores, so "1_3" becomes {"1","3"}. They
	 * are used to preselect matching options.
	 */
	private String[] alreadySelected = null;
			
	/**
	 * For the training_sort_field_list code, the group list is replaced by msg.obj and laid out; a
	 * null or empty list leaves the dialog as it is. addFieldLayout appends views, so any groups
	 * already shown stay above the new ones.
	 */
	private Handler privateHandler = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case R.string.training_sort_field_list:
				filterGroupList = (ArrayList<BeanForFilterGroup>) msg.obj;
				if(filterGroupList == null || filterGroupList.size() == 0){
					return;
				}
				Logger.i(getContext(), "qiang.hou on handleMessage sortfiledList size = "+filterGroupList.size());
				addFieldLayout();
				break;
			default:
				break;
			}

		}
	};
			
	public DialogForAssessmentFilter(Context context, int themId,Handler mHandler,String already_selected) {
		super(context, themId);
		setContentView(R.layout.dialog_for_trains_filter);
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(getContext());
		
		// A null selection string returns before initView, processBiz and setListener run, which
		// leaves the buttons unwired and no options shown. An empty string instead splits to {""},
		// which matches no code, so the dialog opens with nothing selected.
		if(already_selected == null){
			return;
		}
		alreadySelected = already_selected.split("_");
		
		// Order matters here: processBiz needs layout_content from initView, and setListener needs
		// the buttons that initView finds.
		initView();
		processBiz();
		setListener();
	}

	public DialogForAssessmentFilter(Context context,Handler mHandler,String already_selected) {
		// Same steps as the other constructor, but no theme id is passed to the base dialog.
		super(context);
		setContentView(R.layout.dialog_for_trains_filter);
		this.mHandler = mHandler;
		inflater = LayoutInflater.from(getContext());
		
		if(already_selected == null){
			return;
		}
		alreadySelected = already_selected.split("_");
		
		initView();
		processBiz();
		setListener();
	}	
		
	@SuppressLint("InflateParams")
	private void addFieldLayout(){
		// Re-creates the inflater in case this runs before the constructor has set it.
		if(inflater == null){
			inflater = LayoutInflater.from(getContext());
		}
		for(BeanForFilterGroup item : filterGroupList){
			LinearLayout field_layout = (LinearLayout)inflater.inflate(R.layout.item_for_filter_dialog,null);
			
			if(item.groupName != null){
				TextView textview = (TextView)field_layout.findViewById(R.id.txt_filter_group_title);
				textview.setText(item.groupName);
			}
			// A group with no values is skipped after its title is set, so its layout is never
			// added and the group shows nothing.
			if(item.groupValue == null){
				continue;
			}
			if(sortField == null){
				sortField = new StringBuffer();
			}
			//处理已经选择过的项
			if(alreadySelected!=null&&alreadySelected.length>0){
				// Each match sets the bean's flag and adds its code. A code listed twice in the
				// old selection is therefore added to selectedFilterList twice.
				for(BeanForFilter field:item.groupValue){
					for(String selected:alreadySelected){
						if(selected!=null&&selected.equals(field.field)){
							field.isSelected = true;
							selectedFilterList.add(field.field);
						}
					}
				}
			}
			
			GridView gridview = (GridView)field_layout.findViewById(R.id.filter_group);
			// The adapter shares item.groupValue, so flags changed by clicks or by Reset are read
			// back from these same beans.
			FilterGroupAdapter filterGroupadapter = new FilterGroupAdapter(item.groupValue);
			filterAdapterList.add(filterGroupadapter);
			gridview.setAdapter(filterGroupadapter);
			layout_content.addView(field_layout);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_reset:
			//重置选择
			for(BeanForFilterGroup filterGroup : filterGroupList){
				// Reset clears the flag on every bean in every group that has values.
				if(filterGroup.groupValue == null){
					continue;
				}
				for(BeanForFilter filter : filterGroup.groupValue){
					filter.isSelected = false;
				}
			}
			// Clearing the list as well as the flags keeps the two in step. notifyDataSetChanged
			// then repaints every grid with the unselected background.
			selectedFilterList.clear();
			for(FilterGroupAdapter adapter : filterAdapterList){
				adapter.notifyDataSetChanged();
			}
			break;
		case R.id.button_finish:
			if(sortField == null){
				sortField = new StringBuffer("");
			}
			// Underscores go only between items: the list ["1","3"] appends "1_3". An empty list
			// sends an empty string.
			int count = 0;
			while (count < selectedFilterList.size()) {
				String f = selectedFilterList.get(count);
				sortField.append(f);
				if (count < selectedFilterList.size() - 1) {
					sortField.append("_");
				}
				count++;
			}
			Log.i("DialogForTrainfilter", "qiang.hou on OnClick sortField = "+sortField.toString());
			Message msg = new Message();
			// The caller's Handler receives code 1020 with the joined string as obj, and the
			// dialog then cancels itself.
			msg.what = 1020;
			msg.obj = sortField.toString();
			mHandler.sendMessage(msg);
			cancel();
			
			break;
		}

	}

	@Override
	protected void initView() {	
		button_reset = (Button)findViewById(R.id.button_reset);
		button_finish = (Button)findViewById(R.id.button_finish);
		layout_content = (LinearLayout)findViewById(R.id.layout_content);
	}

	@Override
	protected void processBiz() {
		//初始化列表
		if(filterGroupList == null){
			// The built-in status group is created only while filterGroupList is still null: 未完成
			// has code "1" and 已完成 has code "2".
			filterGroupList = new ArrayList<BeanForFilterGroup>();
			//添加试题状态过滤
			BeanForFilterGroup statusGroup = new BeanForFilterGroup();
			statusGroup.groupName = "试题状态";
			statusGroup.groupValue = new ArrayList<BeanForFilter>();
			
			BeanForFilter filter = new BeanForFilter();
			filter.name = "未完成";
			filter.field = "1";
			statusGroup.groupValue.add(filter);
			
			filter = new BeanForFilter();
			filter.name = "已完成";
			filter.field = "2";
			statusGroup.groupValue.add(filter);
			
			//当前类型为1时才有“已过期”状态选项
			if(FragmentForAssessment.currentType==1){
				// The 已过期 option, code "3", is added only when FragmentForAssessment.currentType
				// is 1 at the moment the dialog is built.
				filter = new BeanForFilter();
				filter.name = "已过期";
				filter.field = "3";
				statusGroup.groupValue.add(filter);
			}
			
			filterGroupList.add(statusGroup);
		}
		
		addFieldLayout();
		// Guarantees Finish has a buffer even when addFieldLayout created none because every group
		// lacked values.
		if(sortField == null){
			sortField = new StringBuffer();
		}
	}

	@Override
	protected void setListener() {
		button_reset.setOnClickListener(this);
		button_finish.setOnClickListener(this);
	}

	/**
	 * 试题过滤器List Adapter
	 * 
	 */
	private class FilterGroupAdapter extends BaseAdapter{

		/**
		 * This is the same list object the group holds, not a copy, so toggles made here change
		 * the group's beans directly.
		 */
		ArrayList<BeanForFilter> groupValue;
		
		public FilterGroupAdapter(ArrayList<BeanForFilter> GroupValue){
			this.groupValue = GroupValue;
		}
		
		@Override
		public int getCount() {
			return groupValue==null?0:groupValue.size();
		}

		@Override
		public Object getItem(int position) {
			// getItem and getItemId return fixed values; getView reads rows straight from
			// groupValue.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// The click listener is attached only once, when a row view is first inflated. It
			// reads the holder's filter at click time, and that filter is reset on every bind
			// below, so a recycled row toggles the bean it currently shows.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_for_filter, null);
				holder.textview = (TextView) convertView
						.findViewById(R.id.txt_for_filter);
				holder.layout__for_filter_item = (RelativeLayout) convertView
						.findViewById(R.id.layout__for_filter_item);
								
				final ViewHolder  temp = holder;
				holder.layout__for_filter_item.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// A click toggles the bean's flag, the code list and the background
						// together, without notifyDataSetChanged. List remove drops the first code
						// equal to this one.
						if (temp.filter.isSelected) {
							temp.filter.isSelected = false;
							selectedFilterList.remove(temp.filter.field);
							temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_unselected);
						} else {
							temp.filter.isSelected = true;
							selectedFilterList.add(temp.filter.field);
							temp.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_selected);
						}
					}
				});
				
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			BeanForFilter filter = groupValue.get(position);
			holder.textview.setText(filter.name);
			if (filter.isSelected) {
				holder.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_selected);
			} else {
				holder.layout__for_filter_item.setBackgroundResource(R.drawable.bg_filter_unselected);
			}
			// This must be set on every bind so the row's listener acts on the bean at this
			// position.
			holder.filter = filter;
			return convertView;
		}
		
	};
	
	/**
	 * Holds a row's views and the bean last bound to it, and is stored as the row view's tag.
	 */
	static class ViewHolder {
		TextView textview = null;
		RelativeLayout layout__for_filter_item = null;
		BeanForFilter filter = null;
	}

}
