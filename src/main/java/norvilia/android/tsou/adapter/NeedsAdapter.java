/*
 * Shows TestBean rows as a title above a registration time, and hides the row's clickable image
 * when the row is inflated. It keeps the image plumbing the sibling adapters use: a
 * key-to-ImageInfo map, a BitmapCacheListener callback that stores a bitmap, and a Handler that
 * turns that callback into a redraw.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.TestBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.listener.ImageViewListener;

import tiansou.widget.OnClickImageView;

import talravex.android.tsou.activity.R;

public class NeedsAdapter extends BaseAdapter implements BitmapCacheListener,
		ImageViewListener {

	private static String TAG = "ImageListAdapter";

	private LayoutInflater mInflater = null;
	private List<TestBean> datalist = new ArrayList<TestBean>();
	private HashMap<String, ImageInfo> downloadData = new HashMap<String, NeedsAdapter.ImageInfo>();

	public static final int GETDATAOK = 0;

	public NeedsAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	// 刷新List
	public void refresh(List<TestBean> list) {

		// Keeps the caller's list object itself, so later changes the caller makes to it appear on
		// the next redraw. The list must not be null, because getCount reads its size.
		this.datalist = list;
		this.notifyDataSetChanged();
	}

	/**
	 * Appends the beans without notifying and returns the argument; the caller must call
	 * notifyDataSetChanged.
	 */
	public List<TestBean> setList(List<TestBean> list) {
		datalist.addAll(list);
		return list;
	}

	public List<TestBean> getList() {
		return datalist;
	}

	/**
	 * The boxed position, not the TestBean, is what getItem hands back.
	 */
	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void clearDownloadData() {
		if (downloadData != null) {
			downloadData.clear();
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			convertView = mInflater.inflate(R.layout.needslistadapter, null);

			if (holder.gallery_text == null) {
				holder.gallery_text = (TextView) convertView
						.findViewById(R.id.ItemText);
			}
			if (holder.itemtext_info == null) {
				holder.itemtext_info = (TextView) convertView
						.findViewById(R.id.ItemText_Info);
			}
			if (holder.imageViewList == null) {
				holder.imageViewList = (OnClickImageView) convertView
						.findViewById(R.id.imageViewList);
				// The image is hidden once, at inflation, and nothing in this adapter shows it
				// again, so every row, recycled or not, stays text-only.
				holder.imageViewList.setVisibility(View.GONE);
			}
			convertView.setTag(holder);

		} else {
			holder = (HolderView) convertView.getTag();
		}

		// The holder tag lets recycled rows be refilled without another view lookup.
		holder.gallery_text.setText(datalist.get(position).getTitle());
		holder.itemtext_info.setText(datalist.get(position).getRegtime());
		return convertView;
	}

	class HolderView {
		TextView gallery_text;
		TextView itemtext_info;
		public OnClickImageView imageViewList;

	}

	private Context mContext;


	/**
	 * Built with the thread that creates the adapter, so GETDATAOK runs notifyDataSetChanged on
	 * that thread's looper and onFinish may be called from another thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GETDATAOK:
				notifyDataSetChanged();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Holds the bitmap for one download key once it has arrived.
	 */
	class ImageInfo {
		public Set<String> keys = new HashSet<String>();
		public Bitmap bitmap;
	}

	@Override
	public void onFinish(String key, Bitmap bitmap) {
		ImageInfo imangeInfo = downloadData.get(key);
		Log.d(TAG, "aaa onFinish key ---->" + key);

		imangeInfo.bitmap = bitmap;
		mHandler.sendEmptyMessage(GETDATAOK);
	}

	@Override
	public void onClickImageView(int position) {

	}

}
