/*
 * Shows the "personal center" screen: the user's name, points and a menu of entries for points,
 * profile editing, password change, version info, cache clearing and logout. Views are bound in
 * initView, then processBiz starts a user-detail request, and setLisenter routes every tapped row
 * to onClick. Network replies come back on mHandler, which switches on the same R.string id that
 * was given to RequestBaseBean. So each result is paired with its request by that id. The points
 * and profile results are written into the text view or into SharedTools keys, and onResume reads
 * them back. Activity results handle a finished password change and a picked or captured photo.
 */
package com.sellatec.train.newfragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.UserInfoBean;
import com.sellatec.bean.VersionBean;
import com.sellatec.fragment.BaseFragment;
import com.sellatec.train.LoginAty;
import com.sellatec.train.R;
import com.sellatec.train.UpdatePwdAty;
import com.sellatec.train.newactivity.ActivityForIntegral;
import com.sellatec.train.newactivity.ActivityForPersonalMessageUpdate;
import com.sellatec.train.newactivity.ActivityForVersionAbout;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;
import com.sellatec.util.StorageUtils;
import com.sellatec.util.Tools;
import com.sellatec.util.UpdateApkThread;
import com.sellatec.view.CircleImageView;

import java.io.File;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.HashMap;

public class FragmentForPersonalCenter extends BaseFragment {

    // PRIVATE VARIABLES
    private static final String LOG_TAG = "FragmentPersonalCenter";
    /**
     * Request code for the photo-pick result handled in onActivityResult. The handler's
     * cache-clear message reuses the number 10010, but the two never meet because one is a request
     * code and the other a Message.what.
     */
    private static final int PHOTO_REQUEST_SYSTEM = 10010;

    /**
     * Request code for UpdatePwdAty. A RESULT_OK under this code logs the user out.
     */
    private static final int update_REQUEST_password = 10011;

    // PRIVATE WIDGETS
    private CircleImageView personal_head_portrait;
    private TextView personal_name;
    private RelativeLayout button_go_personal_message;
    private RelativeLayout button_go_integral_show;
    private RelativeLayout button_go_personal_verson_update;
    private RelativeLayout button_go_personal_password_update;
    private RelativeLayout button_go_personal_clean;
    private TextView button_personal_out_app;
    private TextView txt_integral_show;

    /**
     * The cache-clear spinner, shared between onClick, which creates and shows it, and mHandler,
     * which cancels it. It is set back to null after cancel, so the null check in the handler
     * keeps the toast from showing twice.
     */
    private ProgressDialog dialog = null;

    private UpdateApkThread updateThread;//apk下载线程

    /**
     * Holds the last version reply. It is kept as a field, though only the handler case that
     * receives it reads it here.
     */
    private VersionBean mVb;

