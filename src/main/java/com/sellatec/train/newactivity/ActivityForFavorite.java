/*
 * Shows the user's favourites as an expandable list in which each group is a folder or a course,
 * and its one child row is an action menu. Requests go out through RequestDataUtils with mHandler
 * as the reply target. handleMessage switches on msg.what against the same string ids the requests
 * were built with. Two lists are kept in step by index: lists holds the server beans and groupList
 * holds the display beans that createGroupList builds from them. Menu taps record the row position
 * or course id before sending a request, and the reply case uses that recorded value to edit both
 * lists and refresh the adapter. Changing the sort, creating a folder and a successful move each
 * reload the first page through loadData.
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

/*******************************************************
 * Function:我的收藏
 * 
 * ******************************************************
 */
@SuppressLint("InflateParams")
public class ActivityForFavorite extends BaseAty
{
    private ExpandableListView favorite_list;

    private ImageView button_back_favorite;

    private ImageView button_create_forder;

    private TextView button_group_by_hot;

    private TextView button_group_by_time;

    /**
     * Value sent as the sortField request parameter when sorting by time.
     */
    private final String sort_by_time = "time";

    /**
     * Value sent as sortField when the name/hot button is active.
     */
    private final String sort_by_name = "name";

    /**
     * Current sort key. It starts at time, so the first tap on the time button returns early in
     * onClick and does not reload.
     */
    private String sortFiled = sort_by_time;

    // 显示在expandableListView界面上的View适配器
    final BaseExpandableListAdapter adapter = new BaseExpandableListAdapter()
    {

        // Returns null instead of throwing when the group is out of range, the group is null, it
        // has no childList, or the child index is past the end.
        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            if (groupPosition >= groupList.size())
            {
                return null;
            }
            BeanForGroup beanForGroup = groupList.get(groupPosition);
            if (beanForGroup == null || beanForGroup.childList == null)
            {
                return null;
            }
            if (childPosition >= beanForGroup.childList.size())
            {
                return null;
            }
            return beanForGroup.childList.get(childPosition);
        }

