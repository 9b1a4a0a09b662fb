package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import norvilia.android.tsou.bean.AdvertisingBean;

/**
 * 首页广告条: one picture per ad. The strip is circular: the count is endless and position
 * p shows ad p % size (0 items when there is no ad). Taps go to the strip's item click.
 */
public class BananerItemAdapter extends BeanListAdapter<AdvertisingBean> {

	private Context mContext;
	private RowImages images = new RowImages(this);

	public BananerItemAdapter(Context context, List<AdvertisingBean> list) {
		super(context);
		this.mContext = context;
		// Own copy: MainHomeActivity clears its list in place before it parses new ads.
		if (list != null) {
			setList(list);
		}
	}

	@Override
	public int getCount() {
		return datalist.isEmpty() ? 0 : Integer.MAX_VALUE;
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
