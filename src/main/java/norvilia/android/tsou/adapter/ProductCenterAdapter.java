/*
 * Shows a list of ProductCenterBean items as rows built from the product_center_style layout. Each
 * row shows the bean's title and description and always the same mark image. Items are only ever
 * appended through setList. getView inflates a row once, stores its child views in a HolderView
 * tag, and reuses that holder when the list hands back a recycled row.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import norvilia.android.tsou.bean.ProductCenterBean;

import talravex.android.tsou.activity.R;

public class ProductCenterAdapter extends BaseAdapter{

	int count=0;
	private LayoutInflater mInflater = null;
	/**
	 * Starts empty and only grows. getList returns this same list object, not a copy.
	 */
	private List<ProductCenterBean> datalist = new ArrayList<ProductCenterBean>();
	
	public ProductCenterAdapter(Context context){
		this.mInflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		return datalist.size();
	}

	/**
	 * Appends to the current items instead of replacing them, then returns the argument. It does
	 * not notify observers, so the caller has to refresh the list view.
	 */
	public List<ProductCenterBean> setList(List<ProductCenterBean> list){
		datalist.addAll(list);	
		return list;
	}
	
	public List<ProductCenterBean> getList(){
		return datalist;
	}
	@Override
	public Object getItem(int position) {
		// Returns the position index itself, not the bean at that index.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HolderView  holder;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the tag.
		if (convertView==null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.product_center_style, null);
			if (holder.mainlist_img==null) {
				holder.mainlist_img=(ImageView) convertView.findViewById(R.id.productlist_img);
			}
			if (holder.mainlist_title==null) {
				holder.mainlist_title = (TextView) convertView.findViewById(R.id.productlist_title);
			}
			if (holder.mainlist_intr==null) {
				holder.mainlist_intr = (TextView) convertView.findViewById(R.id.productlist_intr);
			}
			convertView.setTag(holder);	
		}else {
			holder= (HolderView) convertView.getTag();
		}
		if (datalist.size()==0) {
			holder.mainlist_title.setText("没有数据");
			holder.mainlist_intr.setText("");
			holder.mainlist_img.setImageResource(R.drawable.mark);
		}
			// The image is always the fixed mark drawable, whatever the bean holds.
			holder.mainlist_title.setText(datalist.get(position).getTitle());
			holder.mainlist_intr.setText(datalist.get(position).getDes());
			holder.mainlist_img.setImageResource(R.drawable.mark);
		return convertView;
	}

	
	class HolderView {
		public ImageView  mainlist_img;
		public TextView mainlist_title;
		public TextView mainlist_intr;
		public ImageView mainlist_arrow;
	}
}
