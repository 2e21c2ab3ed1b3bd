/*
 * Requests SDK configuration from a server and applies the reply to shared static settings in m.
 * The constructor builds the request at once through a(), which serializes the action, client id,
 * app id, SDK version and last stored tag, and passes the bytes to the superclass's b(byte[]). A
 * response arrives in a(byte[]), which forwards non-null bytes to c(byte[]). c parses the JSON,
 * records when the reply came, and copies each recognised key from the nested config object into
 * m. Some keys also start follow-up work, such as posting an extension message or scheduling a
 * task through d(byte[]).
 */
package com.igexin.push.core.d;

import android.os.Message;
import android.text.TextUtils;

import com.igexin.push.config.m;
import com.igexin.push.core.b_2;
import com.igexin.push.core.task.i;
import com.igexin.push.core.e_2;
import com.igexin.push.core.f_2;
import com.igexin.push.core.u_2;
import com.igexin.push.core.v;

import org.json.JSONObject;

public class c extends com.igexin.push.g.a.b {

	/**
	 * Tag prefixed to every log line written by this class.
	 */
	public static final String a_4 = c.class.getName();
	
	public c(String url) {
		super(url);
		// Building the request in the constructor means each new instance prepares its request
		// immediately.
		a();
	}

	@Override
	public int b() {
		return 0;
	}

	@Override
	public void a(byte[] bytes) {
		// A null body is ignored without logging or updating the reply time.
		if (bytes == null) {
			return;
		}
		
		c(bytes);
	}

