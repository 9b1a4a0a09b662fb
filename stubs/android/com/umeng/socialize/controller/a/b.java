// A plain stand-in for the umeng socialize SDK, which can't be had here.
package com.umeng.socialize.controller.a;

import android.content.Context;

/** One share request: a text for one platform, posted with that platform's key. */
class b {
	private final String platform;
	private final String key;
	private final String text;

	b(String platform, String key, String text) {
		this.platform = platform;
		this.key = key;
		this.text = text;
	}

	/** Posts the text. No share service can be reached here, so a complete request gets NO_SERVICE. */
	Integer d(Context context) {
		if (c.empty(platform) || c.empty(key) || c.empty(text))
			return c.BAD_REQUEST;
		return c.NO_SERVICE;
	}
}
