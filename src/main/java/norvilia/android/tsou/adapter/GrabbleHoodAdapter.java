/*
 * Rows are the single-TextView text_list_item from textRow, recycled through convertView; each
 * shows its bean's getStr value.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import norvilia.android.tsou.bean.GrabbleHoodBean;

/**
 * 热门搜索词: one keyword per row.
 */
public class GrabbleHoodAdapter extends BeanListAdapter<GrabbleHoodBean> {

	public GrabbleHoodAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, datalist.get(position).getStr());
	}
}
