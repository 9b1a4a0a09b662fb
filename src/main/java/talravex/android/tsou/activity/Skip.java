/*
 * Turns a flat position in the shared channel list AdvDataShare.channelBean into the launch of the
 * screen that matches that entry's type. skipActivity splits the position into a page number and
 * an index within that page using Constants.PAGECOUNT, and stores both in fields. It then picks
 * one type* helper by the entry's type string. Each helper writes static state in AdvDataShare or
 * EffectConstant that the target screen reads, puts type, typeId, page, num and usually count into
 * an Intent, and starts it through mContext. The helpers read page and currentNum, so they only
 * get correct values when reached through skipActivity.
 */
package talravex.android.tsou.activity;

import android.content.Context;
import android.content.Intent;

import norvilia.android.tsou.bean.AdvDataShare;

import tiansou.protocol.constant.Constants;
import tiansou.protocol.constant.EffectConstant;
import tiansou.protocol.constant.TypeConstant;

public class Skip {
    /** 通道页数 */
    int page=0;
    /** 通道页中的位置 */
    int currentNum=0;;
    public Context mContext;
    /**
     * Shared by several helpers and overwritten on each launch; typeNews, typeBlog and parts of
     * typeTxt use a local Intent instead.
     */
    Intent intent;
    /** 单例实例 */
    private static Skip mSkip;
    
    /**
     * 单例模式
     * @param context 传递公共的上下文
     * */
    public static Skip getInstance(Context context) {
        // Only the first context passed is kept; later calls return the same instance and ignore
        // their argument.
        if (mSkip == null) {
            mSkip = new Skip(context);
        }
        return mSkip;
    }
    
    /**
     * 传递公共的上下文
     * */
    public Skip(Context context) {
        super();
        mContext = context;
    }
   
    /**
     * 根据类型跳转到响应的Activity
     * @param position  位置
     * */
    public void skipActivity(int position) {
        // Worked example with a page count of 8: position 19 gives page 2 and currentNum 3. Both
        // are computed before the size check, so they change even when the position is out of
        // range.
        page=position/Constants.PAGECOUNT;
        currentNum=position%Constants.PAGECOUNT;
        // A position at or past the end of the list launches nothing.
        if (AdvDataShare.channelBean.size() > position) {
            // getType must not be null, since equals is called on it; a type that matches no
            // branch launches nothing.
            String type = AdvDataShare.channelBean.get(position).getType();
            if (type.equals(TypeConstant.MENU)) {
                typeMenu(position);
            } else if (type.equals(TypeConstant.IMAGE)) {
                typeImage(position);
            } else if (type.equals(TypeConstant.COMPANY)) {
                typeCompany(position);
            } else if (type.equals(TypeConstant.NEWS)) {
                typeNews(position);
            } else if (type.equals(TypeConstant.BLOG)) {
                typeBlog(position);
            } else if (type.equals(TypeConstant.TXT)) {
                typeTxt(position);
            } else if (type.equals(TypeConstant.PRODUCT)) {
                typeProduct(position);
            } else if (type.equals(TypeConstant.GROUP)) {
                typeGroup(position);
            } else if (type.equals(TypeConstant.NEEDS)) {
                typeNeeds(position);
            } else if (type.equals(TypeConstant.SHOW)) {
                typeShow(position);
            }
        }
    }

    /**
     * GridView，ListView适配器条目列表跳转
     * @param page 位于第几页
     * @param currentNum  当前页中的位置
     * @param position 跳转到第几项
     * @param mContext  公用上下文
     * */
    private void startPageListAcativity(int page,int currentNum,int position,Context mContext) {
        // Uses its parameters, not the fields, though skipActivity's callers pass the fields in.
        // Clears contentSign to an empty string before the launch.
        String type = AdvDataShare.channelBean.get(position).getType();
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.contentSign = "";

        Intent intent = new Intent(mContext, ColumnClassification.class);
        intent.putExtra("type", type);
        intent.putExtra("typeId", typeId);
        intent.putExtra("page",page);
        intent.putExtra("num",currentNum);
        intent.putExtra("count",position);
        mContext.startActivity(intent);
    }
    
