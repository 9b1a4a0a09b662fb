package tiansou.protocol.constant;

/**
 * 运行时共享的位置信息
 */
public class StaticConstant {

	/** Device position, written by HelpClass.setGps; 0 until a fix arrives. */
	public static double latitude;
	public static double longitude;

	/** Target position of the item handed to the detail page. */
	public static double endLatitude;
	public static double endLongitude;
}
