/*
 * Lets the user pick a favourites folder, either to move a saved training item into it or, when
 * started with isAddFavorite, to choose where a new favourite goes, and returns the choice to the
 * caller. processBiz reads the intent extras, adjusts the UI for the chosen mode and requests the
 * folder list. mHandler receives the list, move and create-folder replies, keyed by their request
 * ids. dirFolderId holds the selected target: it starts at "-1", which moveTo refuses, and is set
 * by a list tap or by a new folder's id. Results go back through goBack.
 */
package com.sellatec.train.newactivity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.BaseAty;
import com.sellatec.train.R;
import com.sellatec.train.newadapter.AdapterForMoveToListView;
import com.sellatec.util.Logger;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的收藏--移动到-新建文件夹-选择文件夹
 *
 */
@SuppressLint("InflateParams")
public class ActivityForMoveTo extends BaseAty {
  /**
   * Created in initView and shared with the handler, which refills lists in place.
   */
  private AdapterForMoveToListView adapter = null;

  private ListView favorite_list;
  private LayoutInflater inflater = null;
  private ArrayList<FavouriteBean> lists = new ArrayList<FavouriteBean>();
  private TextView button_cancel; // 取消
  private Button button_create_folder1; // 新建文件夹
  private ImageView button_create_forder;
  private Button button_move_to; // 移动到
  private TextView txt_current_dictionary;

  private TextView title_txt_moveto;

  private LinearLayout new_folder_layout;

  private EditText new_folder_input;

  private static final int CREATE_FOLDER = 1000;

  /**
   * 排序字段
   */
  private String sortFiled = "time";
  private String currentTrainId = null;
  /**
   * Source folder sent with every move; nothing here changes it from "0".
   */
  private String currentFolderId = "0";
  private String dirFolderId = "-1";
  /**
   * True when the caller is adding a new favourite; then a tap or a created folder returns at once
   * instead of waiting for the move button.
   */
  private boolean isAddFavorite = false;

