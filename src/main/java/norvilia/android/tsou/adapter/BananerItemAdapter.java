package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import norvilia.android.tsou.bean.AdvertisingBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;

import talravex.android.tsou.activity.R;

/**
 * 首页广告条: one picture per ad. The strip is circular: the count is endless and position
 * p shows ad p % size (0 items when there is no ad). Taps go to the strip's item click.
 */
public class BananerItemAdapter extends BaseAdapter implements BitmapCacheListener {

	private Context mContext;
	/** Own copy: MainHomeActivity clears its list in place before it parses new ads. */
	private List<AdvertisingBean> datalist = new ArrayList<AdvertisingBean>();
	/** 图片 key -> bitmap; a key is present once its load has started (value null until done) */
	private HashMap<String, Bitmap> downloadData = new HashMap<String, Bitmap>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public BananerItemAdapter(Context context, List<AdvertisingBean> list) {
		this.mContext = context;
		if (list != null) {
			datalist.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return datalist.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView instanceof ImageView) {
			img = (ImageView) convertView;
		} else {
			img = new ImageView(mContext);
			img.setScaleType(ImageView.ScaleType.FIT_XY);
		}
		String logo = datalist.get(position % datalist.size()).getLogo();
		Bitmap bitmap = logo == null ? null : downloadData.get(logo);
		if (bitmap != null) {
			img.setImageBitmap(bitmap);
		} else {
			img.setImageResource(R.drawable.mark);
			if (logo != null && !downloadData.containsKey(logo)) {
				downloadData.put(logo, null);
				DataCacheManager.getInstance().getBitmap(logo, this);
			}
		}
		return img;
	}

	/** 图片下载完成; may run on the download thread, so the map and the redraw go to the main thread */
	@Override
	public void onFinish(final String key, final Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				downloadData.put(key, bitmap);
				notifyDataSetChanged();
			}
		});
	}
}
