// Stand-in for Umeng push's IUmengRegisterCallback (the SDK is not served here): told the device token once PushAgent.enable registers.
package com.umeng.message;

public interface IUmengRegisterCallback {
	void onRegistered(String registrationId);
}
