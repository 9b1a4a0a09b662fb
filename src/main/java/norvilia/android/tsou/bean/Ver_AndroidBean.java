package norvilia.android.tsou.bean;

/**
 * 服务器上的版本: the Ver_Android object. verCode is a decimal integer string.
 */
public class Ver_AndroidBean {

	private String verCode;
	private String verUrl;
	private String des;

	public String getVerCode() {
		return verCode;
	}

	public String getVerUrl() {
		return verUrl;
	}

	public String getDes() {
		return des;
	}
}
