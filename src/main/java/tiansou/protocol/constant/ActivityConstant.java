package tiansou.protocol.constant;

/**
 * 记录个人中心进入的是哪一类列表 (EffectConstant.my_* / Collection)
 */
public class ActivityConstant {

	/** Never null, because it is compared on paths that do not pass the personal center. */
	public static String ActivityEffect = "";
}
