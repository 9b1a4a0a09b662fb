package norvilia.android.tsou.bean;

/**
 * 热门搜索词: one row of SchKey_Cid.
 */
public class GrabbleHoodBean {

	private String str;

	public String getStr() {
		return str;
	}
}