    // PRIVATE UTILS
    private Handler mHandler = new Handler() {
        // Runs on the thread that created the Handler, which is the main thread for a fragment
        // field, so the view and Toast calls below are allowed. msg.what is either the literal
        // 10010 or an R.string request id.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Posted by the cache-clear thread 2000 ms after both disk caches are cleared. The
                // toast says the cache has been cleared, and it only appears if the spinner is
                // still showing.
                case 10010:
                    if (dialog != null && dialog.isShowing()) {
                        dialog.cancel();
                        dialog = null;
                        Toast toast = Toast.makeText(getActivity(), "缓存已清除……", Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.show();
                    }
                    break;

                case R.string.get_integral:
                    String sNum = (String) msg.obj;
                    // A null or empty reply returns early and leaves the previous text in place. A
                    // reply of "85" is shown as "85分".
                    if (sNum == null || sNum.equals("")) {
                        return;
                    }
                    txt_integral_show.setText(sNum + "分");
                    break;

                case R.string.check_version:
                    // Compares the server's versionCode with the installed one. For example,
                    // server 12 against installed 11 stores "newversion" = "1" and then either
                    // downloads at once (forced) or asks first. Server 11 against installed 11, or
                    // lower, stores "0" and shows the "already latest" toast. A null reply does
                    // nothing.
                    mVb = (VersionBean) msg.obj;
                    if (mVb != null) {
                        try {
                            int versionCode;
                            int newVersionCode = mVb.versionCode;
                            // Looks up this app's own package, so NameNotFoundException is not
                            // expected here. It is caught only because the API declares it.
                            PackageInfo packageInfo = getActivity().getPackageManager()
                                    .getPackageInfo(getActivity().getPackageName(), 0);
                            versionCode = packageInfo.versionCode;
                            if (newVersionCode > versionCode) {
                                SharedTools.setString("newversion", "1");
                                if (mVb.isForced) {
                                    downLoadApk(mVb.appUrl);
                                } else {
                                    updateVersion(mVb.appUrl);
                                }
                            } else {
                                SharedTools.setString("newversion", "0");
                                Toast toast = Toast.makeText(getActivity(), "当前已经是最新版本", Toast.LENGTH_LONG);
                                toast.setGravity(Gravity.CENTER, 0, 0);
                                toast.show();
                            }
                        } catch (PackageManager.NameNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case R.string.user_detail:
                    // Copies the profile fields into SharedTools. onResume and processBiz read the
                    // nickname from there, so a fresh nickname appears the next time either of
                    // them runs, not at once.
                    UserInfoBean info = (UserInfoBean) msg.obj;
                    if (info != null) {
                        Log.i(LOG_TAG, "dev.tester on getuserInfo = " + info.toString());

                        SharedTools.setString("nickname", info.nickName);
                        SharedTools.setString("mobile", info.mobile);
                        SharedTools.setString("orgDnName", info.orgDnName);
                        SharedTools.setString("email", info.email);
                        SharedTools.setString("province", info.province);
                        SharedTools.setString("region", info.region);
                        SharedTools.setString("channel", info.channel);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    private String picture_url;

    // ACTIVITY LIFECYCLE
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binding and listener setup must come before any click. processBiz also writes
        // personal_name, so initView has to run first.
        View view = inflater.inflate(R.layout.fragment_for_personal_center, null);

        // FIND VIEWS
        initView(view);

        // PROCESS BIZ DATA
        processBiz();

        // SET LISTENERS
        setLisenter();

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Re-reads the name on every resume, so an edit made in ActivityForPersonalMessageUpdate
        // or a nickname fetched by getUserInfo shows up on return. An empty nickname falls back to
        // the stored username.
        if (personal_name != null) {
            String name = SharedTools.getString("nickname", "");
            if (name == null || name.equals("")) {
                name = SharedTools.getString("username", "");
            }
            personal_name.setText(name);
        }

        // For Umeng Analytics
        MobclickAgent.onPageStart("MainActivity.PersonalCenter");

        //获取积分
        dogetIntegral();
    }

    @Override
    public void onPause() {
        super.onPause();

        // For Umeng Analytics
        MobclickAgent.onPageEnd("MainActivity.PersonalCenter");
    }

    // VIEW CALLBACKS
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // 积分
            case R.id.personal_integral_layout:
                // Every navigation entry opens its activity with the same right-slide animation.
                // overridePendingTransition has to follow startActivity to apply to that
                // transition.
                Intent iIntegral = new Intent(getActivity(), ActivityForIntegral.class);
                getActivity().startActivity(iIntegral);
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                break;

            case R.id.personal_message_layout:
                Intent intent = new Intent(getActivity(), ActivityForPersonalMessageUpdate.class);
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                break;

            case R.id.button_personal_out_app:
                doLogOut();
                break;

            case R.id.personal_verson_clean:
                // The spinner is not cancelable and ignores outside touches, so it stays until the
                // handler's 10010 message cancels it.
                dialog = new ProgressDialog(getActivity());
                dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);// 设置进度条风格
                dialog.setCancelable(false);
                dialog.setMessage("正在清除缓存……");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();

                // Memory caches are cleared here on the main thread. Glide requires clearDiskCache
                // to run off the main thread, so the disk clear happens in the thread below.
                ImageLoader.getInstance().clearMemoryCache();
                Glide.get(getActivity()).clearMemory();

                new Thread() {
                    public void run() {
                        ImageLoader.getInstance().clearDiskCache();
                        Glide.get(getActivity()).clearDiskCache();
                        // The fixed 2000 ms delay keeps the spinner visible for at least two
                        // seconds after the disk clear ends, even when there was little to delete.
                        mHandler.sendEmptyMessageDelayed(10010, 2000);
                    }

                    ;
                }.start();
                break;

            case R.id.personal_password_update_layout:
                Intent pwdintent = new Intent(getActivity(), UpdatePwdAty.class);
                // Started through the fragment's own startActivityForResult, so the result comes
                // back to this fragment's onActivityResult under update_REQUEST_password.
                startActivityForResult(pwdintent,update_REQUEST_password);
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
                break;

            case R.id.personal_verson_update_layout://查看版本信息
                Intent verintent = new Intent(getActivity(), ActivityForVersionAbout.class);
                getActivity().startActivity(verintent);
                getActivity().overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);

            default:
                break;
        }
    }

