/*
 * Lists the current user's downloaded courses. Rows are read on a worker thread in onStart and
 * handed to the UI through handler codes 1 to 5. The edit button keeps its mode in its own label:
 * the first press reveals checkboxes, and the next press deletes the marked courses' database
 * records and files on another worker thread. After a deletion, the handler reports either 4
 * (something deleted) or 5 (nothing marked). Outside edit mode, tapping a row opens OfflineAty
 * with a LearnBean copied from the row, and typing in the input field filters the adapter.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.sellatec.adapter.OfflineAdapter;
import com.sellatec.bean.DetailExtrasBean;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.db.DownloadManager;
import com.sellatec.db.ExtrasManager;
import com.sellatec.db.OfflineManager;
import com.sellatec.train.MainActivity;
import com.sellatec.train.OfflineAty;
import com.sellatec.train.R;
import com.sellatec.train.newview.XListView;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;

import java.io.File;
import java.util.ArrayList;

public class OfflineFragment extends BaseFragment{
	
	private ImageView img_new,img_menu;
	private EditText medit_input;
	private TextView txt_title;
	private OfflineAdapter adapter;
	/**
	 * Assigned by the onStart worker thread and read afterwards by the handler; null, empty and
	 * non-empty results map to codes 2, 3 and 1.
	 */
	private ArrayList<FavouriteBean> list;
	private XListView listView;
	private Button mBtn_edit,mBtn_cancel;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view=inflater.inflate(R.layout.frag_favourite, null);
		// initView must run first, because processBiz and setLisenter dereference the views it
		// looks up.
		initView(view);
		processBiz();
		setLisenter();
		return view;
	}

	@Override
	protected void initView(View view) {
		 img_new=(ImageView) view.findViewById(R.id.img_new); 
		 medit_input=(EditText) view.findViewById(R.id.edit_data);
		 img_menu=(ImageView) view.findViewById(R.id.img_menu);
		 txt_title=(TextView) view.findViewById(R.id.txt_title);
		 listView=(XListView) view.findViewById(R.id.listView);
		 mBtn_edit = (Button)view.findViewById(R.id.btn_edit);
		 mBtn_cancel = (Button)view.findViewById(R.id.btn_cancel);
	}
 
	@Override
	protected void processBiz() {
		txt_title.setText(getResources().getString(R.string.train_line));
		mBtn_edit.setVisibility(View.VISIBLE);
	} 
	
	
	@Override
	public void onStart(){
		// Runs on every onStart, so the list is reloaded each time the fragment becomes visible,
		// keyed by the stored "userid" (empty string when absent).
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				OfflineManager db=OfflineManager.getInstance(getActivity());
				list=db.getDownList(SharedTools.getString("userid", ""));
				Message msg=handler.obtainMessage();
				if(list!=null&&!list.isEmpty()){
					msg.what=1;
				}else{
					if(list!=null&&list.isEmpty()){
						msg.what=3;
					}else{
						msg.what=2;
					}
				}
				handler.sendMessage(msg);
			}
		}).start();
		super.onStart();
	}
    /**
     * The no-argument Handler uses the looper of the thread that constructs the fragment, so view
     * updates happen there rather than on the worker threads.
     */
    Handler handler=new Handler(){
    	
    	@Override
    	public void handleMessage(Message msg) {
    		switch (msg.what) {
			case 1:
				if(list!=null&&!list.isEmpty()){
		    		adapter=new OfflineAdapter(getActivity(), list);
		    		listView.setAdapter(adapter);
		    		listView.setPullLoadEnable(false);
		    		listView.setPullRefreshEnable(false);
		    	} 
				break;
			case 2: 
				break;
			// An empty result still installs an adapter, so filtering and the edit button have one
			// to work with; code 2 leaves any earlier adapter untouched.
			case 3: 
				if(list!=null&&list.isEmpty()){
		    		adapter=new OfflineAdapter(getActivity(), list);
		    		listView.setAdapter(adapter);
		    		listView.setPullLoadEnable(false);
		    		listView.setPullRefreshEnable(false);
		    	} 
				break;
			// Sent after a deletion that removed at least one course; once the list is empty, the
			// buttons return to their non-edit layout.
			case 4:
				adapter.deleteMarkedItems();
				Toast.makeText(getActivity(), "已删除", Toast.LENGTH_SHORT).show();
				if (list!=null && list.isEmpty()) {
					cancelClickStatus();
				}
				break;
				
			// Sent when the delete press found no marked course.
			case 5:
				Toast.makeText(getActivity(), "请选择删除项", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
    	}
    }; 
	@Override
	protected void setLisenter() {
		img_menu.setOnClickListener(this);
		mBtn_edit.setOnClickListener(this);
		mBtn_cancel.setOnClickListener(this);
		
		// Edit mode is read from the checkbox visibility: VISIBLE toggles the mark, and GONE opens
		// the course.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The checkbox is toggled only in edit mode, where it is shown.
				OfflineAdapter.HolderView holderView = (OfflineAdapter.HolderView) view.getTag();
				if(holderView.cb_sel.getVisibility()==View.VISIBLE) holderView.cb_sel.toggle();
				// Open the offline course only when not in edit mode
				if(holderView.cb_sel.getVisibility()==View.GONE){
					Intent in= new Intent(getActivity(),OfflineAty.class);
					Bundle b = new Bundle();
					// The minus one skips the list header at position 0, and the bean is taken
					// from adapter.list rather than the fragment's own list.
					FavouriteBean bean=adapter.list.get(position-1);
					LearnBean lb=new LearnBean();
					lb.summary = bean.summary;
					lb.createtime = bean.createtime;
					lb.title = bean.title;
					lb.trainingId = bean.trainingid;
					lb.updatetime = bean.updatetime;
					lb.from = "from_offline";
					b.putSerializable("LearnBean", lb);
					in.putExtras(b);
					startActivity(in);
					getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
				}
			}
			
		});
		
		medit_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change refilters with the whole current text, and is skipped until an
				// adapter exists.
				if (medit_input!=null && adapter!=null) {
					adapter.getFilter().filter(medit_input.getText().toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
	}

	 
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_menu:
			hideInputSoftBoard(medit_input);
			((MainActivity)getActivity()).mSlidingMenu.toggle();
			break;
			
		case R.id.btn_edit:
			// The label is the mode flag: editClickStatus and cancelClickStatus swap it between
			// the two literals compared here.
			if (mBtn_edit.getText().equals("编辑")) {
				editClickStatus();
				adapter.setCheckBoxVisible();
			} else if(mBtn_edit.getText().equals("删除")){
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						OfflineManager db=OfflineManager.getInstance(getActivity());
						ExtrasManager craw=ExtrasManager.getInstance(getActivity());
						DownloadManager manage=DownloadManager.getInstance(getActivity());
						
						int selected = 0;
						// Walks from the last index down to 0, so with 3 items the indices 2, 1, 0
						// are visited; selected counts the marked beans.
						for (int i = adapter.list.size(); i > 0; i--) {
							FavouriteBean bean = adapter.list.get(i-1);
			    			if (bean.isSigntoDel) {
			    				selected++;
								db.deleteOffline(bean.trainingid, SharedTools.getString("userid", ""));
			    				craw.deleteExtras(bean.trainingid, SharedTools.getString("userid", ""));
                                // This local list shadows the field and holds the extras already
                                // downloaded for this course.
                                ArrayList<DetailExtrasBean> list = manage.getDownedExtrasList(bean.trainingid);
			    				if(list != null){
			    					for (int k = 0; k < list.size(); k++) {
			    						DetailExtrasBean dBean = list.get(k);
										if(dBean.name!=null && dBean.savePath!=null){
											// Each file path is savePath + "/" + name, and entries
											// missing either part are skipped.
											StorageUtils.delete(new File(dBean.savePath+"/"+dBean.name));
										}
									}
			    				}
			    				manage.deleteDownload(bean.trainingid);
			    			}
			    		}
						
						// The result goes back through the handler, because toasts and adapter
						// changes must run on the handler's thread.
						Message msg = handler.obtainMessage();
						if (selected == 0) {
							msg.what = 5;
						} else {
							msg.what = 4;
						}
						handler.sendMessage(msg);
					}
				}).start();
					
				
				
			}
			break;
			
		// Leaves edit mode and clears every mark, so a later delete press only acts on new
		// selections.
		case R.id.btn_cancel:
			cancelClickStatus();
			adapter.setCheckBoxInvisible();
			adapter.clearMark();
			break;
		default:
			break;
		}
		
	}

	/**
	 * Hides the menu icon, so the sliding menu cannot be opened while rows are being marked.
	 */
	private void editClickStatus(){
		mBtn_edit.setText("删除");
		mBtn_edit.setVisibility(View.VISIBLE);
		mBtn_cancel.setVisibility(View.VISIBLE);
		img_menu.setVisibility(View.GONE);
	}
	
private void cancelClickStatus(){
		
		mBtn_edit.setText("编辑");
		mBtn_edit.setVisibility(View.VISIBLE);
		mBtn_cancel.setVisibility(View.GONE);
		img_menu.setVisibility(View.VISIBLE);
	}

@Override
public void onPause() {
	super.onPause();
	// Closes the analytics page session that onResume opens.
	MobclickAgent.onPageEnd("OfflineFragment");
}

@Override
public void onResume() {
	super.onResume();
	MobclickAgent.onPageStart("OfflineFragment");
	// A missing "newversion" value defaults to "0" and hides the badge; any other value shows it.
	if(SharedTools.getString("newversion", "0").equals("0")){
		img_new.setVisibility(View.GONE);
	}else{
		img_new.setVisibility(View.VISIBLE);
	}
	
}

}
