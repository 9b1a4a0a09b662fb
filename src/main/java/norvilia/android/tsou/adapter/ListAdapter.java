package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.RadioButtonBean;

import talravex.android.tsou.activity.R;

/**
 * 子栏目列表: one title per row. The "全部" row has only a title.
 */
public class ListAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<RadioButtonBean> datalist = new ArrayList<RadioButtonBean>();

	public ListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	public List<RadioButtonBean> setList(List<RadioButtonBean> list) {
		datalist.addAll(list);
		return list;
	}

	public List<RadioButtonBean> getList() {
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
		((TextView) convertView).setText(datalist.get(position).getTitle());
		return convertView;
	}
}
