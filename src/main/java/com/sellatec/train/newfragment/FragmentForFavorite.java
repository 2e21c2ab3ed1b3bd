/*
 * Shows the user's favourites as an expandable list in which each group row is one favourite (a
 * folder or a course) and its single child row is an action menu. Network calls go through
 * RequestDataUtils with mHandler as the callback. Each reply arrives as a Message whose what is
 * the string resource id used for the request. The handler then updates lists (the server beans)
 * and groupList (the display beans), which are meant to stay index-aligned, and notifies the
 * adapter. Menu taps record currentItemIndex or currentTrainingid before sending a request, so the
 * later reply knows which row to change.
 */
package com.sellatec.train.newfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.FavouriteStatusBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.newactivity.ActivityForFavoriteList;
import com.sellatec.train.newactivity.ActivityForMoveTo;
import com.sellatec.train.newview.TextViewPlus;
import com.sellatec.util.Logger;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Screen state lives in fields shared by the handler, the adapter and the listeners. The
 * no-argument Handler attaches to the looper of the thread that constructs the fragment.
 */
@SuppressLint("InflateParams")
public class FragmentForFavorite extends BaseFragment {
	// about view
	private ExpandableListView favorite_list;
	/**
	 * Opens the folder-name dialog in create mode.
	 */
	private ImageView button_create_forder;
	/**
	 * Sort toggles; the active one is coloured green and the other black.
	 */
	private TextView button_group_by_time, button_group_by_hot;

	// about data
	final private String sort_by_time = "time", sort_by_name = "name";
	/**
	 * Sent as the sortField request parameter. It starts equal to sort_by_time, so tapping the
	 * time button first does nothing.
	 */
	private String sortFiled = "time";

	/**
	 * Cached views of a group row. groupPosition is rewritten on every bind, so the listener
	 * attached to a recycled view always acts on the row that view currently shows.
	 */
	static class GroupHolder {
		public TextView txt_group_name, txt_group_time;
		public ImageView icon_group, icon_status;
		public int groupPosition;
	}

	/**
	 * Cached views of the menu row. groupPosition tells ChildClickListener which favourite the
	 * tapped menu belongs to.
	 */
	static class ChildHolder {
		public TextViewPlus menu_rename, menu_removeto, menu_delete,
		        menu_unfavorite;
		public RelativeLayout menu_rename_layout, menu_removeto_layout,
		        menu_delete_layout, menu_cancel_layout;
		public int childPosition, groupPosition;
	}

	/**
	 * Display copy of one FavouriteBean. childList gets exactly one entry when it is built here,
	 * so each group expands to a single menu row.
	 */
	public static class BeanForGroup {
		public String group_name, group_time;
		public int group_icon;
		public boolean isdir;
		public String iconUrl;
		public List<BeanForChild> childList = new ArrayList<BeanForChild>();
	}

	/**
	 * Empty marker; getChildrenCount only counts these.
	 */
	public static class BeanForChild {

	}

	/**
	 * Assigned in initView. The adapter and the dialog inflate with it, so they must not run
	 * before initView.
	 */
	private LayoutInflater inflater = null;
	/**
	 * Entry i is built from lists entry i; the click handlers rely on that pairing.
	 */
	private List<BeanForGroup> groupList = new ArrayList<BeanForGroup>();
	/**
	 * Per-group tap counter, reset to zeros whenever groupList is rebuilt. An even count
	 * (including 0) means the arrow shows up and the next tap expands; an odd count means the
	 * arrow shows down and the next tap collapses.
	 */
	private int[] group_checked;

	// used for create forder or rename folder
	private static final int CREATE_FOLDER = 1000, RENAME_FOLDER = 1001;

	private boolean is_need_create_folder = false;

	/**
	 * Inflated once by showCreateFolderDialog and reused for every later dialog, so the input
	 * keeps the text typed earlier.
	 */
	private LinearLayout new_folder_layout;
	private EditText new_folder_input;
	/**
	 * Beans from the latest list reply. Click handlers index it by group position.
	 */
	private ArrayList<FavouriteBean> lists = new ArrayList<FavouriteBean>();
	/**
	 * Group index of the last menu tap, or -1 before any tap. Responses to rename and delete read
	 * it when they arrive; the unfavourite response finds its row by currentTrainingid.
	 */
	private int currentItemIndex = -1;
	/**
	 * Set when unfavourite is tapped, and read when the favorite_cancel reply arrives.
	 */
	private String currentTrainingid;
	/**
	 * Set when the dialog's Ok is pressed. The rename reply renames every group whose name equals
	 * oldName.
	 */
	private String oldName, newName;

