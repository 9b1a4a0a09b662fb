package norvilia.android.tsou.bean;

/**
 * 帮助/关于: one row of Help_List.
 */
public class MainSetBean {

	private String id;
	private String title;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}
}
