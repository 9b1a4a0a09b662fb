package norvilia.android.tsou.bean;

/**
 * 首页广告: one row of Adv_List; logo is the banner image key.
 */
public class AdvertisingBean {

	private String id;
	private String title;
	private String logo;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getLogo() {
		return logo;
	}
}
