/*
 * Shows one level of the user's favourites, folders and courses, as an expandable list in which
 * each favourite is a group row with a single child row of action menus. On create, the folder id
 * passed in the intent drives a list request, and the reply reaches mHandler, which copies it into
 * lists and rebuilds groupList and group_checked through createGroupList. The adapter reads
 * groupList, while click handlers index lists with the same position, so the two lists must stay
 * aligned: each removal drops the same index from both. Menu taps record currentItemIndex or
 * currentTrainingid before sending requests, and the reply handlers in mHandler read those fields
 * back. Tapping a folder opens a new instance of this screen for that folder id.
 */
package com.sellatec.train.newactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.FavouriteStatusBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;
import com.sellatec.train.newview.TextViewPlus;
import com.sellatec.util.Logger;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 收藏页面
 */
@SuppressLint("InflateParams") public class ActivityForFavoriteList extends BaseAty {
    
    private ExpandableListView favorite_list;
    private ImageView button_back_favorite;
    private ImageView button_create_forder;
    private TextView button_group_by_time;
    private TextView button_group_by_hot;
    /**
     * Values sent as the sortField parameter of the list request. sortFiled holds whichever one is
     * active.
     */
    private final String sort_by_time = "time";
    private final String sort_by_name = "name";
    /**
     * Dialog modes for showCreateFolderDialog. RENAME_FOLDER is also passed as the request code
     * when the move screen is started.
     */
    private final static int CREATE_FOLDER = 1000;
    private final static int RENAME_FOLDER = 1001;
    /**
     * Starts on the time sort, so the first list request from processBiz sends "time".
     */
    private String sortFiled = sort_by_time;
    private LayoutInflater inflater = null;
    /**
     * Built from lists by createGroupList, one entry per favourite at the same index. The adapter
     * reads only this list, while group clicks read lists at the same position.
     */
    private List<BeanForGroup> groupList = new ArrayList<BeanForGroup>();
    private boolean is_need_create_folder = false;
    
    /**
     * The dialog view and its input are inflated once and reused by every later create or rename
     * dialog. Text typed earlier stays in the input.
     */
    private EditText new_folder_input;
    private LinearLayout new_folder_layout;
    
    /**
     * The last list reply, replaced wholesale on each reply. Its indices match groupList and the
     * adapter's group positions.
     */
    private ArrayList<FavouriteBean> lists = new ArrayList<FavouriteBean>();
    /**
     * Stays -1 until a child menu is tapped. Rename, delete and the rename reply all index lists
     * and groupList with it.
     */
    private int currentItemIndex = -1;
    /**
     * Set when the unfavourite menu is tapped. The cancel reply uses it to find the row to remove.
     */
    private String currentTrainingid = null;
    
