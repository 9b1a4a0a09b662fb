/*
 * Drives the login and register screen and the profile screen through the launched tab host,
 * checking toasts, the shared static user id and what the server then reports. The helpers type
 * into fields, click and let the app settle, then read the latest toast or the next started
 * intent. tab() asks the tab host which activity it currently shows, so after every login or
 * logout the test looks it up again instead of keeping the old reference. Users get nanoTime-based
 * names, so runs against a server that keeps earlier users never collide. reset() clears the
 * static state that earlier tests leave behind.
 */
package talravex.android.tsou.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.NetworkInfo;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.concurrent.Callable;

import norvilia.android.tsou.bean.AdvDataShare;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/** J35 log in / register (LoadOrRegister) and J29 my profile (My_materialActivity). */
@RunWith(RobolectricTestRunner.class)
public class LoginProfileTest {

	/**
	 * Static fields outlive each test in the same JVM, so each test starts here with no user id
	 * and with empty tag, sign and info type values, whatever an earlier test left.
	 */
	@Before
	public void reset() {
		AdvDataShare.userId = "";
		AdvDataShare.TAG = "";
		AdvDataShare.contentSign = "";
		AdvDataShare.infoTyoe = "";
		ActivityConstant.ActivityEffect = "";
		EffectConstant.GPS_CITY = false;
		MainTabhostActivity.mBtnList.clear(); // a host of an earlier test was never destroyed
	}

	/** The activity shown in the tab host's content. */
	static Activity tab(Activity host) {
		// Assumes the host is an ActivityGroup. The current activity changes when a tab is tapped
		// or when login hands over to the profile, so callers call this again after each such
		// step.
		return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
	}

	/** A request straight to the replacement server (setup and checks). */
	static String server(String query) throws Exception {
		// Trimmed because callers compare the reply exactly with a stored uid or with "1", and
		// surrounding whitespace would fail that equality.
		return ListsTest.get(query).trim();
	}

