/*
 * Lists NewsListBean rows as a title with the bean's description beneath it, reusing child views
 * through a HolderView tag. Binding is wrapped in catch-all handlers, so a row that fails is
 * returned unfilled instead of stopping the list. The class also carries bitmap-loading parts.
 * BitmapDownloadTask fetches an image through Protocol and reports to onFinish. onFinish stores
 * the image in downloadData and posts GETDATAOK, and the handler then redraws the list.
 */
package norvilia.android.tsou.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.task.Task;

import tiansou.protocol.Protocol;

import talravex.android.tsou.activity.R;

public class NewsListAdapter extends BaseAdapter implements BitmapCacheListener {

    private static String TAG = "MainListViewAdapter";
    int count = 0;

    private LayoutInflater mInflater = null;
    private List<NewsListBean> datalist = new ArrayList<NewsListBean>();
    /**
     * Maps a download key to its loaded image; clearDownloadData empties it.
     */
    private HashMap<String, ImageInfo> downloadData = new HashMap<String, NewsListAdapter.ImageInfo>();

    public static final int GETDATAOK = 0;

    public NewsListAdapter(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return datalist.size();
    }

    // 刷新List
    public void refresh(List<NewsListBean> list) {

        // The caller's list object is kept rather than copied, so it must not be null and later
        // edits to it show on the next redraw.
        this.datalist = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends the beans without notifying and returns the argument, not the backing list.
     */
    public List<NewsListBean> setList(List<NewsListBean> list) {
        datalist.addAll(list);
        return list;
    }

    public List<NewsListBean> getList() {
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

    public void clearDownloadData() {
        if (downloadData != null) {
            downloadData.clear();
        }
    }

    /**
     * 初始化列表view
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                try {
                    convertView = mInflater.inflate(
                            R.layout.main_collection_list_item, null);

                    if (holder.title == null) {
                        holder.title = (TextView) convertView
                                .findViewById(R.id.collection_item_title);
                    }
                    if (holder.date == null) {
                        holder.date = (TextView) convertView
                                .findViewById(R.id.collection_item_time);
                    }
                    convertView.setTag(holder);
                } catch (Exception e) {

                    // If inflation or lookup throws, the row is returned as it stands, with no
                    // text bound.
                    return convertView;
                }

            } else {
                holder = (HolderView) convertView.getTag();
            }

            holder.title.setText(datalist.get(position).getTitle());
            // The view held in date receives the bean's getDes text, not a time.
            holder.date.setText(datalist.get(position).getDes());
        } catch (Exception e) {
        }
        // Any failure while binding lands in the empty catch above, so a recycled row may keep the
        // text it showed before.
        return convertView;
    }

    class ImageInfo {
        public Set<String> keys = new HashSet<String>();
        public Bitmap bitmap;
    }

    @Override
    public void onFinish(String key, Bitmap bitmap) {
        // Expects an entry for key in downloadData; the bitmap is stored there before the redraw
        // is posted.
        ImageInfo imangeInfo = downloadData.get(key);
        Log.d(TAG, "aaa onFinish key ---->" + key);

        imangeInfo.bitmap = bitmap;
        mHandler.sendEmptyMessage(GETDATAOK);
    }

    /**
     * Tied to the looper of the thread that built the adapter, so a GETDATAOK sent from elsewhere
     * still redraws on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATAOK:
                    notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }
    };

    class HolderView {
        TextView title;
        TextView date;

    }

    private Context context;

    /**
     * Loads one bitmap for downloadKey. When isMd5 is set it uses Protocol.downLoadBitmap, and
     * otherwise downLoadBitmapFormURL. Both calls go through the adapter's context.
     */
    class BitmapDownloadTask extends Task {

        private boolean isMd5;
        private String downloadKey;

        public BitmapDownloadTask(int priority, String downloadKey,
                                  boolean isMd5) {
            super(priority);
            this.isMd5 = isMd5;
            this.downloadKey = downloadKey;
        }

        @Override
        protected void doTask() {
            Bitmap bitmap;
            if (isMd5) {
                bitmap = Protocol.getInstance(context).downLoadBitmap(
                        downloadKey);
            } else {
                bitmap = Protocol.getInstance(context).downLoadBitmapFormURL(
                        downloadKey);
            }
            // A null result sends no callback, so no redraw happens for that key.
            if (bitmap != null) {
                onFinish(downloadKey, bitmap);
            }
        }

    }

}