        // Uses the holder pattern. Inflation, icon setup and listener wiring happen only when no
        // recycled view is passed in. Menu visibility and the stored positions are set again on
        // every call, because a recycled view may have last shown a different group.
        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
            ViewGroup parent)
        {
            Logger.i("ActivityForFavorite", "wei.zhang1 on getChildView childPosition = " + childPosition);
            ChildHolder holder;
            if (convertView == null)
            {
                // Inflating with a null root ignores the root layout params of the item XML; the
                // class-level InflateParams suppression covers this call and the others.
                convertView = inflater.inflate(R.layout.item_for_favorite_child, null);
                holder = new ChildHolder();
                holder.menu_rename = (TextViewPlus)convertView.findViewById(R.id.menu_rename);
                holder.menu_removeto = (TextViewPlus)convertView.findViewById(R.id.menu_remove_to);
                holder.menu_delete = (TextViewPlus)convertView.findViewById(R.id.menu_delete);
                holder.menu_unfavorite = (TextViewPlus)convertView.findViewById(R.id.menu_unfavorite);
                holder.menu_rename_layout = (RelativeLayout)convertView.findViewById(R.id.layout_1);
                holder.menu_removeto_layout = (RelativeLayout)convertView.findViewById(R.id.layout_2);
                holder.menu_delete_layout = (RelativeLayout)convertView.findViewById(R.id.layout_3);
                holder.menu_cancel_layout = (RelativeLayout)convertView.findViewById(R.id.layout_4);

                // 设置菜单图标
                Drawable renameDrawable = getResources().getDrawable(R.drawable.icon_rename);
                holder.menu_rename.scaleImageByXY(renameDrawable, 1, false);
                holder.menu_rename.setCompoundDrawables(null, renameDrawable, null, null);

                Drawable removeToDrawable = getResources().getDrawable(R.drawable.icon_remove_to);
                holder.menu_removeto.scaleImageByXY(removeToDrawable, 1, false);
                holder.menu_removeto.setCompoundDrawables(null, removeToDrawable, null, null);

                Drawable deleteDrawable = getResources().getDrawable(R.drawable.icon_favorite_delete);
                holder.menu_delete.scaleImageByXY(deleteDrawable, 1, false);
                holder.menu_delete.setCompoundDrawables(null, deleteDrawable, null, null);

                Drawable unfavoriteDrawable = getResources().getDrawable(R.drawable.icon_cancel_favorite);
                holder.menu_unfavorite.scaleImageByXY(unfavoriteDrawable, 1, false);
                holder.menu_unfavorite.setCompoundDrawables(null, unfavoriteDrawable, null, null);

                // One listener is shared by all four menu buttons of this view. It reads
                // groupPosition from the holder at click time, so the rebinding further down keeps
                // clicks pointing at whichever group this view currently shows.
                ChildClickListener listener = new ChildClickListener(holder);
                holder.menu_rename.setOnClickListener(listener);
                holder.menu_removeto.setOnClickListener(listener);
                holder.menu_delete.setOnClickListener(listener);
                holder.menu_unfavorite.setOnClickListener(listener);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ChildHolder)convertView.getTag();
            }

            BeanForGroup beanForGroup = groupList.get(groupPosition);
            if (beanForGroup == null)
            {
                return convertView;
            }

            // 文件夹显示重命名和删除，课程显示移动至和取消收藏
            if (beanForGroup.isdir)
            {
                // Both branches set all four layouts, because a recycled view may still carry the
                // folder or course visibility from its previous bind.
                holder.menu_rename_layout.setVisibility(View.VISIBLE);
                holder.menu_removeto_layout.setVisibility(View.GONE);
                holder.menu_delete_layout.setVisibility(View.VISIBLE);
                holder.menu_cancel_layout.setVisibility(View.GONE);
            }
            else
            {
                holder.menu_rename_layout.setVisibility(View.GONE);
                holder.menu_removeto_layout.setVisibility(View.VISIBLE);
                holder.menu_cancel_layout.setVisibility(View.VISIBLE);
                holder.menu_delete_layout.setVisibility(View.GONE);
            }

            if (holder != null)
            {
                // Stored for ChildClickListener, which uses groupPosition to index lists when a
                // menu button is tapped.
                holder.childPosition = childPosition;
                holder.groupPosition = groupPosition;
            }
            convertView.invalidate();
            return convertView;
        }

        // Groups built by createGroupList always hold exactly one child, so this returns 1 for a
        // valid group. It returns 0 for an out-of-range index or a group without a child list.
        @Override
        public int getChildrenCount(int groupPosition)
        {
            if (groupPosition >= groupList.size())
            {
                return 0;
            }
            BeanForGroup beanForGroup = groupList.get(groupPosition);
            if (beanForGroup != null && beanForGroup.childList != null)
            {
                return beanForGroup.childList.size();
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            if (groupPosition >= groupList.size())
            {
                return null;
            }
            return groupList.get(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            // The count comes from groupList, so lists must stay the same length for the click
            // handlers that index it by group position.
            return groupList.size();
        }

        // Binds name, time, expand arrow and icon for one group. Like getChildView, it creates the
        // holder and arrow listener only on inflation and updates groupPosition on every bind.
        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
        {
            Logger.i("ActivityForFavorite", "wei.zhang1 on getGroupView groupPosition = " + groupPosition);
            GroupHolder holder;
            if (convertView == null)
            {
                convertView = inflater.inflate(R.layout.item_for_favorite_group, null);
                holder = new GroupHolder();
                holder.txt_group_name = (TextView)convertView.findViewById(R.id.txt_group_name);
                holder.txt_group_time = (TextView)convertView.findViewById(R.id.txt_group_time);
                holder.icon_status = (ImageView)convertView.findViewById(R.id.icon_group_status);
                holder.icon_group = (ImageView)convertView.findViewById(R.id.icon_group);
                GroupClickListener listener = new GroupClickListener(holder);
                holder.icon_status.setOnClickListener(listener);
                convertView.setTag(holder);
            }
            else
            {
                holder = (GroupHolder)convertView.getTag();
            }

            BeanForGroup beanForGroup = groupList.get(groupPosition);

            // 奇数次点击为展开状态
            if (group_checked[groupPosition] != 0 && group_checked[groupPosition] % 2 != 0)
            {
                // Example: a count of 0 is even and shows icon_up. After one arrow tap the count
                // is 1 and shows icon_down. A second tap makes it 2 and shows icon_up again.
                holder.icon_status.setImageResource(R.drawable.icon_down);
            }
            else
            {
                holder.icon_status.setImageResource(R.drawable.icon_up);
            }

            holder.txt_group_name.setText(groupList.get(groupPosition).group_name);
            holder.txt_group_time.setText(groupList.get(groupPosition).group_time);
            holder.groupPosition = groupPosition;

            if (beanForGroup.isdir)
            {
                // cancelDisplayTask stops an image load that was started while this recycled view
                // showed a course, so a late download cannot replace the folder icon.
                ImageLoader.getInstance().cancelDisplayTask(holder.icon_group);
                holder.icon_group.setImageResource(groupList.get(groupPosition).group_icon);
            }
            else if (beanForGroup.iconUrl != null && !beanForGroup.iconUrl.equals(""))
            {
                // The image loader fetches the course image asynchronously and places it into
                // icon_group when it arrives.
                ImageLoader.getInstance().displayImage(beanForGroup.iconUrl, holder.icon_group);
            }
            else
            {
                ImageLoader.getInstance().cancelDisplayTask(holder.icon_group);
                // The same cancel runs here so that a course without an icon URL keeps the local
                // drawable, not a picture finished for an earlier row.
                holder.icon_group.setImageResource(R.drawable.example1);
            }
            return convertView;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            // Ids are the positions themselves. After a row is removed, the id at a position
            // belongs to whatever item now sits there.
            return childPosition;
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public boolean hasStableIds()
        {
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            // Children report as selectable, but onChildClick returns false and the taps are
            // handled by the four menu buttons' own listeners.
            return true;
        }
    };

    /**
     * Assigned in initView. The adapter, the dialog and all row views inflate through it, so no
     * row can be built before initView runs.
     */
    private LayoutInflater inflater = null;

    /**
     * 左侧目录箭头集合
     */
    private int[] group_checked;

    /**
     * 用于显示在外层list上的固定对象
     */
    private List<BeanForGroup> groupList = new ArrayList<BeanForGroup>();

    /**
     * Text field of the folder dialog, looked up once together with new_folder_layout and reused
     * by every later dialog.
     */
    private EditText new_folder_input;

    private LinearLayout new_folder_layout;

    /**
     * Selects the create branch in the dialog's OK handler.
     */
    private static final int CREATE_FOLDER = 1000;

    // 文件夹重命名
    private static final int RENAME_FOLDER = 1001;

    /**
     * Title before a rename, saved in the dialog's OK handler. The rename reply uses it to find
     * the groups to rename.
     */
    private String oldName;

    /**
     * Entered text saved by the dialog for both create and rename. Only the rename reply reads it
     * back.
     */
    private String newName;

    /**
     * Server beans from the last list reply, in the same order as groupList. Click handlers read
     * this list with a group position.
     */
    private ArrayList<FavouriteBean> lists = new ArrayList<FavouriteBean>();

    /**
     * 添加一个成员变量表示当前项的索引
     */
    private int currentItemIndex = -1;

    /**
     * 当期那item所对应的trainingID, 用于取消收藏
     */
    private String currentTrainingid = null;

    /**
     * initView must run first, because processBiz and setListener use the inflater, the adapter
     * and the views it looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_for_my_favorite);

        initView();
        processBiz();
        setListener();
    }

    @Override
    public void onClick(View v)
    {

        // The sort buttons return early when their sort is already active, so repeated taps send
        // no request. Otherwise they switch the highlight colour between the two buttons and
        // reload.
        switch (v.getId())
        {
            case R.id.button_back_favorite:// 返回
                ActivityForFavorite.this.finish();
                break;

            case R.id.button_create_forder:// 新建文件夹
                showCreateFolderDialog(CREATE_FOLDER, "新建文件夹");
                break;

            case R.id.button_group_by_time:// 按时间排序
                if (sortFiled.equals(sort_by_time))
                {
                    return;
                }
                sortFiled = sort_by_time;
                button_group_by_time.setTextColor(getResources().getColor(R.color.green));
                button_group_by_hot.setTextColor(getResources().getColor(R.color.black));

                // 加载我的收藏数据
                loadData(0, 10);
                break;

            case R.id.button_group_by_hot:// 按名字排序
                if (sortFiled.equals(sort_by_name))
                {
                    return;
                }
                sortFiled = sort_by_name;
                button_group_by_time.setTextColor(getResources().getColor(R.color.black));
                button_group_by_hot.setTextColor(getResources().getColor(R.color.green));

                // 加载我的收藏数据
                loadData(0, 10);
                break;
        }
    }

    @Override
    protected void initView()
    {

        inflater = LayoutInflater.from(this);

        button_back_favorite = (ImageView)findViewById(R.id.button_back_favorite);
        button_create_forder = (ImageView)findViewById(R.id.button_create_forder);
        button_group_by_time = (TextView)findViewById(R.id.button_group_by_time);
        button_group_by_hot = (TextView)findViewById(R.id.button_group_by_hot);
        favorite_list = (ExpandableListView)findViewById(R.id.favorite_list);

        // 将适配器添加到expandableListView中
        favorite_list.setAdapter(adapter);
        // Removing the built-in indicator leaves icon_status, driven by group_checked, as the only
        // expand arrow shown.
        favorite_list.setGroupIndicator(null);
        // A transparent selector means tapped rows get no highlight.
        favorite_list.setSelector(android.R.color.transparent);
    }

    @Override
    protected void processBiz()
    {
        // 加载我的收藏数据
        loadData(0, 10);
    }

    /**
     * 删除指定的文件夹
     */
    protected void deleteFolder(String dirName)
    {
        // The folder is identified to the server by its name (dirname), not by an id. The request
        // shows no progress. Its reply removes the row at currentItemIndex.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("username", SharedTools.getString("username", ""));
        data.put("ticket", SharedTools.getString("ticket", ""));
        data.put("dirname", dirName);
        data.put("osType", "1");

        RequestBaseBean requestBean =
            new RequestBaseBean(ActivityForFavorite.this, R.string.favorite_delete_folder, data, mHandler, false);
        RequestDataUtils.getInatance().requestData(requestBean);

    }

    /**
     * 取消课程收藏
     */
    protected void doUnfavorite(String trainingId)
    {
        // Sent without a progress indicator. The favorite_cancel reply finds the row to remove by
        // currentTrainingid, not by position.
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("username", SharedTools.getString("username", ""));
        data.put("ticket", SharedTools.getString("ticket", ""));
        data.put("trainingId", trainingId);// 课程ID
        data.put("osType", "1");

        RequestBaseBean requestBean =
            new RequestBaseBean(ActivityForFavorite.this, R.string.favorite_cancel, data, mHandler, false);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * 课程或者文件夹重命名
     */
    protected void doRename(String oldname, String newname, boolean isShowProgress)
    {

        // A null name sends nothing. Empty text never gets here, because the dialog's OK handler
        // returns first.
        if (oldname == null || newname == null)
        {
            return;
        }

        HashMap<String, String> data = new HashMap<String, String>();
        data.put("username", SharedTools.getString("username", ""));
        data.put("ticket", SharedTools.getString("ticket", ""));
        // The server matches the item by its current title in oldname.
        data.put("oldname", oldname);
        data.put("newname", newname);
        data.put("osType", "1");

        RequestBaseBean requestBean =
            new RequestBaseBean(ActivityForFavorite.this, R.string.favorite_rename_folder, data, mHandler, isShowProgress);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * 创建文件夹
     */
    protected void createFolder(String fileName, boolean isShowProgress)
    {

        // Null sends nothing. The reply does not insert the folder locally; it triggers a full
        // reload.
        if (fileName == null)
        {
            return;
        }
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("username", SharedTools.getString("username", ""));
        data.put("ticket", SharedTools.getString("ticket", ""));
        data.put("dirname", fileName);
        data.put("osType", "1");

        RequestBaseBean requestBean =
            new RequestBaseBean(ActivityForFavorite.this, R.string.favorite_create_folder, data, mHandler, isShowProgress);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * 加载我的收藏数据
     */
    protected void loadData(int start, int count)
    {
        // Public entry point that always shows the progress indicator.
        loadData(start, count, true);
    }

    /**
     * 加载我的收藏数据
     */
    private void loadData(int start, int count, boolean isShowProgress)
    {
        // 设置请求参数
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("username", SharedTools.getString("username", ""));
        data.put("ticket", SharedTools.getString("ticket", ""));

        // start is the offset and count the page size. Every caller in this class passes 0 and 10.
        data.put("start", "" + start);// 配合count，提供初始筛选位置和步长
        data.put("count", "" + count);// 同上
        data.put("osType", "1");
        // This screen always lists the top level with dirid "0". Opening a folder hands its own id
        // to ActivityForFavoriteList.
        data.put("dirid", "0");// 文件夹ID
        data.put("sortField", sortFiled);
        RequestBaseBean requestBean = new RequestBaseBean(this, R.string.favourite_list, data, mHandler, isShowProgress);
        RequestDataUtils.getInatance().requestData(requestBean);
    }

    /**
     * A Handler made with no Looper argument binds to the looper of the thread that builds it.
     * Here that is the activity's construction thread, so replies are handled on that thread and
     * can touch the views.
     */
    private Handler mHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 收藏列表
                case R.string.favourite_list:
                {
                    // 更新我的收藏列表
                    ArrayList<FavouriteBean> arrayList = (ArrayList<FavouriteBean>)msg.obj;
                    // lists is cleared and refilled in place, and groupList is rebuilt from it
                    // right after, so both end with the same length and order.
                    lists.clear();
                    if (arrayList != null && !arrayList.isEmpty())
                    {
                        lists.addAll(arrayList);
                    }

                    Logger.i("ActivityForFavorite", "wei.zhang on handleMessage arrayListsize = "
                        + (arrayList == null ? 0 : arrayList.size()));
                    // 创建group列表集合
                    createGroupList(lists);

                    break;
                }

                case R.string.favorite_cancel:
                {
                    FavouriteStatusBean statusBean = (FavouriteStatusBean)msg.obj;
                    if (statusBean != null)
                    {
                        // Status 6 shows the server's annotation text, and statuses 4 and 2 are
                        // treated as a completed cancel. Any other status does nothing.
                        switch (statusBean.status)
                        { // 状态码
                            case 6:
                                Toast.makeText(ActivityForFavorite.this, statusBean.annotation, Toast.LENGTH_LONG).show();
                                break;

                            case 4:
                            case 2:

                                Toast.makeText(ActivityForFavorite.this, "已取消收藏", Toast.LENGTH_LONG).show();

                                // lists and groupList are parallel by index, so the same position
                                // is removed from both. onGroupClick and the menu actions read
                                // lists with a group position and rely on this alignment. The row
                                // is found by the unfavorited id, as other rows may be tapped
                                // before the reply.
                                for (int i = 0; i < lists.size(); i++)
                                {
                                    // currentTrainingid was set by the unfavorite menu tap just
                                    // before the request. If no row still carries that id, nothing
                                    // is removed and the adapter only redraws.
                                    if (currentTrainingid.equals(lists.get(i).trainingid))
                                    {
                                        lists.remove(i);
                                        groupList.remove(i);
                                        break;
                                    }
                                }

                                if (adapter != null)
                                {
                                    adapter.notifyDataSetChanged();
                                }
                                break;

                            default:
                                break;
                        }
                    }

                    break;
                }

                case R.string.favorite_delete_folder: // 删除目录
                {
                    // No status is checked: every reply to this request shows the toast and
                    // removes the row.
                    Toast.makeText(ActivityForFavorite.this, "已删除目录", Toast.LENGTH_SHORT).show();

                    // Example: tapping delete on group 3 set currentItemIndex to 3, so element 3
                    // is removed from both lists and the later rows move up by one.
                    lists.remove(currentItemIndex);
                    groupList.remove(currentItemIndex);
                    adapter.notifyDataSetChanged();
                    break;
                }
                case R.string.favorite_rename_folder: // 重命名文件夹
                {
                    // The toast shows whatever msg.obj carries, turned into text.
                    Toast.makeText(ActivityForFavorite.this, msg.obj + "", Toast.LENGTH_LONG)
                        .show();

                    // 必须全部循环一遍作修改
                    for (BeanForGroup bean : groupList)
                    {
                        // Every group whose name equals oldName gets the new name, while in lists
                        // only the bean at currentItemIndex gets the new title.
                        if (bean.group_name.equals(oldName))
                        {
                            bean.group_name = newName;
                        }
                    }
                    lists.get(currentItemIndex).title = newName;

                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }

                    break;
                }

                case R.string.favorite_create_folder: // 新建文件夹
                {
                    // The list is reloaded so that the new folder appears where the server's
                    // current sort puts it.
                    loadData(0, 10);
                    break;

                }

                case 0:

                    // Fills groupList with ten groups built from freshly created FavouriteBean
                    // objects, each with the folder icon and one child. lists is left as it is.
                    // group_checked is then reset to ten zeros.
                    groupList.clear();
                    for (int i = 0; i < 10; i++)
                    {
                        BeanForGroup beanForGroup = new BeanForGroup();

                        FavouriteBean bean = new FavouriteBean();

                        beanForGroup.group_icon = R.drawable.icon_folder;
                        beanForGroup.group_name = bean.title;
                        beanForGroup.group_time = bean.updatetime;
                        beanForGroup.isdir = bean.isdir;
                        beanForGroup.iconUrl = bean.iconUrl;

                        beanForGroup.childList.add(new BeanForChild());

                        groupList.add(beanForGroup);

                    }

                    if (adapter != null)
                    {
                        adapter.notifyDataSetChanged();
                    }
                    // 初始化所有节点菜单为收起状态
                    group_checked = new int[groupList.size()];
                    for (int i = 0; i < group_checked.length; i++)
                    {
                        group_checked[i] = 0;
                    }
                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 根据收藏的列表创建Group分组信息
     * 
     * @param list
     */
    private void createGroupList(ArrayList<FavouriteBean> list)
    {
        // Cleared first so that the rebuilt groups line up index for index with the list passed
        // in.
        groupList.clear();

        if (list == null || list.size() == 0)
        {
            // On a null or empty list only the refresh runs, and group_checked keeps its earlier
            // array.
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        else
        {
            // 从网络请求中取数据
            for (int i = 0; i < list.size(); i++)
            {
                BeanForGroup beanForGroup = new BeanForGroup();

                FavouriteBean bean = list.get(i);
                // Every group gets the folder drawable, but getGroupView shows it only when isdir
                // is true. Courses use iconUrl or the example1 drawable.
                beanForGroup.group_icon = R.drawable.icon_folder;
                beanForGroup.group_name = bean.title;
                beanForGroup.group_time = bean.updatetime;
                beanForGroup.isdir = bean.isdir;
                beanForGroup.iconUrl = bean.iconUrl;

                // One empty child per group gives the expanded group a row for getChildView to
                // draw as the action menu.
                beanForGroup.childList.add(new BeanForChild());

                groupList.add(beanForGroup);
            }

            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
            // 初始化所有节点菜单为收起状态
            group_checked = new int[groupList.size()];
            // A new int array already holds zeros. The loop states the same thing: every group
            // starts collapsed with an even count.
            for (int i = 0; i < group_checked.length; i++)
            {
                group_checked[i] = 0;
            }
        }
    }

    @Override
    protected void setListener()
    {

        // All four buttons route to this activity's onClick, which dispatches by view id.
        button_back_favorite.setOnClickListener(this);

        button_create_forder.setOnClickListener(this);
        button_group_by_time.setOnClickListener(this);
        button_group_by_hot.setOnClickListener(this);

        favorite_list.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
        {

            // Reads lists with the group position, so it depends on lists and groupList being
            // aligned. It always returns true, which stops the list from expanding or collapsing
            // on a row tap; only the arrow does that.
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id)
            {
                Intent intent = new Intent();

                // 如果是文件夹，跳转到我的收藏二级页面
                FavouriteBean fbean = lists.get(groupPosition);
                if (fbean == null)
                {
                    return true;
                }

                if (fbean.isdir)
                {
                    intent.setClass(ActivityForFavorite.this, ActivityForFavoriteList.class);
                    // For a folder the bean's trainingid field is passed as the folder id, and its
                    // title is passed as the folder name.
                    intent.putExtra("currentFolderId", fbean.trainingid);
                    intent.putExtra("folder_name", fbean.title);
                    startActivity(intent);
                    overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                }
                else // 課程
                {
                    // 点课程图标跳转到课程详情界面。
                    intent.setClass(ActivityForFavorite.this, CourseDetailAty.class);
                    Bundle bundle = new Bundle();

                    LearnBean learnBean = new LearnBean();

                    learnBean.summary = fbean.summary;
                    learnBean.createtime = fbean.createtime;
                    learnBean.title = fbean.title;
                    learnBean.trainingId = fbean.trainingid;
                    learnBean.updatetime = fbean.updatetime;
                    // Marks the detail screen as opened from favourites.
                    learnBean.from = "from_favourite";

                    bundle.putSerializable("LearnBean", learnBean);
                    intent.putExtras(bundle);
                    // Gives a value from 0 to 8. Example: group 0 gives 1, group 7 gives 8, group
                    // 8 gives 0 and group 9 gives 1 again.
                    intent.putExtra("default_icon_id", (groupPosition + 1) % 9);
                    startActivity(intent);
                    overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);

                }

                return true;
            }
        });

        // 孩子节点被点击
        favorite_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
        {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v, final int groupPosition,
                final int childPosition, long id)
            {

                // Returning false leaves the tap to the default handling. The menu actions come
                // from the button listeners set in getChildView.
                return false;
            }

        });

        favorite_list.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
        {

            @Override
            public void onGroupExpand(int groupPosition)
            {
            }
        });

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {

        // Any result of RESULT_OK reloads and reports a successful move. In this class the only
        // activity started for a result is the move screen, which uses RENAME_FOLDER as its
        // request code.
        if (resultCode == RESULT_OK)
        {
            loadData(0, 10);
            Toast.makeText(this, "课程移动成功！", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * 创建文件夹
     * 
     * @param actionType 当前操作的类型
     * @param titleName 新建或者重命名
     */
    private void showCreateFolderDialog(final int actionType, final String titleName)
    {

        // The dialog layout is inflated once and reused for every create and rename dialog, so
        // text typed earlier is still in the field the next time it opens.
        if (new_folder_layout == null)
        {
            new_folder_layout =
                (LinearLayout)inflater.inflate(R.layout.dialog_new_folder, null);

            new_folder_input = (EditText)new_folder_layout.findViewById(R.id.new_folder_input);
        }
        // The title is set on every call, because the same layout serves both the create and
        // rename actions.
        TextView new_folder_title = (TextView)new_folder_layout.findViewById(R.id.new_folder_title);
        new_folder_title.setText(titleName);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // A view can have only one parent, and passing one that still has a parent to a new dialog
        // would throw IllegalStateException when it is added.
        if (new_folder_layout.getParent() != null) // still in the last dialog
            ((ViewGroup) new_folder_layout.getParent()).removeView(new_folder_layout);
        builder.setView(new_folder_layout).setNegativeButton("Cancel", null);

        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener()
        {

            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                String str = new_folder_input.getText().toString();

                // With empty input the button closes the dialog and nothing is sent.
                if (str == null || str.equals(""))
                {
                    return;
                }
                // 创建或者重命名文件夹
                switch (actionType)
                {
                    case CREATE_FOLDER:
                        // Stored as well when creating, though only the rename reply reads
                        // newName.
                        newName = str;

                        createFolder(newName, true);
                        break;

                    case RENAME_FOLDER:

                        // currentItemIndex was set by the rename menu tap before this dialog
                        // opened. oldName must be saved now, because the rename reply looks for
                        // groups still named oldName.
                        FavouriteBean bean = lists.get(currentItemIndex);

                        oldName = bean.title;
                        newName = str;

                        doRename(bean.title, newName, true);
                        break;
                }
            }
        });

        builder.show();
    }

    /**
     * 自定义监听器，左侧分组扩展按钮点击事件
     */
    class GroupClickListener implements View.OnClickListener
    {

        /**
         * The holder of the group view this arrow belongs to. Its groupPosition is updated on
         * every bind.
         */
        private GroupHolder holder;

        public GroupClickListener(GroupHolder holder)
        {
            this.holder = holder;
        }

        /**
         * Toggles the group by the parity of its counter, then raises it. Example: count 0 expands
         * and becomes 1; count 1 collapses and becomes 2. The refresh redraws the arrow to match
         * the new count.
         */
        @Override
        public void onClick(View v)
        {
            if (group_checked[holder.groupPosition] != 0
                && group_checked[holder.groupPosition] % 2 != 0)
            {
                favorite_list.collapseGroup(holder.groupPosition);
            }
            else
            {
                favorite_list.expandGroup(holder.groupPosition);
            }
            group_checked[holder.groupPosition]++;

            // Redraws the groups so getGroupView picks the arrow image from the updated count.
            adapter.notifyDataSetChanged();

        }

    }

    /**
     * One instance per child view, shared by all four menu buttons. It dispatches by the id of the
     * button that was tapped.
     */
    class ChildClickListener implements View.OnClickListener
    {

        private ChildHolder holder;

        public ChildClickListener(ChildHolder holder)
        {
            this.holder = holder;
        }

        /**
         * Each action reads lists at the holder's current groupPosition. Rename goes through the
         * dialog, move opens another screen, and delete and unfavorite send a request whose reply
         * edits the list.
         */
        @Override
        public void onClick(View v)
        {
            Logger.i("ActivityForFavorite", "wei.zhang on childClickListener view.getId = "
                + v.getId());
            // The index is taken from the row's group position before any action. The rename
            // dialog callback and the later rename and delete responses act on currentItemIndex
            // rather than on the holder, which may be rebound to another row by then.
            currentItemIndex = holder.groupPosition;
            switch (v.getId())
            {
                case R.id.menu_rename: // 重命名
                    showCreateFolderDialog(RENAME_FOLDER, "文件夹重命名");

                    break;
                case R.id.menu_remove_to: // 移动至

                {
                    Intent intent = new Intent();
                    intent.setClass(ActivityForFavorite.this, ActivityForMoveTo.class);

                    // A null bean starts nothing. The move screen gets the course id, and its OK
                    // result comes back to onActivityResult.
                    FavouriteBean bean = lists.get(holder.groupPosition);
                    if (bean == null)
                    {
                        return;
                    }

                    intent.putExtra("currentTrainId", bean.trainingid);
                    // RENAME_FOLDER is used here only as the request code.
                    startActivityForResult(intent, RENAME_FOLDER);

                    break;
                }

                case R.id.menu_delete: // 删除文件夹
                {
                    // The position is checked against groupList before lists is read at the same
                    // index.
                    if (groupList != null && holder.groupPosition < groupList.size())
                    {
                        FavouriteBean bean = lists.get(holder.groupPosition);
                        if (bean == null)
                        {
                            return;
                        }

                        deleteFolder(bean.title);
                    }
                    break;
                }

                case R.id.menu_unfavorite: // 取消收藏
                    // 取消收藏后，移除掉对应的条目即可
                    FavouriteBean bean = lists.get(holder.groupPosition);

                    // The id is kept for the pending request. The response handler removes the row
                    // with this id.
                    currentTrainingid = bean.trainingid;

                    // The favorite_cancel case in mHandler handles the reply.
                    doUnfavorite(currentTrainingid);

                    break;

                default:
                    break;
            }
        }

    }

    @Override
    protected void onResume()
    {
        // Page and session tracking start here and are closed in onPause, so each visible period
        // is recorded once.
        super.onResume();
        MobclickAgent.onPageStart("ActivityForFavorite");
        MobclickAgent.onResume(ActivityForFavorite.this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Ends the page and session tracking started in onResume.
        MobclickAgent.onPageEnd("ActivityForFavorite");
        MobclickAgent.onPause(ActivityForFavorite.this);
    }

    /**
     * Per-view cache of a group row's widgets, stored as the view tag so recycled views skip the
     * findViewById lookups.
     */
    static class GroupHolder
    {
        /**
         * 目录名称
         */
        public TextView txt_group_name;

        /**
         * 最后更新时间
         */
        public TextView txt_group_time;

        /**
         * 左侧扩展按钮 IV
         */
        public ImageView icon_status;

        /**
         * 目录icon
         */
        public ImageView icon_group;

        /**
         * Group shown by the view at its last bind. GroupClickListener uses it to pick which group
         * to toggle.
         */
        public int groupPosition;

    }

    /**
     * Per-view cache of the child menu row's buttons and layouts, stored as the view tag.
     */
    static class ChildHolder
    {
        /**
         * 重命名
         */
        public TextViewPlus menu_rename;

        /**
         * 移动至
         */
        public TextViewPlus menu_removeto;

        /**
         * 删除
         */
        public TextViewPlus menu_delete;

        /**
         * 取消收藏
         */
        public TextViewPlus menu_unfavorite;

        /**
         * 以下layout分别对应4个动作
         */
        public RelativeLayout menu_rename_layout;

        /**
         * Shown only for course groups.
         */
        public RelativeLayout menu_removeto_layout;

        /**
         * Shown only for folder groups.
         */
        public RelativeLayout menu_delete_layout;

        /**
         * Shown only for course groups. It wraps the unfavorite button.
         */
        public RelativeLayout menu_cancel_layout;

        /**
         * group对应的索引
         */
        public int groupPosition;

        /**
         * chil对应的索引
         */
        public int childPosition;

    }

    /**
     * expandablelistview适配器中使用到的第一层单元bean，实体中对应多个第二层bean<br>
     */
    public static class BeanForGroup
    {

        /**
         * 目录名称或者课程名称
         */
        public String group_name;

        /**
         * 最后更新时间
         */
        public String group_time;

        /**
         * 目录icon
         */
        public int group_icon;

        /**
         * 课程图标URL
         */
        public String iconUrl;

        /**
         * 是否是文件夹
         */
        public boolean isdir;

        /**
         * 第二层
         */
        public List<BeanForChild> childList = new ArrayList<BeanForChild>();

    }

    /**
     * expandablelistview适配器中使用到第二层单元bean<br>
     */
    public static class BeanForChild
    {
    }

}
