/*
 * Holds the string values compared with ChannelBean.type to choose how a channel is shown, and
 * with a company channel's typeid to choose its tile layout. It contains only constants; nothing
 * here has behaviour.
 */
package tiansou.protocol.constant;

/**
 * 频道类型 (ChannelBean.type) 与公司频道的展示方式 (ChannelBean.typeid)
 */
public class TypeConstant {

	public static final String MENU = "menu";
	public static final String IMAGE = "image";
	public static final String COMPANY = "company";
	public static final String NEWS = "news";
	public static final String PRODUCT = "product";
	public static final String GROUP = "group";
	public static final String NEEDS = "needs";
	public static final String SHOW = "show";
	public static final String TXT = "txt";
	public static final String BLOG = "blog";

	// typeid values of a company channel
	public static final String SHOW_TITLE_TWO_iMAGE = "11";
	public static final String NOT_TITLE_TWO_iMAGE = "12";
	public static final String NOT_TITLE_THREE_iMAGE = "13";
	public static final String DISPLAYUSAGE = "14";
}
