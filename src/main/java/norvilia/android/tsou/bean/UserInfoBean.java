/*
 * Holds the user's profile as ten string fields with getters only, so the values come from
 * reflective JSON parsing. Any field the object lacks stays null, and callers must handle that
 * before showing it.
 */
package norvilia.android.tsou.bean;

/**
 * 个人资料: the User_Json object.
 */
public class UserInfoBean {

	private String realname;
	private String postcode;
	private String sex;
	private String company;
	private String phone;
	private String email;
	private String address;
	private String qq;
	private String web;
	private String des;

	public String getRealname() {
		return realname;
	}

	public String getPostcode() {
		return postcode;
	}

	public String getSex() {
		return sex;
	}

	public String getCompany() {
		return company;
	}

	public String getPhone() {
		return phone;
	}

	public String getEmail() {
		return email;
	}

	public String getAddress() {
		return address;
	}

	public String getQq() {
		return qq;
	}

	public String getWeb() {
		return web;
	}

	public String getDes() {
		return des;
	}
}
