/*
 * Shows one page of the home grid: for each tile on the page it loads the channel logo in the
 * background, stores it in a shared bitmap list, and then draws it on the main thread. onCreate
 * picks a six- or eight-tile layout from Constants.PAGECOUNT, reads the page number and tile count
 * from the intent, binds the views in init and then starts the loads in networkLoadData. Each
 * ImageTask fetches one bitmap through DataCacheManager and posts a per-slot message to mHandler.
 * mHandler reads the bitmap and title back by global index. A tap on a tile is turned into the
 * same global index and handed to Skip.
 */
package talravex.android.tsou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.HomeBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;
import norvilia.android.tsou.tuils.DensityUtil;
import norvilia.android.tsou.tuils.Utils;

import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;

/**
 * 类描述：根据首页Page的页码显示首页图片信息
 */
public class ChannelActivity extends Activity implements View.OnClickListener {
	/**
	 * Zero-based page number; page*Constants.PAGECOUNT is the index of this page's first entry in
	 * AdvDataShare.channelBean and MainHomeActivity.bitmapLest.
	 */
	int page;
	/**
	 * Number of tiles to load on this page; networkLoadData submits exactly this many tasks,
	 * reading channelBean from the page's base index onward, so that list must hold that many
	 * entries past the base.
	 */
	int pagecount;
	int TotalPage;
	private DensityUtil densityUtil;
	List<HomeBean> list;
	private ImageView image_one, image_two, image_three, image_four,image_five, image_six, image_seven,image_eight;
	private TextView textView_one, textView_two, textView_three, textView_four,textView_five, textView_six, textView_seven,textView_eight;
	LinearLayout Information_null, Information_one,Information_two;
	/**
	 * The eight codes run in slot order: the code minus 257 is the tile's position on the page, so
	 * ImageTask picks one by index modulo PAGECOUNT and mHandler maps it back to a view.
	 */
	public static final int IMAGE_ONE_END = 257;// Handler标志量
	public static final int IMAGE_TWO_END = 258;// Handler标志量
	public static final int IMAGE_THREE_END = 259;// Handler标志量
	public static final int IMAGE_FOUR_END = 260;// Handler标志量
	public static final int IMAGE_FIVE_END = 261;// Handler标志量
	public static final int IMAGE_SIX_END = 262;// Handler标志量
	public static final int IMAGE_SEVEN_END = 263;// Handler标志量
	public static final int IMAGE_EIGHT_END = 264;// Handler标志量
	Intent imageListActivity;
	/**
	 * Screen size in pixels, read from the default display in onCreate.
	 */
	float width;
	float height;
	/**
	 * Image views in slot order: six entries, or eight when PAGECOUNT is 8.
	 */
	ArrayList<ImageView> imageLest;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Eight tiles use main2; any other PAGECOUNT falls back to main1, and init then binds only
		// the six-tile views.
		if(Constants.PAGECOUNT == 8)
			setContentView(R.layout.main2);
		else
			setContentView(R.layout.main1);
		DensityUtil.initInstance(this);
		densityUtil = DensityUtil.getInstance();
		Display display = this.getWindowManager().getDefaultDisplay();
		width = display.getWidth();
		height = display.getHeight();
		Intent intent = getIntent();
		// All three extras come from the starting intent; getExtras is used without a null check,
		// so the caller must put them there.
		TotalPage = intent.getExtras().getInt("TotalPage");
		page = intent.getExtras().getInt("page");
		pagecount = intent.getExtras().getInt("pagecount");
		init();
		networkLoadData();
	}

	private void init() {
		Information_one = (LinearLayout) findViewById(R.id.Information_one);
		Information_null = (LinearLayout) findViewById(R.id.Information_null);
		Information_two = (LinearLayout) findViewById(R.id.Information_two);

		image_one = (ImageView) findViewById(R.id.image_one);
		image_one.setOnClickListener(this);
		image_two = (ImageView) findViewById(R.id.image_two);
		image_two.setOnClickListener(this);
		image_three = (ImageView) findViewById(R.id.image_three);
		image_three.setOnClickListener(this);
		image_four = (ImageView) findViewById(R.id.image_four);
		image_four.setOnClickListener(this);
		image_five = (ImageView) findViewById(R.id.image_five);
		image_five.setOnClickListener(this);
		image_six = (ImageView) findViewById(R.id.image_six);
		image_six.setOnClickListener(this);

		textView_one = (TextView) findViewById(R.id.textView_one);
		textView_two = (TextView) findViewById(R.id.textView_two);
		textView_three = (TextView) findViewById(R.id.textView_three);
		textView_four = (TextView) findViewById(R.id.textView_four);
		textView_five = (TextView) findViewById(R.id.textView_five);
		textView_six = (TextView) findViewById(R.id.textView_six);
		
		// The seventh and eighth views exist only in the eight-tile layout, so they are looked up
		// only then; in six-tile mode those fields stay null.
		if(Constants.PAGECOUNT == 6){
		}else if(Constants.PAGECOUNT == 8){
			image_seven= (ImageView) findViewById(R.id.image_seven);
			image_seven.setOnClickListener(this);
			image_eight= (ImageView) findViewById(R.id.image_eight);
			image_eight.setOnClickListener(this);
			
			textView_seven= (TextView) findViewById(R.id.textView_seven);
			textView_eight= (TextView) findViewById(R.id.textView_eight);
		}
		

		imageLest = new ArrayList<ImageView>();
		imageLest.add(image_one);
		imageLest.add(image_two);
		imageLest.add(image_three);
		imageLest.add(image_four);
		imageLest.add(image_five);
		imageLest.add(image_six);
		if(Constants.PAGECOUNT == 6){
		}else if(Constants.PAGECOUNT == 8){
			imageLest.add(image_seven);
			imageLest.add(image_eight);
		}
	}

	// 设置LinearLayout布局的长和宽
	private void setHW(float width, float height) {
		// Gives each of the first six tiles the same size, converting the pixel arguments to dip
		// through the density helper first.
		image_one.setLayoutParams(new LinearLayout.LayoutParams(densityUtil
				.px2dip(width), densityUtil.px2dip(height)));
		image_two.setLayoutParams(new LinearLayout.LayoutParams(densityUtil
				.px2dip(width), densityUtil.px2dip(height)));
		image_three.setLayoutParams(new LinearLayout.LayoutParams(densityUtil
				.px2dip(width), densityUtil.px2dip(height)));
		image_four.setLayoutParams(new LinearLayout.LayoutParams(densityUtil
				.px2dip(width), densityUtil.px2dip(height)));
		image_five.setLayoutParams(new LinearLayout.LayoutParams(densityUtil
				.px2dip(width), densityUtil.px2dip(height)));
		image_six.setLayoutParams(new LinearLayout.LayoutParams(densityUtil
				.px2dip(width), densityUtil.px2dip(height)));
	}

	// 网络加载首页图片，如果改变图片显示个数需要修改这里的数据
	private void networkLoadData() {
		// One task per tile; for example page 2 with PAGECOUNT 6 and i = 3 reads channelBean entry
		// 2*6+3 = 15 for the logo URL, while the task is given slot 3.
		for (int i = 0; i < pagecount; i++) {
			int count =  page*Constants.PAGECOUNT + i;
			TaskManager.getInstance().submit(
					new ImageTask(Task.TASK_PRIORITY_HEIGHT, i,
							AdvDataShare.channelBean.get(count).getLogo()));
		}

	}


	class ImageTask extends Task {
		String image_url;
		int num;

		/**
		 * num holds the tile's slot on this page until doTask runs.
		 */
		public ImageTask(int priority, int num, String image_url) {
			super(priority);
			this.num = num;
			this.image_url = image_url;
		}

		@Override
		protected void doTask() {
			// Turns the slot into the global index so onFinish stores the bitmap where mHandler
			// reads it; slot 3 on page 2 with PAGECOUNT 6 becomes 15.
			this.num = page*Constants.PAGECOUNT + this.num;
			DataCacheManager.getInstance().getBitmap(image_url,
					new BitmapCacheListener() {
						@Override
						public void onFinish(String key, Bitmap bitmap) {
							// The bitmap is stored at its global index; the list is padded up to
							// it, whichever page finishes first.
							while (MainHomeActivity.bitmapLest.size() <= num)
								MainHomeActivity.bitmapLest.add(null);
							MainHomeActivity.bitmapLest.set(num, bitmap);
							// The slot is recovered from the global index: 15 % 6 = 3 sends
							// IMAGE_FOUR_END. Cases 6 and 7 are reached only when PAGECOUNT is 8.
							// The views are touched in mHandler, not here.
							switch (num%Constants.PAGECOUNT) {
							case 0:
								mHandler.sendEmptyMessage(IMAGE_ONE_END);
								break;
							case 1:
								mHandler.sendEmptyMessage(IMAGE_TWO_END);
								break;
							case 2:
								mHandler.sendEmptyMessage(IMAGE_THREE_END);
								break;
							case 3:
								mHandler.sendEmptyMessage(IMAGE_FOUR_END);
								break;
							case 4:
								mHandler.sendEmptyMessage(IMAGE_FIVE_END);
								break;
							case 5:
								mHandler.sendEmptyMessage(IMAGE_SIX_END);
								break;
							case 6:
								mHandler.sendEmptyMessage(IMAGE_SEVEN_END);
								break;
							case 7:
								mHandler.sendEmptyMessage(IMAGE_EIGHT_END);
								break;
							default:
								break;
							}

						}
					});

		}

	}

	/**
	 * Created with the no-argument constructor while the activity is built, so it handles messages
	 * on the main thread's looper; a message names only a slot, and the bitmap and title are read
	 * from the shared lists at page*PAGECOUNT plus that slot.
	 */
	public Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int count = page*Constants.PAGECOUNT;
			switch (msg.what) {


			case IMAGE_ONE_END:
				image_one.setImageBitmap(MainHomeActivity.bitmapLest.get(count));
				// Titles are written only when EffectConstant.ISHOMEIMAGEUPTEXT is set; otherwise
				// the text views keep what the layout gives them.
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_one.setText(AdvDataShare.channelBean.get(count).getTitle());
				break;
			case IMAGE_TWO_END:
				image_two.setImageBitmap(MainHomeActivity.bitmapLest.get(count+1));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_two.setText(AdvDataShare.channelBean.get(count+1).getTitle());
				break;
			case IMAGE_THREE_END:
				image_three.setImageBitmap(MainHomeActivity.bitmapLest.get(count+2));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_three.setText(AdvDataShare.channelBean.get(count+2).getTitle());
				break;
			case IMAGE_FOUR_END:
				image_four.setImageBitmap(MainHomeActivity.bitmapLest.get(count+3));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_four.setText(AdvDataShare.channelBean.get(count+3).getTitle());
				break;
			case IMAGE_FIVE_END:
				image_five.setImageBitmap(MainHomeActivity.bitmapLest.get(count+4));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_five.setText(AdvDataShare.channelBean.get(count+4).getTitle());
				break;
			case IMAGE_SIX_END:
				image_six.setImageBitmap(MainHomeActivity.bitmapLest.get(count+5));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_six.setText(AdvDataShare.channelBean.get(count+5).getTitle());
				break;
			case IMAGE_SEVEN_END:
				// image_seven and image_eight are bound only in eight-tile mode, which is also the
				// only mode in which these two codes are sent.
				image_seven.setImageBitmap(MainHomeActivity.bitmapLest.get(count+6));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_seven.setText(AdvDataShare.channelBean.get(count+6).getTitle());
				break;
			case IMAGE_EIGHT_END:
				image_eight.setImageBitmap(MainHomeActivity.bitmapLest.get(count+7));
				if(EffectConstant.ISHOMEIMAGEUPTEXT)
					textView_eight.setText(AdvDataShare.channelBean.get(count+7).getTitle());
				break;
			}

		}
	};

	@Override
	public void onClick(View v) {
		// While Utils.isConnect reports no connection, a tap only shows a toast.
		if(Utils.isConnect(ChannelActivity.this)){
			switch (v.getId()) {
			// Each view id maps to its slot on the page, 0 for the first tile through 7 for the
			// eighth.
			case R.id.image_one:
				openTile(0);
				break;
			case R.id.image_two:
				openTile(1);
				break;
			case R.id.image_three:
				openTile(2);
				break;
			case R.id.image_four:
				openTile(3);
				break;
			case R.id.image_five:
				openTile(4);
				break;
			case R.id.image_six:
				openTile(5);
				break;
			case R.id.image_seven:
				openTile(6);
				break;
			case R.id.image_eight:
				openTile(7);
				break;
			}
		}else{
			Toast.makeText(this, R.string.waiting_no_net, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void openTile(int currentNum){
		// Same global index as the loaders: slot 1 on page 2 with PAGECOUNT 8 opens entry 17.
		int position = page*Constants.PAGECOUNT + currentNum;
		Skip.getInstance(this).skipActivity(position);
	}

}
