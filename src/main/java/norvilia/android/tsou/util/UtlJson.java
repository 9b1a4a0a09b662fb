package norvilia.android.tsou.util;

import android.content.Context;
import android.util.Log;

import tiansou.protocol.Protocol;

/**
 * 提交评论等请求, returning the server's code
 */
public class UtlJson {

	/**
	 * GET of an absolute URL (raw spaces and non-ASCII are encoded). Returns the reply code ("1",
	 * "0", "-1"), or "" on any failure, never null.
	 */
	public static String getMsgNum(Context ctx, String url) {
		try {
			String reply = Protocol.getInstance(ctx).getJsonData(url);
			return reply == null ? "" : reply;
		} catch (Exception e) {
			Log.w("UtlJson", "getMsgNum " + url + " : " + e);
			return "";
		}
	}
}
