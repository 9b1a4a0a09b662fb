package norvilia.android.tsou.bean;

/**
 * 产品: title and description, shown by ProductCenterAdapter.
 */
public class ProductCenterBean {

	private String title;
	private String des;

	public String getTitle() {
		return title;
	}

	public String getDes() {
		return des;
	}
}
