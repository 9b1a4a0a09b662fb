package tiansou.protocol.constant;

/**
 * 页面效果开关与共享标志
 */
public class EffectConstant {

	// values of ActivityConstant.ActivityEffect
	public static final String Collection = "collection";
	public static final String my_message_comment = "my_message_comment";
	public static final String my_goods_comment = "my_goods_comment";
	public static final String my_forum_comment = "my_forum_comment";

	// flags set while a channel is opened
	public static boolean FIXEDDATA = false;
	public static boolean HIDDENCOLUMNS = false;
	public static boolean ISALL = false;
	public static boolean LISTSHOW = false;
	public static boolean onClickALL = false;
	public static boolean onClickTitle = false;
	public static boolean news = false;

	// configuration
	/** Lists carry maplat/maplng and the detail page offers navigation. */
	public static boolean GPS = true;
	/** The home page looks up the weather for the current city. */
	public static boolean GPS_CITY = false;
	/** The map centres on the device instead of the first company. */
	public static boolean GPS_CURRENT_POSITION = false;
	/** Home tiles show their titles. */
	public static boolean ISHOMEIMAGEUPTEXT = false;

	/** Direction of the last banner drag, "left" (previous) or "righe" (next); set by BannerGallery. */
	public static String GALLERYIRECTION = "";

	public static int densityDpi;

	/** Resets the flags set during clicks. */
	public static void initializeConstant() {
		FIXEDDATA = false;
		LISTSHOW = false;
		onClickALL = false;
		onClickTitle = false;
	}
}
