package norvilia.android.tsou.bean;

/**
 * 论坛帖子: one row of Blog_List, or the single Blog_Json object.
 */
public class BlogBean {

	private String bid;
	private String title;
	private String regtime;
	private String content;

	public String getBid() {
		return bid;
	}

	public String getTitle() {
		return title;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getContent() {
		return content;
	}
}
