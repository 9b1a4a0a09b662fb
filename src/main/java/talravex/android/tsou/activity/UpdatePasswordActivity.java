/*
 * Lets the user change their password. Clicking update_login runs update(), which reads both
 * fields, builds a query string with the URL-encoded old and new passwords and
 * AdvDataShare.userId, and starts UpdatePW only when both fields are non-empty. UpdatePW sends the
 * query to "User_Pass" in the background and parses the reply as an integer into loginCode.
 * onPostExecute then reads loginCode on the UI thread: 0 marks the old password as wrong, -1
 * reports a failed request, and any other value counts as success. sBuilder, new_p and loginCode
 * are fields shared between the click handler and the task.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.util.MyPreference;

import tiansou.protocol.Protocol;

public class UpdatePasswordActivity extends Activity implements
		View.OnClickListener, View.OnFocusChangeListener {
	/** 标题返回 */
	ImageButton unload_back;
	/** 输入旧密码 */
	EditText old_Password;
	/** 输入新密码 */
	EditText new_Password;
	/** 登录 */
	Button update_login;
	/** 标题 */
	TextView userload_title;
	String old_p;
	String new_p;
	/** 上下文对象 */
	Context context;
	/**
	 * Created in onCreate; used after a successful change to record the new password.
	 */
	private MyPreference mPreference;
	StringBuilder sBuilder;
	/** 修改结果 */
	private int loginCode;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.update_password);
		context = this;
		mPreference = new MyPreference(this);
		init();
	}

	private void init() {
		old_Password = (EditText) findViewById(R.id.old_password);
		new_Password = (EditText) findViewById(R.id.new_password);
		update_login = (Button) findViewById(R.id.update_login);
		unload_back = (ImageButton) findViewById(R.id.unload_back);
		userload_title = (TextView) findViewById(R.id.userload_title);
		userload_title.setText(R.string.update_password);
		update_login.setOnClickListener(this);
		unload_back.setOnClickListener(this);
		old_Password.setOnFocusChangeListener(this);
		new_Password.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.unload_back:
			finish();
			break;
		case R.id.update_login:
			/** 向服务器发送修改密码请求 */
			update();
			break;
		default:
			break;
		}
	}
	  /**修改密码*/
		private void update() {
			old_p = old_Password.getText().toString();
			new_p = new_Password.getText().toString();
			// Uri.encode escapes separators, so an old password "a&b" becomes "a%26b" and cannot
			// split the query into extra parameters. The query is built before the empty checks,
			// but it is only sent when both checks pass.
			sBuilder = new StringBuilder();
			sBuilder = new StringBuilder();
			sBuilder.append("obj.password=");
			sBuilder.append(Uri.encode(old_p));
			sBuilder.append("&password=");
			sBuilder.append(Uri.encode(new_p));
			sBuilder.append("&uid=");
			sBuilder.append(AdvDataShare.userId);
			// The old password is checked first, so at most one field shows an error per click.
			if (old_p.equals("")) {
				old_Password.setError(context.getString(R.string.oldpromptPassword));
				old_Password.setFocusable(true);
			}else if (new_p.equals("")) {
				new_Password.setError(context.getString(R.string.promptPassword));
				new_Password.setFocusable(true);
			} else {
				new UpdatePW().execute();
			}
			
		}
	/** 修改密码 */
	public class UpdatePW extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
		loginCode = -1; // a failed request or reply shows as a failed change
		try {
			// The query built by update() is appended after "User_Pass?", so sBuilder must be set
			// before the task runs.
			String returns = Protocol.getInstance(UpdatePasswordActivity.this).getJsonData("User_Pass?" + sBuilder);
		// A null or non-numeric reply throws NumberFormatException here, which leaves loginCode at
		// -1.
		loginCode = Integer.parseInt(returns);
		} catch (HttpHostConnectException e) {
			e.printStackTrace();
		} catch (ConnectTimeoutException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return null;
	}
		@Override
		protected void onPostExecute(Void result) {
			// Reply 0 means the server rejected the old password, so focus moves to that field and
			// its error is shown.
			if (loginCode == 0) {
				old_Password.requestFocus();
				old_Password.setFocusable(true);
				old_Password.setError(getString(R.string.old_password_error));
			} else {
				if (loginCode == -1) {
					old_Password.setError(getString(R.string.promptPwState));
				} else {
					Toast.makeText(context, R.string.succeed, Toast.LENGTH_SHORT).show();
					// The new password is written under "passWord" through the preference editor
					// before the screen closes.
					mPreference.editor.putString("passWord", new_p);
					finish();
				}
			}
		}
	}
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field's hint is cleared while it has focus and put back when focus leaves.
		switch (v.getId()) {
		case R.id.old_password:
			if (hasFocus) {
				old_Password.setHint("");
			} else {
				old_Password.setHint(R.string.old_password);
			}
			break;
		case R.id.new_password:
			if (hasFocus) {
				new_Password.setHint("");
			} else {
				new_Password.setHint(R.string.new_password);
			}
			break;
		}
	}
}