    /**
     * Key为ability的各种栏目标题
     * TsouFragmentITem条目点击后根据typeid跳转界面
     * @param position 跳转到第几项
     * */
    private void typeMenu(int position) {
        // typeId "0" opens MenuActivity without a "count" extra. "1" and "2" both open
        // ColumnClassification and differ only in ISALL. Any other value launches nothing.
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        if (typeId.equals("0")) {
            /** 隐藏栏目 */
            EffectConstant.HIDDENCOLUMNS = true;
            // The flags are set before startActivity so the new screen sees them when it is
            // created.
            EffectConstant.ISALL = false;
            intent = new Intent(mContext, MenuActivity.class);
            intent.putExtra("page",page);
            intent.putExtra("num",currentNum);
            mContext.startActivity(intent);
        } else if (typeId.equals("1")) {
            /** 不是隐藏栏目 */
            EffectConstant.HIDDENCOLUMNS = false;
            EffectConstant.ISALL = false;
            // 跳转到ColumnClassification
            startPageListAcativity(page,currentNum,position,mContext);
        } else if (typeId.equals("2")) {
            /** 不是隐藏栏目 */
            EffectConstant.HIDDENCOLUMNS = false;
            EffectConstant.ISALL = true;
            startPageListAcativity(page,currentNum,position,mContext);
        }
    }

    /**
     * Key为image的大图，点击有大图展示
     * TsouFragmentITem条目点击后根据typeid跳转界面
     * @param position 跳转到第几项
     * */
    private void typeImage(int position) {
        // Stores typeid and the IMAGE type in AdvDataShare as well as in the extras, and adds the
        // entry's chid as "id".
        AdvDataShare.typeid = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.infoTyoe = TypeConstant.IMAGE;
        intent = new Intent(mContext, ListShowImageActivity.class);
        intent.putExtra("id", AdvDataShare.channelBean.get(position).getChid());
        intent.putExtra("type", AdvDataShare.infoTyoe);
        intent.putExtra("typeId", AdvDataShare.typeid);
        intent.putExtra("page",page);
        intent.putExtra("num",currentNum);
        intent.putExtra("count",position);
        mContext.startActivity(intent);
    }

   /**
    * TsouFragmentITem条目点击后根据typeid跳转界面
    * Key为group的朋友圈
    * @param position 跳转到第几项
    * */
    private void typeGroup(int position) {
        // Stores typeid and the GROUP type in AdvDataShare, then opens NotMenuImageListActivity
        // with the usual extras.
        AdvDataShare.typeid = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.infoTyoe = TypeConstant.GROUP;
        intent = new Intent(mContext, NotMenuImageListActivity.class);
        intent.putExtra("type", AdvDataShare.infoTyoe);
        intent.putExtra("typeId", AdvDataShare.typeid);
        intent.putExtra("page",page);
        intent.putExtra("num",currentNum);
        intent.putExtra("count",position);
        mContext.startActivity(intent);
    }