	/** Registers a user with a unique name on the server; returns {name, uid}. */
	static String[] newUser(String pw) throws Exception {
		// The second element is whatever User_Add returns; later requests use it as the uid.
		String name = "u" + System.nanoTime();
		return new String[] { name, server("User_Add?obj.username=" + name + "&obj.password=" + pw) };
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Settling after the click lets work started by the click finish before the caller asserts on
	 * toasts, static ids or the shown tab.
	 */
	static void click(Activity a, int id) throws Exception {
		a.findViewById(id).performClick();
		AppRun.settle();
	}

	/** Fills the login screen and taps login (or register). */
	static void submit(Activity login, String name, String pw, int button) throws Exception {
		type(login, R.id.load_username, name);
		type(login, R.id.load_password, pw);
		click(login, button);
	}

	/** Lets the app work until the condition holds (a slow upload outlasts one settle). */
	static void until(Callable<Boolean> done) throws Exception {
		// At most eight settles. The loop stops as soon as the condition holds; after eight rounds
		// it returns anyway, so the caller's assertion reports the failure instead of the test
		// hanging.
		for (int i = 0; i < 8 && !done.call(); i++)
			AppRun.settle();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/**
	 * Each call takes one intent off Robolectric's queue of started activities, so a second call
	 * returns the next one, or null when none is left.
	 */
	static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void personalTabRegistersLogsInAndRefusesMistakes() throws Exception {
		// With no user id set, tapping the personal tab shows the login screen inside the host.
		Activity host = AppRun.launch();
		click(host, R.id.tabhost_personal);
		Activity login = tab(host);
		assertTrue(login instanceof LoadOrRegister);
		// An empty name with login and an empty password with register give the same toast.
		submit(login, "", "x", R.id.load_login);
		assertEquals("用户名和密码不能为空", toast());
		submit(login, "someone", "", R.id.load_register);
		assertEquals("用户名和密码不能为空", toast());

		String name = "r" + System.nanoTime();
		// The space in the password is sent as '+' in the check request, which form-decodes back
		// to a space; the server's login must return the uid the app stored on registering.
		submit(login, name, "pw 1", R.id.load_register);
		assertEquals("注册成功", toast());
		String uid = AdvDataShare.userId;
		assertEquals(uid, server("User_Login?obj.username=" + name + "&obj.password=pw+1"));
		Activity profile = tab(host);
		assertTrue(profile instanceof My_materialActivity);

		// Logging out clears the id, puts the login screen back in the tab and keeps the last name
		// in its field.
		click(profile, R.id.zhuxiao);
		assertEquals("", AdvDataShare.userId);
		login = tab(host);
		assertTrue(login instanceof LoadOrRegister);
		assertEquals(name, ((TextView) login.findViewById(R.id.load_username)).getText().toString());
		// A wrong password and registering a taken name both fail with their own toasts and leave
		// the user id empty.
		submit(login, name, "pw 2", R.id.load_login);
		assertEquals("用户名或密码错误", toast());
		assertEquals("", AdvDataShare.userId);
		submit(login, name, "other", R.id.load_register);
		assertEquals("该用户名已被注册", toast());

		// With the network reported down, the login gives the network toast and sets no id;
		// finally restores the network so the rest of the test and later tests are not left
		// offline.
		NetworkInfo net = TabHostHomeTest.offline();
		try {
			submit(login, name, "pw 1", R.id.load_login);
			assertEquals("网络不可用，请检查网络设置", toast());
			assertEquals("", AdvDataShare.userId);
		} finally {
			TabHostHomeTest.online(net);
		}
		submit(login, name, "pw 1", R.id.load_login);
		assertEquals("登录成功", toast());
		assertEquals(uid, AdvDataShare.userId);
		assertTrue(tab(host) instanceof My_materialActivity);
	}

	@Test
	public void collectionTabLoginShowsFavourites() throws Exception {
		// The favourite is added on the server before launch, so after login the collection tab
		// must fetch it rather than find it in anything the app stored.
		String[] u = newUser("pw");
		assertEquals("1", server("Fav_Add?uid=" + u[1] + "&infotype=product&infoid=3"));
		Activity host = AppRun.launch();
		click(host, R.id.tabhost_collection);
		// Logging in from the collection tab lands on the favourites list, not on the profile.
		submit(tab(host), u[0], "pw", R.id.load_login);
		Activity fav = tab(host);
		assertTrue(fav instanceof MainCollectionActivity);
		assertTrue(AppRun.texts(fav.getWindow().getDecorView()).contains("乌毡帽"));
	}

	@Test
	public void loginAskedByAScreenReturnsToIt() throws Exception {
		String[] u = newUser("pw");
		AppRun.launch();
		// Set after launch as a news list sets them before opening one of its items.
		AdvDataShare.contentSign = "ChannelActivity";
		AdvDataShare.infoTyoe = "news";
		// a news list opens its item like this
		Intent open = new Intent(RuntimeEnvironment.getApplication(), MainMessage.class)
				.putExtra("count", 0).putExtra("id", "7").putExtra("mainlistName", "安昌古镇")
				.putExtra("page_url", "News_Page?id=").putExtra("disCount_url", "News_DisCount?id=");
		Activity item = org.robolectric.Robolectric.buildActivity(MainMessage.class, open).setup().get();
		AppRun.settle();
		String text = "好地方" + u[0];
		type(item, R.id.et_comments, text);
		// Sending a comment while logged out starts the login screen instead, with its back arrow
		// shown because it was opened over another screen rather than as a tab.
		click(item, R.id.btn_send);
		Activity login = AppRun.follow();
		assertTrue(login instanceof LoadOrRegister);
		assertEquals(View.VISIBLE, login.findViewById(R.id.title_back_img).getVisibility());
		submit(login, u[0], "pw", R.id.load_login);
		// A successful login finishes the login screen, returning to the item; the second send
		// then posts the comment, which the server lists for this uid.
		assertTrue(login.isFinishing());
		assertEquals(u[1], AdvDataShare.userId);
		click(item, R.id.btn_send);
		assertTrue(server("NewsDis_Local?uid=" + u[1] + "&size=12&page=1").contains(text));
	}

	@Test
	public void profileShowsEditsSavesAvatarAndLogsOut() throws Exception {
		// The realname and sex values are URL-encoded, so the profile must show values that came
		// from the server.
		String[] u = newUser("pw");
		assertEquals("1", server("User_Update?info.uid=" + u[1] + "&info.realname=%E7%8E%8B%E4%BA%94"
				+ "&info.sex=%E5%A5%B3&info.phone=0575-1"));
		Activity host = AppRun.launch();
		// Setting the id directly skips the login screen.
		AdvDataShare.userId = u[1];
		click(host, R.id.tabhost_personal);
		Activity me = tab(host);
		assertTrue(me instanceof My_materialActivity);
		assertEquals("王五", ((TextView) me.findViewById(R.id.userName_e)).getText().toString());
		assertEquals("0575-1", ((TextView) me.findViewById(R.id.phone_e)).getText().toString());
		assertTrue(((RadioButton) me.findViewById(R.id.reg_woman)).isChecked());
		// Fields stay locked until edit is tapped, and the avatar then opens no picker: the latest
		// dialog is still the one from before the click.
		assertFalse(me.findViewById(R.id.userName_e).isEnabled());
		Object before = ShadowAlertDialog.getLatestAlertDialog();
		me.findViewById(R.id.image_head).performClick(); // locked: no picker
		assertEquals(before, ShadowAlertDialog.getLatestAlertDialog());

		// login_zc toggles between edit and save, so each tap on it flips the mode.
		click(me, R.id.login_zc); // edit
		// A name with a space and an ampersand must reach the server whole, as the JSON check
		// after saving shows.
		type(me, R.id.userName_e, "王五 & 六");
		type(me, R.id.qq_e, "4321");
		// the camera is cancelled: nothing to crop
		me.findViewById(R.id.image_head).performClick();
		// Item 0 starts the camera; a cancelled result must not lead to a crop request, and the
		// next started intent is either none or not a crop.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(me).receiveResult(started(), Activity.RESULT_CANCELED, null);
		Intent after = started();
		assertTrue(after == null || !"com.android.camera.action.CROP".equals(after.getAction()));
		// a picture from the gallery, cropped
		me.findViewById(R.id.image_head).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = started();
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData()); // the user's photos
		// Inserting a row under the images URI gives a content URI to return as the picked photo.
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
		shadowOf(me).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(me.getContentResolver().insert(pick.getData(), v)));
		Intent crop = started();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// The crop result carries a solid red bitmap in its data extra, so the avatar shown later
		// can be checked by a single pixel.
		Bitmap head = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
		head.eraseColor(Color.RED);
		shadowOf(me).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", head));
		click(me, R.id.login_zc); // save
		final View name = me.findViewById(R.id.userName_e);
		until(() -> !name.isEnabled()); // locked again once the server took it
		String json = server("User_Json?id=" + u[1]);
		assertTrue(json, json.contains("\"realname\":\"王五 & 六\"") && json.contains("\"qq\":\"4321\""));
		String logo = server("User_Logo?id=" + u[1]);
		// A reply longer than 100 characters shows an image was stored rather than an empty or
		// short reply.
		assertTrue(logo.length() > 100);
		// Edit, then save without a new picture; the stored logo must be identical to the one
		// before.
		click(me, R.id.login_zc);
		click(me, R.id.login_zc); // saved again without a new picture: the avatar stays
		assertEquals(logo, server("User_Logo?id=" + u[1]));

		// Leaving and returning to the personal tab loads the profile again; the name arrives
		// asynchronously, hence the wait until it is non-empty.
		click(host, R.id.tabhost_home);
		click(host, R.id.tabhost_personal);
		final TextView shownName = (TextView) tab(host).findViewById(R.id.userName_e);
		until(() -> shownName.getText().length() > 0);
		me = tab(host);
		assertEquals("王五 & 六", shownName.getText().toString());
		Bitmap shown = ((BitmapDrawable) ((ImageView) me.findViewById(R.id.image_head)).getDrawable()).getBitmap();
		// A red pixel proves the avatar loaded back is the cropped bitmap saved above.
		assertEquals(Color.RED, shown.getPixel(10, 10));

		// After logout, switching tabs and back still shows login, so the tab switch does not
		// restore the old session.
		click(me, R.id.zhuxiao);
		assertEquals("", AdvDataShare.userId);
		assertTrue(tab(host) instanceof LoadOrRegister);
		click(host, R.id.tabhost_home);
		click(host, R.id.tabhost_personal);
		assertTrue(tab(host) instanceof LoadOrRegister);
	}
}
