/*
 * Shows the paged comment list for one item and lets a signed-in user post a new comment, with an
 * optional grid of emoticon images inserted as image spans. onCreate reads the intent extras,
 * wires the views and starts NetUse, which picks a list endpoint from the static
 * AdvDataShare.contentSign (or ActivityConstant.ActivityEffect) and parses the JSON into the
 * shared list field. Load-more repeats a similar request on a plain thread with the next page and
 * hands results to the UI thread through mHandler. Sending goes through refreshListData to Report,
 * whose result code picks a toast and, on success, resets the page and reloads. The switching and
 * faceFlag fields and the static GONE_VISIBLE flag together track whether the keyboard or the face
 * panel is up and which input bar is visible.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.adapter.GridViewFaceAdapter;
import norvilia.android.tsou.adapter.MainMessageListAdapter;
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.MainMessageListBean;
import norvilia.android.tsou.listview.XListView;
import norvilia.android.tsou.util.UtlJson;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;
import tiansou.widget.KeyboardLayout;

/**
 * The activity itself receives row clicks, XListView refresh and load-more callbacks, and button
 * clicks, which onClick dispatches by view id.
 */
public class MainMessageListActivity extends Activity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener,
		View.OnClickListener {

	/**
	 * Send button; its click reaches refreshListData.
	 */
	private Button btnSpeack;
	private ImageButton btnBack;
	private ImageButton btnShare;
	/**
	 * Toggles between face panel and keyboard; its background shows the mode a tap switches to.
	 */
	private Button btnExsion;
	private TextView listTitle;// 标题

	private InputMethodManager imm;
	/**
	 * Editing bar with the comment field, shown when writing starts.
	 */
	private RelativeLayout layout2;
	/**
	 * Collapsed bar with the write image, hidden while editing and restored when the keyboard or
	 * face panel closes.
	 */
	private RelativeLayout layout3;
	private ImageView iv_wirte;
	private EditText mainmessage_comments;
	/**
	 * Starts empty and is refreshed from AdvDataShare.userId only when sending; an empty value
	 * means no user is signed in.
	 */
	private String uId = "";

	private String mainlistName;

	/**
	 * True while the face panel is showing: showOrHideIMM flips it, and the Back key checks it to
	 * close the panel instead of leaving.
	 */
	private boolean switching = false;

	/**
	 * Written by Report.doInBackground and read in its onPostExecute: "1" success, "0" failure,
	 * "-1" duplicate; any other value, including null, shows nothing.
	 */
	String errorCode;
	/**
	 * Comment text already URL-encoded, so Report appends it to the query unchanged.
	 */
	String commentText;

	/**
	 * 1-based page number sent with every list request; load-more increments it and a successful
	 * post resets it to 1.
	 */
	private int page;

	private int messageId;
	private String id;
	private Handler mHandler;
	/**
	 * Item id from the "id" extra, sent as the id parameter of list requests and as iid or proid
	 * when posting.
	 */
	private String getId;

	private XListView listView;

	/**
	 * Last page of rows parsed from the server; written from background threads by NetUse and
	 * onLoadMore and read on the UI thread.
	 */
	private List<MainMessageListBean> list;

	private MainMessageListAdapter adapter;

	private GridView gv_message_exfaces;
	private GridViewFaceAdapter mGVFaceAdapter;

	private Boolean faceFlag = true;
	// 1 while the comment input is in keyboard mode, 0 while the face panel is shown
	private static int GONE_VISIBLE = 0;

	/**
	 * Reports soft keyboard show and hide to onKybdsChange.
	 */
	private KeyboardLayout mainView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView; requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.mainmessage_list);
		mHandler = new Handler();
		Intent intent = getIntent();
		// getExtras() returns null when the caller put no extras, so this activity must be started
		// with "count", "id" and "mainlistName".
		messageId = intent.getExtras().getInt("count");
		getId = intent.getExtras().getString("id");
		mainlistName = intent.getExtras().getString("mainlistName");
		id = AdvDataShare.mesageId;
		System.out.println("   mesageId  " + id);

		// Set before NetUse starts so the first request asks for page 1.
		page = 1;
		System.out.println("uid  " + uId);

		btnBack = (ImageButton) findViewById(R.id.mainmessage_list_back);
		btnBack.setOnClickListener(this);

		initView();
		initGridView();

		// Started after initView so adapter and listView exist when NetUse's onPostExecute uses
		// them.
		new NetUse().execute();
	}

	private void initView() {
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		mainView = (KeyboardLayout) findViewById(R.id.keyboard_2);
		mainView.setOnkbdStateListener(new onKybdsChange());

		listTitle = (TextView) findViewById(R.id.mainmessage_list_title);
		listTitle.setText(R.string.message);

		btnSpeack = (Button) findViewById(R.id.mainmessage_list_send);
		btnSpeack.setOnClickListener(this);

		btnBack = (ImageButton) findViewById(R.id.mainmessage_list_back);
		btnBack.setOnClickListener(this);

		listView = (XListView) findViewById(R.id.mainmessage_list_listView);
		// With pull-load enabled, reaching the list footer triggers onLoadMore.
		listView.setPullLoadEnable(true);
		listView.setOnItemClickListener(this);
		listView.setXListViewListener(this);
		// The adapter stays empty and unattached until NetUse returns rows.
		adapter = new MainMessageListAdapter(this);

		gv_message_exfaces = (GridView) findViewById(R.id.gv_message_exfaces1);
		gv_message_exfaces.setVisibility(View.GONE);

		btnShare = (ImageButton) findViewById(R.id.mainmessage_list_share);
		btnShare.setOnClickListener(this);

		btnExsion = (Button) findViewById(R.id.mainmessage_list_exsion);
		btnExsion.setOnClickListener(this);

		layout2 = (RelativeLayout) findViewById(R.id.relativeLayout2);
		layout3 = (RelativeLayout) findViewById(R.id.relativeLayout3);

		iv_wirte = (ImageView) findViewById(R.id.mainmessage_list_wirte);
		iv_wirte.setOnClickListener(this);
		
		btnSpeack.setText(R.string.send_list);

		iv_wirte.setBackgroundResource(R.drawable.bg_comment_box);

		mainmessage_comments = (EditText) findViewById(R.id.mainmessage_list_comments);
		// With TYPE_NULL the field does not bring up the soft keyboard by itself; the keyboard is
		// shown only through the imm calls in showOrHideIMM and openKeyboard.
		mainmessage_comments.setInputType(InputType.TYPE_NULL);
		mainmessage_comments.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Forcing switching to true makes showOrHideIMM take its keyboard branch, so
				// tapping the field always hides the face panel and shows the keyboard.
				switching = true;
				showOrHideIMM();
			}
		});
	}

	/**
	 * 初始化gridview
	 */
	private void initGridView() {
		// Each cell's view tag holds the face's text code, and the adapter's item id is the
		// drawable resource id that onItemClick draws.
		mGVFaceAdapter = new GridViewFaceAdapter(this);
		gv_message_exfaces.setAdapter(mGVFaceAdapter);
		gv_message_exfaces.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {

				System.out.println("biaoqing1 " + view.getTag().toString());

				SpannableString ss = new SpannableString(view.getTag()
						.toString());

				Drawable d = getResources().getDrawable(
						(int) mGVFaceAdapter.getItemId(position));

				d.setBounds(0, 0, 45, 45);// 设置表情图片的显示大小

				ImageSpan span = new ImageSpan(d,
						ImageSpan.ALIGN_BOTTOM);

				// The span covers the whole code, so it shows as one 45x45 image, but the code
				// text stays in the Editable; the text sent when posting therefore carries the
				// codes, not images.
				ss.setSpan(span, 0, view.getTag().toString().length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				// Inserts at the cursor, so faces can go between typed words.
				mainmessage_comments.getText().insert(
						mainmessage_comments.getSelectionStart(), ss);

				System.out.println(view.getTag());
			}
		});
	}

	/**
	 * Posts the comment, or opens LoadOrRegister with AdvDataShare.TAG set to "finish" when nobody
	 * is signed in; in that case nothing is sent.
	 */
	private void refreshListData() {
		uId = AdvDataShare.userId;
		if (uId.equals("")) {
			AdvDataShare.TAG = "finish";
			Intent intent = new Intent();
			intent.setClass(MainMessageListActivity.this, LoadOrRegister.class);
			startActivity(intent);
		} else {
			commentText = mainmessage_comments.getText().toString();
			try {
				// Encoded here because Report concatenates commentText straight into the URL; for
				// example "a b&c" becomes "a+b%26c", so the & cannot start a new parameter.
				commentText = URLEncoder.encode(commentText, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is always supported on Java, so this branch does not run in practice; if
				// it did, the raw text would be sent.
				e.printStackTrace();
			}
			new Report().execute();
		}
	}

	/**
	 * Null becomes the literal text "null" through String.valueOf, so a missing mainlistName is
	 * sent as obj.ptitle=null.
	 */
	private static String encodeParam(String value) {
		if (value == null) {
			return String.valueOf(value);
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return value;
		}
	}

	/**
	 * Flips between the two input modes. From keyboard mode it hides the keyboard and shows the
	 * faces, with GONE_VISIBLE 0; from face mode it shows the keyboard and hides the faces, with
	 * GONE_VISIBLE 1.
	 */
	private void showOrHideIMM() {
		if (!switching) {
			GONE_VISIBLE = 0;
			// Any view in the window supplies a usable token for hiding the keyboard.
			imm.hideSoftInputFromWindow(btnExsion.getWindowToken(), 0);
			showFace();
			btnExsion.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.keyboard));

			switching = true;
		} else {
			GONE_VISIBLE = 1;
			imm.showSoftInput(mainmessage_comments, 0);
			hideFace();
			btnExsion.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.expression));
			switching = false;
		}

	}

	private void showFace() {
		btnExsion.setTag(1);
		gv_message_exfaces.setVisibility(View.VISIBLE);
		faceFlag = true;
	}

	private void hideFace() {
		btnExsion.setTag(null);
		gv_message_exfaces.setVisibility(View.GONE);
		faceFlag = true;
	}

	/**
	 * Opens the keyboard for the comment field with forced flags, so it stays up until explicitly
	 * hidden.
	 */
	private void openKeyboard() // 打开键盘的方法
	{
		imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(mainmessage_comments, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * When the face panel is up, Back hides it and restores the collapsed bar without calling
	 * super, so the activity stays open. Otherwise Back goes to super, and every other key returns
	 * false without reaching super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (switching) {
				gv_message_exfaces.setVisibility(View.GONE);
				layout3.setVisibility(View.VISIBLE);
				layout2.setVisibility(View.GONE);

				switching = false;
				faceFlag = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	/**
	 * Stops the XListView footer's loading state; it touches views, so callers post it to the UI
	 * thread.
	 */
	private void onLoad() {
		listView.stopLoadMore();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

	}

	/**
	 * Pull-down refresh does nothing; only load-more and a successful post reload rows.
	 */
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// 加载更多: the request runs on its own thread, the rows are handed to the list on the UI thread
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Incremented before the request, so the first load-more after opening asks for
				// page 2.
				page++;

				// Requests only once a page has been loaded; otherwise the thread just stops the
				// footer.
				if (list != null) {
					String json = null;
					try {
						// The screen that opened this activity sets AdvDataShare.contentSign,
						// which chooses the endpoint; ActivityConstant.ActivityEffect is consulted
						// only when no contentSign branch matches.
						if (AdvDataShare.contentSign
								.equals("MainListViewAdapter")) {// 首页
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/NewsDis_List"
													+ "?id=" + getId + "&page="
													+ page + "&size=12");
						} else if (AdvDataShare.contentSign
								.equals("ImageListAdapter")) {// 图库
							// Image list entries use the product endpoint when infoTyoe is
							// "product" and the news endpoint otherwise.
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/"
													+ (AdvDataShare.infoTyoe.equals("product") ? "ProDis_List" : "NewsDis_List")
													+ "?id=" + getId + "&page="
													+ page + "&size=12");// 获取列表

						} else if (AdvDataShare.contentSign
								.equals("MainSearchActivity")) {// 首页搜索界面
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/NewsDis_List"
													+ "?id=" + getId + "&page="
													+ page + "&size=12");// 获取列表
						} else if (AdvDataShare.contentSign
								.equals("ChannelActivity") || AdvDataShare.contentSign
								.equals("ListShowImageActivity")) {// 频道界面
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/NewsDis_List"
													+ "?id=" + getId + "&page="
													+ page + "&size=12");// 获取列表
						} else if (AdvDataShare.contentSign
								.equals("EmploymentActivity")) {// 用工界面
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/NewsDis_List"
													+ "?id=" + getId + "&page="
													+ page + "&size=12");// 获取列表
						} else if (AdvDataShare.contentSign
								.equals("MainCollectionAdapter")) {// 我的收藏界面
							String Infotype = AdvDataShare.infoTyoe;
							if (Infotype.equals("news")
									|| Infotype.equals("image")) {
								json = Protocol
										.getInstance(
												MainMessageListActivity.this)
										.getJsonData(
												"http://appserver.example/MobiSoft/NewsDis_List"
														+ "?id=" + getId
														+ "&page=" + page
														+ "&size=12");// 获取列表
							} else if (Infotype.equals("product")) {
								json = Protocol
										.getInstance(
												MainMessageListActivity.this)
										.getJsonData(
												"http://appserver.example/MobiSoft/ProDis_List"
														+ "?id=" + getId
														+ "&page=" + page
														+ "&size=12");
							}
						} else if (ActivityConstant.ActivityEffect
								.equals(EffectConstant.my_message_comment)) {// 我的评论--商讯(我的评论界面)
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/NewsDis_List"
													+ "?id=" + getId + "&page="
													+ page + "&size=12");// 获取列表
						} else if (ActivityConstant.ActivityEffect
								.equals(EffectConstant.my_goods_comment)) {
							json = Protocol
									.getInstance(MainMessageListActivity.this)
									.getJsonData(
											"http://appserver.example/MobiSoft/ProDis_List"
													+ "?id=" + getId + "&page="
													+ page + "&size=12");
						}
					} catch (HttpHostConnectException e1) {
						e1.printStackTrace();
					} catch (ConnectTimeoutException e1) {
						e1.printStackTrace();
					}

					// An empty page "[]" leaves both the adapter and list as they were.
					if (json != null && !json.equals("[]")) {
						Type listType = new TypeToken<ArrayList<MainMessageListBean>>() {
						}.getType();
						Gson gson = new Gson();
						list = gson.fromJson(json, listType);

						// mHandler was created on the UI thread in onCreate, so posting here lets
						// the adapter be changed safely on that thread.
						mHandler.post(new Runnable() {
							@Override
							public void run() {
								if (list != null) {
									adapter.setList(list);
									adapter.notifyDataSetChanged();
								} else {
									Toast.makeText(MainMessageListActivity.this,
											"暂时没有数据", Toast.LENGTH_SHORT).show();
								}
							}
						});
					}
				}

				// Runs whether or not rows arrived, so the footer stops spinning after failed or
				// empty loads.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						onLoad();
					}
				});
			}
		}).start();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mainmessage_list_back:
			Intent intent = new Intent();
			// Returns result code 20 with an empty intent to the caller before closing.
			setResult(20, intent);
			finish();
			break;

		case R.id.mainmessage_list_send:// 发送评论
			refreshListData();
			break;

		case R.id.mainmessage_list_exsion:
			showOrHideIMM();
			break;

		case R.id.mainmessage_list_wirte:
			// Expands to the editing bar and opens the keyboard; setting GONE_VISIBLE to 1 makes a
			// later keyboard hide collapse the bar again.
			layout3.setVisibility(View.GONE);
			layout2.setVisibility(View.VISIBLE);
			openKeyboard();
			mainmessage_comments.requestFocus();
			GONE_VISIBLE = 1;
			break;

		}
	}

	// 获取网络数据
	public class NetUse extends AsyncTask<Void, Void, Void> {

		/**
		 * Uses the same endpoint choice as onLoadMore, but with page as it currently stands: 1 at
		 * start and after a post.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			String json = null;
			try {
				if (AdvDataShare.contentSign.equals("MainListViewAdapter")) {// 首页
					json = Protocol.getInstance(MainMessageListActivity.this)
							.getJsonData(
									"NewsDis_List"
											+ "?id=" + getId + "&page=" + page
											+ "&size=12");
				} else if (AdvDataShare.contentSign.equals("ImageListAdapter")) {
					if (AdvDataShare.infoTyoe.equals("product")) {
						json = Protocol.getInstance(MainMessageListActivity.this)
								.getJsonData(
										"ProDis_List"
												+ "?id=" + getId + "&page="
												+ page + "&size=12");
					} else {
						json = Protocol.getInstance(MainMessageListActivity.this)
								.getJsonData(
										"NewsDis_List"
												+ "?id=" + getId + "&page="
												+ page + "&size=12");
					}

				} else if (AdvDataShare.contentSign.equals("MainSearchActivity")) {// 首页搜索界面
					json = Protocol.getInstance(MainMessageListActivity.this)
							.getJsonData(
									"NewsDis_List"
											+ "?id=" + getId + "&page=" + page
											+ "&size=12");
				} else if (AdvDataShare.contentSign.equals("ChannelActivity")
						|| AdvDataShare.contentSign.equals("ListShowImageActivity")) {// 频道界面
					json = Protocol.getInstance(MainMessageListActivity.this)
							.getJsonData(
									"NewsDis_List"
											+ "?id=" + getId + "&page=" + page
											+ "&size=12");
				} else if (AdvDataShare.contentSign.equals("EmploymentActivity")) {// 用工界面
					json = Protocol.getInstance(MainMessageListActivity.this)
							.getJsonData(
									"NewsDis_List"
											+ "?id=" + getId + "&page=" + page
											+ "&size=12");
				} else if (AdvDataShare.contentSign.equals("MainCollectionAdapter")) {// 我的收藏界面
					String Infotype = AdvDataShare.infoTyoe;
					if (Infotype.equals("news") || Infotype.equals("image")) {
						json = Protocol.getInstance(MainMessageListActivity.this)
								.getJsonData(
										"NewsDis_List"
												+ "?id=" + getId + "&page="
												+ page + "&size=12");
					} else if (Infotype.equals("product")) {
						json = Protocol.getInstance(MainMessageListActivity.this)
								.getJsonData(
										"ProDis_List"
												+ "?id=" + getId + "&page="
												+ page + "&size=12");
					}
				} else if (ActivityConstant.ActivityEffect
						.equals(EffectConstant.my_message_comment)) {// 我的评论--商讯(我的评论界面)
					json = Protocol.getInstance(MainMessageListActivity.this)
							.getJsonData(
									"NewsDis_List"
											+ "?id=" + getId + "&page=" + page
											+ "&size=12");
				} else if (ActivityConstant.ActivityEffect
						.equals(EffectConstant.my_goods_comment)) {
					json = Protocol.getInstance(MainMessageListActivity.this)
							.getJsonData(
									"ProDis_List"
											+ "?id=" + getId + "&page=" + page
											+ "&size=12");
				}
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}

			// On null or "[]", list keeps its earlier value, so onPostExecute re-shows the
			// previous rows if any exist.
			if (json != null && !json.equals("[]")) {
				Type listType = new TypeToken<ArrayList<MainMessageListBean>>() {
				}.getType();
				Gson gson = new Gson();
				list = gson.fromJson(json, listType);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread: clears the adapter, fills it with the parsed page and rebinds
			// it to the list.
			if (list != null) {
				// A reload after posting replaces the rows shown.
				adapter.removeMyList();
				adapter.setList(list);
				listView.setAdapter(adapter);
			}
		}
	}

	// 发表评论
	public class Report extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// The user id, item id and title are encoded here; commentText was already encoded in
			// refreshListData.
			String uidParam = encodeParam(uId);
			String idParam = encodeParam(getId);
			String titleParam = encodeParam(mainlistName);

			// Branch order matches NetUse. Product posts send obj.proid, the fixed obj.cid=43 and
			// obj.ptitle, while news posts send only obj.iid.
			if (AdvDataShare.contentSign.equals("MainListViewAdapter")) {// 首页
				errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
						"http://appserver.example/MobiSoft/NewsDis_Add"
								+ "?obj.uid="
								+ uidParam + "&obj.iid=" + idParam + "&obj.content="
								+ commentText);
			} else if (AdvDataShare.contentSign.equals("ImageListAdapter")) {
				if (AdvDataShare.infoTyoe.equals("product")) {
					errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
							"http://appserver.example/MobiSoft/ProDis_Add"
									+ "?obj.uid=" + uidParam + "&obj.proid=" + idParam
									+ "&obj.content=" + commentText
									+ "&obj.cid=43" + "&obj.ptitle="
									+ titleParam);
				} else {
					errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
							"http://appserver.example/MobiSoft/NewsDis_Add"
									+ "?obj.uid=" + uidParam + "&obj.iid=" + idParam
									+ "&obj.content=" + commentText);
				}

			} else if (AdvDataShare.contentSign.equals("MainSearchActivity")) {// 首页搜索界面
				errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
						"http://appserver.example/MobiSoft/NewsDis_Add"
								+ "?obj.uid="
								+ uidParam + "&obj.iid=" + idParam + "&obj.content="
								+ commentText);
			} else if (AdvDataShare.contentSign.equals("ChannelActivity")
					|| AdvDataShare.contentSign.equals("ListShowImageActivity")) {// 频道界面
				errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
						"http://appserver.example/MobiSoft/NewsDis_Add"
								+ "?obj.uid="
								+ uidParam + "&obj.iid=" + idParam + "&obj.content="
								+ commentText);
			} else if (AdvDataShare.contentSign.equals("EmploymentActivity")) {// 用工界面
				errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
						"http://appserver.example/MobiSoft/NewsDis_Add"
								+ "?obj.uid="
								+ uidParam + "&obj.iid=" + idParam + "&obj.content="
								+ commentText);
			} else if (AdvDataShare.contentSign.equals("MainCollectionAdapter")) {// 我的收藏界面
				String Infotype = AdvDataShare.infoTyoe;
				if (Infotype.equals("news") || Infotype.equals("image")) {
					errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
							"http://appserver.example/MobiSoft/NewsDis_Add"
									+ "?obj.uid=" + uidParam + "&obj.iid=" + idParam
									+ "&obj.content=" + commentText);
				} else if (Infotype.equals("product")) {
					errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
							"http://appserver.example/MobiSoft/ProDis_Add"
									+ "?obj.uid=" + uidParam + "&obj.proid=" + idParam
									+ "&obj.content=" + commentText
									+ "&obj.cid=43" + "&obj.ptitle="
									+ titleParam);
				}
			} else if (ActivityConstant.ActivityEffect
					.equals(EffectConstant.my_message_comment)) {// 我的评论--商讯
				errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
						"http://appserver.example/MobiSoft/NewsDis_Add"
								+ "?obj.uid="
								+ uidParam + "&obj.iid=" + idParam + "&obj.content="
								+ commentText);
			} else if (ActivityConstant.ActivityEffect
					.equals(EffectConstant.my_goods_comment)) {// 我的评论--商品
				errorCode = UtlJson.getMsgNum(MainMessageListActivity.this,
						"http://appserver.example/MobiSoft/ProDis_Add"
								+ "?obj.uid="
								+ uidParam + "&obj.proid=" + idParam + "&obj.content="
								+ commentText + "&obj.cid=43" + "&obj.ptitle="
								+ titleParam);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// errorCode is null when no branch above sent anything.
			if ("0".equals(errorCode)) {
				Toast.makeText(MainMessageListActivity.this,
						R.string.publishFailed, Toast.LENGTH_SHORT).show();
			} else if ("1".equals(errorCode)) {
				Toast.makeText(MainMessageListActivity.this,
						R.string.publishedSuccessfully, Toast.LENGTH_SHORT)
						.show();
				// Clears the field only on success, so a failed or duplicate comment stays
				// editable.
				mainmessage_comments.setText("");
				page = 1;
				// NetUse runs asynchronously, so the block below rebinds the rows list held before
				// the reload, and NetUse's own onPostExecute replaces them when it finishes.
				new NetUse().execute();
				if (list != null) {
					// removeMyList is called only when the adapter already has rows.
					if (adapter.getCount() > 0) {
						adapter.removeMyList();
					}
					adapter.setList(list);
					adapter.notifyDataSetChanged();
					listView.setAdapter(adapter);
				}
			} else if ("-1".equals(errorCode)) {
				Toast.makeText(MainMessageListActivity.this,
						R.string.duplicatepublication, Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	/**
	 * 键盘变化监听
	 * 
	 */
	class onKybdsChange implements KeyboardLayout.onKybdsChangeListener {
		/**
		 * GONE_VISIBLE is 0 when the keyboard hides because the face panel opened, so the editing
		 * bar stays; it is 1 when the user was typing, so the bar collapses back to layout3.
		 */
		@Override
		public void onKeyBoardStateChange(int state) {
			switch (state) {
			case KeyboardLayout.KEYBOARD_STATE_HIDE:
				if (faceFlag && GONE_VISIBLE == 1) {
					layout3.setVisibility(View.VISIBLE);
					layout2.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}

	}

}
