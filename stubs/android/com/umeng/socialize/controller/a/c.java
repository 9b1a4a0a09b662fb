// A plain stand-in for the umeng socialize SDK, which can't be had here. It is the controller the
// share screen calls; it shares and signs in to nothing for real, so every request ends with a
// code other than 200.
package com.umeng.socialize.controller.a;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.bean.UMToken;
import com.umeng.socialize.controller.listener.SocializeListeners.SocializeClientListener;

public class c {
	public static final int OK = 200, BAD_REQUEST = 400, NO_SERVICE = 503;
	/** The entity the listeners are told about: the app key this controller works for. */
	public final String appKey;

	public c(String appKey) {
		this.appKey = appKey;
	}

	/** Shares text on platform ("weixin", "sina", ...) with that platform's key. */
	public void share(Context context, String platform, String platformKey, String text, SocializeClientListener listener) {
		new ac(this, listener, new b(platform, platformKey, text), context).execute();
	}

	/** Signs in to the token's platform; the listener must not be null. */
	public void authorize(Context context, UMToken token, SocializeClientListener listener) {
		new ab(this, listener, context, token).execute();
	}

	/** The sign-in itself. No sign-in service can be reached here, so a complete request gets NO_SERVICE. */
	Integer a(Context context, UMToken token) {
		if (empty(appKey) || token == null || empty(token.platform))
			return BAD_REQUEST;
		return NO_SERVICE;
	}

	/** A request that ended with a code other than 200 comes back here and is logged. */
	static void requestFailed(c controller, String reason, Integer code) {
		Log.w("socialize", (reason != null ? reason : "request failed") + " (" + controller.appKey + "): " + code);
	}

	static boolean empty(String s) {
		return s == null || s.length() == 0;
	}
}
