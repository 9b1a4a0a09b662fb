package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.CollectBean;

import talravex.android.tsou.activity.R;

/**
 * 我的收藏: title and collect time per row. getList is the live list, so a row removed
 * through it disappears on the next notifyDataSetChanged.
 */
public class MainCollectionAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<CollectBean> datalist = new ArrayList<CollectBean>();

	public MainCollectionAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	public List<CollectBean> setList(List<CollectBean> list) {
		datalist.addAll(list);
		return list;
	}

	public List<CollectBean> getList() {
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
		holder.title.setText(datalist.get(position).getInfotitle());
		holder.date.setText(datalist.get(position).getRegtime());
		return convertView;
	}

	class HolderView {
		TextView title;
		TextView date;
	}
}
