// Stand-in for Umeng push's UMessage (the SDK is not served here): the fields of a pushed message.
package com.umeng.message.entity;

import java.util.HashMap;
import java.util.Map;

public class UMessage {
	public int builder_id;
	public String title;
	public String text;
	public String ticker;
	/** "go_app", "go_url", "go_activity" or "go_custom": which click action handleMessage runs. */
	public String after_open = "go_app";
	public Map<String, String> extra = new HashMap<String, String>();
}
