/*
 * Sets up push notifications for the stored user: startPush binds the stored username as an alias
 * and replaces the device's tags with the stored role and qudao values, and setMessageHandler
 * installs the notification layout and tap handling. Alias and tag binding run in two AsyncTasks
 * so the PushAgent calls stay off the calling thread. startPush launches them right away when the
 * agent is already enabled with a non-empty device token, and again from the registration
 * callback. All four tap callbacks open CourseDetailAty with a LearnBean carrying the message's
 * trainingId extra.
 */
package com.sellatec.util;

import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.UmengRegistrar;
import com.umeng.message.entity.UMessage;
import com.umeng.message.tag.TagManager;
import com.sellatec.bean.LearnBean;
import com.sellatec.train.CourseDetailAty;
import com.sellatec.train.R;

public class PushTools {

	/**
	 * Handlers are installed before enable is called. When the agent is already enabled with a
	 * token, the alias and tag tasks can run twice: once here and once after registration.
	 */
	public static void startPush( final Context context ) {
		
		final PushAgent mPushAgent = PushAgent.getInstance(context);
		
		// 已启用推送且已有device_token时，直接绑定别名和标签
		if ( mPushAgent.isEnabled() ) {
			
			String deviceToken=UmengRegistrar.getRegistrationId(context);
			Log.i("PushTools", "dev.alpha on startPush device_token = "+deviceToken);
			// A null or empty token means no registration id exists yet, so binding is left to the
			// onRegistered path below.
			if(deviceToken!=null&&!deviceToken.equals("")){
				
				// An AsyncTask can be executed only once, so each binding point builds fresh task
				// instances.
				AddExclusiveAliasTask addTask = new AddExclusiveAliasTask(mPushAgent, SharedTools.getString("username", ""), "KAIXIN" );
				addTask.execute();
			
				AddTagTask task = new AddTagTask( mPushAgent);
				task.execute();
			}
		}else {
			
			Log.i("PushTools", "dev.alpha on startPush disable = "+SharedTools.getString("username", ""));
		}
		

		mPushAgent.onAppStart();
		mPushAgent.setDebugMode(true);
		setMessageHandler(context);

		// 注册成功后再绑定别名和标签
		mPushAgent.enable(new IUmengRegisterCallback() {

			@Override
			public void onRegistered(final String registrationId) {

				// The Handler is created inside onRegistered, so it posts to the looper of
				// whichever thread delivers that callback.
				new Handler().post(new Runnable() {

					@Override
					public void run() {
						
						mPushAgent.onAppStart();
						
						String deviceToken2=UmengRegistrar.getRegistrationId(context);
						Log.i("PushTools", "dev.alpha on startPush deviceToken2 = "+deviceToken2);
						Log.i("PushTools", "dev.alpha on startPush user2 = "+SharedTools.getString("username", ""));
						
						// The username is read again at callback time, so a user stored after
						// startPush ran is the one bound.
						AddExclusiveAliasTask addTask = new AddExclusiveAliasTask(mPushAgent, SharedTools.getString("username", ""), "KAIXIN" );
						addTask.execute();
						
						AddTagTask task = new AddTagTask( mPushAgent);
						task.execute();
						
						
					}
				});
			}
		});

	}

