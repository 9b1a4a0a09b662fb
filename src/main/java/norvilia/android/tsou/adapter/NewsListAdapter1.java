/*
 * Drives the main news list. Each NewsListBean row shows title, registration time, master and
 * status text, plus a logo that is loaded lazily. getView looks the logo key up in downloadData: a
 * bitmap already held is shown at once, otherwise submitDownLoadBitmap stores a pending entry and
 * asks DataCacheManager for the image. When the image arrives, onFinish stores it in the entry and
 * posts GETDATAOK. The handler's notifyDataSetChanged then makes getView run again and find the
 * image. clearDownloadData drops every entry, so each logo is requested again on its next bind.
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
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.AdvDataShare;
import norvilia.android.tsou.bean.NewsListBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;
import tiansou.widget.OnClickImageView;

import talravex.android.tsou.activity.R;

/**
 * 主列表adapter
 *
 */
public class NewsListAdapter1 extends BaseAdapter implements BitmapCacheListener {

    private static String TAG = "MainListViewAdapter1";

    int count = 0;

    private LayoutInflater mInflater = null;
    private List<NewsListBean> datalist = new ArrayList<NewsListBean>();
    /**
     * Logo key to ImageInfo. An entry whose bitmap is still null means a load was already
     * requested; submitDownLoadBitmap relies on this so it does not ask twice for the same key.
     */
    private HashMap<String, ImageInfo> downloadData = new HashMap<String, NewsListAdapter1.ImageInfo>();

    public static final int GETDATAOK = 0;

    public NewsListAdapter1(Context context) {
        this.context = context;
        mInflater = LayoutInflater.from(context);

    }

    @Override
    public int getCount() {
        return datalist.size();

    }

    // 刷新List
    public void refresh(List<NewsListBean> list) {

        // The caller's list object replaces the backing list uncopied, so it must not be null.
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
        // The position, boxed as an Integer, stands in for the item; beans are read through
        // getList().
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

    @Override
    public View getView(final int position, View convertView,
                        ViewGroup parent) {
        final HolderView holder;
        if (convertView == null) {
            holder = new HolderView();

            convertView = mInflater.inflate(R.layout.mainlist_style1, null);
            if (holder.mainlist_img == null) {
                holder.mainlist_img = (OnClickImageView) convertView
                        .findViewById(R.id.mainlist_img);
            }

            if (holder.mainlist_title == null) {
                holder.mainlist_title = (TextView) convertView
                        .findViewById(R.id.mainlist_title);
            }
            if (holder.mainlist_date == null) {
                holder.mainlist_date = (TextView) convertView
                        .findViewById(R.id.mainlist_date);
            }
            if (holder.mainlist_des == null) {
                holder.mainlist_des = (TextView) convertView
                        .findViewById(R.id.mainlist_des);
            }
            if (holder.mainlist_tv == null) {
                holder.mainlist_tv = (TextView) convertView
                        .findViewById(R.id.mainlist_tv);
            }
            // Read only when a row is inflated, so recycled rows keep the visibility they were
            // built with. If contentSign is anything other than "show", the description and status
            // views keep their layout visibility.
            if (AdvDataShare.contentSign.equals("show")) {
                holder.mainlist_des.setVisibility(View.VISIBLE);
                holder.mainlist_tv.setVisibility(View.VISIBLE);
            }
            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();
        }
        if (datalist.size() == 0) {
            holder.mainlist_title.setText("没有数据");
            holder.mainlist_date.setText("");
            holder.mainlist_img.setImageResource(R.drawable.mark);
        }
        holder.mainlist_title.setText(datalist.get(position).getTitle());
        holder.mainlist_date.setText(datalist.get(position).getRegtime());
        holder.mainlist_des.setText(datalist.get(position).getMaster());
        holder.mainlist_tv.setText(datalist.get(position).getStatus());
        String image_url = datalist.get(position).getLogo();
        // A logo of "0.gif" hides the image; any other value makes it visible again, which matters
        // for recycled rows. A null logo starts no load and leaves whatever image the recycled
        // view last had.
        if ("0.gif".equals(image_url)) {
            holder.mainlist_img.setVisibility(View.GONE);
        } else {
            holder.mainlist_img.setVisibility(View.VISIBLE);
            ImageInfo imageInfo = null;
            if (image_url != null) {
                imageInfo = downloadData.get(image_url);
            }

            // Example with logo K bound twice before its load ends. The first bind finds no entry
            // and submits, and downloadData gets K with a null bitmap. The second bind finds that
            // entry, still null, so submitDownLoadBitmap only adds K to its keys. After onFinish
            // fills the bitmap, the redraw takes this branch.
            if (imageInfo != null && imageInfo.bitmap != null) {
                holder.mainlist_img.setImageBitmap(imageInfo.bitmap);
            } else {
                if (image_url != null) {
                    submitDownLoadBitmap(image_url, true,
                            holder.mainlist_img);
                }
            }
        }

        return convertView;
    }

    /**
     * Requests an image at most once per key while that key's entry stays in downloadData. The
     * entry is stored before the request, so a bind during the load sees it. With isMd5 set, the
     * adapter registers itself with DataCacheManager. Otherwise a BitmapDownloadTask is submitted
     * to TaskManager at normal priority.
     */
    private void submitDownLoadBitmap(String downloadKey, boolean isMd5,
                                      BitmapCacheListener bitmapCacheListener) {

        ImageInfo imageInfo = downloadData.get(downloadKey);
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            downloadData.put(downloadKey, imageInfo);
            if (isMd5) {
                DataCacheManager.getInstance().getBitmap(downloadKey, this);

            } else {
                TaskManager
                        .getInstance()
                        .submit(
                                new BitmapDownloadTask(Task.TASK_PRIORITY_NORMAL,
                                        downloadKey, isMd5));
            }
        } else {
            // A repeat request for a pending key only records the key in the entry's set; no
            // second load starts.
            if (!imageInfo.keys.contains(downloadKey)) {
                imageInfo.keys.add(downloadKey);
            }
        }
    }

    /**
     * Fetches one image for downloadKey: isMd5 picks Protocol.downLoadBitmap, otherwise
     * downLoadBitmapFormURL.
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
            // A null image sends no callback, so the row keeps showing no logo until
            // clearDownloadData lets it be requested again.
            if (bitmap != null) {
                onFinish(downloadKey, bitmap);
            }
        }

    }

    class ImageInfo {
        public Set<String> keys = new HashSet<String>();
        public Bitmap bitmap;
    }

    @Override
    public void onFinish(String key, Bitmap bitmap) {
        ImageInfo imangeInfo = downloadData.get(key);
        Log.d(TAG, "aaa onFinish key ---->" + key);

        // clearDownloadData may have dropped the entry while the load ran; the redraw then
        // asks again.
        if (imangeInfo != null) {
            imangeInfo.bitmap = bitmap;
        }
        mHandler.sendEmptyMessage(GETDATAOK);
    }

    /**
     * Created on the thread that builds the adapter, so notifyDataSetChanged runs on that thread's
     * looper even when onFinish is called from another thread.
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
        public OnClickImageView mainlist_img;
        public TextView mainlist_title;
        public TextView mainlist_date;
        public TextView mainlist_des;
        public TextView mainlist_tv;
        public ImageView mainlist_arrow;

    }

    private Context context;

}
