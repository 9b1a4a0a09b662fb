package norvilia.android.tsou.bean;

/**
 * 商家图片: one row of Company_List.
 */
public class CompanyImageBean {

	private String id;
	private String chid;
	private String title;
	private String logo;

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
}
