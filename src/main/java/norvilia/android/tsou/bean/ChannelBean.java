package norvilia.android.tsou.bean;

/**
 * 频道（栏目）: one row of Channel_List?cid=43. Gson fills the fields by JSON key.
 */
public class ChannelBean {

	/** Public: Skip reads the field directly as well as through getTypeid(). */
	public String typeid;
	private String type;
	private String chid;
	private String title;
	private String logo;
	private String content;

	public String getTypeid() {
		return typeid;
	}

	public String getType() {
		return type;
	}

	public String getChid() {
		return chid;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}

	public String getContent() {
		return content;
	}
}
