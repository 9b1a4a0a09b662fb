package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import norvilia.android.tsou.bean.CollectBean;

/**
 * 我的收藏: title and collect time per row. getList is the live list, so a row removed
 * through it disappears on the next notifyDataSetChanged.
 */
public class MainCollectionAdapter extends BeanListAdapter<CollectBean> {

	public MainCollectionAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titleTimeRow(convertView, datalist.get(position).getInfotitle(),
				datalist.get(position).getRegtime());
	}
}
