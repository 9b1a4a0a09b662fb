/*
 * Fills a grid of ChannelBean cells, each with a title and a clickable logo. getView shows a logo
 * already held in downloadData, or else calls submitDownLoadBitmap. That method stores a pending
 * entry and asks DataCacheManager, or TaskManager through BitmapDownloadTask, for the image.
 * onFinish fills the entry and posts GETDATAOK, so the handler redraws the grid. Every image view
 * is given its position and this adapter as click listener, and a tap reaches onClickImageView,
 * which passes the position to Skip.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import norvilia.android.tsou.bean.ChannelBean;
import norvilia.android.tsou.datacache.BitmapCacheListener;
import norvilia.android.tsou.datacache.DataCacheManager;
import norvilia.android.tsou.listener.ImageViewListener;
import norvilia.android.tsou.task.Task;
import norvilia.android.tsou.task.TaskManager;

import tiansou.protocol.Protocol;
import tiansou.widget.OnClickImageView;

import talravex.android.tsou.activity.R;
import talravex.android.tsou.activity.Skip;

public class NineGongGeAdapter extends BaseAdapter implements BitmapCacheListener,
        ImageViewListener {

    private static String TAG = "ImageListAdapter";

    int height;
    LinearLayout imageLinearLayout;
    LinearLayout imageLinearLayout1;
    int line;
    int width;


    private LayoutInflater mInflater = null;
    private List<ChannelBean> datalist = new ArrayList<ChannelBean>();
    /**
     * Logo key to ImageInfo; an entry with a null bitmap marks a load already under way, and
     * clearDownloadData empties the map so logos are requested again.
     */
    private HashMap<String, ImageInfo> downloadData = new HashMap<String, NineGongGeAdapter.ImageInfo>();

    public static final int GETDATAOK = 0;

    public NineGongGeAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;

    }

    @Override
    public int getCount() {
        return datalist.size();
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

    // 刷新List

    public void refresh(List<ChannelBean> list) {

        // The caller's list object replaces the backing list uncopied, so it must not be null.
        this.datalist = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends without notifying and returns the argument; the caller triggers the redraw.
     */
    public List<ChannelBean> setList(List<ChannelBean> list) {
        datalist.addAll(list);
        return list;
    }

    public List<ChannelBean> getList() {
        return datalist;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        try {
            HolderView holder;
            if (convertView == null) {
                holder = new HolderView();
                try {
                    convertView = mInflater.inflate(
                            R.layout.nine_gonggeadapter,
                            null);
                    if (holder.imageViewList == null) {
                        holder.imageViewList = (OnClickImageView) convertView
                                .findViewById(R.id.imageViewList);
                    }
                    if (holder.textview == null) {
                        holder.textview = (TextView) convertView
                                .findViewById(R.id.textview);
                    }
                    convertView.setTag(holder);
                } catch (Exception e) {
                    // If inflation or lookup throws, the cell is returned without a title or image
                    // bound.
                    return convertView;
                }


            } else {
                holder = (HolderView) convertView.getTag();
            }

            holder.textview.setText(datalist.get(position).getTitle());

            String image_url = datalist.get(position).getLogo();

            ImageInfo imageInfo = null;
            if (image_url != null) {
                imageInfo = downloadData.get(image_url);
            }

            if (imageInfo != null && imageInfo.bitmap != null) {
                holder.imageViewList.setImageBitmap(imageInfo.bitmap);
            } else {

                if (image_url != null) {
                    submitDownLoadBitmap(image_url, true,
                            holder.imageViewList);
                } else {
                    // A cell with no logo has its image cleared, so a recycled view does not show
                    // another channel's picture. A cell whose logo is still loading keeps the old
                    // picture until the redraw.
                    holder.imageViewList.setImageDrawable(null);
                }
            }

            // Position and listener are set on every bind, not only at inflation, because a
            // recycled view must report the cell it now shows.
            holder.imageViewList.setPosition(position);
            holder.imageViewList.setInteractiveClickListener(this);

        } catch (Exception e) {
        }
        // Failures while binding are swallowed, and the cell is returned as far as it was filled.
        return convertView;
    }

    class HolderView {
        public OnClickImageView imageViewList;
        public TextView textview;
    }

    private Context mContext;

    /**
     * Tied to the looper of the thread that built the adapter, so a GETDATAOK posted from onFinish
     * redraws the grid on that thread.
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
     * Loads one image for downloadKey through Protocol with the adapter's context: downLoadBitmap
     * when isMd5 is set, downLoadBitmapFormURL otherwise.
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
                bitmap = Protocol.getInstance(mContext).downLoadBitmap(
                        downloadKey);
            } else {
                bitmap = Protocol.getInstance(mContext).downLoadBitmapFormURL(
                        downloadKey);
            }
            // A null result sends no callback, and the pending entry stays, so that key is not
            // requested again until clearDownloadData runs.
            if (bitmap != null) {
                onFinish(downloadKey, bitmap);
            }
        }

    }

    /**
     * The entry is stored before the request, so binds during the load find it and do not ask
     * again. Example: cells 2 and 5 share logo K. Cell 2 creates K's entry and starts one load.
     * Cell 5 finds the entry, so only K goes into its keys. Once onFinish fills it, the redraw
     * shows the image in both cells.
     */
    private void submitDownLoadBitmap(String downloadKey, boolean isMd5,
                                      BitmapCacheListener bitmapCacheListener) {

        ImageInfo imageInfo = downloadData.get(downloadKey);
        if (imageInfo == null) {
            imageInfo = new ImageInfo();
            downloadData.put(downloadKey, imageInfo);
            // With isMd5 set, the adapter registers itself, not the listener argument, with
            // DataCacheManager; otherwise the load goes to TaskManager at normal priority.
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
            if (!imageInfo.keys.contains(downloadKey)) {
                imageInfo.keys.add(downloadKey);
            }
        }
    }

    @Override
    public void onClickImageView(int position) {
        // The position set in getView for the tapped cell is passed, with the stored context, to
        // Skip.skipActivity.
        Skip.getInstance(mContext).skipActivity(position);

    }

}