    /**
     * initView must run first, because processBiz and setListener use the views and adapter it
     * binds. The list request is asynchronous, so its reply arrives after the listeners are set.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_my_favorite);
        initView();
        processBiz();
        setListener();
    }
    
    /**
     * Analytics page tracking. onPageStart here pairs with onPageEnd in onPause, under the same
     * page name.
     */
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("ActivityForFavoriteList");
        MobclickAgent.onResume(this);
    }
    
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("ActivityForFavoriteList");
        MobclickAgent.onPause(this);
    }
    
    /**
     * Handles the header buttons registered in setListener. The two sort tabs swap their
     * green/black highlight and reload the first page under the new sort.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back_favorite:
                finish();
                break;
            case R.id.button_create_forder:
                showCreateFolderDialog(CREATE_FOLDER, "新建文件夹");
                break;
            case R.id.button_group_by_time:
                // Tapping the sort already in use returns early, so no duplicate request is sent.
                if (sortFiled.equals(sort_by_time)) {
                    return;
                }
                
                sortFiled = sort_by_time;
                button_group_by_time.setTextColor(getResources().getColor(R.color.green));
                button_group_by_hot.setTextColor(getResources().getColor(R.color.black));
                
                // Requests from start 0 with count 10 under the new sort. The reply replaces lists
                // and groupList entirely, so rows from the previous sort do not linger.
                loadData(0, 10);
                break;
            case R.id.button_group_by_hot:
                if (sortFiled.equals(sort_by_name)) {
                    return;
                }
                
                sortFiled = sort_by_name;
                button_group_by_time.setTextColor(getResources().getColor(R.color.black));
                button_group_by_hot.setTextColor(getResources().getColor(R.color.green));
                
                loadData(0, 10);
                break;
            default:
                break;
        }
        
    }
    
    /**
     * The adapter is a field initialised when the activity is constructed, so it already exists
     * when it is attached here. The default group indicator is removed because each group row
     * draws its own up/down icon.
     */
    @Override protected void initView() {
        inflater = LayoutInflater.from(this);
        button_back_favorite = (ImageView) findViewById(R.id.button_back_favorite);
        button_create_forder = (ImageView) findViewById(R.id.button_create_forder);
        // The create-folder button is hidden on this screen, so its click case in onClick is not
        // reached while it stays gone.
        button_create_forder.setVisibility(View.GONE);
        button_group_by_time = (TextView) findViewById(R.id.button_group_by_time);
        button_group_by_hot = (TextView) findViewById(R.id.button_group_by_hot);
        favorite_list = (ExpandableListView) findViewById(R.id.favorite_list);
        favorite_list.setAdapter(adapter);
        favorite_list.setGroupIndicator(null);
        favorite_list.setSelector(android.R.color.transparent);
    }
    
    /**
     * Reads the folder to show and its display name from the intent. Without a "currentFolderId"
     * extra no request is sent and the list stays empty.
     */
    @Override protected void processBiz() {
        Intent intent = getIntent();
        String folderID = intent.getStringExtra("currentFolderId");
        // Stored before loadData runs, because loadData sends this field as "dirid".
        currentFolderId = folderID;
        if (currentFolderId != null) {
            loadData(0, 10);
        }
        
        String folder_name = intent.getStringExtra("folder_name");
        if (folder_name != null) {
            ((TextView) this.findViewById(R.id.title_txt_favorite)).setText(folder_name);
        }
    }
    
    // 取消收藏请求
    protected void doUnfavorite(String trainingId) {
        // Builds the unfavourite request with the stored login name and ticket. The reply is
        // handled in mHandler under the R.string.favorite_cancel case, which matches on
        // currentTrainingid.
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", SharedTools.getString("username", ""));
        parameters.put("ticket", SharedTools.getString("ticket", ""));
        parameters.put("trainingId", trainingId);
        parameters.put("osType", "1");
        RequestBaseBean tempRequest = new RequestBaseBean(ActivityForFavoriteList.this, R.string.favorite_cancel, parameters,
                mHandler, false);
        RequestDataUtils.getInatance().requestData(tempRequest);
    }
    
    /**
     * Set in the dialog's OK handler before a rename or create request. The rename reply reads
     * both to patch the matching group names.
     */
    private String oldName;
    private String newName;
    
    // 文件夹重命名
    protected void doRename(String oldName, String newName, boolean showDialog) {
        // A null name sends no request, so no rename reply will arrive.
        if (oldName == null || newName == null) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", SharedTools.getString("username", ""));
        parameters.put("ticket", SharedTools.getString("ticket", ""));
        parameters.put("oldname", oldName);
        parameters.put("newname", newName);
        parameters.put("osType", "1");
        // The reply reaches mHandler under R.string.favorite_rename_folder, where msg.obj is shown
        // as a toast.
        RequestBaseBean tempRequest = new RequestBaseBean(ActivityForFavoriteList.this, R.string.favorite_rename_folder, parameters,
                mHandler, showDialog);
        RequestDataUtils.getInatance().requestData(tempRequest);
    }
    
    // 创建文件夹请求
    protected void createFolder(String foldername, boolean showDialog) {
        // A null name sends nothing. The dialog also rejects empty text before calling this.
        if (foldername == null) {
            return;
        }
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", SharedTools.getString("username", ""));
        parameters.put("ticket", SharedTools.getString("ticket", ""));
        parameters.put("dirname", foldername);
        parameters.put("osType", "1");
        RequestBaseBean tempRequest = new RequestBaseBean(ActivityForFavoriteList.this, R.string.favorite_create_folder, parameters,
                mHandler, showDialog);
        // The create reply (R.string.favorite_create_folder) makes mHandler reload the first page,
        // so the new folder shows up through a fresh list.
        RequestDataUtils.getInatance().requestData(tempRequest);
    }
    
    /**
     * The folder whose contents this instance shows. Every list request sends it as "dirid", and
     * each opened subfolder starts its own instance with its own id.
     */
    private String currentFolderId = null;
    
    // 获取收藏列表
    protected void loadData(int startIndex, int total) {
        // Delegates with the flag set to true. Every list load in this class goes through this
        // overload.
        loadData(startIndex, total, true);
    }
    
    /**
     * Builds the list request from the paging values and the current sort. For example,
     * loadData(0, 10) sends start "0" and count "10", plus the stored folder id and sortFiled.
     */
    private void loadData(int startIndex, int total, boolean flag) {
        HashMap<String, String> parameters = new HashMap<String, String>();
        parameters.put("username", SharedTools.getString("username", ""));
        parameters.put("ticket", SharedTools.getString("ticket", ""));
        parameters.put("start", startIndex + "");
        parameters.put("count", total + "");
        parameters.put("osType", "1");
        parameters.put("dirid", currentFolderId);
        parameters.put("sortField", sortFiled);
        
        RequestBaseBean tempRequest = new RequestBaseBean(ActivityForFavoriteList.this, R.string.favourite_list, parameters, mHandler,
                flag);
        RequestDataUtils.getInatance().requestData(tempRequest);
        
    }
    
    /**
     * Dispatches replies by msg.what, which carries the same string resource id the request was
     * built with. Each case below updates lists and groupList together before notifying the
     * adapter.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case R.string.favourite_list:// 收藏列表
                    ArrayList<FavouriteBean> arrayLists = (ArrayList<FavouriteBean>) msg.obj;
                    // Clearing first makes each reply replace the list rather than append to it. A
                    // null or empty reply leaves both lists empty after createGroupList.
                    lists.clear();
                    if (null != arrayLists && !arrayLists.isEmpty()) {
                        lists.addAll(arrayLists);// 只是把返回的数据放到了全局的模型里面
                    }
                    Logger.i("ActivityForFavorite", "alex.lee on handleMessage arrayListsize = "
                            + (arrayLists == null ? 0 : arrayLists.size()));
                    
                    createGroupList(lists);// 将数据构建成二级列表
                    
                    break;
                case R.string.favorite_rename_folder:
                    // The rename reply's message object is shown as text. Local names are changed
                    // below without checking the reply's content.
                    Toast.makeText(ActivityForFavoriteList.this, "" + msg.obj, Toast.LENGTH_LONG).show();
                    // Renames every group whose name equals the saved oldName, so two favourites
                    // sharing that title would both be renamed.
                    for (BeanForGroup bean : groupList) {
                        if (bean.group_name.equals(oldName)) {
                            bean.group_name = newName;
                        }
                    }
                    // Updates the title at the row whose rename menu was tapped, which
                    // ChildClickListener recorded in currentItemIndex before the dialog opened.
                    lists.get(currentItemIndex).title = newName;
                    
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    
                    break;
                case R.string.favorite_create_folder:
                    // Reloads from the start so the new folder appears in the server's order and
                    // the sort stays the current one.
                    loadData(0, 10);
                    break;
                case R.string.favorite_cancel:
                    FavouriteStatusBean cancelBean = (FavouriteStatusBean) msg.obj;
                    if (cancelBean != null) {
                        // Statuses 2 and 4 are treated as a completed unfavourite and remove the
                        // row. Status 6 shows the server's annotation text, and any other status
                        // is ignored.
                        switch (cancelBean.status) {
                            case 2:
                            case 4:
                                Toast.makeText(ActivityForFavoriteList.this, "已取消收藏", Toast.LENGTH_LONG).show();
                                // Removes the item whose training id was recorded when the
                                // unfavorite menu was tapped. Both lists drop the same position,
                                // so they stay aligned.
                                for (int i = 0; i < lists.size(); i++) {
                                    // currentTrainingid was set by the menu tap that sent this
                                    // request. The first row with that id is the one removed.
                                    if (currentTrainingid.equals(lists.get(i).trainingid)) {
                                        lists.remove(i);
                                        groupList.remove(i);
                                        break;
                                    }
                                }
                                if (adapter != null) {
                                    adapter.notifyDataSetChanged();
                                }
                                if (currentTrainingid != null) {
                                    
                                }
                                break;
                            case 6:
                                Toast.makeText(ActivityForFavoriteList.this, cancelBean.annotation, Toast.LENGTH_LONG).show();
                                break;
                            
                            default:
                                break;
                        }
                    }
                    break;
                
            }
            if (is_need_create_folder) {
                
            }
            
        }
    };
    
    /**
     * Registers the header buttons with this activity's onClick and installs the list listeners.
     * Group rows open content; expansion is driven by the status icon through GroupClickListener.
     */
    protected void setListener() {
        button_back_favorite.setOnClickListener(this);
        button_create_forder.setOnClickListener(this);
        button_group_by_time.setOnClickListener(this);
        button_group_by_hot.setOnClickListener(this);
        
        favorite_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            
            // 文件夹打开下一级收藏列表，课程打开课程详情
            @Override public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Indexes lists with the adapter's group position. This relies on lists and
                // groupList holding the same items in the same order.
                FavouriteBean bean = lists.get(groupPosition);
                if (bean == null) {
                    return true;
                }
                Intent jumpIntent = new Intent();
                // Folders reopen this screen with the favourite's trainingid as the folder id and
                // its title as the screen title. Courses open the course detail screen with a
                // LearnBean built from the favourite.
                if (bean.isdir) {
                    
                    jumpIntent.setClass(ActivityForFavoriteList.this, ActivityForFavoriteList.class);
                    jumpIntent.putExtra("currentFolderId", bean.trainingid);
                    jumpIntent.putExtra("folder_name", bean.title);
                    startActivity(jumpIntent);
                    overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                } else {
                    jumpIntent.setClass(ActivityForFavoriteList.this, CourseDetailAty.class);
                    Bundle bundle = new Bundle();
                    LearnBean learnBean = new LearnBean();
                    learnBean.summary = bean.summary;
                    learnBean.createtime = bean.createtime;
                    learnBean.title = bean.title;
                    learnBean.trainingId = bean.trainingid;
                    learnBean.updatetime = bean.updatetime;
                    learnBean.from = "from_favourite";
                    bundle.putSerializable("LearnBean", learnBean);
                    jumpIntent.putExtras(bundle);
                    // Cycles through 1 to 8 and then 0. For example, position 0 sends 1, position
                    // 7 sends 8, and position 8 sends 0.
                    jumpIntent.putExtra("default_icon_id", (groupPosition + 1) % 9);
                    startActivity(jumpIntent);
                    overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                }
                // Returning true consumes the click, so tapping the row never expands or collapses
                // the group.
                return true;
            }
        });
        
        favorite_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override public boolean onChildClick(ExpandableListView paramExpandableListView, View paramView, int paramInt1, int paramInt2,
                    long paramLong) {
                // Returning false leaves child clicks to the list. The menu items inside the child
                // row have their own ChildClickListener.
                return false;
            }
        });
        
        favorite_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override public void onGroupExpand(int groupPosition) {
                
            }
        });
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any OK result reloads the first page, whatever the request code. The move screen started
        // from the child menu is the one result source shown here.
        if (resultCode == RESULT_OK) {
            loadData(0, 10);
            Toast.makeText(this, "课程移动成功！", Toast.LENGTH_SHORT).show();
        }
    }
    
    /**
     * The what argument picks between creating and renaming when OK is tapped, and title labels
     * the dialog. The same view is shown in each new dialog.
     */
    private void showCreateFolderDialog(final int what, String title) {
        if (null == new_folder_layout) {
            new_folder_layout = (LinearLayout) inflater.inflate(R.layout.dialog_new_folder, null);
            new_folder_input = (EditText) new_folder_layout.findViewById(R.id.new_folder_input);
        }
        
        TextView txt_title = (TextView) new_folder_layout.findViewById(R.id.new_folder_title);
        txt_title.setText(title);
        
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // A view can have only one parent. Detaching it from the previous dialog prevents an
        // IllegalStateException when it is set on the new builder.
        if (new_folder_layout.getParent() != null) // still in the last dialog
            ((ViewGroup) new_folder_layout.getParent()).removeView(new_folder_layout);
        builder.setView(new_folder_layout).setNegativeButton("Cancel", null);
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String txt = new_folder_input.getText().toString();
                // Empty input closes the dialog without sending anything.
                if (null == txt || txt.equals("")) {
                    return;
                }
                
                switch (what) {
                    case CREATE_FOLDER:
                        // newName is recorded, but the create reply reloads the list rather than
                        // reading it.
                        newName = txt;
                        createFolder(txt, true);
                        break;
                    case RENAME_FOLDER:
                        // Reads the row saved in currentItemIndex when the rename menu was tapped,
                        // and keeps its old title for the reply handler.
                        FavouriteBean bean = lists.get(currentItemIndex);
                        oldName = bean.title;
                        newName = txt;
                        doRename(bean.title, txt, true);
                        break;
                    
                }
            }
        });
        builder.show();
    }
    
    /**
     * Caches the child row's menu views. groupPosition is rewritten on every bind because recycled
     * rows move between groups.
     */
    static class ChildHolder {
        
        public TextViewPlus menu_rename;
        public TextViewPlus menu_removeto;
        public TextViewPlus menu_delete;
        public TextViewPlus menu_unfavorite;
        
        public RelativeLayout menu_rename_layout;
        public RelativeLayout menu_removeto_layout;
        public RelativeLayout menu_delete_layout;
        public RelativeLayout menu_cancel_layout;
        
        public int groupPosition;
        public int childPosition;
    }
    
    /**
     * Caches a group row's views. groupPosition is refreshed in getGroupView so the reused click
     * listener acts on the row currently shown.
     */
    static class GroupHolder {
        
        public TextView txt_group_name;
        public TextView txt_group_time;
        public ImageView icon_status;
        public ImageView icon_group;
        
        public int groupPosition;
    }
    
    /**
     * Toggles expansion from a per-group tap counter. An even count, including 0, expands and an
     * odd count collapses; for example, the first tap at 0 expands and becomes 1, and the next
     * collapses and becomes 2.
     */
    class GroupClickListener implements View.OnClickListener {
        
        private GroupHolder holder = null;
        
        public GroupClickListener(GroupHolder holder) {
            this.holder = holder;
        }
        
        @Override public void onClick(View v) {
            if (group_checked[holder.groupPosition] == 0 || group_checked[holder.groupPosition] % 2 == 0) {
                favorite_list.expandGroup(holder.groupPosition);
            } else {
                favorite_list.collapseGroup(holder.groupPosition);
            }
            
            group_checked[holder.groupPosition]++;
            
            // Redraws the rows so getGroupView can swap the up/down icon to match the new counter
            // parity.
            adapter.notifyDataSetChanged();
        }
    }
    
    /**
     * One instance serves all four menu items of a child row. It reads holder.groupPosition when
     * tapped, so it follows whichever group the recycled row is bound to.
     */
    class ChildClickListener implements View.OnClickListener {
        private ChildHolder holder = null;
        
        public ChildClickListener(ChildHolder holder) {
            this.holder = holder;
        }
        
        @Override public void onClick(View v) {
            Logger.i("ActivityForFavorite", "alex.lee on childClickListener view.getId = " + v.getId());
            // Records which row's menu was tapped. Rename (dialog and reply) and delete read this
            // index, so it is set before any case below runs.
            currentItemIndex = holder.groupPosition;
            switch (v.getId()) {
                case R.id.menu_rename:
                    showCreateFolderDialog(RENAME_FOLDER, "文件夹重命名");
                    break;
                // Opens the move screen for this course with request code RENAME_FOLDER. A
                // successful move returns through onActivityResult, which reloads the list.
                case R.id.menu_remove_to:
                    Intent intent = new Intent();
                    intent.setClass(ActivityForFavoriteList.this, ActivityForMoveTo.class);
                    FavouriteBean bean = lists.get(holder.groupPosition);
                    if (bean == null) {
                        return;
                    }
                    intent.putExtra("currentTrainId", bean.trainingid);
                    startActivityForResult(intent, RENAME_FOLDER);
                    break;
                // The bounds check uses groupList. The same index is removed from both lists so
                // they stay aligned, and no request is built in this case.
                case R.id.menu_delete:
                    if (groupList != null && holder.groupPosition < groupList.size()) {
                        Toast.makeText(ActivityForFavoriteList.this, "删除目录" + groupList.get(holder.groupPosition).group_name, Toast.LENGTH_SHORT)
                                .show();
                        lists.remove(currentItemIndex);
                        groupList.remove(currentItemIndex);
                        adapter.notifyDataSetChanged();
                    }
                    break;
                case R.id.menu_unfavorite:
                    // Records the id before the request goes out, because the cancel reply finds
                    // the row to remove by this id, not by position.
                    FavouriteBean unfavoriteBean = lists.get(holder.groupPosition);
                    currentTrainingid = unfavoriteBean.trainingid;
                    doUnfavorite(currentTrainingid);
                    break;
                
                default:
                    break;
            }
        }
    }
    
    /**************** 以下是ExpandableListView 相关的 **************/
    
    public static class BeanForChild {
        
    }
    
    /**
     * Per-group tap counter used by GroupClickListener and getGroupView. It is reallocated with
     * one zero per group on every list rebuild, so expansion state resets after each reload.
     */
    private int group_checked[];
    
    /**
     * Rebuilds groupList from a list reply, one group per favourite in the same order. Each group
     * gets exactly one placeholder child, so an expanded group shows a single menu row.
     */
    private void createGroupList(ArrayList<FavouriteBean> lists) {
        groupList.clear();
        // With an empty or null reply the list is redrawn empty, and group_checked keeps its
        // previous array.
        if (lists == null || lists.size() == 0) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            return;
        }
        for (int i = 0; i < lists.size(); i++) {
            
            BeanForGroup group = new BeanForGroup();
            FavouriteBean fb = lists.get(i);
            // Every group gets the folder icon, but getGroupView uses it only for folders. Courses
            // load iconUrl or fall back to a fixed image.
            group.group_icon = R.drawable.icon_folder;
            group.group_name = fb.title;
            group.group_time = fb.updatetime;
            group.isdir = fb.isdir;
            group.iconUrl = fb.iconUrl;
            
            BeanForChild child = new BeanForChild();
            group.childList.add(child);
            groupList.add(group);
        }
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        
        group_checked = new int[groupList.size()];
        for (int i = 0; i < group_checked.length; i++) {
            group_checked[i] = 0;
        }
    }
    
    /**
     * Display data for one group row, copied from a FavouriteBean by createGroupList.
     */
    public static class BeanForGroup {
        public String group_name;
        public String group_time;
        public int group_icon;
        
        public boolean isdir;// 是否是文件夹
        public String iconUrl;
        /**
         * Holds one empty BeanForChild per group. Its size is what getChildrenCount reports.
         */
        public List<BeanForChild> childList = new ArrayList<ActivityForFavoriteList.BeanForChild>();
    }
    
    /**
     * Reads groupList only. Ids equal positions, and positions past the end get 0 children or null
     * rather than an exception.
     */
    final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter() {
        
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
        
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
        
        @Override
        public int getGroupCount() {
            return groupList.size();
        }
        
        @Override
        public int getChildrenCount(int groupPosition) {
            if (groupPosition >= groupList.size()) {
                return 0;
            }
            BeanForGroup group = groupList.get(groupPosition);
            
            if (group == null || group.childList == null) {
                return 0;
            }
            return group.childList.size();
        }
        
        @Override
        public Object getGroup(int groupPosition) {
            if (groupPosition >= groupList.size()) {
                return null;
            }
            return groupList.get(groupPosition);
        }
        
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if (groupPosition >= groupList.size()) {
                return null;
            }
            BeanForGroup group = groupList.get(groupPosition);
            
            if (group == null || group.childList == null) {
                return null;
            }
            if (childPosition >= group.childList.size()) {
                return null;
            }
            
            return group.childList.get(childPosition);
        }
        
        // Uses the view holder pattern: the row and its click listener are created once per
        // inflated view, then rebound with the current position and data on each call.
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            Logger.i("ActivityForFavorite", "alex.lee1 on getGroupView groupPosition = " + groupPosition);
            GroupHolder holder = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_for_favorite_group, null);
                holder = new GroupHolder();
                holder.txt_group_name = (TextView) convertView.findViewById(R.id.txt_group_name);
                holder.txt_group_time = (TextView) convertView.findViewById(R.id.txt_group_time);
                holder.icon_status = (ImageView) convertView.findViewById(R.id.icon_group_status);
                
                holder.icon_group = (ImageView) convertView.findViewById(R.id.icon_group);
                
                GroupClickListener groupClickListener = new GroupClickListener(holder);
                holder.icon_status.setOnClickListener(groupClickListener);
                
                convertView.setTag(holder);
            } else {
                holder = (GroupHolder) convertView.getTag();
            }
            
            BeanForGroup group = groupList.get(groupPosition);
            
            // An even tap count (never tapped included) shows icon_up, and an odd count shows
            // icon_down, matching GroupClickListener's expand/collapse choice.
            if (group_checked[groupPosition] == 0 || group_checked[groupPosition] % 2 == 0) {
                holder.icon_status.setImageResource(R.drawable.icon_up);
            } else {
                holder.icon_status.setImageResource(R.drawable.icon_down);
            }
            
            holder.txt_group_name.setText(groupList.get(groupPosition).group_name);
            holder.txt_group_time.setText(groupList.get(groupPosition).group_time);
            
            // Updated on every bind so the shared GroupClickListener toggles the group now shown
            // in this recycled row.
            holder.groupPosition = groupPosition;
            
            if (group.isdir) {
                // Cancels any pending image load for this recycled view, so an earlier course's
                // image cannot overwrite the folder icon.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon_group);
                holder.icon_group.setImageResource(groupList.get(groupPosition).group_icon);
            } else {
                // Courses without an icon URL get a fixed image, and their pending load is
                // cancelled for the same recycling reason.
                if (group.iconUrl == null || group.iconUrl.equals("")) {
                    ImageLoader.getInstance().cancelDisplayTask(holder.icon_group);
                    holder.icon_group.setImageResource(R.drawable.example1);
                } else {
                    ImageLoader.getInstance().displayImage(group.iconUrl, holder.icon_group);
                }
            }
            
            return convertView;
        }
        
        // Drawables and listeners are set up only when a row is inflated. The visibility of the
        // four menus is chosen on every bind because recycled rows move between folder and course
        // groups.
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            Logger.i("ActivityForFavorite", "alex.lee1 on getChildView childPosition = " + childPosition);
            ChildHolder holder = null;
            if (null == convertView) {
                convertView = inflater.inflate(R.layout.item_for_favorite_child, null);
                holder = new ChildHolder();
                holder.menu_rename = (TextViewPlus) convertView.findViewById(R.id.menu_rename);
                holder.menu_removeto = (TextViewPlus) convertView.findViewById(R.id.menu_remove_to);
                holder.menu_delete = (TextViewPlus) convertView.findViewById(R.id.menu_delete);
                holder.menu_unfavorite = (TextViewPlus) convertView.findViewById(R.id.menu_unfavorite);
                
                holder.menu_rename_layout = (RelativeLayout) convertView.findViewById(R.id.layout_1);
                holder.menu_removeto_layout = (RelativeLayout) convertView.findViewById(R.id.layout_2);
                holder.menu_delete_layout = (RelativeLayout) convertView.findViewById(R.id.layout_3);
                holder.menu_cancel_layout = (RelativeLayout) convertView.findViewById(R.id.layout_4);
                
                Drawable drawable = getResources().getDrawable(R.drawable.icon_rename);
                holder.menu_rename.scaleImageByXY(drawable, 1, false);
                holder.menu_rename.setCompoundDrawables(null, drawable, null, null);
                drawable = getResources().getDrawable(R.drawable.icon_remove_to);
                holder.menu_removeto.scaleImageByXY(drawable, 1, false);
                holder.menu_removeto.setCompoundDrawables(null, drawable, null, null);
                drawable = getResources().getDrawable(R.drawable.icon_favorite_delete);
                holder.menu_delete.scaleImageByXY(drawable, 1, false);
                holder.menu_delete.setCompoundDrawables(null, drawable, null, null);
                drawable = getResources().getDrawable(R.drawable.icon_cancel_favorite);
                holder.menu_unfavorite.scaleImageByXY(drawable, 1, false);
                holder.menu_unfavorite.setCompoundDrawables(null, drawable, null, null);
                
                ChildClickListener childClickListener = new ChildClickListener(holder);
                holder.menu_rename.setOnClickListener(childClickListener);
                holder.menu_removeto.setOnClickListener(childClickListener);
                holder.menu_delete.setOnClickListener(childClickListener);
                holder.menu_unfavorite.setOnClickListener(childClickListener);
                
                convertView.setTag(holder);
            } else {
                holder = (ChildHolder) convertView.getTag();
            }
            
            BeanForGroup group = groupList.get(groupPosition);
            
            if (group == null) {
                return convertView;
            }
            
            // Folders show rename and delete. Courses show move-to and unfavourite.
            if (group.isdir) {
                holder.menu_rename_layout.setVisibility(View.VISIBLE);
                holder.menu_removeto_layout.setVisibility(View.GONE);
                holder.menu_delete_layout.setVisibility(View.VISIBLE);
                holder.menu_cancel_layout.setVisibility(View.GONE);
            } else {
                holder.menu_rename_layout.setVisibility(View.GONE);
                holder.menu_removeto_layout.setVisibility(View.VISIBLE);
                holder.menu_cancel_layout.setVisibility(View.VISIBLE);
                holder.menu_delete_layout.setVisibility(View.GONE);
            }
            
            if (holder != null) {
                // Kept current so ChildClickListener acts on the group this recycled row is bound
                // to.
                holder.childPosition = childPosition;
                holder.groupPosition = groupPosition;
            }
            
            convertView.invalidate();
            return convertView;
        }
        
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    };
    
}