  private Handler mHandler = new Handler() {

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
      case R.string.favourite_list:
        ArrayList<FavouriteBean> arrayList = (ArrayList<FavouriteBean>) msg.obj;
        // The reply can mix folders and items; only entries with isdir set are kept, and a null or
        // empty reply leaves the list empty.
        lists.clear();
        if (arrayList != null && !arrayList.isEmpty()) {
          for (FavouriteBean favouriteBean : arrayList) {
            if (favouriteBean != null && favouriteBean.isdir) {
              lists.add(favouriteBean);
            }
          }
        }
        // initView creates the adapter before any request is sent, so this branch normally just
        // notifies it.
        if (adapter == null) {
          adapter = new AdapterForMoveToListView(ActivityForMoveTo.this, lists);
          favorite_list.setAdapter(adapter);
        } else {
          adapter.notifyDataSetChanged();
        }
        Logger.i("ActivityForFavorite", "dev.user on handleMessage arrayListsize = " + (arrayList == null ? 0 : arrayList.size()));
        break;

      case R.string.favorite_moveto:
        // A move reply returns the chosen folder id to the caller and closes the screen.
        goBack(dirFolderId);
        break;

      case R.string.favorite_create_folder:
        // The reply object is the new folder's id; storing it makes the new folder the selected
        // target.
        dirFolderId = (String) msg.obj;
        Logger.i(ActivityForMoveTo.this, "ActivityForMoveTo new folder id = " + dirFolderId);
        if (isAddFavorite) {
          goBack(dirFolderId);
        } else {
          // In move mode the list is reloaded so the new folder appears, while it also stays
          // selected for the move button.
          loadData(0, 10);
        }

        break;

      default:
        break;
      }
    }

  };

  /**
   * 移动到
   */
  protected void moveTo(String trainingId, String srcDirId, String dstDirId, boolean isSync) {
    // A null training id or target ends silently; the "-1" value shows a prompt asking the user to
    // choose a folder.
    if (trainingId == null || dstDirId == null)
      return;
    if ("-1".equals(dstDirId)) {// 目标文件夹
      Toast.makeText(this, "请选择移动的目标文件夹", Toast.LENGTH_SHORT).show();
      return;
    }
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("username", SharedTools.getString("username", ""));
    params.put("ticket", SharedTools.getString("ticket", ""));
    params.put("trainingId", trainingId);
    params.put("srcDirId", srcDirId);
    params.put("dstDirId", dstDirId);
    params.put("osType", "1");
    RequestBaseBean bean = new RequestBaseBean(this, R.string.favorite_moveto, params, mHandler, isSync);
    RequestDataUtils.getInatance().requestData(bean);
  }

  /**
   * 新建文件夹
   */
  protected void createFolder(String dirAlias, boolean isSync) {
    if (dirAlias == null)
      return;
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("username", SharedTools.getString("username", ""));
    params.put("ticket", SharedTools.getString("ticket", ""));
    params.put("dirname", dirAlias);
    params.put("osType", "1");
    RequestBaseBean bean = new RequestBaseBean(this, R.string.favorite_create_folder, params, mHandler, isSync);
    RequestDataUtils.getInatance().requestData(bean);
  }

  /**
   * 加载数据
   */
  protected void loadData(int start, int pagecount) {
    // The paging entry point always forces an update through the three-argument overload.
    loadData(start, pagecount, true);
  }

  private void loadData(int start, int count, boolean isForceUpdata) {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("username", SharedTools.getString("username", ""));
    params.put("ticket", SharedTools.getString("ticket", ""));
    params.put("start", start + "");
    params.put("count", count + "");
    params.put("osType", "1");
    // The list request is always for dirid "0", so only the folders it returns can be chosen.
    params.put("dirid", "0");
    params.put("sortField", sortFiled);
    RequestBaseBean bean = new RequestBaseBean(this, R.string.favourite_list, params, mHandler, isForceUpdata);
    RequestDataUtils.getInatance().requestData(bean);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_for_move_to);
    initView();
    processBiz();
    setListener();
  }

  @Override
  public void onClick(View v) {
    int viewID = v.getId();
    switch (viewID) {
    case R.id.button_cancel:
      finish();
      break;
    case R.id.button_create_folder1:
    case R.id.button_create_forder:
      // The text button (move mode) and the icon (add mode, where the text button is hidden) open
      // the same dialog.
      showCreateFolderDialog(CREATE_FOLDER, "新建文件夹");
      break;

    case R.id.button_move_to:
      moveTo(currentTrainId, currentFolderId, dirFolderId, true);
      break;

    }
  }

  @Override
  protected void initView() {
    inflater = LayoutInflater.from(this);
    button_cancel = (TextView) findViewById(R.id.button_cancel);
    button_create_folder1 = (Button) findViewById(R.id.button_create_folder1);
    button_move_to = (Button) findViewById(R.id.button_move_to);
    title_txt_moveto = (TextView) findViewById(R.id.title_txt_moveto);
    txt_current_dictionary = (TextView) findViewById(R.id.txt_current_dictionary);

    favorite_list = (ListView) findViewById(R.id.moveto_list);
    adapter = new AdapterForMoveToListView(this, lists);
    favorite_list.setAdapter(adapter);

    button_create_forder = (ImageView) findViewById(R.id.button_create_forder);
  }

  @Override
  protected void processBiz() {
    Intent intent = getIntent();
    currentTrainId = intent.getStringExtra("currentTrainId");
    isAddFavorite = intent.getBooleanExtra("isAddFavorite", false);
    if (isAddFavorite) {
      title_txt_moveto.setText("收藏到文件夹");
      // Add mode hides the move button, the text create button and the description, and shows the
      // icon create button instead.
      button_move_to.setVisibility(View.GONE);
      button_create_folder1.setVisibility(View.GONE);
      button_create_forder.setVisibility(View.VISIBLE);
      TextView txt_desc = (TextView) findViewById(R.id.txt_desc);
      txt_desc.setVisibility(View.GONE);
    } else {
      title_txt_moveto.setText("我的收藏");
    }
    loadData(0, 10);
  }

  @Override
  protected void setListener() {
    button_cancel.setOnClickListener(this);
    button_create_folder1.setOnClickListener(this);
    button_move_to.setOnClickListener(this);
    button_create_forder.setOnClickListener(this);
    favorite_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Reset first so a null entry leaves no stale selection; folders carry their id in
        // trainingid, so tapping a folder with trainingid "12" sets dirFolderId to "12" and shows
        // its title.
        dirFolderId = "-1";
        FavouriteBean favouriteBean = lists.get(position);
        if (favouriteBean != null) {
          dirFolderId = favouriteBean.trainingid;
          txt_current_dictionary.setText("(已选：" + favouriteBean.title + ")");
          if (isAddFavorite) {
            goBack(dirFolderId);
          }
        }
      }

    });
  }

  /**
   * Sets RESULT_OK with the folder id under "dirFolderId" and finishes; every path here that
   * returns a choice goes through this method.
   */
  protected void goBack(String folderId) {
    Intent intent = new Intent();
    intent.putExtra("dirFolderId", folderId);
    setResult(RESULT_OK, intent);
    finish();
  }

  private void showCreateFolderDialog(final int actionType, String title) {
    // The dialog layout is inflated once and reused, so typed text stays in new_folder_input
    // between openings.
    if (new_folder_layout == null) {
      new_folder_layout = (LinearLayout) inflater.inflate(R.layout.dialog_new_folder, null);
      new_folder_input = (EditText) new_folder_layout.findViewById(R.id.new_folder_input);
    }
    TextView title1 = (TextView) new_folder_layout.findViewById(R.id.new_folder_title);
    title1.setText(title);
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // A view can have only one parent, so it is detached from the previous dialog before being set
    // on the new one; without this the second opening would throw.
    if (new_folder_layout.getParent() != null) // still in the last dialog
        ((android.view.ViewGroup) new_folder_layout.getParent()).removeView(new_folder_layout);
    builder.setView(new_folder_layout).setNegativeButton("Cancel", null);
    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
      @Override
      public void onClick(DialogInterface dialog, int which) {
        String dirName = new_folder_input.getText().toString();
        // An empty name closes the dialog without sending a request.
        if (dirName == null || dirName.equals(""))
          return;
        if (actionType == CREATE_FOLDER) {
          createFolder(dirName, true);
        }

      }
    });
    builder.show();

  }

}
