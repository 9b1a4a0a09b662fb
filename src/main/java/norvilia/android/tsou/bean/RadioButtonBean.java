package norvilia.android.tsou.bean;

/**
 * 子栏目: one row of Channel_List?id=<chid>, or a tab built by hand with only a title.
 * type and typeid start as "" so such a title-only entry can still be compared
 * (MenuActivity.getSkipClass sends it to ImageListActivity, its catch-all page).
 */
public class RadioButtonBean {

	private String chid;
	private String title;
	private String type = "";
	private String typeid = "";
	private String content;

	public String getChid() {
		return chid;
	}

	public String getTitle() {
		return title;
	}

	public String getType() {
		return type;
	}

	public String getTypeid() {
		return typeid;
	}

	public String getContent() {
		return content;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
