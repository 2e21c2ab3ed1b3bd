/*
 * Shows a list of knowledge items as rows and narrows them by a case-insensitive substring match
 * on the item name. getView recycles rows through a holder kept in each row's tag. The first time
 * the filter runs it copies the full list, and every later run filters that copy. publishResults
 * then swaps the adapter's current list for the result and refreshes the attached views.
 */
package com.sellatec.knowledge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.sellatec.knowledge.model.KnowledgeListItem;
import com.sellatec.train.R;
import com.sellatec.util.SystemTools;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeListAdapter extends BaseAdapter implements Filterable{

	private List<KnowledgeListItem> list;
	private LayoutInflater inflater;

	public KnowledgeListAdapter(Context context, List<KnowledgeListItem> list) {
		this.inflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the row position, so the same item gets a different id after filtering moves
		// it.
		return position;
	}

	@SuppressLint("InflateParams") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holderview = null;
		// Only a fresh row inflates the layout and looks up its children; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_item_knowledge, null);
			holderview = new HolderView();
			holderview.img_photo = (ImageView) convertView.findViewById(R.id.img_photo);
			holderview.img_is_read = (ImageView) convertView.findViewById(R.id.img_is_read);
			holderview.txt_title = (TextView) convertView.findViewById(R.id.txt_title);
			holderview.txt_date = (TextView) convertView.findViewById(R.id.txt_date);
			holderview.img_line = (ImageView) convertView.findViewById(R.id.img_line);

			holderview.img_zan = (ImageView) convertView.findViewById(R.id.img_zan);
			holderview.txt_zancount = (TextView) convertView.findViewById(R.id.txt_zan_count);

			holderview.txt_qudao = (TextView) convertView.findViewById(R.id.txt_qudao);
			convertView.setTag(holderview);
		} else {
			holderview = (HolderView) convertView.getTag();
		}
		
		KnowledgeListItem model = list.get(position);
		// The argument follows the row position, not the item: position 0 passes 1, position 8
		// passes (8+1)%9 = 0, and position 9 passes 1 again.
		holderview.img_photo.setBackgroundResource(SystemTools.getBitmapResourceId((position + 1) % 9));

		holderview.txt_title.setText(model.knowledgeName);
		holderview.txt_date.setText(model.modTime);

		holderview.txt_zancount.setText(Integer.toString(model.favoriteNum));
		return convertView;
	}

	class HolderView {
		ImageView img_photo;// 图片
		ImageView img_is_read;// 是否阅读
		TextView txt_title;// 标题
		TextView txt_date;// 日期
		TextView txt_qudao;// 渠道
		ImageView img_line;
		
		ImageView img_zan;
		TextView txt_zancount;
		
	}

    /**
     * Snapshot of the full list from the first filtering pass, so an empty constraint can restore
     * every item after list has been replaced.
     */
    private ArrayList<KnowledgeListItem> mOriginalValues;
    private final Object mLock = new Object();
	
	private MyFilter myFilter;
	@Override
	public Filter getFilter() {
		if (myFilter == null) {
			myFilter = new MyFilter();
		}
		return myFilter;
	}

    @SuppressLint("DefaultLocale")
    class MyFilter extends Filter {
		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults filterResults = new FilterResults();
			// The snapshot is taken lazily from whatever list holds now; performFiltering runs on
			// the Filter's worker thread, hence the lock.
			if (mOriginalValues == null) {
				synchronized (mLock) {
					mOriginalValues = new ArrayList<KnowledgeListItem>(list);
				}
			}
			// A null or empty constraint yields a fresh copy of the whole snapshot.
			if (constraint == null || constraint.length() == 0) {
				synchronized (mLock) {
					ArrayList<KnowledgeListItem> oldValues = new ArrayList<KnowledgeListItem>(mOriginalValues);
					filterResults.values = oldValues;
					filterResults.count = oldValues.size(); 
				}
			} else {
				// The match is a substring anywhere in the lowercased name: "ab" matches "Cabin".
				String prefixString = constraint.toString().toLowerCase();
				ArrayList<KnowledgeListItem> values = mOriginalValues;
				int count = values.size();
				final ArrayList<KnowledgeListItem> newValues = new ArrayList<KnowledgeListItem>(count);
				
				for (int i = 0; i < count; i++) {
					KnowledgeListItem value = values.get(i);
					Log.i("DataBean Filter",value.toString());
					// Items whose name is null never match.
					if (value.knowledgeName != null && value.knowledgeName.toLowerCase().contains(prefixString)) {
						newValues.add(value);
					}
				}
				filterResults.values = newValues;
				filterResults.count = newValues.size();
			}
			return filterResults;
		}
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the UI thread and replaces list with the result, so getCount and getView see
            // only the matches afterwards.
            list = (List<KnowledgeListItem>) results.values;
            // With no matches, observers are told the data is invalid rather than changed.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
		}
	}

}
