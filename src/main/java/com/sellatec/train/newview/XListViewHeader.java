/*
 * Acts as the header of a pull-to-refresh list. Its container starts at zero height and is grown
 * or shrunk from outside through setVisiableHeight. setState moves between normal, ready and
 * refreshing by flipping the arrow, swapping it for a progress bar and changing the hint and time
 * text. The time of the last refresh is stored in SharedTools under "endTime" and read back on
 * each state change.
 */
package com.sellatec.train.newview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.sellatec.train.R;
import com.sellatec.util.SharedTools;

import java.text.SimpleDateFormat;
import java.util.Date;

public class XListViewHeader extends LinearLayout {
	public Context context;
	private LinearLayout mContainer;
	private TextView mHintTextView;
	private TextView mHeadertime;
	private TextView mHeadertitle;
	public static final int STATE_NORMAL = 0;
	public static final int STATE_READY = 1;
	public static final int STATE_REFRESHING = 2;
	/**
	 * setState compares against this value to choose a transition and updates it only at the end.
	 */
	private int mState = STATE_NORMAL; 
	private Animation mRotateUpAnim;
	private Animation mRotateDownAnim;
	
	/**
	 * Duration in milliseconds of each 180-degree arrow flip.
	 */
	private final int ROTATE_ANIM_DURATION = 180;
	private ImageView mArrowImageView;
	private ProgressBar mProgressBar;

	public XListViewHeader(Context context) {
		super(context);
		initView(context);
	}
	
	public XListViewHeader(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	private void initView(Context context) {
		this.context = context;
		// 上面的状态条
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,0);
		mContainer = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.xlistview_header,null);
		addView(mContainer, lp);
		setGravity(Gravity.BOTTOM); // 外层视图设置为底部
		// 中间的箭头和文本提示信息
		mArrowImageView = (ImageView)findViewById(R.id.xlistview_header_arrow);
		mHintTextView = (TextView)findViewById(R.id.xlistview_header_hint_textview);
		// 更新时间
		mHeadertime = (TextView)findViewById(R.id.xlistview_header_time);
		// 更新时间的标题
		mHeadertitle =(TextView)findViewById(R.id.xlistview_header_title);
		// 刷新时候的进度条
		mProgressBar = (ProgressBar)findViewById(R.id.xlistview_header_progressbar);
		// 向上转的动画
		mRotateUpAnim = new RotateAnimation(0.0f, -180.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateUpAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateUpAnim.setFillAfter(true);
		// 向下转的动画
		mRotateDownAnim = new RotateAnimation(-180.0f, 0.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, 
				Animation.RELATIVE_TO_SELF, 0.5f);
		mRotateDownAnim.setDuration(ROTATE_ANIM_DURATION);
		mRotateDownAnim.setFillAfter(true);	
	}
	
	/**
	 * 设置ListView的头部状态
	 */
	public void setState(int state) {
		// Returning early on the same state stops the arrow animation from restarting on every
		// call.
		if (state == mState) return ;
		
		if (state == STATE_REFRESHING) {	// 显示进度
			mArrowImageView.clearAnimation();
			mArrowImageView.setVisibility(View.INVISIBLE);
			mProgressBar.setVisibility(View.VISIBLE);
		} else {	// 显示箭头
			mArrowImageView.setVisibility(View.VISIBLE);
			mProgressBar.setVisibility(View.INVISIBLE);
		}
		// The stored time is read before the switch, so the refreshing case can test the old value
		// before writing the new one.
		long lastUpdateTime = SharedTools.getLong("endTime", 0);
		
		switch(state){
		case STATE_NORMAL:
			// Coming from ready, the arrow rotates back down; coming from refreshing, its
			// animation is cleared.
			if (mState == STATE_READY) {
				mArrowImageView.startAnimation(mRotateDownAnim);
			}
			if (mState == STATE_REFRESHING) {
				mArrowImageView.clearAnimation();
			}
			mHintTextView.setText(R.string.xlistview_header_hint_normal);
			mHeadertitle.setText("上次更新时间：");
			if(0 ==lastUpdateTime) {
				mHeadertime.setText("很久以前");
			} else {
				String updateTimeStr = dateToStrLong(lastUpdateTime);
				mHeadertime.setText(updateTimeStr);
			}
			break;
		case STATE_READY:
			if (mState != STATE_READY) {
				mArrowImageView.clearAnimation();
				mArrowImageView.startAnimation(mRotateUpAnim);
				mHintTextView.setText(R.string.xlistview_header_hint_ready);
			}
			break;
		case STATE_REFRESHING:
			mHintTextView.setText(R.string.xlistview_header_hint_loading);
			
			// With no stored time, the placeholder text stays; otherwise the header shows the
			// current time. Either way the current time is saved, so the next normal state shows
			// it.
			long endTime = System.currentTimeMillis();
			if(0 ==lastUpdateTime){
				mHeadertime.setText("很久以前");
			}else{
				String endTimeStr = dateToStrLong(endTime);
				mHeadertitle.setText("更新于：");
				mHeadertime.setText(endTimeStr);
			}
			
			SharedTools.setLong("endTime", endTime);

			break;
		default:
		}
		mState =state;
	}
	
	public String dateToStrLong(long dateDate) {

		// A new formatter is built on each call and uses the default time zone; for example, 0 ms
		// in UTC gives "1970-01-01 00:00:00".
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		 /* 
		     * 创建 Date 对象 
		     */  
		    Date date = new Date(dateDate);  
		    /* 
		     * 将 Date 对象格式化为指定格式的字符串 
		     */  
		    String dateString = dateFormat.format(date);  
		    return dateString;
		
	}
	
	public void setVisiableHeight(int height) {
		// Negative heights are clamped to 0, so dragging past the top cannot give the container an
		// invalid height.
		if (height < 0)
			height = 0;
		LayoutParams lp = (LayoutParams) mContainer.getLayoutParams();
		lp.height = height;
		mContainer.setLayoutParams(lp);
	}
	
	public int getVisiableHeight() {
		// Returns the laid-out height, which can lag behind a height just set until the next
		// layout pass.
		return mContainer.getHeight();
	}
}