    /**
     * TsouFragmentITem条目点击后根据typeid跳转界面
     * Key为company的各种商家
     * @param position  跳转到第几项
     * */
    private void typeCompany(int position) {
        // Only the SHOW_TITLE_TWO_iMAGE branch updates AdvDataShare.typeid; the other branches
        // leave its earlier value. DISPLAYUSAGE and "10" build the same ListShowImageActivity
        // intent, including "id". A typeId that matches no branch launches nothing.
        AdvDataShare.infoTyoe = TypeConstant.COMPANY;
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        if (typeId.equals(TypeConstant.SHOW_TITLE_TWO_iMAGE)) {
            AdvDataShare.typeid = typeId;
            intent = new Intent(mContext, NotMenuImageListActivity.class);
            intent.putExtra("type", AdvDataShare.infoTyoe);
            intent.putExtra("typeId", typeId);
            intent.putExtra("page",page);
            intent.putExtra("num",currentNum);
            intent.putExtra("count",position);
            mContext.startActivity(intent);
        } else if (typeId.equals(TypeConstant.NOT_TITLE_TWO_iMAGE)) {
            intent = new Intent(mContext, NotMenuImageListActivity.class);
            intent.putExtra("type", AdvDataShare.infoTyoe);
            intent.putExtra("typeId", typeId);
            intent.putExtra("page",page);
            intent.putExtra("num",currentNum);
            intent.putExtra("count",position);
            mContext.startActivity(intent);
        } else if (typeId.equals(TypeConstant.NOT_TITLE_THREE_iMAGE)) {
            intent = new Intent(mContext, NotMenuCompanyListActivity.class);
            intent.putExtra("type", AdvDataShare.infoTyoe);
            intent.putExtra("typeId", typeId);
            intent.putExtra("page",page);
            intent.putExtra("num",currentNum);
            intent.putExtra("count",position);
            mContext.startActivity(intent);
        } else if (typeId.equals(TypeConstant.DISPLAYUSAGE)) {
            intent = new Intent(mContext, ListShowImageActivity.class);
            intent.putExtra("type", AdvDataShare.infoTyoe);
            intent.putExtra("typeId", typeId);
            intent.putExtra("page",page);
            intent.putExtra("num",currentNum);
            intent.putExtra("count",position);
            intent.putExtra("id", AdvDataShare.channelBean.get(position).getChid());
            mContext.startActivity(intent);
        } else if (typeId.equals("10")) {
 /** 列表带图，无菜单的展示 */          
            intent = new Intent(mContext, ListShowImageActivity.class);
            intent.putExtra("type", AdvDataShare.infoTyoe);
            intent.putExtra("typeId", typeId);
            intent.putExtra("page",page);
            intent.putExtra("num",currentNum);
            intent.putExtra("count",position);
            intent.putExtra("id", AdvDataShare.channelBean.get(position).getChid());
            mContext.startActivity(intent);
        }
    }
    
    /**
     * TsouFragmentITem条目点击后根据typeid跳转界面
     * @param position  跳转到第几项
     * */
    private void typeNews(int position) {
        // Clears FIXEDDATA and sets contentSign to "ChannelActivity" before
        // NotMenuNewsListActivity opens. Unlike most helpers, it does not write
        // AdvDataShare.typeid.
        EffectConstant.FIXEDDATA =false;
        AdvDataShare.infoTyoe = TypeConstant.NEWS;
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.contentSign = "ChannelActivity"; //列表跳转
        Intent intentnews = new Intent(mContext, NotMenuNewsListActivity.class);
        intentnews.putExtra("type", AdvDataShare.infoTyoe);
        intentnews.putExtra("typeId", typeId);
        intentnews.putExtra("page",page);
        intentnews.putExtra("num",currentNum);
        intentnews.putExtra("count",position);
        mContext.startActivity(intentnews);
    }
    
    /**
     * TsouFragmentITem条目点击后根据typeid跳转界面
     * @param position  跳转到第几项
     * */
    private void typeBlog(int position) {
        // Passes the BLOG constant straight into "type" without touching infoTyoe. It sets
        // contentSign to "BlogListActivity" and adds chid as "id".
        AdvDataShare.contentSign = "BlogListActivity";
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        Intent intentnews = new Intent(mContext,BlogListActivity.class);
        intentnews.putExtra("type",TypeConstant.BLOG);
        intentnews.putExtra("typeId", typeId);
        intentnews.putExtra("page",page);
        intentnews.putExtra("num",currentNum);
        intentnews.putExtra("count",position);
        intentnews.putExtra("id", AdvDataShare.channelBean.get(position).getChid());
        mContext.startActivity(intentnews);
    }

