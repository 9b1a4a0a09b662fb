/*
 * Shows a list of ChannelBean items two to a row, loading each item's logo through
 * DataCacheManager and redrawing when a load completes. getView maps a row position to item
 * indexes position * 2 and position * 2 + 1, then takes each bitmap from downloadData or requests
 * it through submitDownLoadBitmap. submitDownLoadBitmap records a pending ImageInfo, so repeated
 * redraws do not request the same key twice. onFinish stores the bitmap and posts GETDATAOK to
 * mHandler, whose handler calls notifyDataSetChanged so every visible row rebinds from the cache.
 * The item list is a static field, so every instance of the adapter reads and writes the same
 * list.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.listener.ImageViewListener;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;
import tiansou.widget.OnClickImageView;

import talravex.android.tsou.activity.MainHomeActivity;
import talravex.android.tsou.activity.R;
import talravex.android.tsou.activity.Skip;

public class HomeListAdapter extends BaseAdapter implements
		BitmapCacheListener, ImageViewListener {
	private static String TAG = "ImageListAdapter";
	public static final int GETDATAOK = 0;
	private LayoutInflater mInflater = null;
	/**
	 * Static and shared by all instances; refresh replaces the reference, and setList appends into
	 * whichever list is current.
	 */
	public static List<ChannelBean> datalist = new ArrayList<ChannelBean>();
	/**
	 * Keyed by logo URL. An entry with a null bitmap means a load is pending, and it blocks a new
	 * request for that key until clearDownloadData empties the map.
	 */
	private HashMap<String, ImageInfo> downloadData = new HashMap<String, ImageInfo>();
	/**
	 * Maps a row position to that row's second image view, whose parent frame getView shows or
	 * hides.
	 */
	private Map<Integer, OnClickImageView> list = new HashMap<Integer, OnClickImageView>();
	private Context mContext;

	public HomeListAdapter(Context context,
			WindowManager wm) {
		this.mInflater = LayoutInflater.from(context);
		this.mContext = context;
		// 获取屏幕尺寸
		Display display = wm.getDefaultDisplay();
		this.width = display.getWidth();
		this.height = display.getHeight();
	}

	@Override
	public int getCount() {
		// Rows are the item count halved and rounded up: 5 items give 5 / 2 + 1 = 3 rows. The
		// result is kept in line, which getView reads for the last-row check and the first list
		// height.
		line = (datalist.size() % 2 == 0 ? (datalist.size() / 2)  : (datalist.size() / 2 + 1));
		return line ;
		
	}

	public void refresh(List<ChannelBean> list) {
		// The passed list becomes the shared static list itself, so later setList calls add into
		// the caller's list.
		datalist = list;
		this.notifyDataSetChanged();
	}

	public List<ChannelBean> setList(List<ChannelBean> list) {
		// Adds without notifying, so new rows appear only after the next notifyDataSetChanged.
		// Returns the argument, not the combined list.
		datalist.addAll(list);
		return list;
	}

	public List<ChannelBean> getList() {
		return datalist;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index as an Integer, not a ChannelBean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getItemViewType(int position) {

		return super.getItemViewType(position);
	}

	/**
	 * Drops every cached and pending logo, so the next bind of each row requests its logos again.
	 */
	public void clearDownloadData() {
		if (downloadData != null) {
			downloadData.clear();
		}
	}

	FrameLayout imageLinearLayout;
	FrameLayout imageLinearLayout1;
	/**
	 * Screen width in pixels, read at construction; every cell size below is derived from it.
	 */
	int width;
	int height;
	/**
	 * Row count from the latest getCount call.
	 */
	int line;

	class HolderView {
		public OnClickImageView imageViewList;
		public OnClickImageView imageViewList1;
		public ImageView mid_img;
		public ImageView rImg;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder;
		// Index of the row's first item; row 3 binds items 6 and 7.
		int count = position * 2; // 每行显示两个列表项
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.homelistadapter, null);
			imageLinearLayout = (FrameLayout) convertView
					.findViewById(R.id.imageLinearLayout);
			imageLinearLayout1 = (FrameLayout) convertView
					.findViewById(R.id.imageLinearLayout1);
			// On a 720-pixel screen each frame is 360 wide and (720 - 40) / 6 * 2 = 113 * 2 = 226
			// high, because integer division rounds before the doubling. Both frames share this
			// one LayoutParams object.
			ViewGroup.LayoutParams lp = imageLinearLayout.getLayoutParams();
			lp.width = width / 2;
			lp.height =  (width - 40)/6 *2;
			imageLinearLayout.setLayoutParams(lp);
			imageLinearLayout1.setLayoutParams(lp);

			holder.imageViewList = (OnClickImageView) convertView
					.findViewById(R.id.imageViewList);
			holder.imageViewList1 = (OnClickImageView) convertView
					.findViewById(R.id.imageViewList1);

			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) holder.imageViewList
					.getLayoutParams();

			// Images are narrower than their frames: at width 720 they are (720 - 60) / 2 = 330
			// wide and 660 / 6 * 2 = 220 high.
			lp1.width = (width - 60) / 2;
			lp1.height = (width - 60) /6 *2;
			// mContext must be a MainHomeActivity, or this cast throws. Only while listHeight is 0
			// is it set to image height times (line + 1), which is 220 * 4 = 880 for 3 rows at
			// width 720, and message 2001 is sent. This happens only on a fresh inflate, not for
			// recycled rows.
			int curHeight = ((MainHomeActivity) mContext).listHeight;
			if (curHeight == 0) {
				((MainHomeActivity) mContext).listHeight = lp1.height * (line+1);
				((MainHomeActivity) mContext).mHandler
						.sendEmptyMessage(2001);
			}

			holder.imageViewList.setLayoutParams(lp1);
			holder.imageViewList1.setLayoutParams(lp1);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// With an empty list the inflated row is returned unbound.
		if (datalist.size() != 0) {
			// Recorded on every bind, recycled rows included, so the entry for a position is the
			// view most recently bound there.
			list.put(position, holder.imageViewList1);
			String image_url = datalist.get(count).getLogo();

			ImageInfo imageInfo = null;
			if (image_url != null) {
				imageInfo = downloadData.get(image_url);
			}
			// A pending entry whose bitmap is still null also goes to submitDownLoadBitmap, which
			// then only records the key and does not request it again.
			if (imageInfo != null && imageInfo.bitmap != null) {

				// 已有图片
				holder.imageViewList.setImageBitmap(imageInfo.bitmap);
			} else {
				// 没有图片，进行异步下载

				if (image_url != null) {

					submitDownLoadBitmap(image_url, true, holder.imageViewList);
				}
			}
			holder.imageViewList.setPosition(count);
			holder.imageViewList.setInteractiveClickListener(this);

			// 最后一行可能只有一项，取不到时忽略
			try {
				String image_url1 = datalist.get(count + 1).getLogo();

				ImageInfo imageInfo1 = null;
				if (image_url1 != null) {
					imageInfo1 = downloadData.get(image_url1);
				}
				if (imageInfo1 != null && imageInfo1.bitmap != null) {

					// 已有图片
					holder.imageViewList1.setImageBitmap(imageInfo1.bitmap);
				} else {
					// 没有图片，进行异步下载

					if (image_url1 != null) {

						// 如果没有缓存图片

						submitDownLoadBitmap(image_url1, true,
								holder.imageViewList1);
					}
				}
				holder.imageViewList1.setPosition(count + 1);
				holder.imageViewList1.setInteractiveClickListener(this);

			} catch (Exception e) {

			}
			
			
			// Only an odd item count can leave the last row (position line - 1) with a single
			// item; with an even count the second cell's parent frame is always made visible.
			if(datalist.size() % 2 != 0){
				for (int i = 0; i < list.size(); i++) {
					if (line - 1== position && i == position) {
						((View) list.get(position).getParent())
						.setVisibility(View.INVISIBLE);
					} else {
						((View) list.get(position).getParent())
						.setVisibility(View.VISIBLE);
					}
				}
			} else {
				((View) list.get(position).getParent()).setVisibility(View.VISIBLE);
			}
			

			
		}
		
		return convertView;
	}

	// 下载图片的处理队列，如果多次拖动，会出现多次重复下载的现象，因为被此同时有多个任务提交了
	// 如果有多个相通key，做个处理
	private void submitDownLoadBitmap(String downloadKey, boolean isMd5,
			BitmapCacheListener bitmapCacheListener) {
		// A missing entry gets an empty ImageInfo before the request, so calls for the same key
		// made before the bitmap arrives find it and only add the key to keys. With isMd5 the
		// cache manager is asked, with this adapter as listener; otherwise a BitmapDownloadTask
		// goes to the task manager. Every call in getView passes true.
		ImageInfo imageInfo = downloadData.get(downloadKey);
		if (imageInfo == null) {
			imageInfo = new ImageInfo();
			downloadData.put(downloadKey, imageInfo);
			if (isMd5) {
				DataCacheManager.getInstance().getBitmap(downloadKey, this);
			} else {
				TaskManager.getInstance().submit(
						new BitmapDownloadTask(Task.TASK_PRIORITY_NORMAL,
								downloadKey, isMd5));
			}

		} else if (!imageInfo.keys.contains(downloadKey)) {

			imageInfo.keys.add(downloadKey);

		}

	}

	// 保存下载数据
	class ImageInfo {
		public Set<String> keys = new HashSet<String>();
		public Bitmap bitmap;
	}

	@Override
	public void onFinish(String key, Bitmap bitmap) {

		// Can run on the loader's thread when called from BitmapDownloadTask. The bitmap is stored
		// here, and the redraw is handed to mHandler.
		ImageInfo imangeInfo = downloadData.get(key);

		Log.d(TAG, "aaa onFinish key ---->" + key);
		// clearDownloadData may have dropped the entry while the load ran; the redraw then
		// asks again.
		if (imangeInfo != null)
			imangeInfo.bitmap = bitmap;
		mHandler.sendEmptyMessage(GETDATAOK);
	}

	/**
	 * Built without a Looper argument, so it runs on the thread that constructed the adapter, and
	 * notifyDataSetChanged runs there rather than on the loader's thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == GETDATAOK) {
				// 不管哪个下载完毕，所有图片都需要重新刷新，因为不知道哪些图片的key是一样的
				notifyDataSetChanged();

			}
		}
	};

	// 处理下载图片的任务
	class BitmapDownloadTask extends Task {
		private String downloadKey;
		private boolean isMd5;

		public BitmapDownloadTask(int priority, String downloadKey,
				boolean isMd5) {
			super(priority);
			this.isMd5 = isMd5;
			this.downloadKey = downloadKey;
		}

		@Override
		protected void doTask() {
			Bitmap bitmap;
			if (isMd5)
				bitmap = Protocol.getInstance(mContext).downLoadBitmap(
						downloadKey);
			else
				bitmap = Protocol.getInstance(mContext)
						.downLoadBitmapFormURL(downloadKey);

			// A null bitmap skips onFinish, so the entry stays pending without a bitmap and that
			// key is not requested again until clearDownloadData.
			if (bitmap != null) {
				onFinish(downloadKey, bitmap);
			}

		}

	}

	/**
	 * 实现ImageViewListener接口中方法
	 */

	@Override
	public void onClickImageView(int position) {
		 // position is the item index set on the clicked view (count or count + 1), not the row
		 // index.
		 Skip.getInstance(mContext).skipActivity(position);
		 
		
	}

}
