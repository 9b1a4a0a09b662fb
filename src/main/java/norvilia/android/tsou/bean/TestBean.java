/*
 * Holds one supply or demand row; with no setters, its fields are filled only by reflective JSON
 * parsing.
 */
package norvilia.android.tsou.bean;

/**
 * 供求信息: one row of Needs_List.
 */
public class TestBean {

	private String id;
	private String title;
	private String regtime;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getRegtime() {
		return regtime;
	}
}