    /**
     * TsouFragmentITem条目点击后根据typeid跳转界面
     * Key为txt的音频,文本
     * @param position  跳转到第几项
     * */
    private void typeTxt(int position) {
        // The title is stored before branching, so every branch sees it. The typeid field is read
        // directly rather than through getTypeid.
        AdvDataShare.title = AdvDataShare.channelBean.get(position).getTitle();
        String typeId = AdvDataShare.channelBean.get(position).typeid;
        // "1000" opens WeatherActivity with no extras. "2000" copies the entry's content into
        // COLUMN_Content and opens BaiduMapActivity.
        if (typeId.equals("1000")) {
       /** 天气  在网上取得*/
            Intent intentnews = new Intent(mContext, WeatherActivity.class);
            mContext.startActivity(intentnews);
        } else if (typeId.equals("2000")) {  
 /** 百度地图 */
            AdvDataShare.COLUMN_Content = AdvDataShare.channelBean.get(position).getContent();
            intent = new Intent(mContext, BaiduMapActivity.class);
            mContext.startActivity(intent);
        } else {
            // Any other typeId opens MainMessage. contentSign is set to the TXT constant and
            // passed as "type", the entry's content goes in as "page_url", and no "count" is sent.
            AdvDataShare.contentSign = TypeConstant.TXT;
            Intent intentnews = new Intent(mContext,MainMessage.class);
            intentnews.putExtra("type", AdvDataShare.contentSign);
            intentnews.putExtra("typeId", typeId);
           intentnews.putExtra("page_url", AdvDataShare.channelBean.get(position).getContent());
            intentnews.putExtra("page",page);
            intentnews.putExtra("num",currentNum);
            mContext.startActivity(intentnews);
        }
    }

    /**
     * Key为product的产品
     * 根据typeid跳转界面
     * @param position 跳转到第几项
     * */
    private void typeProduct(int position) {
        // Stores typeid and the PRODUCT type in AdvDataShare, then opens NotMenuImageListActivity.
        AdvDataShare.infoTyoe = TypeConstant.PRODUCT;
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.typeid = typeId;

        intent = new Intent(mContext, NotMenuImageListActivity.class);
        intent.putExtra("type", AdvDataShare.infoTyoe);
        intent.putExtra("typeId", AdvDataShare.typeid);
        intent.putExtra("page",page);
        intent.putExtra("num",currentNum);
        intent.putExtra("count",position);
        mContext.startActivity(intent);
    }

    /**
     * Key为needs的需求
     * 根据typeid跳转界面
     * @param position  跳转到第几项
     * */
    private void typeNeeds(int position) {
        // Sets contentSign, typeid and the NEEDS type before NeedsActivity opens.
        AdvDataShare.contentSign = "NeedsActivity";
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.typeid = typeId;
        AdvDataShare.infoTyoe = TypeConstant.NEEDS;

        intent = new Intent(mContext, NeedsActivity.class);
        intent.putExtra("type", AdvDataShare.infoTyoe);
        intent.putExtra("typeId", AdvDataShare.typeid);
        intent.putExtra("page",page);
        intent.putExtra("num",currentNum);
        intent.putExtra("count",position);
        mContext.startActivity(intent);
    }
    
    
    /** 展会 */
    private void typeShow(int position) {
        // Sets contentSign to "show", stores typeid and the SHOW type, and adds chid as "id" for
        // NotMenuNewsListActivity1.
        AdvDataShare.contentSign = "show";
        String typeId = AdvDataShare.channelBean.get(position).getTypeid();
        AdvDataShare.typeid = typeId;
        AdvDataShare.infoTyoe = TypeConstant.SHOW;
        intent = new Intent(mContext, NotMenuNewsListActivity1.class);
        intent.putExtra("type", AdvDataShare.infoTyoe);
        intent.putExtra("typeId", AdvDataShare.typeid);
        intent.putExtra("page",page);
        intent.putExtra("num",currentNum);
        intent.putExtra("count",position);
        intent.putExtra("id", AdvDataShare.channelBean.get(position).getChid());
        mContext.startActivity(intent);
    }
}
