/*
 * Shows one content item's web page and lets the user comment on it, open its comment list,
 * collect it, share it or, for company and group items, navigate to it. onCreate takes the item id
 * and URL pieces from the intent extras, or from AdvDataShare on the "baidumap" path. intView then
 * wires the views and starts NetUsedit. On a worker thread, NetUsedit builds the page URL from
 * AdvDataShare.contentSign, stores share text back into AdvDataShare, posts LOAD_WEBVIEW to
 * mHandler so the WebView loads on the main thread, and fetches the comment count that its
 * onPostExecute shows. Report posts a comment, and CollectTask runs through TaskManager and
 * reports back through COLLECT_DATA_END. The static AdvDataShare fields contentSign, infoTyoe and
 * userId steer most branches, while switching, GONE_VISIBLE and faceToggled track whether the
 * keyboard or the face grid is showing.
 */
package talravex.android.tsou.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sylavik.share.library.ShareFragment;
import com.sylavik.share.library.ShareModel;
import com.sylavik.singleton.SingletonSaveValue;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.GridViewFaceAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;
import norvilia.android.tsou.util.UtlJson;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.ObjectConstant;
import tiansou.protocol.constant.StaticConstant;
import tiansou.protocol.constant.TypeConstant;
import tiansou.widget.KeyboardLayout;

import tsou.service.ServersPort;
import tsou.service.ToastShow;

/**
 * Acts as the click listener for seven views (return, comments, expression, send, write, share and
 * collect), and onClick dispatches on the view id.
 */
public class MainMessage extends FragmentActivity implements View.OnClickListener {

	private Button btn_return; // 返回按钮
	private Button btn_comments; // 按钮评论
	private Button btn_expression;// 表情按钮
	private EditText et_comments; // 输入框
	/**
	 * Tap target on the collapsed bar; its click swaps relativeLayout3 for relativeLayout2 and
	 * opens the keyboard on et_comments.
	 */
	private ImageView iv_wirte;
	private Button btn_share;// 分享
	private Button btn_send; // 发送
	private Button collect_bt; // 收藏按钮
	private WebView wv_web;
	private GridView gv_message_exfaces; // 表情

	private TextView tv_title; // 主标题
	/**
	 * Raw server string written by NetUsedit on a worker thread and shown in btn_comments;
	 * onPostExecute shows "0" while it is still null.
	 */
	private String commentCount; // 评论数
	Context context;

	/**
	 * Shown while writing (iv_wirte click) and hidden again by back or by a keyboard hide;
	 * relativeLayout3 is the collapsed bar shown in its place.
	 */
	private RelativeLayout relativeLayout2;
	private RelativeLayout relativeLayout3;
	private String mainlistName;
	/**
	 * Item id as a string; it is appended to the page and count URLs and sent as obj.iid or
	 * obj.proid with comments, and to Fav_Add when collecting.
	 */
	private String getId;
	/**
	 * Read from the extras only when EffectConstant.GPS is on and the path is not "baidumap"; they
	 * are parsed as doubles only when navigating.
	 */
	private String maplat;
	private String maplng;
	String errorCode;
	String commentText; // 评论内容
	/**
	 * Taken from the "count" extra or parsed from AdvDataShare.mesageId; it forms the Company_Page
	 * URL on the baidumap path and goes back out as "count" to the comment list.
	 */
	private int messageId;
	/**
	 * True while the face grid stands in for the soft keyboard; showOrHideIMM flips it, and back
	 * with it true collapses the bar.
	 */
	private boolean switching = false; // 输入框和表情控制
	private InputMethodManager imm;
	/**
	 * Request code for the comment list; onActivityResult does not check it and reloads on any
	 * result.
	 */
	private final int ForResult = 10001;
	String returnCode;
	private KeyboardLayout mainView;

	ToastShow mToastShow;
	private String page_url; // 接口子页面
	private String disCount_url; // 评论地址
	public static final int COLLECT_DATA_END = 1001; // 收藏完成
	/**
	 * 1 when the keyboard is in use and 0 when the face grid is; being static, it is shared by
	 * every instance of this activity.
	 */
	private static int GONE_VISIBLE = 0;

