/*
 * Posts API requests chosen by a string-resource id in RequestBaseBean.dataType and hands the
 * parsed result to the caller's Handler. requestData may show a progress dialog, builds the
 * parameters from the bean's data map plus network fields, refreshes the stored client and server
 * IPs, picks the endpoint with detailUrl and then posts. The JSON callbacks copy the part of the
 * response that the action needs into requestBean.dataStr, or errorStr, and post the bean to
 * baseHandler with a status code. baseHandler turns dataStr into beans or a fixed message for
 * requestBean.mHandler, or shows retry and error dialogs. The singleton, the static response_code
 * and the URL last given to ResquestClient are shared by all requests, so detailUrl has to run
 * right before each post.
 */
package com.sellatec.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sellatec.bean.BondBean;
import com.sellatec.bean.CourseFilterBean;
import com.sellatec.bean.DataBean;
import com.sellatec.bean.DetailCommentBean;
import com.sellatec.bean.FavouriteBean;
import com.sellatec.bean.FavouriteStatusBean;
import com.sellatec.bean.GetTicketBean;
import com.sellatec.bean.HotBean;
import com.sellatec.bean.HotItemBean;
import com.sellatec.bean.JFBean;
import com.sellatec.bean.JifengBean;
import com.sellatec.bean.LearnBean;
import com.sellatec.bean.LoginBean;
import com.sellatec.bean.PublicBean;
import com.sellatec.bean.QuestionBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.ScoreBean;
import com.sellatec.bean.ServiceBean;
import com.sellatec.bean.ShareBean;
import com.sellatec.bean.SzBean;
import com.sellatec.bean.TrBean;
import com.sellatec.bean.TxBean;
import com.sellatec.bean.UserInfoBean;
import com.sellatec.bean.VersionBean;
import com.sellatec.train.PracticeLibAty;
import com.sellatec.train.R;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.train.newbean.BeanForEssence;
import com.sellatec.train.newbean.BeanForFilterGroup;
import com.sellatec.train.newbean.BeanForGetDayTask;
import com.sellatec.train.newbean.BeanForGroup;
import com.sellatec.train.newbean.BeanForGroupMember;
import com.sellatec.train.newbean.BeanForNotice;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One shared instance handles every request; results come back asynchronously through baseHandler
 * and then the Handler stored in the request bean.
 */
public class RequestDataUtils {

	/**
	 * Created on the first getInatance call; showRetryDialog also uses it to send a request again.
	 */
	private static RequestDataUtils basicMesDownload;
	/**
	 * When the field is null this creates the instance, otherwise it returns the stored one. The
	 * first caller's thread matters, because baseHandler is built along with the instance.
	 */
	public static RequestDataUtils getInatance() {
		if (basicMesDownload == null) {
			synchronized (RequestDataUtils.class) {
				basicMesDownload = new RequestDataUtils();
			}
		}
		return basicMesDownload;
	}
	/**
	 * Private, so the class can only be obtained through getInatance.
	 */
	private RequestDataUtils() {
	}
	
	/**
	 * Values for msg.what on baseHandler. NETWORK_OK follows a "200" code, and REQUEST_ERROR any
	 * other code. SERVER_ERROR covers a failed request while a network is present, or a response
	 * that could not be read. NETWORK_ERROR covers a failed request with no network.
	 */
	private static final int NETWORK_OK = 1;
	private static final int NETWORK_ERROR = 2;
	private static final int SERVER_ERROR = 3;
	private static final int REQUEST_ERROR = 4;
	/**
	 * Compared as a string with the response's "code" field, so a numeric 200 in the JSON still
	 * matches once getString turns it into "200".
	 */
	private static final String RESULT_CODE_SUCCESS = "200";

	/**
	 * Holds the code of the most recently read response, from any request, and stays -1 until one
	 * is read. The REQUEST_ERROR branch of baseHandler passes it to the error dialog.
	 */
	private static int response_code = -1;

