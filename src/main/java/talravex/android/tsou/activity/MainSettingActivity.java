/*
 * Shows the settings tab: about, new-user help, update check, feedback and share rows. On creation
 * it opens a progress dialog and, when online, runs HelpListTask to fetch titles and ids for the
 * about and help pages. That task posts HELP_DATA_END to mHandler, and setView then fills the two
 * row labels and closes the dialog. Clicks on rows read the fetched list and pass an id and title
 * to other screens through AdvDataShare static fields. The update check runs UpdateSoftware, which
 * parses the version reply into verLise.
 */
package talravex.android.tsou.activity;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sylavik.share.library.ShareFragment;
import com.sylavik.share.library.ShareModel;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.MainSetBean;
import norvilia.android.tsou.bean.Ver_AndroidBean;
import norvilia.android.tsou.mainTabManage.TabManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ObjectConstant;

import tsou.service.ToastShow;

/**
 * 设置
 * 
 * 
 */
public class MainSettingActivity extends FragmentActivity implements View.OnClickListener {

	RelativeLayout personal_about_layout;// 关于
	RelativeLayout personal_update_layout;// 版本更新
	RelativeLayout personal_help_layout;// 新用户帮助
	RelativeLayout personal_feedback_layout;// 意见反馈
	RelativeLayout personal_share_layout;//分享好友
	ImageView title_back_img;// 返回键
	Context context;
	private ToastShow mToastShow;
	private TextView top_title_tv;// 标题
	ImageView personal_about_img;// 关于icon
	TextView About_Us;// 关于
	ImageView personal_help_img;// 新用户帮助icon
	TextView newHandHelp;// 新用户帮助

	/**
	 * Filled only by UpdateSoftware on a background thread and read in onPostExecute on the UI
	 * thread.
	 */
	List<Ver_AndroidBean> verLise;// 版本更新

	/**
	 * Stays null until a non-empty help reply is parsed. Entry 0 feeds the about row and entry 1
	 * feeds the help row.
	 */
	List<MainSetBean> mainSetBeanList;

	String url;
	public static final int NEWSLISTBEAN_DATA_END = 1001;// 获取版本更新结束标志
	public static final int DATA_END = 1002;