	/**
	 * msg.what is the resource id that was given to RequestBaseBean, and msg.obj is the reply
	 * object for that request.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Creating a folder refetches the first 10 items so the new folder shows with server
			// data.
			case R.string.favorite_create_folder:
				loadData(0, 10);
				break;
			case R.string.favorite_cancel:
				// A null reply is ignored. Statuses other than 2, 4 and 6 give no feedback.
				FavouriteStatusBean bean = (FavouriteStatusBean) msg.obj;
				if (bean != null) {
					switch (bean.status) {
					// Statuses 2 and 4 both remove the unfavourited row from lists and groupList at
					// the same index so the two stay aligned.
					case 2:
					case 4:
						Toast.makeText(getActivity(), "已取消收藏",
						        Toast.LENGTH_LONG).show();
						// Only the first row whose trainingid matches is removed. If the list was
						// reloaded and no row matches, nothing changes.
						for (int i = 0; i < lists.size(); i++) {
							if (currentTrainingid.equals(lists.get(i).trainingid)) {
								lists.remove(i);
								groupList.remove(i);
								break;
							}
						}
						if (adapter != null)
							adapter.notifyDataSetChanged();
						break;
					case 6:
						Toast.makeText(getActivity(), bean.annotation,
						        Toast.LENGTH_LONG).show();
						break;
					}
				}
				break;
			case R.string.favourite_list:
				// Replaces lists wholesale. A null or empty reply leaves lists empty, and
				// createGroupList then clears the display.
				ArrayList<FavouriteBean> arrayList = (ArrayList<FavouriteBean>) msg.obj;
				lists.clear();
				if (arrayList != null && !arrayList.isEmpty())
					lists.addAll(arrayList);
				Log.i("ActivityForFavorite",
				        "alex.lee on handleMessage arrayListsize = "
				                + (arrayList == null ? 0 : arrayList.size()));
				createGroupList(lists);
				break;
			case R.string.favorite_rename_folder:
				// Shows msg.obj as text; the "" + turns a null into the text "null".
				Toast.makeText(getActivity(), "" + msg.obj, Toast.LENGTH_LONG)
				        .show();
				// Renames every group with the old name, not only the tapped one. The bean at
				// currentItemIndex is then updated separately.
				for (BeanForGroup groupBean : groupList) {
					if (groupBean.group_name.equals(oldName)) {
						groupBean.group_name = newName;
					}
				}
				lists.get(currentItemIndex).title = newName;
				if (adapter != null)
					adapter.notifyDataSetChanged();
				break;
			case R.string.favorite_delete_folder:
				Toast.makeText(getActivity(), "已删除目录", Toast.LENGTH_SHORT)
				        .show();
				// Removes by the index recorded at tap time, from both lists so they stay the same
				// length.
				lists.remove(currentItemIndex);
				groupList.remove(currentItemIndex);
				adapter.notifyDataSetChanged();
				break;
			// Builds ten groups from freshly constructed FavouriteBeans and leaves lists
			// untouched.
			case 0:
				groupList.clear();

				for (int i = 0; i < 10; i++) {
					BeanForGroup groupBean = new BeanForGroup();

					FavouriteBean favouriteBean = new FavouriteBean();
					groupBean.group_icon = R.drawable.icon_folder;
					groupBean.group_name = favouriteBean.title;
					groupBean.group_time = favouriteBean.updatetime;
					groupBean.isdir = favouriteBean.isdir;
					groupBean.iconUrl = favouriteBean.iconUrl;
					groupBean.childList.add(new BeanForChild());
					groupList.add(groupBean);
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				// Counters are reset to 0 for the new groups.
				group_checked = new int[groupList.size()];
				for (int i = 0; i < group_checked.length; i++)
					group_checked[i] = 0;
				break;
			default:
				break;
			}

			if (is_need_create_folder) {
			}
		}
	};

	/**
	 * initView must run first, because processBiz and setLisenter use the views and the adapter it
	 * wires up. onResume calls processBiz again, so the first display sends the list request
	 * twice.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	        Bundle savedInstanceState) {

		// 填充布局
		View view = inflater.inflate(R.layout.fragment_for_main_favorite,
		        container, false);
		Log.i("FragmentForFavorite", "alex.lee on onCreateView");

		initView(view);

		processBiz();

		setLisenter();

		return view;
	}

	/**
	 * Rebuilds groupList one-to-one from lists. For example, 3 beans give 3 groups, each with one
	 * child, and group_checked = {0,0,0}. On empty input it clears groupList and returns early,
	 * leaving group_checked at its old size.
	 */
	private void createGroupList(ArrayList<FavouriteBean> lists) {
		groupList.clear();
		if (lists == null || lists.size() == 0) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			return;
		}
		for (int i = 0; i < lists.size(); i++) {
			BeanForGroup groupBean = new BeanForGroup();

			FavouriteBean favouriteBean = lists.get(i);
			// Every group gets the folder icon, but getGroupView uses it only when isdir is true.
			groupBean.group_icon = R.drawable.icon_folder;
			groupBean.group_name = favouriteBean.title;
			groupBean.group_time = favouriteBean.updatetime;
			groupBean.isdir = favouriteBean.isdir;
			groupBean.iconUrl = favouriteBean.iconUrl;
			groupBean.childList.add(new BeanForChild());
			groupList.add(groupBean);
		}

		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		group_checked = new int[groupList.size()];
		for (int i = 0; i < group_checked.length; i++)
			group_checked[i] = 0;
	}

	/**
	 * Reads groupList directly. It is a field initializer, so it already exists when initView
	 * attaches it and when the handler notifies it.
	 */
	final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {

		@Override
		public int getGroupCount() {
			return groupList.size();
		}

		@Override
		public long getGroupId(int groupPosition) {
			// Ids are simply positions, so they shift when a row is removed.
			return groupPosition;
		}

		@Override
		public Object getGroup(int groupPosition) {
			// An out-of-range position yields null instead of throwing.
			if (groupPosition >= groupList.size())
				return null;
			else
				return groupList.get(groupPosition);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getGroupView(final int groupPosition, boolean isExpanded,
		        View convertView, ViewGroup parent) {
			Logger.i("ActivityForFavorite",
			        "alex.lee1 on getGroupView groupPosition = "
			                + groupPosition);
			GroupHolder groupHolder;

			// A new view gets one listener bound to its holder, and that listener follows
			// holder.groupPosition through recycling.
			if (convertView == null) {

				convertView = inflater.inflate(R.layout.item_for_favorite_group,
				        null);
				groupHolder = new GroupHolder();
				groupHolder.txt_group_name = (TextView) convertView
				        .findViewById(R.id.txt_group_name);
				groupHolder.txt_group_time = (TextView) convertView
				        .findViewById(R.id.txt_group_time);
				groupHolder.icon_status = (ImageView) convertView
				        .findViewById(R.id.icon_group_status);
				groupHolder.icon_group = (ImageView) convertView
				        .findViewById(R.id.icon_group);
				GroupClickListener groupClickLisenter = new GroupClickListener(
				        groupHolder);
				groupHolder.icon_status.setOnClickListener(groupClickLisenter);
				convertView.setTag(groupHolder);
			} else {
				groupHolder = (GroupHolder) convertView.getTag();
			}

			BeanForGroup groupBean = groupList.get(groupPosition);

			// For example, a count of 3 is odd, so the down arrow shows; a count of 4 shows the up
			// arrow.
			if (group_checked[groupPosition] == 0
			        || group_checked[groupPosition] % 2 == 0) {
				groupHolder.icon_status.setImageResource(R.drawable.icon_up);
			} else {
				groupHolder.icon_status.setImageResource(R.drawable.icon_down);
			}
			groupHolder.txt_group_name.setText(groupList.get(groupPosition).group_name);
			groupHolder.txt_group_time.setText(groupList.get(groupPosition).group_time);
			groupHolder.groupPosition = groupPosition;
			// Cancelling any pending load keeps a late download from overwriting the fixed icon on
			// this recycled ImageView.
			if (groupBean.isdir) {
				ImageLoader.getInstance().cancelDisplayTask(groupHolder.icon_group);
				groupHolder.icon_group.setImageResource(groupList.get(
				        groupPosition).group_icon);
			} else {
				if (groupBean.iconUrl == null || groupBean.iconUrl.equals("")) {
					ImageLoader.getInstance().cancelDisplayTask(groupHolder.icon_group);
					groupHolder.icon_group
					        .setImageResource(R.drawable.example1);
				} else {
					// Courses with an icon URL load it asynchronously into the view.
					ImageLoader.getInstance().displayImage(groupBean.iconUrl,
					        groupHolder.icon_group);
				}
			}

			return convertView;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			// The bounds and null checks return 0 instead of throwing when the list shrinks before
			// a redraw.
			if (groupPosition >= groupList.size())
				return 0;
			BeanForGroup beanForGroup = groupList.get(groupPosition);
			if (beanForGroup == null || beanForGroup.childList == null)
				return 0;
			else
				return groupList.get(groupPosition).childList.size();
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			if (groupPosition >= groupList.size())
				return null;
			BeanForGroup beanForGroup = groupList.get(groupPosition);
			if (beanForGroup == null || beanForGroup.childList == null)
				return null;
			if (childPosition >= beanForGroup.childList.size())
				return null;
			return groupList.get(groupPosition).childList.get(childPosition);
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return true;
		}

		// Drawables are fetched, scaled and attached only when a new view is inflated; recycled
		// views keep them.
		@SuppressLint("InflateParams")
		@Override
		public View getChildView(int groupPosition, int childPosition,
		        boolean isLastChild, View convertView, ViewGroup parent) {
			Logger.i("ActivityForFavorite",
			        "alex.lee1 on getChildView childPosition = "
			                + childPosition);
			ChildHolder childHolder;

			if (convertView == null) {
				convertView = inflater
				        .inflate(R.layout.item_for_favorite_child, null);
				childHolder = new ChildHolder();
				childHolder.menu_rename = (TextViewPlus) convertView
				        .findViewById(R.id.menu_rename);
				childHolder.menu_removeto = (TextViewPlus) convertView
				        .findViewById(R.id.menu_remove_to);
				childHolder.menu_delete = (TextViewPlus) convertView
				        .findViewById(R.id.menu_delete);
				childHolder.menu_unfavorite = (TextViewPlus) convertView
				        .findViewById(R.id.menu_unfavorite);
				childHolder.menu_rename_layout = (RelativeLayout) convertView
				        .findViewById(R.id.layout_1);
				childHolder.menu_removeto_layout = (RelativeLayout) convertView
				        .findViewById(R.id.layout_2);
				childHolder.menu_delete_layout = (RelativeLayout) convertView
				        .findViewById(R.id.layout_3);
				childHolder.menu_cancel_layout = (RelativeLayout) convertView
				        .findViewById(R.id.layout_4);

				Drawable drawable = getResources().getDrawable(
				        R.drawable.icon_rename);
				childHolder.menu_rename.scaleImageByXY(drawable, 1, false);
				childHolder.menu_rename.setCompoundDrawables(null, drawable,
				        null, null);
				drawable = getResources().getDrawable(R.drawable.icon_remove_to);
				childHolder.menu_removeto.scaleImageByXY(drawable, 1, false);
				childHolder.menu_removeto.setCompoundDrawables(null, drawable,
				        null, null);
				drawable = getResources().getDrawable(
				        R.drawable.icon_favorite_delete);
				childHolder.menu_delete.scaleImageByXY(drawable, 1, false);
				childHolder.menu_delete.setCompoundDrawables(null, drawable,
				        null, null);
				drawable = getResources().getDrawable(
				        R.drawable.icon_cancel_favorite);
				childHolder.menu_unfavorite.scaleImageByXY(drawable, 1, false);
				childHolder.menu_unfavorite.setCompoundDrawables(null, drawable,
				        null, null);

				ChildClickListener childClickLisenter = new ChildClickListener(
				        childHolder);
				childHolder.menu_rename.setOnClickListener(childClickLisenter);
				childHolder.menu_removeto.setOnClickListener(childClickLisenter);
				childHolder.menu_delete.setOnClickListener(childClickLisenter);
				childHolder.menu_unfavorite
				        .setOnClickListener(childClickLisenter);
				convertView.setTag(childHolder);
			} else {
				childHolder = (ChildHolder) convertView.getTag();
			}

			BeanForGroup groupBean = groupList.get(groupPosition);
			if (groupBean == null)
				return convertView;

			// Folders show rename and delete, and courses show move-to and unfavourite. For
			// example, a course row hides layout_1 and layout_3.
			if (groupBean.isdir) {
				childHolder.menu_rename_layout.setVisibility(View.VISIBLE);
				childHolder.menu_removeto_layout.setVisibility(View.GONE);
				childHolder.menu_delete_layout.setVisibility(View.VISIBLE);
				childHolder.menu_cancel_layout.setVisibility(View.GONE);
			} else {
				childHolder.menu_rename_layout.setVisibility(View.GONE);
				childHolder.menu_removeto_layout.setVisibility(View.VISIBLE);
				childHolder.menu_cancel_layout.setVisibility(View.VISIBLE);
				childHolder.menu_delete_layout.setVisibility(View.GONE);
			}

			// The positions stored here are what ChildClickListener reads when a menu item is
			// tapped.
			if (childHolder != null) {
				childHolder.childPosition = childPosition;
				childHolder.groupPosition = groupPosition;
			}

			convertView.invalidate();

			return convertView;
		}

	};

	// toggles expansion of a group
	class GroupClickListener implements View.OnClickListener {
		private GroupHolder groupHolder;

		public GroupClickListener(GroupHolder holder) {
			this.groupHolder = holder;
		}

		/**
		 * Example: count 0 expands the group and becomes 1; the next tap collapses it and makes 2.
		 * The notify redraws the arrow.
		 */
		@Override
		public void onClick(View v) {
			if (group_checked[groupHolder.groupPosition] == 0
			        || group_checked[groupHolder.groupPosition] % 2 == 0) {
				favorite_list.expandGroup(groupHolder.groupPosition);
			} else {
				favorite_list.collapseGroup(groupHolder.groupPosition);
			}
			group_checked[groupHolder.groupPosition]++;
			adapter.notifyDataSetChanged();
		}
	}

	class ChildClickListener implements View.OnClickListener {
		private ChildHolder holder;

		public ChildClickListener(ChildHolder holder) {
			this.holder = holder;
		}

		@Override
		public void onClick(View v) {
			Logger.i("ActivityForFavorite",
			        "alex.lee on childClickListener view.getId = "
			                + v.getId());
			// Recorded before every action, so the rename dialog and the rename and delete replies
			// know their target row.
			currentItemIndex = holder.groupPosition;

			switch (v.getId()) {
			case R.id.menu_rename:
				showCreateFolderDialog(RENAME_FOLDER, "文件夹重命名");
				break;
			// Opens the move screen with request code 1001. onActivityResult reloads the list when
			// that screen returns RESULT_OK.
			case R.id.menu_remove_to:
				Intent intent = new Intent();
				intent.setClass(getActivity(), ActivityForMoveTo.class);
				FavouriteBean bean = lists.get(holder.groupPosition);
				if (bean == null)
					return;
				intent.putExtra("currentTrainId", bean.trainingid);
				startActivityForResult(intent, 1001);
				break;
			case R.id.menu_delete:
				// Bounds are checked against groupList, but the bean is read from lists.
				if (groupList == null
				        || holder.groupPosition >= groupList.size())
					return;
				bean = lists.get(holder.groupPosition);
				if (bean == null)
					return;
				// The folder is identified to the server by its title.
				deleteFolder(bean.title);
				break;
			case R.id.menu_unfavorite:
				// The trainingid is kept so the favorite_cancel reply can find the row even if
				// positions have changed.
				bean = lists.get(holder.groupPosition);
				currentTrainingid = bean.trainingid;
				doUnfavorite(currentTrainingid);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Handles the fragment's own buttons, which were registered in setLisenter.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_create_forder:
			showCreateFolderDialog(CREATE_FOLDER, "新建文件夹");
			break;
		// Tapping the active sort does nothing; otherwise the colours swap and the first page
		// reloads with the new sortField.
		case R.id.button_group_by_time:
			if (sortFiled.equals(sort_by_time))
				break;
			sortFiled = sort_by_time;
			button_group_by_time.setTextColor(getResources().getColor(
			        R.color.green));
			button_group_by_hot.setTextColor(getResources().getColor(
			        R.color.black));
			loadData(0, 10);
			break;
		case R.id.button_group_by_hot:
			if (sortFiled.equals(sort_by_name))
				break;
			sortFiled = sort_by_name;
			button_group_by_time.setTextColor(getResources().getColor(
			        R.color.black));
			button_group_by_hot.setTextColor(getResources().getColor(
			        R.color.green));
			loadData(0, 10);
			break;
		default:
			break;
		}
	}

	public void onStart() {
		super.onStart();
	};

	/**
	 * Reloads every time the fragment resumes, for example after returning from a folder or course
	 * screen.
	 */
	public void onResume() {
		super.onResume();
		Log.i("FragmentForFavorite", "alex.lee on onResume");
		processBiz();
	}

	/**
	 * Binds the views and attaches the adapter to the list.
	 */
	@Override
	protected void initView(View view) {
		inflater = LayoutInflater.from(getActivity());
		button_create_forder = (ImageView) view
		        .findViewById(R.id.button_create_forder);
		button_group_by_time = (TextView) view
		        .findViewById(R.id.button_group_by_time);
		button_group_by_hot = (TextView) view
		        .findViewById(R.id.button_group_by_hot);

		favorite_list = (ExpandableListView) view
		        .findViewById(R.id.favorite_list);
		favorite_list.setAdapter(adapter);
		// hide the arrow on the group
		favorite_list.setGroupIndicator(null);
		// A transparent selector removes the press highlight on rows.
		favorite_list.setSelector(android.R.color.transparent);
	}

	@Override
	protected void processBiz() {
		Log.i("FragmentForFavorite", "alex.lee on processBiz");
		loadData(0, 10);
	}

	@Override
	protected void setLisenter() {
		button_create_forder.setOnClickListener(this);
		button_group_by_time.setOnClickListener(this);
		button_group_by_hot.setOnClickListener(this);

		// Returning true consumes the tap, so the list's own expand-on-tap never happens and rows
		// expand only through the arrow icon. Folders open ActivityForFavoriteList with trainingid
		// as the folder id, and courses open CourseDetailAty with a LearnBean built from the
		// favourite.
		favorite_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
			        int groupPosition, long id) {
				FavouriteBean bean = lists.get(groupPosition);
				if (bean == null)
					return true;
				Intent intent = new Intent();
				if (bean.isdir) {
					intent.setClass(getActivity(),
					        ActivityForFavoriteList.class);
					intent.putExtra("currentFolderId", bean.trainingid);
					intent.putExtra("folder_name", bean.title);
					startActivity(intent);
					getActivity().overridePendingTransition(
					        R.anim.search_in_from_right, R.anim.no_anim);
				} else {
					intent.setClass(getActivity(),
					        CourseDetailAty.class);
					Bundle bundle = new Bundle();
					LearnBean learnBean = new LearnBean();
					learnBean.summary = bean.summary;
					learnBean.createtime = bean.createtime;
					learnBean.title = bean.title;
					learnBean.trainingId = bean.trainingid;
					learnBean.updatetime = bean.updatetime;
					learnBean.from = "from_favourite";
					bundle.putSerializable("LearnBean", learnBean);
					intent.putExtras(bundle);
					// Cycles through nine values by position: group 0 sends 1, group 7 sends 8,
					// group 8 sends 0, and group 9 sends 1 again.
					intent.putExtra("default_icon_id", (groupPosition + 1) % 9);
					startActivity(intent);
					getActivity().overridePendingTransition(
					        R.anim.search_in_from_right, R.anim.no_anim);
				}
				return true;
			}
		});

		favorite_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
			        int groupPosition, int childPosition, long id) {
				// Returning false leaves the tap unhandled; menu taps are handled by the
				// ChildClickListener on each item.
				return false;
			}
		});

		favorite_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

			@Override
			public void onGroupExpand(int groupPosition) {
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Overload that shows the progress indicator.
	 */
	protected void loadData(int start, int count) {
		loadData(start, count, true);
	}

	/**
	 * start and count are sent as strings, with the current sortFiled. The reply reaches mHandler
	 * as favourite_list.
	 */
	private void loadData(int start, int count, boolean showProgress) {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("start", start + "");
		params.put("count", count + "");
		params.put("osType", "1");
		params.put("dirid", "0");
		params.put("sortField", sortFiled);
		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
		        R.string.favourite_list, params, mHandler, showProgress);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	/**
	 * Runs without a progress indicator. The reply is handled under favorite_cancel.
	 */
	protected void doUnfavorite(String trainingId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("trainingId", trainingId);
		params.put("osType", "1");

		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
		        R.string.favorite_cancel, params, mHandler, false);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	protected void doRename(String oldFolderName, String newFolderName,
	        boolean showProgress) {
		// A null name aborts silently and sends nothing.
		if (oldFolderName == null || newFolderName == null) {
			return;
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("oldname", oldFolderName);
		params.put("newname", newFolderName);
		params.put("osType", "1");

		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
		        R.string.favorite_rename_folder, params, mHandler, showProgress);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	protected void createFolder(String folderName, boolean showProgress) {
		// A null name sends nothing. The reply triggers a reload in mHandler.
		if (folderName == null) {
			return;
		}

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("dirname", folderName);
		params.put("osType", "1");
		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
		        R.string.favorite_create_folder, params, mHandler, showProgress);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	/**
	 * The reply removes the row at currentItemIndex in mHandler.
	 */
	protected void deleteFolder(String folderName) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("dirname", folderName);
		params.put("osType", "1");

		RequestBaseBean requestBaseBean = new RequestBaseBean(getActivity(),
		        R.string.favorite_delete_folder, params, mHandler, false);
		RequestDataUtils.getInatance().requestData(requestBaseBean);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful return from the move screen, request code 1001, triggers a reload and
		// a toast. Cancelled results are ignored.
		if (resultCode == Activity.RESULT_OK) {// 判断返回码 是否可用
			switch (requestCode) {
			case 1001:
				loadData(0, 10);// 刷新
				Toast.makeText(getActivity(), "课程移动成功！", Toast.LENGTH_SHORT)
				        .show();
				break;
			}
		}
	}

	/**
	 * actionType picks create or rename when Ok is pressed. Rename uses currentItemIndex as it
	 * stands at that moment.
	 */
	private void showCreateFolderDialog(final int actionType, String alertTitle) {

		if (new_folder_layout == null) {
			new_folder_layout = (LinearLayout) inflater.inflate(
			        R.layout.dialog_new_folder, null);
			new_folder_input = (EditText) new_folder_layout
			        .findViewById(R.id.new_folder_input);
		}
		TextView textView = (TextView) new_folder_layout
		        .findViewById(R.id.new_folder_title);
		textView.setText(alertTitle);

		AlertDialog.Builder build = new AlertDialog.Builder(getActivity());
		// The reused layout may still be attached to the previous dialog, and a View with a parent
		// cannot be added to a new one.
		if (new_folder_layout.getParent() != null) // still in the last dialog
			((ViewGroup) new_folder_layout.getParent()).removeView(new_folder_layout);
		build.setView(new_folder_layout).setNegativeButton("Cancel", null);
		build.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				String folderName = new_folder_input.getText().toString();
				// Empty input sends nothing. The dialog still closes, because the positive button
				// dismisses it by default.
				if (folderName == null || folderName.equals("")) {
					return;
				} else {
					switch (actionType) {

					case CREATE_FOLDER:
						newName = folderName;
						createFolder(folderName, true);
						break;
					case RENAME_FOLDER:
						// Reads the bean at currentItemIndex when Ok is pressed, so oldName is
						// that row's current title.
						FavouriteBean favouriteBean = lists
						        .get(currentItemIndex);
						oldName = favouriteBean.title;
						newName = folderName;
						doRename(favouriteBean.title, folderName, true);
						break;
					}
				}
			}
		});
		build.show();
	}
}
