/*
 * Shows one forum post and lets a logged-in user reply to it. onCreate reads the post id from the
 * launching intent and, when online, submits a ForunTask. That task fetches the post JSON on a
 * worker, parses it into blogBeanList and posts NEWSLISTBEAN_DATA_END to mHandler, which fills the
 * three text views on the UI thread. The reply bar switches between a collapsed row and an input
 * row that shows either the soft keyboard or a face grid; the fields switching, GONE_VISIBLE and
 * keyboardFlag track which. Sending URL-encodes the text and runs Report, which submits the reply
 * and shows a toast based on the returned code. Returning from the comment list fetches the post
 * again.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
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
import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.BlogBean;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;
import norvilia.android.tsou.util.UtlJson;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;
import tiansou.widget.KeyboardLayout;

/**
 * 帖子详情
 *
 */
public class BBSMessage extends Activity implements View.OnClickListener {

	/**
	 * Holds the most recently created activity. speakView and Report.onPostExecute use it as their
	 * context.
	 */
	private static BBSMessage instance;
	public static final int NEWSLISTBEAN_DATA_END = 1001;
	public static final int DATA_END = 1002;
	private int messageId;
	private RelativeLayout relativeLayout2, relativeLayout3;
	private Button btn_return, btn_comments, btn_expression, btn_send,
			btn_share;
	private TextView tv_title;
	private ImageView iv_wirte;
	private GridView gv_message_exfaces;
	private InputMethodManager imm;
	private EditText et_comments;
	private List<BlogBean> blogBeanList;
	private TextView bbs_message_head, bbs_message_headDate, bbs_message_body;
	private String getId;
	String commentText;
	/**
	 * Static, so it is shared by every instance. A value of 1 means the input row is in keyboard
	 * mode, and 0 means the face grid is showing; onKybdsChange reads it to decide whether a
	 * keyboard hide should collapse the row.
	 */
	private static int GONE_VISIBLE = 0;
	private String mainlistName;
	Context context;
	public boolean ifFinish = false;
	/**
	 * True while the face grid is the active input, false while the keyboard is. showOrHideIMM
	 * reads it to choose which branch to take.
	 */
	private boolean switching = false;
	private String uId = "";
	String errorCode;
	private final int ForResult = 10001;
	private KeyboardLayout mainView = null;
	/**
	 * Every assignment in this class sets it to true, so in practice the hide check in
	 * onKybdsChange depends only on GONE_VISIBLE.
	 */
	private Boolean keyboardFlag = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bbs_message);
		Utils.onCreateDialog(this);

		instance = this;
		context = this;
		Intent intent = getIntent();
		// getExtras() must be non-null. "id" is used both in the fetch query and as the reply's
		// bid, and "mainlistName" becomes the reply title.
		messageId = intent.getExtras().getInt("count");
		getId = intent.getExtras().getString("id");
		mainlistName = intent.getExtras().getString("mainlistName");
		intView();

		// When offline, no task is submitted and blogBeanList stays null, so the post views stay
		// empty.
		if (Utils.isConnect(context)) {
			TaskManager.getInstance().submit(
					new ForunTask(Task.TASK_PRIORITY_HEIGHT));

		} else {
			Utils.onfinishDialog();// onCreate opened it
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}

	}

	/**
	 * Reads only the first parsed element, so the list must hold at least one bean. It runs on the
	 * UI thread through mHandler.
	 */
	private void setContent() {
		bbs_message_head.setText(blogBeanList.get(0).getTitle());
		bbs_message_headDate.setText(blogBeanList.get(0).getRegtime());
		bbs_message_body.setText(blogBeanList.get(0).getContent());
	}

	/**
	 * With an empty userId, the user is sent to the login screen instead of sending the reply. If
	 * encoding fails, the raw text is kept. Report then reads uId and commentText on its
	 * background thread.
	 */
	private void speakView() {
		uId = AdvDataShare.userId;
		if (uId.equals("")) {
			AdvDataShare.TAG = "finish";
			Intent intent = new Intent();
			intent.setClass(BBSMessage.instance, LoadOrRegister.class);
			startActivity(intent);
		} else {
			if (Utils.isConnect(context)) {
				commentText = et_comments.getText().toString();

				try {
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

	private void intView() {
		imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		tv_title = (TextView) findViewById(R.id.bbs_message_title);
		tv_title.setText(R.string.BBS);
		bbs_message_head = (TextView) findViewById(R.id.bbs_message_head);
		bbs_message_headDate = (TextView) findViewById(R.id.bbs_message_headDate);
		bbs_message_body = (TextView) findViewById(R.id.bbs_message_body);
		btn_return = (Button) findViewById(R.id.bbs_message_return);
		btn_comments = (Button) findViewById(R.id.bbs_message_num);
		btn_expression = (Button) findViewById(R.id.bbs_message_expression);
		btn_send = (Button) findViewById(R.id.bbs_message_send);
		btn_share = (Button) findViewById(R.id.bbs_message_share);
		gv_message_exfaces = (GridView) findViewById(R.id.bbs_message_exfaces);
		// The grid starts hidden, which matches the initial switching value of false.
		gv_message_exfaces.setVisibility(View.GONE);
		et_comments = (EditText) findViewById(R.id.bbs_message_comments);
		// 表情: a tapped face goes into the input as its code, shown as the picture
		gv_message_exfaces.setAdapter(new GridViewFaceAdapter(this));
		gv_message_exfaces.setOnItemClickListener(GridViewFaceAdapter.inserter(et_comments));
		iv_wirte = (ImageView) findViewById(R.id.bbs_message_wirte);
		btn_send.setText(R.string.send_list);
		relativeLayout2 = (RelativeLayout) findViewById(R.id.bbs_relativeLayout2);
		relativeLayout3 = (RelativeLayout) findViewById(R.id.bbs_relativeLayout3);
		mainView = (KeyboardLayout) findViewById(R.id.bbs_keyboard_1);
		mainView.setOnkbdStateListener(new onKybdsChange());
		iv_wirte.setBackgroundResource(R.drawable.bg_comment_box);
		btn_return.setOnClickListener(this);
		btn_comments.setOnClickListener(this);
		btn_expression.setOnClickListener(this);
		btn_send.setOnClickListener(this);
		btn_share.setOnClickListener(this);
		iv_wirte.setOnClickListener(this);
		// TYPE_NULL stops the field from raising the keyboard by itself. The keyboard is shown
		// only through showOrHideIMM or openKeyboard.
		et_comments.setInputType(InputType.TYPE_NULL);
		et_comments.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Forcing switching to true makes showOrHideIMM take its keyboard branch, so
				// tapping the field always hides the faces and shows the keyboard.
				switching = true;
				showOrHideIMM();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bbs_message_return:
			finish();
			break;
		case R.id.bbs_message_num:
			Intent intent = new Intent();
			intent.putExtra("count", messageId);
			// Passes the loaded post's bid and title on to the comment list. The activity result
			// later triggers a refetch.
			intent.putExtra("id", blogBeanList.get(0).getBid());
			intent.putExtra("mainlistName", blogBeanList.get(0).getTitle());
			intent.setClass(this, BBSMessageList.class);
			startActivityForResult(intent, ForResult);
			break;
		case R.id.bbs_message_expression:
			showOrHideIMM();
			break;
		case R.id.bbs_message_send:
			speakView();
			break;
		case R.id.bbs_message_wirte:
			// Expands the input row and sets GONE_VISIBLE to 1, so a later keyboard hide collapses
			// it again through onKybdsChange.
			relativeLayout3.setVisibility(View.GONE);
			relativeLayout2.setVisibility(View.VISIBLE);
			openKeyboard();
			et_comments.requestFocus();
			GONE_VISIBLE = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Each call flips the input mode. Going to faces sets GONE_VISIBLE to 0 before hiding the
	 * keyboard, so the hide event does not collapse the row. The button icon shows the mode a tap
	 * will switch to.
	 */
	private void showOrHideIMM() {
		if (!switching) {
			GONE_VISIBLE = 0;
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(btn_expression.getWindowToken(), 0);
			showFace();
			btn_expression
					.setBackgroundDrawable(getResources().getDrawable(
							R.drawable.keyboard));
			switching = true;
		} else {
			// 显示软键盘
			GONE_VISIBLE = 1;
			imm.showSoftInput(et_comments, 0);
			hideFace();
			btn_expression.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.expression));
			switching = false;
		}
	}

	private void showFace() {
		// 显示表情控件
		btn_expression.setTag(1);
		gv_message_exfaces.setVisibility(View.VISIBLE);
		keyboardFlag = true;
	}

	private void hideFace() {
		// 隐藏表情控件
		btn_expression.setTag(null);
		gv_message_exfaces.setVisibility(View.GONE);
		keyboardFlag = true;
	}

	// 点击输入框以后打开键盘
	private void openKeyboard() {
		imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.showSoftInput(et_comments, InputMethodManager.HIDE_NOT_ALWAYS);
		imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	// 按下返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Boolean handled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A back press while faces are active closes the grid and collapses the row instead of
			// leaving the activity.
			if (switching) {
				System.out.println("=========back=======");
				gv_message_exfaces.setVisibility(View.GONE);
				relativeLayout3.setVisibility(View.VISIBLE);
				relativeLayout2.setVisibility(View.GONE);
				switching = false;
				keyboardFlag = true;
			} else {
				handled = super.onKeyDown(keyCode, event);
			}
		}
		return handled;
	}

	// 回退刷新
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Refetches the post on any return, whatever the requestCode or resultCode.
		if (Utils.isConnect(context)) {
			TaskManager.getInstance().submit(
					new ForunTask(Task.TASK_PRIORITY_HEIGHT));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT)
					.show();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Created at field initialisation on the main thread, so messages sent from ForunTask's worker
	 * are handled on the UI thread.
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case NEWSLISTBEAN_DATA_END:
				setContent();
				Utils.onfinishDialog();
				break;
			case DATA_END:
				// Connection failures end up here through DATA_END. The post views keep whatever
				// they showed before.
				ifFinish = true;
				Toast.makeText(BBSMessage.this, R.string.not_data,
						Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}

	};

	class ForunTask extends Task {
		public ForunTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			String newsListString = null;
			try {
				// The fetch runs only when contentSign is "BlogAdapter" or the effect is
				// my_forum_comment. Otherwise newsListString stays null, nothing is parsed, and
				// only the dialog is closed.
				if(AdvDataShare.contentSign.equals("BlogAdapter")){
					newsListString = Protocol.getInstance(BBSMessage.this).getJsonData("Blog_Json?id="+ getId);
				}else if (ActivityConstant.ActivityEffect.equals(EffectConstant.my_forum_comment)) {
					newsListString = Protocol.getInstance(BBSMessage.this).getJsonData("Blog_Json?id="+ getId);
				}

				if (newsListString != null && !newsListString.equals("")) {

					// The server returns a single object; wrapping it in brackets lets Gson parse
					// it as a one-element ArrayList<BlogBean>.
					newsListString = "[" + newsListString + "]";
					// 用Gson转换从服务器得到的JSON文件，获得所需数据

					Type type = new TypeToken<ArrayList<BlogBean>>() {
					}.getType();
					Gson gson = new Gson();
					if (blogBeanList != null) {
						blogBeanList.clear();
					}
					blogBeanList = gson.fromJson(newsListString, type);
					mHandler.sendEmptyMessage(NEWSLISTBEAN_DATA_END);

				}
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
				mHandler.sendEmptyMessage(DATA_END);
			}
			// Also reached after a caught connection error, so the dialog never stays open.
			Utils.onfinishDialog();

		}

	}

	public class Report extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// The query carries the user id, the already-encoded comment and a fixed cid of 43.
			// The post's bid and title are appended below.
			String theurl1 = "http://appserver.forum.example/MobiSoft/BlogRe_Add?" + "obj.uid="
					+ uId + "&obj.content=" + commentText + "&obj.cid=43";
			// 标题作为查询参数需要编码
			String title = mainlistName;
			try {
				// A null title is not encoded, and string concatenation turns it into the literal
				// text "null" in the btitle parameter.
				if (title != null) {
					title = URLEncoder.encode(title, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// This uses the same condition as ForunTask. If neither branch runs, errorCode keeps
			// its value from an earlier send, or stays null on the first one.
			if(AdvDataShare.contentSign.equals("BlogAdapter")){
				 errorCode = UtlJson.getMsgNum(BBSMessage.this, theurl1
							+ "&obj.bid=" + getId + "&obj.btitle="
							+ title);
			}else if(ActivityConstant.ActivityEffect.equals(EffectConstant.my_forum_comment)){
			 errorCode = UtlJson.getMsgNum(BBSMessage.this, theurl1
						+ "&obj.bid=" + getId + "&obj.btitle="
						+ title);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// "0" shows a failure toast, and "1" shows a success toast and clears the box. Any
			// other value, including null, shows nothing.
			if ("0".equals(errorCode)) {
				Toast.makeText(BBSMessage.instance, "发表失败", Toast.LENGTH_SHORT)
						.show();
			} else if ("1".equals(errorCode)) {
				Toast.makeText(BBSMessage.instance, "发表成功", Toast.LENGTH_SHORT)
						.show();
				// 清空评论框
				et_comments.setText("");
			}
		}
	}
	/**
	 * Listens for keyboard state changes reported by KeyboardLayout. Only the hide state is
	 * handled.
	 */
	class onKybdsChange implements KeyboardLayout.onKybdsChangeListener {
		@Override
		public void onKeyBoardStateChange(int state) {
			switch (state) {
			case KeyboardLayout.KEYBOARD_STATE_HIDE:// 软键盘隐藏
				System.out.println("hint" + String.valueOf(keyboardFlag)
						+ GONE_VISIBLE);
				// Collapses the input row only in keyboard mode. When faces are showing,
				// GONE_VISIBLE is 0, so the keyboard hiding leaves the row open.
				if (keyboardFlag && GONE_VISIBLE == 1) {
					relativeLayout3.setVisibility(View.VISIBLE);
					relativeLayout2.setVisibility(View.GONE);
				}
				break;
			default:
				break;
			}
		}
	}
}
