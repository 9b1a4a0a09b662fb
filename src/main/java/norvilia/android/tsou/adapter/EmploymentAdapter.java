package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.NewsListBean;

import talravex.android.tsou.activity.R;

/**
 * 招聘求职列表: title and release time of each News_List row. Needs only a plain Context.
 */
public class EmploymentAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<NewsListBean> datalist = new ArrayList<NewsListBean>();

	public EmploymentAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	public List<NewsListBean> setList(List<NewsListBean> list) {
		datalist.addAll(list);
		return list;
	}

	public List<NewsListBean> getList() {
		return datalist;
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
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.main_collection_list_item, null);
			holder.title = (TextView) convertView.findViewById(R.id.collection_item_title);
			holder.date = (TextView) convertView.findViewById(R.id.collection_item_time);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		holder.title.setText(datalist.get(position).getTitle());
		holder.date.setText(datalist.get(position).getRegtime());
		return convertView;
	}

	class HolderView {
		TextView title;
		TextView date;
	}
}
