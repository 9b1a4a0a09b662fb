/*
 * Hosts the app's five bottom tabs as an ActivityGroup, starting each tab's activity inside a
 * content frame through the TabManager singleton. onCreate starts the push service, optionally
 * sets up location, registers five tab specs and shows the home spec. Radio button changes map to
 * spec indexes, and the personal and collection tabs swap in a login screen when
 * AdvDataShare.userId is empty. mBtnList is static and shared, filled in init and cleared in
 * onDestroy. A back press asks for confirmation before finishing.
 */
package talravex.android.tsou.activity;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import java.util.ArrayList;

import org.androidpn.client.ServiceManager;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.mainTabManage.TabManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.help.HelpClass;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/**
 * 主界面底部标签切换
 * 
 * 
 */
public class MainTabhostActivity extends ActivityGroup implements
		CompoundButton.OnCheckedChangeListener {

	Context context;
	/**
	 * The order is personal, collection, home, search, setting, which differs from the spec
	 * indexes: the home button is at index 2 but uses spec 0.
	 */
	public static ArrayList<RadioButton> mBtnList = new ArrayList<RadioButton>();
	public static int[] menu_toolbar_image_array = {
			R.drawable.bottom_personalcenter, R.drawable.bottom_collection,
			R.drawable.bottom_home, R.drawable.bottom_search,
			R.drawable.bottom_setting};

	private FrameLayout mContent;
	private RadioButton tabhostPersonal;
	private RadioButton tabhostCollection;
	private RadioButton tabhostHome;
	private RadioButton tabhostSearch;
	private RadioButton tabhostSetting;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A window feature has to be requested before setContentView, so this comes first.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_tabhost);
		sendServer();
		if (EffectConstant.GPS || EffectConstant.GPS_CITY)
			HelpClass.setGps(this);
		context = this;
		init();
	}

	/**
	 * 推送服务
	 */
	private void sendServer() {
		ServiceManager serviceManager = new ServiceManager(this);
		serviceManager.setNotificationIcon(R.drawable.notification);
		serviceManager.startService();
	}

	private void init() {
		mContent = (FrameLayout) findViewById(R.id.layout_content);
		tabhostPersonal = (RadioButton) findViewById(R.id.tabhost_personal);
		tabhostPersonal.setOnCheckedChangeListener(this);
		tabhostCollection = (RadioButton) findViewById(R.id.tabhost_collection);
		tabhostCollection.setOnCheckedChangeListener(this);
		tabhostHome = (RadioButton) findViewById(R.id.tabhost_home);
		// Checked before its listener is attached, so no onCheckedChanged fires here;
		// setCurView(0) below shows home directly.
		tabhostHome.setChecked(true);
		tabhostHome.setOnCheckedChangeListener(this);
		tabhostSearch = (RadioButton) findViewById(R.id.tabhost_search);
		tabhostSearch.setOnCheckedChangeListener(this);
		tabhostSetting = (RadioButton) findViewById(R.id.tabhost_setting);
		tabhostSetting.setOnCheckedChangeListener(this);

		// Without the clear in onDestroy, a second creation would append five more buttons to this
		// static list.
		mBtnList.add(tabhostPersonal);
		mBtnList.add(tabhostCollection);
		mBtnList.add(tabhostHome);
		mBtnList.add(tabhostSearch);
		mBtnList.add(tabhostSetting);

		TabManager tm = TabManager.instance();
		tm.setTabHost(this);
		tm.setContent(mContent);
		tm.initTabSpac(5);
		tm.setTabSpac(0, tm.new TabSpac("item", new Intent(this,
				MainHomeActivity.class)));
		tm.setTabSpac(1, tm.new TabSpac("item", new Intent(this,
				My_materialActivity.class)));
		tm.setTabSpac(2, tm.new TabSpac("item", new Intent(this,
				MainCollectionActivity.class)));
		tm.setTabSpac(3, tm.new TabSpac("item", new Intent(this,
				MainSearchActivity.class)));
		tm.setTabSpac(4, tm.new TabSpac("item", new Intent(this,
				MainSettingActivity.class)));
		setCurView(0);
	}

	public void setCurView(int position) {
		setBarStatus(position);
		TabManager tm = TabManager.instance();
		tm.startTabActivity(position);
	}

	/**
	 * 设置标签切换背景
	 * 
	 * @param position
	 */
	private void setBarStatus(int position) {
		// Each button gets its base drawable by list order, whatever position is passed. With more
		// than five buttons the index runs past the array and the catch ends the loop.
		try {
			int i = 0;
			for (Button b : mBtnList) {
				b.setBackgroundResource(menu_toolbar_image_array[i]);
				i++;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 判断是否登录
	 * 
	 * @return
	 */
	public boolean isLoggedIn() {
		// An empty userId means logged out; userId must not be null or equals throws.
		return !AdvDataShare.userId.equals("");
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		TabManager tm = TabManager.instance();
		// Offline, the checked button still changes but the shown tab stays the same.
		if (Utils.isConnect(this)) {
			// The deselect callback of the previous button is ignored, so each switch acts once.
			if (isChecked) {
				switch (buttonView.getId()) {
				case R.id.tabhost_personal:
					if (isLoggedIn()) {
						AdvDataShare.TAG = "My_materialActivity";
						// Spec 1 is rebuilt on every selection, so logging in or out takes effect
						// the next time the tab is chosen.
						tm.setTabSpac(
								1,
								tm.new TabSpac("item", new Intent(this,
										My_materialActivity.class)));
					} else {
						AdvDataShare.TAG = "My_materialActivity";
						tm.setTabSpac(1, tm.new TabSpac("item", new Intent(
								this, LoadOrRegister.class)));
					}
					setCurView(1);
					break;
				case R.id.tabhost_collection:
					if (isLoggedIn()) {
						AdvDataShare.TAG = "MainCollectionActivity";
						ActivityConstant.ActivityEffect = EffectConstant.Collection;
						tm.setTabSpac(
								2,
								tm.new TabSpac("item", new Intent(this,
										MainCollectionActivity.class)));
					} else {
						AdvDataShare.TAG = "MainCollectionActivity";
						tm.setTabSpac(2, tm.new TabSpac("item", new Intent(
								this, LoadOrRegister.class)));
					}
					setCurView(2);
					break;
				case R.id.tabhost_home:
					setCurView(0);
					break;
				case R.id.tabhost_search:
					setCurView(3);
					break;
				case R.id.tabhost_setting:
					setCurView(4);
					break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		mBtnList.clear();
		super.onDestroy();
	}

	// 监听android系统中的Keydown事件
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean dispatch;
		// Prints every key code and action to standard output.
		System.out.println("4--------------------" + event.getKeyCode()
				+ "---------------------" + event.getAction());
		// Only the press is consumed here. The release
		// still goes to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			AlertDialog.Builder ExitBuilder = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.quit))
					.setMessage(getString(R.string.isQuit));
			ExitBuilder
					.setPositiveButton(getString(R.string.yes),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									MainTabhostActivity.this.finish();
								}
							})
					.setNeutralButton(getString(R.string.no),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									dialog.cancel();
								}
							}).show();
			// Returning true keeps the back press from reaching the system, so the group stays
			// open unless yes is chosen.
			dispatch = true;
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	};
}
