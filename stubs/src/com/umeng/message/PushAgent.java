// Stand-in for Umeng push's PushAgent (the SDK is not served here): no network; enable makes a local device token, aliases and tags are kept in memory, the handlers are held for delivery.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.tag.TagManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PushAgent {
	private static PushAgent instance;
	private final Context context;
	private final Map<String, String> aliases = new HashMap<String, String>();
	private final TagManager tagManager = new TagManager();
	private UmengMessageHandler messageHandler;
	private UmengNotificationClickHandler clickHandler;

	private PushAgent(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) instance = new PushAgent(context);
		return instance;
	}

	/**
	 * True once any token is stored, and nothing here clears it, unlike the SDK, whose isEnabled
	 * follows enable and disable.
	 */
	public boolean isEnabled() {
		return !UmengRegistrar.getRegistrationId(context).equals("");
	}

	public void onAppStart() {
	}

	public void setDebugMode(boolean debug) {
	}

	public void enable(IUmengRegisterCallback callback) {
		String token = UmengRegistrar.getRegistrationId(context);
		if (token.equals("")) {
			token = UUID.randomUUID().toString().replace("-", "");
			context.getSharedPreferences(UmengRegistrar.PREFS, Context.MODE_PRIVATE).edit().putString("device_token", token).apply();
		}
		// Called synchronously on the caller's thread, unlike the SDK, which calls back after
		// registering with its server.
		if (callback != null) callback.onRegistered(token);
	}

	public void setMessageHandler(UmengMessageHandler handler) {
		messageHandler = handler;
	}

	public void setNotificationClickHandler(UmengNotificationClickHandler handler) {
		clickHandler = handler;
	}

	/** The handler a pushed message is given to (UmengMessageHandler.handleMessage posts its notification). */
	public UmengMessageHandler getMessageHandler() {
		return messageHandler;
	}

	/** The handler a notification click is given to (handleMessage dispatches on UMessage.after_open). */
	public UmengNotificationClickHandler getNotificationClickHandler() {
		return clickHandler;
	}

	public synchronized boolean removeAlias(String alias, String type) {
		return alias.equals(aliases.get(type)) && aliases.remove(type) != null;
	}

	public synchronized boolean addAlias(String alias, String type) {
		aliases.put(type, alias);
		return true;
	}

	/** The alias kept for the type, or null. */
	public synchronized String getAlias(String type) {
		return aliases.get(type);
	}

	public TagManager getTagManager() {
		return tagManager;
	}
}
