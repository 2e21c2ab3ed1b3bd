// Stand-in for the Getui push SDK's PushManager (the SDK is not served here): no network; initialize gives the device a local client id and hands it to the registered GTIntentService.
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();
	private Context context;
	private Class<? extends GTIntentService> serviceClass;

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

	/** Tags stay on the device (there is no Getui server); returns 0 = success like the SDK. */
	public int setTag(Context context, Tag[] tags, String sn) {
		return 0;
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
			serviceClass.newInstance().onReceiveClientId(context, cid);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
