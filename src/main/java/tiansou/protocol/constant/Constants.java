package tiansou.protocol.constant;

/**
 * 全局常量
 */
public class Constants {

	/** Channel tiles per home page; 8 selects the eight-tile layout main2. */
	public static final int PAGECOUNT = 8;
}
