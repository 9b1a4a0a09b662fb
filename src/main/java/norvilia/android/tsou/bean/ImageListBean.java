package norvilia.android.tsou.bean;

/**
 * 图片列表: one row of News_List (image), Pro_List*, Group_List or Company_List.
 * News rows carry their id in iid, the others in id; maplat/maplng are where the item is.
 */
public class ImageListBean {

	private String id;
	private String iid;
	private String chid;
	private String title;
	private String logo;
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

	public String getLogo() {
		return logo;
	}

	public String getMaplat() {
		return maplat;
	}

	public String getMaplng() {
		return maplng;
	}
}