	private String uId = "";
	private Boolean faceToggled = true;
	/**
	 * Message code for mHandler whose msg.obj carries the page URL to load.
	 */
	private static final int LOAD_WEBVIEW = 3000;
	/**
	 * Set only on the baidumap path, where the navigation branch reads the company coordinates
	 * from it.
	 */
	private SingletonSaveValue mSSValue = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_message);
		context = this;
		mToastShow = ToastShow.getInstance(MainMessage.this);
		// Opens the loading dialog; intView closes it at its end, and the WebViewClient reopens it
		// once the page starts loading.
		Utils.onCreateDialog(MainMessage.this);

		Intent intent = getIntent();

		// The "baidumap" entry carries no extras. The id comes from AdvDataShare.mesageId, and
		// Integer.valueOf throws on a non-numeric value. page_url and disCount_url stay null on
		// this path, and the coordinates come later from the singleton.
		if (AdvDataShare.contentSign.equals("baidumap")) {

			messageId = Integer.valueOf(AdvDataShare.mesageId);
			getId = AdvDataShare.mesageId;
			mSSValue = SingletonSaveValue.getSingletonSaveValue();
		} else {

			// Every non-baidumap entry must carry extras, since getExtras() is dereferenced
			// directly; a missing "count" gives the Bundle default of 0.
			messageId = intent.getExtras().getInt("count");
			getId = intent.getExtras().getString("id");
			mainlistName = intent.getExtras().getString("mainlistName");
			page_url = intent.getExtras().getString("page_url");
			disCount_url = intent.getExtras().getString("disCount_url");

			// Coordinates are needed only for navigation, which exists only when GPS is enabled.
			if (EffectConstant.GPS == true) {
				maplat = intent.getExtras().getString("maplat");
				maplng = intent.getExtras().getString("maplng");
			}
		}

		intView();
	}

	/**
	 * Posts the typed comment. An empty userId sends the user to LoadOrRegister instead; offline
	 * shows a toast and sends nothing.
	 */
	private void speakView() {
		uId = AdvDataShare.userId;
		if (uId.equals("")) {
			AdvDataShare.TAG = "finish";
			Intent intent = new Intent();
			intent.setClass(MainMessage.this, LoadOrRegister.class);
			startActivity(intent);
		} else {
			if (Utils.isConnect(context)) {
				commentText = et_comments.getText().toString();
				try {
					// The text is concatenated straight into the query string, so it is encoded
					// first (a space becomes "+"); UTF-8 is a charset every Java platform must
					// support, so the catch is not reached.
					commentText = URLEncoder.encode(commentText, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				new Report().execute();
			} else {
				Toast.makeText(context, R.string.waiting_no_net,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 初始化加载控件
	private void intView() {
		// Cached here for showOrHideIMM and onKeyDown paths; openKeyboard fetches it again.
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tv_title = (TextView) findViewById(R.id.tv_title);
		btn_return = (Button) findViewById(R.id.btn_return);
		btn_comments = (Button) findViewById(R.id.btn_comments);
		// For company and group items the comment button carries the collection label;
		// NetUsedit.onPostExecute later sets its final text.
		if (AdvDataShare.infoTyoe.equals("company")
				|| AdvDataShare.infoTyoe.equals("group")) {
			btn_comments.setText(getString(R.string.collection_title));
		}
		btn_expression = (Button) findViewById(R.id.btn_expression);
		btn_send = (Button) findViewById(R.id.btn_send);
		btn_share = (Button) findViewById(R.id.btn_share);
		collect_bt = (Button) findViewById(R.id.collect_bt); // 收藏
		gv_message_exfaces = (GridView) findViewById(R.id.gv_message_exfaces);
		// The grid starts hidden, matching switching's initial false.
		gv_message_exfaces.setVisibility(View.GONE);
		wv_web = (WebView) findViewById(R.id.wv_web);
		// A transparent background lets the layout background show through the page.
		wv_web.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
		WebSettings webSettings = wv_web.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(true);
		webSettings.setBuiltInZoomControls(false);
		et_comments = (EditText) findViewById(R.id.et_comments);
		// 表情: a tapped face goes into the input as its code, shown as the picture
		gv_message_exfaces.setAdapter(new GridViewFaceAdapter(this));
		// A tapped face goes into et_comments as described by the adapter's inserter.
		gv_message_exfaces.setOnItemClickListener(GridViewFaceAdapter.inserter(et_comments));
		iv_wirte = (ImageView) findViewById(R.id.iv_wirte);
		btn_send.setText(R.string.send_list);
		iv_wirte.setBackgroundResource(R.drawable.bg_comment_box);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

		// Company and group pages offer no comment input, so both bars are removed.
		if (AdvDataShare.infoTyoe.equals("company")
				|| AdvDataShare.infoTyoe.equals("group")) {
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout3.setVisibility(View.GONE);
		}
		// A txt channel's page is a plain page: nothing to comment on.
		if (AdvDataShare.contentSign.equals(TypeConstant.TXT)) {
			relativeLayout2.setVisibility(View.GONE);
			relativeLayout3.setVisibility(View.GONE);
			btn_comments.setVisibility(View.GONE);
		}

		mainView = (KeyboardLayout) findViewById(R.id.keyboard_1);
		// Lets onKybdsChange collapse the input bar when the keyboard goes away.
		mainView.setOnkbdStateListener(new onKybdsChange());
		tv_title.setText(AdvDataShare.title);
		btn_return.setOnClickListener(this);
		btn_comments.setOnClickListener(this);
		btn_expression.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		iv_wirte.setOnClickListener(this);
		collect_bt.setOnClickListener(this);
		// Starts the page and count load before the field listener is attached; the load itself
		// runs asynchronously.
		onLoadData();
		// 按发表输入框
		et_comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forcing switching to true makes showOrHideIMM take its keyboard branch, so
				// tapping the field always returns from the face grid to the keyboard.
				switching = true;
				showOrHideIMM();
			}
		});
		Utils.onfinishDialog();
	}

	/** 加载webview显示 */
	private void onLoadData() {
		// Offline, only a toast is shown and the WebView stays empty until onActivityResult or a
		// new Report success reloads it.
		if (Utils.isConnect(context)) {
			wv_web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			wv_web.getSettings().setJavaScriptEnabled(true);
			new NetUsedit().execute();
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/** 收藏接口地址 **/
	private String getFav_Add_url() {

		// Returns ServersPort.Fav_Add(type, getId); every branch passes the current info type (the
		// last one as infoType), so the URL depends on the type and getId. It runs on the
		// TaskManager thread via CollectTask.
		String url_collect = null;

		if (AdvDataShare.infoTyoe.equals(TypeConstant.COMPANY)) {
			if (AdvDataShare.contentSign.equals("ImageListAdapter")) {
				url_collect = ServersPort.getInstance().Fav_Add(
						AdvDataShare.infoTyoe, getId);

			} else {
				url_collect = ServersPort.getInstance().Fav_Add(
						AdvDataShare.infoTyoe, getId);
			}
		} else if (AdvDataShare.infoTyoe.equals(TypeConstant.IMAGE)) {
			url_collect = ServersPort.getInstance().Fav_Add(
					AdvDataShare.infoTyoe, getId);
		} else if (AdvDataShare.infoTyoe.equals(TypeConstant.PRODUCT)) {
			url_collect = ServersPort.getInstance().Fav_Add(
					AdvDataShare.infoTyoe, getId);
		} else if (AdvDataShare.infoTyoe.equals(TypeConstant.GROUP)) {
			url_collect = ServersPort.getInstance().Fav_Add(
					AdvDataShare.infoTyoe, getId);
		} else {
			String infoType = "";
			if (AdvDataShare.infoTyoe == "") {
				infoType = TypeConstant.NEWS;
			} else {
				infoType = AdvDataShare.infoTyoe;

			}
			if (ActivityConstant.ActivityEffect
					.equals(EffectConstant.my_message_comment)) {
				url_collect = ServersPort.getInstance().Fav_Add(infoType, getId);
			} else if (ActivityConstant.ActivityEffect
					.equals(EffectConstant.my_goods_comment)) {
				url_collect = ServersPort.getInstance().Fav_Add(infoType, getId);
			} else if (AdvDataShare.contentSign.equals("EmploymentActivity")) {
				url_collect = ServersPort.getInstance().Fav_Add(infoType, getId);
			} else {
				url_collect = ServersPort.getInstance().Fav_Add(infoType, getId);
			}
		}

		return url_collect;
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btn_return: // 返回
			Intent iBack = new Intent();
			// Result code 20 with an empty intent tells the caller this screen was left through
			// its own return button.
			setResult(20, iBack);
			finish();
			break;
		case R.id.btn_comments: // 评论列表
			// On company and group items the same button means navigation when GPS is on and
			// collect otherwise; other items open the comment list.
			if (AdvDataShare.infoTyoe.equals("company")
					|| AdvDataShare.infoTyoe.equals("group")) {

				if (EffectConstant.GPS == true) {
					// Zero is only an initial value; a failed parse leaves the switch before these
					// are used.
					double lat = 0;
					double lng = 0;

					// A missing or unparsable coordinate leaves nothing to navigate to; it is not
					// caught by the download prompt below.
					try {
						if (AdvDataShare.contentSign.equals("baidumap")) {

							lat = Double
									.valueOf(mSSValue.mCompanyInfo.getMaplat());
							lng = Double
									.valueOf(mSSValue.mCompanyInfo.getMaplng());

						} else {
							lat = Double.valueOf(maplat);
							lng = Double.valueOf(maplng);
						}
					} catch (RuntimeException e) {
						break;
					}
					try {
						// Directions run from the device position in StaticConstant to the item;
						// for lat 30.0 and lng 120.5 the daddr part reads "30.0,120.5", since a
						// double concatenates with its decimal point.
						intent = new Intent("android.intent.action.VIEW",
								Uri.parse("http://ditu.google.cn/maps?f=d&source=s_d"
										+ "&saddr="
										+ StaticConstant.latitude
										+ ","
										+ StaticConstant.longitude
										+ "&daddr="
										+ lat
										+ ","
										+ lng
										+ "&hl=zh"));
						// The explicit class pins the intent to one external maps app; when it is
						// absent, startActivity throws and the catch below offers a download
						// instead.
						intent.setClassName("com.google.android.apps.maps",
								"com.google.android.maps.MapsActivity");
						startActivity(intent);

					} catch (Exception e) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								MainMessage.this)
								.setTitle("下载提示")
								.setMessage("是否下载Google纵横");
						builder.setPositiveButton(
								getString(R.string.yes),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Shows the loading dialog, then hands the download to
										// UpdateNorviliaApk.downAppFile1.
										Utils.onCreateDialog(MainMessage.this);
										new UpdateNorviliaApk(
												MainMessage.this, false)
												.downAppFile1();
									}
								})
								.setNeutralButton(
										getString(R.string.no),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int whichButton) {
												dialog.cancel();
											}
										}).show();

					}

				} else {
					collect();
				}
			} else {
				// Opens the comment list for a result so that onActivityResult can reload the page
				// and refresh the count when it returns.
				intent = new Intent();
				intent.putExtra("id", getId);
				intent.putExtra("count", messageId);
				intent.putExtra("mainlistName", mainlistName);
				intent.setClass(MainMessage.this, MainMessageListActivity.class);
				startActivityForResult(intent, ForResult);
			}
			break;

		case R.id.btn_expression: // 表情键盘
			showOrHideIMM();
			break;
		case R.id.btn_send: // 发表
			speakView();
			break;

		case R.id.iv_wirte: // 按钮发表
			relativeLayout3.setVisibility(View.GONE);
			relativeLayout2.setVisibility(View.VISIBLE);
			openKeyboard();
			et_comments.requestFocus();
			// Marks keyboard mode so that a later KEYBOARD_STATE_HIDE collapses the bar again.
			GONE_VISIBLE = 1;
			break;

		case R.id.btn_share: // 分享
			share();
			break;

		case R.id.collect_bt:
			collect();
			break;

		default:
			break;
		}
	}

	// 分享
	private void share() {
		// Sharing needs a login, as commenting and collecting do.
		uId = AdvDataShare.userId;
		if (uId.equals("")) {
			AdvDataShare.TAG = "finish";
			Intent intent = new Intent();
			intent.setClass(MainMessage.this, LoadOrRegister.class);
			startActivity(intent);
		} else {
			// The model takes its URL and content from the AdvDataShare fields NetUsedit last
			// wrote, so it reflects the most recently built page. Each tap adds a new
			// ShareFragment into the keyboard_1 container.
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ShareModel shareModel = new ShareModel();
			// Fixed share title, the same for every item.
			shareModel.setTitle("掌上绍兴");
			shareModel.setUrl(AdvDataShare.shareStrUrl);
			shareModel.setContent(AdvDataShare.shareString);
			ft.add(R.id.keyboard_1, new ShareFragment(shareModel,
					ObjectConstant.umengKey, ObjectConstant.wx_key));
			ft.commit();
		}

	}

	/**
	 * Login-gated like speakView; online, the request runs through TaskManager at high priority,
	 * and its result arrives as COLLECT_DATA_END.
	 */
	private void collect() {
		uId = AdvDataShare.userId;
		if (uId.equals("")) {
			AdvDataShare.TAG = "finish";
			Intent intent = new Intent();
			intent.setClass(MainMessage.this, LoadOrRegister.class);
			startActivity(intent);
		} else {
			if (Utils.isConnect(context)) {
				TaskManager.getInstance().submit(
						new CollectTask(Task.TASK_PRIORITY_HEIGHT));
			} else {
				Toast.makeText(context, R.string.waiting_no_net,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	// 表情键盘切换
	private void showOrHideIMM() {
		// Face mode hides the keyboard, shows the grid and swaps the button to a keyboard icon;
		// keyboard mode does the reverse.
		if (switching == false) {
			GONE_VISIBLE = 0;
			imm.hideSoftInputFromWindow(btn_expression.getWindowToken(), 0);
			showFace();
			btn_expression.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keyboard));
			switching = true;
		} else {
			GONE_VISIBLE = 1;
			imm.showSoftInput(et_comments, 0);
			hideFace();
			btn_expression.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.expression));
			switching = false;
		}
	}

	private void showFace() {
		// Tag 1 marks the grid as open; hideFace clears it to null.
		btn_expression.setTag(1);
		gv_message_exfaces.setVisibility(View.VISIBLE);
		faceToggled = true;
	}

	private void hideFace() {
		btn_expression.setTag(null);
		gv_message_exfaces.setVisibility(View.GONE);
		faceToggled = true;
	}

	private void openKeyboard() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED makes the keyboard appear even without an explicit tap on the field, and the
		// toggle follows it with HIDE_IMPLICIT_ONLY.
		imm.showSoftInput(et_comments, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	// 键盘返回键控制
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean handled = false;
		// While the input is active, back closes the grid and restores
		// the collapsed bar instead of leaving. Other keys return false without reaching super.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (switching) {
				gv_message_exfaces.setVisibility(View.GONE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.GONE);
				switching = false;
				faceToggled = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}

		}
		return handled;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads the page and comment count whatever the request and result codes are.
		if (Utils.isConnect(context)) {
			new NetUsedit().execute();
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
		// This runs before the new NetUsedit finishes, so it shows the count from the previous
		// load; onPostExecute then replaces it.
		btn_comments.setText(commentCount);
		super.onActivityResult(requestCode, resultCode, data);
	}

	class onKybdsChange implements KeyboardLayout.onKybdsChangeListener {
		@Override
		public void onKeyBoardStateChange(int state) {
			switch (state) {
			// Only the hide state is acted on. The bar collapses only when GONE_VISIBLE is 1, meaning
			// the keyboard rather than the face grid was in use.
			case KeyboardLayout.KEYBOARD_STATE_HIDE:
				if (faceToggled) {
					if (GONE_VISIBLE == 1) {
						relativeLayout3.setVisibility(View.VISIBLE);
						relativeLayout2.setVisibility(View.GONE);
					}
				}
				break;
			default:
				break;
			}
		}
	}

	class CollectTask extends Task {

		public CollectTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {

			try {
				// Runs on the TaskManager thread; returnCode is read on the main thread once
				// mHandler gets COLLECT_DATA_END.
				returnCode = Protocol.getInstance(MainMessage.this)
						.getJsonData(getFav_Add_url());// 获取收藏代码
				mHandler.sendEmptyMessage(COLLECT_DATA_END);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Created during construction on the main thread, so messages sent from NetUsedit and
	 * CollectTask are handled there.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case LOAD_WEBVIEW:
				// WebView loading is posted here because NetUsedit builds the URL on a worker
				// thread.
				// Installed before every load, replacing the previous client.
				wv_web.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// runcount counts starts and redirects within one load, so only the first
						// opens the dialog. For example, onPageStarted makes it 1 and opens the
						// dialog, a redirect makes it 2 and opens nothing, and onPageFinished
						// resets it to 0 and closes the dialog.
						runcount++;
						if (runcount == 1) {
							Utils.onCreateDialog(MainMessage.this);
						}
						// Loading the URL in this same view and returning true keeps followed
						// links inside the page.
						view.loadUrl(url);
						return true;
					}

					// 这个事件就是开始载入页面调用的
					@Override
					public void onPageStarted(WebView view, String url,
							Bitmap favicon) {
						runcount++;
						super.onPageStarted(view, url, favicon);
						if (runcount == 1) {
							Utils.onCreateDialog(MainMessage.this);
						}
					}

					// 在页面加载结束时调用。我们可以关闭loading条，切换程序动作。
					@Override
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						runcount = 0;
						Utils.onfinishDialog();
					}
				});
				wv_web.loadUrl(msg.obj.toString());
				break;
			case COLLECT_DATA_END:
				// Server codes: "-1" is already collected, "0" is failure and "1" is success. Any
				// other value, or none, shows nothing.
				if ("-1".equals(returnCode)) {
					mToastShow.show(R.string.delete_repeat);
				} else if ("0".equals(returnCode)) {
					mToastShow.show(R.string.collect_error);

				} else if ("1".equals(returnCode)) {
					mToastShow.show(R.string.collect_succeed);
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Shared by all WebViewClients installed in mHandler; only onPageFinished resets it.
	 */
	int runcount = 0;

	// 评论回复网络请求
	public class Report extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {

			// The endpoint follows contentSign, then infoTyoe: product items go to ProDis_Add with
			// obj.proid, cid 43 and the title; company items go to CompanyDis_Add; the rest go to
			// NewsDis_Add with obj.iid. If no branch matches, no request is made and errorCode
			// keeps its last value.
			if (AdvDataShare.contentSign.equals("MainListViewAdapter")) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);
			} else if (AdvDataShare.contentSign.equals("ImageListAdapter")) {
				if (AdvDataShare.infoTyoe.equals("product")) {
					errorCode = UtlJson
							.getMsgNum(
									MainMessage.this,
									"http://server.example/MobiSoft/ProDis_Add?obj.uid="
											+ uId + "&obj.proid=" + getId
											+ "&obj.content=" + commentText
											+ "&obj.cid=43&obj.ptitle="
											+ Uri.encode(mainlistName));
				} else if (AdvDataShare.infoTyoe.equals("company")) {
					errorCode = UtlJson
							.getMsgNum(
									MainMessage.this,
									"http://server.example/MobiSoft/CompanyDis_Add?obj.uid="
											+ uId + "&obj.iid="
											+ getId
											+ "&obj.content=" + commentText);
				} else {
					errorCode = UtlJson
							.getMsgNum(
									MainMessage.this,
									"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
											+ uId + "&obj.iid=" + getId
											+ "&obj.content=" + commentText);
				}
			} else if (AdvDataShare.contentSign.equals("ImageCompanyAdapter")) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/CompanyDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);
			} else if (AdvDataShare.contentSign
					.equals("ListShowImageActivity")) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);
			} else if (AdvDataShare.contentSign.equals("MainSearchActivity")) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);
			} else if (AdvDataShare.contentSign.equals("ChannelActivity")) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);

			} else if (AdvDataShare.contentSign.equals("EmploymentActivity")) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);

			} else if (AdvDataShare.contentSign.equals("MainCollectionAdapter")) {
				String Infotype = AdvDataShare.infoTyoe;

				// Collected items choose the endpoint by their own type, and types other than
				// news, image and product send no request.
				if (Infotype.equals("news") || Infotype.equals("image")) {
					errorCode = UtlJson
							.getMsgNum(
									MainMessage.this,
									"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
											+ uId + "&obj.iid=" + getId
											+ "&obj.content=" + commentText);
				} else if (Infotype.equals("product")) {
					errorCode = UtlJson
							.getMsgNum(
									MainMessage.this,
									"http://server.example/MobiSoft/ProDis_Add?obj.uid="
											+ uId + "&obj.proid=" + getId
											+ "&obj.content=" + commentText
											+ "&obj.cid=43&obj.ptitle="
											+ Uri.encode(mainlistName));
				}
			} else if (ActivityConstant.ActivityEffect
					.equals(EffectConstant.my_message_comment)) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/NewsDis_Add?obj.uid="
										+ uId + "&obj.iid=" + getId
										+ "&obj.content=" + commentText);
			} else if (ActivityConstant.ActivityEffect
					.equals(EffectConstant.my_goods_comment)) {
				errorCode = UtlJson
						.getMsgNum(
								MainMessage.this,
								"http://server.example/MobiSoft/ProDis_Add?obj.uid="
										+ uId + "&obj.proid=" + getId
										+ "&obj.content=" + commentText
										+ "&obj.cid=43&obj.ptitle="
										+ Uri.encode(mainlistName));
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// "1" clears the input and reloads the page and count; "0" and "-1" only toast, and
			// any other value shows nothing.
			if ("0".equals(errorCode)) {
				Toast.makeText(MainMessage.this, R.string.publishFailed,
						Toast.LENGTH_SHORT).show();
			} else if ("1".equals(errorCode)) {
				Toast.makeText(MainMessage.this, R.string.publishedSuccessfully,
						Toast.LENGTH_SHORT).show();
				et_comments.setText("");
				new NetUsedit().execute();
			} else if ("-1".equals(errorCode)) {
				Toast.makeText(MainMessage.this, R.string.duplicatepublication,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Builds the page URL as the MobiSoft base plus page_url plus getId. For example, page_url
	 * "Page?id=" and getId "12" give ".../MobiSoft/Page?id=12". It stores the URL and "URL  name"
	 * for share(), then fetches the comment count into commentCount. Branches without a count fetch leave
	 * commentCount at its previous value.
	 */
	public class NetUsedit extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... arg0) {

			String web_url;
			try {
				// Each branch posts LOAD_WEBVIEW before any count request, so the page starts
				// loading without waiting for the count.
				if (AdvDataShare.contentSign.equals("MainListViewAdapter")) {
					web_url = "http://server.example/MobiSoft/"
							+ page_url + getId;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

					 // The count request is disCount_url plus getId, so for example disCount_url
					 // "News_DisCount?id=" with getId "12" asks for "News_DisCount?id=12".
					 commentCount = Protocol.getInstance(context).getJsonData(
							 disCount_url + getId);
				} else if (AdvDataShare.contentSign.equals("baidumap")) {

					// The baidumap path has no page_url, so the company page is built from
					// messageId, and only the share URL is set, not the share text.
					web_url = "http://server.example/MobiSoft/Company_Page?id="
							+ messageId;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

				} else if (AdvDataShare.contentSign.equals("ImageListAdapter")) {
					if (AdvDataShare.infoTyoe.equals("product")) {
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;
						AdvDataShare.shareStrUrl = web_url;
						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);

						  commentCount = Protocol.getInstance(context).getJsonData(
						  disCount_url + getId);
						 
					} else if (AdvDataShare.infoTyoe.equals("group")
							|| AdvDataShare.infoTyoe.equals("company")) {
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareStrUrl = web_url;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;
						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);

					} else {
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareStrUrl = web_url;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;
						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);

						 commentCount = Protocol.getInstance(context).getJsonData(
						 disCount_url + getId);
						 
					}
				} else if (AdvDataShare.contentSign
						.equals("ImageCompanyAdapter")) {
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

				} else if (AdvDataShare.contentSign
						.equals("ListShowImageActivity")) {

					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

					// This branch uses a fixed relative count path instead of disCount_url.
					commentCount = Protocol.getInstance(context).getJsonData(
							"News_DisCount?id=" + getId);

				} else if (AdvDataShare.contentSign.equals("MainSearchActivity")) {
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);
					
					  commentCount = Protocol.getInstance(context).getJsonData(
					  disCount_url + getId);
					 

				} else if (AdvDataShare.contentSign.equals("ChannelActivity")) {
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

					  commentCount = Protocol.getInstance(context).getJsonData(
					  disCount_url + getId);
					 

				} else if (AdvDataShare.contentSign
						.equals("EmploymentActivity")) {
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);
					
					  commentCount = Protocol.getInstance(context).getJsonData(
					  disCount_url + getId);
					 

				} else if (AdvDataShare.contentSign.equals(TypeConstant.TXT)) {
					// page_url is the channel's content, a page of its own
					web_url = "http://server.example/MobiSoft/" + page_url;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + AdvDataShare.title;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

				} else if (AdvDataShare.contentSign.equals("NeedsActivity")) {
					// View changes must run on the main thread, while doInBackground runs on a
					// worker thread.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							tv_title.setText("供求信息");
						}
					});
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					AdvDataShare.shareString = web_url + "  " + mainlistName;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

				} else if (AdvDataShare.contentSign
						.equals("MainCollectionAdapter")) {
					String Infotype = AdvDataShare.infoTyoe;
					if (Infotype.equals("news") || Infotype.equals("image")) {
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareStrUrl = web_url;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;
						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);
						
						commentCount = Protocol.getInstance(context).getJsonData(
								disCount_url + getId);
						 
					} else if (Infotype.equals("product")) {
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareStrUrl = web_url;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;
						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);

						commentCount = Protocol.getInstance(context).getJsonData(
								disCount_url + getId);
						 
					} else if (Infotype.equals("group") || Infotype.equals("needs")) {
						// Group and needs items get no comment count, and their comment button is
						// hidden.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn_comments.setVisibility(View.GONE);
							}
						});
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareStrUrl = web_url;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;
						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);

					} else if (Infotype.equals("company")) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								btn_comments.setVisibility(View.GONE);
							}
						});
						web_url = "http://server.example/MobiSoft/"
								+ page_url + getId;
						AdvDataShare.shareStrUrl = web_url;
						AdvDataShare.shareString = web_url + "  "
								+ mainlistName;

						Message msg = new Message();
						msg.what = LOAD_WEBVIEW;
						msg.obj = web_url;
						mHandler.sendMessage(msg);
					}
				}else if (ActivityConstant.ActivityEffect
						.equals(EffectConstant.my_message_comment)) {
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					// Only the share URL is updated here; shareString keeps its previous value.
					AdvDataShare.shareStrUrl = web_url;

					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);
					
					commentCount = Protocol.getInstance(context).getJsonData(
							disCount_url + getId);
					 

				} else if (ActivityConstant.ActivityEffect
						.equals(EffectConstant.my_goods_comment)) {
					web_url = "http://server.example/MobiSoft/" + page_url
							+ getId;
					AdvDataShare.shareStrUrl = web_url;
					Message msg = new Message();
					msg.what = LOAD_WEBVIEW;
					msg.obj = web_url;
					mHandler.sendMessage(msg);

					commentCount = Protocol.getInstance(context).getJsonData(
							disCount_url + getId);
					 
				}

			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			// Closes the loading dialog from the worker thread after every branch, including after
			// a caught connection failure.
			Utils.onfinishDialog();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {

			// Company and group items label the button as navigation or collection depending on
			// GPS; other items show the fetched count, or "0" when none was fetched yet.
			if (AdvDataShare.infoTyoe.equals("company")
					|| AdvDataShare.infoTyoe.equals("group")) {

				if (EffectConstant.GPS == true) {
					btn_comments
							.setText(getString(R.string.navigation));
				} else {
					btn_comments
							.setText(getString(R.string.collection_title));
				}

			} else {
				if (commentCount == null) {
					btn_comments.setText("0");
				} else {
					btn_comments.setText(commentCount);
				}
			}
		}
	}
}
