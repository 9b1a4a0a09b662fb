/*
 * Holds one comment or reply row, filled from parsed JSON; it has no setters, so any field the
 * reply lacks stays null.
 */
package norvilia.android.tsou.bean;

/**
 * 评论/回复: one row of NewsDis_List, ProDis_List or BlogRe_List.
 */
public class MainMessageListBean {

	private String uid;
	private String username;
	private String content;
	private String regtime;

	public String getUid() {
		return uid;
	}

	public String getUsername() {
		return username;
	}

	public String getContent() {
		return content;
	}

	public String getRegtime() {
		return regtime;
	}
}