    /**
     * Sends username, ticket and osType from SharedTools. The answer comes back to mHandler as a
     * String under R.string.get_integral.
     */
    public void dogetIntegral() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharedTools.getString("username", ""));
        params.put("ticket", SharedTools.getString("ticket", ""));
        params.put("osType", "1");
        RequestBaseBean bean = new RequestBaseBean(getActivity(), R.string.get_integral, params, mHandler, false);
        RequestDataUtils.getInatance().requestData(bean);
    }

    /**
     * Same credential parameters as dogetIntegral. The reply arrives as a UserInfoBean under
     * R.string.user_detail and is stored into SharedTools.
     */
    protected void getUserInfo() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("username", SharedTools.getString("username", ""));
        params.put("ticket", SharedTools.getString("ticket", ""));
        params.put("osType", "1");
        RequestBaseBean bean = new RequestBaseBean(getActivity(), R.string.user_detail, params, mHandler, false);
        RequestDataUtils.getInatance().requestData(bean);
    }

    // PRIVATE METHODS
    public void doCheckVersion() {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("os", "2");  //1 ios  2 安卓
        params.put("osType", "1");
        params.put("username", SharedTools.getString("username", ""));
        RequestBaseBean bean = new RequestBaseBean(getActivity(), R.string.check_version, params, mHandler, false);
        RequestDataUtils.getInatance().requestData(bean);
    }

    /**
     * 退出登录的方法
     *
     */
    private void doLogOut() {
        // Setting key_need_login before opening LoginAty records that the user must sign in again.
        // Finishing the host activity removes the signed-in screens from the back stack.
        SharedTools.setBoolean("key_need_login", true);
        Intent intent = new Intent();
        intent.setClass(getActivity(), LoginAty.class);
        startActivity(intent);
        getActivity().finish();
    }

    /**
     * 下载apk
     */
    private void downLoadApk(String url) {
        // Once a download thread has been started, any further call only shows a "downloading, try
        // later" toast. This prevents two parallel downloads within this fragment instance.
        if (updateThread != null) {
            Toast.makeText(getActivity(), "正在下载，请稍后再试", Toast.LENGTH_SHORT).show();
            return;
        }
        String fileDir = StorageUtils.getFileDir(getActivity());
        // The apk is saved under the storage directory from StorageUtils, with a file name taken
        // from the URL by Tools.getNameByUrl.
        updateThread = new UpdateApkThread(url, fileDir, Tools.getNameByUrl(url), getActivity());
        updateThread.start();
    }

    /**
     * Used for optional updates only. "更新" (update) starts the same download path as a forced
     * update, and "取消" (cancel) just dismisses the dialog.
     */
    private void updateVersion(final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("软件升级")
                .setMessage("尊敬的用户,您当前使用的版本过旧,为保证您正常使用,请下载安装最新版.")
                .setPositiveButton("更新", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        downLoadApk(url);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog ad = builder.create();
        ad.show();
    }


    // PROTECTED METHODS
    @Override
    protected void initView(View view) {
        // Every field cast here must match its view type in fragment_for_personal_center.
        // setLisenter would fail on any of them that comes back null.
        personal_head_portrait = (CircleImageView) view.findViewById(R.id.personal_head_portrait);
        personal_name = (TextView) view.findViewById(R.id.personal_name);
        button_go_personal_message = (RelativeLayout) view.findViewById(R.id.personal_message_layout);
        button_go_integral_show = (RelativeLayout) view.findViewById(R.id.personal_integral_layout);
        button_go_personal_verson_update = (RelativeLayout) view.findViewById(R.id.personal_verson_update_layout);
        button_go_personal_password_update = (RelativeLayout) view.findViewById(R.id.personal_password_update_layout);
        button_go_personal_clean = (RelativeLayout) view.findViewById(R.id.personal_verson_clean);
        button_personal_out_app = (TextView) view.findViewById(R.id.button_personal_out_app);
        txt_integral_show = (TextView) view.findViewById(R.id.txt_integral_show);
    }

    @Override
    protected void processBiz() {
        // The user-detail request is asynchronous, so the name set below comes from values already
        // stored. Fresh values only reach the screen on a later onResume.
        getUserInfo();

        // name
        if (personal_name != null) {
            String name = SharedTools.getString("nickname", "");
            if (name == null || name.equals("")) {
                name = SharedTools.getString("username", "");
            }
            personal_name.setText(name);
        }
    }

    @Override
    protected void setLisenter() {
        // The fragment itself is the click listener for all rows. onClick tells them apart by view
        // id.
        personal_head_portrait.setOnClickListener(this);
        button_go_personal_message.setOnClickListener(this);
        button_go_personal_verson_update.setOnClickListener(this);
        button_go_personal_password_update.setOnClickListener(this);
        button_go_personal_clean.setOnClickListener(this);
        button_personal_out_app.setOnClickListener(this);
        button_go_integral_show.setOnClickListener(this);
    }

    private boolean if_need_upload_file = true;

    @Override
    public void onActivityResult(int requestCode, int resultCode, android.content.Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A confirmed password change ends the session, so the user has to sign in again with the
        // new password.
        if (resultCode == Activity.RESULT_OK && requestCode == update_REQUEST_password) {
            doLogOut();
        }

        if (resultCode == Activity.RESULT_OK && requestCode == PHOTO_REQUEST_SYSTEM) {
            String uri = "";

            if (requestCode == PHOTO_REQUEST_SYSTEM) {
                // A gallery pick returns a content Uri in getData. A camera capture that returns
                // no Uri puts a Bitmap under the "data" extra instead. That bitmap is inserted
                // into MediaStore to get a Uri string.
                Uri oriUri = data.getData();
                if (oriUri != null) { // 获取相册返回结果
                    uri = oriUri.toString();
                    Log.d(LOG_TAG, "dev.tester on onActivityResult else uri = " + uri);
                } else { // 获取照片返回结果
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        try {
                            Bitmap photo = (Bitmap) bundle.getParcelable("data");
                            // insertImage gives back the new entry's content Uri as a string. If
                            // it throws, uri stays "" and that empty value flows on to display and
                            // upload.
                            uri = MediaStore.Images.Media.insertImage(getActivity()
                                            .getContentResolver(), photo, getPhotoFileName(),
                                    "this is a Photo");
                            Log.d(LOG_TAG, "dev.tester on onActivityResult save picture and uri = " + uri);
                        } catch (Exception e) {
                            Log.d(LOG_TAG, "dev.tester on onActivityResult e = " + e.getMessage());
                        }
                    }
                }
                picture_url = uri;
                if_need_upload_file = true;
                // 本地显示
                ImageLoader.getInstance().displayImage(picture_url, personal_head_portrait);
                if (if_need_upload_file) {
                    doUploadFile(picture_url);
                }
            }
        }
    }

    @SuppressLint("SimpleDateFormat")
    public String getPhotoFileName() {
        Date date = new Date(System.currentTimeMillis());
        // The quotes around IMG keep it as literal text, while the rest is filled from the current
        // time. Names are only unique to the second.
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyyMMdd_HHmmss");
        // 照片的命名，以当前时间“IMG_20121127_114410”格式命名
        return dateFormat.format(date) + ".jpg";
    }

    /**
     * Turns the stored content Uri back into a File by reading the MediaStore DATA column of its
     * first row. It returns null when no picture has been chosen.
     */
    public File getPhotoFile() {
        if (picture_url == null || picture_url.equals(""))
            return null;

        Uri uri = Uri.parse(picture_url);
        String[] proj = {MediaStore.Images.Media.DATA};
        Cursor cursor = getActivity().managedQuery(uri, proj, null, null, null);
        int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        String filePath = cursor.getString(column_index);
        File files = new File(filePath);
        return files;
    }

    private void doUploadFile(final String uri) {
    }

}
