/*
 * Builds the parameter maps for discussion-group and member requests and passes each one to the
 * shared request queue. Every method reads the stored username and ticket, falling back to an
 * empty string when they are unset, and adds osType "1" and its own keys. It then wraps the map,
 * the caller's Context, Handler and show flag, and an int code in a RequestBaseBean for
 * RequestDataUtils. That code is either the caller's what or a fixed R.string action id, depending
 * on the method.
 */
package com.sellatec.train.newnet;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.sellatec.bean.RequestBaseBean;
import com.sellatec.train.R;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.HashMap;

public class HttpRequestHelper {

	/**请求讨论组列表*/
	public static void requestForGetGroupList(Context mContext,
			Handler privateHandler, int what, int start, int count,
			boolean show) {
		// Paging values are sent as text: start 20 and count 10 become "20" and "10" through
		// string concatenation. The caller chooses the what code carried by the bean.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("start", ""+start);	
		params.put("count", ""+count);
		params.put("osType", "1");
		
		RequestBaseBean baseBean = new RequestBaseBean(mContext, what, params,privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}	
	
	/**搜索讨论组*/
	public static void requestForSearchGroup(Context mContext,
			Handler privateHandler, int what, String searchName, boolean show) {
		// The search name goes under groupname exactly as given, with no trimming or empty check.
		// A null name is stored in the map as a null value.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupname", searchName);
		
		RequestBaseBean baseBean = new RequestBaseBean(mContext, what, params,privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}	
	
	/**创建讨论组*/
	public static void requestForCreateGroup(Context mContext,Handler privateHandler,
			String addGroupName ,String addGroupIntroduce,boolean show) {
		// There is no what parameter here; the bean is always built with
		// R.string.action_create_group. The ""+1 below yields the same "1" that the other methods
		// put under osType.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("groupname", addGroupName);
		params.put("notice", addGroupIntroduce);
		params.put("osType", ""+1);

		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_create_group, params,privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}	
	
	/** 退出和解散讨论组*/
	public static void requestForDeleteGroup(Context mContext,Handler privateHandler,
			int what, String id,boolean show) {
		// The id goes under the key groupId, with a capital I, while the other group requests in
		// this class use groupid. The what code comes from the caller.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username",SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("groupId", id);
		params.put("osType", ""+1);
		
		RequestBaseBean baseBean = new RequestBaseBean(mContext, what, params,privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
	
	/**获得group数据列表*/
	public static void requestForGetContentListByGroup(Context mContext,
			Handler privateHandler, int what, String id,int start,int count,boolean show) {
		// Same paging encoding as the group list request, plus the group id under groupid to
		// choose whose content is listed.
		HashMap<String,String> params = new HashMap<String,String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("start", ""+start);
		params.put("count", ""+count);
		params.put("groupid", id);
		
		RequestBaseBean baseBean = new RequestBaseBean(mContext, what, params,privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
		
	/**加入Group*/
	public static void requestForJoinInGroup(Context mContext, 
			Handler privateHandler, String groupid,String gusername,boolean show) {
		
		// The join, add-user, leave and delete-user requests build the same five-key map (groupid
		// plus gusername on top of the common keys). Only the fixed action id given to
		// RequestBaseBean tells them apart, so that id must match the intended operation.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		params.put("gusername", gusername);

		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_join_in_group, params, privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}	
	
	/**把用户加入Group*/
	public static void requestForGroupAddUser(Context mContext,
			Handler privateHandler, String groupid, String gusername,boolean show) {
		// Writes both ids to the log under the add_member tag before the request is built.
		Log.i("add_member", "ddddd for test userId = " + gusername);
		Log.i("add_member", "ddddd for test currentGroupId = " + groupid);
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		params.put("gusername", gusername);

		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_group_add_user, params, privateHandler, show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
	
	/**请求退出讨论组*/
	public static void requestForJoinOutGroup(Context mContext, Handler privateHandler, 
			String groupid,String gusername, boolean show) {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		params.put("gusername", gusername);

		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_sign_out_group, params, privateHandler, show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}

	
	
	/**删除组群成员*/
	public static void requestForGroupDeleteUser(Context mContext, 
			Handler privateHandler, String groupid,String gusername,boolean show) {
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		params.put("gusername", gusername);
		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_group_delete_user, params, privateHandler, show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
	
	/**获取组群成员列表*/
	public static void requestForGetGroupMemList(Context mContext, 
			Handler privateHandler, String groupid,boolean show) {
		// The member list needs only the group id beyond the common keys; the action is fixed to
		// R.string.action_get_mem_list.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_get_mem_list, params,
				privateHandler,show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
		
	
	
	/**查找用户*/
	public static void requestForSearchUser(Context mContext, 
			Handler privateHandler, String name, String id,boolean show) {
		// Mind the parameter order: name is sent as gusername and id as groupid. A caller holding
		// a user name and a group id must therefore pass them as (name, id).
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", id);
		params.put("gusername", name);
		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_search_user, params, privateHandler, show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
	
	/**取消组群*/
	public static void requestForCancelGroup(Context mContext, 
			Handler privateHandler, String groupid,boolean show) {
		// Removes a group using only groupid and the fixed R.string.action_delete_group, unlike
		// requestForDeleteGroup, which takes the caller's what and uses the groupId key.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_delete_group, params, privateHandler, show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
	
	/**更改组名*/
	public static void requestForChangeGroupName(Context mContext, 
			Handler privateHandler, String groupid,String name,String notice,boolean show) {
		// The group name and the notice are sent together in one request under
		// R.string.action_change_group_name.
		HashMap<String,String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("groupid", groupid);
		params.put("groupname", name);
		params.put("notice", notice);
		RequestBaseBean baseBean = new RequestBaseBean(mContext, R.string.action_change_group_name, params, privateHandler, show);
		RequestDataUtils.getInatance().requestData(baseBean);
	}
	
}
