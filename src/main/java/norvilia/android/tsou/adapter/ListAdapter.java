package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import norvilia.android.tsou.bean.RadioButtonBean;

/**
 * 子栏目列表: one title per row. The "全部" row has only a title.
 */
public class ListAdapter extends BeanListAdapter<RadioButtonBean> {

	public ListAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return textRow(convertView, datalist.get(position).getTitle());
	}
}
