/*
 * Rows are recycled through a HolderView. Each row shows the username, or the uid when the name is
 * null or empty, then the content run through faceText and the regtime. faceText finds every code
 * from GridViewFaceAdapter.FACE_CODES and lays the FACE_IDS drawable of the same index over it, so
 * the two arrays must stay aligned.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;


import norvilia.android.tsou.bean.MainMessageListBean;

import talravex.android.tsou.activity.R;

/**
 * 评论列表 (news/product comments and forum replies): user, text and time per row. Face codes
 * such as "[微笑]" in the text are shown as their pictures.
 */
public class MainMessageListAdapter extends BeanListAdapter<MainMessageListBean> {

	private Context context;

	public MainMessageListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	/** Empties the rows, so the next setList replaces them instead of appending. */
	public void removeMyList() {
		datalist.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();
			convertView = mInflater.inflate(R.layout.mycomments_style, null);
			holder.img = (ImageView) convertView.findViewById(R.id.myComments_style_img);
			holder.title = (TextView) convertView.findViewById(R.id.myComments_style_title);
			holder.comments = (TextView) convertView.findViewById(R.id.myComments_style_comments);
			holder.date = (TextView) convertView.findViewById(R.id.myComments_style_date);
			// One fixed avatar, set once when the row is built, since rows carry no picture of
			// their own.
			holder.img.setImageResource(R.drawable.mark1);
			convertView.setTag(holder);
		} else {
			holder = (HolderView) convertView.getTag();
		}
		MainMessageListBean bean = datalist.get(position);
		String user = bean.getUsername();
		holder.title.setText(user != null && !user.equals("") ? user : bean.getUid());
		holder.comments.setText(faceText(bean.getContent()));
		holder.date.setText(bean.getRegtime());
		return convertView;
	}

	/** 把表情代码换成表情图片 */
	private CharSequence faceText(String text) {
		if (text == null) {
			return "";
		}
		SpannableString ss = new SpannableString(text);
		// 20dp; at density 1.5 faces are 30 px square.
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < GridViewFaceAdapter.FACE_CODES.length; i++) {
			String code = GridViewFaceAdapter.FACE_CODES[i];
			// Each search resumes after the previous match, so "[微笑][微笑]" gets spans at 0 and 4.
			for (int at = text.indexOf(code); at >= 0; at = text.indexOf(code, at + code.length())) {
				Drawable d = context.getResources().getDrawable(GridViewFaceAdapter.FACE_IDS[i]);
				d.setBounds(0, 0, size, size);
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), at, at + code.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		// The characters are unchanged underneath, so copied text still holds the codes.
		return ss;
	}

	class HolderView {
		ImageView img;
		TextView title;
		TextView comments;
		TextView date;
	}
}