	/**
	 * Sends one request described by requestBean and returns at once; the result comes later as a
	 * Message to requestBean.mHandler. The bean must have ctx set, and dataType must be one of the
	 * resource ids that detailUrl handles. The progress dialog shows only when both
	 * isShowProgressDialog and isAlertProgressDialog are true.
	 */
	public void requestData(final RequestBaseBean requestBean) {
		// progressDialog
		if(requestBean.isShowProgressDialog&&requestBean.isAlertProgressDialog)
		DialogUtil.progressDialogShow(requestBean.ctx,
				requestBean.ctx.getResources().getString(R.string.downloading));
		// request
		ResquestClient.setSSLSocketFactory(requestBean.ctx);
		// The parameters start from the caller's datas map, and the three network fields below are
		// added on every call, including retries.
		RequestParams params = new RequestParams(requestBean.datas);
		// Sends "1" when the context reports Wi-Fi and "0" otherwise.
		params.add("iswifi", NetworkUtils.isWifi(requestBean.ctx)?"1":"0");
		// Reads the client IP stored under "client_ip" before mClientDebounceTask runs two lines
		// below, so this request carries the value saved by an earlier call, or the "" default if
		// nothing was stored.
		params.add("unicom", SharedTools.getString("client_ip",""));
		// Like "unicom", this uses the server IP stored by an earlier call.
		// NetworkUtils.ipv4Or6Flag turns that address into the flag that is sent.
		params.add("ipv4Or6", NetworkUtils.ipv4Or6Flag(SharedTools.getString("server_ip","")));
		// Both tasks write their IP into SharedTools; the values are read by the next request, not
		// by this one.
		mClientDebounceTask.run();
		mServerDebounceTask.run();
		// Has to run before post, because it sets the URL that ResquestClient posts to. A dataType
		// with no case in detailUrl sets nothing and keeps the URL from the previous request.
		detailUrl(requestBean.dataType, requestBean.ctx);
		// The anonymous JsonHttpResponseHandler has three callbacks. The two failure overloads end
		// in the same code, and the success callback reads the JSON body.
		ResquestClient.post(params,
				new JsonHttpResponseHandler() {
					// Used for failures where the library gives a JSON body, or none. The status
					// code and the body are ignored; only connectivity decides the error type.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							Throwable throwable, JSONObject errorResponse) {
						Message message = baseHandler.obtainMessage();
						message.obj = requestBean;
						// With a network present the failure counts as SERVER_ERROR. With none it
						// counts as NETWORK_ERROR, which leads baseHandler to offer a retry.
						if (NetworkUtils.checkNetwork(requestBean.ctx)) {
							message.what = SERVER_ERROR;
						} else {
							message.what = NETWORK_ERROR;
						}
						baseHandler.sendMessage(message);
						// The dialog is dismissed here, on the callback, rather than in
						// baseHandler; the error cases in baseHandler dismiss nothing.
						if(requestBean.isAlertProgressDialog)
						DialogUtil.progressDialogDismiss();
					}

					// Failure with a plain-text body, for example a non-JSON error page. It is
					// treated the same as a JSON failure.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						// Casting null to JSONObject selects the JSON overload above. Without the
						// cast, a bare null would be ambiguous between the two four-argument
						// onFailure methods.
						onFailure(statusCode, headers, throwable, (JSONObject) null);
					}

					// Runs on any 2xx reply that parsed as a JSON object. Whether the action
					// worked is decided by the body's "code" field, not by the HTTP status.
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							JSONObject response) {
						// Taken before parsing. If parsing throws, the catch block takes a fresh
						// message and leaves this one unsent.
						Message message = baseHandler.obtainMessage();
						
						// Logger
						Log.i("RequestDataUtils", "dev.user on onSuccess statusCode = " + statusCode);
						try {
							// A missing "code" makes getString throw. The catch then reports
							// SERVER_ERROR.
							String code = response.getString("code");
							// response_code
							response_code = Integer.parseInt(code);

							// Only the exact string "200" counts as success. " 200" or "200.0"
							// would take the REQUEST_ERROR path.
							if (RESULT_CODE_SUCCESS.equals(code)) {
								// Picks the shape of dataStr for the action: the "data" object as
								// JSON text, the whole response, the "data" array as text, the
								// "description" text, a single field of "data", or "". baseHandler
								// parses dataStr using the same dataType.
								switch (requestBean.dataType) {
								case R.string.user_bind_client_id:
								case R.string.user_login:
								case R.string.user_awaken:
								case R.string.update_user_message:
								case R.string.user_detail:
								case R.string.user_get_flash_msg:
								case R.string.user_flash_msg_login:
								case R.string.user_authcode:
								case R.string.comment_commit:
								case R.string.comment_dianzan:
								case R.string.favorite_add:
								case R.string.favorite_cancel:
								case R.string.favorite_detail:
								case R.string.jifen_get_day_task:
								case R.string.jifen_myJifen:
								case R.string.jifen_train2jifen:
								case R.string.learn_detail:
								case R.string.user_bindMobile:
								case R.string.share_detail:
								case R.string.share_share:
								case R.string.mytraining_detail:
								case R.string.share_deleteshare:
								case R.string.service_commit:
								case R.string.training_news_counts:
								case R.string.training_detail:
								case R.string.examine_commit:
								case R.string.szty:
								case R.string.bond_newBond:
									// The "data" object is turned back into a JSON string, so
									// baseHandler can parse it into a bean class. A missing or
									// non-object "data" throws and turns a "200" reply into
									// SERVER_ERROR.
									requestBean.dataStr = response.getJSONObject(
											"data").toString();
									break;
								case R.string.check_version:
									requestBean.dataStr = response.getJSONObject(
											"data").toString();
									break;
								// Keeps the whole body, code and description included, because
								// baseHandler passes this string on unchanged.
								case R.string.examine_commitSingle:
									requestBean.dataStr = response.toString();
									break;

								// For list actions "data" has to be a JSON array. An object or a
								// missing key makes getJSONArray throw, and the request is
								// reported as SERVER_ERROR.
								case R.string.message_notice_list:
								case R.string.hotQA_list:
								case R.string.favourite_list:
								case R.string.jifen_examineDetail:
								case R.string.learn_list:
								case R.string.comment_list:
								case R.string.notice_list:
								case R.string.jifen_trainDetail:
								case R.string.training_top_list:
								case R.string.share_list:
								case R.string.share_myShareList:
								case R.string.service_reply:
								case R.string.training_list_business:
								case R.string.training_list_product:
								case R.string.training_list_active:
								case R.string.training_search:
								case R.string.training_list_hot:
								case R.string.examine_prastic_list:
								case R.string.myTraining_list:
								case R.string.myTraining_search:
								case R.string.hotQA_typeList :
								case R.string.examine_course_list:
								case R.string.examine_search_list:
								case R.string.examine_operation_list:
								case R.string.trainingType_list:
								case R.string.training_sort_field_list:
								case R.string.action_get_group_list:
								case R.string.action_search_group:
								case R.string.action_get_train_list_by_group:
								case R.string.action_get_assessment_list_by_group:
								case R.string.action_get_mem_list:
								case R.string.action_search_user:
									requestBean.dataStr = response.getJSONArray(
											"data").toString();
									break;
								// These actions keep only the server's "description". Of this
								// group, only user_resetPW forwards that text from baseHandler;
								// the others send fixed messages there.
								case R.string.user_resetPW:
								case R.string.favorite_delete_folder:
								case R.string.favorite_moveto:	
								case R.string.action_create_group:
								case R.string.action_delete_group:
								case R.string.action_group_delete_user:
								case R.string.action_change_group_name:
								case R.string.action_join_in_group:
								case R.string.action_sign_out_group:
								case R.string.action_group_add_user:
									requestBean.dataStr = response.getString(
											"description");
									break;
								// Only the "dirid" value inside "data" is kept, as a string.
								case R.string.favorite_create_folder:
								case R.string.favorite_rename_folder:
									requestBean.dataStr = response.getJSONObject(
											"data").getString("dirid");
									break;
								// Keeps "point" from "data", which baseHandler forwards as a plain
								// string.
								case R.string.cmd_jifen_signin:
								case R.string.get_integral:
									requestBean.dataStr = response.getJSONObject(
											"data").getString("point");
									break;
								// Keeps "bsign" from "data" as a string; the caller receives it
								// unchanged.
								case R.string.cmd_jifen_getsignstate:
									requestBean.dataStr = response.getJSONObject(
											"data").getString("bsign");
									break;
								// The response content is not used; the caller gets an empty
								// string as its payload.
								case R.string.cmd_login_count:
									requestBean.dataStr = "";
									break;
								// Besides the question array, this stores "status" in the static
								// PracticeLibAty.isWJDC. A missing "status" throws after dataStr
								// was already set, and the request is still reported as
								// SERVER_ERROR.
								case R.string.examine_question_list:
									requestBean.dataStr = response.getJSONArray(
											"data").toString();
									PracticeLibAty.isWJDC = response.getString("status");
									break;
								// dataStr is left as it was on the bean. Actions such as
								// user_modifypw and learn_commit land here, and baseHandler gives
								// them fixed text instead of reading dataStr.
								default:
									break;
								}
								// Set only after the extraction above finished without throwing.
								message.what = NETWORK_OK;
							} else {
								// The server's explanation goes to errorStr for the error dialog.
								// A reply without "description" throws and becomes SERVER_ERROR
								// instead.
								requestBean.errorStr = response
										.getString("description");
								message.what = REQUEST_ERROR;
							}

							// The same bean instance is passed along, so dataStr and errorStr
							// reach baseHandler by reference.
							message.obj = requestBean;
							baseHandler.sendMessage(message);

						} catch (Exception e) {
							// Covers JSON key and type errors as well as NumberFormatException
							// from the code parse. Each of them is reported as SERVER_ERROR.
							e.printStackTrace();
							// A fresh message is taken, because the one from the top of onSuccess
							// was never sent on this path.
							message = baseHandler.obtainMessage();
							message.what = SERVER_ERROR;
							message.obj = requestBean;
							baseHandler.sendMessage(message);
							// On this path the dialog is closed here. On the NETWORK_OK path
							// baseHandler closes it after delivering the result.
							if(requestBean.isShowProgressDialog&&requestBean.isAlertProgressDialog)
							DialogUtil.progressDialogDismiss();
						}

					}

				});

	}

	/**
	 * Built with Handler's no-argument constructor, so it runs on the Looper of the thread that
	 * first calls getInatance. That thread needs a Looper, and the dialogs shown from here run on
	 * it.
	 */
	Handler baseHandler = new Handler() {
		// Looks at the status code set by the callbacks. On success it converts the bean's dataStr
		// and sends it to the caller; on error it shows dialogs.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NETWORK_OK:
				// The bean sent by onSuccess. Its dataStr was filled according to the same
				// dataType switch.
				RequestBaseBean reqBean = (RequestBaseBean) msg.obj;
				// A separate Message goes to the caller, so the internal message and the caller's
				// one never share fields.
				Message message = new Message();

				// Turns dataStr into a value for message.obj: a fastjson object, a List from
				// parseArray, the raw string, or a fixed text. No try block surrounds these
				// parses, so a dataStr that does not fit the bean class throws out of
				// handleMessage.
				switch (reqBean.dataType) {
				case R.string.user_resetPW:
				case R.string.comment_commit:
				case R.string.comment_dianzan:
					// These pass the string from onSuccess through unchanged: the description for
					// user_resetPW and the "data" object text for the comment actions.
					message.obj = reqBean.dataStr;
					break;
				// The server payload is not forwarded; the caller receives a fixed confirmation
				// text.
				case R.string.user_authcode:
				case R.string.user_get_flash_msg:
					message.obj = "验证码已发送，请注意查收";
					break;
				case R.string.user_login:
				case R.string.user_flash_msg_login:
				case R.string.user_bind_client_id:
					// Parses the "data" object text into a LoginBean.
					message.obj = JSON.parseObject(reqBean.dataStr,
							LoginBean.class);
					break;
				case R.string.update_user_message:
					message.obj = reqBean.dataStr;
					break;
				case R.string.user_detail:
					message.obj = JSON.parseObject(reqBean.dataStr,
							UserInfoBean.class);
					break;
				case R.string.user_modifypw:
					message.obj = "密码修改成功";
					break;
				case R.string.user_bindMobile:
					message.obj = "手机绑定成功";
					break;
				// Several detail actions share LearnBean as their result type.
				case R.string.favorite_detail:
				case R.string.learn_detail:
				case R.string.share_detail:	
				case R.string.mytraining_detail:
				case R.string.training_detail:
					message.obj = JSON.parseObject(reqBean.dataStr,
							LearnBean.class);
					break;
				case R.string.favorite_create_folder:
				case R.string.favorite_rename_folder:
					message.obj = reqBean.dataStr;
					break;
				case R.string.favorite_add:
				case R.string.favorite_cancel:
					message.obj = JSON.parseObject(reqBean.dataStr,
							FavouriteStatusBean.class);
					break;
				case R.string.favorite_delete_folder:
					message.obj = "删除成功！";
					break;
				case R.string.favorite_moveto:
					message.obj = "移动成功！";
					break;	
				// parseArray returns a List of FavouriteBean, which is what the caller must cast
				// message.obj to.
				case R.string.favourite_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							FavouriteBean.class);
					break;
				case R.string.jifen_myJifen:
					message.obj = JSON.parseObject(reqBean.dataStr,
							JFBean.class);
					break;
				case R.string.jifen_get_day_task:
					message.obj = JSON.parseObject(reqBean.dataStr,
							BeanForGetDayTask.class);
					break;		
				case R.string.jifen_examineDetail:
					message.obj = JSON.parseArray(reqBean.dataStr,
							TxBean.class);
					break;
				case R.string.jifen_trainDetail:
					message.obj = JSON.parseArray(reqBean.dataStr,
							TrBean.class);
					break;
				// cmd jifen getsignstate/sign begin
				case R.string.cmd_jifen_getsignstate:
				case R.string.cmd_jifen_signin:
					// Forwards the "bsign" or "point" string that onSuccess took from "data".
					message.obj = reqBean.dataStr;         
					break;
				// cmd jifen getsignstate/sign end
				// cmd user login-count begin
				case R.string.cmd_login_count:
					message.obj = reqBean.dataStr;         
					break;
				// cmd user login-count end
				case R.string.jifen_train2jifen:
					message.obj = JSON.parseObject(reqBean.dataStr,
							JifengBean.class);
					break;
				
				case R.string.get_integral:
					message.obj = reqBean.dataStr;         
					break;
				// Each list action produces a List of the bean class named in its case, so callers
				// cast message.obj to List with that element type.
				case R.string.message_notice_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForNotice.class);
					break;
				case R.string.learn_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							LearnBean.class);
					break;
				case R.string.learn_commit:
					message.obj = "提交成功";
					break;
				case R.string.notice_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							PublicBean.class);
					break;
				case R.string.share_myShareList:
				case R.string.share_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							ShareBean.class);
					break;
				case R.string.share_share:
					message.obj = "分享成功";
					break;
				// All of these training lists are parsed into DataBean lists.
				case R.string.training_list_hot:
				case R.string.training_list_product:
				case R.string.training_list_active:
				case R.string.training_list_business:
				case R.string.training_search:
				case R.string.myTraining_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							DataBean.class);
					break;
				case R.string.training_top_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForEssence.class);
					break;
				case R.string.training_news_counts:
					message.obj = reqBean.dataStr;
					break;
				case R.string.check_version:
					message.obj = reqBean.dataStr;
					message.obj = JSON.parseObject(reqBean.dataStr,
							VersionBean.class);
					break;
					
				case R.string.comment_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							DetailCommentBean.class);
					break;
				case R.string.user_awaken:
					message.obj = JSON.parseObject(reqBean.dataStr,
							GetTicketBean.class);
					break;
				case R.string.share_deleteshare:
					message.obj = "删除成功";
					break;
				case R.string.bond_newBond:
					message.obj = JSON.parseObject(reqBean.dataStr,
							BondBean.class);
					break;
				case R.string.service_commit:
					message.obj = "成功";
					break;
				case R.string.service_reply:
					message.obj = JSON.parseArray(reqBean.dataStr,
							ServiceBean.class);
					break;
				case R.string.szty:
					message.obj = JSON.parseObject(reqBean.dataStr,
							SzBean.class);
					break;
				case R.string.examine_prastic_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForAssessment.class);
					break;
				// Parsed into BeanForAssessment, the same type the examine lists use.
				case R.string.myTraining_search:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForAssessment.class);
					break;
				case R.string.examine_commit:
					message.obj = JSON.parseObject(reqBean.dataStr,
							ScoreBean.class);
					break;
				// Forwards the full response text kept by onSuccess for this action.
				case R.string.examine_commitSingle:
					message.obj = reqBean.dataStr;
					break;
				// The matching "status" value was already stored in PracticeLibAty.isWJDC before
				// this point.
				case R.string.examine_question_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							QuestionBean.class);
					break;
				case R.string.examine_search_list:
				case R.string.examine_course_list:
				case R.string.examine_operation_list:	
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForAssessment.class);
					break;
				case R.string.hotQA_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							HotItemBean.class);
					
					break;
				case R.string.hotQA_typeList:	
					message.obj = JSON.parseArray(reqBean.dataStr,
							HotBean.class);
					break;
				case R.string.trainingType_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							CourseFilterBean.class);
					break;
				case R.string.training_sort_field_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForFilterGroup.class);
					break;
					
				// For the group actions the server's description from onSuccess is not forwarded;
				// each action gets its own fixed message.
				case R.string.action_change_group_name:
					message.obj = "修改成功！";
					break;
				case R.string.action_create_group:
					message.obj = "群组创建成功！";
					break;
				case R.string.action_delete_group:
					message.obj = "解散成功！";
					break;
				case R.string.action_get_group_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForGroup.class);
					break;
				case R.string.action_sign_out_group:
					message.obj = "退出成功！";
					break;
				case R.string.action_search_group:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForGroup.class);
					break;
				case R.string.action_get_train_list_by_group:
					message.obj = JSON.parseArray(reqBean.dataStr,
							DataBean.class);
					break;
				case R.string.action_get_assessment_list_by_group:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForAssessment.class);
					break;
				case R.string.action_join_in_group:
					message.obj = "添加成功！";
					break;
				case R.string.action_get_mem_list:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForGroupMember.class);
					break;
				case R.string.action_search_user:
					message.obj = JSON.parseArray(reqBean.dataStr,
							BeanForGroupMember.class);
					break;
				case R.string.action_group_delete_user:
					message.obj = "删除成功！";
					break;
				case R.string.action_group_add_user:
					message.obj = "添加成员成功！";
					break;
					
					
				// A dataType with no case here reaches the caller with message.obj left null.
				default:
					break;
				}
				// The caller tells replies apart by what, which holds the resource id of the
				// action. arg1 = 1 marks success; the retry dialog's cancel reply uses -1.
				message.what = reqBean.dataType;
				message.arg1 = 1;
				// Without a Handler on the bean the result is dropped, and the dialog below is
				// still dismissed.
				if (reqBean.mHandler != null) {
					reqBean.mHandler.sendMessage(message);
				}
				
				// The dialog closes after the result is sent, and only when both flags allowed it
				// to be shown.
				if(reqBean.isShowProgressDialog&&reqBean.isAlertProgressDialog)
				DialogUtil.progressDialogDismiss();
				break;

			// Only a failure with no network offers a retry; SERVER_ERROR has no case and falls to
			// default.
			case NETWORK_ERROR:
				showRetryDialog((RequestBaseBean) msg.obj);
				break;

			// The server's "description" is shown together with response_code, the value from the
			// most recently read response.
			case REQUEST_ERROR:
				RequestBaseBean reqbean = (RequestBaseBean) msg.obj;
				// If showing the dialog with the server text throws, it is shown again with the
				// default message from the resources.
				try {
					DialogUtil.errorDialogShow1(reqbean, reqbean.errorStr,
							response_code);
				} catch (Exception e) {
					e.printStackTrace();
					DialogUtil.errorDialogShow1(reqbean,
							reqbean.ctx.getString(R.string.errorDefaultMes),
							response_code);
				}
				break;
			// SERVER_ERROR ends here. Its dialog was already closed in the callback, and mHandler
			// gets no message.
			default:
				break;
			}
		}

	};

	/**
	 * Offers the user a retry or a cancel for a request that failed with no network. request.ctx
	 * has to be an Activity, or the cast throws ClassCastException.
	 */
	private void showRetryDialog(final RequestBaseBean request) {
		// A finishing Activity gets no dialog, and the request ends without a reply to mHandler.
		if(((Activity) request.ctx).isFinishing())return;
		DialogUtil.retryDialogShow(request.ctx, request.ctx
						.getResources().getString(R.string.retryMes),
						new DialogUtil.requestFailureListener() {
							@Override
							public void retry() {
								 // Runs the whole flow again with the same bean: it may show the
								 // dialog, rebuilds the parameters with fresh network fields, sets
								 // the URL again and posts.
								 basicMesDownload.requestData(request);
							}

							@Override
							public void cancel() {
								// The cancel reply has what = dataType, arg1 = -1, arg2 = 0 and
								// obj null. As on the success path, it is sent only when
								// mHandler is set.
								if (request.mHandler != null)
								request.mHandler.obtainMessage(
										request.dataType, -1, 0)
										.sendToTarget();
							}
						});
	}

	/**
	 * Sets the URL on ResquestClient that the next post uses, as the shared base path plus the
	 * action's resource string. Most cases add "?". learn_commit, comment_list, learn_detail,
	 * learn_list, service_reply and notice_list add ";jsessionid=" with the stored "ticket".
	 * user_login, user_awaken and check_version add nothing.
	 */
	private void detailUrl(int dataType, Context ctx) {
		switch (dataType) {
		// Each case below reads its path text from string resources, so the endpoint for an action
		// is changed in the resource file, not in this switch.
		case R.string.examine_question_list :
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.examine_question_list)
					+ "?");
			break; 
		case R.string.examine_search_list :
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.examine_search_list)
					+ "?");
			break; 
		// The session id comes from the "ticket" value in SharedTools at the moment of the call,
		// so the URL uses whatever ticket is stored then.
		case R.string.learn_commit :
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.learn_commit) +"/;jsessionid="+SharedTools.getString("ticket", "")
					);
			break; 
		// 骨干群相关
		case R.string.action_create_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_create_group)
					+ "?");
			break;   
		case R.string.action_delete_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_delete_group)
					+ "?");
			break; 
		case R.string.action_get_group_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_get_group_list)
					+ "?");
			break; 
		case R.string.action_change_group_name:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_change_group_name)
					+ "?");
			break; 
		case R.string.action_sign_out_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_sign_out_group)
					+ "?");
			break; 
		case R.string.action_search_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_search_group)
					+ "?");
			break;  
		case R.string.action_get_train_list_by_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_get_train_list_by_group)
					+ "?");
			break;  
		case R.string.action_get_assessment_list_by_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_get_assessment_list_by_group)
					+ "?");
			break;   
		case R.string.action_join_in_group:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_join_in_group)
					+ "?");
			break;   
		case R.string.action_get_mem_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_get_mem_list)
					+ "?");
			break;   
		case R.string.action_group_delete_user:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_group_delete_user)
					+ "?");
			break;   
		case R.string.action_search_user:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_search_user)
					+ "?");
			break;   
		case R.string.action_group_add_user:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.action_group_add_user)
					+ "?");
			break;   
		case R.string.user_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.user_detail)
					+ "?");
			break;   	
		case R.string.jifen_get_day_task:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.jifen_get_day_task)
					+ "?");
			break;   
		case R.string.trainingType_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.trainingType_list)
					+ "?");
			break;   		
		case R.string.examine_operation_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.examine_operation_list)
					+ "?");
			break;   
		case R.string.examine_course_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.examine_course_list)
					+ "?");
			break;	
		case R.string.hotQA_typeList:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.hotQA_typeList)
					+ "?");
			break;		
		case R.string.update_user_message:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.update_user_message)
					+ "?");
			break;
		case R.string.user_bindMobile:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.user_bindMobile)
					+ "?");
			break;
		// cmd jifen getsignstate/sign begin
		case R.string.cmd_jifen_getsignstate:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.cmd_jifen_getsignstate)
					+ "?");
			break;
		case R.string.cmd_jifen_signin:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.cmd_jifen_signin)
					+ "?");
			break;
		// cmd jifen getsignstate/sign end	
		// cmd user login-count begin
		case R.string.cmd_login_count:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.cmd_login_count)
					+ "?");
			break;
		// cmd user login-count end
		case R.string.get_integral:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.get_integral)
					+ "?");
			break;
		case R.string.examine_prastic_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.examine_prastic_list)
					+ "?");
			break;
		case R.string.user_resetPW:

			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_resetPW) + "?");
			break;
		case R.string.user_modifypw:

			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_modifypw)
					+ "?");
			break;
		// Here the resource string is used with no "?" or session suffix.
		case R.string.user_login:

			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_login));
			break;
		case R.string.training_news_counts:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.training_news_counts)
					+ "?");
			break;
		case R.string.user_awaken:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_awaken));
			break;
		case R.string.favorite_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.favorite_detail)
					+ "?");
			break;
		// 我的收藏相关
		case R.string.favorite_add:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.favorite_add)
					+ "?");
			break;
		case R.string.favorite_cancel :
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.favorite_cancel)
					+ "?");
			break;
		case R.string.favorite_create_folder:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.favorite_create_folder)
					+ "?");
			break;
		case R.string.favorite_delete_folder:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.favorite_delete_folder)
					+ "?");
			break;
		case R.string.favorite_rename_folder:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.favorite_rename_folder)
					+ "?");
			break;
		case R.string.favorite_moveto:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.favorite_moveto)
					+ "?");
			break;
		// Like learn_commit, this carries the stored ticket as a jsessionid path parameter rather
		// than as a request parameter.
		case R.string.comment_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.comment_list)
					+ "/;jsessionid="+ SharedTools.getString("ticket", ""));
			break;
		case R.string.comment_commit:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.comment_commit)
					+ "?");
			break;
		case R.string.comment_dianzan:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.comment_dianzan)
					+ "?");
			break;

		case R.string.message_notice_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.message_notice_list)
					+ "?");
			break;
			
		// 学习相关
		case R.string.hotQA_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.hotQA_list) + "?");
			break;
		case R.string.examine_commitSingle:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.examine_commitSingle) + "?");
			break;
		case R.string.examine_commit:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.examine_commit) + "?");
			break;
		case R.string.learn_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.learn_detail) +"/;jsessionid="+SharedTools.getString("ticket", "")
					);
			break;
			
		case R.string.learn_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.learn_list) + "/;jsessionid="+SharedTools.getString("ticket", ""));
			break;
		case R.string.jifen_myJifen:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.jifen_myJifen)
					+ "?");
			break;

		case R.string.jifen_train2jifen:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.jifen_train2jifen)
					+ "?");
			break;
		case R.string.jifen_examineDetail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.jifen_examineDetail)
					+ "?");
			break;

		case R.string.jifen_trainDetail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.jifen_trainDetail)
					+ "?");
			break;
		case R.string.training_top_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.training_top_list)
					+ "?");
			break;
		case R.string.favourite_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.favourite_list)
					+ "?");
			break;
		case R.string.share_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.share_detail) + "?");
			break;
		case R.string.share_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.share_list) + "?");
			break;
		case R.string.share_myShareList:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.share_myShareList)
					+ "?");
			break;
		case R.string.share_share:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.share_share) + "?");
			break;
		case R.string.service_commit:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.service_commit)
					+ "?");
			break;
		case R.string.service_reply:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.service_reply) + "/;jsessionid="+SharedTools.getString("ticket", ""));
			break;

		case R.string.notice_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.notice_list)+ "/;jsessionid="+SharedTools.getString("ticket", ""));
			break;

		case R.string.message_notice_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.message_notice_detail)
					+ "?");
			break;

		case R.string.user_authcode:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_authcode)
					+ "?");
			break;

		case R.string.user_get_flash_msg:
			ResquestClient.setURL("https://api.training.example/4gtest/"
					+ ctx.getResources().getString(R.string.user_get_flash_msg)
					+ "?");
			break;
		case R.string.user_flash_msg_login:
			ResquestClient
					.setURL("https://api.training.example/4g/"
							+ ctx.getResources().getString(
									R.string.user_flash_msg_login) + "?");
			break;
		case R.string.user_bind_client_id:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_bind_client_id)
					+ "?");
			break;

		case R.string.szty:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.user_woLogin));
			break;
		// Both business and product use the training_list_product resource for their path.
		case R.string.training_list_business:
		case R.string.training_list_product:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.training_list_product) + "?");
			break;
		case R.string.training_list_hot:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources()
							.getString(R.string.training_list_hot) + "?");
			break;
		case R.string.training_list_active:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.training_list_product) + "?");
			break;

		case R.string.training_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.training_detail)
					+ "?");
			break;
		case R.string.myTraining_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.myTraining_list)
					+ "?");
			break;
		case R.string.mytraining_detail:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.mytraining_detail)
					+ "?");
			break;
		case R.string.training_search:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.training_search)
					+ "?");
			break;
		case R.string.myTraining_search:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.myTraining_search)
					+ "?");
			break;
		case R.string.training_sort_field_list:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(
							R.string.training_sort_field_list)
					+ "?");
			break;
		case R.string.check_version:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.check_version));
			break;
			
		case R.string.share_deleteshare:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.share_deleteshare)
					+ "?");
			break;
		case R.string.bond_newBond:
			ResquestClient.setURL("https://api.training.example/4g/"
					+ ctx.getResources().getString(R.string.bond_newBond)
					+ "?");
			break;
		// Sets nothing, so the URL from the previous call stays on ResquestClient.
		default:
			break;
		}
	}
	/**
 	 * 记录客户端和服务端的IP地址信息
 	 * **/
	private DebounceTask mClientDebounceTask = DebounceTask.build(new Runnable() {
		// Runnable wrapped by DebounceTask.build together with the value 2000.
		@Override
		public void run() {
				// Stores the device's IP under "client_ip", which the next requestData sends as
				// "unicom".
				SharedTools.setString("client_ip", NetworkUtils.getClientIpAddress());	
		}
	}, 2000);
	
	/**
	 * Pairs with mClientDebounceTask and is run at the same point in requestData, each time that
	 * method is called.
	 */
	private DebounceTask mServerDebounceTask = DebounceTask.build(new Runnable() {
		@Override
		public void run() {
				// Stores the server's IP under "server_ip", which the next requestData passes to
				// ipv4Or6Flag.
				SharedTools.setString("server_ip", NetworkUtils.getServerIpAddress());	
		}
	}, 2000);

}
