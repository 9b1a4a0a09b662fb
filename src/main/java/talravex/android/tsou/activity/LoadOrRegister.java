/*
 * Logs in or registers a user. The form is prefilled from saved preferences and, once validated,
 * sent as User_Login or User_Add on LoadTask. A reply that is a positive number is taken as the
 * user id: loggedIn stores it with the name and password in AdvDataShare and the preferences. It
 * then switches a tab or finishes, according to the tag captured in onCreate. The tag is copied
 * there because callers such as BBSReport set AdvDataShare.TAG just before starting this screen.
 * The progress dialog opened in submit is closed in onPostExecute for every reply.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.mainTabManage.TabManager;
import norvilia.android.tsou.tuils.Utils;
import norvilia.android.tsou.util.MyPreference;

import tiansou.protocol.Protocol;
import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/**
 * 登录 / 注册. No extras: what follows a success comes from AdvDataShare.TAG, read once in onCreate
 * ("finish" back to the caller, or the tab content My_materialActivity / PersonalCenterActivity /
 * MainCollectionActivity). Runs alone or as tab content inside the TabManager ActivityGroup.
 */
public class LoadOrRegister extends Activity implements View.OnClickListener {

	private EditText userNameE, passWordE;
	private MyPreference mPreference;
	/**
	 * A snapshot of AdvDataShare.TAG taken once in onCreate; loggedIn reads only this copy.
	 */
	private String tag;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.load_or_register);
		tag = AdvDataShare.TAG;
		mPreference = new MyPreference(this);

		((TextView) findViewById(R.id.top_title_tv)).setText(R.string.load_title);
		View back = findViewById(R.id.title_back_img);
		// 作为标签页内容时没有可返回的页面
		back.setVisibility(getParent() == null ? View.VISIBLE : View.INVISIBLE);
		back.setOnClickListener(this);
		userNameE = (EditText) findViewById(R.id.load_username);
		passWordE = (EditText) findViewById(R.id.load_password);
		// 上次保存的账号
		userNameE.setText(mPreference.preferences.getString("userName", ""));
		// The password is restored together with the name, so a saved account only needs a tap on
		// login.
		passWordE.setText(mPreference.preferences.getString("passWord", ""));
		findViewById(R.id.load_login).setOnClickListener(this);
		findViewById(R.id.load_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back_img:
			finish();
			break;
		case R.id.load_login:
			submit(false);
			break;
		case R.id.load_register:
			submit(true);
			break;
		}
	}

	private void submit(boolean register) {
		String name = userNameE.getText().toString().trim();
		// Unlike the name, the password is not trimmed. Surrounding spaces are sent as part of it,
		// and a password of only spaces passes the empty check.
		String pw = passWordE.getText().toString();
		if (name.length() == 0 || pw.length() == 0) {
			Toast.makeText(this, R.string.load_empty, Toast.LENGTH_SHORT).show();
		} else if (!Utils.isConnect(this)) {
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		} else {
			Utils.onCreateDialog(this);
			// The name and password are handed to the task here, so edits made while the request
			// runs do not change what is sent.
			new LoadTask(register, name, pw).execute();
		}
	}

	private static String encodeParam(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** 登录成功: 记住用户, 然后按 TAG 跳转 */
	private void loggedIn(String uid, String name, String pw) {
		// These shared fields are what other screens read, e.g. BBSReport treats a non-empty
		// userId as logged in.
		AdvDataShare.userId = uid;
		AdvDataShare.userName = name;
		AdvDataShare.passWord = pw;
		// The stored values prefill the fields the next time onCreate runs.
		mPreference.editor.putString("userName", name);
		mPreference.editor.putString("passWord", pw);

		TabManager tm = TabManager.instance();
		// Three tags replace tab content: index 1 for My_materialActivity and
		// PersonalCenterActivity, index 2 for MainCollectionActivity, whose effect flag is set
		// before the tab starts. Any other tag, "finish" included, just closes this screen and
		// returns to the caller.
		if ("My_materialActivity".equals(tag)) {
			tm.setTabSpac(1, tm.new TabSpac("item", new Intent(this, My_materialActivity.class)));
			tm.startTabActivity(1);
		} else if ("PersonalCenterActivity".equals(tag)) {
			tm.setTabSpac(1, tm.new TabSpac("item", new Intent(this, PersonalCenterActivity.class)));
			tm.startTabActivity(1);
		} else if ("MainCollectionActivity".equals(tag)) {
			// MainCollectionActivity builds its Fav_List url only for this effect
			ActivityConstant.ActivityEffect = EffectConstant.Collection;
			tm.setTabSpac(2, tm.new TabSpac("item", new Intent(this, MainCollectionActivity.class)));
			tm.startTabActivity(2);
		} else {
			finish();
		}
	}

	/** User_Login / User_Add: the reply is the user id, 0 on failure, -1 if the name is taken. */
	class LoadTask extends AsyncTask<Void, Void, String> {
		private final boolean register;
		private final String name, pw;

		LoadTask(boolean register, String name, String pw) {
			this.register = register;
			this.name = name;
			this.pw = pw;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Both values are URL-encoded, so a name like "a b" is sent as "a+b" and a password
			// containing & cannot break the query.
			String url = (register ? "User_Add" : "User_Login") + "?obj.username="
					+ encodeParam(name) + "&obj.password=" + encodeParam(pw);
			try {
				return Protocol.getInstance(LoadOrRegister.this).getJsonData(url);
			} catch (HttpHostConnectException e) {
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Utils.onfinishDialog();
			if (result == null) {
				Toast.makeText(LoadOrRegister.this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
			} else if (result.matches("[1-9][0-9]*")) {
				Toast.makeText(LoadOrRegister.this, register ? R.string.register_succeed
						: R.string.load_succeed, Toast.LENGTH_SHORT).show();
				loggedIn(result, name, pw);
			} else if (!register) {
				Toast.makeText(LoadOrRegister.this, R.string.load_error, Toast.LENGTH_SHORT).show();
			} else {
				// Only registration distinguishes "-1" (name taken) from other failures.
				Toast.makeText(LoadOrRegister.this, "-1".equals(result) ? R.string.register_name_taken
						: R.string.register_error, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
