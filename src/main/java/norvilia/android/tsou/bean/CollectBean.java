package norvilia.android.tsou.bean;

/**
 * 收藏: one row of Fav_List. infotype is news, image, company, product or group.
 */
public class CollectBean {

	private String id;
	private String infoid;
	private String infotype;
	private String infotitle;
	private String regtime;

	public String getId() {
		return id;
	}

	public String getInfoid() {
		return infoid;
	}

	public String getInfotype() {
		return infotype;
	}

	public String getInfotitle() {
		return infotitle;
	}

	public String getRegtime() {
		return regtime;
	}
}
