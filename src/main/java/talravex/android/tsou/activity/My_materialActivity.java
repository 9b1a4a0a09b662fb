/*
 * Shows the signed-in user's profile and lets the user edit and save it, pick a new head picture,
 * or log out. Loading and saving run as Task objects submitted to TaskManager. These tasks fill
 * the shared fields userInfoBean, loadImg and returnCode, then post DATA_END or UPDATE_USER_END to
 * mHandler, which updates the views. One button both unlocks the form and saves it, driven by the
 * isEdit flag that setViewVisibility inverts on every call. A new head picture goes from the
 * camera or gallery through the crop activity and ends as a Base64 PNG in bmpImg, which the next
 * save uploads.
 */
package talravex.android.tsou.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.HttpHostConnectException;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.UserInfoBean;
import norvilia.android.tsou.mainTabManage.TabManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.Protocol;

/**
 * 我的资料
 */
@SuppressLint({ "NewApi", "NewApi" })
public class My_materialActivity extends Activity implements View.OnClickListener,
		View.OnFocusChangeListener {
	/* 数据加载完毕 */
	public static final int DATA_END = 1001;
	// Message code that UpdataUserTask sends after every save attempt, whatever its outcome;
	// mHandler then reads returnCode to decide what to do.
	public static final int UPDATE_USER_END = 1002;

	private EditText userName_e;
	// 单位名称
	private EditText userUnit_e;
	// 电话
	private EditText phone_e;
	// 邮箱
	private EditText email_e;
	// 地址
	private EditText address_e;
	// 邮编
	private EditText zipCode_e;
	// QQ
	private EditText qq_e;
	// 微博
	private EditText microblog_e;
	// 说明
	private EditText explain_e;
	// 男
	private RadioButton reg_man;
	// 女
	private RadioButton reg_woman;
	// 编辑/保存按钮
	private Button login_zc;
	// 头像
	private ImageView image_head;
	// 注销按钮
	private Button zhuXiao;
	// 上下文
	Context context;
	// List用户信息
	List<UserInfoBean> userInfoBean;
	ProgressDialog delLoadingDialog = null;
	// 更新用户信息的返回值
	String returnCode;
	// Base64 PNG of the last cropped head picture, set in onActivityResult and handed to the logo
	// upload on each save; it stays null until a picture has been cropped.
	private String bmpImg = null;
	// Base64 text of the stored head picture fetched by UserDetailsTask; setUserData decodes it
	// only when it is non-null and non-empty.
	private String loadImg = null;

	// 定义是否可以编辑
	boolean isEdit = false;
	// True only while the fields are unlocked; onClick opens the camera/gallery chooser for the
	// head picture only in that state.
	boolean isUpdateHead = false;

	// The three request codes differ so that onActivityResult can route camera, gallery and crop
	// results to separate branches.
	private static final int MEDIA_CAMERA_REQUEST_CODE = 203949;
	private static final int MEDIA_CROP_REQUEST_CODE = 203947;
	private static final int MEDIA_IMAGE_REQUEST_CODE = 203948;

	/**
	 * 处理任务结果，更新界面
	 */
	public Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// handleMessage runs on the thread that created the activity, so task results touch
			// the views here rather than inside the tasks.
			switch (msg.what) {
			case DATA_END:
				setUserData();
				break;
			case UPDATE_USER_END:

				// "1" is the only reply treated as success: the form is locked again and the
				// profile is reloaded so the screen shows what the server stored. Any other value,
				// including null after a network error, leaves the form editable and shows a
				// toast.
				if ("1".equals(returnCode)) {
					setViewVisibility();
					TaskManager.getInstance().submit(
							new UserDetailsTask(Task.TASK_PRIORITY_HEIGHT,
									"User_Json?id=" + AdvDataShare.userId));
				} else {
					Toast.makeText(My_materialActivity.this,
							R.string.update_error, Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * 初始化
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center_xml);
		context = this;

		init();

		// Without a connection nothing is requested, and the fields stay empty and locked.
		if (Utils.isConnect(context)) {
			TaskManager.getInstance().submit(
					new UserDetailsTask(Task.TASK_PRIORITY_HEIGHT,
							"User_Json?id=" + AdvDataShare.userId));
		} else {
			Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 找到控件
	 */
	private void init() {
		// 性别
		reg_man = (RadioButton) findViewById(R.id.reg_man);
		reg_woman = (RadioButton) findViewById(R.id.reg_woman);
		// 用户名
		userName_e = (EditText) findViewById(R.id.userName_e);
		userName_e.setOnFocusChangeListener(this);
		// 单位名称
		userUnit_e = (EditText) findViewById(R.id.userUnit_e);
		userUnit_e.setOnFocusChangeListener(this);
		// 电话
		phone_e = (EditText) findViewById(R.id.phone_e);
		phone_e.setOnFocusChangeListener(this);
		// 邮箱
		email_e = (EditText) findViewById(R.id.email_e);
		email_e.setOnFocusChangeListener(this);
		// 地址
		address_e = (EditText) findViewById(R.id.address_e);
		address_e.setOnFocusChangeListener(this);
		// 邮编
		zipCode_e = (EditText) findViewById(R.id.zipCode_e);
		zipCode_e.setOnFocusChangeListener(this);
		// QQ
		qq_e = (EditText) findViewById(R.id.qq_e);
		qq_e.setOnFocusChangeListener(this);
		// 微博
		microblog_e = (EditText) findViewById(R.id.microblog_e);
		microblog_e.setOnFocusChangeListener(this);
		// 说明
		explain_e = (EditText) findViewById(R.id.explain_e);
		explain_e.setOnFocusChangeListener(this);

		login_zc = (Button) findViewById(R.id.login_zc);
		login_zc.setVisibility(Button.VISIBLE);
		// 保存按钮
		login_zc.setText(R.string.user_compile);
		login_zc.setOnClickListener(this);

		// 头像
		image_head = (ImageView) findViewById(R.id.image_head);
		image_head.setOnClickListener(this);
		// 注销按钮
		zhuXiao = (Button) findViewById(R.id.zhuxiao);
		zhuXiao.setOnClickListener(this);

		// Called once while isEdit is false: it locks every field and sets the button text, and it
		// leaves isEdit true so the first press of login_zc unlocks the form.
		setViewVisibility();
	}

	/**
	 * 点击事件处理
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_zc:
			// isEdit true means the form is locked, so this press unlocks it; false means the form
			// is being edited, so this press saves.
			if (isEdit) {
				setViewVisibility();
				login_zc.setText(R.string.user_save);
			} else {
				if (Utils.isConnect(context)) {
					TaskManager.getInstance().submit(
							new UpdataUserTask(Task.TASK_PRIORITY_HEIGHT));
				} else {
					Toast.makeText(context, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
				}
			}

			break;
		case R.id.image_head:
			if (isUpdateHead) {
				getSDcardImage();
			}
			break;
		// 注销
		case R.id.zhuxiao:
			// Logging out clears the stored user id and puts the login/register screen into tab
			// slot 1 before switching to that slot, so the tab shows that screen instead of this
			// profile.
			AdvDataShare.userId = "";

			TabManager tm = TabManager.instance();
			AdvDataShare.TAG = "My_materialActivity";

			tm.setTabSpac(1, tm.new TabSpac("item1", new Intent(this,
					LoadOrRegister.class)));
			setCurView(1);
			break;
		}
	}

	/**
	 * 切换到指定的标签页
	 * 
	 * @param button_id
	 */
	public void setCurView(int button_id) {

		// The bar buttons are reset first, then TabManager starts the activity held in that slot.
		setBarStatus(button_id);
		TabManager tm = TabManager.instance();
		tm.startTabActivity(button_id);

	}

	/**
	 * 控制button 颜色
	 * 
	 * @param button_id
	 */
	private void setBarStatus(int button_id) {
		int i = 0;
		// Each bar button is paired with the image at the same index in menu_toolbar_image_array,
		// so the array needs at least as many entries as mBtnList.
		for (Button b : MainTabhostActivity.mBtnList) {
			b.setBackgroundResource(MainTabhostActivity.menu_toolbar_image_array[i]);
			i++;
		}
	}

	/**
	 * 设置数据
	 */
	private void setUserData() {
		// Only element 0 is shown; UserDetailsTask wraps the reply so it arrives as a one-element
		// list. Sex is matched against the localized man string, so any other value checks the
		// woman button.
		userName_e.setText(userInfoBean.get(0).getRealname());
		zipCode_e.setText(userInfoBean.get(0).getPostcode());
		if (userInfoBean.get(0).getSex().equals(getString(R.string.man))) {
			reg_man.setChecked(true);
		} else {
			reg_woman.setChecked(true);
		}
		userUnit_e.setText(userInfoBean.get(0).getCompany());
		phone_e.setText(userInfoBean.get(0).getPhone());
		email_e.setText(userInfoBean.get(0).getEmail());
		address_e.setText(userInfoBean.get(0).getAddress());
		qq_e.setText(userInfoBean.get(0).getQq());
		microblog_e.setText(userInfoBean.get(0).getWeb());
		explain_e.setText(userInfoBean.get(0).getDes());

		if (loadImg != null && !loadImg.equals("")) {
			// Decoding errors are swallowed, so an unreadable picture never stops the text fields
			// from showing.
			try {
				byte[] buffer = Base64.decode(loadImg, Base64.DEFAULT);
				Bitmap bitmap = BitmapFactory.decodeByteArray(buffer, 0,
						buffer.length);
				image_head.setImageBitmap(bitmap);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 设置控件能不能编辑
	 */
	private void setViewVisibility() {
		// Toggles between locked and editable: the branch taken depends on isEdit, and the last
		// line inverts it. Example: after init isEdit is true; a click runs the true branch
		// (fields enabled, text user_save) and leaves it false; a successful save then runs the
		// false branch and leaves it true again.
		if (isEdit) {
			isUpdateHead = true;
			userName_e.setEnabled(true);
			userUnit_e.setEnabled(true);
			phone_e.setEnabled(true);
			email_e.setEnabled(true);
			address_e.setEnabled(true);
			zipCode_e.setEnabled(true);
			qq_e.setEnabled(true);
			microblog_e.setEnabled(true);
			explain_e.setEnabled(true);

			userName_e.setFocusable(true);
			userUnit_e.setFocusable(true);
			phone_e.setFocusable(true);
			email_e.setFocusable(true);
			address_e.setFocusable(true);
			zipCode_e.setFocusable(true);
			qq_e.setFocusable(true);
			microblog_e.setFocusable(true);
			explain_e.setFocusable(true);

			login_zc.setText(R.string.user_save);

			userName_e.setBackgroundResource(R.drawable.bg_bbs_head);
			userUnit_e.setBackgroundResource(R.drawable.bg_bbs_head);
			phone_e.setBackgroundResource(R.drawable.bg_bbs_head);
			email_e.setBackgroundResource(R.drawable.bg_bbs_head);
			address_e.setBackgroundResource(R.drawable.bg_bbs_head);
			zipCode_e.setBackgroundResource(R.drawable.bg_bbs_head);
			qq_e.setBackgroundResource(R.drawable.bg_bbs_head);
			microblog_e.setBackgroundResource(R.drawable.bg_bbs_head);
			explain_e.setBackgroundResource(R.drawable.bg_bbs_head);

		} else {
			isUpdateHead = false;
			login_zc.setText(R.string.user_compile);
			userName_e.setEnabled(false);
			// Passing null removes the background that the editable branch set.
			userName_e.setBackgroundDrawable(null);
			userUnit_e.setEnabled(false);
			userUnit_e.setBackgroundDrawable(null);
			phone_e.setEnabled(false);
			phone_e.setBackgroundDrawable(null);
			email_e.setEnabled(false);
			email_e.setBackgroundDrawable(null);
			address_e.setEnabled(false);
			address_e.setBackgroundDrawable(null);
			zipCode_e.setEnabled(false);
			zipCode_e.setBackgroundDrawable(null);
			qq_e.setEnabled(false);
			qq_e.setBackgroundDrawable(null);
			microblog_e.setEnabled(false);
			microblog_e.setBackgroundDrawable(null);
			explain_e.setEnabled(false);
			explain_e.setBackgroundDrawable(null);
		}
		isEdit = isEdit ? false : true;
	}

	/**
	 * 获取请求参数，更新用户数据
	 * 
	 * @return
	 */
	private StringBuffer getParams_2() {

		// Builds the tail of the query that UpdataUserTask appends after info.uid; each pair
		// starts with & and each value is URL-encoded. Example: the company "A & B" is sent as
		// info.company=A+%26+B, so its ampersand cannot split the parameter.
		StringBuffer sb = new StringBuffer();
		sb.append("&info.realname=");
		sb.append(encodeParam(userName_e.getText()));
		sb.append("&info.postcode=");
		sb.append(encodeParam(zipCode_e.getText()));
		sb.append("&info.sex=");
		// 获取性别
		if (reg_man.isChecked()) {
			// Sex is sent as the same localized string that setUserData compares against when
			// loading.
			sb.append(encodeParam(getString(R.string.man)));
		} else {
			sb.append(encodeParam(getString(R.string.woman)));
		}
		sb.append("&info.company=");
		sb.append(encodeParam(userUnit_e.getText()));
		sb.append("&info.phone=");
		sb.append(encodeParam(phone_e.getText()));
		sb.append("&info.email=");
		sb.append(encodeParam(email_e.getText()));
		sb.append("&info.address=");
		sb.append(encodeParam(address_e.getText()));
		sb.append("&info.qq=");
		sb.append(encodeParam(qq_e.getText()));
		sb.append("&info.web=");
		sb.append(encodeParam(microblog_e.getText()));
		sb.append("&info.des=");
		sb.append(encodeParam(explain_e.getText()));

		return sb;
	}

	private static String encodeParam(CharSequence value) {
		try {
			// UTF-8 is a charset every Java platform must support, so the catch is not expected to
			// run; it rethrows unchecked so callers need no checked exception.
			return URLEncoder.encode(String.valueOf(value), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 根据资源id创建进度对话框
	 * 
	 * @param resId
	 * @return
	 */
	protected ProgressDialog onCreateDialogByResId(int resId) {
		// The dialog is indeterminate and can be cancelled by the user; the caller decides when to
		// show it.
		ProgressDialog dialog = new ProgressDialog(this);
		dialog.setMessage(getResources().getText(resId));
		dialog.setIndeterminate(true);
		dialog.setCancelable(true);
		return dialog;
	}

	// Content Uri of the MediaStore entry created for a camera shot; onActivityResult crops it on
	// success or deletes it on cancel.
	private Uri imageFilePath;

	/**
	 * 选择照相或者工具获取图片设置头像
	 * */
	private void getSDcardImage() {
		CharSequence[] items = { getString(R.string.camera),
				getString(R.string.gallery) };
		new AlertDialog.Builder(this)
				.setTitle(R.string.uppic)
				.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						// Item 0 is the camera: an empty MediaStore image entry is inserted first,
						// so its Uri can be given as EXTRA_OUTPUT and the camera writes the full
						// picture there.
						if (which == 0) {
							Intent intent = new Intent(
									MediaStore.ACTION_IMAGE_CAPTURE);
							ContentValues values = new ContentValues(3);
							values.put(MediaStore.Images.Media.DISPLAY_NAME,
									"testing");
							values.put(MediaStore.Images.Media.DESCRIPTION,
									"this is description");
							values.put(MediaStore.Images.Media.MIME_TYPE,
									"image/jpeg");
							imageFilePath = My_materialActivity.this
									.getContentResolver()
									.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											values);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									imageFilePath);
							startActivityForResult(intent,
									MEDIA_CAMERA_REQUEST_CODE);
						} else if (which == 1) {

							// Item 1 opens the gallery; the Uri of the picked image comes back as
							// the result Intent's data.
							Intent getImageFromGalleryIntent = new Intent(
									Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

							startActivityForResult(getImageFromGalleryIntent,
									MEDIA_IMAGE_REQUEST_CODE);
						}
					}
				}).create().show();
	}

	/**
	 * 处理拍照、相册选择和裁剪的结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Crop result: the bitmap comes back in the "data" extra because getCropImageIntent sets
		// return-data. It is shown at once and stored as Base64 PNG in bmpImg, but it reaches the
		// server only with the next save.
		if (requestCode == MEDIA_CROP_REQUEST_CODE) {
			if (data != null) {
				Bitmap bitmap = data.getParcelableExtra("data");
				image_head.setImageBitmap(bitmap);

				// 将bitmap转换成二进制
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 does not change the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
				bmpImg = Base64.encodeToString(baos.toByteArray(),
						Base64.DEFAULT);

			}
		} else if (requestCode == MEDIA_IMAGE_REQUEST_CODE) {
			// Only a returned Intent carries the picked Uri; without one, nothing is cropped.
			if (data != null) {
				Uri imageUri = data.getData();
				Intent mainIntent = getCropImageIntent(imageUri);
				startActivityForResult(mainIntent, MEDIA_CROP_REQUEST_CODE);
			}
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE && resultCode == RESULT_OK) {
			// Camera result: crop the image the camera wrote to imageFilePath (not after cancel).
			Intent mainIntent = getCropImageIntent(imageFilePath);
			startActivityForResult(mainIntent, MEDIA_CROP_REQUEST_CODE);
		} else if (requestCode == MEDIA_CAMERA_REQUEST_CODE && imageFilePath != null) {
			// Cancelled: the entry inserted for the photo stays empty, so it is removed.
			getContentResolver().delete(imageFilePath, null, null);
		}
	}

	/**
	 * 生成裁剪图片的Intent
	 * 
	 * @param photoUri
	 * @return
	 */
	public static Intent getCropImageIntent(Uri photoUri) {
		// Requests a square (1:1) selection scaled to 300x300 and returned inline as a bitmap in
		// the result Intent.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setData(photoUri);
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("return-data", true);
		return intent;
	}

	/**
	 * 事件监听，获取焦点与失去焦点
	 */
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Each field shows its hint only while it is unfocused: the hint is cleared on focus and
		// restored from its string resource when focus leaves.
		switch (v.getId()) {
		case R.id.userName_e:
			if (hasFocus) {
				userName_e.setHint("");
			} else {
				userName_e.setHint(R.string.hint_userName_e);
			}
			break;
		case R.id.userUnit_e:
			if (hasFocus) {
				userUnit_e.setHint("");
			} else {
				userUnit_e.setHint(R.string.hint_userUnit_e);
			}
			break;
		case R.id.phone_e:
			if (hasFocus) {
				phone_e.setHint("");
			} else {
				phone_e.setHint(R.string.hint_phone_e);
			}
			break;
		case R.id.email_e:
			if (hasFocus) {
				email_e.setHint("");
			} else {
				email_e.setHint(R.string.hint_email_e);
			}
			break;
		case R.id.address_e:
			if (hasFocus) {
				address_e.setHint("");
			} else {
				address_e.setHint(R.string.hint_address_e);
			}
			break;
		case R.id.zipCode_e:
			if (hasFocus) {
				zipCode_e.setHint("");
			} else {
				zipCode_e.setHint(R.string.hint_zipCode_e);
			}
			break;
		case R.id.qq_e:
			if (hasFocus) {
				qq_e.setHint("");
			} else {
				qq_e.setHint(R.string.hint_qq_e);
			}
			break;
		case R.id.microblog_e:
			if (hasFocus) {
				microblog_e.setHint("");
			} else {
				microblog_e.setHint(R.string.hint_microblog_e);
			}
			break;
		case R.id.explain_e:
			if (hasFocus) {
				explain_e.setHint("");
			} else {
				explain_e.setHint(R.string.hint_explain_e);
			}
			break;
		}
	}

	// 获取用户信息
	class UserDetailsTask extends Task {
		/**
		 * Relative service path with its query, such as User_Json?id= followed by the user id,
		 * passed to Protocol.getJsonData.
		 */
		String url;

		public UserDetailsTask(int priority, String url) {
			super(priority);
			this.url = url;
		}

		@SuppressLint("NewApi")
		@Override
		protected void doTask() {
			// The head picture is fetched first inside its own try, so a failure there still lets
			// the profile load.
			String url_head = "http://appserver.example/MobiSoft/User_Logo?id=";
			// 获取头像
			try {
				loadImg = Protocol.getInstance(My_materialActivity.this)
						.getHttpGep(url_head + AdvDataShare.userId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			// 获取用户信息
			try {
				String userData = Protocol.getInstance(
						My_materialActivity.this).getJsonData(url);
				// "[]" means no record. Any other reply is wrapped in brackets so Gson can parse
				// it as a list; a single object {...} becomes a one-element list whose entry 0
				// setUserData reads.
				if (userData != null && !userData.equals("[]")) {
					userData = "[" + userData + "]";

					Type listType = new TypeToken<ArrayList<UserInfoBean>>() {
					}.getType();
					Gson gson = new Gson();
					userInfoBean = gson.fromJson(userData, listType);

					if (userInfoBean != null)
						mHandler.sendEmptyMessage(DATA_END);
				}
			} catch (HttpHostConnectException e) {
				// Connection failures are only logged: no DATA_END is sent, and the fields keep
				// their previous values.
				e.printStackTrace();
			} catch (ConnectTimeoutException e) {
				e.printStackTrace();
			}

		}
	}

	// 更新用户信息
	class UpdataUserTask extends Task {
		public UpdataUserTask(int priority) {
			super(priority);
		}

		@Override
		protected void doTask() {
			// 提交到服务器
			returnCode = null;
			// returnCode was reset just above, so a failed request leaves null rather than an
			// earlier "1", and the handler then reports an error.
			try {
				returnCode = Protocol.getInstance(My_materialActivity.this)
						.getJsonData(
								"User_Update?info.uid=" + AdvDataShare.userId
										+ getParams_2());
			} catch (HttpHostConnectException e1) {
				e1.printStackTrace();
			} catch (ConnectTimeoutException e1) {
				e1.printStackTrace();
			}
			// 上传图片
			try {
				// The logo upload runs after the profile update whatever that update's outcome,
				// and sends whatever bmpImg holds at that moment.
				Protocol.getInstance(My_materialActivity.this).postUpLogo(
						bmpImg);
			} catch (IOException e) {
				e.printStackTrace();
			}
			// This message is sent on every path, success or failure, so the handler always
			// chooses between reloading and showing the error toast.
			mHandler.sendEmptyMessage(UPDATE_USER_END);
		}
	}
}
