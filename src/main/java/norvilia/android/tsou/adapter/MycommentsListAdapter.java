/*
 * Fills a list of MyCommentsListBean rows, each with a title, the comment text, a registration
 * time and a fixed icon. Which bean field supplies the title depends on the shared
 * ActivityConstant.ActivityEffect value at the moment the row is bound. This lets one adapter
 * serve the message, goods and forum comment screens.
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

import norvilia.android.tsou.bean.MyCommentsListBean;

import tiansou.protocol.constant.ActivityConstant;
import tiansou.protocol.constant.EffectConstant;

import talravex.android.tsou.activity.R;

public class MycommentsListAdapter extends BaseAdapter {
    int count = 0;

    private LayoutInflater mInflater = null;
    /**
     * Backing rows; starts empty and grows only through setList, and getView reads every position
     * below getCount from it.
     */
    private List<MyCommentsListBean> datalist = new ArrayList<MyCommentsListBean>();
    private Context context;

    public MycommentsListAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount() {
        return datalist.size();

    }

    /**
     * Appends the beans to the backing list and returns the argument, not the backing list. It
     * does not call notifyDataSetChanged, so the caller must do that before the list redraws.
     */
    public List<MyCommentsListBean> setList(List<MyCommentsListBean> list) {
        datalist.addAll(list);
        return list;
    }

    public List<MyCommentsListBean> getList() {
        return datalist;
    }

    /**
     * Returns the position itself as a boxed Integer rather than the bean; the bean is reached
     * through getList().
     */
    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        HolderView holder;
        // Child views are looked up only when a row is first inflated; the holder kept as the tag
        // lets recycled rows skip findViewById.
        if (convertView == null) {
            holder = new HolderView();

            convertView = mInflater.inflate(R.layout.mycomments_style, null);

            if (holder.img == null) {
                holder.img = (ImageView) convertView
                        .findViewById(R.id.myComments_style_img);
            }

            if (holder.title == null) {
                holder.title = (TextView) convertView
                        .findViewById(R.id.myComments_style_title);
            }
            if (holder.comments == null) {
                holder.comments = (TextView) convertView
                        .findViewById(R.id.myComments_style_comments);
            }
            if (holder.date == null) {
                holder.date = (TextView) convertView
                        .findViewById(R.id.myComments_style_date);
            }

            convertView.setTag(holder);

        } else {
            holder = (HolderView) convertView.getTag();
        }

        if (getCount() == 0) {
            holder.title.setText("没有数据");
            holder.date.setText("");
            holder.img.setImageResource(R.drawable.mark);
        }
        String content = datalist.get(position).getContent();
        String title = null;
        // The title getter follows the current effect: message comments use getItitle, goods
        // comments getPtitle and forum comments getBtitle. Any other effect leaves title null.
        if (ActivityConstant.ActivityEffect
                .equals(EffectConstant.my_message_comment)) {
            title = datalist.get(position).getItitle();

        } else if (ActivityConstant.ActivityEffect
                .equals(EffectConstant.my_goods_comment)) {
            title = datalist.get(position).getPtitle();

        } else if (ActivityConstant.ActivityEffect
                .equals(EffectConstant.my_forum_comment)) {
            title = datalist.get(position).getBtitle();

        }
        holder.title.setText(title);
        holder.comments.setText(content);
        holder.date.setText(datalist.get(position).getRegtime());
        // Each bound row ends with the mark1 icon, replacing whatever a recycled view showed.
        holder.img.setImageResource(R.drawable.mark1);
        return convertView;
    }

    class HolderView {
        public TextView title;
        public TextView comments;
        public TextView date;
        public ImageView img;
    }

}
