package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.HashMap;

import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;

import talravex.android.tsou.activity.R;

/**
 * 列表带图: one News_List row per line with its picture, title, summary and time. Row taps are
 * handled by the list's own item click.
 */
public class ListShowImageAdapter extends BeanListAdapter<NewsListBean> implements BitmapCacheListener {

	/** 图片 key -> bitmap; a key is present once its load has started (value null until done) */
	private HashMap<String, Bitmap> downloadData = new HashMap<String, Bitmap>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public ListShowImageAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.list_show_image_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.list_show_image_img);
			holder.title = (TextView) convertView.findViewById(R.id.list_show_image_title);
			holder.des = (TextView) convertView.findViewById(R.id.list_show_image_des);
			holder.date = (TextView) convertView.findViewById(R.id.list_show_image_date);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		NewsListBean bean = datalist.get(position);
		holder.title.setText(bean.getTitle());
		holder.des.setText(bean.getDes());
		holder.date.setText(bean.getRegtime());
		String logo = bean.getLogo();
		// "0.gif" means the row has no picture
		if (logo == null || "0.gif".equals(logo)) {
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			Bitmap bitmap = downloadData.get(logo);
			if (bitmap != null) {
				holder.img.setImageBitmap(bitmap);
			} else {
				holder.img.setImageResource(R.drawable.mark);
				if (!downloadData.containsKey(logo)) {
					downloadData.put(logo, null);
					DataCacheManager.getInstance().getBitmap(logo, this);
				}
			}
		}
		return convertView;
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

	class HolderView {
		ImageView img;
		TextView title;
		TextView des;
		TextView date;
	}
}
