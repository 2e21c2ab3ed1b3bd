/*
 * Helpers for the knowledge lists shown in an XListView. They read the item ids below the header,
 * tap a row by its index among the items, find and tap the load-more footer, and read which item
 * the started detail screen received.
 */
package com.sellatec.knowledge;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.sellatec.knowledge.detail.KnowledgeDetailActivity;
import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.train.newview.XListView;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** Test helper for the knowledge lists: the rows an XListView shows, a tap on a row, its load-more footer. */
public class KnowledgeRows {

	/** The knowledgeIds of the rows shown, in order (header and footer left out). */
	public static List<String> ids(XListView list) {
		List<String> ids = new ArrayList<>();
		ListAdapter a = list.getAdapter();
		// The header wrapper is removed when present; without an adapter the list of ids is empty.
		if (a instanceof HeaderViewListAdapter) {
			a = ((HeaderViewListAdapter) a).getWrappedAdapter();
		}
		for (int i = 0; a != null && i < a.getCount(); i++) {
			ids.add(((KnowledgeListItem) a.getItem(i)).knowledgeId);
		}
		return ids;
	}

	/** Taps row k (0 = the first item row, under the XListView header). */
	public static void tap(XListView list, int k) {
		// k + 1 skips the header row; the same value is passed as position and id.
		list.performItemClick(list.getAdapter().getView(k + 1, null, list), k + 1, k + 1);
	}

	/** The load-more footer ("查看更多", "正在加载..." while a page is asked for). */
	public static TextView footer(XListView list) {
		ListAdapter a = list.getAdapter();
		// The footer is the last row of the full adapter, and its first child is the TextView; the
		// casts fail if that row is laid out otherwise.
		return (TextView) ((ViewGroup) a.getView(a.getCount() - 1, null, list)).getChildAt(0);
	}

	/** Taps the load-more footer. */
	public static void loadMore(XListView list) {
		footer(list).performClick();
	}

	/** The knowledgeId of the item the next started activity (the detail screen) shows. */
	public static String openedId(Activity from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		// A missing intent or a different screen fails with the intent in the message.
		if (next == null || !KnowledgeDetailActivity.class.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("no detail screen opened: " + next);
		}
		return ((KnowledgeListItem) next.getSerializableExtra(KnowledgeDetailActivity.INTENT_KEY_KNOWLEDGE)).knowledgeId;
	}
}
