package norvilia.android.tsou.listview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 底部加载更多的 ListView. The footer asks IXListViewListener.onLoadMore once per tap, or once when a
 * scroll reaches the bottom; its loading state ends on setAdapter, a data change, stopLoadMore or
 * when the footer leaves the screen. There is no header row, so list positions are data indexes; the
 * footer is not selectable, so it never reaches the OnItemClickListener.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	private IXListViewListener listener;
	private final TextView footerText;
	private ListAdapter dataAdapter;
	private boolean pullLoadEnable, loading, twoCol;
	private int scrollState = SCROLL_STATE_IDLE;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			setLoading(false);
		}

		@Override
		public void onInvalidated() {
			setLoading(false);
		}
	};

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		LinearLayout footer = new LinearLayout(context);
		footer.setGravity(Gravity.CENTER);
		footerText = new TextView(context);
		footerText.setPadding(pad, pad, pad, pad);
		footerText.setGravity(Gravity.CENTER);
		footerText.setTextColor(Color.GRAY);
		footerText.setTextSize(15);
		footerText.setVisibility(View.GONE);
		footerText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadMore();
			}
		});
		footer.addView(footerText, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		addFooterView(footer, null, false);
		setLoading(false);
		setOnScrollListener(this);
	}

	/** 控制加载更多打开或者关闭 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
		setLoading(false);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	public void stopLoadMore() {
		setLoading(false);
	}

	/** 首页两列模式 (each row holds two channels); the footer is the same in both modes. */
	public void setTwoCol(boolean twoCol) {
		this.twoCol = twoCol;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (dataAdapter != null) {
			dataAdapter.unregisterDataSetObserver(observer);
		}
		dataAdapter = adapter;
		if (adapter != null) {
			adapter.registerDataSetObserver(observer);
		}
		setLoading(false);
		super.setAdapter(adapter);
	}

	private void setLoading(boolean b) {
		loading = b;
		footerText.setText(b ? "正在加载..." : "加载更多");
	}

	private void loadMore() {
		if (pullLoadEnable && listener != null) {
			setLoading(true);
			listener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int state) {
		scrollState = state;
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
		// 滑动到底部(页脚可见)时加载更多
		boolean atBottom = total > getFooterViewsCount() && first + visible >= total;
		if (!atBottom) {
			if (loading) {
				setLoading(false);
			}
		} else if (!loading && scrollState != SCROLL_STATE_IDLE) {
			loadMore();
		}
	}
}
