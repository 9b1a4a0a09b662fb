package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.AdvertisingBean;

/**
 * 首页广告条: one picture per ad. The strip is circular: the count is endless and position
 * p shows ad p % size (0 items when there is no ad). Taps go to the strip's item click.
 */
public class BananerItemAdapter extends BaseAdapter {

	private Context mContext;
	/** Own copy: MainHomeActivity clears its list in place before it parses new ads. */
	private List<AdvertisingBean> datalist = new ArrayList<AdvertisingBean>();
	private RowImages images = new RowImages(this);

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
		images.show(img, datalist.get(position % datalist.size()).getLogo());
		return img;
	}
}
