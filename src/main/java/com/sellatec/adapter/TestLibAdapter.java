/*
 * Shows a list of quiz questions, each with up to six options, lets the user tick answers, and
 * submits them for scoring. Each tick is recorded twice: as sequence digits in a SelItems entry of
 * ckList, used to redraw the ticks when a row view is reused, and as option ids in the question's
 * selectOptions, used for the unanswered check and the payload. The submit button appears only on
 * the last row; pressing it runs getUndoQuesion, then pushData, whose request carries the handler.
 * The handler either just closes the practice screen or opens the score screen, depending on
 * PracticeLibAty.isWJDC.
 */
package com.sellatec.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sellatec.bean.QuestionBean;
import com.sellatec.bean.QuestionOptionBean;
import com.sellatec.bean.RequestBaseBean;
import com.sellatec.bean.ScoreBean;
import com.sellatec.train.PracticeLibAty;
import com.sellatec.train.R;
import com.sellatec.train.ScoreAty;
import com.sellatec.train.newbean.BeanForAssessment;
import com.sellatec.util.RequestDataUtils;
import com.sellatec.util.SharedTools;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

public class TestLibAdapter extends BaseAdapter{

	private final int TYPE_SELECT = 0;
	private final int TYPE_ANSWER = 1;

	/**
	 * Only getView reads this flag, so rows that are already bound keep their button state until
	 * they are bound again.
	 */
	public void setShowButton(boolean showButton) {
		this.showButton = showButton;
	}

	private boolean showButton=true;

	private LayoutInflater inflater;
	private ArrayList<QuestionBean> list;
	/**
	 * Holds one SelItems per list position, and the index matches the position in list; getView
	 * adds entries, so a row's entry exists only once that row or a later one has been shown.
	 */
	private ArrayList<SelItems> ckList = new ArrayList<SelItems>();
	/**
	 * Supplies title for the score screen and examineId for the submit request.
	 */
	private BeanForAssessment checkBean;
	/**
	 * Must be a PracticeLibAty, because the handler casts it to finish the activity and send the
	 * broadcast.
	 */
	private Context mcontext;

