/*
 * Rows are recycled through a HolderView kept in the view tag. Pictures go through RowImages,
 * which shows the mark picture until a key's bitmap arrives and then redraws this adapter; rows
 * without a picture hide the image view.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import norvilia.android.tsou.bean.NewsListBean;

import talravex.android.tsou.activity.R;

/**
 * 列表带图: one News_List row per line with its picture, title, summary and time. Row taps are
 * handled by the list's own item click.
 */
public class ListShowImageAdapter extends BeanListAdapter<NewsListBean> {

	/**
	 * One loader per adapter; each finished load calls this adapter's notifyDataSetChanged.
	 */
	private RowImages images = new RowImages(this);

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
			// GONE frees the space for the text; the else branch sets VISIBLE again because a
			// recycled row may have been hidden.
			holder.img.setVisibility(View.GONE);
		} else {
			holder.img.setVisibility(View.VISIBLE);
			images.show(holder.img, logo);
		}
		return convertView;
	}

	class HolderView {
		ImageView img;
		TextView title;
		TextView des;
		TextView date;
	}
}
