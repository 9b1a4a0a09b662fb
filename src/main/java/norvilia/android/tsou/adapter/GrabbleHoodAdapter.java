package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.GrabbleHoodBean;

import talravex.android.tsou.activity.R;

/**
 * 热门搜索词: one keyword per row.
 */
public class GrabbleHoodAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<GrabbleHoodBean> datalist = new ArrayList<GrabbleHoodBean>();

	public GrabbleHoodAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	public List<GrabbleHoodBean> setList(List<GrabbleHoodBean> list) {
		datalist.addAll(list);
		return list;
	}

	public List<GrabbleHoodBean> getList() {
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
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.text_list_item, null);
		}
		((TextView) convertView).setText(datalist.get(position).getStr());
		return convertView;
	}
}
