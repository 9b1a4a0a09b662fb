package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;

import talravex.android.tsou.activity.R;

/**
 * 表情选择: one face picture per cell. Each cell's tag is the face's text code, which is what a
 * comment carries, and getItemId is the face's drawable id.
 */
public class GridViewFaceAdapter extends BaseAdapter {

	static final int[] FACE_IDS = { R.drawable.face0, R.drawable.face1,
			R.drawable.face2, R.drawable.face3, R.drawable.face4,
			R.drawable.face5, R.drawable.face6, R.drawable.face7 };
	static final String[] FACE_CODES = { "[微笑]", "[大笑]", "[流泪]", "[发怒]",
			"[惊讶]", "[害羞]", "[得意]", "[再见]" };

	private Context mContext;
	private int size;

	public GridViewFaceAdapter(Context context) {
		this.mContext = context;
		this.size = (int) (40 * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * The grid's item click: the tapped face goes into the input at the cursor as its code, shown
	 * as the picture.
	 */
	public static AdapterView.OnItemClickListener inserter(final EditText input) {
		return new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long itemId) {
				SpannableString ss = new SpannableString(view.getTag().toString());
				Drawable d = view.getResources().getDrawable((int) itemId);
				d.setBounds(0, 0, 45, 45);
				ss.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), 0, ss.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				input.getText().insert(input.getSelectionStart(), ss);
			}
		};
	}

	@Override
	public int getCount() {
		return FACE_IDS.length;
	}

	@Override
	public Object getItem(int position) {
		return FACE_CODES[position];
	}

	@Override
	public long getItemId(int position) {
		return FACE_IDS[position];
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView img;
		if (convertView == null) {
			img = new ImageView(mContext);
			img.setLayoutParams(new AbsListView.LayoutParams(size, size));
			img.setScaleType(ImageView.ScaleType.FIT_CENTER);
			img.setPadding(4, 4, 4, 4);
		} else {
			img = (ImageView) convertView;
		}
		img.setImageResource(FACE_IDS[position]);
		img.setTag(FACE_CODES[position]);
		return img;
	}
}
