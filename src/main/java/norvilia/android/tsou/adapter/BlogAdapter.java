/*
 * Each row is the shared title-and-time layout from titleTimeRow, filled with the post's title and
 * regtime and recycled through convertView.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import norvilia.android.tsou.bean.BlogBean;

/**
 * 论坛帖子列表: title and post time per row.
 */
public class BlogAdapter extends BeanListAdapter<BlogBean> {

	public BlogAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titleTimeRow(convertView, datalist.get(position).getTitle(),
				datalist.get(position).getRegtime());
	}
}