	/**
	 * Runs on the UI thread, so the background task's results reach the views through here.
	 */
	public Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case NEWSLISTBEAN_DATA_END:
				// The dialog is closed when no version list exists, or when the local code is
				// nonzero and below VersionNewCode; otherwise it is left open here.
				if (verLise != null) {
					int VersionLocalCode = Utils.getAppVersionName(context);
					int VersionNewCode = 2;
					if (VersionLocalCode != 0 && VersionLocalCode < VersionNewCode) {
						Utils.onfinishDialog();
					}
				} else
					Utils.onfinishDialog();
				break;
			// HELP_DATA_END is declared below the handler, which is allowed because it is a static
			// final constant.
			case HELP_DATA_END:// 显示帮助中心、关于的标题
				setView();
				break;
			}
		}
	};

	public static final int HELP_DATA_END = 1003;// 获取帮助中心,关于数据结束标志

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_setting);
		context = this;
		mToastShow = ToastShow.getInstance(this);
		// Closed by setView once HELP_DATA_END arrives. Both the online and the offline branch
		// below send that message, so the dialog always closes.
		Utils.onCreateDialog(this);
		init();
		if (Utils.isConnect(context))
			TaskManager.getInstance().submit(new HelpListTask(Task.TASK_PRIORITY_HEIGHT));
		else {
			ToastShow.getInstance(this).show(R.string.waiting_no_net);
			mHandler.sendEmptyMessage(HELP_DATA_END);
		}
	}

	private void init() {
		title_back_img = (ImageView) findViewById(R.id.title_back_img);
		title_back_img.setOnClickListener(this);
		top_title_tv = (TextView) findViewById(R.id.top_title_tv);
		top_title_tv.setText(R.string.install);

		personal_about_layout = (RelativeLayout) findViewById(R.id.personal_about_layout);
		personal_about_layout.setOnClickListener(this);
		personal_update_layout = (RelativeLayout) findViewById(R.id.personal_update_layout);
		personal_update_layout.setOnClickListener(this);
		personal_help_layout = (RelativeLayout) findViewById(R.id.personal_help_layout);
		personal_help_layout.setOnClickListener(this);
		personal_feedback_layout = (RelativeLayout) findViewById(R.id.personal_feedback_layout);
		personal_feedback_layout.setOnClickListener(this);
		personal_share_layout = (RelativeLayout) findViewById(R.id.personal_share_layout);
		personal_share_layout.setOnClickListener(this);
		personal_about_img = (ImageView) findViewById(R.id.personal_about_img);
		About_Us = (TextView) findViewById(R.id.About_Us);

		personal_help_img = (ImageView) findViewById(R.id.personal_help_img);
		newHandHelp = (TextView) findViewById(R.id.newHandHelp);
	}

	/**
	 * Back works offline; every other row needs a connection, or the shared toast is shown
	 * instead. Any exception from a branch, such as Integer.valueOf on a non-numeric id, is
	 * swallowed by the empty catch.
	 */
	@Override
	public void onClick(View v) {
		try {
			if (v.getId() == R.id.title_back_img)
				finish();
			else if (Utils.isConnect(context)) {
				switch (v.getId()) {
				case R.id.personal_update_layout:
					updateSoftware();
					break;
				case R.id.personal_about_layout:
					// The size checks keep a short list from being indexed: a one-entry list opens
					// the about page but not the help page.
					if (mainSetBeanList.size() > 0) {
						AdvDataShare.id = Integer.valueOf(mainSetBeanList.get(0).getId());
						AdvDataShare.title = mainSetBeanList.get(0).getTitle();
						toOtherActivity();
					}
					break;
				case R.id.personal_help_layout:
					if (mainSetBeanList.size() > 1) {
						AdvDataShare.id = Integer.valueOf(mainSetBeanList.get(1).getId());
						AdvDataShare.title = mainSetBeanList.get(1).getTitle();
						toOtherActivity();
					}
					break;
				case R.id.personal_feedback_layout:
					// The shared TAG is set before BBSReport starts.
					AdvDataShare.TAG = "Feedback";
					Intent intent = new Intent(MainSettingActivity.this, BBSReport.class);
					startActivity(intent);
					break;
				case R.id.personal_share_layout:
					// Adds a share fragment on top of R.id.layout, with the download title, the
					// link and the content text, and the share keys from ObjectConstant.
					FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
					ShareModel shareModel = new ShareModel();
					shareModel.setTitle("下载掌上徐州");
					shareModel.setUrl("http://m.anzhi.com/info_865464.html");
					shareModel.setContent("http://m.anzhi.com/info_865464.html");
					ft.add(R.id.layout, new ShareFragment(shareModel,ObjectConstant.umengKey,ObjectConstant.wx_key));
					ft.commit();
					break;
				}
			} else {
				mToastShow.show();
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Replaces the spec at the current tab position, so HelpWebActivity opens inside the current
	 * tab instead of as a separate screen. It then restarts that tab to show it.
	 */
	private void toOtherActivity() {
		TabManager tm = TabManager.instance();
		tm.setTabSpac(tm.getCurPosition(), tm.getTabSpac("activity", HelpWebActivity.class));
		tm.startTabActivity(tm.getCurPosition());
	}

	/**
	 * 检测软件更新
	 */
	private void updateSoftware() {
		Utils.onCreateDialog(this);
		// UpdateSoftware reads this field from its background thread, so it must be set before
		// execute.
		url = "Ver_Android?cid=43";
		new UpdateSoftware().execute();
	}

	public class UpdateSoftware extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {
			try {
				String Ver = Protocol.getInstance(MainSettingActivity.this).getJsonData(url);
				// Wraps the reply so a single JSON object parses as a one-element list, e.g.
				// {"a":1} becomes [{"a":1}]. An empty reply becomes "[]" and is skipped, as is
				// no reply.
				if (Ver != null)
					Ver = "[" + Ver + "]";
				if (Ver != null && !Ver.equals("[]")) {
					Type listType = new TypeToken<ArrayList<Ver_AndroidBean>>() {
					}.getType();
					Gson gson = new Gson();
					// The old list is emptied before the new parsed list replaces the reference.
					if (verLise != null)
						verLise.clear();
					verLise = gson.fromJson(Ver, listType);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// The dialog is closed whether or not a version list was parsed.
			if (verLise != null)
				new UpdateNorviliaApk(context, true);

			Utils.onfinishDialog();
		}
	}

	/**
	 * Hands its result to the UI thread through mHandler. A null reply, a "[]" reply or a
	 * connection error leaves the list as it is; HELP_DATA_END is sent in every case.
	 */
	class HelpListTask extends Task {
		/**
		 * Shadows the outer url field, so the help request never sees the path set by
		 * updateSoftware.
		 */
		String url = "Help_List?cid=43";

		public HelpListTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			try {
				String newsListString = Protocol.getInstance(MainSettingActivity.this).getJsonData(url);
				if (newsListString != null && !newsListString.equals("[]")) {
					Type listType = new TypeToken<ArrayList<MainSetBean>>() {
					}.getType();
					Gson gson = new Gson();
					if (mainSetBeanList != null)
						mainSetBeanList.clear();
					mainSetBeanList = gson.fromJson(newsListString, listType);
				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			} finally {
				// The finally block means setView runs and the dialog closes even when the request
				// throws.
				mHandler.sendEmptyMessage(HELP_DATA_END);
			}
		}
	}

	/**
	 * Only the first two entries are used. With one entry only the about label changes; with none,
	 * the layout's default labels stay.
	 */
	private void setView() {
		if (mainSetBeanList != null) {
			for (int i = 0; i < mainSetBeanList.size(); i++) {
				if (i == 0) {
					About_Us.setText(mainSetBeanList.get(0).getTitle());
				} else if (i == 1) {
					newHandHelp.setText(mainSetBeanList.get(1).getTitle());
				}
			}
		}
		Utils.onfinishDialog();
	}
}