	/**
	 * startPush calls this before enabling the agent, and it can also be called on its own. Both
	 * handlers are set on the shared PushAgent instance for this context.
	 */
	public static void setMessageHandler ( final Context context ) {

		final PushAgent mPushAgent = PushAgent.getInstance(context);
		mPushAgent.setDebugMode(true);
		UmengMessageHandler messageHandler = new UmengMessageHandler() {

			/**
			 * 自定义通知栏样式的回调方法
			 * */
			@Override
			public Notification getNotification(Context context, UMessage msg) {
				// Only builder_id 1 gets the custom RemoteViews layout; any other id falls back to
				// the notification built by the superclass.
				switch (msg.builder_id) {
				case 1:
					NotificationCompat.Builder builder = new NotificationCompat.Builder(
							context);
					RemoteViews myNotificationView = new RemoteViews(
							context.getPackageName(),
							R.layout.notification_view);
					myNotificationView.setTextViewText(R.id.notification_title,
							msg.title);
					myNotificationView.setTextViewText(R.id.notification_text,
							msg.text);
					myNotificationView.setImageViewBitmap(
							R.id.notification_large_icon,
							getLargeIcon(context, msg));
					myNotificationView.setImageViewResource(
							R.id.notification_small_icon,
							getSmallIconId(context, msg));
					// The same RemoteViews is set as content and assigned to contentView again
					// after build, so the built notification carries the custom layout.
					// setAutoCancel dismisses it when tapped.
					builder.setContent(myNotificationView)
							.setContentTitle(msg.title)
							.setSmallIcon(getSmallIconId(context, msg))
							.setContentText(msg.text)
							.setTicker(msg.ticker)
							.setAutoCancel(true);

					Notification mNotification = builder.build();
					mNotification.contentView = myNotificationView;
					return mNotification;
				default:
					
					return super.getNotification(context, msg);
				}
			}

		};
		mPushAgent.setMessageHandler(messageHandler);

		/**
		 * 自定义通知打开动作
		 * */
		UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {

			@Override
			public void launchApp(Context arg0, UMessage msg) {
				
					// Uses the context given to setMessageHandler, not arg0. If trainingId is
					// absent, get returns null and the bean carries a null trainingId.
					String trainId = msg.extra.get("trainingId");
					Log.i("PushTools", "dev.alpha on startPush launchApp trainId = "+trainId);
					Intent intent = new Intent(context,CourseDetailAty.class);
					Bundle bundle = new Bundle();
					LearnBean lb = new LearnBean();
					lb.trainingId = trainId;
					lb.from = "from_data";
					// The bean travels as a Serializable extra under the key LearnBean.
					bundle.putSerializable("LearnBean", lb);
					intent.putExtras(bundle);
					// FLAG_ACTIVITY_NEW_TASK is required because the context here need not be an
					// Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				
			}

			@Override
			public void openActivity(Context context, UMessage msg) {
			
					// Same launch as launchApp, but using the callback's own context.
					String trainId = msg.extra.get("trainingId");
					Log.i("PushTools", "dev.alpha on startPush openActivity trainId = "+trainId);
					Intent intent = new Intent(context,CourseDetailAty.class);
					Bundle bundle = new Bundle();
					LearnBean lb = new LearnBean();
					lb.trainingId = trainId;
					lb.from = "from_data";
					bundle.putSerializable("LearnBean", lb);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				
				
			}

			@Override
			public void openUrl(Context arg0, UMessage msg) {
				
					// Any URL in the message is not used; this opens the course detail like the
					// other tap paths.
					String trainId = msg.extra.get("trainingId");
					Log.i("PushTools", "dev.alpha on startPush openUrl trainId = "+trainId);
					Intent intent = new Intent(context,CourseDetailAty.class);
					Bundle bundle = new Bundle();
					LearnBean lb = new LearnBean();
					lb.trainingId = trainId;
					lb.from = "from_data";
					bundle.putSerializable("LearnBean", lb);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				
				
			}

			@Override
			public void dealWithCustomAction(Context context, UMessage msg) {
				
					// Custom actions also route to the course detail screen with the same bean.
					String trainId = msg.extra.get("trainingId");
					Log.i("PushTools", "dev.alpha on startPush dealWithCustomAction trainId = "+trainId);
					Intent intent = new Intent(context,CourseDetailAty.class);
					Bundle bundle = new Bundle();
					LearnBean lb = new LearnBean();
					lb.trainingId = trainId;
					lb.from = "from_data";
					bundle.putSerializable("LearnBean", lb);
					intent.putExtras(bundle);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				
				
			}
		};

		mPushAgent.setNotificationClickHandler(notificationClickHandler);

	}
	
	/**
	 * Runs removeAlias and then addAlias on a background thread. The result is whatever addAlias
	 * returned, or false if either call throws; the removeAlias result is only logged.
	 */
	static class AddExclusiveAliasTask extends AsyncTask<Void, Void, Boolean> {

		String exclusiveAlias;
		String aliasType;
		PushAgent mPushAgent;

		public AddExclusiveAliasTask(PushAgent mPushAgent, String aliasString, String aliasTypeString) {
			this.mPushAgent = mPushAgent;
			exclusiveAlias = aliasString;
			aliasType = aliasTypeString;
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				Log.i("PushTools", "dev.alpha on startPush on doInBackground exclusiveAlias = "+exclusiveAlias);
				Log.i("PushTools", "dev.alpha on startPush on doInBackground aliasType = "+aliasType);
				
				// Removing first clears any existing binding of this alias and type before it is
				// added again.
				boolean removeA = mPushAgent.removeAlias(exclusiveAlias, aliasType);
				Log.i("PushTools", "dev.alpha on startPush on doInBackground removeAlias = "+removeA);
				
				boolean b = mPushAgent.addAlias(exclusiveAlias, aliasType);
				return b;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Boolean.TRUE.equals avoids unboxing, so a null result would count as failure.
			if (Boolean.TRUE.equals(result)) {
				Log.i("PushTools", "dev.alpha on startPush exclusive alias was set successfully.");
			} else {
				Log.i("PushTools", "dev.alpha on startPush exclusive alias was set failed.");
			}
		}
	}
	
	/**
	 * Clears all tags, then adds the stored rolename and qudao values. The result is null when the
	 * add throws, and onPostExecute logs that case separately.
	 */
	static class AddTagTask extends AsyncTask<Void, Void, TagManager.Result> {
		PushAgent mPushAgent;

		public AddTagTask(PushAgent mPushAgent) {
			this.mPushAgent = mPushAgent;
		}

		@Override
		protected TagManager.Result doInBackground(Void... params) {
			// 添加标签前先清空
			try {
				// A failed reset is only logged; the add still proceeds.
				mPushAgent.getTagManager().reset();
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			
			
			TagManager.Result result = null;
			try {
				Log.i("PushTools", "dev.alpha on startPush exclusive tag ROLENAME ="+SharedTools.getString("rolename", ""));
				Log.i("PushTools", "dev.alpha on startPush exclusive tag QUDAO ="+SharedTools.getString("qudao", ""));
				// Both values are read when the task runs, and missing keys are passed as empty
				// strings.
				result = mPushAgent.getTagManager().add(
						SharedTools.getString("rolename", ""),SharedTools.getString("qudao", ""));
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(TagManager.Result result) {
			
			if(result == null){
				Log.i("PushTools", "dev.alpha on startPush exclusive tag result == null");
			}else {
				Log.i("PushTools", "dev.alpha on startPush exclusive tag result ="+result.toString());
			}
			
		}
	}

}
