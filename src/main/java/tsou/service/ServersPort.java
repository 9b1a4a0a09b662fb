/*
 * Builds the relative request path for adding a favourite for the current user, through a lazily
 * created singleton. Each query value is URL-encoded as UTF-8.
 */
package tsou.service;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import norvilia.android.tsou.bean.AdvDataShare;

/**
 * 服务器接口地址
 */
public class ServersPort {
	private static ServersPort instance;

	public static synchronized ServersPort getInstance() {
		if (instance == null)
			instance = new ServersPort();
		return instance;
	}

	/**
	 * 收藏接口地址 for the current user (AdvDataShare.userId). The reply is 1 ok, 0 failure, -1
	 * already collected.
	 */
	public String Fav_Add(String infoType, String id) {
		return "Fav_Add?uid=" + enc(AdvDataShare.userId) + "&infotype=" + enc(infoType)
				+ "&infoid=" + enc(id);
	}

	private static String enc(String s) {
		try {
			// A null value becomes an empty parameter rather than the text "null".
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
