// Stand-in for Umeng push's TagManager (the SDK is not served here): keeps the device's tags in memory; no network.
package com.umeng.message.tag;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class TagManager {
	private static final int MAX_TAGS = 64;
	private final Set<String> tags = new LinkedHashSet<String>();

	public synchronized void reset() {
		tags.clear();
	}

	public synchronized Result add(String... names) {
		for (String n : names) {
			if (n != null && !n.equals("") && tags.size() < MAX_TAGS) tags.add(n);
		}
		return new Result("ok", MAX_TAGS - tags.size());
	}

	/** The tags kept, in the order added. */
	public synchronized List<String> getTags() {
		return new ArrayList<String>(tags);
	}

	public static class Result {
		public final String status;
		public final int remain;

		Result(String status, int remain) {
			this.status = status;
			this.remain = remain;
		}

		@Override
		public String toString() {
			return "status:" + status + ", remain:" + remain;
		}
	}
}
