/*
 * Puts items in pairs: getCount rounds half the list up, and getView fills two cells per row and
 * hides the right one when the count is odd. Pictures come through a RowImages owned by the
 * adapter, which redraws it when a load finishes. A tap passes the item's data index to
 * onClickImageView, which picks the detail kind and its endpoints, records them in AdvDataShare
 * and starts MainMessage. setType should be called before any tap; a null type falls into the
 * column rules in onClickImageView.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.ImageListBean;
import norvilia.android.tsou.listener.ImageViewListener;

import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;
import tiansou.widget.OnClickImageView;

import talravex.android.tsou.activity.MainMessage;
import talravex.android.tsou.activity.R;

/**
 * 图片列表: two pictures per row (items 2*position and 2*position+1). typeId
 * NOT_TITLE_TWO_iMAGE hides the titles. A tap opens MainMessage for that item.
 */
public class ImageListAdapter extends BeanListAdapter<ImageListBean> implements
		ImageViewListener {

	private RowImages images = new RowImages(this);
	private Context mContext;
	private String type;
	private String typeId;
	/**
	 * Screen width in pixels, read once in the constructor; only the picture height uses it.
	 */
	private int width;

	public ImageListAdapter(Context context, WindowManager wm) {
		super(context);
		this.mContext = context;
		// 获取屏幕尺寸
		this.width = wm.getDefaultDisplay().getWidth();
	}

	public void setType(String type, String typeId) {
		this.type = type;
		this.typeId = typeId;
	}

	@Override
	public int getCount() {
		// Example: 5 items give (5+1)/2 = 3 rows, the last with one picture; 0 items give 0.
		return (datalist.size() + 1) / 2;
	}

	class HolderView {
		View[] cell = new View[2];
		OnClickImageView[] img = new OnClickImageView[2];
		TextView[] title = new TextView[2];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.image_list_item, null);
			holder.cell[0] = convertView.findViewById(R.id.image_list_cell0);
			holder.cell[1] = convertView.findViewById(R.id.image_list_cell1);
			holder.img[0] = (OnClickImageView) convertView.findViewById(R.id.image_list_img0);
			holder.img[1] = (OnClickImageView) convertView.findViewById(R.id.image_list_img1);
			holder.title[0] = (TextView) convertView.findViewById(R.id.image_list_title0);
			holder.title[1] = (TextView) convertView.findViewById(R.id.image_list_title1);
			// 图片高为半屏宽的 2/3
			for (int i = 0; i < 2; i++) {
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.img[i]
						.getLayoutParams();
				// width/3 equals (width/2)·(2/3); a 1080 px screen gives 360 px high pictures.
				lp.height = width / 3;
				holder.img[i].setLayoutParams(lp);
			}
			// The holder rides on the row, so recycled rows skip the lookups and the height setup.
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		// A null typeId shows titles, because equals is called on the constant.
		boolean showTitle = !TypeConstant.NOT_TITLE_TWO_iMAGE.equals(typeId);
		for (int i = 0; i < 2; i++) {
			int index = position * 2 + i;
			// 最后一行只有一项时右边留空
			if (index >= datalist.size()) {
				holder.cell[i].setVisibility(View.INVISIBLE);
				continue;
			}
			ImageListBean bean = datalist.get(index);
			// Made visible again, since a recycled row may come from a short last row where this
			// cell was hidden.
			holder.cell[i].setVisibility(View.VISIBLE);
			holder.title[i].setVisibility(showTitle ? View.VISIBLE : View.GONE);
			holder.title[i].setText(bean.getTitle());
			images.show(holder.img[i], bean.getLogo());
			// The data index, so onClickImageView can look the item up directly.
			holder.img[i].setPosition(index);
			holder.img[i].setInteractiveClickListener(this);
		}
		return convertView;
	}

	@Override
	public void onClickImageView(int position) {
		ImageListBean bean = datalist.get(position);
		String infoType = type;
		// Every type other than these five, null included, takes the column rules.
		if (!TypeConstant.PRODUCT.equals(type) && !TypeConstant.COMPANY.equals(type)
				&& !TypeConstant.GROUP.equals(type) && !TypeConstant.IMAGE.equals(type)
				&& !TypeConstant.NEWS.equals(type)) {
			// Reached from a column ("menu" or a fixed tab without type): the "all" tabs list
			// products (Pro_List*), a column's company row lists Company_List.
			infoType = EffectConstant.ISALL ? TypeConstant.PRODUCT
					: EffectConstant.LISTSHOW ? TypeConstant.COMPANY : AdvDataShare.infoTyoe;
		}
		AdvDataShare.mesageId = bean.getChid();
		AdvDataShare.contentSign = "ImageListAdapter";
		// Saved here, so on a later tap from this fallback path AdvDataShare.infoTyoe is the kind
		// chosen now.
		AdvDataShare.infoTyoe = infoType;
		String getId = bean.getId();
		String page_url;
		String disCount_url;
		if (TypeConstant.PRODUCT.equals(infoType)) {
			page_url = "Pro_Page?id=";
			disCount_url = "Pro_DisCount?id=";
		} else if (TypeConstant.COMPANY.equals(infoType)) {
			page_url = "Company_Page?id=";
			disCount_url = " ";
		} else if (TypeConstant.GROUP.equals(infoType)) {
			page_url = "Group_Page?id=";
			disCount_url = " ";
		} else {
			// 图片/资讯 rows come from News_List, whose id is iid
			page_url = "News_Page?id=";
			disCount_url = "News_DisCount?id=";
			// iid replaces id only when present; otherwise the row's id is kept.
			if (bean.getIid() != null) {
				getId = bean.getIid();
			}
		}
		Intent intent = new Intent();
		// "count" is the data index, not the row number.
		intent.putExtra("count", position);
		intent.putExtra("mainlistName", bean.getTitle());
		intent.putExtra("id", getId);
		intent.putExtra("page_url", page_url);
		intent.putExtra("disCount_url", disCount_url);
		// MainMessage navigates to these when EffectConstant.GPS is on.
		intent.putExtra("maplat", bean.getMaplat());
		intent.putExtra("maplng", bean.getMaplng());
		intent.setClass(mContext, MainMessage.class);
		mContext.startActivity(intent);
	}
}
