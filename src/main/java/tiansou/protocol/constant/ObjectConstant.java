package tiansou.protocol.constant;

/**
 * 缓存名称与第三方分享的 key
 */
public class ObjectConstant {

	/** Names of the string caches (they become file names). */
	public static final String ADVERTISING_DATA = "advertising_data";
	public static final String CHANNEL_DATA = "channel_data";

	/** Keys handed to the share panel. */
	public static String umengKey = "000000000000000000000000";
	public static String wx_key = "wx0000000000000000";
}
