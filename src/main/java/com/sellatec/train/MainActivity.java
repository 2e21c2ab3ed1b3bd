/*
 * Hosts the main screen: a left sliding menu holding MenuFragment and a content area whose
 * fragments are swapped by switchCenter. onCreate starts the push SDK, reads an optional
 * trainingId extra into the static trainingtypeid, then sets up the menu and shows MainFragment.
 * From any other content fragment, Back returns to MainFragment. On MainFragment, two presses
 * within two seconds stop the download service connection and kill the process. Menu-open events
 * are forwarded to one registered callback.
 */
package com.sellatec.train;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;
import com.sellatec.download.ServiceManager;
import com.sellatec.fragment.MainFragment;
import com.sellatec.fragment.MenuFragment;

public class MainActivity extends SlidingFragmentActivity implements SlidingMenu.OnOpenListener{

	/**
	 * Being static, it keeps its value for the life of the process and can be read from other
	 * classes. It starts as "1" and is replaced whenever MainActivity is created with extras.
	 */
	public static String trainingtypeid = "1";
	public Fragment mCurFragment;
	public SlidingMenu mSlidingMenu;
	public MenuFragment mf = new MenuFragment();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.frame_content);
		
		PushManager.getInstance().initialize(this); //初始化个推	
		formIntnetData();
		initSlidingMenu();
	}
	
	private void formIntnetData(){
		Bundle bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// Any extras bundle replaces the value, so a bundle without trainingId sets it to
			// null.
			trainingtypeid = (String) bundle.get("trainingId");
		}
	}
	private void initSlidingMenu(){
		setBehindContentView(R.layout.frame_menu);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);// 控制touch屏幕哪里才有动作
		mSlidingMenu.setShadowWidthRes(R.dimen.shadow_width);//设置阴影的宽度
	    mSlidingMenu.setShadowDrawable(R.drawable.shadow);//设置阴隐的图象
		mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		mSlidingMenu.setFadeDegree(0.35f);//设置渐变的程度便于隐藏和显示
		mSlidingMenu.setOnOpenListener(this);
		// The menu fragment is placed once here, after mSlidingMenu is set, which switchCenter
		// needs for showContent.
		getSupportFragmentManager().beginTransaction().replace(R.id.menu, mf).commit();
		switchCenter(MainFragment.class);
	}
	
	public void switchCenter(Class<? extends Fragment> c) {
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		// Fragments are tagged with their class name, so each class has at most one instance in
		// the manager and switching back reuses it along with its state.
		Fragment fragment = fm.findFragmentByTag(c.getName());
		if (fragment == null) {
			try {
				fragment = c.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Only the current fragment is hidden; fragments added earlier stay added but hidden, so
		// switching works by show and hide rather than replace.
		if (mCurFragment != null && mCurFragment != fragment) {
			ft.hide(mCurFragment);
		}
		if (!fragment.isAdded())
			ft.add(R.id.content, fragment, c.getName());
		else {
			ft.show(fragment);
			// onResume is called by hand because showing a hidden fragment does not resume it
			// again, while a newly added fragment gets its lifecycle from the transaction.
			fragment.onResume();
		}
		ft.commit();
		mSlidingMenu.showContent();
		mCurFragment = fragment;

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// While either menu is open, Back is consumed and nothing else happens.
			if (mSlidingMenu.isSecondaryMenuShowing() || mSlidingMenu.isMenuShowing())
				return true;
			Fragment tempF = getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
			if(mCurFragment == tempF){
				exitApp();
			}else{
				switchCenter(MainFragment.class);
			}
			return true;
		}else if(keyCode == KeyEvent.KEYCODE_MENU){
			toggle();
		}

		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Counts Back presses on MainFragment; the timer started on the first press resets it to 0
	 * after 2000 ms. A press at 0 ms shows the toast and one at 1500 ms exits, but a second press
	 * at 2500 ms just shows the toast again.
	 */
	private int exitCount = 0;
	private void exitApp() {
		exitCount++;
		if(exitCount == 1){
			Toast.makeText(this, "再按一下返回键可退出程序", Toast.LENGTH_SHORT).show();
                new CountDownTimer(2000, 500) {
				
				@Override
				public void onTick(long millisUntilFinished) {
					
				}
				
				@Override
				public void onFinish() {
					exitCount = 0;
				}
			}.start();
		}
		if(exitCount == 2){
			ServiceManager.getInstance(getApplicationContext()).disConnectService();
			finish();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		}
	}

	@Override
	public void onOpen() {
		if(callback!=null){
			callback.onOpen();
		}
	}
	
	/**
	 * Only a non-null argument replaces this callback, so once set it cannot be cleared through
	 * setCallBack.
	 */
	private onCallBack callback;
	
	public interface onCallBack{
		public void onOpen();
	}
	public void setCallBack(onCallBack callback){
		if(callback!=null){
			this.callback = callback;
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainActivity"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	    
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainActivity"); // 保证 onPageEnd 在onPause 之前调用
		MobclickAgent.onPause(this);
	}
}
