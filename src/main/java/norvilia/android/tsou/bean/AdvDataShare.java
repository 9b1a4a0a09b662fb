package norvilia.android.tsou.bean;

import java.util.List;

/** 
 * 类说明:各种数据临时存放类
 */
public class AdvDataShare {

	/**
	 * All fields are static, so every screen shares one process-wide copy, and the values are lost
	 * when the process dies; id and chid start at 0 and unassigned Strings start at null.
	 */
	public static int id;//使用 频道中的ID值
	public static int chid;//使用 频道中 chid 值
	public static String mesageId;//使用 在评论中 用户ID
	public static String userId="";//用户ID
	public static String infoTyoe="";//数据类型 用部类型
	public static String title;//使用 频道中 标题
	public static String userName;//使用 在评论中上传名字
	public static String passWord;//使用 在评论中上传评论内容
	public static String isDis;//使用 在频道评论中上传是否是楼层
	public static String BBSId;//使用 在频道评论中上传
	public static String typeid;//使用 在频道评论中上传
	public static String shareString="";//分享地址 SMS
	public static String shareStrUrl="";//分享地址
	public static String TAG;//分享内容
	public static String TAGBBS;//bbs回复
	public static String TAG1;//快讯回复
	public static String str="";//标题链接
	public static String logo;//二维码图片
	public static String km="100";//抢红包的活动Id
	public static String COLUMN_Content="";//抢红包的活动 页面
	public static String grabbleStr="";//抢红包随机数
	public static String contentSign="";//每个页面 防止重复登录
	public static List<ChannelBean> channelBean;//评论
	public static String staticUrl = "";//静态页面
}
