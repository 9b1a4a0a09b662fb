/*
 * Shows CompanyImageBean items three to a row as square images, loading each logo through
 * DataCacheManager and redrawing when one arrives. getView maps a row position to item indexes
 * position * 3 through position * 3 + 2, uses bitmaps cached in downloadData, and otherwise calls
 * submitDownLoadBitmap. That method stores a pending ImageInfo so each key is requested once.
 * onFinish saves the bitmap and posts GETDATAOK, so mHandler calls notifyDataSetChanged and every
 * row rebinds. A click writes the item's ids into AdvDataShare statics and opens MainMessage with
 * the item's details as extras.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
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
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.CompanyImageBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.listener.ImageViewListener;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;
import tiansou.widget.OnClickImageView;

import talravex.android.tsou.activity.MainMessage;
import talravex.android.tsou.activity.R;

public class ImageCompanyAdapter extends BaseAdapter implements
		BitmapCacheListener, ImageViewListener {
	private static String TAG = "ImageListAdapter";
	public static final int GETDATAOK = 0;
	private LayoutInflater mInflater = null;
	/**
	 * Per instance; refresh replaces the reference with the caller's list, and setList appends
	 * into whichever list is current.
	 */
	private List<CompanyImageBean> datalist = new ArrayList<CompanyImageBean>();
	private HashMap<String, ImageInfo> downloadData = new HashMap<String, ImageInfo>();
	private Context mContext;
	/**
	 * Copied into AdvDataShare.infoTyoe on each click; it is null if setType was never called.
	 */
	private String type;
	private String typeId;

	public void setType(String type, String typeId) {
		this.type = type;
		this.typeId = typeId;
	}

	public ImageCompanyAdapter(Context context,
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
		// Rows are the item count divided by three and rounded up: 7 items give 7 / 3 + 1 = 3
		// rows, and 6 give 2.
		return (datalist.size() % 3 == 0 ? (datalist.size() / 3)
				: (datalist.size() / 3 + 1));
	}

	public void refresh(List<CompanyImageBean> list) {
		// The caller's list is kept itself rather than copied, so later setList calls add into it.
		datalist = list;
		this.notifyDataSetChanged();
	}

	public List<CompanyImageBean> setList(List<CompanyImageBean> list) {
		// Appends without notifying and returns the argument, not the combined list.
		datalist.addAll(list);
		return list;
	}

	public List<CompanyImageBean> getList() {
		return datalist;
	}

	@Override
	public Object getItem(int position) {
		// Returns the row index as an Integer, not a bean.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearDownloadData() {
		// Forgets every cached and pending logo, so each row requests its logos again when next
		// bound.
		if (downloadData != null) {
			downloadData.clear();
		}
	}

	/**
	 * Screen width in pixels from construction. Each cell is width / 3 square, so 240 by 240 on a
	 * 720-pixel screen.
	 */
	int width;
	int height;

	class HolderView {
		public OnClickImageView imageViewList;
		public OnClickImageView imageViewList1;
		public OnClickImageView imageViewList2;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		HolderView holder;

		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.image_company_list_adapter,
					null);

			holder.imageViewList = (OnClickImageView) convertView
					.findViewById(R.id.imageViewList);
			holder.imageViewList1 = (OnClickImageView) convertView
					.findViewById(R.id.imageViewList1);
			holder.imageViewList2 = (OnClickImageView) convertView
					.findViewById(R.id.imageViewList2);

			LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) holder.imageViewList
					.getLayoutParams();
			// All three views share this one LayoutParams object, so they always have the same
			// size.
			lp1.width = width / 3;
			lp1.height = width / 3;
			
			holder.imageViewList.setLayoutParams(lp1);
			holder.imageViewList1.setLayoutParams(lp1);
			holder.imageViewList2.setLayoutParams(lp1);

			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// An empty list leaves the inflated row unbound.
		if (datalist.size() != 0) {

			// Row 2 binds items 6, 7 and 8.
			int count = position * 3; // 循环获取列表项，现在是3个一组重复，所以这么做

			String image_url = datalist.get(count).getLogo();

			ImageInfo imageInfo = null;
			if (image_url != null) {
				imageInfo = downloadData.get(image_url);
			}
			// A pending entry with a null bitmap still goes to submitDownLoadBitmap, which only
			// records the key again.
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

			// 最后一行可能不足三项，取不到时清空该格（复用的行不留旧图和旧位置）
			try {
				// For 7 items, row 2 has count 6, so get(7) throws and the catch below empties
				// this cell and removes its listener.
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
				holder.imageViewList1.setImageDrawable(null);
				holder.imageViewList1.setInteractiveClickListener(null);
			}

			// The third cell gets the same handling. count + 2 is past the end when the last row
			// has one or two items, and the cell is then emptied.
			try {
				String image_url2 = datalist.get(count + 2).getLogo();

				ImageInfo imageInfo1 = null;
				if (image_url2 != null) {
					imageInfo1 = downloadData.get(image_url2);
				}
				if (imageInfo1 != null && imageInfo1.bitmap != null) {

					// 已有图片
					holder.imageViewList2.setImageBitmap(imageInfo1.bitmap);
				} else {
					// 没有图片，进行异步下载

					if (image_url2 != null) {

						// 如果没有缓存图片

						submitDownLoadBitmap(image_url2, true,
								holder.imageViewList2);
					}
				}
				holder.imageViewList2.setPosition(count + 2);
				holder.imageViewList2.setInteractiveClickListener(this);

			} catch (Exception e) {
				holder.imageViewList2.setImageDrawable(null);
				holder.imageViewList2.setInteractiveClickListener(null);
			}
		}

		return convertView;
	}

	// 下载图片的处理队列，如果多次拖动，会出现多次重复下载的现象，因为被此同时有多个任务提交了
	// 如果有多个相通key，做个处理
	private void submitDownLoadBitmap(String downloadKey, boolean isMd5,
			BitmapCacheListener bitmapCacheListener) {
		// A missing entry gets an empty ImageInfo before the request, so later calls for the same
		// key before the bitmap arrives only add the key to keys. With isMd5 the cache manager is
		// asked, with this adapter as listener; otherwise a BitmapDownloadTask is queued. getView
		// always passes true.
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

		// May run on the loader's thread; the redraw therefore goes through mHandler.
		ImageInfo imangeInfo = downloadData.get(key);

		Log.d(TAG, "aaa onFinish key ---->" + key);
		// clearDownloadData may have dropped the entry while the load ran; the redraw then
		// asks again.
		if (imangeInfo != null)
			imangeInfo.bitmap = bitmap;
		mHandler.sendEmptyMessage(GETDATAOK);
	}

	/**
	 * Built without a Looper argument, so notifyDataSetChanged runs on the thread that constructed
	 * the adapter.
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

			// A null bitmap skips onFinish, leaving the entry pending, so that key is not
			// requested again until clearDownloadData.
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
         //传要跳转的activity的标题和url   和模块id 
		AdvDataShare.mesageId = datalist.get(position).getChid();
		System.out.println(" messageId  "+AdvDataShare.mesageId);
		// These AdvDataShare fields are assigned through the class, so each click overwrites the
		// values written by the previous click.
		AdvDataShare.contentSign = "ImageCompanyAdapter";
		AdvDataShare.infoTyoe = type;
		// position is the item index set on the clicked view, so datalist.get(position) is the
		// tapped item itself, not a row.
		Intent intent = new Intent();
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", datalist.get(position).getTitle());
		// page_url carries no id; the id travels separately in the id extra.
		String page_url	= "Company_Page?id=" ;
		String disCount_url = " ";
		String getId = datalist.get(position).getId();
		intent.putExtra("id", getId);
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		// MainMessage navigates to these when EffectConstant.GPS is on.
		intent.putExtra("maplat", datalist.get(position).getMaplat());
		intent.putExtra("maplng", datalist.get(position).getMaplng());
		
		// The activity is started from mContext directly, with the extras set above as its only
		// per-item input.
		intent.setClass(mContext, MainMessage.class);
		mContext.startActivity(intent);
			
	}
	

}