	// Parses the sdk config response from the server and applies every known key
	private void c(byte[] results) {
		// Any exception below is caught at the end, such as a NumberFormatException from an
		// Integer.valueOf call or a JSONException from a malformed value. Keys after the failing
		// one are then left unchanged, and the closing call to com.igexin.push.config.a.a().f() is
		// skipped.
		try {
			// Decodes with the platform default charset.
			String sdkSetingInfo = new String(results);
			JSONObject object = new JSONObject(sdkSetingInfo);
			com.igexin.b.a.c.b.a(a_4 + "|parse sdk config from server resp = " + object);
			
			// The reply time is recorded before the result check, so it is stored even when the
			// server reports failure or omits config.
			i.a().f(System.currentTimeMillis());
			
			// Settings are applied only when result is exactly "ok" and a config entry exists;
			// config is itself a JSON string that is parsed again on the next line.
			if (object.has("result") && "ok".equals(object.getString("result")) && object.has("config")) {
				if (object.has("tag")) {
					// The stored tag is sent back in the next request built by a().
					m.C = object.getString("tag");
				}
				JSONObject object2 = new JSONObject(object.getString("config"));
				if (object2.has("sdk.startservice.limit")) {
					m.U = object2.getString("sdk.startservice.limit");
				}
				if (object2.has("sdk.uploadapplist.enable")) {
					String temp = object2.getString("sdk.uploadapplist.enable");
					// Boolean flags all follow this pattern: only the exact lowercase strings
					// "true" or "false" are accepted, and any other value, such as "TRUE" or "1",
					// leaves the current setting untouched.
					if (temp.equals("true") || temp.equals("false")) {
						m.g = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.feature.sendmessage.enable")) {
					String temp = object2.getString("sdk.feature.sendmessage.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.h = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.domainbackup.enable")) {
					String temp = object2.getString("sdk.domainbackup.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.f = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.feature.setsilenttime.enable")) {
					String temp = object2.getString("sdk.feature.setsilenttime.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.j = Boolean.valueOf(temp);
						// Turning silent time off while m.b is nonzero makes u_2.a().a(12, 0,
						// "server") run; if m.b is already 0, that call is not made.
						if (!m.j && m.b != 0) {
							u_2.a().a(12, 0, "server");
						}
					}
				}
				if (object2.has("sdk.feature.settag.enable")) {
					String temp = object2.getString("sdk.feature.settag.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.i = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.feature.setheartbeatinterval.enable")) {
					String temp = object2.getString("sdk.feature.setheartbeatinterval.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.k = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.feature.setsockettimeout.enable")) {
					String temp = object2.getString("sdk.feature.setsockettimeout.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.l = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.guard.enable")) {
					String temp = object2.getString("sdk.guard.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.m = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.needlook.enable")) {
					String temp = object2.getString("sdk.needlook.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.t = Boolean.valueOf(temp);
						// Besides storing the flag, the same "true" or "false" text is handed as
						// bytes to d(), which schedules a d task with it.
						d(temp.getBytes());
					}
				}
				if (object2.has("sdk.report.initialize.enable")) {
					String temp = object2.getString("sdk.report.initialize.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.u = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.wakeupsdk.enable")) {
					String temp = object2.getString("sdk.wakeupsdk.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.n = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.feature.feedback.enable")) {
					String temp = object2.getString("sdk.feature.feedback.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.o = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.watchout.app")) {
					m.q = object2.getString("sdk.watchout.app");
				}
				if (object2.has("sdk.watchout.service")) {
					m.r = object2.getString("sdk.watchout.service");
				}
				if (object2.has("sdk.daemon.enable")) {
					String temp = object2.getString("sdk.daemon.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.s = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.guardactivity.first")) {
					String temp = object2.getString("sdk.guardactivity.first");
					if (temp.equals("true") || temp.equals("false")) {
						m.D = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.guard.blacklist")) {
					m.E = object2.getString("sdk.guard.blacklist");
				}
				
				// Integer.valueOf throws on non-numeric text, which aborts the rest of this method
				// through the outer catch.
				if (object2.has("sdk.polling.dis.cnt")) {
					m.F = Integer.valueOf(object2.getString("sdk.polling.dis.cnt"));
				}
				if (object2.has("sdk.polling.login.interval")) {
					// The server value is multiplied by 1000, so "30" is stored as 30000.
					m.G = Integer.valueOf(object2.getString("sdk.polling.login.interval")) * 1000;
				}
				if (object2.has("sdk.polling.exit.heartbeat.cnt")) {
					m.H = Integer.valueOf(object2.getString("sdk.polling.exit.heartbeat.cnt"));
				}
				if (object2.has("sdk.reset.reconnect.delay")) {
					String delayTime = object2.getString("sdk.reset.reconnect.delay");
					// This parse and the next each have their own catch, so a bad number only
					// skips that key and processing continues.
					try {
						// Scaled by 1000 like the login interval: "5" becomes 5000.
						m.v = Long.parseLong(delayTime) * 1000;
					} catch (Exception e) {
					}
				}
				if (object2.has("sdk.guard.maxcnt")) {
					String guardmaxcnt = object2.getString("sdk.guard.maxcnt");
					try {
						m.B = Integer.parseInt(guardmaxcnt);
					} catch (Exception e) {
					}
				}
				
				if (object2.has("ext_infos")) {
					String extInfosString = object2.getString("ext_infos");
					// An empty ext_infos string is skipped before any parsing.
					if (extInfosString != null && !"".equals(extInfosString)) {
						JSONObject extInfos = new JSONObject(extInfosString);
						if (extInfos.has("version")) {
							boolean updateExtVersion = true;
							String version = extInfos.getString("version");
							// The extension step is skipped only when m.p exists and its a()
							// already equals the received version; a null m.p always lets it run.
							if (m.p != null && version.equals(m.p.a())) {
								updateExtVersion = false;
							}
							if (updateExtVersion) {
								// When the extension call returns null, no message is posted.
								com.igexin.push.core.bean.g extinfo = com.igexin.push.extension.a.a().a(extInfos);
								if (extinfo != null) {
									Message msg = Message.obtain();
									// The bean travels to e_2 as the obj of a Message whose what
									// is b_2.j.
									msg.what = b_2.j;
									msg.obj = extinfo;
									e_2.a().a(msg);
								}
							}
						}
					}
				}
				
				if (object2.has("sdk.httpdata.maxsize")) {
					m.I = Integer.valueOf(object2.getString("sdk.httpdata.maxsize"));
				}
				
				if (object2.has("sdk.hide.righticon.blacklist")) {
					m.J = object2.getString("sdk.hide.righticon.blacklist");
				}
				
				if (object2.has("sdk.taskid.blacklist")) {
					m.K = object2.getString("sdk.taskid.blacklist");
					// A non-empty blacklist makes v.a().d() run; an empty one is stored as the
					// placeholder "none", the same substitution used for the applink domains and
					// alarm brands below.
					if (!TextUtils.isEmpty(m.K)) {
						v.a().d();
					} else {
						m.K = "none";
					}
				}
				
				if (object2.has("sdk.applink.feedback.enable")) {
					String temp = object2.getString("sdk.applink.feedback.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.L = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.applink.domains")) {
					m.M = object2.getString("sdk.applink.domains");
					if (TextUtils.isEmpty(m.M)) {
						m.M = "none";
					}
				}
				
				if (object2.has("sdk.del.alarm.brand")) {
					m.N = object2.getString("sdk.del.alarm.brand");
					if (TextUtils.isEmpty(m.N)) {
						m.N = "none";
					}
				}
				
				if (object2.has("sdk.miuipush.enable")) {
					String temp = object2.getString("sdk.miuipush.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.O = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.flymepush.enable")) {
					String temp = object2.getString("sdk.flymepush.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.P = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.hmspush.enable")) {
					String temp = object2.getString("sdk.hmspush.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.Q = Boolean.valueOf(temp);
					}
				}

				if (object2.has("sdk.colorospush.enable")) {
					String temp = object2.getString("sdk.colorospush.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.R = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.vivopush.enable")) {
					String temp = object2.getString("sdk.vivopush.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.S = Boolean.valueOf(temp);
					}
				}
				if (object2.has("sdk.stpush.enable")) {
					String temp = object2.getString("sdk.stpush.enable");
					if (temp.equals("true") || temp.equals("false")) {
						m.T = Boolean.valueOf(temp);
					}
				}

				if(object2.has("sdk.upload.gzip.limit")){
					// Unlike the other keys this reads with getLong, which also accepts a numeric
					// JSON value.
					m.V = object2.getLong("sdk.upload.gzip.limit");
				}

				if(object2.has("sdk.imei.brand")){
					m.W = object2.getString("sdk.imei.brand");
				}

				// Reached only after every key above was read without an uncaught exception.
				com.igexin.push.config.a.a().f();
			}
		} catch (Throwable e) {
			// Failures are only logged; nothing is retried here.
			com.igexin.b.a.c.b.a(a_4 + "|" + e.toString());
		}
	}

	private void d(final byte[] bs) {
		try {
			// Scheduling failures are swallowed, so the flag already set in c() stays applied even
			// if no task is queued.
			com.igexin.b.a.b.c.b().a(new d(this, bs), false, true);
		} catch (Exception e) {
		}
	}
	
	public void a(){
		JSONObject sdkConfigRequestParam = new JSONObject();
		// Exceptions are swallowed, so if building the JSON fails nothing reaches b(byte[]).
		try {
			sdkConfigRequestParam.put("action", "sdkconfig");
			// f_2.s and f_2.a_3 supply the client and app ids; m.C is the tag saved by c() from
			// the last reply that carried one.
			sdkConfigRequestParam.put("cid", f_2.s);
			sdkConfigRequestParam.put("appid", f_2.a_3);
			sdkConfigRequestParam.put("sdk_version", "2.14.0.0");
			sdkConfigRequestParam.put("tag", m.C);
			
			// The request body is the JSON text as bytes, handed to the superclass's b(byte[]).
			b(sdkConfigRequestParam.toString().getBytes());
		} catch (Exception e) {
		}
	}
}
