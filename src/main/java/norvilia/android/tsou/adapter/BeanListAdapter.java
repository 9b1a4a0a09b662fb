package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import talravex.android.tsou.activity.R;

/**
 * 列表适配器的共用部分: setList appends to the adapter's own list, getList is that live list and
 * an item is its position.
 */
public abstract class BeanListAdapter<T> extends BaseAdapter {

	protected LayoutInflater mInflater = null;
	protected List<T> datalist = new ArrayList<T>();

	public BeanListAdapter(Context context) {
		mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return datalist.size();
	}

	public List<T> setList(List<T> list) {
		datalist.addAll(list);
		return list;
	}

	public List<T> getList() {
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

	/** A main_collection_list_item row: a title and a time. */
	protected View titleTimeRow(View convertView, String title, String time) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.main_collection_list_item, null);
		((TextView) convertView.findViewById(R.id.collection_item_title)).setText(title);
		((TextView) convertView.findViewById(R.id.collection_item_time)).setText(time);
		return convertView;
	}

	/** A text_list_item row: one text. */
	protected View textRow(View convertView, String text) {
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.text_list_item, null);
		((TextView) convertView).setText(text);
		return convertView;
	}
}
