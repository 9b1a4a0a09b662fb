package norvilia.android.tsou.bean;

/**
 * 资讯列表: one row of News_List, News_SchAll or Show_List. iid is the news id, id the show id.
 */
public class NewsListBean {

	private String id;
	private String iid;
	private String chid;
	private String title;
	private String des;
	private String regtime;
	private String logo;
	private String master;
	private String status;
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
	}

	public String getIid() {
		return iid;
	}

	public String getChid() {
		return chid;
	}

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}

	public String getRegtime() {
		return regtime;
	}

	public String getLogo() {
		return logo;
	}

	public String getMaster() {
		return master;
	}

	public String getStatus() {
		return status;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