	public TestLibAdapter(Context context,ArrayList<QuestionBean> list,BeanForAssessment checkBean) {
		this.inflater =LayoutInflater.from(context);
		this.list = list;
		this.checkBean = checkBean;
		mcontext = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	
	/**
	 * Receives the submit result; it reacts only when msg.what equals R.string.examine_commit, the
	 * same id pushData passes in its RequestBaseBean.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.string.examine_commit) {
				Log.d("TestLibAdapter", "alex.doe on handleMessage isWJDC " + PracticeLibAty.isWJDC);
				// When the flag is "1", the screen closes with the slide animation and no score is
				// read or shown.
				if(PracticeLibAty.isWJDC.equals("1")) {
					((PracticeLibAty)(inflater.getContext())).overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
					((PracticeLibAty)mcontext).finish();
				} else {
					ScoreBean resultBean = (ScoreBean) msg.obj;
					// A null result leaves the screen open with no feedback, and the refresh
					// broadcast is not sent.
					if (null != resultBean) {
						PracticeLibAty context = (PracticeLibAty)mcontext;

						// Sent before the score screen starts, so receivers registered for this
						// action see flag "refresh".
						Intent i = new Intent("refresh.broadcast.action");   
	                    i.putExtra("flag", "refresh");   
	                    ((PracticeLibAty)mcontext).sendBroadcast(i);
	                    
						Context scoreContext = inflater.getContext();
						Intent it = new Intent(scoreContext, ScoreAty.class);
						
						//set the examine title before passing the score on
						resultBean.examineTitle = checkBean.title;
						Bundle b = new Bundle();
						b.putSerializable("score", resultBean);
						it.putExtras(b);

						inflater.getContext().startActivity(it);
						((PracticeLibAty)(inflater.getContext())).overridePendingTransition(R.anim.search_in_from_right, R.anim.no_anim);
						((PracticeLibAty)mcontext).finish();
					}
				}
			}
		};
	};

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final HolderView holder;
		// The listeners below are attached only when a view is first inflated, and each captures
		// that view's holder. A reused view keeps those listeners; the MyTag set on each tick view
		// at bind time tells the listener which question the view now shows.
		if (convertView == null) {
				convertView = inflater.inflate(R.layout.activity_testlib_item, null);
				holder = new HolderView();
				holder.txt_question = (TextView) convertView.findViewById(R.id.txt_quest);
				holder.txt_anserA = (TextView) convertView.findViewById(R.id.txt_selA);
				holder.txt_anserB = (TextView) convertView.findViewById(R.id.txt_selB);
				holder.txt_anserC = (TextView) convertView.findViewById(R.id.txt_selC);
				holder.txt_anserD = (TextView) convertView.findViewById(R.id.txt_selD);
				holder.txt_anserE = (TextView) convertView.findViewById(R.id.txt_selE);
				holder.txt_anserF = (TextView) convertView.findViewById(R.id.txt_selF);

				holder.txt_imgA = (TextView)convertView.findViewById(R.id.txt_imgA);
				holder.txt_imgB = (TextView)convertView.findViewById(R.id.txt_imgB);
				holder.txt_imgC = (TextView)convertView.findViewById(R.id.txt_imgC);
				holder.txt_imgD = (TextView)convertView.findViewById(R.id.txt_imgD);
				holder.txt_imgE = (TextView)convertView.findViewById(R.id.txt_imgE);
				holder.txt_imgF = (TextView)convertView.findViewById(R.id.txt_imgF);
				holder.btn_submit = (Button)convertView.findViewById(R.id.btn_submit);
				holder.rl_a = (RelativeLayout)convertView.findViewById(R.id.rl_a);
				holder.rl_b = (RelativeLayout)convertView.findViewById(R.id.rl_b);
				holder.rl_c = (RelativeLayout)convertView.findViewById(R.id.rl_c);
				holder.rl_d = (RelativeLayout)convertView.findViewById(R.id.rl_d);
				holder.rl_e = (RelativeLayout)convertView.findViewById(R.id.rl_e);
				holder.rl_f = (RelativeLayout)convertView.findViewById(R.id.rl_f);
				convertView.setTag(holder);
				
				holder.btn_submit.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// An empty string means every question has at least one entry in
						// selectOptions; otherwise a long toast asks the user to finish the
						// remaining questions.
						if (getUndoQuesion().equals("")) {
							pushData();
						}else{
							Toast.makeText(mcontext, "有未完成题目,请完成后再提交", Toast.LENGTH_LONG).show();
						}
					}
				});

			holder.txt_imgA.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The tag was set by the option loop for this row's current question, so
					// tag.position is the list index and tag.optionid is the option id to store or
					// remove.
					MyTag tag = (MyTag) v.getTag();
					SelItems tempItem = ckList.get(tag.position);
					// A second tap on a ticked option clears it: the check mark goes, "1" is
					// removed from the row string, and the option id is removed from
					// selectOptions.
					if (holder.txt_imgA.isSelected()) {
						holder.txt_imgA.setText("");
						holder.txt_imgA.setSelected(false);
						// "1" is the sequence digit that the option loop maps to row A, and the
						// redraw switch maps it back to txt_imgA.
						tempItem.deleteSequenceId("1");
						tag.qb.selectOptions.remove(tag.optionid);
					}else {
						holder.txt_imgA.setText("√");
						holder.txt_imgA.setSelected(true);
						tempItem.AddSequenceId("1");
						// Multi-choice questions (qtype 1) add the option id alongside existing
						// ones. Any other qtype clears the other five ticks, reduces the row
						// string to "1" alone, and puts this id in slot 0 of selectOptions.
						if (isMutiSelected(tag.position)) {
							setMutiSelectId(tag.qb, tag.optionid, tag.position);
						}else{
							holder.txt_imgB.setText("");
							holder.txt_imgC.setText("");
							holder.txt_imgD.setText("");
							holder.txt_imgE.setText("");
							holder.txt_imgF.setText("");
							holder.txt_imgB.setSelected(false);
							holder.txt_imgC.setSelected(false);
							holder.txt_imgD.setSelected(false);
							holder.txt_imgE.setSelected(false);
							holder.txt_imgF.setSelected(false);
							tempItem.onlySaveSequenceId("1");
							setSingleSelectId(tag.qb, tag.optionid, tag.position);
						}
						
					}
					// tempItem is the same object already held in ckList, so this set stores it
					// back unchanged.
					ckList.set(tag.position, tempItem);
				}

			});

			// Works the same way as the A listener, using digit "2" and leaving txt_imgB ticked in
			// single-choice mode.
			holder.txt_imgB.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTag tag = (MyTag) v.getTag();
					SelItems tempItem = ckList.get(tag.position);
					if (holder.txt_imgB.isSelected()) {
						holder.txt_imgB.setText("");
						holder.txt_imgB.setSelected(false);
						tempItem.deleteSequenceId("2");
						tag.qb.selectOptions.remove(tag.optionid);
					}else {
						holder.txt_imgB.setText("√");
						holder.txt_imgB.setSelected(true);
						tempItem.AddSequenceId("2");
						if (isMutiSelected(tag.position)) {
							setMutiSelectId(tag.qb, tag.optionid, tag.position);
						}else{
							holder.txt_imgA.setText("");
							holder.txt_imgC.setText("");
							holder.txt_imgD.setText("");
							holder.txt_imgE.setText("");
							holder.txt_imgF.setText("");
							holder.txt_imgA.setSelected(false);
							holder.txt_imgC.setSelected(false);
							holder.txt_imgD.setSelected(false);
							holder.txt_imgE.setSelected(false);
							holder.txt_imgF.setSelected(false);
							tempItem.onlySaveSequenceId("2");
							setSingleSelectId(tag.qb, tag.optionid, tag.position);
						}
						
					}
					ckList.set(tag.position, tempItem);
				}

			});

			// Same pattern as A, with digit "3" for row C.
			holder.txt_imgC.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTag tag = (MyTag) v.getTag();
					SelItems tempItem = ckList.get(tag.position);
					if (holder.txt_imgC.isSelected()) {
						holder.txt_imgC.setText("");
						holder.txt_imgC.setSelected(false);
						tempItem.deleteSequenceId("3");
						tag.qb.selectOptions.remove(tag.optionid);
					}else{
						holder.txt_imgC.setText("√");
						holder.txt_imgC.setSelected(true);
						tempItem.AddSequenceId("3");
						if (isMutiSelected(tag.position)) {
							setMutiSelectId(tag.qb, tag.optionid, tag.position);
						}else{
							holder.txt_imgA.setText("");
							holder.txt_imgB.setText("");
							holder.txt_imgD.setText("");
							holder.txt_imgE.setText("");
							holder.txt_imgF.setText("");
							holder.txt_imgA.setSelected(false);
							holder.txt_imgB.setSelected(false);
							holder.txt_imgD.setSelected(false);
							holder.txt_imgE.setSelected(false);
							holder.txt_imgF.setSelected(false);
							tempItem.onlySaveSequenceId("3");
							setSingleSelectId(tag.qb, tag.optionid, tag.position);
						}
						
					}
					ckList.set(tag.position, tempItem);
				}
			});

			// Same pattern as A, with digit "4" for row D.
			holder.txt_imgD.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTag tag = (MyTag) v.getTag();
					SelItems tempItem = ckList.get(tag.position);
					if (holder.txt_imgD.isSelected()) {
						holder.txt_imgD.setText("");
						holder.txt_imgD.setSelected(false);
						tempItem.deleteSequenceId("4");
						tag.qb.selectOptions.remove(tag.optionid);
					}else{
						holder.txt_imgD.setText("√");
						holder.txt_imgD.setSelected(true);
						tempItem.AddSequenceId("4");
						if (isMutiSelected(tag.position)) {
							setMutiSelectId(tag.qb, tag.optionid, tag.position);
						}else{
							holder.txt_imgA.setText("");
							holder.txt_imgB.setText("");
							holder.txt_imgC.setText("");
							holder.txt_imgE.setText("");
							holder.txt_imgF.setText("");
							holder.txt_imgA.setSelected(false);
							holder.txt_imgB.setSelected(false);
							holder.txt_imgC.setSelected(false);
							holder.txt_imgE.setSelected(false);
							holder.txt_imgF.setSelected(false);
							tempItem.onlySaveSequenceId("4");
							setSingleSelectId(tag.qb, tag.optionid, tag.position);
						}
						
					}
					ckList.set(tag.position, tempItem);
				}
			});

			// Same pattern as A, with digit "5" for row E.
			holder.txt_imgE.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTag tag = (MyTag) v.getTag();
					SelItems tempItem = ckList.get(tag.position);
					if (holder.txt_imgE.isSelected()) {
						holder.txt_imgE.setText("");
						holder.txt_imgE.setSelected(false);
						tempItem.deleteSequenceId("5");
						tag.qb.selectOptions.remove(tag.optionid);
					}else{
						holder.txt_imgE.setText("√");
						holder.txt_imgE.setSelected(true);
						tempItem.AddSequenceId("5");
						if (isMutiSelected(tag.position)) {
							setMutiSelectId(tag.qb, tag.optionid, tag.position);
						}else{
							holder.txt_imgA.setText("");
							holder.txt_imgB.setText("");
							holder.txt_imgC.setText("");
							holder.txt_imgD.setText("");
							holder.txt_imgF.setText("");
							holder.txt_imgA.setSelected(false);
							holder.txt_imgB.setSelected(false);
							holder.txt_imgC.setSelected(false);
							holder.txt_imgD.setSelected(false);
							holder.txt_imgF.setSelected(false);
							tempItem.onlySaveSequenceId("5");
							setSingleSelectId(tag.qb, tag.optionid, tag.position);
						}
						
					}
					ckList.set(tag.position, tempItem);
				}
			});

			// Same pattern as A, with digit "6" for row F.
			holder.txt_imgF.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MyTag tag = (MyTag) v.getTag();
					SelItems tempItem = ckList.get(tag.position);
					if (holder.txt_imgF.isSelected()) {
						holder.txt_imgF.setText("");
						holder.txt_imgF.setSelected(false);
						tempItem.deleteSequenceId("6");
						tag.qb.selectOptions.remove(tag.optionid);
					}else{
						holder.txt_imgF.setText("√");
						holder.txt_imgF.setSelected(true);
						tempItem.AddSequenceId("6");
						if (isMutiSelected(tag.position)) {
							setMutiSelectId(tag.qb, tag.optionid, tag.position);
						}else{
							holder.txt_imgA.setText("");
							holder.txt_imgB.setText("");
							holder.txt_imgC.setText("");
							holder.txt_imgD.setText("");
							holder.txt_imgE.setText("");
							holder.txt_imgA.setSelected(false);
							holder.txt_imgB.setSelected(false);
							holder.txt_imgC.setSelected(false);
							holder.txt_imgD.setSelected(false);
							holder.txt_imgE.setSelected(false);
							tempItem.onlySaveSequenceId("6");
							setSingleSelectId(tag.qb, tag.optionid, tag.position);
						}
						
					}
					ckList.set(tag.position, tempItem);
				}
			});
		}else{
			holder = (HolderView) convertView.getTag();
		}

		//question options reset invisible
		holder.rl_a.setVisibility(View.GONE);
		// All six rows start hidden because a reused view may still show the previous question's
		// options; the option loop below makes visible only those present in this question.
		holder.rl_b.setVisibility(View.GONE);
		holder.rl_c.setVisibility(View.GONE);
		holder.rl_d.setVisibility(View.GONE);
		holder.rl_e.setVisibility(View.GONE);
		holder.rl_f.setVisibility(View.GONE);

		// Creates this row's selection state the first time the row is shown, along with any
		// earlier rows not yet shown, so ckList index always matches the question's position in
		// list.
		while (position >= ckList.size()) {
			SelItems si = new SelItems();
			ckList.add(si);
		}
		
		//select question options item statistics
		ArrayList<String> itemStrList = ckList.get(position).toStringArrayList();

		//reset selected item first
		if (itemStrList != null) {
			// The ticks are cleared before the stored digits are applied, so no tick left over
			// from another question survives on a reused view.
			holder.txt_imgA.setText("");
			holder.txt_imgA.setSelected(false);
			holder.txt_imgB.setText("");
			holder.txt_imgB.setSelected(false);
			holder.txt_imgC.setText("");
			holder.txt_imgC.setSelected(false);
			holder.txt_imgD.setText("");
			holder.txt_imgD.setSelected(false);
			holder.txt_imgE.setText("");
			holder.txt_imgE.setSelected(false);
			holder.txt_imgF.setText("");
			holder.txt_imgF.setSelected(false);

			//then set selected item
			for (int i = 0; i < itemStrList.size(); i++) {
				// This skips the single empty element produced by splitting an empty row string,
				// which would otherwise fail in parseInt.
				if (!itemStrList.get(i).equals("")) {
					switch (Integer.parseInt(itemStrList.get(i))) {
					case 1:
						holder.txt_imgA.setText("√");
						holder.txt_imgA.setSelected(true);
						break;
					case 2:
						holder.txt_imgB.setText("√");
						holder.txt_imgB.setSelected(true);
						break;
					case 3:
						holder.txt_imgC.setText("√");
						holder.txt_imgC.setSelected(true);
						break;
					case 4:
						holder.txt_imgD.setText("√");
						holder.txt_imgD.setSelected(true);
						break;
					case 5:
						holder.txt_imgE.setText("√");
						holder.txt_imgE.setSelected(true);
						break;
					case 6:
						holder.txt_imgF.setText("√");
						holder.txt_imgF.setSelected(true);
						break;
					}
				}
			}
		}
		

		QuestionBean item = list.get(position);
		QuestionOptionBean option;
		// The text is built as sequence, title and a trailing question mark, for example "3.
		// Title?".
		holder.txt_question.setText(item.sequence + ". " + item.title + "?");

		for (int i = 0; i < item.options.size(); i++) {
			option = item.options.get(i);
			MyTag tagChoice = new MyTag();
			tagChoice.position = position;
			tagChoice.optionid = option.optionId;
			tagChoice.qb = item;
			// option.sequence decides which of the six rows shows this option; an option whose
			// sequence falls outside 1 to 6 is neither displayed nor tagged.
			switch (option.sequence) {
			case 1:
				holder.rl_a.setVisibility(View.VISIBLE);
				holder.txt_anserA.setText(option.optionName + ": " + option.optionTitle);
				(holder.txt_imgA).setTag(tagChoice);
				break;
			case 2:
				holder.rl_b.setVisibility(View.VISIBLE);
				holder.txt_anserB.setText(option.optionName + ": " + option.optionTitle);
				(holder.txt_imgB).setTag(tagChoice);
				break;
			case 3:
				holder.rl_c.setVisibility(View.VISIBLE);
				holder.txt_anserC.setText(option.optionName + ": " + option.optionTitle);
				(holder.txt_imgC).setTag(tagChoice);
				break;
			case 4:
				holder.rl_d.setVisibility(View.VISIBLE);
				holder.txt_anserD.setText(option.optionName + ": " + option.optionTitle);
				(holder.txt_imgD).setTag(tagChoice);
				break;
			case 5:
				holder.rl_e.setVisibility(View.VISIBLE);
				holder.txt_anserE.setText(option.optionName + ": " + option.optionTitle);
				(holder.txt_imgE).setTag(tagChoice);
				break;
			case 6:
				holder.rl_f.setVisibility(View.VISIBLE);
				holder.txt_anserF.setText(option.optionName + ": " + option.optionTitle);
				(holder.txt_imgF).setTag(tagChoice);
				break;
			default:
				break;
			}
		}

		if (showButton) {
			holder.btn_submit.setVisibility(View.VISIBLE);
			// With five questions, only position 4 satisfies 4 + 1 == 5, so the button shows once,
			// on the final row.
			if (position + 1 == getCount()) {
				holder.btn_submit.setVisibility(View.VISIBLE);
			}else{
				holder.btn_submit.setVisibility(View.GONE);
			}
		}else{
			holder.btn_submit.setVisibility(View.GONE);
		}


		return convertView;
	}
	
	/**
	 * Leaves the list as it is when the id is already present. Otherwise it appends the id; the
	 * list.set call stores back the same QuestionBean object that the tag refers to.
	 */
	private void setMutiSelectId(QuestionBean qb, String selectStr, int sequence){
		for (int i = 0; i < qb.selectOptions.size(); i++) {
			if (qb.selectOptions.get(i).equals(selectStr)) {
				return;
			}
		}
		qb.selectOptions.add(selectStr);
		list.set(sequence, qb);
	}
	
	/**
	 * Overwrites slot 0, or creates it when the list is empty, so a single-choice question keeps
	 * its newest pick in slot 0.
	 */
	private void setSingleSelectId(QuestionBean qb, String selectStr, int sequence){
		if (qb.selectOptions.size() > 0) {
			qb.selectOptions.set(0, selectStr);
		}else{
			qb.selectOptions.add(selectStr);
		}
		list.set(sequence, qb);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class HolderView{
		TextView txt_question;
		TextView txt_anserA;
		TextView txt_anserB;
		TextView txt_anserC;
		TextView txt_anserD;
		TextView txt_anserE;
		TextView txt_anserF;
		TextView txt_imgA;
		TextView txt_imgB;
		TextView txt_imgC;
		TextView txt_imgD;
		TextView txt_imgE;
		TextView txt_imgF;
		RelativeLayout rl_a;
	    RelativeLayout rl_b;
	    RelativeLayout rl_c;
	    RelativeLayout rl_d;
	    RelativeLayout rl_e;
	    RelativeLayout rl_f;
	    Button btn_submit;
	}

	class MyTag{
		public QuestionBean qb;
		public int position;
		public String optionid;
	}




	/**
	 * Keeps a row's ticked sequence digits as one string, each digit followed by a comma, for
	 * example "2,5,". The methods assume each id is a single character.
	 */
	class SelItems{
		private String itemStr = new String();

		public void AddSequenceId(String selectId){
			itemStr += selectId + ",";
		}

		/**
		 * Example: from "1,3," removing "1" finds it at index 0 and keeps the text after the first
		 * comma, giving "3,". Removing "3" finds it at index 2 and cuts two characters, the digit
		 * and its comma, giving "1,".
		 */
		public void deleteSequenceId(String deleteId){
			if (itemStr.contains(deleteId)) {
				int deletePos = itemStr.indexOf(deleteId);
				if (deletePos == 0) {
					int comma = itemStr.indexOf(",");
					itemStr = itemStr.substring(comma+1, itemStr.length());
				}else{
					itemStr = itemStr.substring(0, deletePos) + itemStr.substring(deletePos+2, itemStr.length()); 
				}
			}
		}

		/**
		 * Replaces the whole string with one id and its comma, so deleteSequenceId can remove it.
		 */
		public void onlySaveSequenceId(String onlyId){
			if (onlyId != null) {
				itemStr = onlyId + ",";
			}
		}

		/**
		 * Turns the row string into the digit list that getView walks to restore the ticks.
		 */
		public ArrayList<String> toStringArrayList(){
			return new ArrayList<String>(Arrays.asList(itemStr.split(",")));
		}

		public String getItemString(){
			return itemStr;
		}
	}
	
	/**
	 * Only qtype 1 counts as multi-choice; 0 and every other value are treated as single-choice.
	 */
	private boolean isMutiSelected(int position){
		if (position > list.size()){
			return false;
		}
		QuestionBean qb = list.get(position);
		if (qb.qtype == 0) {
			return false;
		}else if (1 == qb.qtype) {
			return true;
		}else{
			return false;
		}
	}
	
	/**
	 * Collects the sequence number of each question with an empty selectOptions, each followed by
	 * a comma, for example "2,5,". getView's submit listener only compares the result to the empty
	 * string.
	 */
	private String getUndoQuesion(){
		String str = new String();
		Log.i("TestLibAdapter","jsmith on get undoQuestion listsize = "+list.size());
		for (int i = 0; i < list.size(); i++) {
			QuestionBean qb = list.get(i);
			Log.i("TestLibAdapter","jsmith on get undoQuestion qb.selectOptions.size() = "+qb.selectOptions.size());
			if (qb.selectOptions.size() <= 0) {
				str += qb.sequence + ",";
			}
			Log.i("TestLibAdapter","jsmith on get undoQuestion str = "+str);
		}
		return str;
	}

	/**
	 * Credentials come from SharedTools with "" as the default; data is the answer string from
	 * getResultString. The reply reaches the handler under the R.string.examine_commit id.
	 */
	public void pushData() {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("username", SharedTools.getString("username", ""));
		params.put("ticket", SharedTools.getString("ticket", ""));
		params.put("osType", "1");
		params.put("start", "0");
		params.put("examineId", checkBean.examineId);
		params.put("data", getResultString());

		RequestBaseBean msgBean = new RequestBaseBean(inflater.getContext(), R.string.examine_commit, params, handler, false);
		RequestDataUtils.getInatance().requestData(msgBean);
	}
	
	/**
	 * Builds a JSON-like object keyed by quoted questionId, with the option ids inside brackets
	 * written without quotes. For example, question "11" with ["5","7"] and "12" with ["9"] give
	 * {"11":[5,7],"12":[9]}.
	 */
	private String getResultString(){
		String resultStr = new String();
		resultStr = "{";
		for (int i = 0; i < list.size(); i++) {
			QuestionBean qb = list.get(i);
			if (i != 0){
				resultStr += ",";
			}
			resultStr += "\"" + qb.questionId + "\":[";
			for (int j = 0; j < qb.selectOptions.size(); j++) {
				String select = qb.selectOptions.get(j);
				// A null entry becomes an empty string, so ["5", null] is written as [5,].
				if (null == select){
					select = "";
				}
				if (j == 0){
					resultStr += select;
				}else{
					resultStr += "," + select;
				}
			}
			resultStr += "]";
		}
		resultStr += "}";
		return resultStr;
	}

}
