/*
 * Personal center screen whose rows each open a related screen when clicked. The three comment
 * rows all open MyCommentsListActivity and differ only in the value written to the static
 * ActivityConstant.ActivityEffect just before starting it. Logging out clears the stored user id,
 * replaces tab 1 of the TabManager singleton with the login or register screen, and switches to
 * that tab.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.mainTabManage.TabManager;

import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

/**
 * 个人中心
 */
public class PersonalCenterActivity extends Activity implements View.OnClickListener {
	RelativeLayout my_material, my_message_comment, my_goods_comment,
			my_forum_comment, my_collect, change_password,my_logout;
	/**
	 * Reused for every click and holds only the intent started most recently.
	 */
	Intent intent;
	ImageView title_back_img;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.personal_center);
		init();
	}

	private void init() {
		//把标题栏的返回图片设置为不可见
		title_back_img = (ImageView) findViewById(R.id.title_back_img);
		title_back_img.setVisibility(View.GONE);

		my_material = (RelativeLayout) findViewById(R.id.my_material);//我的资料
		my_message_comment = (RelativeLayout) findViewById(R.id.my_message_comment);//新闻评论
		my_goods_comment = (RelativeLayout) findViewById(R.id.my_goods_comment);//商品评论
		my_forum_comment = (RelativeLayout) findViewById(R.id.my_forum_comment);//论坛评论
		my_collect = (RelativeLayout) findViewById(R.id.my_collect);//我的收藏
		change_password = (RelativeLayout) findViewById(R.id.change_password);//修改密码
		my_logout = (RelativeLayout) findViewById(R.id.my_logout);//退出

		//监听器
		my_material.setOnClickListener(this);
		my_message_comment.setOnClickListener(this);
		my_goods_comment.setOnClickListener(this);
		my_forum_comment.setOnClickListener(this);
		my_collect.setOnClickListener(this);
		change_password.setOnClickListener(this);
		my_logout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_material:
			intent = new Intent(this, My_materialActivity.class);
			startActivity(intent);
			break;

		case R.id.my_message_comment://新闻评论类型
			// The static is written before startActivity, so it already holds this comment type
			// when the next screen starts; the next two cases differ only in this value.
			ActivityConstant.ActivityEffect = EffectConstant.my_message_comment;
			intent = new Intent(this, MyCommentsListActivity.class);
			startActivity(intent);
			break;

		case R.id.my_goods_comment://商品评论类型
			ActivityConstant.ActivityEffect = EffectConstant.my_goods_comment;
			intent = new Intent(this, MyCommentsListActivity.class);
			startActivity(intent);
			break;

		case R.id.my_forum_comment://论坛评论类型
			ActivityConstant.ActivityEffect = EffectConstant.my_forum_comment;
			intent = new Intent(this, MyCommentsListActivity.class);
			startActivity(intent);
			break;

		case R.id.my_collect:
			ActivityConstant.ActivityEffect = EffectConstant.Collection;
			intent = new Intent(this, MainCollectionActivity.class);
			startActivity(intent);
			break;

		case R.id.change_password:
			ActivityConstant.ActivityEffect = EffectConstant.my_forum_comment;
			intent = new Intent(this, UpdatePasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.my_logout:
			
			//把userID设置为空
			AdvDataShare.userId = "";
			TabManager tm = TabManager.instance();
			AdvDataShare.TAG = "PersonalCenterActivity";
			// Tab 1 gets a new spec tagged "item1" that launches LoadOrRegister, and it is
			// replaced before setCurView(1) switches to that index.
			tm.setTabSpac(1, tm.new TabSpac("item1",new Intent(this,LoadOrRegister.class)));
			this.setCurView(1);
			break;
		}
	}

	/**
	 * 设置显示的视图
	 * 
	 * @param index
	 */
	public void setCurView(int index) {
		this.setBarStatus(index);
		// Bar buttons are updated first, then TabManager starts the activity for the same index.
		TabManager tm = TabManager.instance();
		tm.startTabActivity(index);
	}

	/**
	 * 设置底部菜单状态
	 * 
	 * @param index
	 */
	private void setBarStatus(int index) {
		// i walks mBtnList in step with menu_toolbar_image_array, so the array needs at least as
		// many entries as there are buttons, or the loop throws ArrayIndexOutOfBoundsException.
		int i = 0;
		for (Button tempBtn : MainTabhostActivity.mBtnList) {
			if (i == index) {
				tempBtn.setBackgroundResource(MainTabhostActivity.menu_toolbar_image_array[i]);
			} else {
				tempBtn.setBackgroundResource(
						MainTabhostActivity.menu_toolbar_image_array[i]);
			}
			i++;
		}
	}
}
