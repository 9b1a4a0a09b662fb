package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import norvilia.android.tsou.bean.NewsListBean;

/**
 * 招聘求职列表: title and release time of each News_List row. Needs only a plain Context.
 */
public class EmploymentAdapter extends BeanListAdapter<NewsListBean> {

	public EmploymentAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return titleTimeRow(convertView, datalist.get(position).getTitle(),
				datalist.get(position).getRegtime());
	}
}
