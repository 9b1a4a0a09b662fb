package norvilia.android.tsou.bean;

/**
 * 商家图片: one row of Company_List (with the position the detail page navigates to).
 */
public class CompanyImageBean {

	private String id;
	private String chid;
	private String title;
	private String logo;
	private String maplat;
	private String maplng;

	public String getId() {
		return id;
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
