// Stand-in for the Getui push SDK's PushManager (the SDK is not served here): no network; initialize gives the device a local client id and hands it to the registered GTIntentService; setTag keeps the tags it is given.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Context context;
	private Class<? extends GTIntentService> serviceClass;
	private Tag[] tags = new Tag[0];

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		this.context = context.getApplicationContext();
		deliverClientId();
	}

	public void registerPushIntentService(Context context, Class<? extends GTIntentService> cls) {
		serviceClass = cls;
		if (this.context != null) deliverClientId();
	}

	/** Tags stay on the device (there is no Getui server): kept as given; returns 0 = success like the SDK. */
	public int setTag(Context context, Tag[] tags, String sn) {
		this.tags = tags.clone();
		return 0;
	}

	/** The tags of the last setTag. */
	public Tag[] getTags() {
		return tags.clone();
	}

	private void deliverClientId() {
		if (serviceClass == null) return;
		SharedPreferences sp = context.getSharedPreferences("getui_sdk", Context.MODE_PRIVATE);
		String cid = sp.getString("cid", null);
		if (cid == null) {
			cid = UUID.randomUUID().toString().replace("-", "");
			sp.edit().putString("cid", cid).apply();
		}
		try {
			// Called at once on the caller's thread, on an instance made by reflection that
			// Android never starts, unlike the Getui SDK, whose client id comes from its server to
			// the running service.
			serviceClass.newInstance().onReceiveClientId(context, cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
