/*
 * Holds one of the user's own comments; each of the three title and id pairs (ititle/iid,
 * ptitle/proid, btitle/bid) stays null unless the parsed row carries it, so a reader must check
 * which pair is present.
 */
package norvilia.android.tsou.bean;

/**
 * 我的评论: one row of NewsDis_Local, ProDis_Local or BlogRe_Local.
 */
public class MyCommentsListBean {

	private String content;
	private String ititle;
	private String ptitle;
	private String btitle;
	private String regtime;
	private String iid;
	private String proid;
	private String bid;

	public String getContent() {
		return content;
	}

	public String getItitle() {
		return ititle;
	}

	public String getPtitle() {
		return ptitle;
	}

	public String getBtitle() {
		return btitle;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getIid() {
		return iid;
	}

	public String getProid() {
		return proid;
	}

	public String getBid() {
		return bid;
	}
}
