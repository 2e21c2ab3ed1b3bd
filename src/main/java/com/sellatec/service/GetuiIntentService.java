/*
 * Receives callbacks from the push SDK. Only the client id is acted on: it is stored in
 * SharedTools under "client_id" for other code to read. Every other callback is left empty.
 */
package com.sellatec.service;

import android.content.Context;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTNotificationMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.sellatec.util.SharedTools;

public class GetuiIntentService extends GTIntentService {

	@Override
	public void onReceiveServicePid(Context context, int pid) {
	}

	@Override
	public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
	}

	@Override
	public void onReceiveClientId(Context context, String clientid) {
		// Each new id overwrites the stored one, so only the latest delivered id is kept.
		SharedTools.setString("client_id", clientid);
	}

	@Override
	public void onReceiveOnlineState(Context context, boolean online) {

	}

	@Override
	public void onReceiveCommandResult(Context context, GTCmdMessage cmdMsg) {

	}

	@Override
	public void onNotificationMessageArrived(Context paramContext,
			GTNotificationMessage paramGTNotificationMessage) {

	}

	@Override
	public void onNotificationMessageClicked(Context paramContext,
			GTNotificationMessage paramGTNotificationMessage) {

	}

}
