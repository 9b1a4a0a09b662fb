package norvilia.android.tsou.listener;

/**
 * 图片点击回调
 */
public interface ImageViewListener {

	/** position is the data index set through OnClickImageView.setPosition. */
	void onClickImageView(int position);
}
